package com.quariria.nokeeu.security.operator;

public interface TAAbility {
}

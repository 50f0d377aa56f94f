package com.quariria.nokeeu.key.business;

public class InitBusiness {
}

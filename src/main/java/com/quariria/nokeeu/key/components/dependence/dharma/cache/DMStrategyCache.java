package com.quariria.nokeeu.key.components.dependence.dharma.cache;

public class DMStrategyCache {
}

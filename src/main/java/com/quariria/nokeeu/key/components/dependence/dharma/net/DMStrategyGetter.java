package com.quariria.nokeeu.key.components.dependence.dharma.net;

public class DMStrategyGetter {
}

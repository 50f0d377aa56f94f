package com.quariria.nokeeu.key.components.dependence.dharma.constant;

public class DMConstant {
}

package com.quariria.nokeeu.key.adapation;

public class OEMAdaptionLayer {
}

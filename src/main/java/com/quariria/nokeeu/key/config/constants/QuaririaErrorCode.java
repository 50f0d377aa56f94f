package com.quariria.nokeeu.key.config.constants;

public class QuaririaErrorCode {
}

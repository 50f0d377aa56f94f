package com.quariria.nokeeu.key.xplan.config;

public class GlobalConfiguration {
}

package com.quariria.nokeeu.key.compat.stone.business.blebusiness.utils;

public class BizBaseChecker {
}

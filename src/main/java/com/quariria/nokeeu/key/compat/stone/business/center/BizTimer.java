package com.quariria.nokeeu.key.compat.stone.business.center;

public class BizTimer {
}

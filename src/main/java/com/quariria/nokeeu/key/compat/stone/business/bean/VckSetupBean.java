package com.quariria.nokeeu.key.compat.stone.business.bean;

public class VckSetupBean {
}

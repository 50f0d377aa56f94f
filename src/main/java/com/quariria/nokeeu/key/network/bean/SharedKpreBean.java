package com.quariria.nokeeu.key.network.bean;

public class SharedKpreBean {
}

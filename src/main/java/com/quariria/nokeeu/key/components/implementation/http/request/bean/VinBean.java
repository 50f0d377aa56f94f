package com.quariria.nokeeu.key.components.implementation.http.request.bean;

public class VinBean {
}

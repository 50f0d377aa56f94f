package com.quariria.nokeeu.key.components.dependence.okhttp.exception;

public class OkHttpException {
}

package com.quariria.nokeeu.key.components.implementation.http.request;

public class RepAccountRequest {
}

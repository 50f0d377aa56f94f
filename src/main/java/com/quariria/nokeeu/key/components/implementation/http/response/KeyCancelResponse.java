package com.quariria.nokeeu.key.components.implementation.http.response;

public class KeyCancelResponse {
}

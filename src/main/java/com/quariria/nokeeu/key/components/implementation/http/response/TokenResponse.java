package com.quariria.nokeeu.key.components.implementation.http.response;

/**
 * A reply frame of the business endpoint; callers read only its code and message.
 */
public class TokenResponse extends BaseResponse {
}

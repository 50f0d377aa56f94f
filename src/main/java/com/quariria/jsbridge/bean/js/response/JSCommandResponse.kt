/*
 * Response object that carries a single action string and nothing else.
 */
package com.quariria.jsbridge.bean.js.response

data class JSCommandResponse( var action: String)

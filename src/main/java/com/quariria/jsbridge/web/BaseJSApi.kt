/*
 * Holds the WebView set by init; get returns null until init runs.
 */
package com.quariria.jsbridge.web

open class BaseJSApi {

    private var baseWebView: QuaririaWebView? = null

    fun get(): QuaririaWebView? {
        return baseWebView
    }

    fun init(view: QuaririaWebView) {
        baseWebView = view
    }
}

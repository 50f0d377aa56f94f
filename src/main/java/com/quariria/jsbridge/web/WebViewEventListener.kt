package com.quariria.jsbridge.web

/**
 * Requests from the page that the hosting screen has to carry out.
 */
interface WebViewEventListener {
    fun closeWindow()
}

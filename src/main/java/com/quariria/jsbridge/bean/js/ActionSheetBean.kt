/*
 * Serializable holder for an action sheet's title, content and other-button text, each defaulting
 * to an empty string.
 */
package com.quariria.jsbridge.bean.js

import java.io.Serializable

data class ActionSheetBean(var title: String = "", var content: String = "", var otherButtonTitle: String = ""): Serializable

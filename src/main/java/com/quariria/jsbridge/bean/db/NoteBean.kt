package com.quariria.jsbridge.bean.db

import java.io.Serializable

/**
 * Defaults allow NoteBean() with no arguments.
 */
data class NoteBean(
    var title: String = "",
    var content: String = ""
) : Serializable

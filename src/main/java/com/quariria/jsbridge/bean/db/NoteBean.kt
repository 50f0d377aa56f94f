package com.quariria.jsbridge.bean.db

/**
 * Defaults allow NoteBean() with no arguments; unlike the other beans it is not Serializable.
 */
data class NoteBean(
    var title: String = "",
    var content: String = ""
)

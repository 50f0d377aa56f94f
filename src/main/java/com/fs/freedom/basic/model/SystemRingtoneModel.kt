/*
 * Immutable pair of a ringtone's display title and URI string.
 */
package com.fs.freedom.basic.model

data class SystemRingtoneModel(val ringtoneTitle: String, val ringtoneUri: String)

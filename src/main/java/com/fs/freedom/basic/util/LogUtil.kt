package com.fs.freedom.basic.util

/**
 * Log switch of the util package: when false, caught exceptions are not printed.
 */
object LogUtil {
    var isCanLog: Boolean = true
}

/*
 * Gives each subclass a cloudRepository, built lazily on first access from the shared cloud client
 * and local database.
 */
package com.quariria.jsbridge.extend

import com.quariria.jsbridge.db.XDatabase
import com.quariria.jsbridge.network.JSCommonCloud
import com.quariria.jsbridge.network.JSCommonRepository

open class BaseExtend {
    val cloudRepository by lazy {
        JSCommonRepository.getInstance(JSCommonCloud.instance, XDatabase.instance.localData())
    }
}

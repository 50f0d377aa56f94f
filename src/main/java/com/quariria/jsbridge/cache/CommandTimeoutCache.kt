/*
 * Lazily builds a map of command timeout settings keyed by alias, parsed with Gson from the
 * command_timeout_config.json asset. The map lives in the companion and is handed as-is to every
 * later caller.
 */
package com.quariria.jsbridge.cache

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quariria.jsbridge.bean.command.CommandTimeConfigBean
import com.quariria.jsbridge.utils.JSContextProvider
import com.quariria.nokeeu.key.util.AssetReader

class CommandTimeoutCache {

    companion object {

        private var timeMap: HashMap<String, CommandTimeConfigBean> = HashMap()

        fun getCommandTimeOutCache():HashMap<String, CommandTimeConfigBean>{
            return timeMap.takeIf {
                it.isNotEmpty()
            }?: let {
                val result = AssetReader.read(JSContextProvider.get(),
                    "command_timeout_config.json")
                // A missing or empty asset leaves the map empty, so the next call reads the asset
                // again.
                if (result.isNullOrEmpty()) return timeMap

                return Gson().fromJson<ArrayList<CommandTimeConfigBean>>(
                    result, object : TypeToken<ArrayList<CommandTimeConfigBean>>() {}.type
                ).forEach {
                    // A repeated alias keeps its last entry.
                    timeMap[it.alias] = it
                }.run {
                    timeMap
                }
            }
        }
    }


}

/*
 * Sends deep-link strings to Dart, or holds them in a thread-safe queue until
 * FlutterDeepLinkPlugin reports its Dart side registered and drains the queue.
 */
package com.quariria.flutter_channel_center

import com.quariria.flutter_deep_link.FlutterDeepLinkPlugin
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

object DeeplinkMessageCenter {
    val cacheMessageQueue: Queue<String> by lazy {
        ConcurrentLinkedQueue()

    }

    fun sendMessage(message: String) {
        if (!FlutterDeepLinkPlugin.registed) {
            cacheMessageQueue.offer(message)
        } else {
            FlutterDeepLinkPlugin.basicMessageChannel.send(message, null)
        }
    }
}

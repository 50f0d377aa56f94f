/*
 * Lazily created singleton that forwards logging callbacks to one optional JSListener, joining tag
 * and message with a space. Calls made before a listener is set are dropped.
 */
package com.quariria.jsbridge.listenerimpl

import com.quariria.nokeeu.key.config.log.QuaririaLogListener

internal class JSLogListener private constructor() : QuaririaLogListener {
    companion object {
        val instance: JSLogListener by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            JSLogListener()
        }
    }

    /**
     * Replaced by setListener; while it is null, every log call does nothing.
     */
    private var listener: JSListener? = null

    fun setListener(listener: JSListener?) {
        this.listener = listener
    }

    override fun d(tag: String?, msg: String?) {
        // Each forwarding method passes level 0, so the receiver cannot tell levels apart.
        listener?.onLog(0, "$tag $msg")
    }

    override fun e(tag: String?, msg: String?) {
        listener?.onLog(0, "$tag $msg")
    }

    override fun f(tag: String?, msg: String?) {
        listener?.onLog(0, "$tag $msg")
    }

    /**
     * Info-level messages are not forwarded.
     */
    override fun i(tag: String?, msg: String?) {
    }

    override fun v(tag: String?, msg: String?) {
        listener?.onLog(0, "$tag $msg")
    }

    override fun w(tag: String?, msg: String?) {
        listener?.onLog(0, "$tag $msg")
    }

    override fun ditingEvent(uri: Int, event: String?) = Unit
}

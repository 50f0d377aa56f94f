/*
 * Shows toasts through one shared Toast reference, cancelling the previous one first so a new
 * message replaces the old instead of queueing behind it.
 */
package com.fs.freedom.basic.util

import android.content.Context
import android.widget.Toast

object ToastUtil {
    /**
     * Last toast shown, kept so hideToast and the next showToast can cancel it.
     */
    private var mToast: Toast? = null

    /**
     * 隐藏`Toast`
     */
    fun hideToast() {
        mToast?.cancel()
    }

    /**
     * 显示`Toast`
     *
     * @param context  上下文
     * @param msg      显示的内容
     * @param duration 显示的时长：`LENGTH_SHORT`,`LENGTH_LONG`
     */
    fun showToast(
        context: Context?,
        msg: Any?,
        duration: Int = Toast.LENGTH_SHORT,
    ) {
        // A null context or message makes the call a no-op.
        context ?: return
        msg ?: return
        if (mToast != null) {
            mToast!!.cancel()
        }
        mToast = Toast.makeText(context, msg.toString(), duration)
        mToast!!.show()
    }
}

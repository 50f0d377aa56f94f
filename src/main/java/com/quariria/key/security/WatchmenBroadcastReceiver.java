/*
 * Stops the app when a broadcast with ACTION_WATCHMEN_BROADCAST arrives, by throwing a
 * RuntimeException out of onReceive. Null intents, empty actions and other actions are ignored.
 */
package com.quariria.key.security;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class WatchmenBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_WATCHMEN_BROADCAST = "com.quariria.key.security.ACTION_WATCHMEN_BROADCAST";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            String action = intent.getAction();
            // The match ignores case.
            if (action.equalsIgnoreCase(ACTION_WATCHMEN_BROADCAST)) {
                throw new RuntimeException("当前设备存在不安全因素，无法继续使用");
            }
        }
    }
}

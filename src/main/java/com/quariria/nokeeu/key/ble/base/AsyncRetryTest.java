/*
 * Shows the retry loop: each onStart logs and schedules itself again 3000 ms later until callRetry
 * refuses.
 */
package com.quariria.nokeeu.key.ble.base;

import com.quariria.nokeeu.key.components.implementation.log.LogUtils;

public class AsyncRetryTest extends AsyncRetryHelper {
    @Override
    public void onStart() {
        LogUtils.d(AsyncRetryTest.class, "这里做事情");

        if (callRetry(3000)){
            LogUtils.d(AsyncRetryTest.class, "重试开始");
        } else{
            LogUtils.d(AsyncRetryTest.class, "重试结束");
        }
    }

    @Override
    protected int getTotalRetryTime() {
        // With a limit of 3, onStart runs four times after the first external call.
        return 3;
    }
}

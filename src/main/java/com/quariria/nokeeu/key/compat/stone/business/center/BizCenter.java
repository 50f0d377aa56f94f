/*
 * Process-wide registry of timeout timers keyed by business code. onBizStart replaces any timer
 * with the same code and schedules a delayed Handler message whose what is that code. When the
 * message fires, each registered timer with that code gets onTimeout. onBizOver cancels both the
 * pending message and the timer entry.
 */
package com.quariria.nokeeu.key.compat.stone.business.center;

import android.os.Handler;
import android.os.Message;

import com.quariria.nokeeu.key.components.implementation.log.LogUtils;

import java.util.ArrayList;

public class BizCenter {


    private static BizCenter instance = new BizCenter();
    private ArrayList<BizTimer> allTimer = new ArrayList<>();

    private BizCenter() {

    }

    public static BizCenter getInstance() {
        return instance;
    }

    // 正常流程完成 或者异常
    public void onBizOver(int bizCode) {
        removeSameTimer(bizCode);
    }

    public void onBizStart(BizTimer timer) {
        if (timer == null) {
            return;
        }
        LogUtils.d(this, "加入业务计时器:" + timer.getBizCode());
        // 按顺序 上来就关掉旧的
        removeSameTimer(timer.getBizCode());
        allTimer.add(timer);
        centerHandler.sendEmptyMessageDelayed(timer.getBizCode(), timer.getTimerMillis());
    }

    /**
     * Bound to the Looper of the thread that first loads BizCenter, because the singleton is built
     * during static initialization. That thread must have a Looper, and timeouts run on it.
     */
    private Handler centerHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            checkTimber(msg);
            return false;
        }
    });

    /**
     * Timers stay registered after timing out. Only onBizOver or a new start with the same code
     * removes them.
     */
    private void checkTimber(Message message) {
        for (BizTimer timber : allTimer) {
            if (message.what == timber.getBizCode()){
                timber.onTimeout();
            }
        }
    }

    private void removeSameTimer(int bizCode) {
        centerHandler.removeMessages(bizCode);
        ArrayList<BizTimer> newAllTimer = new ArrayList<>();
        for (int i = 0; i < allTimer.size(); i++) {
            BizTimer timer = allTimer.get(i);
            if (timer.getBizCode() == bizCode) {
                continue;
            }
            newAllTimer.add(timer);
        }
        allTimer.clear();
        allTimer.addAll(newAllTimer);
    }
}

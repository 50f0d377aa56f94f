package com.quariria.nokeeu.key.compat.stone.business.center;

/**
 * A business step's timeout, run by {@link BizCenter}: after timerMillis the listener gets onTimeout
 * unless the step ended (BizCenter.onBizOver) first.
 */
public class BizTimer {
    public interface onTimerListener {
        void onTimeout(BizTimer bizTimer);
    }

    private onTimerListener listener;
    private int bizCode;
    private long timerMillis;

    public BizTimer setListener(onTimerListener listener) {
        this.listener = listener;
        return this;
    }

    public BizTimer setBizCode(int bizCode) {
        this.bizCode = bizCode;
        return this;
    }

    public int getBizCode() {
        return bizCode;
    }

    public BizTimer setTimerMillis(long timerMillis) {
        this.timerMillis = timerMillis;
        return this;
    }

    public long getTimerMillis() {
        return timerMillis;
    }

    public void onTimeout() {
        if (listener != null) {
            listener.onTimeout(this);
        }
    }
}

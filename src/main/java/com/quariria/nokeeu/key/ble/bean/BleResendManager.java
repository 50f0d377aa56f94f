package com.quariria.nokeeu.key.ble.bean;

/**
 * 蓝牙发送消息时，收到回复失败的处理方案<br>
 * 子类应该实现{@link #receiveProto(BleWholeProtocol, BleWholeProtocol)}
 * 
 */
public abstract class BleResendManager {
    private long spiltTime;         // 分割时间
    protected int levelCount;       // 等级数
    private long lastSendTime;      // 上次执行的时间
    private int  resendCount;       // 重发总次数
    private int  maxResendCount;    // 最大重发次数

    protected BleResendManager() {
        spiltTime = 12000;
        levelCount = 1;
        lastSendTime = 0;
        resendCount = 0;
        maxResendCount = 3;
        // init() runs after the defaults are set, so an override can replace them. Subclass field
        // initializers have not run yet at this point.
        init();
    }

    public long getLastSendTime() {
        return lastSendTime;
    }

    public int getLevelCount() {
        return levelCount;
    }

    public int getMaxResendCount() {
        return maxResendCount;
    }

    public int getResendCount() {
        return resendCount;
    }

    public long getSpiltTime() {
        return spiltTime;
    }

    /**
     * 接收收到的回复，并解析。
     * 所有子类必须实现此方法
     * 
     * @param request 发送的协议
     * @param response 收到的协议
     */
    public abstract void receiveProto(BleWholeProtocol proto);

    protected void init() {
    }

    public void resend() {
        resendCount++;
        // Past the limit the level drops to 0, and lastSendTime is left unchanged.
        if (resendCount > maxResendCount) {
            levelCount = 0;
            return;
        }
        // From the default 12000 this gives 24000, 36000, then 48000, that is 12000 × (resendCount
        // + 1).
        spiltTime = spiltTime * (resendCount + 1) / resendCount;
        lastSendTime = System.currentTimeMillis();
    }

    public void setLastSendTime(long lastSendTime) {
        this.lastSendTime = lastSendTime;
    }

    public void setMaxResendCount(int maxResendCount) {
        this.maxResendCount = maxResendCount;
    }

    public void setResendCount(int resendCount) {
        this.resendCount = resendCount;
    }

    public void setSpiltTime(long spiltTime) {
        this.spiltTime = spiltTime;
    }

}

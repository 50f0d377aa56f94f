/*
 * Decides whether a failed connection should be retried, and keeps a per-vehicle retry budget and
 * last-connect date in SPHelper preferences. The keys are the MD5 of "retry_"+id and
 * "connectDate_"+id, and the raw string is used if the hash comes back empty. The retry count
 * reads as 12 when nothing is stored. updateConnectDate resets it to 12 when the stored yyyyMMdd
 * date differs from today's or when forced. Every method except updateConnectDate is static.
 */
package com.quariria.key.alive;

import android.content.Context;

import com.quariria.key.cache.ContextCache;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.exception.QuaririaException;
import com.quariria.key.tools.DKString;
import com.quariria.key.tools.SPHelper;
import com.quariria.key.tools.StringUtils;
import com.quariria.key.util.TextUtils;
import com.quariria.key.util.TimeUtil;

public class ReconnectRules {
    private ReconnectRules(){}
    private volatile static ReconnectRules instance;
    /**
     * Double-checked locking, where the volatile field makes a constructed instance visible to
     * other threads.
     */
    public static ReconnectRules getInstance(){
        if(instance == null) {
            synchronized (ReconnectRules.class) {
                if (instance == null) {
                    instance = new ReconnectRules();
                }
            }
        }
        return instance;
    }

    /**
     * <b>判断该异常是否需要重连,列出的错误码不重连</b>
     * @param exception 连接异常
     * @return 是否重连
     */
    public static boolean shouldReconnect(QuaririaException exception){
        LogUtils.d("ReconnectRules","判断重连的异常为:" + exception.toString());
        // Zero or negative codes never lead to a reconnect.
        if(exception.getErrorCode()<=0){
            return false;
        }
        int reCode =exception.getErrorCode();
        // The listed codes stop reconnection. Any other positive code, for example 1012, returns
        // true.
        switch (reCode){
            case 1010:
            case 1011:
            case 1025:
            case 1026:
            case 1027:
            case 1028:
            case 1029:
            case 1030:
            case 1031:
            case 1032:
            case 2009:
            case 2011:
            case 2012:
            case 2013:
            case 2015:
            case 2016:
            case 2017:
            case 3000:
            case 4000:
            case 4001:
            case 4007:
            case 4011:
            case 5002:
            case 5114:
            case 6002:
            case 7000:
                return false;
            default:
                return true;
        }
    }

    /**
     * 设置车辆重试次数
     * @param count 次数
     */
    public static void setRetryCount(String vehicleId, int count){
        // An empty id is ignored and nothing is stored.
        if(TextUtils.isNotEmpty(vehicleId)) {
            saveRetryCount(vehicleId,count);
        }
    }

    public static int getRetryCount(String vehicleId){
        // This key must be derived exactly as in saveRetryCount, or reads would miss writes.
        String key = StringUtils.getMD5("retry_"+vehicleId);
        if(android.text.TextUtils.isEmpty(key)){
            key = "retry_"+vehicleId;
        }
        Context context = ContextCache.getInstance().getAppContext();
        if(context == null){
            context = ContextCache.getInstance().getAppContext();
        }
        // With no app context the budget reads as 0, which differs from the 12 returned when a
        // context exists but no value is stored.
        if(context ==null){
            return 0;
        }
        String retryCount = SPHelper.getIns(context).getValue(key);
        if(TextUtils.isNotEmpty(retryCount)){
            return DKString.toInt(retryCount);
        }else {
            // A vehicle with no stored count gets the full budget of 12.
            return 12;
        }
    }

    /**
     * 日期变化或强制更新时，重置重连次数为12并保存当前日期
     * @param forceUpdate 是否强制更新
     */
    public final void updateConnectDate(String vehicleId, boolean forceUpdate){
        getInstance();
        String key = StringUtils.getMD5("connectDate_"+vehicleId);
        if(android.text.TextUtils.isEmpty(key)){
            key = "connectDate_"+vehicleId;
        }
        Context context = ContextCache.getInstance().getAppContext();
        if(context == null){
            context = ContextCache.getInstance().getAppContext();
        }
        // Without a context preDate is empty, so it never equals today's date and the reset branch
        // runs.
        String preDate = context == null ? "" : SPHelper.getIns(context).getValue(key);
        String currentDate =TimeUtil.getUserDate("yyyyMMdd");
        // If the stored value equals today's yyyyMMdd string, the reset is skipped unless
        // forceUpdate is set.
        if(!preDate.equals(currentDate) || forceUpdate){
            //重置为12次并缓存当前日期
            if(TextUtils.isNotEmpty(vehicleId)) {
                saveRetryCount(vehicleId, 12);
            }
            getInstance();
            // Today's date is recorded so that later calls on the same day skip the reset. This
            // runs even when vehicleId is empty.
            saveConnectDate(vehicleId);
        }
    }

    private static void saveRetryCount(String vehicleId, int count){
        String key = StringUtils.getMD5("retry_"+vehicleId);
        if(android.text.TextUtils.isEmpty(key)){
            key = "retry_"+vehicleId;
        }
        Context context = ContextCache.getInstance().getAppContext();
        // With no context the write is dropped silently.
        if(context == null){
            return;
        }
        SPHelper.getIns(context).setValue(key,count);
    }

    public static void saveConnectDate(String vehicleId) {
        String key = StringUtils.getMD5("connectDate_"+vehicleId);
        if(android.text.TextUtils.isEmpty(key)){
            key = "connectDate_"+vehicleId;
        }
        Context context = ContextCache.getInstance().getAppContext();
        if(context == null){
            context = ContextCache.getInstance().getAppContext();
        }
        if(context ==null){
            return;
        }
        // The date is stored in the same yyyyMMdd format that updateConnectDate compares against.
        SPHelper.getIns(context).setValue(key,TimeUtil.getUserDate("yyyyMMdd"));
    }
}

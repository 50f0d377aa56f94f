/*
 * Runs one advertise-then-sync flow for a vin. startAdAndSync stores the vin and callback and
 * registers this object with the BleAdvertisingStarter singleton, and the starter's result arrives
 * in update. A code of 0 leads to prepareSyncRandomToBle; any other code is reported as a failure.
 * Every result goes through getCallback, which supplies a new StartAdAndSyncCallback once release
 * has cleared the stored one.
 */
package com.quariria.nokeeu.key.ble.advertising;

import android.text.TextUtils;

import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.config.SDKConfigManager;
import com.quariria.nokeeu.key.exception.QuaririaException;

import java.util.Observable;
import java.util.Observer;

public class BleAdvertisingBusiness implements Observer {
    private static final String TAG = "BleAdvertisingBusiness";

    private StartAdAndSyncCallback callback;
    private String vin;

    private void prepareSyncRandomToBle() {
        // This is the same type-3 check the starter uses to put random bytes into the advertise
        // data, so the bytes written here are the ones being advertised. Other types report
        // success at once.
        if (SDKConfigManager.getBleAdvertisingType() == 3) {
            byte[] random = BleAdvertisingStarter.getInstance().getRandomByte();

            writeRandomToBle(vin, random);
        } else { //不需要发送随机数，直接返回成功
            getCallback().onResult(true, new QuaririaException(0));
        }
    }

    private synchronized void sendWriteRandomCommand(String vin, byte[] random, WriteRandomCallback callback) {
    }

    private void writeRandomToBle(String vin, byte[] random) {

        sendWriteRandomCommand(vin, random, new WriteRandomCallback() {
            @Override
            public void onWriteRandomResult(boolean success, QuaririaException e) {
                LogUtils.i(TAG, "写随机数到车端，结果 = " + success + "___" + e.toString());

                if (success) {
                    getCallback().onResult(true, new QuaririaException(0));
                } else {
                    getCallback().onResult(false, e);
                }
            }
        });

    }

    public StartAdAndSyncCallback getCallback() {
        // When callback is null, for example after release, results go to a new instance instead
        // of raising a NullPointerException.
        return callback == null ? new StartAdAndSyncCallback() : callback;
    }

    public void release() {
        BleAdvertisingStarter.getInstance().deleteObserver(this);
        callback = null;
    }

    public void startAdAndSync(String vin, StartAdAndSyncCallback callback) {
        // A null callback throws. An empty vin is reported as error 3000 through the callback, and
        // advertising is never started.
        if (callback == null) {
            throw new IllegalArgumentException("You must set callback");
        }

        if (TextUtils.isEmpty(vin)) {
            callback.onResult(false, new QuaririaException(3000, "vin号为空"));
            return;
        }

        this.vin = vin;
        this.callback = callback;
        BleAdvertisingStarter.getInstance().startAdvertiser(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // The observer deregisters before handling the result, so each registration gets at most
        // one result. The starter can also call update directly without having added this
        // observer, and the delete is then harmless.
        o.deleteObserver(this);

        // Any argument that is not an Integer is ignored, and no callback fires.
        if (arg instanceof Integer) {
            int code = (Integer) arg;

            if (code == 0) {//开启广播成功
                //发送随机数给车机
                prepareSyncRandomToBle();
            } else {
                getCallback().onResult(false, new QuaririaException(code));
            }
        }
    }

    public static class WriteRandomCallback {
        void onWriteRandomResult(boolean subCode, QuaririaException e) {

        }
    }
}

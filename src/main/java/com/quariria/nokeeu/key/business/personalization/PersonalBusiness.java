/*
 * Reads, changes and pushes a vehicle's personalization bit string, in which the character at each
 * position is '1' for on or '0' for off. Sending fetches the string from the cloud through
 * PersonalProfilesGetter when the network is up, falls back to PersonalProfileCache when offline
 * or when the fetch fails, and then writes the string to the vehicle. Changing fetches the current
 * string, patches the requested positions and stores the result with PersonalProfilesSetter. It
 * then logs the changed settings, updates the cache and, if the vehicle is connected, pushes the
 * string. The cache is shared state, and PersonalBusinessCompat reuses the vehicle write.
 */
package com.quariria.nokeeu.key.business.personalization;

import com.quariria.nokeeu.key.compat.stone.business.exception.VckException;
import com.quariria.nokeeu.key.business.connect.ConnectTool;
import android.text.TextUtils;

import com.quariria.nokeeu.key.business.connect.VehicleConnectManager;
import com.quariria.nokeeu.key.cache.PersonalProfileCache;
import com.quariria.nokeeu.key.callback.QuaririaCallback;
import com.quariria.nokeeu.key.callback.QuaririaGetProfilesCallback;
import com.quariria.nokeeu.key.compat.stone.business.blebusiness.utils.BizBaseChecker;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.config.SDKConfigManager;
import com.quariria.nokeeu.key.exception.QuaririaException;
import com.quariria.nokeeu.key.global.SDKContext;
import com.quariria.nokeeu.key.tools.BitTools;
import com.quariria.key.tools.NetTool;

import java.util.Map;

public class PersonalBusiness {

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static PersonalBusiness instance = new PersonalBusiness();

    private PersonalBusiness() {
    }

    /**
     * 获取PersonalBusiness实例
     *
     * @return PersonalBusiness实例
     */
    public static PersonalBusiness getInstance() {
        return instance;
    }

    /**
     * 埋点的处理
     *
     * @param vin        vin
     * @param newBitString newBitString
     */
    private void executeAnalyticsOps(String vin, String newBitString) {
        LogUtils.d(PersonalBusiness.class, "准备埋点个性化设置变更情况()");
        // The old string is whatever the cache held before this update is saved, which is why
        // updatePersonalization calls this method before updateCache.
        String oldBitString = PersonalProfileCache.getIns().init(SDKContext.get()).getProfileBitString();
        // With no old or new string there is nothing to compare, so nothing is logged.
        if (TextUtils.isEmpty(oldBitString) || TextUtils.isEmpty(newBitString)) {
            return;
        }

        // Example: for a series whose passive entry position is 3, old "11111111" and new
        // "11101111" give 1 and 0, so the change is logged. A series that returns -1 gets -1 from
        // getBitAt, and the check is skipped.
        int passiveEntryBit = PersonProfileBitHelper.getPassiveEntryBit();
        int oldStatus = getBitAt(oldBitString, passiveEntryBit);
        int newStatus = getBitAt(newBitString, passiveEntryBit);
        if (isRightProfileBit(newStatus) && oldStatus != newStatus) {
            LogUtils.i(PersonalBusiness.class, "被动解锁(被动进入)的设置变了，准备埋点");
        }

        // When both settings share one position, the passive lock check is skipped so that a
        // single changed character is not logged twice.
        if (PersonProfileBitHelper.getPassiveEntryBit() != PersonProfileBitHelper.getPassiveLockBit()) {
            passiveEntryBit = PersonProfileBitHelper.getPassiveLockBit();
            oldStatus = getBitAt(oldBitString, passiveEntryBit);
            newStatus = getBitAt(newBitString, passiveEntryBit);
            if (isRightProfileBit(newStatus) && oldStatus != newStatus) {
                LogUtils.i(PersonalBusiness.class, "被动闭锁的设置变了，准备埋点");
            }
        }

        // The same variable is reused here for the warn remind position.
        passiveEntryBit = PersonProfileBitHelper.getWarnRemindBit();
        oldStatus = getBitAt(oldBitString, passiveEntryBit);
        newStatus = getBitAt(newBitString, passiveEntryBit);
        if (isRightProfileBit(newStatus) && oldStatus != newStatus) {
            LogUtils.i(PersonalBusiness.class, "离车告警的开关设置变了，准备埋点");
        }
    }

    /**
     * Accepts only the values getBitAt yields for a '0' or '1' character. This filters out its -1
     * for unsupported, out-of-range or other characters.
     */
    private boolean isRightProfileBit(int currentBit) {
        return currentBit == 1 || currentBit == 0;
    }

    /**
     * Returns 1 or 0 for the character at pos, or -1 when pos is negative, past the end, or holds
     * any other character. For "1010", pos 2 gives 1 and pos 4 gives -1.
     */
    private int getBitAt(String bitString, int pos) {
        if (pos < 0) {
            return -1;
        }
        if (pos > bitString.length() - 1) {
            return -1;
        }

        char c = bitString.charAt(pos);
        if (c == '1') {
            return 1;
        } else if (c == '0') {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Sends whatever string the cache holds; it is used when offline or when the cloud fetch
     * fails.
     */
    private void getLocalPersonalProfileToSend(String vin, QuaririaCallback quaririaCallback) {
        String profileString = PersonalProfileCache.getIns().init(SDKContext.get()).getProfileBitString();
        sendPersonalized2Ble(vin, profileString, quaririaCallback);
    }

    /**
     * Any getter failure falls back to the cached string, so a send still happens. On success, the
     * getter has already cached the fetched string.
     */
    private void getPersonalProfileToSend(final String vin, final QuaririaCallback quaririaCallback) {
        PersonalProfilesGetter personalProfilesGetter = new PersonalProfilesGetter();
        personalProfilesGetter.onGet(vin, new PersonalProfilesGetter.Callback() {
            @Override
            public void onSuccess(String result) {
                sendPersonalized2Ble(vin, result, quaririaCallback);
            }

            @Override
            public void onFail(QuaririaException e) {
                getLocalPersonalProfileToSend(vin, quaririaCallback);
            }
        });
    }

    /**
     * Writes the profile bits to the connected vehicle (PKI vehicles over the PKI channel); the
     * vehicle's result goes to the callback.
     */
    void sendPersonalized2Ble(String vin, String profileString, final QuaririaCallback quaririaCallback) {
        LogUtils.d(PersonalBusiness.class, "sendPersonalized2Ble()");
        PersonalProfilesWriter.Callback callback = new PersonalProfilesWriter.Callback() {
            @Override
            public void onWritePersonalizationResult(boolean success, VckException exception) {
                // A failure is reported with the writer's error code and message rewrapped as a
                // QuaririaException.
                if (success) {
                    quaririaCallback.onSuccess();
                } else {
                    quaririaCallback.onError(new QuaririaException(exception.getErrorCode(), exception.getErrorMessage()));
                }
            }
        };
        if (ConnectTool.isPKI(VehicleConnectManager.getInstance().get(vin).getVehicleProperty())) {
            PersonalProfilesWriter.writePKIPersonalizationToBle(vin, profileString, callback);
        } else {
            PersonalProfilesWriter.writePersonalizationToBle(vin, profileString, callback);
        }
    }

    /**
     * 发送个性化信息
     *
     * @param vin      vin
     * @param callback 回调
     */
    public void sendPersonalizedInfo(final String vin, final QuaririaCallback callback) {
        // Settings type 1 reports success at once and sends nothing to the cloud or the vehicle.
        if (SDKConfigManager.getPersonalizationSettingType() == 1) {
            callback.onSuccess();
            return;
        }
        LogUtils.d(PersonalBusiness.class, "sendPersonalizedInfo() ");
        // The cloud is tried only when the network is available; otherwise the cached string is
        // sent directly.
        if (NetTool.isNetOK(SDKContext.get())) {
            LogUtils.d(PersonalBusiness.class, "sendPersonalizedInfo() isNetAvailable...");
            getPersonalProfileToSend(vin, callback);
        } else {
            getLocalPersonalProfileToSend(vin, callback);
        }
    }

    /**
     * 设置个性化信息
     *
     * @param vin          vin
     * @param profilesMap  个性化信息
     *                     key-The serial num [Integer type] means the bit position of the item in personalized setting.
     *                     value- True means to turn on, false means to turn off.
     * @param quaririaCallback 回调
     */
    public void setPersonProfile(final String vin, final Map<Integer, Boolean> profilesMap, final QuaririaCallback quaririaCallback) {
        // Checks BLE, the vin and SDK initialization before any request; a failing check ends the
        // call with its exception.
        QuaririaException exception = new BizBaseChecker().setCheckBLE(true).setVin(vin).setCheckInit(true).onCheck(SDKContext.get());
        if (exception != null) {
            quaririaCallback.onError(exception);
            return;
        }
        // An empty map would change no position, so it is rejected with error 3000.
        if (profilesMap.isEmpty()) {
            quaririaCallback.onError(new QuaririaException(3000));
            return;
        }
        PersonalProfilesGetter personalProfilesGetter = new PersonalProfilesGetter();
        personalProfilesGetter.onGet(vin, new PersonalProfilesGetter.Callback() {
            @Override
            public void onSuccess(String result) {
                // Starts from the cloud's current string so that settings missing from the map
                // keep their values. Each entry writes "1" for true or "0" for false at its key
                // position, and each replacement builds on the previous result.
                String newProfileString = result;
                for (Map.Entry<Integer, Boolean> entry : profilesMap.entrySet()) {
                    newProfileString = BitTools.replaceAtAndFill(newProfileString,
                                                                 entry.getKey(),
                                                                 (entry.getValue()) ? "1" : "0");
                }
                updatePersonalization(vin, newProfileString, quaririaCallback);
            }

            @Override
            public void onFail(QuaririaException e) {
                // A failed fetch is passed straight through, and nothing is saved.
                quaririaCallback.onError(e);
            }
        });
    }

    /**
     * Saves the new string in the cloud. Only on success are the change logs, the cache and the
     * vehicle updated, in that order.
     */
    private void updatePersonalization(final String vin, final String personalizationString, final QuaririaCallback quaririaCallback) {
        PersonalProfilesSetter pps = new PersonalProfilesSetter();
        pps.onSet(vin, personalizationString, new PersonalProfilesSetter.Callback() {
            @Override
            public void onUpdatePersonalizationResult(boolean isSuccess, String personalizationString, QuaririaException e) {
                if (isSuccess) {
                    // This must run before updateCache because it compares the new string with the
                    // cached old one.
                    executeAnalyticsOps(vin, personalizationString);
                    updateCache(personalizationString);
                    // A vehicle that is not connected still reports success, and the cache now
                    // holds the string for a later sendPersonalizedInfo.
                    if (VehicleConnectManager.getInstance().get(vin).isConnected()) {
                        sendPersonalized2Ble(vin, personalizationString, quaririaCallback);
                    } else {
                        quaririaCallback.onSuccess();
                    }
                } else {
                    quaririaCallback.onError(e);
                }
            }
        });
    }

    private void updateCache(String personalizationString) {
        PersonalProfileCache cache = PersonalProfileCache.getIns().init(SDKContext.get());
        cache.setProfileBitString(personalizationString).onSave(SDKContext.get());
    }

    /**
     * Adds no methods of its own to QuaririaCallback.
     */
    public interface Callback extends QuaririaCallback {
    }

    /**
     * 获取所有的个性化信息
     *
     * @param vin            vin
     * @param quaririaCallback 回调
     */
    public void getAllPersonProfiles(String vin, final QuaririaGetProfilesCallback quaririaCallback) {
        // A null callback has nowhere to report, so the call returns without fetching.
        if (quaririaCallback == null) {
            return;
        }
        PersonalProfilesGetter personalProfilesGetter = new PersonalProfilesGetter();
        personalProfilesGetter.onGet(vin, new PersonalProfilesGetter.Callback() {
            @Override
            public void onSuccess(String result) {
                // The fetched string, already cached by the getter, is turned into a map by
                // BitTools.bitStringToMap.
                quaririaCallback.onSuccess(BitTools.bitStringToMap(result));
            }

            @Override
            public void onFail(QuaririaException e) {
                quaririaCallback.onError(e);
            }
        });
    }
}

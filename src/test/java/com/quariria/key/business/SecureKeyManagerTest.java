/*
 * Turns cloud key records parsed by Gson into the SDK's key objects through
 * SecureKeyManager.toSecureKeys and checks the ids, the order and the style each key type maps to.
 */
package com.quariria.key.business;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quariria.key.business.bean.QuaririaSecureKey;
import com.quariria.key.components.implementation.http.response.bean.KeyInfoBean;

import java.util.List;

import org.junit.Test;

/** The phone's keys as the cloud lists them (getKeyInfo's keyInfos) become the SDK's keys. */
public class SecureKeyManagerTest {

    @Test
    public void keyRecordsBecomeKeysStyledByTheirType() {
        String json = "[{\"ecuId\":\"EC0000000001\",\"keyInfoId\":\"K1\",\"keyType\":\"OWNER\",\"lukInfo\":{}},"
                + "{\"ecuId\":\"EC0000000002\",\"keyInfoId\":\"K2\",\"keyType\":\"LUK\",\"lukInfo\":{}},"
                + "{\"ecuId\":\"EC0000000003\",\"keyInfoId\":\"K3\",\"keyType\":\"FRIEND\",\"lukInfo\":{}}]";
        // The anonymous TypeToken subclass keeps the generic list type, so Gson builds KeyInfoBean
        // elements rather than maps.
        List<KeyInfoBean> beans = new Gson().fromJson(json, new TypeToken<List<KeyInfoBean>>() { }.getType());
        // The order is kept, and ecuId and keyInfoId carry over as the ecu id and key id; the
        // styles show OWNER as 1, LUK as 2 and FRIEND as 4.
        List<QuaririaSecureKey> keys = SecureKeyManager.toSecureKeys(beans);
        assertEquals(3, keys.size());
        assertEquals("EC0000000002 K2 2", keys.get(1).getEcuId() + " " + keys.get(1).getKeyId() + " " + keys.get(1).getStyle());
        assertEquals(1, keys.get(0).getStyle());
        assertEquals(4, keys.get(2).getStyle());
    }
}

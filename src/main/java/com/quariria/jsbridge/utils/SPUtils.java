package com.quariria.jsbridge.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.quariria.jsbridge.bean.net.response.LoginBean;

/**
 * Keeps the last login (tokens, sign key, IoT account) in the app's shared preferences, as JSON.
 */
public class SPUtils {
    private static final String SP_NAME = "quariria_js_sp";
    private static final String KEY_LOGIN_BEAN = "login_bean";

    private static volatile SPUtils instance;

    private final Gson gson = new Gson();

    private SPUtils() {
    }

    public static SPUtils get() {
        if (instance == null) {
            synchronized (SPUtils.class) {
                if (instance == null) {
                    instance = new SPUtils();
                }
            }
        }
        return instance;
    }

    private SharedPreferences sp() {
        return JSContextProvider.get().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored login, or null when none is stored or it cannot be read.
     */
    public LoginBean getLoginBean() {
        String json = sp().getString(KEY_LOGIN_BEAN, null);
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return gson.fromJson(json, LoginBean.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Stores the bean; null removes the stored login.
     */
    public void updateLoginBean(LoginBean loginBean) {
        if (loginBean == null) {
            sp().edit().remove(KEY_LOGIN_BEAN).apply();
        } else {
            sp().edit().putString(KEY_LOGIN_BEAN, gson.toJson(loginBean)).apply();
        }
    }

    public void clear() {
        sp().edit().clear().apply();
    }
}

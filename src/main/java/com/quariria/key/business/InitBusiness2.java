/*
 * Drives SDK initialization as a singleton. init2 validates input and device state, then starts an
 * asynchronous chain of three steps: the environment check answered by EnvCheckCallback, the
 * trusted-app install answered by sdkCallback, and an online sign check answered by
 * SignCheckCallback. Results reach the listener stored by the latest init2 call, through
 * onInitSuccess or onInitFailure, which both clear the in-progress flag and report an analytics
 * event. ContextCache holds the shared state: the flag read by isDebug marks an init in progress,
 * and the ready flag marks a completed one.
 */
package com.quariria.key.business;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;

import com.quariria.key.api.DKTAHelper2;
import com.quariria.key.callback2.StatusCallback;
import com.quariria.key.api.safety.KeyLoader;
import com.quariria.key.api.safety.SafetyCheckCallback;
import com.quariria.key.cache.AccountCache2;
import com.quariria.key.cache.ContextCache;
import com.quariria.key.callback.QuaririaInitListener;
import com.quariria.key.compat.stone.business.precheck.CommandPrecheck;
import com.quariria.key.compat.stone.business.location.LocationHelper;
import com.quariria.key.components.dependence.analytics.AnalyticsManager;
import com.quariria.key.components.dependence.dharma.Dharma;
import com.quariria.key.components.implementation.http.request.InitRequest;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.components.implementation.request.RequestCenter2;
import com.quariria.key.config.ConfigJsonManager;
import com.quariria.key.config.constants.QuaririaErrorCode;
import com.quariria.key.exception.QuaririaException;
import com.quariria.key.tools.BleTool;
import com.quariria.key.util.ApplicationUtils;
import com.quariria.key.util.AssetReader;
import com.quariria.key.util.QuaririaDeviceUtils;
import com.quariria.key.util.TextUtils;

import java.lang.reflect.Method;

public class InitBusiness2 {

    private static final InitBusiness2 INSTANCE = new InitBusiness2();

    public static boolean isInited() {
        return ContextCache.getInstance().isReady();
    }

    public static InitBusiness2 getInstance() {
        return INSTANCE;
    }

    private InitBusiness2() {
        Log.v("InitBusiness", "DK SDK Version ：3.0.4,sdkVersionCode:27");
    }

    public static void resetInited() {
        ContextCache.getInstance().setReady(false);
    }

    /**
     * Stored at the top of init2 before any check. A call rejected with 3001 therefore still
     * redirects the running init's result to its own listener.
     */
    private QuaririaInitListener initListener;

    /**
     * Returns 0 once init has completed. It returns 1 when DKTAHelper2.isReady is true but init
     * has not completed, and 3 otherwise.
     */
    public static int getInitStatus() {
        if (ContextCache.getInstance().isReady()) {
            return 0;
        }

        DKTAHelper2 instance = DKTAHelper2.getInstance();
        boolean isReady = instance.isReady(ContextCache.getInstance().getAppContext());
        if (isReady) {
            return 1;
        }

        return 3;
    }

    /**
     * Called by EnvCheckCallback on the main thread after the check passes. The install outcome
     * arrives in sdkCallback.
     */
    void installTrustedApp() {
        DKTAHelper2.getInstance().initialize(ContextCache.getInstance().getAppContext(), sdkCallback);
    }

    /**
     * Clears the in-progress flag and sets ready, then tells the listener 0. Before any init2 call
     * the listener is null and only the analytics event is sent.
     */
    final void onInitSuccess() {
        ContextCache.getInstance().setDebug(false);
        ContextCache.getInstance().setReady(true);
        if (initListener != null) {
            initListener.onInit(0);
        }
        AnalyticsManager.getInstance().reportExecuteEvent(
                "001012001",
                "",
                "1",
                "0");
    }

    /**
     * Clears the in-progress flag but leaves ready unchanged, then passes the exception's code to
     * the listener.
     */
    final void onInitFailure(QuaririaException e) {
        ContextCache.getInstance().setDebug(false);
        if (initListener != null) {
            initListener.onInit(e.getErrorCode());
        }
        AnalyticsManager.getInstance().reportExecuteEvent(
                "001012001",
                "",
                "0",
                String.valueOf(e.getErrorCode()));
    }

    /**
     * Returns 0 when init has completed or the asynchronous chain has started. It returns 1 for a
     * null listener, which is never told, or for an app-id mismatch, 3001 while an init is
     * running, and 3000 when the precheck fails. Other early refusals return their code through
     * tellEarly.
     */
    public final int init2(String appId, QuaririaInitListener initListener) {

        LogUtils.d(InitBusiness2.class, "init start");
        if (initListener == null) {
            LogUtils.e(InitBusiness2.class, "init fail because callBack is null");
            return 1;
        }
        this.initListener = initListener;

        Application curApplication = ApplicationUtils.getCurApplication();
        if (curApplication == null) {
            LogUtils.e(InitBusiness2.class, "init context is null");
            return tellEarly(QuaririaErrorCode.PARAMETER_WRONG);
        }
        // Stored before the appId check, so later steps and getInitStatus use this context even if
        // the call is refused.
        ContextCache.getInstance().setAppContext(curApplication);

        if (!TextUtils.isNotEmpty(appId)) {
            LogUtils.e(InitBusiness2.class, "init appId is null");
            return tellEarly(QuaririaErrorCode.PARAMETER_WRONG);
        }

        if (ContextCache.getInstance().isDebug()) {
            LogUtils.e(InitBusiness2.class, "initing");
            return 3001;
        }

        boolean systemNewerThan = BleTool.isBleSDKSupport();
        if (!systemNewerThan) {
            LogUtils.d(InitBusiness2.class, "init fail because OS Version not support");
            return tellEarly(QuaririaErrorCode.LOW_VERSION_SYSTEM);
        }
        // Dharma setup, the account-cache save and the strategy fetch run on every call that gets
        // this far, including calls made when init has already completed.
        Dharma.getInstance().init(curApplication, appId);

        AccountCache2.getInstance().loadIfKeyChanged(curApplication).setAppId(appId).onSave(curApplication);
        // 从服务器获取策略
        Dharma.getInstance().getStrategyFromSever(curApplication, appId);

        if (ContextCache.getInstance().isReady()) {
            //已经init过了，则直接回调初始化成功
            LogUtils.e(InitBusiness2.class, "inited  return success");
            onInitSuccess();
            return 0;
        }
        // Any precheck failure is reported to the listener with its own code, while 3000 is
        // returned.
        QuaririaException exception = new CommandPrecheck().requireBle().validate(curApplication);
        if (exception != null) {
            onInitFailure(exception);
            return 3000;
        }

        String configString = AssetReader.read(curApplication, "sdkConfig.json");
        ConfigJsonManager.loadConfigJson(configString);
        ConfigJsonManager.updateConfig("");
        // On a mismatch the listener is told 3000 and 1 is returned.
        boolean isMatched = ConfigJsonManager.checkConfigAppId(appId);
        if (!isMatched) {
            onInitFailure(new QuaririaException(3000, "AppId is not match in config json"));
            return 1;
        }

        // From here until onInitSuccess, onInitFailure or the catch below, any further init2 call
        // returns 3001. Ready is cleared so getInitStatus no longer reports completion.
        ContextCache.getInstance().setDebug(true);
        ContextCache.getInstance().setReady(false);
        LocationHelper.getInstance().requestLocation(curApplication, null);
        // Loads the environment checker reflectively and starts the check with the callback
        try {
            char keyChar = (char) (android.text.TextUtils.indexOf("", '0', 0) + 13032);
            int keyIndex = android.text.TextUtils.lastIndexOf("", '0', 0, 0) + 27;
            long elapsedNanos = SystemClock.elapsedRealtimeNanos();
            Object checker = ((Class) KeyLoader.callObjectMethod(keyChar, keyIndex,
                    (elapsedNanos < 0L ? -1 : elapsedNanos == 0L ? 0 : 1) - 1)).getDeclaredConstructor().newInstance();

            EnvCheckCallback callback = new EnvCheckCallback(this);
            // The class fetched here supplies the public method O000000o(Context,
            // SecurityCheckListener). getMethod matches parameter types by position, so the
            // entries of the array must keep this order.
            Class checkerClass = (Class) KeyLoader.callObjectMethod((char) (13031 + (ViewConfiguration.getLongPressTimeout() >> 16)), (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 26, View.MeasureSpec.makeMeasureSpec(0, 0));
            Class[] parameterTypes = new Class[2];
            parameterTypes[1] = SafetyCheckCallback.SecurityCheckListener.class;
            parameterTypes[0] = Context.class;
            Method checkMethod = checkerClass.getMethod("O000000o", parameterTypes);
            Object[] args = new Object[2];
            args[1] = callback;
            args[0] = curApplication;
            // The check's result arrives later through EnvCheckCallback, not through this call.
            checkMethod.invoke(checker, args);
        } catch (Throwable e) {
            // The in-progress mark is cleared, so a later init can start again. The caller learns
            // of this failure from the exception alone, as from any other thrown one.
            ContextCache.getInstance().setDebug(false);
            // Method.invoke wraps the checker's own exception in InvocationTargetException, so the
            // cause is rethrown in place of the wrapper. A throwable that has no cause is rethrown
            // as it is.
            Throwable cause = e.getCause();
            if (cause != null) {
                // sneakyThrow never returns; the throw keyword here only satisfies the compiler.
                throw sneakyThrow(cause);
            }

            throw sneakyThrow(e);
        }

        // 0 means only that the check chain has started; the outcome reaches initListener.
        return 0;
    }

    // An init refused before the check chain starts tells the listener its code too (a running
    // init, 3001, is not told: its outcome reaches the latest listener later).
    private int tellEarly(int code) {
        initListener.onInit(code);
        return code;
    }

    // Rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Handles the trusted-app install. Success leads to the online sign check, and failure ends
     * init.
     */
    private final StatusCallback sdkCallback = new StatusCallback() {

        @Override
        public void onDone() {
            LogUtils.d(InitBusiness2.class, "installTA" + "  onSuccess");
            //安装成功，然后开始签名验证
            if (AccountCache2.getInstance().loadIfKeyChanged(ContextCache.getInstance().getAppContext()).getSdkTokenTime() == 1) {
                onInitSuccess();
            }
            String imei = QuaririaDeviceUtils.getDeviceId();

            RequestCenter2.initSecure(new InitRequest(imei), new SignCheckCallback(InitBusiness2.this));

        }

        @Override
        public void onStatus(int status) {
            LogUtils.d(InitBusiness2.class, "installTA" + " fail and errorCode:" + status);

            // Status 1900 maps to TA_NOT_INSTALLED, and every other status maps to UN_SAFETY.
            if (status != 1900) {
                onInitFailure(new QuaririaException(QuaririaErrorCode.UN_SAFETY));
            } else {
                onInitFailure(new QuaririaException(QuaririaErrorCode.TA_NOT_INSTALLED));
            }

        }
    };

}

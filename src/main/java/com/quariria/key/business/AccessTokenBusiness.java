/*
 * Coalesces access-token fetches per keyId and then replays the HTTP requests that were waiting on
 * them. Callers park a RequestSendModel with enqueueRequest and then call fetchAccessToken. A
 * per-key flag in tokenRequesting stops a second fetch for the same key from starting while one is
 * in flight. requestAccessToken sends a random secret encrypted with a public key, decrypts the
 * returned access key with that secret, and saves the token through DKTAHelper2 before it reports
 * success. notifyTokenResult then clears the flag and either re-executes each queued request with
 * the token or fails it with code 3003.
 */
package com.quariria.key.business;

import android.text.TextUtils;

import com.quariria.key.api.DKTAHelper2;
import com.quariria.key.response.ApiResponse;
import com.quariria.key.cache.ContextCache;
import com.quariria.key.components.dependence.okhttp.exception.OkHttpException;
import com.quariria.key.components.dependence.okhttp.listener.DisposeDataListener;
import com.quariria.key.components.implementation.http.request.GetAccessTokenRequest;
import com.quariria.key.components.implementation.http.response.GetAccessTokenResponse;
import com.quariria.key.components.implementation.http.response.RequestSendModel;
import com.quariria.key.components.implementation.http.response.bean.AccessTokenBean;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.components.implementation.request.RequestCenter2;
import com.quariria.key.components.implementation.request.RequestSigner;
import com.quariria.key.constants.SpConstants;
import com.quariria.key.tools.ByteTools;
import com.quariria.key.tools.DataConversionCenter;
import com.quariria.key.tools.SPHelper;
import com.quariria.key.util.Base64Utils;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 统一分发、管理AccessToken相关请求
 * 收集到相同的keyId请求，获取token一次
 */
public final class AccessTokenBusiness {

    /**
     * Eagerly created singleton, so every caller of getInstance shares the two maps below.
     */
    private static AccessTokenBusiness instance = new AccessTokenBusiness();
    /**
     * Requests waiting for a token, keyed by keyId; notifyTokenResult drains each list.
     */
    private ConcurrentMap<String, CopyOnWriteArrayList<RequestSendModel>> pendingRequests = new ConcurrentHashMap<>();
    /**
     * True while a fetch for that keyId has started and notifyTokenResult has not yet run; a
     * missing entry means no fetch was ever started for it.
     */
    private ConcurrentMap<String, Boolean> tokenRequesting = new ConcurrentHashMap<>();

    public static AccessTokenBusiness getInstance() {
        return instance;
    }

    /**
     * Only queues the request for this keyId and starts no fetch; it is sent once
     * notifyTokenResult runs for that key.
     */
    public final void enqueueRequest(RequestSendModel requestModel, String keyId) {
        CopyOnWriteArrayList<RequestSendModel> requests = pendingRequests.get(keyId);
        if (requests == null) {
            requests = new CopyOnWriteArrayList<>();
            // putIfAbsent settles a race in which two threads create a list for the same key at
            // once: the losing thread adopts the winner's list, so neither request is lost.
            CopyOnWriteArrayList<RequestSendModel> existing = pendingRequests.putIfAbsent(keyId, requests);
            if (existing != null) {
                requests = existing;
            }
        }
        requests.add(requestModel);
        pendingRequests.put(keyId, requests);
    }

    public final void notifyTokenResult(String token, String keyId) {
        // The flag is cleared before the replay, so a fetchAccessToken call made from here on
        // starts a new fetch even while the loop below is still running.
        tokenRequesting.put(keyId, false);
        CopyOnWriteArrayList<RequestSendModel> requests = pendingRequests.get(keyId);
        if (requests == null) {
            return;
        }
        // CopyOnWriteArrayList iterates over a snapshot, so removing each model inside the loop is
        // allowed, and requests added during the loop wait for the next notification.
        if (requests.size() > 0) {
            for (RequestSendModel model : requests) {
                requests.remove(model);
                // An empty or null token fails every waiting request with 3003 instead of sending
                // it; a real token re-sends each one through RequestCenter2 with its original url,
                // listener and response class.
                if (TextUtils.isEmpty(token)) {
                    model.getListener().onFailure(new OkHttpException(3003, "get AccessToken fail "));
                } else {
                    RequestCenter2.executeRequest(token, model.getRequest(), model.getUrl(), model.getListener(), model.getClazz());
                }
            }
        }
    }

    /**
     * Starts at most one token fetch per keyId at a time; results reach queued requests through
     * notifyTokenResult, so callers enqueue before calling this.
     */
    public final void fetchAccessToken(final String keyId) {
        // Locks on the interned keyId string so that concurrent calls for the same key check and
        // set the flag one at a time; the lock is released once the request is dispatched, before
        // the network answer arrives.
        synchronized (keyId.intern()) {
            if (tokenRequesting.get(keyId) != null && tokenRequesting.get(keyId)) {
                LogUtils.i("AccessTokenBusiness", "requesting token return");
                return;
            }
            tokenRequesting.put(keyId, true);
            byte[] dkInfoBytes = DKTAHelper2.getInstance().readKeyBytes(keyId);
            /*******************************读取dk*******************************/
            if (dkInfoBytes == null || dkInfoBytes.length == 0) {
                // Without stored key data no request is sent: waiting requests fail at once, and
                // notifyTokenResult resets the flag.
                LogUtils.e("AccessTokenBusiness", "request AccessToken fail，because get local dkInfo fail ");
                notifyTokenResult("", keyId);
                return;
            }

            final AccessTokenBusiness owner = this;
            final String dkInfo = Base64Utils.encode(dkInfoBytes);
            // The key record bytes go to a hex string and back to bytes before Base64 encoding,
            // giving the certSN value sent with the request.
            final String certSN = Base64Utils.encode(ByteTools.hexStringToBytes(ByteTools.hexBytes2String(DKTAHelper2.getInstance().readKeyRecord(keyId))));
            /*******************************getAccessToken*******************************/
            requestAccessToken(dkInfo, certSN, keyId, new DisposeDataListener() {
                // Success from requestAccessToken means the token is already saved; an empty token
                // here is still treated as a failure for the queue.
                @Override
                public void onSuccess(Object responseObj) {
                    GetAccessTokenResponse getAccessTokenResponse = (GetAccessTokenResponse) responseObj;
                    AccessTokenBean accessTokenBean = getAccessTokenResponse.getData();
                    if (accessTokenBean == null || TextUtils.isEmpty(accessTokenBean.getToken())) {
                        LogUtils.e("AccessTokenBusiness", "get AccessToken fail ，errorCode == " + getAccessTokenResponse.getCode());
                        notifyTokenResult("", keyId);
                        return;
                    }
                    notifyTokenResult(accessTokenBean.getToken(), keyId);
                }

                // Waiting requests are failed first; if the error marks the key as deactivated,
                // the local digital key is then deleted as well.
                @Override
                public void onFailure(OkHttpException failureEvent) {
                    LogUtils.e("AccessTokenBusiness", "get AccessToken fail ，errorCode == " + failureEvent.getErrorCode());
                    owner.notifyTokenResult("", keyId);
                    if (failureEvent.isKeyDeActive()) {
                        DKTAHelper2.getInstance().deleteDigitalKey(ContextCache.getInstance().getAppContext(), keyId);
                    }
                }
            });
        }
    }

    /**
     * Fetches and stores a token for one key; callback may be null. It gets 3000 when etk or the
     * encryption key cannot be built, 3003 when the response, decryption or secure save fails, and
     * transport errors unchanged.
     */
    public final void requestAccessToken(final String dkInfo, final String certSN, final String keyIdValue, final DisposeDataListener callback) {
        // This 32-character string is sent encrypted as etk and is also kept as the AES key for
        // decrypting encKey in the response, so both uses must see the same value.
        final String randomString = DataConversionCenter.getRandomString(32);
        String etk = RequestSigner.encryptWithPublicKey(randomString);
        if (TextUtils.isEmpty(etk)) {
            LogUtils.d("AccessTokenBusiness", "request accessToken fail ，because get etk fail");
            if (callback != null) {
                callback.onFailure(new OkHttpException(3000, "error parameter"));
            }
            return;
        }
        // encKeyBase64 takes the SHA-256 hex of the decoded stored public key, keeps its first 16
        // hex digits and Base64-encodes them as 8 bytes; for example, a digest starting
        // "a1b2c3d4e5f60718" gives bytes a1 b2 c3 d4 e5 f6 07 18 and a 12-character string.
        String sha1 = ByteTools.getSHA256(Base64Utils.decode(SPHelper.getIns(ContextCache.getInstance().getAppContext()).getValue("public_key_hpk")));
        //加密key：hpk的sha256十六进制串取前16位，再BASE64转码
        String encKeyBase64 = Base64Utils.encode(ByteTools.hexStringToBytes(sha1.substring(0, 16)));
        if (TextUtils.isEmpty(encKeyBase64)) {
            if (callback != null) {
                callback.onFailure(new OkHttpException(3000, "error parameter"));
            }
            return;
        }
        GetAccessTokenRequest getAccessTokenRequest = new GetAccessTokenRequest(dkInfo, certSN, etk, encKeyBase64);
        RequestCenter2.getAccessToken(getAccessTokenRequest, new DisposeDataListener() {
            // Copies of the enclosing method's arguments, read when the asynchronous response
            // arrives.
            private String randomKey = randomString;
            private String keyId = keyIdValue;
            private DisposeDataListener listener = callback;

            @Override
            public void onSuccess(Object responseObj) {
                GetAccessTokenResponse getAccessTokenResponse = (GetAccessTokenResponse) responseObj;
                AccessTokenBean accessTokenBean = getAccessTokenResponse.getData();
                // Missing data, an empty token or an empty encKey each end in a 3003 failure.
                if (accessTokenBean == null) {
                    LogUtils.e("AccessTokenBusiness", "get accessToken and encKey fail，errorCode == " + getAccessTokenResponse.getCode());
                    if (listener != null) {
                        listener.onFailure(new OkHttpException(3003, "get accessToken and encKey fail"));
                    }
                    return;
                }
                String token = accessTokenBean.getToken();
                String encKey = accessTokenBean.getEncKey();
                if (TextUtils.isEmpty(token) || TextUtils.isEmpty(encKey)) {
                    if (listener != null) {
                        listener.onFailure(new OkHttpException(3003, "get accessToken and encKey fail"));
                    }
                    return;
                }
                // encKey is Base64-decoded and decrypted with AES/ECB/NoPadding, using the random
                // string's bytes as the key, so its length must be a multiple of the AES block
                // size; a null result means decryption failed.
                byte[] realAccessKey = DataConversionCenter.decryptAES(Base64Utils.decode(encKey), randomKey.getBytes(), "AES/ECB/NoPadding");
                if (realAccessKey == null) {
                    if (listener != null) {
                        listener.onFailure(new OkHttpException(3003, "get accessToken and encKey fail"));
                    }
                    return;
                }
                // Shared preferences keep only the SHA-256 hash of the decrypted access key, under
                // a name derived from keyId; the key itself goes to the secure component below.
                String keyHash = ByteTools.getSHA256(realAccessKey);
                /*******************************把AccessKeyEnckey存入SP*******************************/
                SPHelper.getIns(ContextCache.getInstance().getAppContext()).setValue(SpConstants.getAccessKeyEnckey(keyId), keyHash);

                /*******************************把AccessKey存入安全组件*******************************/
                ApiResponse saveResponse = null;
                // The token's UTF-8 bytes are passed with the decrypted access key to encryptData
                // for this keyId; an encoding exception leaves saveResponse null, which counts as
                // a failure.
                try {
                    saveResponse = DKTAHelper2.getInstance().encryptData(keyId, realAccessKey, token.getBytes("utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The listener hears success only after the token is stored; otherwise it gets
                // 3003, while the hash written above stays in preferences.
                if (saveResponse != null && saveResponse.isSuccess()) {
                    LogUtils.d("AccessTokenBusiness", "save tk success");
                    if (listener != null) {
                        listener.onSuccess(getAccessTokenResponse);
                    }
                } else {
                    LogUtils.d("AccessTokenBusiness", "save tk fail  " + (saveResponse != null ? saveResponse.getCode() : "null"));
                    if (listener != null) {
                        listener.onFailure(new OkHttpException(3003, "get accessToken and encKey fail"));
                    }
                }
            }

            // Transport or server errors are logged and passed to the listener unchanged.
            @Override
            public void onFailure(OkHttpException failureEvent) {
                LogUtils.e("AccessTokenBusiness", "get accessToken and encKey fail，errorCode == " + failureEvent.getErrorCode());
                if (listener != null) {
                    listener.onFailure(failureEvent);
                }
            }
        });
    }
}

/*
 * Builds and sends JSON POST requests for key, certificate, activation, profile, strategy and
 * vehicle operations, all to one default server path unless a caller supplies its own. Every
 * public method turns its request object into a string, through toString or through Gson for
 * getVirtualCode, and passes it with a response class to the five-argument getRequest. The
 * three-argument getRequest fills the path and mobile arguments with empty strings. getRequest
 * reads the JSON operation field for logging and builds headers from the mobile value. It then
 * either hands the request to the RequestHelper proxy when one is available or sends it through
 * QuaririaOkHttpClient, and results reach the caller only through the DisposeDataListener.
 */
package com.quariria.nokeeu.key.components.implementation.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quariria.nokeeu.key.components.dependence.okhttp.QuaririaOkHttpClient;
import com.quariria.nokeeu.key.components.dependence.okhttp.listener.DisposeDataHandle;
import com.quariria.nokeeu.key.components.dependence.okhttp.listener.DisposeDataListener;
import com.quariria.nokeeu.key.components.implementation.http.callback.CommonJsonCallback;
import com.quariria.nokeeu.key.components.implementation.http.callback.ProxyRequest;
import com.quariria.nokeeu.key.components.implementation.http.request.ActAuthRequest;
import com.quariria.nokeeu.key.components.implementation.http.request.ActRequest;
import com.quariria.nokeeu.key.components.implementation.http.request.ActVerifyRequest;
import com.quariria.nokeeu.key.components.implementation.http.request.ApplyIssueKeyCertRequest;
import com.quariria.nokeeu.key.components.implementation.http.request.ApplyIssueSERootCertRequest;
import com.quariria.nokeeu.key.components.implementation.http.request.ApprovedKeyListRequest;
import com.quariria.nokeeu.key.components.implementation.http.request.BleMatchRequest;
import com.quariria.nokeeu.key.components.implementation.http.request.DownloadKeyCertRequest;
import com.quariria.nokeeu.key.components.implementation.http.request.DownloadKpreRequest;
import com.quariria.nokeeu.key.components.implementation.http.request.DownloadRootOEMCertRequest;
import com.quariria.nokeeu.key.components.implementation.http.request.DownloadSharedKeyKpreRequest;
import com.quariria.nokeeu.key.components.implementation.http.request.GetStrategyRequest;
import com.quariria.nokeeu.key.components.implementation.http.request.GetVehicleModelRequest;
import com.quariria.nokeeu.key.components.implementation.http.request.KeyCancelRequest;
import com.quariria.nokeeu.key.components.implementation.http.request.KeyLoadRequest;
import com.quariria.nokeeu.key.components.implementation.http.request.KeyQueryRequest;
import com.quariria.nokeeu.key.components.implementation.http.request.KeyReLoadRequest;
import com.quariria.nokeeu.key.components.implementation.http.request.KeyRevokeRequest;
import com.quariria.nokeeu.key.components.implementation.http.request.KeyShareRequest;
import com.quariria.nokeeu.key.components.implementation.http.request.KeyStateRequest;
import com.quariria.nokeeu.key.components.implementation.http.request.OwnedKeyQueryRequest;
import com.quariria.nokeeu.key.components.implementation.http.request.PersonalProfileGetRequest;
import com.quariria.nokeeu.key.components.implementation.http.request.PersonalProfileGetRequestCompat;
import com.quariria.nokeeu.key.components.implementation.http.request.PersonalProfileSetRequest;
import com.quariria.nokeeu.key.components.implementation.http.request.PersonalProfileSetRequestCompat;
import com.quariria.nokeeu.key.components.implementation.http.request.QueryCertRequest;
import com.quariria.nokeeu.key.components.implementation.http.request.RTCRequest;
import com.quariria.nokeeu.key.components.implementation.http.request.RepAccountRequest;
import com.quariria.nokeeu.key.components.implementation.http.request.RepDevRequest;
import com.quariria.nokeeu.key.components.implementation.http.request.ShareKeyQueryRequest;
import com.quariria.nokeeu.key.components.implementation.http.request.SharedKeyQueryRequest;
import com.quariria.nokeeu.key.components.implementation.http.request.StateCheckRequest;
import com.quariria.nokeeu.key.components.implementation.http.request.TokenRequest;
import com.quariria.nokeeu.key.components.implementation.http.request.UploadVehicleInfoRequest;
import com.quariria.nokeeu.key.components.implementation.http.request.VirtualCodeRequest;
import com.quariria.nokeeu.key.components.implementation.http.response.ActAuthResponse;
import com.quariria.nokeeu.key.components.implementation.http.response.ActVerifyResponse;
import com.quariria.nokeeu.key.components.implementation.http.response.KeyCancelResponse;
import com.quariria.nokeeu.key.components.implementation.http.response.KeyQuerryResponse;
import com.quariria.nokeeu.key.components.implementation.http.response.KeySharedQuerryResponse;
import com.quariria.nokeeu.key.components.implementation.http.response.ShareKeyQuryResponse;
import com.quariria.nokeeu.key.components.implementation.http.response.SimpleResponse;
import com.quariria.nokeeu.key.components.implementation.http.response.TokenResponse;
import com.quariria.nokeeu.key.components.implementation.http.response.VirtualCodeResponse;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.config.SDKConfigManager;
import com.quariria.nokeeu.key.tools.StringUtils;
import com.quariria.key.xplan.config.GlobalConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RequestCenter {

    /**
     * Wraps the kpre string in DownloadKpreRequest and uses the short getRequest, so it goes to
     * the default server path with an empty mobile value.
     */
    public static void downloadKpre(String kpreStr, DisposeDataListener responseCallback) {
        getRequest(new DownloadKpreRequest(kpreStr).toString(), responseCallback, SimpleResponse.class);
    }

    /**
     * 下载 OEM 根证书
     *
     * @param certTypes
     * @param responseCallback
     */
    public static void downloadRootOEMCertificate(ArrayList<Integer> certTypes, DisposeDataListener responseCallback) {
        // The caller's certTypes list goes to setCertTypes without any check; a null or empty list
        // is not filtered here.
        DownloadRootOEMCertRequest request = new DownloadRootOEMCertRequest();
        request.setCertTypes(certTypes);
        getRequest(request.toString(), responseCallback, SimpleResponse.class);
    }

    /**
     * 下载SE根证书
     *
     * @param csr              SE CSR
     * @param responseCallback
     */
    public static void downloadSeRootCertWithCSR(String csr, DisposeDataListener responseCallback) {
        // The CSR text goes straight into ApplyIssueSERootCertRequest's constructor, and nothing
        // here checks that it is non-empty.
        getRequest(new ApplyIssueSERootCertRequest(csr).toString(), responseCallback, SimpleResponse.class);
    }

    public static void downloadSharedKpre(String kpreStr, DisposeDataListener responseCallback) {
        // Follows the same flow as downloadKpre but builds the body from
        // DownloadSharedKeyKpreRequest.
        getRequest(new DownloadSharedKeyKpreRequest(kpreStr).toString(), responseCallback, SimpleResponse.class);
    }

    /**
     * 下载车端证书、设备证书
     *
     * @param vehicleCsr
     * @param deviceCsr
     * @param dvSign
     * @param responseCallback
     */
    public static void downloadVehicleAndDeviceCertsWithDVCSR(String vehicleCsr, String deviceCsr, String dvSign, DisposeDataListener responseCallback) {
        // The constructor takes dvSign first and then vehicleCsr and deviceCsr, which differs from
        // this method's parameter order. Keep that mapping when editing either side.
        getRequest(new ApplyIssueKeyCertRequest(dvSign, vehicleCsr, deviceCsr).toString(), responseCallback, SimpleResponse.class);
    }

    /**
     * 下载车端证书、设备证书
     *
     * @param craStr
     * @param deviceCraStr
     * @param responseCallback
     */
    public static void downloadVehicleAndDeviceCertsWithDeviceCSR(String craStr, String deviceCraStr, DisposeDataListener responseCallback) {
        // Sends only the two CSR strings; unlike the DV variant above, no signature goes into the
        // request.
        getRequest(new DownloadKeyCertRequest(craStr, deviceCraStr).toString(), responseCallback, SimpleResponse.class);
    }

    public static void getApprovedKeyList(String vin, DisposeDataListener responseCallback) {
        ApprovedKeyListRequest approvedKeyListRequest = new ApprovedKeyListRequest();
        approvedKeyListRequest.setVin(vin);
        // Calls the five-argument getRequest directly with an empty path and an empty mobile,
        // which gives the same result as the three-argument form.
        getRequest("", approvedKeyListRequest.toString(), "", responseCallback, SimpleResponse.class);
    }

    /**
     * BLE 匹配
     *
     * @param request
     * @param responseCallback
     */
    public static void getBleCalibrateData(BleMatchRequest request, DisposeDataListener responseCallback) {
        getRequest("", request.toString(), "", responseCallback, SimpleResponse.class);
    }

    /**
     * Returns the top-level operation string of the body, or an empty string when the body is
     * empty, is not a JSON object, lacks the field, or fails to parse. It also logs the parameters
     * field as a side effect. For example, {"operation":"x","parameters":"abc"} returns x and logs
     * abc.
     */
    private static String getOperation(String request) {
        if (TextUtils.isEmpty(request)) return "";

        try {
            JsonObject jsonObject = new JsonParser().parse(request).getAsJsonObject();
            JsonElement operationElement = jsonObject.get("operation");

            // Logging runs inside the try. If parameters is a JSON object, a JSON null, or an
            // array without exactly one element, getAsString throws, and the method returns an
            // empty operation even when operation is present.
            JsonElement parameters = jsonObject.get("parameters");
            logParameters(parameters);

            // A missing field gives Java null and maps to an empty string. A numeric value comes
            // back as its text, while an object or JSON null value throws and ends in the catch.
            String operation = operationElement == null ? "" : operationElement.getAsString();
            return !TextUtils.isEmpty(operation) ? operation : "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void getPersonalProfile(PersonalProfileGetRequest request, DisposeDataListener responseCallback) {
        getRequest("", request.toString(), "", responseCallback, SimpleResponse.class);
    }

    /**
     * Shorthand for builders that supply only a body. The empty server path selects the default
     * URL, and the empty mobile goes to the header builder.
     */
    private static <T> void getRequest(String requestBody, DisposeDataListener requestAction, Class<T> clazz) {
        getRequest("", requestBody, "", requestAction, clazz);
    }

    public static void getStrategy(GetStrategyRequest request, DisposeDataListener responseCallback) {
        getRequest("", request.toString(), "", responseCallback, SimpleResponse.class);
    }

    /**
     * 获取车辆型号
     *
     * @param request
     * @param responseCallback
     */
    public static void getVehicleModel(GetVehicleModelRequest request, DisposeDataListener responseCallback) {
        getRequest("", request.toString(), "", responseCallback, SimpleResponse.class);
    }

    /**
     * Sets serverPath from a caller argument: a non-empty code is used unchanged as the full URL,
     * and an empty code falls back to the default path. The body comes from Gson rather than
     * toString, so it reflects the object's fields directly.
     */
    public static void getVirtualCode(String code, VirtualCodeRequest requestBody, DisposeDataListener responseCallback) {
        getRequest(code, new Gson().toJson(requestBody), "", responseCallback, VirtualCodeResponse.class);
    }

    private static boolean isX9ePlatform(String serverPath) {
        if (TextUtils.isEmpty(serverPath)) return false;
        return serverPath.contains("/v3/quariria/business_operation");
    }

    /**
     * 打印请求参数
     *
     * @param parameters
     */
    private static void logParameters(JsonElement parameters) {
        // Null means the body had no parameters field, and nothing is logged in that case.
        if (parameters == null)
            return;

        // Logged at info level, unlike the URL line in getRequest, which uses debug level.
        String ciphertext = new StringBuilder("Request Parameters Ciphertext = ")
                .append(parameters.getAsString()).toString();
        LogUtils.i(RequestCenter.class, ciphertext);
    }

    /**
     * 修改绑定手机号
     *
     * @param request
     * @param responseCallback
     */
    public static void replaceMobileNo(RepAccountRequest request, DisposeDataListener responseCallback) {
        // Sent to the default path with an empty mobile value; the new number travels inside the
        // request body, not in the headers.
        getRequest("", request.toString(), "", responseCallback, SimpleResponse.class);
    }

    public static void requestActAuth(ActAuthRequest requestBody, DisposeDataListener responseCallback) {
        // The reply is parsed as ActAuthResponse rather than SimpleResponse, so the listener
        // receives that type.
        getRequest("", requestBody.toString(), "", responseCallback, ActAuthResponse.class);
    }

    public static void requestActState(StateCheckRequest request, DisposeDataListener responseCallback) {
        getRequest("", request.toString(), "", responseCallback, SimpleResponse.class);
    }

    /**
     * 激活校验
     *
     * @param requestBody
     * @param responseCallback
     */
    public static void requestActVerify(ActVerifyRequest requestBody, DisposeDataListener responseCallback) {
        // Uses ActVerifyResponse, the companion of ActAuthResponse above; the activation request
        // itself reads only SimpleResponse.
        getRequest("", requestBody.toString(), "", responseCallback, ActVerifyResponse.class);
    }

    /**
     * 请求激活
     *
     * @param request
     * @param responseCallback
     */
    public static void requestActivate(ActRequest request, DisposeDataListener responseCallback) {
        getRequest("", request.toString(), "", responseCallback, SimpleResponse.class);
    }

    /**
     * Query证书状态
     *
     * @param certType
     * @param responseCallback
     */
    public static void requestCertState(ArrayList<String> certType, DisposeDataListener responseCallback) {
        // The certType list goes into QueryCertRequest's constructor, and the three-argument
        // getRequest supplies the default path.
        getRequest(new QueryCertRequest(certType).toString(), responseCallback, SimpleResponse.class);
    }

    public static void requestKeyCancel(KeyCancelRequest keyCancelRequest, DisposeDataListener responseCallback) {
        // Parsed as KeyCancelResponse; most other key operations here, such as load, reload and
        // revoke, read SimpleResponse.
        getRequest("", keyCancelRequest.toString(), "", responseCallback, KeyCancelResponse.class);
    }

    /**
     * 请求钥匙列表查询
     *
     * @param request
     * @param responseCallback
     */
    public static void requestKeyList(KeyQueryRequest request, DisposeDataListener responseCallback) {
        // Parsed as KeyQuerryResponse. Keep the exact class name when changing it, because it
        // differs from the shared-key response types below.
        getRequest("", request.toString(), "", responseCallback, KeyQuerryResponse.class);
    }

    public static void requestKeyLoad(KeyLoadRequest keyQueryRequest, DisposeDataListener responseCallback) {
        getRequest("", keyQueryRequest.toString(), "", responseCallback, SimpleResponse.class);
    }

    public static void requestKeyReLoad(KeyReLoadRequest keyQueryRequest, DisposeDataListener responseCallback) {
        getRequest("", keyQueryRequest.toString(), "", responseCallback, SimpleResponse.class);
    }

    public static void requestKeyRevoke(KeyRevokeRequest keyQueryRequest, DisposeDataListener responseCallback) {
        getRequest("", keyQueryRequest.toString(), "", responseCallback, SimpleResponse.class);
    }

    public static void requestKeyShare(KeyShareRequest request, String mobileNo, DisposeDataListener responseCallback) {
        // Passes a non-empty mobile argument, the only method here that does: mobileNo goes to
        // RequestHelper.generateHeaders, so it shapes the headers and not the JSON body.
        getRequest("", request.toString(), mobileNo, responseCallback, SimpleResponse.class);
    }

    public static void requestKeyStatus(KeyStateRequest request, DisposeDataListener responseCallback) {
        getRequest("", request.toString(), "", responseCallback, SimpleResponse.class);
    }

    public static void requestOwnedSecureKeys(OwnedKeyQueryRequest request, DisposeDataListener responseCallback) {
        // The owned-key query reads KeySharedQuerryResponse, the same type requestSharedKeyList
        // uses.
        getRequest("", request.toString(), "", responseCallback, KeySharedQuerryResponse.class);
    }

    public static void requestRTCTime(RTCRequest request, DisposeDataListener responseCallback) {
        getRequest("", request.toString(), "", responseCallback, SimpleResponse.class);
    }

    /**
     * 替换设备
     *
     * @param request
     * @param responseCallback
     */
    public static void requestRepDev(RepDevRequest request, DisposeDataListener responseCallback) {
        getRequest("", request.toString(), "", responseCallback, SimpleResponse.class);
    }

    /**
     * 请求已分享 钥匙列表
     *
     * @param keyQueryRequest
     * @param responseCallback
     */
    public static void requestShareKeyList(ShareKeyQueryRequest keyQueryRequest, DisposeDataListener responseCallback) {
        // Uses ShareKeyQuryResponse, a different class from the KeySharedQuerryResponse used by
        // the owned and shared key queries.
        getRequest("", keyQueryRequest.toString(), "", responseCallback, ShareKeyQuryResponse.class);
    }

    /**
     * 请求共享钥匙查询
     *
     * @param request
     * @param responseCallback
     */
    public static void requestSharedKeyList(SharedKeyQueryRequest request, DisposeDataListener responseCallback) {
        getRequest("", request.toString(), "", responseCallback, KeySharedQuerryResponse.class);
    }

    /**
     * 获取token
     *
     * @param tokenRequest
     * @param responseCallback
     */
    public static void requestTokenData(TokenRequest tokenRequest, DisposeDataListener responseCallback) {
        // The only method here whose reply is parsed as TokenResponse.
        getRequest("", tokenRequest.toString(), "", responseCallback, TokenResponse.class);
    }

    /**
     * 设置用户信息
     *
     * @param request
     * @param responseCallback
     */
    public static void setUpPersonalProfile(PersonalProfileSetRequest request, DisposeDataListener responseCallback) {
        getRequest("", request.toString(), "", responseCallback, SimpleResponse.class);
    }

    /**
     * 发送车辆信息
     *
     * @param vehicleInfo
     * @param requestAction
     */
    public static void uploadVehicleInfo(String vehicleInfo, DisposeDataListener requestAction) {
        // The vehicle info string goes into UploadVehicleInfoRequest's constructor and is sent
        // through the short getRequest.
        getRequest(new UploadVehicleInfoRequest(vehicleInfo).toString(), requestAction, SimpleResponse.class);
    }

    /**
     * 获取用户信息
     *
     * @param requestBody
     * @param requestAction
     */
    public static void getPersonalProfile(PersonalProfileGetRequestCompat requestBody, DisposeDataListener requestAction) {
        // An overload of getPersonalProfile that takes the Compat request. Both overloads post to
        // the default path and read SimpleResponse; only the request object's toString output
        // differs.
        getRequest("", requestBody.toString(), "", requestAction, SimpleResponse.class);
    }

    /**
     * Builds the URL, logs it together with the extracted operation, and builds headers from
     * mobile before choosing one of two transports. For example, getStrategy passes an empty
     * serverPath, so the URL becomes hostUrl followed directly by
     * SDKConfigManager.getSdkServerPath().
     */
    private static <T> void getRequest(String serverPath, String request, String mobile,
                                       DisposeDataListener responseCallback, Class<T> target) {
        // A non-empty path skips this block and is used unchanged as the full URL.
        if (StringUtils.isEmpty(serverPath)) {
            StringBuilder stringBuilder = new StringBuilder().append(GlobalConfiguration.hostUrl);
            stringBuilder.append(SDKConfigManager.getSdkServerPath());
            serverPath = stringBuilder.toString();
        }
        // Parsing the body here also logs its parameters. The operation value feeds only the debug
        // line below and never alters the request.
        String operation = getOperation(request);

        LogUtils.d(RequestCenter.class, "hostUrl = [" + serverPath + "] operation = " + operation);

        // The headers are built before the transport is chosen, so the proxy route and the OkHttp
        // route receive the same header map.
        HashMap<String, String> headers = RequestHelper.generateHeaders(mobile);

        // When a proxy is available, the request is handed over as path, method, headers and raw
        // body string. The return then skips the OkHttp send, so only one transport runs for each
        // call.
        if (RequestHelper.canProxy())
        {
            // ProxyRequest carries the listener and response class, and its getCallback result is
            // what the proxy receives for the reply.
            ProxyRequest proxy = new ProxyRequest<>(responseCallback, target);
            RequestHelper.getProxy().onProxyRequest(serverPath,"POST" ,headers ,request ,proxy.getCallback());
            return;
        }
        // Direct route: the body string is sent as application/json without any check that it is
        // valid JSON.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), request);

        Request.Builder builder = new Request.Builder().url(serverPath).post(body);

        Request innerRequest = RequestHelper.applyHeaders(builder, headers).build();

        // Wraps the listener and class in a DisposeDataHandle for CommonJsonCallback, as Cloud
        // does. The method returns before the reply arrives.
        QuaririaOkHttpClient.sendRequest(innerRequest, new CommonJsonCallback<>(new DisposeDataHandle<>(responseCallback, target))
        );
    }

    /**
     * 修改用户信息
     *
     * @param request
     * @param responseCallback
     */
    public static void setUpPersonalProfile(PersonalProfileSetRequestCompat request, DisposeDataListener responseCallback) {
        // An overload for the Compat set request, with the same default path and the same
        // SimpleResponse parsing as the other setUpPersonalProfile.
        getRequest("", request.toString(), "", responseCallback, SimpleResponse.class);
    }

}

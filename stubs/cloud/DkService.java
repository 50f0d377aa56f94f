package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

/**
 * Stand-in for the key SDK's DK service (RequestCenter / RequestCenter2 paths "dkb/v1/*" and
 * "ota/v1/*"): SDK init, key download, access tokens, key state, keys to delete, RTC time, versions,
 * personal settings, calibration data, vehicle model, device state notifications, OTA; and the
 * analytics strategy (getTrackStrategy, api/analytics/strategy) and the car provisioning (_admin/carKeys).
 * Error codes are the ones OkHttpException names. Formats: Store's header.
 */
final class DkService {
    static final DateTimeFormatter UTC = DateTimeFormatter.ofPattern("yyyyMMddHHmmss").withZone(ZoneOffset.UTC);
    private static final long DAY = 24L * 3600 * 1000;

    private final Store store;

    DkService(Store store) {
        this.store = store;
    }

    /** Handler of a decrypted request; key is the key the access token was given to. */
    interface Sealed {
        String handle(CloudServer.Call call, JsonObject key, JsonObject request) throws Exception;
    }

    void register(CloudServer server) {
        server.route("dkb/v1/secureInitialization", this::init);
        server.route("dkb/v1/keyDownload", this::keyDownload);
        server.route("dkb/v1/getAccessToken", this::accessToken);
        server.route("dkb/v1/getKeyInfo", this::keyInfo);
        server.route("dkb/v1/getTrackStrategy", this::strategy);
        server.route("dkb/v1/getVehicleModel", this::vehicleModelOf);
        server.route("_admin/carKeys", this::carKeys);
        server.route("analytics/strategy", c -> CloudServer.dk(0, "success", strategyData(c)));
        server.route("dkb/v1/getKeyState", c -> sealed(c, this::keyState));
        server.route("dkb/v1/getNeedToDelKeyState", c -> sealed(c, this::needToDelete));
        server.route("dkb/v1/getRtcTime", c -> sealed(c, this::rtcTime));
        server.route("dkb/v1/getVersionByKeyInfoId", c -> sealed(c, this::getVersion));
        server.route("dkb/v1/setVersion", c -> sealed(c, this::setVersion));
        server.route("dkb/v1/getPersonalSetting", c -> sealed(c, this::getPersonal));
        server.route("dkb/v1/setPersonalSetting", c -> sealed(c, this::setPersonal));
        server.route("dkb/v1/getCalibrationData", c -> sealed(c, this::calibration));
        server.route("dkb/v1/setVehicleModel", c -> sealed(c, this::vehicleModel));
        server.route("dkb/v1/stateNotification", c -> sealed(c, this::stateNotification));
        server.route("ota/v1/getCurrentVersion", c -> sealed(c, this::otaVersion));
        server.route("ota/v1/getUpgradePackage", c -> sealed(c, this::otaPackage));
        server.route("ota/v1/syncUpgradeResult", c -> sealed(c, this::otaResult));
    }

    // ---- headers, envelope, channel -------------------------------------------------------------

    /** The SDK's common headers; null when they pass, else the error answer. */
    private String checkHeaders(CloudServer.Call c) {
        JsonObject app = store.find("apps", "appId", c.header("x-quariria-appid"));
        if (app == null) {
            return CloudServer.dk(100004, "invalid appId", null);
        }
        if (c.header("x-quariria-deviceId").isEmpty()) {
            return CloudServer.dk(100007, "empty deviceId", null);
        }
        if (c.header("x-quariria-sdk-version").isEmpty()) {
            return CloudServer.dk(100008, "empty sdk version", null);
        }
        if (c.header("x-quariria-nonce").isEmpty()) {
            return CloudServer.dk(10009, "empty nonce", null);
        }
        if (c.json == null) {
            return CloudServer.dk(100001, "invalid parameter", null);
        }
        return null;
    }

    /**
     * An encrypted request: {data: Base64(AES-CBC(accessKey, nonce, json)), hash: Base64(first 8
     * bytes of SHA-256(accessKey))}, MAC of data||timestamp in x-quariria-signvalue. The answer is
     * {code:0, msg, data: Base64(AES-CBC(accessKey, nonce, inner answer))} with its MAC in the
     * x-quariria-signvalue reply header; errors of the channel itself come back in plain text.
     */
    private String sealed(CloudServer.Call c, Sealed handler) throws Exception {
        String error = checkHeaders(c);
        if (error != null) {
            return error;
        }
        JsonObject key = store.find("keys", "accessToken", c.header("x-quariria-authorization"));
        if (key == null || Store.num(key, "accessExpiresAt") < System.currentTimeMillis()) {
            return CloudServer.dk(100006, "access token expired", null);
        }
        if (!Store.str(key, "deviceId").equalsIgnoreCase(c.header("x-quariria-deviceId"))) {
            return CloudServer.dk(210208, "device error", null);
        }
        int state = keyState(key);
        if (state == 4 || state == 5 || state == 7) {
            return CloudServer.dk(210209, "key deactivated", null);
        }
        byte[] accessKey = Crypto.unhex(Store.str(key, "accessKey"));
        byte[] nonce = Crypto.unhex(c.header("x-quariria-nonce"));
        byte[] timestamp = Crypto.utf8(c.header("x-quariria-timestamp"));
        String expectedHash = Crypto.b64(Arrays.copyOf(Crypto.sha256(accessKey), 8));
        if (!expectedHash.equals(c.param("hash"))) {
            return CloudServer.dk(210214, "invalid hash", null);
        }
        byte[] data;
        try {
            data = Crypto.unb64(c.param("data"));
        } catch (IllegalArgumentException e) {
            return CloudServer.dk(100010, "decrypt request fail", null);
        }
        String mac = Crypto.hex(Crypto.hmac(accessKey, data, timestamp));
        if (!mac.equalsIgnoreCase(c.header("x-quariria-signvalue"))) {
            return CloudServer.dk(100003, "invalid sign value", null);
        }
        JsonObject request;
        try {
            request = CloudServer.parseLenient(new String(Crypto.aesCbc(false, accessKey, nonce, data), StandardCharsets.UTF_8));
        } catch (Exception e) {
            request = null;
        }
        if (request == null) {
            return CloudServer.dk(100010, "decrypt request fail", null);
        }
        String inner = handler.handle(c, key, request);
        byte[] sealedAnswer = Crypto.aesCbc(true, accessKey, nonce, Crypto.utf8(inner));
        c.replyHeaders.put("x-quariria-signvalue", Crypto.hex(Crypto.hmac(accessKey, sealedAnswer, timestamp)));
        return CloudServer.dk(0, "success", Crypto.b64(sealedAnswer));
    }

    /** The stored state, with expiry applied. */
    private static int keyState(JsonObject key) {
        int state = (int) Store.num(key, "state");
        if (state <= 2 && Instant.now().isAfter(parseUtc(Store.str(key, "expirationDate")))) {
            state = 3;
            key.addProperty("state", 3);
        }
        return state;
    }

    static Instant parseUtc(String s) {
        try {
            return Instant.from(UTC.parse(s));
        } catch (RuntimeException e) {
            return Instant.EPOCH;
        }
    }

    // ---- plain requests ---------------------------------------------------------------------------

    private String init(CloudServer.Call c) {
        String error = checkHeaders(c);
        if (error != null) {
            return error;
        }
        String appIdentifier = c.param("appIdentifier");
        if (appIdentifier.isEmpty()) {
            return CloudServer.dk(210205, "secure init fail: no appIdentifier", null);
        }
        JsonObject app = store.find("apps", "appId", c.header("x-quariria-appid"));
        JsonArray devices = app.has("devices") ? app.getAsJsonArray("devices") : new JsonArray();
        app.add("devices", devices);
        JsonObject device = null;
        for (JsonElement e : devices) {
            if (Store.str(e.getAsJsonObject(), "deviceId").equals(c.header("x-quariria-deviceId"))) {
                device = e.getAsJsonObject();
            }
        }
        if (device == null) {
            device = new JsonObject();
            device.addProperty("deviceId", c.header("x-quariria-deviceId"));
            devices.add(device);
        }
        device.addProperty("appIdentifier", appIdentifier);
        device.addProperty("sdkVersion", c.header("x-quariria-sdk-version"));
        device.addProperty("initAt", System.currentTimeMillis());
        return CloudServer.dk(0, "success", null);
    }

    /** Key download: the DK token (issued by AppService) and etk = RSA(hpk, 64-char random). */
    private String keyDownload(CloudServer.Call c) throws Exception {
        String error = checkHeaders(c);
        if (error != null) {
            return error;
        }
        JsonObject claims = verifyDkToken(c.param("token"));
        JsonObject record = claims == null ? null : store.find("dkTokens", "tokenId", Store.str(claims, "tokenId"));
        if (record == null) {
            return CloudServer.dk(100001, "invalid token", null);
        }
        if (record.has("usedAt") || Store.num(record, "exp") < System.currentTimeMillis()) {
            return CloudServer.dk(100001, "token used or expired", null);
        }
        String device = c.header("x-quariria-deviceId");
        if (!Store.str(record, "deviceId").isEmpty() && !Store.str(record, "deviceId").equalsIgnoreCase(device)) {
            return CloudServer.dk(210208, "token issued to another device", null);
        }
        String random;
        try {
            random = new String(Crypto.rsaDecrypt(store.root.getAsJsonObject("rsa").get("private").getAsString(),
                    Crypto.unb64(c.param("etk"))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            random = "";
        }
        if (random.length() != 64) {
            return CloudServer.dk(210213, "invalid etk", null);
        }
        JsonArray answer = new JsonArray();
        for (JsonElement ecu : record.getAsJsonArray("ecuIds")) {
            JsonObject vehicle = store.find("vehicles", "ecuId", ecu.getAsString());
            JsonObject role = vehicle == null ? null : AppService.activeRole(store, Store.str(vehicle, "sn"), Store.str(record, "userId"));
            if (role == null) {
                return CloudServer.dk(100001, "no key right for " + ecu.getAsString(), null);
            }
            answer.add(issueKey(vehicle, role, record, device, random));
        }
        record.addProperty("usedAt", System.currentTimeMillis());
        record.addProperty("deviceId", device);
        return CloudServer.dk(0, "success", answer);
    }

    private JsonObject issueKey(JsonObject vehicle, JsonObject role, JsonObject record, String device, String random)
            throws Exception {
        String ecuId = Store.str(vehicle, "ecuId");
        // an earlier key of this phone for this car is revoked: getNeedToDelKeyState names it
        for (JsonElement e : store.list("keys")) {
            JsonObject old = e.getAsJsonObject();
            if (Store.str(old, "ecuId").equals(ecuId) && Store.str(old, "deviceId").equalsIgnoreCase(device)
                    && Store.num(old, "state") <= 2) {
                old.addProperty("state", 4);
            }
        }
        long now = System.currentTimeMillis();
        long start = Math.max(Store.num(role, "startTime"), now - 60_000);
        long end = Store.num(role, "endTime") > 0 ? Store.num(role, "endTime") : now + 365 * DAY;
        String keyInfoId = Crypto.hex(Crypto.random(16)).toLowerCase();
        byte[] kpre = Crypto.random(6);
        String style = Store.num(role, "isOwner") == 1 ? "0" : "1";
        int counter = (int) (Store.num(vehicle, "offlineCount") > 0 ? Store.num(vehicle, "offlineCount") : 100);
        String create = UTC.format(Instant.ofEpochMilli(now));
        ByteArrayOutputStream tlv = new ByteArrayOutputStream();
        tag(tlv, 0x01, kpre);
        tag(tlv, 0x02, Crypto.random(8));
        tag(tlv, 0x03, Crypto.utf8(create));
        tag(tlv, 0x04, Crypto.utf8(UTC.format(Instant.ofEpochMilli(start))));
        tag(tlv, 0x05, Crypto.utf8(UTC.format(Instant.ofEpochMilli(end))));
        tag(tlv, 0x06, Crypto.utf8(ecuId));
        tag(tlv, 0x07, Crypto.utf8(Store.str(vehicle, "vin")));
        tag(tlv, 0x08, Crypto.utf8(style));
        tag(tlv, 0x09, Crypto.unhex(keyInfoId));
        tag(tlv, 0x0A, Crypto.utf8(String.valueOf(counter)));
        byte[] dkInfo = tlv.toByteArray();
        byte[] material = Crypto.random(32);
        byte[] encKey = Crypto.aesEcb(true, Crypto.utf8(random.substring(0, 32)), material);
        String signDf = Crypto.b64(Crypto.hmac(Crypto.unhex(store.secret()), dkInfo));

        JsonObject key = new JsonObject();
        key.addProperty("keyInfoId", keyInfoId);
        key.addProperty("ecuId", ecuId);
        key.addProperty("sn", Store.str(vehicle, "sn"));
        key.addProperty("userId", Store.str(record, "userId"));
        key.addProperty("roleId", Store.str(role, "roleId"));
        key.addProperty("deviceId", device);
        key.addProperty("style", style);
        key.addProperty("kpre", Crypto.hex(kpre));
        key.addProperty("counter", counter);
        key.addProperty("createDate", create);
        key.addProperty("startDate", UTC.format(Instant.ofEpochMilli(start)));
        key.addProperty("expirationDate", UTC.format(Instant.ofEpochMilli(end)));
        key.addProperty("dkInfo", Crypto.b64(dkInfo));
        key.addProperty("keyMaterial", Crypto.hex(material));
        key.addProperty("signDf", signDf);
        key.addProperty("state", 0);
        store.list("keys").add(key);

        JsonObject bean = new JsonObject();
        bean.addProperty("dkInfo", Crypto.b64(dkInfo));
        bean.addProperty("ecuId", ecuId);
        bean.addProperty("encKey", Crypto.b64(encKey));
        bean.addProperty("hmac", Crypto.b64(Crypto.hmac(Crypto.utf8(random.substring(32)), encKey)));
        bean.addProperty("keyInfoId", keyInfoId);
        bean.addProperty("signDf", signDf);
        return bean;
    }

    private static void tag(ByteArrayOutputStream out, int tag, byte[] value) {
        out.write(tag);
        out.write(value.length);
        out.write(value, 0, value.length);
    }

    /** keyInfoId (tag 0x09, lower-case hex) of a dkInfo TLV, or "". */
    static String keyIdOf(byte[] dkInfo) {
        for (int i = 0; i + 1 < dkInfo.length; ) {
            int len = dkInfo[i + 1] & 0xff;
            if (i + 2 + len > dkInfo.length) {
                break;
            }
            if (dkInfo[i] == 0x09) {
                return Crypto.hex(Arrays.copyOfRange(dkInfo, i + 2, i + 2 + len)).toLowerCase();
            }
            i += 2 + len;
        }
        return "";
    }

    /** Claims of a DK token made by AppService.issueDkToken, or null when the signature fails. */
    JsonObject verifyDkToken(String token) {
        String[] parts = token == null ? new String[0] : token.split("\\.");
        if (parts.length != 3) {
            return null;
        }
        byte[] expected = Crypto.hmac(Crypto.unhex(store.secret()), Crypto.utf8(parts[0] + "." + parts[1]));
        try {
            if (!Arrays.equals(expected, Crypto.unb64(parts[2]))) {
                return null;
            }
            return CloudServer.parseLenient(new String(Crypto.unb64(parts[1]), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Access token and session key for a stored key: encKey = AES-ECB(random32, accessKey). */
    private String accessToken(CloudServer.Call c) throws Exception {
        String error = checkHeaders(c);
        if (error != null) {
            return error;
        }
        byte[] dkInfo;
        try {
            dkInfo = Crypto.unb64(c.param("dkInfo"));
        } catch (IllegalArgumentException e) {
            return CloudServer.dk(210210, "invalid dkInfo", null);
        }
        JsonObject key = store.find("keys", "keyInfoId", keyIdOf(dkInfo));
        if (key == null || !Store.str(key, "dkInfo").equals(Crypto.b64(dkInfo))) {
            return CloudServer.dk(210210, "invalid dkInfo", null);
        }
        if (!Store.str(key, "signDf").equals(c.param("signDf"))) {
            return CloudServer.dk(210212, "invalid signDf", null);
        }
        if (!Store.str(key, "deviceId").equalsIgnoreCase(c.header("x-quariria-deviceId"))) {
            return CloudServer.dk(210208, "device error", null);
        }
        int state = keyState(key);
        if (state == 3 || state == 4 || state == 5 || state == 7) {
            return CloudServer.dk(210209, "key deactivated", null);
        }
        String random;
        try {
            random = new String(Crypto.rsaDecrypt(store.root.getAsJsonObject("rsa").get("private").getAsString(),
                    Crypto.unb64(c.param("etk"))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            random = "";
        }
        if (random.length() != 32) {
            return CloudServer.dk(210213, "invalid etk", null);
        }
        byte[] hpk = Crypto.unb64(store.root.getAsJsonObject("rsa").get("public").getAsString());
        if (!Crypto.b64(Arrays.copyOf(Crypto.sha256(hpk), 8)).equals(c.param("hash"))) {
            return CloudServer.dk(210214, "invalid hash", null);
        }
        byte[] accessKey = Crypto.random(32);
        String token = "at" + Crypto.hex(Crypto.random(16)).toLowerCase();
        long ttl = Store.num(store.object("strategy"), "accessTokenTtlSeconds");
        key.addProperty("accessKey", Crypto.hex(accessKey));
        key.addProperty("accessToken", token);
        key.addProperty("accessExpiresAt", System.currentTimeMillis() + (ttl > 0 ? ttl : 7200) * 1000);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.addProperty("encKey", Crypto.b64(Crypto.aesEcb(true, Crypto.utf8(random), accessKey)));
        return CloudServer.dk(0, "success", data);
    }

    /** The phone's keys (x-quariria-deviceId), narrowed by keyInfoId / ecuId / vehicleId when given. */
    private String keyInfo(CloudServer.Call c) {
        String error = checkHeaders(c);
        if (error != null) {
            return error;
        }
        JsonArray infos = new JsonArray();
        // GetKeysRequest names the device in its body too; it must be the caller's
        if (!c.param("deviceId").isEmpty() && !c.param("deviceId").equalsIgnoreCase(c.header("x-quariria-deviceId"))) {
            return CloudServer.dk(210208, "device error", null);
        }
        for (JsonElement e : store.list("keys")) {
            JsonObject k = e.getAsJsonObject();
            String ecu = c.param("ecuId").isEmpty() ? c.param("vehicleId") : c.param("ecuId");
            if (!Store.str(k, "deviceId").equalsIgnoreCase(c.header("x-quariria-deviceId"))
                    || (!c.param("keyInfoId").isEmpty() && !c.param("keyInfoId").equalsIgnoreCase(Store.str(k, "keyInfoId")))
                    || (!ecu.isEmpty() && !ecu.equals(Store.str(k, "ecuId")))) {
                continue;
            }
            JsonObject luk = new JsonObject();
            luk.addProperty("startDate", parseUtc(Store.str(k, "startDate")).toEpochMilli());
            luk.addProperty("expirationDate", parseUtc(Store.str(k, "expirationDate")).toEpochMilli());
            luk.addProperty("kpre", Store.str(k, "kpre"));
            luk.addProperty("counter", Store.num(k, "counter"));
            JsonObject info = new JsonObject();
            info.addProperty("keyInfoStatus", String.valueOf(keyState(k)));
            info.addProperty("enrolmentDate", Store.str(k, "createDate"));
            info.addProperty("ecuId", Store.str(k, "ecuId"));
            info.addProperty("keyInfoId", Store.str(k, "keyInfoId"));
            info.addProperty("keyType", Store.str(k, "style"));
            info.add("lukInfo", luk);
            infos.add(info);
        }
        JsonObject data = new JsonObject();
        data.add("keyInfos", infos);
        return CloudServer.dk(0, "success", data);
    }

    private String strategy(CloudServer.Call c) {
        String error = checkHeaders(c);
        if (error != null) {
            return error;
        }
        return CloudServer.dk(0, "success", strategyData(c));
    }

    /** The analytics strategy (StrategyBean); its URLs are this server's analytics collector (AppService.event). */
    JsonObject strategyData(CloudServer.Call c) {
        JsonObject s = store.object("strategy");
        JsonObject data = new JsonObject();
        data.addProperty("baseCollectSwitch", Store.num(s, "baseCollectSwitch"));
        data.addProperty("baseCollectUrl", c.base + "api/analytics/collect");
        data.addProperty("extCollectSwitch", Store.num(s, "extCollectSwitch"));
        data.addProperty("extCollectUrl", c.base + "api/analytics/vehicle-status");
        data.addProperty("logCollectSwitch", Store.num(s, "logCollectSwitch"));
        data.addProperty("logCollectUrl", c.base + "api/analytics/log");
        data.addProperty("uploadStrategyUrl", c.base + "api/analytics/strategy");
        data.addProperty("env", Store.num(s, "env"));
        return data;
    }

    /**
     * The model of a vehicle by VIN. The SDK reads it from data.resData, AES-encrypted under a key the SDK keeps
     * hidden (CryptoHelper), so this stand-in cannot seal it: a known VIN gets code 0 without data (the SDK then
     * leaves its model cache as it is), an unknown one 100001.
     */
    private String vehicleModelOf(CloudServer.Call c) {
        String error = checkHeaders(c);
        if (error != null) {
            return error;
        }
        JsonObject vehicle = store.find("vehicles", "vin", c.param("vin"));
        return vehicle == null ? CloudServer.dk(100001, "unknown vin", null) : CloudServer.dk(0, "success", null);
    }

    /**
     * What the back-end provisions into a car's key module (the car stand-in asks for it): its VIN, RTC key and
     * every key issued for it with the key material and its state (expiry applied). Body {ecuId}.
     */
    private String carKeys(CloudServer.Call c) {
        JsonObject vehicle = c.json == null ? null : store.find("vehicles", "ecuId", c.param("ecuId"));
        if (vehicle == null) {
            return CloudServer.dk(100001, "unknown ecuId", null);
        }
        JsonArray keys = new JsonArray();
        for (JsonElement e : store.list("keys")) {
            JsonObject k = e.getAsJsonObject();
            if (Store.str(k, "ecuId").equals(Store.str(vehicle, "ecuId"))) {
                JsonObject key = new JsonObject();
                key.addProperty("keyInfoId", Store.str(k, "keyInfoId"));
                key.addProperty("keyMaterial", Store.str(k, "keyMaterial"));
                key.addProperty("state", keyState(k));
                keys.add(key);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("ecuId", Store.str(vehicle, "ecuId"));
        data.addProperty("vin", Store.str(vehicle, "vin"));
        data.addProperty("rtcKey", Store.str(vehicle, "rtcKey"));
        data.add("keys", keys);
        return CloudServer.dk(0, "success", data);
    }

    // ---- encrypted requests -----------------------------------------------------------------------

    /** A key of the same phone named by keyInfoId (the session's own key when none is named). */
    private JsonObject namedKey(JsonObject session, JsonObject request) {
        String id = Store.str(request, "keyInfoId");
        JsonObject key = id.isEmpty() ? session : store.find("keys", "keyInfoId", id);
        if (key == null || !Store.str(key, "deviceId").equalsIgnoreCase(Store.str(session, "deviceId"))) {
            return null;
        }
        return key;
    }

    private String keyState(CloudServer.Call c, JsonObject session, JsonObject request) {
        JsonObject key = namedKey(session, request);
        if (key == null) {
            return CloudServer.dk(220207, "key not exist", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("keyState", keyState(key));
        return CloudServer.dk(0, "success", data);
    }

    private String needToDelete(CloudServer.Call c, JsonObject session, JsonObject request) {
        JsonObject key = namedKey(session, request);
        if (key == null) {
            return CloudServer.dk(220207, "key not exist", null);
        }
        JsonArray ids = new JsonArray();
        for (JsonElement e : store.list("keys")) {
            JsonObject k = e.getAsJsonObject();
            if (Store.str(k, "ecuId").equals(Store.str(key, "ecuId"))
                    && Store.str(k, "deviceId").equalsIgnoreCase(Store.str(key, "deviceId"))
                    && (keyState(k) == 4 || keyState(k) == 3)) {
                ids.add(Store.str(k, "keyInfoId"));
            }
        }
        JsonObject data = new JsonObject();
        data.add("keyInfoIds", ids);
        return CloudServer.dk(0, "success", data);
    }

    private String rtcTime(CloudServer.Call c, JsonObject session, JsonObject request) {
        JsonObject vehicle = store.find("vehicles", "ecuId", Store.str(session, "ecuId"));
        if (vehicle == null || Store.str(request, "vehicleData").isEmpty()) {
            return CloudServer.dk(100001, "invalid parameter", null);
        }
        long seconds = System.currentTimeMillis() / 1000;
        byte[] secs = {(byte) (seconds >>> 24), (byte) (seconds >>> 16), (byte) (seconds >>> 8), (byte) seconds};
        byte[] mac = Crypto.hmac(Crypto.unhex(Store.str(vehicle, "rtcKey")), secs,
                Crypto.utf8(Store.str(request, "vehicleData")), Crypto.utf8(Store.str(request, "randomStr")));
        byte[] blob = new byte[20];
        System.arraycopy(secs, 0, blob, 0, 4);
        System.arraycopy(mac, 0, blob, 4, 16);
        JsonObject data = new JsonObject();
        data.addProperty("rtcTime", Crypto.b64(blob));
        return CloudServer.dk(0, "success", data);
    }

    private String getVersion(CloudServer.Call c, JsonObject session, JsonObject request) {
        JsonObject key = namedKey(session, request);
        if (key == null) {
            return CloudServer.dk(220207, "key not exist", null);
        }
        JsonObject data = key.has("versions") ? key.getAsJsonObject("versions").deepCopy() : new JsonObject();
        data.addProperty("cloudVer", Store.str(store.object("strategy"), "cloudVersion"));
        return CloudServer.dk(0, "success", data);
    }

    private String setVersion(CloudServer.Call c, JsonObject session, JsonObject request) {
        JsonObject key = namedKey(session, request);
        if (key == null) {
            return CloudServer.dk(220207, "key not exist", null);
        }
        JsonObject versions = request.deepCopy();
        versions.remove("keyInfoId");
        key.add("versions", versions);
        return CloudServer.dk(0, "success", null);
    }

    private String getPersonal(CloudServer.Call c, JsonObject session, JsonObject request) {
        JsonObject key = namedKey(session, request);
        if (key == null) {
            return CloudServer.dk(220207, "key not exist", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("personalSetting", Store.str(key, "personalSetting"));
        return CloudServer.dk(0, "success", data);
    }

    private String setPersonal(CloudServer.Call c, JsonObject session, JsonObject request) {
        JsonObject key = namedKey(session, request);
        if (key == null) {
            return CloudServer.dk(220207, "key not exist", null);
        }
        key.addProperty("personalSetting", Store.str(request, "personalSetting"));
        return CloudServer.dk(0, "success", null);
    }

    private String calibration(CloudServer.Call c, JsonObject session, JsonObject request) {
        JsonObject vehicle = store.find("vehicles", "ecuId", Store.str(session, "ecuId"));
        JsonObject model = vehicle == null ? null : store.find("models", "vehicleModelId", Store.str(vehicle, "vehicleModelId"));
        String value = vehicle != null && vehicle.has("calibration") ? Store.str(vehicle, "calibration") : Store.str(model, "calibration");
        if (value.isEmpty()) {
            return CloudServer.dk(100001, "no calibration data for this vehicle", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("calibrationValue", value);
        return CloudServer.dk(0, "success", data);
    }

    private String vehicleModel(CloudServer.Call c, JsonObject session, JsonObject request) {
        JsonObject vehicle = store.find("vehicles", "ecuId", Store.str(session, "ecuId"));
        if (vehicle == null) {
            return CloudServer.dk(100001, "invalid parameter", null);
        }
        JsonObject model = new JsonObject();
        model.addProperty("vmiNo", Store.str(request, "vmiNo"));
        model.addProperty("partNum", Store.str(request, "partNum"));
        vehicle.add("vehicleModel", model);
        return CloudServer.dk(0, "success", null);
    }

    /** INSTALLINMOBILE -> 2, DEACTIVEINMOBILE -> 5, INSTALLINVEHICLE marks it, DEACTIVEINVEHICLE -> 7. */
    private String stateNotification(CloudServer.Call c, JsonObject session, JsonObject request) {
        String operation = Store.str(request, "operationType");
        JsonArray ids = request.has("keyInfoIds") && request.get("keyInfoIds").isJsonArray()
                ? request.getAsJsonArray("keyInfoIds") : new JsonArray();
        int changed = 0;
        for (JsonElement id : ids) {
            JsonObject key = store.find("keys", "keyInfoId", id.getAsString());
            if (key == null || !Store.str(key, "deviceId").equalsIgnoreCase(Store.str(session, "deviceId"))) {
                continue;
            }
            switch (operation) {
                case "INSTALLINMOBILE":
                    if (keyState(key) == 0) {
                        key.addProperty("state", 2);
                    }
                    break;
                case "INSTALLINVEHICLE":
                    key.addProperty("installedInVehicle", true);
                    break;
                case "DEACTIVEINVEHICLE":
                    key.addProperty("state", 7);
                    break;
                case "DEACTIVEINMOBILE":
                    key.addProperty("state", 5);
                    break;
                default:
                    return CloudServer.dk(100001, "unknown operationType", null);
            }
            changed++;
        }
        JsonObject note = request.deepCopy();
        note.addProperty("at", System.currentTimeMillis());
        note.addProperty("deviceId", Store.str(session, "deviceId"));
        store.list("stateNotifications").add(note);
        return changed == 0 ? CloudServer.dk(220207, "key not exist", null) : CloudServer.dk(0, "success", null);
    }

    // ---- OTA ----------------------------------------------------------------------------------------

    /** The newest package of the vehicle's model; its firmware blob is generated on first use. */
    JsonObject latestPackage(JsonObject vehicle) {
        JsonObject best = null;
        for (JsonElement e : store.list("otaPackages")) {
            JsonObject p = e.getAsJsonObject();
            if (Store.str(p, "vehicleModelId").equals(Store.str(vehicle, "vehicleModelId"))
                    && (best == null || compareVersions(Store.str(p, "version"), Store.str(best, "version")) > 0)) {
                best = p;
            }
        }
        if (best != null) {
            for (JsonElement e : best.getAsJsonArray("bodies")) {
                JsonObject body = e.getAsJsonObject();
                if (Store.str(body, "data").isEmpty()) {
                    byte[] firmware = Crypto.random((int) (Store.num(body, "size") > 0 ? Store.num(body, "size") : 512));
                    body.addProperty("data", Crypto.hex(firmware));
                    body.addProperty("sign", Crypto.hex(Crypto.hmac(Crypto.unhex(store.secret()), firmware)));
                }
            }
        }
        return best;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private JsonObject otaVehicle(JsonObject session, JsonObject request) {
        String ecu = Store.str(request, "vehicleId").isEmpty() ? Store.str(session, "ecuId") : Store.str(request, "vehicleId");
        return ecu.equals(Store.str(session, "ecuId")) ? store.find("vehicles", "ecuId", ecu) : null;
    }

    private String otaVersion(CloudServer.Call c, JsonObject session, JsonObject request) {
        JsonObject vehicle = otaVehicle(session, request);
        if (vehicle == null) {
            return CloudServer.dk(100001, "invalid parameter", null);
        }
        JsonObject latest = latestPackage(vehicle);
        String current = Store.str(vehicle, "firmwareVersion");
        JsonObject data = new JsonObject();
        data.addProperty("currentVersionNo", current);
        data.addProperty("currentVersionDesc", Store.str(vehicle, "firmwareDesc"));
        data.addProperty("currentDeployTime", Store.str(vehicle, "firmwareDeployTime"));
        data.addProperty("latestVersionNo", latest == null ? current : Store.str(latest, "version"));
        data.addProperty("latestVersionDesc", latest == null ? "" : Store.str(latest, "desc"));
        data.addProperty("latestDeployTime", latest == null ? "" : Store.str(latest, "deployTime"));
        data.addProperty("updateFlag", latest != null && compareVersions(Store.str(latest, "version"), current) > 0 ? "1" : "0");
        return CloudServer.dk(0, "success", data);
    }

    private String otaPackage(CloudServer.Call c, JsonObject session, JsonObject request) {
        JsonObject vehicle = otaVehicle(session, request);
        if (vehicle == null) {
            return CloudServer.dk(100001, "invalid parameter", null);
        }
        // ecuIdSignValue = hex HMAC-SHA256(key: keyInfoId, data: vehicleId), both as UTF-8 (OtaRequestBusiness)
        JsonObject key = namedKey(session, request);
        String expected = key == null ? "" : Crypto.hex(Crypto.hmac(Crypto.utf8(Store.str(request, "keyInfoId")),
                Crypto.utf8(Store.str(vehicle, "ecuId"))));
        if (key == null || !Store.str(key, "ecuId").equals(Store.str(vehicle, "ecuId"))
                || !expected.equalsIgnoreCase(Store.str(request, "ecuIdSignValue"))) {
            return CloudServer.dk(100003, "invalid ecuIdSignValue", null);
        }
        JsonObject latest = latestPackage(vehicle);
        if (latest == null || compareVersions(Store.str(latest, "version"), Store.str(vehicle, "firmwareVersion")) <= 0) {
            return CloudServer.dk(100001, "no upgrade for this vehicle", null);
        }
        JsonObject task = new JsonObject();
        String taskNo = "T" + System.currentTimeMillis() + Crypto.hex(Crypto.random(2));
        task.addProperty("taskNo", taskNo);
        task.addProperty("sn", Store.str(vehicle, "sn"));
        task.addProperty("ecuId", Store.str(vehicle, "ecuId"));
        task.addProperty("version", Store.str(latest, "version"));
        task.addProperty("createdAt", System.currentTimeMillis());
        task.addProperty("state", "pending");
        task.add("results", new JsonArray());
        store.list("otaTasks").add(task);
        JsonArray bodies = new JsonArray();
        for (JsonElement e : latest.getAsJsonArray("bodies")) {
            JsonObject b = e.getAsJsonObject();
            JsonObject body = new JsonObject();
            body.addProperty("type", Store.str(b, "type"));
            body.addProperty("version", Store.str(b, "version").isEmpty() ? Store.str(latest, "version") : Store.str(b, "version"));
            body.addProperty("address", Store.str(b, "address"));
            body.addProperty("data", Store.str(b, "data"));
            body.addProperty("sign", Store.str(b, "sign"));
            bodies.add(body);
        }
        JsonObject update = new JsonObject();
        update.addProperty("header", bodies.size());
        update.add("body", bodies);
        JsonObject data = new JsonObject();
        data.addProperty("forcedUpdateFlag", Store.str(latest, "forced").isEmpty() ? "0" : Store.str(latest, "forced"));
        data.addProperty("taskNo", taskNo);
        data.add("updateData", update);
        return CloudServer.dk(0, "success", data);
    }

    /** "0000" for every part of the package makes it the vehicle's firmware; any other code fails the task. */
    private String otaResult(CloudServer.Call c, JsonObject session, JsonObject request) {
        JsonObject task = store.find("otaTasks", "taskNo", Store.str(request, "taskNo"));
        if (task == null || !Store.str(task, "ecuId").equals(Store.str(session, "ecuId"))) {
            return CloudServer.dk(100001, "unknown task", null);
        }
        JsonObject result = new JsonObject();
        result.addProperty("type", Store.str(request, "type"));
        result.addProperty("result", Store.str(request, "taskUpgradeResult"));
        result.addProperty("time", Store.str(request, "taskUpgradeTime"));
        task.getAsJsonArray("results").add(result);
        JsonObject vehicle = store.find("vehicles", "ecuId", Store.str(task, "ecuId"));
        if (!"0000".equals(Store.str(request, "taskUpgradeResult"))) {
            task.addProperty("state", "failed");
            return CloudServer.dk(0, "success", null);
        }
        JsonObject latest = latestPackage(vehicle);
        boolean all = latest != null;
        for (JsonElement e : latest == null ? new JsonArray() : latest.getAsJsonArray("bodies")) {
            boolean done = false;
            for (JsonElement r : task.getAsJsonArray("results")) {
                // the phone flashes one of the two MCU banks (MCUA / MCUB), either completes the MCU part
                String done1 = Store.str(r.getAsJsonObject(), "type").replaceAll("^MCU[AB]$", "MCU");
                done |= done1.equals(Store.str(e.getAsJsonObject(), "type").replaceAll("^MCU[AB]$", "MCU"))
                        && "0000".equals(Store.str(r.getAsJsonObject(), "result"));
            }
            all &= done;
        }
        if (all && !"failed".equals(Store.str(task, "state"))) {
            task.addProperty("state", "done");
            vehicle.addProperty("firmwareVersion", Store.str(task, "version"));
            JsonObject modules = vehicle.has("moduleVersions") ? vehicle.getAsJsonObject("moduleVersions") : new JsonObject();
            for (JsonElement e : latest.getAsJsonArray("bodies")) {
                String type = Store.str(e.getAsJsonObject(), "type").replaceAll("^MCU[AB]$", "MCU");
                modules.addProperty(type, Store.str(e.getAsJsonObject(), "version"));
            }
            vehicle.add("moduleVersions", modules);
            vehicle.addProperty("firmwareDesc", Store.str(latest, "desc"));
            vehicle.addProperty("firmwareDeployTime", Store.str(latest, "deployTime"));
        }
        return CloudServer.dk(0, "success", null);
    }
}

package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.time.Instant;
import java.util.Arrays;

/**
 * Stand-in for the app server behind the JS bridge's CommonService and token refresh, the key and
 * nokeeu SDKs' Cloud classes (same host, "X-Nokey-*" headers) and the analytics collector. Accounts,
 * sessions, vehicles, roles (key rights), trust keys, remote commands and vehicle state, with the
 * state pushed to the MQTT broker named in the login answer. Envelope {code, message, msg, data};
 * 10002020 = access token invalid (the client refreshes), 10002030 = logged in on another device.
 * Paths under "_admin/" serve the other stand-ins, the start script and call files.
 */
final class AppService {
    static final int INVALID_TOKEN = 10002020;
    static final int OTHER_DEVICE = 10002030;
    static final int NOT_LOGGED_IN = 10002010;
    static final int BAD_PARAMETER = 3000;
    static final int NO_RIGHT = 10003001;
    static final int NOT_FOUND = 10003004;
    static final int BAD_SIGNATURE = 10002050;

    private final Store store;
    private final int mqttPort;

    AppService(Store store, int mqttPort) {
        this.store = store;
        this.mqttPort = mqttPort;
    }

    interface Authed {
        String handle(CloudServer.Call call, JsonObject session, JsonObject user) throws Exception;
    }

    void register(CloudServer server) {
        server.route("authorize/v1/token/auto/login", this::login);
        server.route("user/a/v1/refreshToken/", this::refresh);
        server.route("internal/register/user", this::registerUser);
        server.route("user/a/v2/sms/captcha/send", this::captcha);
        server.route("user/a/v2/logout", c -> authed(c, this::logout));
        server.route("key/a/v1/user/logout", c -> authed(c, this::logout));
        server.route("key/a/v1/user/login", c -> authed(c, (call, s, u) -> CloudServer.app(0, "success", null)));
        server.route("user/a/v1/shengTaiClientToken", c -> authed(c, this::clientToken));
        server.route("user/a/v1/feedback", c -> authed(c, this::feedback));
        server.route("vehicle/a/v7/list", c -> authed(c, this::vehicleList));
        server.route("vehicle/role/list", c -> authed(c, this::roleList));
        server.route("vehicle/a/v2/detail", c -> authed(c, this::detail));
        server.route("vehicle/a/v1/checkBindingQRCode", c -> authed(c, this::checkQr));
        server.route("vehicle/a/v1/bind", c -> authed(c, this::bind));
        server.route("vehicle/a/v3/bind", c -> authed(c, this::bind));
        server.route("vehicle/role/bind/pin", c -> authed(c, this::bind));
        server.route("vehicle/role/bind/sn", c -> authed(c, this::bind));
        server.route("vehicle/a/v2/unbind", c -> authed(c, this::unbind));
        server.route("vehicle/a/v1/hide", c -> authed(c, this::hide));
        server.route("vehicle/a/v1/setCurrentVehicle", c -> authed(c, this::setCurrent));
        server.route("vehicle/a/v1/update", c -> authed(c, this::rename));
        server.route("vehicle/a/v1/role/share", c -> authed(c, this::share));
        server.route("vehicle/a/v1/revokeVehicleKey", c -> authed(c, this::revoke));
        server.route("vehicle/a/v2/key/revoke/apply", c -> authed(c, this::revoke));
        server.route("vehicle/a/v2/key/revoke/report", c -> authed(c, this::revokeReport));
        server.route("vehicle/a/v1/role/hide", c -> authed(c, this::hideRole));
        server.route("vehicle/a/v1/roles", c -> authed(c, this::roles));
        server.route("vehicle/a/v1/setVehicleConfig", c -> authed(c, this::setConfig));
        server.route("vehicle/a/v1/saveVehicleConfig", c -> authed(c, this::setConfig));
        server.route("key/a/v1/key/download", c -> authed(c, this::trustKey));
        server.route("key/a/v1/vehicle/stateData", c -> authed(c, this::stateData));
        server.route("key/a/v1/vehicle/onlineStatus", c -> authed(c, this::onlineStatus));
        server.route("key/a/v1/vehicle/remoteCmd", c -> authed(c, this::remoteCommand));
        server.route("mpaas/a/v1/vehicle/stateDataAck", c -> authed(c, this::ack));
        server.route("key/a/v1/vehicle/stateSerialNumberConfirm", c -> authed(c, this::ack));
        server.route("key/a/v1/rtc/search", c -> authed(c, this::rtc));
        server.route("key/a/v2/rtc/search", c -> authed(c, this::rtc));
        server.route("vehicle/a/v2/models", c -> authed(c, this::models));
        server.route("vehicle/a/v3/models", c -> authed(c, this::liteModels));
        server.route("vehicle/a/v1/changeVehicleModel", c -> authed(c, this::changeModel));
        server.route("vehicle/a/v1/transfer", c -> authed(c, this::transfer));
        server.route("vehicle/a/v1/isSamePowerOfVehicle", c -> authed(c, this::samePower));
        server.route("vehicle/a/v1/queryHomePageSwitch", c -> authed(c, this::homePageSwitch));
        server.route("ecology/a/v1/ecology/queryRemainMileage", c -> authed(c, this::remainMileage));
        server.route("key/a/v1/vehicle/restart", c -> authed(c, this::restart));
        server.route("key/a/v1/signal/uploadReport", c -> authed(c, this::signalReport));
        server.route("ota/a/v1/plan/detail", c -> authed(c, this::otaPlan));
        server.route("ota/a/v1/schedule", c -> authed(c, this::otaSchedule));
        server.route("ota/a/v1/cancelSchedule", c -> authed(c, this::otaSchedule));
        server.route("business_operation", this::operation);
        server.route("analytics/collect", this::event);
        server.route("analytics/vehicle-status", this::event);
        server.route("analytics/log", this::event);
        server.route("_admin/dkToken", this::issueDkToken);
        server.route("_admin/vehicle/report", this::vehicleReport);
        server.route("_admin/state", c -> CloudServer.GSON.toJson(store.root));
        server.fallback(c -> authed(c, this::h5Call));
    }

    // ---- sessions --------------------------------------------------------------------------------

    /** The caller's session: by X-Nokey-AccessToken, else by X-Nokey-UserId + X-Nokey-Ticket. */
    private String authed(CloudServer.Call c, Authed handler) throws Exception {
        if (c.json == null) {
            return CloudServer.app(BAD_PARAMETER, "body is not a JSON object", null);
        }
        String token = c.header("X-Nokey-AccessToken");
        JsonObject session = token.isEmpty() ? null : store.find("sessions", "accessToken", token);
        if (session == null && token.isEmpty() && !c.header("X-Nokey-Ticket").isEmpty()) {
            session = store.find("sessions", "userTicket", c.header("X-Nokey-Ticket"));
            if (session != null && !Store.str(session, "userId").equals(c.header("X-Nokey-UserId"))) {
                session = null;
            }
        }
        if (session == null) {
            return CloudServer.app(token.isEmpty() ? NOT_LOGGED_IN : INVALID_TOKEN, "not logged in", null);
        }
        switch (Store.str(session, "state")) {
            case "replaced":
                return CloudServer.app(OTHER_DEVICE, "logged in on another device", null);
            case "active":
                break;
            default:
                return CloudServer.app(INVALID_TOKEN, "access token invalid", null);
        }
        if (!token.isEmpty() && Store.num(session, "accessExpiresAt") < System.currentTimeMillis()) {
            return CloudServer.app(INVALID_TOKEN, "access token expired", null);
        }
        if (!c.header("X-Nokey-Signature").isEmpty() && !signatureValid(c, session)) {
            return CloudServer.app(BAD_SIGNATURE, "signature invalid", null);
        }
        return handler.handle(c, session, store.find("users", "userId", Store.str(session, "userId")));
    }

    /**
     * X-Nokey-Signature = Base64(HMAC-SHA256(signKey, "k=v&..." of the body's top-level members
     * sorted by name, objects and arrays as "", plus nonce and timestamp from the headers)). The
     * signKey of the login answer is taken Base64-decoded, or else as its UTF-8 bytes. Off when
     * strategy.checkSignature is false.
     */
    private boolean signatureValid(CloudServer.Call c, JsonObject session) {
        if (store.object("strategy").has("checkSignature") && !store.object("strategy").get("checkSignature").getAsBoolean()) {
            return true;
        }
        java.util.TreeMap<String, String> map = new java.util.TreeMap<>();
        for (String name : c.json.keySet()) {
            JsonElement e = c.json.get(name);
            map.put(name, e.isJsonPrimitive() ? e.getAsString() : e.isJsonNull() ? "null" : "");
        }
        map.put("nonce", c.header("X-Nokey-Nonce"));
        map.put("timestamp", c.header("X-Nokey-Timestamp"));
        StringBuilder text = new StringBuilder();
        map.forEach((k, v) -> text.append(text.length() == 0 ? "" : "&").append(k).append('=').append(v));
        String signKey = Store.str(session, "signKey");
        String given = c.header("X-Nokey-Signature");
        if (given.equals(Crypto.b64(Crypto.hmac(Crypto.utf8(signKey), Crypto.utf8(text.toString()))))) {
            return true;
        }
        try {
            if (given.equals(Crypto.b64(Crypto.hmac(Crypto.unb64(signKey), Crypto.utf8(text.toString()))))) {
                return true;
            }
        } catch (IllegalArgumentException ignored) {
            // not Base64: only the UTF-8 form applies
        }
        System.out.println("[cloud] signature mismatch over: " + text);
        return false;
    }

    private String login(CloudServer.Call c) {
        if (c.json == null) {
            return CloudServer.app(BAD_PARAMETER, "body is not a JSON object", null);
        }
        if (store.find("apps", "appId", c.param("appId")) == null) {
            return CloudServer.app(100004, "invalid appId", null);
        }
        JsonObject user = store.find("users", "selfUserId", c.param("selfUserId"));
        if (user == null || !Store.str(user, "clientToken").equals(c.param("clientToken"))
                || !Store.str(user, "checkCode").equals(c.param("checkCode"))
                || !Store.str(user, "clientSign").equals(c.param("clientSign"))) {
            return CloudServer.app(10002001, "login refused: client token, check code or sign wrong", null);
        }
        JsonObject session = newSession(user, c.header("X-Nokey-DeviceId"));
        JsonObject data = new JsonObject();
        for (String f : new String[]{"userId", "userTicket", "accessToken", "refreshToken", "signKey"}) {
            data.addProperty(f, Store.str(session, f));
        }
        data.addProperty("aliIotClientId", Store.str(session, "mqttClientId"));
        data.addProperty("aliIotUsername", Store.str(session, "mqttUsername"));
        data.addProperty("aliIotPassword", Store.str(session, "mqttPassword"));
        data.addProperty("aliIotTopic", Store.str(session, "mqttTopic"));
        JsonArray addresses = new JsonArray();
        JsonObject address = new JsonObject();
        address.addProperty("address", "127.0.0.1");
        address.addProperty("port", String.valueOf(mqttPort));
        addresses.add(address);
        data.add("aliIotAddressList", addresses);
        return CloudServer.app(0, "success", data);
    }

    /** A new session; the user's sessions on other devices are replaced (forced logout there). */
    private JsonObject newSession(JsonObject user, String deviceId) {
        String userId = Store.str(user, "userId");
        for (JsonElement e : store.list("sessions")) {
            JsonObject s = e.getAsJsonObject();
            if (Store.str(s, "userId").equals(userId) && "active".equals(Store.str(s, "state"))) {
                s.addProperty("state", deviceId.equals(Store.str(s, "deviceId")) ? "loggedOut" : "replaced");
            }
        }
        JsonObject s = new JsonObject();
        s.addProperty("userId", userId);
        s.addProperty("deviceId", deviceId);
        s.addProperty("userTicket", "tk" + Crypto.hex(Crypto.random(12)).toLowerCase());
        s.addProperty("signKey", Crypto.b64(Crypto.random(32)));
        s.addProperty("mqttClientId", "app-" + userId + "-" + Crypto.hex(Crypto.random(3)).toLowerCase());
        s.addProperty("mqttUsername", userId);
        s.addProperty("mqttPassword", Crypto.hex(Crypto.random(8)).toLowerCase());
        s.addProperty("mqttTopic", "vehicle/" + userId + "/state");
        s.addProperty("createdAt", System.currentTimeMillis());
        s.addProperty("state", "active");
        renewTokens(s);
        store.list("sessions").add(s);
        return s;
    }

    private void renewTokens(JsonObject s) {
        long ttl = Store.num(store.object("strategy"), "appTokenTtlSeconds");
        s.addProperty("accessToken", "acc" + Crypto.hex(Crypto.random(16)).toLowerCase());
        s.addProperty("refreshToken", "ref" + Crypto.hex(Crypto.random(16)).toLowerCase());
        s.addProperty("accessExpiresAt", System.currentTimeMillis() + (ttl > 0 ? ttl : 7200) * 1000);
    }

    /** POST user/a/v1/refreshToken/{refreshToken}: new token pair for an active session. */
    private String refresh(CloudServer.Call c) {
        String rt = c.path.substring(c.path.lastIndexOf('/') + 1);
        JsonObject session = store.find("sessions", "refreshToken", rt);
        if (session == null || !"active".equals(Store.str(session, "state"))) {
            return CloudServer.app(session != null && "replaced".equals(Store.str(session, "state")) ? OTHER_DEVICE
                    : INVALID_TOKEN, "refresh token invalid", null);
        }
        renewTokens(session);
        JsonObject data = new JsonObject();
        data.addProperty("accessToken", Store.str(session, "accessToken"));
        data.addProperty("refreshToken", Store.str(session, "refreshToken"));
        return CloudServer.app(0, "success", data);
    }

    private String logout(CloudServer.Call c, JsonObject session, JsonObject user) {
        session.addProperty("state", "loggedOut");
        session.addProperty("loggedOutAt", System.currentTimeMillis());
        if (!c.param("mpaasDeviceToken").isEmpty()) {
            session.addProperty("mpaasDeviceToken", c.param("mpaasDeviceToken"));
        }
        return CloudServer.app(0, "success", null);
    }

    /** Credentials of the H5 auto-login: checkCode and clientSign are new on every call. */
    private String clientToken(CloudServer.Call c, JsonObject session, JsonObject user) {
        user.addProperty("checkCode", Crypto.hex(Crypto.random(4)).toLowerCase());
        user.addProperty("clientSign", Crypto.b64(Crypto.hmac(Crypto.unhex(store.secret()),
                Crypto.utf8(Store.str(user, "clientToken") + "|" + Store.str(user, "checkCode")))));
        JsonObject data = new JsonObject();
        data.addProperty("checkCode", Store.str(user, "checkCode"));
        data.addProperty("clientSign", Store.str(user, "clientSign"));
        data.addProperty("clientToken", Store.str(user, "clientToken"));
        data.addProperty("userId", Store.str(user, "selfUserId"));
        return CloudServer.app(0, "success", data);
    }

    /**
     * internal/register/user of the SDKs' Cloud: {appId, userId, userNickName, userPassword} (or a
     * mobile): a new user, or the same user again with the same password; answers a new ticket.
     */
    private String registerUser(CloudServer.Call c) {
        String mobile = c.param("mobile").isEmpty() ? c.param("mobileNo") : c.param("mobile");
        if (c.json == null || (mobile.isEmpty() && c.param("userId").isEmpty())) {
            return CloudServer.app(BAD_PARAMETER, "userId or mobile missing", null);
        }
        if (!c.param("appId").isEmpty() && store.find("apps", "appId", c.param("appId")) == null) {
            return CloudServer.app(100004, "invalid appId", null);
        }
        JsonObject user = c.param("userId").isEmpty() ? store.find("users", "mobile", mobile) : store.find("users", "userId", c.param("userId"));
        String password = Crypto.hex(Crypto.sha256(Crypto.utf8(c.param("userPassword"))));
        if (user != null && user.has("passwordHash") && !Store.str(user, "passwordHash").equals(password)) {
            return CloudServer.app(10002001, "wrong password", null);
        }
        if (user == null) {
            user = new JsonObject();
            user.addProperty("userId", c.param("userId").isEmpty() ? "u" + Crypto.hex(Crypto.random(6)).toLowerCase() : c.param("userId"));
            user.addProperty("mobile", mobile);
            user.addProperty("selfUserId", "self-" + Store.str(user, "userId"));
            user.addProperty("clientToken", "ct" + Crypto.hex(Crypto.random(12)).toLowerCase());
            user.addProperty("checkCode", Crypto.hex(Crypto.random(4)).toLowerCase());
            user.addProperty("clientSign", Crypto.b64(Crypto.random(16)));
            user.addProperty("nickName", c.param("userNickName").isEmpty() ? mobile : c.param("userNickName"));
            user.addProperty("passwordHash", password);
            store.list("users").add(user);
        }
        JsonObject session = newSession(user, c.header("X-Nokey-DeviceId"));
        JsonObject data = new JsonObject();
        data.addProperty("userId", Store.str(user, "userId"));
        data.addProperty("userNickName", Store.str(user, "nickName"));
        data.addProperty("isFreeze", Store.num(user, "isFreeze"));
        data.addProperty("userTicket", Store.str(session, "userTicket"));
        return CloudServer.app(0, "success", data);
    }

    private String captcha(CloudServer.Call c) {
        if (c.json == null || c.param("mobile").isEmpty()) {
            return CloudServer.app(BAD_PARAMETER, "mobile missing", null);
        }
        JsonObject sms = new JsonObject();
        sms.addProperty("mobile", c.param("mobile"));
        sms.addProperty("captchaType", c.param("captchaType"));
        sms.addProperty("code", String.format("%06d", (Crypto.random(3)[0] & 0xff) * 3907 % 1000000));
        sms.addProperty("at", System.currentTimeMillis());
        store.list("sms").add(sms);
        return CloudServer.app(0, "success", null);
    }

    private String feedback(CloudServer.Call c, JsonObject session, JsonObject user) {
        JsonObject f = new JsonObject();
        f.addProperty("userId", Store.str(user, "userId"));
        f.addProperty("at", System.currentTimeMillis());
        f.add("body", c.json);
        store.list("feedback").add(f);
        return CloudServer.app(0, "success", null);
    }

    private String event(CloudServer.Call c) {
        JsonObject e = new JsonObject();
        e.addProperty("at", System.currentTimeMillis());
        e.addProperty("path", c.path);
        JsonObject headers = new JsonObject();
        c.headers.forEach(headers::addProperty);
        e.add("headers", headers);
        e.addProperty("body", c.body);
        // a JSON upload is kept as JSON too; its records counted (an array, or the "events"/"records"/"data" array)
        JsonElement json = null;
        try {
            json = com.google.gson.JsonParser.parseString(c.body);
        } catch (RuntimeException notJson) {
            // kept as text
        }
        int records = 0;
        if (json != null && (json.isJsonArray() || json.isJsonObject())) {
            e.add("json", json);
            JsonElement list = json.isJsonArray() ? json : null;
            for (String name : new String[] {"events", "records", "data"}) {
                if (list == null && json.isJsonObject() && json.getAsJsonObject().has(name)) {
                    list = json.getAsJsonObject().get(name);
                }
            }
            records = list != null && list.isJsonArray() ? list.getAsJsonArray().size() : 1;
        } else if (!c.body.isEmpty()) {
            records = 1;
        }
        e.addProperty("records", records);
        store.list("events").add(e);
        JsonObject data = new JsonObject();
        data.addProperty("received", records);
        return CloudServer.dk(0, "success", data);
    }

    /** commonH5Network and any other path: kept, and answered as unknown. */
    private String h5Call(CloudServer.Call c, JsonObject session, JsonObject user) {
        JsonObject e = new JsonObject();
        e.addProperty("at", System.currentTimeMillis());
        e.addProperty("userId", Store.str(user, "userId"));
        e.addProperty("path", c.path);
        e.add("body", c.json);
        store.list("h5Calls").add(e);
        return CloudServer.app(NOT_FOUND, "no such service: " + c.path, null);
    }

    // ---- vehicles and roles -------------------------------------------------------------------

    /** The user's role on the vehicle that is in force (status 1 = active, within its dates). */
    static JsonObject activeRole(Store store, String sn, String userId) {
        long now = System.currentTimeMillis();
        for (JsonElement e : store.list("roles")) {
            JsonObject r = e.getAsJsonObject();
            if (Store.str(r, "sn").equals(sn) && Store.str(r, "userId").equals(userId) && Store.num(r, "status") == 1
                    && Store.num(r, "isFreeze") == 0 && Store.num(r, "startTime") <= now
                    && (Store.num(r, "endTime") == 0 || Store.num(r, "endTime") > now)) {
                return r;
            }
        }
        return null;
    }

    /** The vehicle named by "sn" (or, in the SDKs' Cloud requests, "vin"). */
    private JsonObject vehicleFor(CloudServer.Call c) {
        JsonObject v = store.find("vehicles", "sn", c.param("sn"));
        return v != null ? v : store.find("vehicles", "vin", c.param("vin"));
    }

    private JsonObject listItem(JsonObject v, JsonObject r) {
        JsonObject model = store.find("models", "vehicleModelId", Store.str(v, "vehicleModelId"));
        JsonObject o = new JsonObject();
        o.addProperty("sn", Store.str(v, "sn"));
        o.addProperty("vin", Store.str(v, "vin"));
        o.addProperty("roleId", Store.str(r, "roleId"));
        o.addProperty("vehicleName", Store.str(v, "vehicleName"));
        o.addProperty("userId", Store.str(r, "userId"));
        o.addProperty("vehicleModelName", Store.str(model, "vehicleModelName"));
        o.addProperty("vehicleModelId", Store.str(v, "vehicleModelId"));
        o.addProperty("vehicleModelIcon", Store.str(model, "vehicleModelIcon"));
        o.addProperty("vehicleBrandCode", Store.str(model, "vehicleBrandCode"));
        o.addProperty("vehicleBrandIcon", Store.str(model, "vehicleBrandIcon"));
        JsonObject latest = new DkService(store).latestPackage(v);
        o.addProperty("needUpdateFirmware", latest != null
                && DkService.compareVersions(Store.str(latest, "version"), Store.str(v, "firmwareVersion")) > 0);
        o.addProperty("keyStatus", Store.num(r, "status"));
        o.addProperty("isOwner", Store.num(r, "isOwner"));
        o.addProperty("isFreeze", Store.num(r, "isFreeze"));
        o.addProperty("selected", Store.str(r, "roleId").equals(Store.str(currentSession(Store.str(r, "userId")), "currentRoleId")));
        return o;
    }

    private JsonObject currentSession(String userId) {
        for (JsonElement e : store.list("sessions")) {
            JsonObject s = e.getAsJsonObject();
            if (Store.str(s, "userId").equals(userId) && "active".equals(Store.str(s, "state"))) {
                return s;
            }
        }
        return null;
    }

    private String vehicleList(CloudServer.Call c, JsonObject session, JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list("roles")) {
            JsonObject r = e.getAsJsonObject();
            JsonObject v = store.find("vehicles", "sn", Store.str(r, "sn"));
            if (v != null && Store.str(r, "userId").equals(Store.str(user, "userId")) && Store.num(r, "status") == 1
                    && !hidden(v, user)) {
                list.add(listItem(v, r));
            }
        }
        return CloudServer.app(0, "success", list);
    }

    private static boolean hidden(JsonObject v, JsonObject user) {
        return v.has("hidden") && v.getAsJsonArray("hidden").toString().contains("\"" + Store.str(user, "userId") + "\"");
    }

    private String roleList(CloudServer.Call c, JsonObject session, JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list("roles")) {
            JsonObject r = e.getAsJsonObject();
            JsonObject v = store.find("vehicles", "sn", Store.str(r, "sn"));
            if (v != null && Store.str(r, "userId").equals(Store.str(user, "userId")) && Store.num(r, "status") == 1) {
                JsonObject o = new JsonObject();
                o.addProperty("roleId", Store.str(r, "roleId"));
                o.addProperty("sn", Store.str(v, "sn"));
                o.addProperty("vin", Store.str(v, "vin"));
                list.add(o);
            }
        }
        return CloudServer.app(0, "success", list);
    }

    private String detail(CloudServer.Call c, JsonObject session, JsonObject user) {
        JsonObject v = vehicleFor(c);
        JsonObject r = v == null ? null : activeRole(store, Store.str(v, "sn"), Store.str(user, "userId"));
        if (r == null) {
            return CloudServer.app(NO_RIGHT, "no right on this vehicle", null);
        }
        return CloudServer.app(0, "success", detailOf(v, r));
    }

    private JsonObject detailOf(JsonObject v, JsonObject r) {
        JsonObject o = listItem(v, r);
        JsonObject owner = store.find("users", "userId", Store.str(v, "ownerUserId"));
        JsonObject key = null;
        for (JsonElement e : store.list("trustKeys")) {
            if (Store.str(e.getAsJsonObject(), "roleId").equals(Store.str(r, "roleId"))
                    && Store.num(e.getAsJsonObject(), "state") == 1) {
                key = e.getAsJsonObject();
            }
        }
        JsonObject latest = new DkService(store).latestPackage(v);
        o.addProperty("startTime", Store.num(r, "startTime"));
        o.addProperty("endTime", Store.num(r, "endTime"));
        o.addProperty("electricCar", Store.num(v, "electricCar"));
        o.addProperty("keyId", Store.str(key, "keyId"));
        o.addProperty("ownerUserMobile", Store.str(owner, "mobile"));
        o.addProperty("kpre", Store.str(v, "kpre"));
        o.addProperty("macAddress", Store.str(v, "macAddress"));
        o.addProperty("vehicleStatusData", statusData(v));
        o.addProperty("currentFirmwareVersion", Store.str(v, "firmwareVersion"));
        o.addProperty("latestFirmwareVersion", latest == null ? Store.str(v, "firmwareVersion") : Store.str(latest, "version"));
        o.addProperty("latestFirmwareContent", latest == null ? "" : Store.str(latest, "desc"));
        o.addProperty("vehicleDueDate", Store.num(r, "endTime"));
        o.addProperty("revocationTime", Store.num(r, "revokedAt"));
        o.addProperty("hardwareType", Store.num(v, "hardwareType"));
        o.addProperty("bizType", Store.num(v, "bizType"));
        o.addProperty("vehicleControlTime", Store.str(v.has("config") ? v.getAsJsonObject("config") : null, "1"));
        JsonArray config = new JsonArray();
        if (v.has("config")) {
            for (String type : v.getAsJsonObject("config").keySet()) {
                JsonObject item = new JsonObject();
                item.addProperty("configType", Integer.parseInt(type));
                item.addProperty("configValue", Store.str(v.getAsJsonObject("config"), type));
                config.add(item);
            }
        }
        o.add("configMap", config);
        return o;
    }

    /** QR content: "sn=..&pin=.." (as printed for the car) or the SN alone. */
    private String checkQr(CloudServer.Call c, JsonObject session, JsonObject user) {
        String content = c.param("content");
        String sn = content;
        for (String part : content.split("[&;]")) {
            if (part.startsWith("sn=")) {
                sn = part.substring(3);
            }
        }
        JsonObject v = store.find("vehicles", "sn", sn);
        if (v == null) {
            return CloudServer.app(NOT_FOUND, "unknown vehicle", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("sn", Store.str(v, "sn"));
        data.addProperty("pin", content.contains("pin=") ? Store.str(v, "pin") : "");
        data.addProperty("bizType", Store.num(v, "bizType"));
        return CloudServer.app(0, "success", data);
    }

    /** Binding a registered, unbound vehicle with its PIN makes the caller its owner. */
    private String bind(CloudServer.Call c, JsonObject session, JsonObject user) {
        // vehicle/role/bind/pin names the vehicle by its PIN alone
        JsonObject v = c.param("sn").isEmpty() && c.path.endsWith("bind/pin") ? store.find("vehicles", "pin", c.param("pin")) : vehicleFor(c);
        if (v == null) {
            return CloudServer.app(NOT_FOUND, "unknown vehicle", null);
        }
        String pin = c.param("pin").isEmpty() ? c.param("pkeCode") : c.param("pin");
        if (!c.path.endsWith("bind/sn") && !Store.str(v, "pin").equals(pin)) {
            return CloudServer.app(NO_RIGHT, "wrong pin", null);
        }
        if (!Store.str(v, "ownerUserId").isEmpty()) {
            return CloudServer.app(NO_RIGHT, "vehicle already bound", null);
        }
        v.addProperty("ownerUserId", Store.str(user, "userId"));
        if (!c.param("vehicleName").isEmpty()) {
            v.addProperty("vehicleName", c.param("vehicleName"));
        }
        if (!c.param("vehicleModelId").isEmpty()) {
            v.addProperty("vehicleModelId", c.param("vehicleModelId"));
        }
        JsonObject role = newRole(v, user, 1, System.currentTimeMillis(), 0, "");
        if (c.path.endsWith("vehicle/a/v1/bind")) {
            return CloudServer.app(0, "success", detailOf(v, role));
        }
        JsonObject data = new JsonObject();
        data.addProperty("pin", Store.str(v, "pin"));
        data.addProperty("roleId", Store.str(role, "roleId"));
        data.addProperty("sn", Store.str(v, "sn"));
        return CloudServer.app(0, "success", data);
    }

    private JsonObject newRole(JsonObject v, JsonObject user, int owner, long start, long end, String note) {
        JsonObject r = new JsonObject();
        r.addProperty("roleId", "r" + Crypto.hex(Crypto.random(6)).toLowerCase());
        r.addProperty("sn", Store.str(v, "sn"));
        r.addProperty("userId", Store.str(user, "userId"));
        r.addProperty("isOwner", owner);
        r.addProperty("startTime", start);
        r.addProperty("endTime", end);
        r.addProperty("status", 1);
        r.addProperty("isFreeze", 0);
        r.addProperty("note", note);
        store.list("roles").add(r);
        return r;
    }

    private JsonObject ownerRole(CloudServer.Call c, JsonObject user) {
        JsonObject r = activeRole(store, c.param("sn"), Store.str(user, "userId"));
        return r != null && Store.num(r, "isOwner") == 1 ? r : null;
    }

    /** Ends a role: its trust keys and DK keys are revoked (the SDKs learn it from key state). */
    private void endRole(JsonObject r, int status) {
        r.addProperty("status", status);
        r.addProperty("revokedAt", System.currentTimeMillis());
        for (JsonElement e : store.list("trustKeys")) {
            if (Store.str(e.getAsJsonObject(), "roleId").equals(Store.str(r, "roleId"))) {
                e.getAsJsonObject().addProperty("state", 4);
            }
        }
        for (JsonElement e : store.list("vckKeys")) {
            if (Store.str(e.getAsJsonObject(), "roleId").equals(Store.str(r, "roleId"))) {
                e.getAsJsonObject().addProperty("state", 4);
            }
        }
        for (JsonElement e : store.list("keys")) {
            JsonObject k = e.getAsJsonObject();
            if (Store.str(k, "sn").equals(Store.str(r, "sn")) && Store.str(k, "userId").equals(Store.str(r, "userId"))
                    && Store.num(k, "state") <= 2) {
                k.addProperty("state", 4);
            }
        }
    }

    private String unbind(CloudServer.Call c, JsonObject session, JsonObject user) {
        JsonObject owner = ownerRole(c, user);
        if (owner == null) {
            return CloudServer.app(NO_RIGHT, "only the owner can unbind", null);
        }
        JsonObject sms = null;
        for (JsonElement e : store.list("sms")) {
            if (Store.str(e.getAsJsonObject(), "mobile").equals(Store.str(user, "mobile"))) {
                sms = e.getAsJsonObject();
            }
        }
        if (sms == null || !Store.str(sms, "code").equals(c.param("smsCode"))) {
            return CloudServer.app(10002040, "wrong sms code", null);
        }
        for (JsonElement e : store.list("roles")) {
            JsonObject r = e.getAsJsonObject();
            if (Store.str(r, "sn").equals(c.param("sn")) && Store.num(r, "status") == 1) {
                endRole(r, 5);
            }
        }
        vehicleFor(c).remove("ownerUserId");
        return CloudServer.app(0, "success", null);
    }

    private String hide(CloudServer.Call c, JsonObject session, JsonObject user) {
        JsonObject v = vehicleFor(c);
        if (v == null) {
            return CloudServer.app(NOT_FOUND, "unknown vehicle", null);
        }
        JsonArray hidden = v.has("hidden") ? v.getAsJsonArray("hidden") : new JsonArray();
        if (!hidden(v, user)) {
            hidden.add(Store.str(user, "userId"));
        }
        v.add("hidden", hidden);
        return CloudServer.app(0, "success", null);
    }

    private String setCurrent(CloudServer.Call c, JsonObject session, JsonObject user) {
        JsonObject r = store.find("roles", "roleId", c.param("roleId"));
        if (r == null || !Store.str(r, "userId").equals(Store.str(user, "userId"))) {
            return CloudServer.app(NO_RIGHT, "not your role", null);
        }
        session.addProperty("currentRoleId", Store.str(r, "roleId"));
        return CloudServer.app(0, "success", null);
    }

    private String rename(CloudServer.Call c, JsonObject session, JsonObject user) {
        if (ownerRole(c, user) == null || c.param("vehicleName").isEmpty()) {
            return CloudServer.app(NO_RIGHT, "only the owner can rename", null);
        }
        vehicleFor(c).addProperty("vehicleName", c.param("vehicleName"));
        return CloudServer.app(0, "success", null);
    }

    private String share(CloudServer.Call c, JsonObject session, JsonObject user) {
        JsonObject v = vehicleFor(c);
        if (v == null || ownerRole(c, user) == null) {
            return CloudServer.app(NO_RIGHT, "only the owner can share", null);
        }
        JsonObject friend = store.find("users", "mobile", c.param("mobile"));
        if (friend == null || friend == user) {
            return CloudServer.app(NOT_FOUND, "no such user", null);
        }
        long end = Store.num(c.json, "endTime");
        if (end != 0 && end <= Math.max(Store.num(c.json, "startTime"), System.currentTimeMillis())) {
            return CloudServer.app(BAD_PARAMETER, "end time before start time", null);
        }
        JsonObject r = newRole(v, friend, 0, Store.num(c.json, "startTime"), end, c.param("note"));
        r.addProperty("sharedBy", Store.str(user, "userId"));
        return CloudServer.app(0, "success", null);
    }

    private String revoke(CloudServer.Call c, JsonObject session, JsonObject user) {
        JsonObject r = store.find("roles", "roleId", c.param("roleId"));
        boolean self = r != null && Store.str(r, "userId").equals(Store.str(user, "userId"));
        if (r == null || !Store.str(r, "sn").equals(c.param("sn")) || (!self && ownerRole(c, user) == null)
                || Store.num(r, "isOwner") == 1) {
            return CloudServer.app(NO_RIGHT, "cannot revoke this key", null);
        }
        endRole(r, 4);
        return CloudServer.app(0, "success", null);
    }

    /** Report of the revocation done in the car: status 1 = deleted there. */
    private String revokeReport(CloudServer.Call c, JsonObject session, JsonObject user) {
        JsonObject r = store.find("roles", "roleId", c.param("roleId"));
        if (r == null || Store.num(r, "status") != 4) {
            return CloudServer.app(NO_RIGHT, "no revocation pending", null);
        }
        r.addProperty("status", Store.num(c.json, "status") == 1 ? 5 : 4);
        return CloudServer.app(0, "success", null);
    }

    private String hideRole(CloudServer.Call c, JsonObject session, JsonObject user) {
        JsonObject r = store.find("roles", "roleId", c.param("roleId"));
        if (r == null || ownerRole(c, user) == null || Store.num(r, "status") == 1) {
            return CloudServer.app(NO_RIGHT, "only ended keys of your vehicle can be removed", null);
        }
        r.addProperty("hidden", true);
        return CloudServer.app(0, "success", null);
    }

    private String roles(CloudServer.Call c, JsonObject session, JsonObject user) {
        JsonObject v = vehicleFor(c);
        if (v == null || activeRole(store, c.param("sn"), Store.str(user, "userId")) == null) {
            return CloudServer.app(NO_RIGHT, "no right on this vehicle", null);
        }
        String statuses = c.json.has("roleStatusList") ? c.json.get("roleStatusList").toString() : "";
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list("roles")) {
            JsonObject r = e.getAsJsonObject();
            if (!Store.str(r, "sn").equals(c.param("sn")) || r.has("hidden")
                    || (!statuses.isEmpty() && !statuses.matches(".*\\b" + Store.num(r, "status") + "\\b.*"))) {
                continue;
            }
            JsonObject holder = store.find("users", "userId", Store.str(r, "userId"));
            JsonObject sharer = store.find("users", "userId", Store.str(r, "sharedBy"));
            JsonObject o = listItem(v, r);
            o.addProperty("startTime", Store.num(r, "startTime"));
            o.addProperty("endTime", Store.num(r, "endTime"));
            o.addProperty("mobile", Store.str(holder, "mobile"));
            o.addProperty("userNickName", Store.str(holder, "nickName"));
            o.addProperty("vehicleId", Store.str(v, "ecuId"));
            o.addProperty("shareMobile", Store.str(sharer, "mobile"));
            o.addProperty("shareUserId", Store.str(sharer, "userId"));
            o.addProperty("shareUserNickName", Store.str(sharer, "nickName"));
            list.add(o);
        }
        return CloudServer.app(0, "success", list);
    }

    private String setConfig(CloudServer.Call c, JsonObject session, JsonObject user) {
        JsonObject v = vehicleFor(c);
        if (v == null || activeRole(store, c.param("sn"), Store.str(user, "userId")) == null) {
            return CloudServer.app(NO_RIGHT, "no right on this vehicle", null);
        }
        JsonObject config = v.has("config") ? v.getAsJsonObject("config") : new JsonObject();
        config.addProperty(c.param("configType"), c.param("configValue"));
        v.add("config", config);
        return CloudServer.app(0, "success", null);
    }

    private JsonObject rightful(CloudServer.Call c, JsonObject user) {
        JsonObject v = vehicleFor(c);
        return v == null || activeRole(store, Store.str(v, "sn"), Store.str(user, "userId")) == null ? null : v;
    }

    /** The models of the vehicle's brand, the vehicle's own one selected. */
    private String models(CloudServer.Call c, JsonObject session, JsonObject user) {
        JsonObject v = rightful(c, user);
        if (v == null) {
            return CloudServer.app(NO_RIGHT, "no right on this vehicle", null);
        }
        JsonObject own = store.find("models", "vehicleModelId", Store.str(v, "vehicleModelId"));
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list("models")) {
            JsonObject m = e.getAsJsonObject();
            if (Store.str(m, "vehicleBrandCode").equals(Store.str(own, "vehicleBrandCode"))) {
                JsonObject item = new JsonObject();
                item.addProperty("vehicleModelId", Store.str(m, "vehicleModelId"));
                item.addProperty("vehicleModelName", Store.str(m, "vehicleModelName"));
                item.addProperty("selected", m == own);
                list.add(item);
            }
        }
        JsonObject group = new JsonObject();
        group.addProperty("vehicleBrandIcon", Store.str(own, "vehicleBrandIcon"));
        group.addProperty("vehicleBrandName", Store.str(own, "vehicleBrandName"));
        group.add("vehicleModelList", list);
        JsonArray groups = new JsonArray();
        groups.add(group);
        return CloudServer.app(0, "success", groups);
    }

    /** Every brand with its models (one manufacturer per brand, one year per model). */
    private String liteModels(CloudServer.Call c, JsonObject session, JsonObject user) {
        JsonObject brands = new JsonObject();
        int id = 0;
        for (JsonElement e : store.list("models")) {
            JsonObject m = e.getAsJsonObject();
            String code = Store.str(m, "vehicleBrandCode");
            if (!brands.has(code)) {
                JsonObject manufacturer = new JsonObject();
                manufacturer.addProperty("vehicleManufacturerName", Store.str(m, "vehicleBrandName"));
                manufacturer.addProperty("vehicleManufacturerStandardId", ++id);
                manufacturer.add("vehicleModelList", new JsonArray());
                JsonArray manufacturers = new JsonArray();
                manufacturers.add(manufacturer);
                JsonObject brand = new JsonObject();
                brand.add("manufacturerList", manufacturers);
                brand.addProperty("vehicleBrandIcon", Store.str(m, "vehicleBrandIcon"));
                brand.addProperty("vehicleBrandName", Store.str(m, "vehicleBrandName"));
                brand.addProperty("vehicleBrandPinyin", code);
                brand.addProperty("vehicleBrandStandardId", id);
                brands.add(code, brand);
            }
            JsonObject year = new JsonObject();
            year.addProperty("vehicleModelId", Store.str(m, "vehicleModelId"));
            year.addProperty("vehicleYearName", Store.str(m, "year"));
            year.addProperty("vehicleYearStandardId", ++id);
            JsonArray years = new JsonArray();
            years.add(year);
            JsonObject model = new JsonObject();
            model.addProperty("vehicleModelName", Store.str(m, "vehicleModelName"));
            model.addProperty("vehicleModelStandardId", id);
            model.add("vehicleYearList", years);
            brands.getAsJsonObject(code).getAsJsonArray("manufacturerList").get(0).getAsJsonObject()
                    .getAsJsonArray("vehicleModelList").add(model);
        }
        JsonArray list = new JsonArray();
        brands.keySet().forEach(k -> list.add(brands.get(k)));
        return CloudServer.app(0, "success", list);
    }

    private String changeModel(CloudServer.Call c, JsonObject session, JsonObject user) {
        if (ownerRole(c, user) == null) {
            return CloudServer.app(NO_RIGHT, "only the owner can change the model", null);
        }
        if (store.find("models", "vehicleModelId", c.param("vmiId")) == null) {
            return CloudServer.app(NOT_FOUND, "unknown model", null);
        }
        vehicleFor(c).addProperty("vehicleModelId", c.param("vmiId"));
        return CloudServer.app(0, "success", null);
    }

    /** The owner hands the vehicle to the user of mobileNo, with the SMS code sent to the owner. */
    private String transfer(CloudServer.Call c, JsonObject session, JsonObject user) {
        JsonObject owner = ownerRole(c, user);
        JsonObject next = store.find("users", "mobile", c.param("mobileNo"));
        if (owner == null || next == null || next == user) {
            return CloudServer.app(NO_RIGHT, owner == null ? "only the owner can transfer" : "no such user", null);
        }
        JsonObject sms = null;
        for (JsonElement e : store.list("sms")) {
            if (Store.str(e.getAsJsonObject(), "mobile").equals(Store.str(user, "mobile"))) {
                sms = e.getAsJsonObject();
            }
        }
        if (sms == null || !Store.str(sms, "code").equals(c.param("authCode"))) {
            return CloudServer.app(10002040, "wrong sms code", null);
        }
        for (JsonElement e : store.list("roles")) {
            JsonObject r = e.getAsJsonObject();
            if (Store.str(r, "sn").equals(c.param("sn")) && Store.num(r, "status") == 1) {
                endRole(r, 5);
            }
        }
        JsonObject v = vehicleFor(c);
        v.addProperty("ownerUserId", Store.str(next, "userId"));
        newRole(v, next, 1, System.currentTimeMillis(), 0, "transfer");
        return CloudServer.app(0, "success", null);
    }

    private String samePower(CloudServer.Call c, JsonObject session, JsonObject user) {
        JsonObject v = rightful(c, user);
        if (v == null) {
            return CloudServer.app(NO_RIGHT, "no right on this vehicle", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("samePowerOfVehicle", Store.str(v, "powerOfVehicle").equals(c.param("powerOfVehicle")));
        return CloudServer.app(0, "success", data);
    }

    private String homePageSwitch(CloudServer.Call c, JsonObject session, JsonObject user) {
        JsonObject v = rightful(c, user);
        if (v == null) {
            return CloudServer.app(NO_RIGHT, "no right on this vehicle", null);
        }
        JsonObject switches = v.has("homePageSwitch") ? v.getAsJsonObject("homePageSwitch") : new JsonObject();
        JsonObject data = new JsonObject();
        data.addProperty("picUrl", Store.str(v, "homePagePicUrl"));
        data.addProperty("openState", Store.num(switches, c.param("bizType")));
        return CloudServer.app(0, "success", data);
    }

    /** Service interval of the vehicle's model (maintenanceInterval km, 5000 when unset). */
    private String remainMileage(CloudServer.Call c, JsonObject session, JsonObject user) {
        JsonObject v = rightful(c, user);
        if (v == null) {
            return CloudServer.app(NO_RIGHT, "no right on this vehicle", null);
        }
        long interval = Store.num(store.find("models", "vehicleModelId", Store.str(v, "vehicleModelId")), "maintenanceInterval");
        interval = interval > 0 ? interval : 5000;
        long mileage = Math.max(Store.num(c.json, "mileageCount"), 0);
        long next = (mileage / interval + 1) * interval;
        v.addProperty("mileage", mileage);
        JsonObject data = new JsonObject();
        data.addProperty("nextMileageCount", next);
        data.addProperty("remainMileageCount", next - mileage);
        return CloudServer.app(0, "success", data);
    }

    private String restart(CloudServer.Call c, JsonObject session, JsonObject user) {
        JsonObject v = rightful(c, user);
        if (v == null) {
            return CloudServer.app(NO_RIGHT, "no right on this vehicle", null);
        }
        if (!v.has("online") || !v.get("online").getAsBoolean()) {
            return CloudServer.app(10004002, "vehicle offline", null);
        }
        JsonObject command = new JsonObject();
        command.addProperty("commandName", "restart");
        command.addProperty("commandValue", c.param("restartType"));
        command.addProperty("userId", Store.str(user, "userId"));
        command.addProperty("at", System.currentTimeMillis());
        JsonArray commands = v.has("commands") ? v.getAsJsonArray("commands") : new JsonArray();
        commands.add(command);
        v.add("commands", commands);
        return CloudServer.app(0, "success", null);
    }

    private String signalReport(CloudServer.Call c, JsonObject session, JsonObject user) {
        JsonObject v = rightful(c, user);
        if (v == null) {
            return CloudServer.app(NO_RIGHT, "no right on this vehicle", null);
        }
        JsonObject report = c.json.deepCopy();
        report.addProperty("userId", Store.str(user, "userId"));
        store.list("signalReports").add(report);
        return CloudServer.app(0, "success", null);
    }

    /** The upgrade plan of the vehicle: the newest package of its model and the owner's appointment. */
    private String otaPlan(CloudServer.Call c, JsonObject session, JsonObject user) {
        JsonObject v = rightful(c, user);
        JsonObject latest = v == null ? null : new DkService(store).latestPackage(v);
        if (latest == null || DkService.compareVersions(Store.str(latest, "version"), Store.str(v, "firmwareVersion")) <= 0) {
            return CloudServer.app(NOT_FOUND, "no upgrade plan", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("sn", Store.str(v, "sn"));
        data.addProperty("appointTime", Store.num(v, "otaAppointTime"));
        data.addProperty("createPlanTime", DkService.parseUtc(Store.str(latest, "createTime")).toEpochMilli());
        data.addProperty("exitAppoint", Store.num(v, "otaAppointTime") > 0);
        data.addProperty("systemAppointTime", Store.str(latest, "deployTime"));
        data.addProperty("targetVersion", Store.str(latest, "version"));
        data.addProperty("taskId", Store.num(latest, "taskId"));
        JsonArray notes = new JsonArray();
        JsonObject note = new JsonObject();
        note.addProperty("title", Store.str(latest, "version"));
        note.addProperty("content", Store.str(latest, "desc"));
        notes.add(note);
        data.add("noteList", notes);
        return CloudServer.app(0, "success", data);
    }

    private String otaSchedule(CloudServer.Call c, JsonObject session, JsonObject user) {
        JsonObject v = rightful(c, user);
        JsonObject latest = v == null ? null : new DkService(store).latestPackage(v);
        if (latest == null || Store.num(latest, "taskId") != Store.num(c.json, "taskId")) {
            return CloudServer.app(NOT_FOUND, "no such upgrade plan", null);
        }
        v.addProperty("otaAppointTime", c.path.endsWith("cancelSchedule") ? 0 : Store.num(c.json, "time"));
        return CloudServer.app(0, "success", null);
    }

    // ---- trust keys, vehicle state, remote commands ------------------------------------------------

    /**
     * Trust key for (vehicle, user, device public key pkd). keyMetaData = Base64 TLV, tag(1) len(1):
     * 0x01 serial (16 random bytes), 0x02 sn, 0x03 userId, 0x04 start, 0x05 end ("yyyyMMddHHmmss" UTC),
     * 0x06 role "0" owner / "1" shared, 0x07 wrapped secret (32 bytes, Crypto.ecWrap),
     * 0x08 ephemeral EC public key (X.509), 0x09 HMAC-SHA256(secret, tags 0x01..0x06) (32 bytes).
     */
    private String trustKey(CloudServer.Call c, JsonObject session, JsonObject user) throws Exception {
        JsonObject v = vehicleFor(c);
        JsonObject r = v == null ? null : activeRole(store, Store.str(v, "sn"), Store.str(user, "userId"));
        if (r == null) {
            return CloudServer.app(NO_RIGHT, "no right on this vehicle", null);
        }
        byte[] secret = Crypto.random(32);
        byte[][] wrapped;
        try {
            wrapped = Crypto.ecWrap(c.param("pkd"), secret);
        } catch (Exception e) {
            return CloudServer.app(BAD_PARAMETER, "pkd is not an EC public key", null);
        }
        for (JsonElement e : store.list("trustKeys")) {
            JsonObject old = e.getAsJsonObject();
            if (Store.str(old, "roleId").equals(Store.str(r, "roleId")) && Store.num(old, "state") == 1) {
                old.addProperty("state", 4);
            }
        }
        byte[] keyId = Crypto.random(16);
        long end = Store.num(r, "endTime") > 0 ? Store.num(r, "endTime") : System.currentTimeMillis() + 365L * 86400000;
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        tag(head, 0x01, keyId);
        tag(head, 0x02, Crypto.utf8(Store.str(v, "sn")));
        tag(head, 0x03, Crypto.utf8(Store.str(user, "userId")));
        tag(head, 0x04, Crypto.utf8(DkService.UTC.format(Instant.ofEpochMilli(Math.max(Store.num(r, "startTime"), 0)))));
        tag(head, 0x05, Crypto.utf8(DkService.UTC.format(Instant.ofEpochMilli(end))));
        tag(head, 0x06, Crypto.utf8(Store.num(r, "isOwner") == 1 ? "0" : "1"));
        byte[] signed = head.toByteArray();
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        all.write(signed, 0, signed.length);
        tag(all, 0x07, wrapped[1]);
        tag(all, 0x08, wrapped[0]);
        tag(all, 0x09, Crypto.hmac(secret, signed));
        String meta = Crypto.b64(all.toByteArray());
        // as the nokeeu security engine keeps it: trust key = SHA-256(metadata), fingerprint = SHA-256(trust key)[0..8)
        byte[] trust = Crypto.sha256(all.toByteArray());
        JsonObject k = new JsonObject();
        k.addProperty("keyId", Crypto.hex(Arrays.copyOf(Crypto.sha256(trust), 8)).toLowerCase());
        k.addProperty("serial", Crypto.hex(keyId).toLowerCase());
        k.addProperty("trustKey", Crypto.hex(trust));
        k.addProperty("sn", Store.str(v, "sn"));
        k.addProperty("userId", Store.str(user, "userId"));
        k.addProperty("roleId", Store.str(r, "roleId"));
        k.addProperty("deviceId", Store.str(session, "deviceId"));
        k.addProperty("pkd", c.param("pkd"));
        k.addProperty("secret", Crypto.hex(secret));
        k.addProperty("keyMetaData", meta);
        k.addProperty("state", 1);
        store.list("trustKeys").add(k);
        JsonObject data = new JsonObject();
        data.addProperty("keyMetaData", meta);
        return CloudServer.app(0, "success", data);
    }

    private static void tag(ByteArrayOutputStream out, int tag, byte[] value) {
        out.write(tag);
        out.write(value.length);
        out.write(value, 0, value.length);
    }

    private static final String[] STATE_FIELDS = {"lock", "engine", "window", "trunk", "ac", "light", "horn"};

    private JsonObject state(JsonObject v) {
        if (!v.has("state")) {
            JsonObject s = new JsonObject();
            for (String f : STATE_FIELDS) {
                s.addProperty(f, f.equals("lock") ? 1 : 0);
            }
            s.addProperty("serial", 0);
            s.addProperty("updateTime", System.currentTimeMillis());
            v.add("state", s);
        }
        return v.getAsJsonObject("state");
    }

    private String stateData(CloudServer.Call c, JsonObject session, JsonObject user) {
        JsonObject v = vehicleFor(c);
        if (v == null || activeRole(store, c.param("sn"), Store.str(user, "userId")) == null) {
            return CloudServer.app(NO_RIGHT, "no right on this vehicle", null);
        }
        JsonObject data = state(v).deepCopy();
        data.addProperty("sn", Store.str(v, "sn"));
        data.addProperty("vehicleStatusData", statusData(v));
        return CloudServer.app(0, "success", data);
    }

    private String onlineStatus(CloudServer.Call c, JsonObject session, JsonObject user) {
        JsonObject v = vehicleFor(c);
        if (v == null || activeRole(store, c.param("sn"), Store.str(user, "userId")) == null) {
            return CloudServer.app(NO_RIGHT, "no right on this vehicle", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("sn", Store.str(v, "sn"));
        data.addProperty("status", v.has("online") && v.get("online").getAsBoolean() ? 1 : 0);
        data.addProperty("updateTime", Store.num(v, "onlineAt"));
        data.addProperty("errorCode", 0);
        return CloudServer.app(0, "success", data);
    }

    /**
     * A remote command changes the stored state of an online vehicle ("lock"/"unlock", "engine",
     * "window", "trunk", "ac", "light", "horn"; value "1"/"0" or on/off), and the new state is
     * published to every active session holding a role on the vehicle.
     */
    private String remoteCommand(CloudServer.Call c, JsonObject session, JsonObject user) {
        JsonObject v = vehicleFor(c);
        if (v == null || activeRole(store, c.param("sn"), Store.str(user, "userId")) == null) {
            return CloudServer.app(NO_RIGHT, "no right on this vehicle", null);
        }
        if (!v.has("online") || !v.get("online").getAsBoolean()) {
            return CloudServer.app(10004002, "vehicle offline", null);
        }
        String name = c.param("commandName").toLowerCase();
        String value = c.param("commandValue").toLowerCase();
        JsonObject state = state(v);
        String field = name.equals("unlock") ? "lock" : name;
        if (!state.has(field) || field.equals("serial") || field.equals("updateTime")) {
            return CloudServer.app(BAD_PARAMETER, "unknown command " + c.param("commandName"), null);
        }
        int to = name.equals("unlock") ? 0 : name.equals("lock") && value.isEmpty() ? 1
                : Arrays.asList("1", "on", "open", "true", "start", "lock").contains(value) ? 1 : 0;
        state.addProperty(field, to);
        long serial = Store.num(state, "serial") + 1;
        state.addProperty("serial", serial);
        state.addProperty("updateTime", System.currentTimeMillis());
        JsonObject command = new JsonObject();
        command.addProperty("commandName", c.param("commandName"));
        command.addProperty("commandValue", c.param("commandValue"));
        command.addProperty("userId", Store.str(user, "userId"));
        command.addProperty("at", System.currentTimeMillis());
        command.addProperty("serial", serial);
        JsonArray commands = v.has("commands") ? v.getAsJsonArray("commands") : new JsonArray();
        commands.add(command);
        v.add("commands", commands);
        publishState(v, 1);
        JsonObject data = new JsonObject();
        data.addProperty("sn", Store.str(v, "sn"));
        data.addProperty("commandName", c.param("commandName"));
        data.addProperty("commandValue", c.param("commandValue"));
        data.addProperty("data", statusData(v));
        return CloudServer.app(0, "success", data);
    }

    /**
     * vehicleStatusData: Base64 of UTC seconds (4 bytes BE) | protocol version 0xF1 | serial (2 bytes
     * BE, from 1, never 0000/FFFF, which would ask for a reverse confirmation) | one byte each for
     * lock, engine, window, trunk, ac, light, horn.
     */
    private String statusData(JsonObject v) {
        JsonObject state = state(v);
        long seconds = Store.num(state, "updateTime") / 1000;
        int serial = (int) (Store.num(state, "serial") % 0xFFFE) + 1;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int shift = 24; shift >= 0; shift -= 8) {
            out.write((int) (seconds >>> shift));
        }
        out.write(0xF1);
        out.write(serial >>> 8);
        out.write(serial);
        for (String f : STATE_FIELDS) {
            out.write((int) Store.num(state, f));
        }
        return Crypto.b64(out.toByteArray());
    }

    /**
     * To the MQTT topic of every active session holding a role on the vehicle, as the JS bridge's
     * MQTT listener reads it: {messageId, messageTitle, messageContent, notifyType, messageBody:
     * {type: 1 vehicle state | 3 online status, description, timestamp, data: {messageId, sn,
     * vehicleStatusData, status}}}.
     */
    private void publishState(JsonObject v, int type) {
        String messageId = "m" + Store.num(state(v), "serial") + "-" + Crypto.hex(Crypto.random(3)).toLowerCase();
        JsonObject data = new JsonObject();
        data.addProperty("messageId", messageId);
        data.addProperty("sn", Store.str(v, "sn"));
        data.addProperty("vehicleStatusData", statusData(v));
        data.addProperty("status", v.has("online") && v.get("online").getAsBoolean() ? 1 : 0);
        JsonObject body = new JsonObject();
        body.addProperty("type", type);
        body.addProperty("description", type == 1 ? "vehicle state" : "online status");
        body.addProperty("timestamp", System.currentTimeMillis());
        body.add("data", data);
        JsonObject message = new JsonObject();
        message.addProperty("messageId", messageId);
        message.addProperty("messageTitle", Store.str(v, "vehicleName"));
        message.addProperty("messageContent", type == 1 ? "vehicle state changed" : "vehicle online status changed");
        message.add("messageBody", body);
        message.addProperty("notifyType", 0);
        for (JsonElement e : store.list("sessions")) {
            JsonObject s = e.getAsJsonObject();
            if ("active".equals(Store.str(s, "state")) && activeRole(store, Store.str(v, "sn"), Store.str(s, "userId")) != null) {
                try {
                    new ProcessBuilder("mosquitto_pub", "-h", "127.0.0.1", "-p", String.valueOf(mqttPort), "-q", "1",
                            "-t", Store.str(s, "mqttTopic"), "-m", message.toString()).inheritIO().start();
                } catch (Exception ex) {
                    System.out.println("[cloud] MQTT publish failed: " + ex);
                }
            }
        }
    }

    private String ack(CloudServer.Call c, JsonObject session, JsonObject user) {
        JsonObject v = vehicleFor(c);
        if (v == null) {
            return CloudServer.app(NOT_FOUND, "unknown vehicle", null);
        }
        JsonObject ack = c.json.deepCopy();
        ack.addProperty("userId", Store.str(user, "userId"));
        ack.addProperty("at", System.currentTimeMillis());
        JsonArray acks = v.has("acks") ? v.getAsJsonArray("acks") : new JsonArray();
        acks.add(ack);
        v.add("acks", acks);
        return CloudServer.app(0, "success", null);
    }

    /**
     * RTC for the SDKs' Cloud (sn or vin, and the car's random under random / randomStr / calibrationKey /
     * pkeData): the blob of DkService.rtcTime with vehicleData "" and those values joined as the random.
     */
    private String rtc(CloudServer.Call c, JsonObject session, JsonObject user) {
        JsonObject v = vehicleFor(c);
        if (v == null || activeRole(store, Store.str(v, "sn"), Store.str(user, "userId")) == null) {
            return CloudServer.app(NO_RIGHT, "no right on this vehicle", null);
        }
        long seconds = System.currentTimeMillis() / 1000;
        // v2 asks for a write only when the car's clock was last set over a day ago (or never)
        boolean stale = seconds - Store.num(v, "rtcSyncedAt") > 86400;
        v.addProperty("rtcSyncedAt", seconds);
        byte[] secs = {(byte) (seconds >>> 24), (byte) (seconds >>> 16), (byte) (seconds >>> 8), (byte) seconds};
        String random = c.param("random") + c.param("randomStr") + c.param("calibrationKey") + c.param("pkeData");
        byte[] mac = Crypto.hmac(Crypto.unhex(Store.str(v, "rtcKey")), secs, Crypto.utf8(c.param("vehicleData")), Crypto.utf8(random));
        byte[] blob = new byte[20];
        System.arraycopy(secs, 0, blob, 0, 4);
        System.arraycopy(mac, 0, blob, 4, 16);
        JsonObject data = new JsonObject();
        data.addProperty("rtcTime", Crypto.b64(blob));
        data.addProperty("needUpdate", stale || c.path.contains("v1/rtc") ? 1 : 0);
        return CloudServer.app(0, "success", data);
    }

    // ---- the nokeeu SDK's business operations ------------------------------------------------------

    /**
     * The nokeeu RequestCenter's one endpoint (hostUrl + sdkServerPath, served on any path ending in
     * "business_operation"): {operation, parameters: hex AES/CBC/PKCS7 (paramKey, zero IV) of JSON,
     * publicData?}; the caller is X-Quariria-UserId with Authorization = an active session's access
     * token or ticket. Answer {code, msg, data: {resData: the answer JSON, encrypted the same way}}.
     * Served: "04" activation state {status}, "06" vehicle info kept, "13" kpre of the vehicle,
     * "14" kpre of a key, "31" key (re)load for the device. Others are kept and refused.
     */
    private String operation(CloudServer.Call c) throws Exception {
        if (c.json == null) {
            return CloudServer.dk(BAD_PARAMETER, "body is not a JSON object", null);
        }
        JsonObject session = store.find("sessions", "accessToken", c.header("Authorization"));
        if (session == null) {
            session = store.find("sessions", "userTicket", c.header("Authorization"));
        }
        if (session == null || !"active".equals(Store.str(session, "state"))
                || !Store.str(session, "userId").equals(c.header("X-Quariria-UserId"))) {
            return CloudServer.dk(INVALID_TOKEN, "not logged in", null);
        }
        String userId = Store.str(session, "userId");
        byte[] paramKey = Crypto.utf8(Store.str(store.object("strategy"), "paramKey"));
        JsonObject p;
        try {
            p = CloudServer.parseLenient(new String(Crypto.aesCbc(false, paramKey, new byte[16],
                    Crypto.unhex(c.param("parameters"))), java.nio.charset.StandardCharsets.UTF_8));
        } catch (Exception e) {
            p = null;
        }
        if (p == null) {
            return CloudServer.dk(100010, "parameters cannot be decrypted", null);
        }
        JsonObject v = store.find("vehicles", "vin", Store.str(p, "vin"));
        if (v == null) {
            v = store.find("vehicles", "sn", Store.str(p, "vin"));
        }
        JsonObject role = v == null ? null : activeRole(store, Store.str(v, "sn"), userId);
        JsonObject answer = new JsonObject();
        switch (c.param("operation")) {
            case "04":
                answer.addProperty("status", role != null ? 1 : 0);
                break;
            case "06":
                JsonObject info = p.deepCopy();
                info.addProperty("userId", userId);
                info.addProperty("at", System.currentTimeMillis());
                store.list("vehicleInfos").add(info);
                break;
            case "13":
            case "14":
                JsonObject key = c.param("operation").equals("14") ? store.find("vckKeys", "keyId", Store.str(p, "keyId")) : null;
                JsonObject of = key != null ? store.find("vehicles", "vin", Store.str(key, "vin")) : role != null ? v : null;
                if (of == null) {
                    return CloudServer.dk(NO_RIGHT, "no right on this vehicle", null);
                }
                if (!of.has("kpre")) {
                    of.addProperty("kpre", Crypto.hex(Crypto.random(6)));
                }
                answer.addProperty("kpre", Store.str(of, "kpre"));
                break;
            case "31":
                if (role == null) {
                    return CloudServer.dk(NO_RIGHT, "no right on this vehicle", null);
                }
                answer = vckKey(v, role, userId, p);
                break;
            default:
                JsonObject call = c.json.deepCopy();
                call.add("clear", p);
                store.list("h5Calls").add(call);
                return CloudServer.dk(100001, "operation " + c.param("operation") + " not served", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("resData", Crypto.hex(Crypto.aesCbc(true, paramKey, new byte[16], Crypto.utf8(answer.toString()))).toLowerCase());
        return CloudServer.dk(0, "success", data);
    }

    /** A key of the nokeeu SDK for the phone (deviceId/taUUID/teeUUID); older ones of it are revoked. */
    private JsonObject vckKey(JsonObject v, JsonObject role, String userId, JsonObject p) throws Exception {
        for (JsonElement e : store.list("vckKeys")) {
            JsonObject old = e.getAsJsonObject();
            if (Store.str(old, "vin").equals(Store.str(v, "vin")) && Store.str(old, "deviceId").equals(Store.str(p, "deviceId"))) {
                old.addProperty("state", 4);
            }
        }
        long start = Math.max(Store.num(role, "startTime"), 0) / 1000;
        long end = (Store.num(role, "endTime") > 0 ? Store.num(role, "endTime") : System.currentTimeMillis() + 365L * 86400000) / 1000;
        ByteArrayOutputStream info = new ByteArrayOutputStream();
        info.write(Store.num(role, "isOwner") == 1 ? 1 : 2);
        for (long t : new long[]{start, end}) {
            info.write((int) (t >>> 24));
            info.write((int) (t >>> 16));
            info.write((int) (t >>> 8));
            info.write((int) t);
        }
        info.write(Crypto.utf8(Store.str(v, "vin")));
        byte[] vckInfo = info.toByteArray();
        JsonObject k = new JsonObject();
        k.addProperty("keyId", Crypto.hex(Crypto.random(16)).toLowerCase());
        k.addProperty("vin", Store.str(v, "vin"));
        k.addProperty("userId", userId);
        k.addProperty("roleId", Store.str(role, "roleId"));
        for (String f : new String[]{"deviceId", "taUUID", "teeUUID"}) {
            k.addProperty(f, Store.str(p, f));
        }
        k.addProperty("vckInfo", Crypto.hex(vckInfo));
        k.addProperty("encKey", Crypto.hex(Crypto.random(32)));
        k.addProperty("df", Crypto.hex(Crypto.hmac(Crypto.unhex(store.secret()), vckInfo)));
        k.addProperty("state", 1);
        store.list("vckKeys").add(k);
        JsonObject answer = new JsonObject();
        for (String f : new String[]{"keyId", "vckInfo", "encKey", "df"}) {
            answer.addProperty(f, Store.str(k, f));
        }
        return answer;
    }

    // ---- the stand-in's own paths ------------------------------------------------------------------

    /**
     * {mobile | userId, ecuIds: [..] | sn, deviceId?, ttlSeconds?} -> {token}: the DK token the app
     * server hands the Dart side for the key SDK's downloadKey. header.body.signature, each
     * Base64; body {tokenId, userId, ecuIds, deviceId, hpk (the server's RSA key), exp};
     * signature HMAC-SHA256(secret, header "." body). Single use.
     */
    private String issueDkToken(CloudServer.Call c) {
        JsonObject user = c.param("userId").isEmpty() ? store.find("users", "mobile", c.param("mobile"))
                : store.find("users", "userId", c.param("userId"));
        if (c.json == null || user == null) {
            return CloudServer.app(NOT_FOUND, "no such user", null);
        }
        JsonArray ecuIds = c.json.has("ecuIds") ? c.json.getAsJsonArray("ecuIds") : new JsonArray();
        if (ecuIds.size() == 0) {
            JsonObject v = vehicleFor(c);
            if (v != null) {
                ecuIds.add(Store.str(v, "ecuId"));
            }
        }
        for (JsonElement e : ecuIds) {
            JsonObject v = store.find("vehicles", "ecuId", e.getAsString());
            if (v == null || activeRole(store, Store.str(v, "sn"), Store.str(user, "userId")) == null) {
                return CloudServer.app(NO_RIGHT, "no right on " + e.getAsString(), null);
            }
        }
        if (ecuIds.size() == 0) {
            return CloudServer.app(BAD_PARAMETER, "no vehicle named", null);
        }
        long ttl = Store.num(c.json, "ttlSeconds") > 0 ? Store.num(c.json, "ttlSeconds") : 3600;
        JsonObject record = new JsonObject();
        record.addProperty("tokenId", Crypto.hex(Crypto.random(8)).toLowerCase());
        record.addProperty("userId", Store.str(user, "userId"));
        record.add("ecuIds", ecuIds);
        record.addProperty("deviceId", c.param("deviceId"));
        record.addProperty("exp", System.currentTimeMillis() + ttl * 1000);
        store.list("dkTokens").add(record);
        JsonObject body = record.deepCopy();
        body.addProperty("hpk", store.root.getAsJsonObject("rsa").get("public").getAsString());
        String head = Crypto.b64(Crypto.utf8("{\"alg\":\"HS256\",\"typ\":\"JWT\"}"));
        String payload = Crypto.b64(Crypto.utf8(body.toString()));
        String signature = Crypto.b64(Crypto.hmac(Crypto.unhex(store.secret()), Crypto.utf8(head + "." + payload)));
        JsonObject data = new JsonObject();
        data.addProperty("token", head + "." + payload + "." + signature);
        return CloudServer.app(0, "success", data);
    }

    /** The car stand-in's report: {sn, online?, state: {field: value}}; state changes go out on MQTT. */
    private String vehicleReport(CloudServer.Call c) {
        JsonObject v = c.json == null ? null : vehicleFor(c);
        if (v == null) {
            return CloudServer.app(NOT_FOUND, "unknown vehicle", null);
        }
        if (c.json.has("online")) {
            boolean was = v.has("online") && v.get("online").getAsBoolean();
            v.addProperty("online", c.json.get("online").getAsBoolean());
            v.addProperty("onlineAt", System.currentTimeMillis());
            if (was != c.json.get("online").getAsBoolean()) {
                publishState(v, 3);
            }
        }
        if (c.json.has("state") && c.json.get("state").isJsonObject()) {
            JsonObject state = state(v);
            for (String f : c.json.getAsJsonObject("state").keySet()) {
                state.add(f, c.json.getAsJsonObject("state").get(f));
            }
            state.addProperty("serial", Store.num(state, "serial") + 1);
            state.addProperty("updateTime", System.currentTimeMillis());
            publishState(v, 1);
        }
        return CloudServer.app(0, "success", state(v).deepCopy());
    }
}

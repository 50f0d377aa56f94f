package cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

/**
 * Stand-in for the cloud back-ends' databases: one JSON file, DATA/cloud.json, read at start and
 * written after every request that changes it (a temporary file moved over the old one). The car
 * stand-in and the TA-engine stand-in read the same file to find the keys this server issued.
 *
 * <pre>
 * {
 *  "secret":  hex 32 bytes, the server's own HMAC key (DK tokens, signDf, OTA signatures),
 *  "rsa":     {"public": Base64 X.509 RSA-2048 key (the "hpk" in DK tokens), "private": Base64 PKCS#8},
 *  "apps":    [{"appId", "name", "devices": [{"deviceId", "appIdentifier", "sdkVersion", "initAt"}]}],
 *  "users":   [{"userId", "mobile", "clientToken", "selfUserId", "checkCode", "clientSign", "nickName", "appId"}],
 *  "sessions":[{"userId", "deviceId", "userTicket", "accessToken", "refreshToken", "signKey",
 *               "accessExpiresAt" (ms), "state": "active" | "loggedOut" | "replaced" | "expired",
 *               "mqttClientId", "mqttUsername", "mqttPassword", "mqttTopic", "createdAt"}],
 *  "models":  [{"vehicleModelId", "vehicleModelName", "vehicleBrandName", "vehicleBrandCode", "firmware": "1.0.0"}],
 *  "vehicles":[{"sn", "vin", "ecuId", "pin", "bleName", "macAddress", "vehicleModelId", "vehicleName",
 *               "ownerUserId" (absent = not bound), "rtcKey": hex 32 bytes, "firmwareVersion" (the package's),
 *               "moduleVersions": {"BLE"|"MCU"|"HSM": hex, the version bytes the car's modules report},
 *               "online": bool, "onlineAt" (ms), "state": {"lock":0|1, "engine":0|1, "window":0|1,
 *               "trunk":0|1, "ac":0|1, "light":0|1, "horn":0|1, "updateTime" (ms), "serial": n},
 *               "commands": [{"commandName", "commandValue", "userId", "at", "serial", "result"}],
 *               "config": {configType: configValue}, "vehicleModel": {"vmiNo", "partNum"},
 *               "calibration": Base64, "hidden": [userIds]}],
 *  "roles":   [{"roleId", "sn", "userId", "isOwner": 1|0, "startTime", "endTime", "status": key status,
 *               "isFreeze": 0|1, "sharedBy", "note"}],
 *  "dkTokens":[{"tokenId", "userId", "ecuIds": [..], "deviceId" ("" = first device that downloads),
 *               "style": 0 owner | 1 shared, "exp" (ms), "usedAt"}],
 *  "keys":    [DK keys of the key SDK, one per vehicle and device:
 *              {"keyInfoId": hex 16 bytes (lower case; tag 0x09 of dkInfo), "ecuId", "sn", "userId",
 *               "deviceId", "style", "kpre": hex 6 bytes, "counter", "createDate"/"startDate"/
 *               "expirationDate": "yyyyMMddHHmmss" UTC,
 *               "dkInfo": Base64 TLV as sent, "keyMaterial": hex 32 bytes (the key the car and the TA
 *               share; sent to the phone as encKey), "signDf": Base64 HMAC-SHA256(secret, dkInfo),
 *               "state": 0 issued | 1 frozen | 2 installed | 3 expired | 4 revoked | 5 deleted | 7 deactivated in car,
 *               "installedInVehicle": bool, "accessKey": hex 32 bytes (current cloud session key),
 *               "accessToken", "accessExpiresAt" (ms), "personalSetting", "versions": {..}}],
 *  "trustKeys":[trust keys of the jsbridge/nokeeu path:
 *              {"keyId": fingerprint, hex 8 bytes = SHA-256(trustKey)[0..8), "trustKey": hex SHA-256(keyMetaData
 *               bytes) (the key the nokeeu engine and the car share), "serial", "sn", "userId", "roleId", "deviceId",
 *               "pkd": Base64 X.509 EC key of the device, "secret": hex 32 bytes (also wrapped for pkd inside the
 *               metadata), "keyMetaData": Base64 as sent (TLV: AppService.trustKey), "state": 1 active | 4 revoked}],
 *  "vckKeys": [keys of the nokeeu business operation "31" (AppService.operation): {"keyId", "vin", "userId",
 *               "deviceId", "taUUID", "teeUUID", "vckInfo": hex style(1)|start s(4)|end s(4)|vin, "encKey": hex
 *               32 bytes, "df": hex HMAC-SHA256(secret, vckInfo), "state"}], "vehicles[].kpre": hex 6 bytes,
 *  "otaPackages": [{"vehicleModelId", "version", "desc", "deployTime", "forced": "0"|"1",
 *               "bodies": [{"type": "BLE"|"MCUA"|"MCUB", "version" (hex, compared with the car's bytes), "address", "size",
 *               "data": hex firmware (generated on first use), "sign": hex HMAC-SHA256(secret, firmware)}]}],
 *  "otaTasks": [{"taskNo", "sn", "ecuId", "version", "createdAt", "results": [{"type","result","time"}],
 *               "state": "pending"|"done"|"failed"}],
 *  "sms":     [{"mobile", "captchaType", "code", "at"}]   captchas "sent" (read them here),
 *  "events":  [{"at", "path", "headers": {..}, "body": text, "json" (when it parses), "records": n}],   analytics
 *              and logs posted to the server (api/analytics/collect, vehicle-status, log)
 *  "feedback":[{"userId", "at", "body"}], "stateNotifications": [..], "h5Calls": [..],
 *  "strategy":{"baseCollectSwitch", "extCollectSwitch", "logCollectSwitch", "env"}
 * }
 * </pre>
 *
 * Crypto the TA-engine and car stand-ins must share with this server (see DkService):
 * <ul>
 *   <li>dkInfo TLV: tag(1) len(1) value. 0x01 kpre (6 bytes), 0x02 key serial (8 bytes),
 *       0x03/0x04/0x05 create/start/expiration ASCII "yyyyMMddHHmmss" UTC, 0x06 ecuId ASCII,
 *       0x07 vin ASCII, 0x08 style ASCII "0"/"1", 0x09 keyInfoId (16 bytes), 0x0A counter ASCII.</li>
 *   <li>Cloud channel of the key SDK, per ecuId: key = accessKey (32 bytes); encrypt/decrypt =
 *       AES-256/CBC/PKCS5Padding, IV = the 16 bytes of the request's hex "x-quariria-nonce"
 *       (the reply uses the request's nonce too); MAC = HMAC-SHA256(accessKey, data), hex.</li>
 *   <li>RTC blob (Base64 in rtcTime): UTC seconds (4 bytes big-endian) followed by the first 16
 *       bytes of HMAC-SHA256(vehicle rtcKey, seconds(4) || UTF-8 of vehicleData || UTF-8 of randomStr).</li>
 * </ul>
 */
final class Store {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private final Path file;
    final JsonObject root;

    private Store(Path file, JsonObject root) {
        this.file = file;
        this.root = root;
    }

    /** Reads DATA/cloud.json; a missing file starts from the seed file (if any) and new server keys. */
    static Store open(Path dataDir, Path seed) throws Exception {
        Files.createDirectories(dataDir);
        Path file = dataDir.resolve("cloud.json");
        JsonObject root;
        if (Files.exists(file)) {
            root = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
        } else if (seed != null && Files.exists(seed)) {
            root = JsonParser.parseString(Files.readString(seed, StandardCharsets.UTF_8)).getAsJsonObject();
        } else {
            root = new JsonObject();
        }
        Store store = new Store(file, root);
        if (!root.has("secret")) {
            root.addProperty("secret", Crypto.hex(Crypto.random(32)));
        }
        if (!root.has("rsa")) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair pair = generator.generateKeyPair();
            JsonObject rsa = new JsonObject();
            rsa.addProperty("public", Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));
            rsa.addProperty("private", Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded()));
            root.add("rsa", rsa);
        }
        for (JsonElement vehicle : store.list("vehicles")) {
            JsonObject v = vehicle.getAsJsonObject();
            if (!v.has("rtcKey")) {
                v.addProperty("rtcKey", Crypto.hex(Crypto.random(32)));
            }
        }
        store.save();
        return store;
    }

    synchronized void save() throws IOException {
        Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
        Files.writeString(tmp, GSON.toJson(root), StandardCharsets.UTF_8);
        Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    JsonArray list(String name) {
        if (!root.has(name) || !root.get(name).isJsonArray()) {
            root.add(name, new JsonArray());
        }
        return root.getAsJsonArray(name);
    }

    JsonObject object(String name) {
        if (!root.has(name) || !root.get(name).isJsonObject()) {
            root.add(name, new JsonObject());
        }
        return root.getAsJsonObject(name);
    }

    /** First element of the list whose field equals value (case-insensitive), or null. */
    JsonObject find(String listName, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : list(listName)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equalsIgnoreCase(value)) {
                return o;
            }
        }
        return null;
    }

    static String str(JsonObject o, String field) {
        if (o == null || !o.has(field) || o.get(field).isJsonNull()) {
            return "";
        }
        JsonElement e = o.get(field);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long num(JsonObject o, String field) {
        String s = str(o, field);
        try {
            return s.isEmpty() ? 0 : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    String secret() {
        return root.get("secret").getAsString();
    }
}

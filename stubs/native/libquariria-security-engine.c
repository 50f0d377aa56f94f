/* Stand-in for the key SDK's native security engine "quariria-security-engine" (the maker's secure element / TEE
 * side; absent). JNI side only: each native method of com.quariria.security.SecurityEngineImpl that the Java code
 * calls is handed to the static method of the same name of secengine.SecurityEngineLibrary (stubs/secengine), where
 * the stand-in's logic lives. Methods no Java code calls (nativeSetAESMode, nativeRequestAccessStk, the certificate,
 * CSR and big-number calls, nativeGetSdkVersion) are not here. */
#include <jni.h>

static jmethodID find(JNIEnv *env, jclass *cls, const char *name, const char *sig) {
    *cls = (*env)->FindClass(env, "secengine/SecurityEngineLibrary");
    return *cls == NULL ? NULL : (*env)->GetStaticMethodID(env, *cls, name, sig);
}

JNIEXPORT jint JNICALL Java_com_quariria_security_SecurityEngineImpl_nativeClassInit(
        JNIEnv *env, jclass self) {
    jclass cls;
    jmethodID m = find(env, &cls, "nativeClassInit", "()I");
    return m == NULL ? -1 : (*env)->CallStaticIntMethod(env, cls, m);
}

JNIEXPORT jlong JNICALL Java_com_quariria_security_SecurityEngineImpl_nativeObjectInit(
        JNIEnv *env, jobject self, jobject context, jstring deviceId, jstring rootDir, jstring dir, jstring libDir) {
    jclass cls;
    jmethodID m = find(env, &cls, "nativeObjectInit", "(Ljava/lang/Object;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)J");
    return m == NULL ? 0 : (*env)->CallStaticLongMethod(env, cls, m, context, deviceId, rootDir, dir, libDir);
}

JNIEXPORT jint JNICALL Java_com_quariria_security_SecurityEngineImpl_nativeDestroy(
        JNIEnv *env, jobject self, jlong handle) {
    jclass cls;
    jmethodID m = find(env, &cls, "nativeDestroy", "(J)I");
    return m == NULL ? -1 : (*env)->CallStaticIntMethod(env, cls, m, handle);
}

JNIEXPORT jbyteArray JNICALL Java_com_quariria_security_SecurityEngineImpl_nativeRequestAuth(
        JNIEnv *env, jobject self, jlong handle, jstring ssid) {
    jclass cls;
    jmethodID m = find(env, &cls, "nativeRequestAuth", "(JLjava/lang/String;)[B");
    return m == NULL ? NULL : (jbyteArray) (*env)->CallStaticObjectMethod(env, cls, m, handle, ssid);
}

JNIEXPORT jbyteArray JNICALL Java_com_quariria_security_SecurityEngineImpl_nativeRequestSession(
        JNIEnv *env, jobject self, jlong handle, jstring ssid, jbyteArray data) {
    jclass cls;
    jmethodID m = find(env, &cls, "nativeRequestSession", "(JLjava/lang/String;[B)[B");
    return m == NULL ? NULL : (jbyteArray) (*env)->CallStaticObjectMethod(env, cls, m, handle, ssid, data);
}

JNIEXPORT jbyteArray JNICALL Java_com_quariria_security_SecurityEngineImpl_nativeVerifySession(
        JNIEnv *env, jobject self, jlong handle, jstring ssid, jbyteArray token) {
    jclass cls;
    jmethodID m = find(env, &cls, "nativeVerifySession", "(JLjava/lang/String;[B)[B");
    return m == NULL ? NULL : (jbyteArray) (*env)->CallStaticObjectMethod(env, cls, m, handle, ssid, token);
}

JNIEXPORT jbyteArray JNICALL Java_com_quariria_security_SecurityEngineImpl_nativeRequestTicket(
        JNIEnv *env, jobject self, jlong handle, jstring ssid) {
    jclass cls;
    jmethodID m = find(env, &cls, "nativeRequestTicket", "(JLjava/lang/String;)[B");
    return m == NULL ? NULL : (jbyteArray) (*env)->CallStaticObjectMethod(env, cls, m, handle, ssid);
}

JNIEXPORT jint JNICALL Java_com_quariria_security_SecurityEngineImpl_nativeVerifyTicket(
        JNIEnv *env, jobject self, jlong handle, jstring ssid, jbyteArray ticket) {
    jclass cls;
    jmethodID m = find(env, &cls, "nativeVerifyTicket", "(JLjava/lang/String;[B)I");
    return m == NULL ? -1 : (*env)->CallStaticIntMethod(env, cls, m, handle, ssid, ticket);
}

JNIEXPORT jint JNICALL Java_com_quariria_security_SecurityEngineImpl_nativeUpdateTicket(
        JNIEnv *env, jobject self, jlong handle, jstring ssid, jbyteArray ticket) {
    jclass cls;
    jmethodID m = find(env, &cls, "nativeUpdateTicket", "(JLjava/lang/String;[B)I");
    return m == NULL ? -1 : (*env)->CallStaticIntMethod(env, cls, m, handle, ssid, ticket);
}

JNIEXPORT jint JNICALL Java_com_quariria_security_SecurityEngineImpl_nativeDeleteTicket(
        JNIEnv *env, jobject self, jlong handle, jstring ssid) {
    jclass cls;
    jmethodID m = find(env, &cls, "nativeDeleteTicket", "(JLjava/lang/String;)I");
    return m == NULL ? -1 : (*env)->CallStaticIntMethod(env, cls, m, handle, ssid);
}

JNIEXPORT jint JNICALL Java_com_quariria_security_SecurityEngineImpl_nativeStoreAccessKey(
        JNIEnv *env, jobject self, jlong handle, jstring ssid, jbyteArray encKey, jbyteArray hmcKey) {
    jclass cls;
    jmethodID m = find(env, &cls, "nativeStoreAccessKey", "(JLjava/lang/String;[B[B)I");
    return m == NULL ? -1 : (*env)->CallStaticIntMethod(env, cls, m, handle, ssid, encKey, hmcKey);
}

JNIEXPORT jbyteArray JNICALL Java_com_quariria_security_SecurityEngineImpl_nativeRequestAccessSignature(
        JNIEnv *env, jobject self, jlong handle, jstring ssid, jbyteArray challenge) {
    jclass cls;
    jmethodID m = find(env, &cls, "nativeRequestAccessSignature", "(JLjava/lang/String;[B)[B");
    return m == NULL ? NULL : (jbyteArray) (*env)->CallStaticObjectMethod(env, cls, m, handle, ssid, challenge);
}

JNIEXPORT jbyteArray JNICALL Java_com_quariria_security_SecurityEngineImpl_nativeAccessToken(
        JNIEnv *env, jobject self, jlong handle, jstring ssid) {
    jclass cls;
    jmethodID m = find(env, &cls, "nativeAccessToken", "(JLjava/lang/String;)[B");
    return m == NULL ? NULL : (jbyteArray) (*env)->CallStaticObjectMethod(env, cls, m, handle, ssid);
}

JNIEXPORT jint JNICALL Java_com_quariria_security_SecurityEngineImpl_nativeDeleteAccessToken(
        JNIEnv *env, jobject self, jlong handle, jstring ssid) {
    jclass cls;
    jmethodID m = find(env, &cls, "nativeDeleteAccessToken", "(JLjava/lang/String;)I");
    return m == NULL ? -1 : (*env)->CallStaticIntMethod(env, cls, m, handle, ssid);
}

JNIEXPORT jbyteArray JNICALL Java_com_quariria_security_SecurityEngineImpl_nativeKeyInfo(
        JNIEnv *env, jobject self, jlong handle, jstring ssid) {
    jclass cls;
    jmethodID m = find(env, &cls, "nativeKeyInfo", "(JLjava/lang/String;)[B");
    return m == NULL ? NULL : (jbyteArray) (*env)->CallStaticObjectMethod(env, cls, m, handle, ssid);
}

JNIEXPORT jbyteArray JNICALL Java_com_quariria_security_SecurityEngineImpl_nativeKeyEdf(
        JNIEnv *env, jobject self, jlong handle, jstring ssid) {
    jclass cls;
    jmethodID m = find(env, &cls, "nativeKeyEdf", "(JLjava/lang/String;)[B");
    return m == NULL ? NULL : (jbyteArray) (*env)->CallStaticObjectMethod(env, cls, m, handle, ssid);
}

JNIEXPORT jbyteArray JNICALL Java_com_quariria_security_SecurityEngineImpl_nativeDecryptData(
        JNIEnv *env, jobject self, jlong handle, jstring ssid, jbyteArray data, jint framework) {
    jclass cls;
    jmethodID m = find(env, &cls, "nativeDecryptData", "(JLjava/lang/String;[BI)[B");
    return m == NULL ? NULL : (jbyteArray) (*env)->CallStaticObjectMethod(env, cls, m, handle, ssid, data, framework);
}

JNIEXPORT jbyteArray JNICALL Java_com_quariria_security_SecurityEngineImpl_nativeEncryptData(
        JNIEnv *env, jobject self, jlong handle, jstring ssid, jbyteArray data) {
    jclass cls;
    jmethodID m = find(env, &cls, "nativeEncryptData", "(JLjava/lang/String;[B)[B");
    return m == NULL ? NULL : (jbyteArray) (*env)->CallStaticObjectMethod(env, cls, m, handle, ssid, data);
}

JNIEXPORT jbyteArray JNICALL Java_com_quariria_security_SecurityEngineImpl_nativeEncryptNetworkData(
        JNIEnv *env, jobject self, jlong handle, jstring ssid, jbyteArray data, jbyteArray nonce, jboolean isControlAction) {
    jclass cls;
    jmethodID m = find(env, &cls, "nativeEncryptNetworkData", "(JLjava/lang/String;[B[BZ)[B");
    return m == NULL ? NULL : (jbyteArray) (*env)->CallStaticObjectMethod(env, cls, m, handle, ssid, data, nonce, isControlAction);
}

JNIEXPORT jint JNICALL Java_com_quariria_security_SecurityEngineImpl_nativeStoreKey(
        JNIEnv *env, jobject self, jlong handle, jstring label, jbyteArray data, jbyteArray init, jbyteArray extra) {
    jclass cls;
    jmethodID m = find(env, &cls, "nativeStoreKey", "(JLjava/lang/String;[B[B[B)I");
    return m == NULL ? -1 : (*env)->CallStaticIntMethod(env, cls, m, handle, label, data, init, extra);
}

JNIEXPORT jint JNICALL Java_com_quariria_security_SecurityEngineImpl_nativeDeleteKey(
        JNIEnv *env, jobject self, jlong handle, jstring label) {
    jclass cls;
    jmethodID m = find(env, &cls, "nativeDeleteKey", "(JLjava/lang/String;)I");
    return m == NULL ? -1 : (*env)->CallStaticIntMethod(env, cls, m, handle, label);
}

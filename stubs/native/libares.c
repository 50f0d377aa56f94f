/* Stand-in for the analytics SDK's native library "ares" (libares.so, the maker's native engine; absent).
 * JNI side only: each native method of com.quariria.ares.natives.AresNative that the Java code calls is handed to
 * the static method of the same name of ares.AresLibrary (stubs/ares), where the stand-in's logic lives. Methods
 * no Java code calls (native_execute, native_update, native_autoconfig_server, native_sdk_version) are not here. */
#include <jni.h>

static jmethodID find(JNIEnv *env, jclass *cls, const char *name, const char *sig) {
    *cls = (*env)->FindClass(env, "ares/AresLibrary");
    return *cls == NULL ? NULL : (*env)->GetStaticMethodID(env, *cls, name, sig);
}

JNIEXPORT void JNICALL Java_com_quariria_ares_natives_AresNative_native_1init(
        JNIEnv *env, jclass self, jstring info, jstring appId, jobject listener) {
    jclass cls;
    jmethodID m = find(env, &cls, "native_init", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Object;)V");
    if (m != NULL) (*env)->CallStaticVoidMethod(env, cls, m, info, appId, listener);
}

JNIEXPORT void JNICALL Java_com_quariria_ares_natives_AresNative_native_1set_1value(
        JNIEnv *env, jclass self, jstring key, jstring value, jstring appId) {
    jclass cls;
    jmethodID m = find(env, &cls, "native_set_value", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
    if (m != NULL) (*env)->CallStaticVoidMethod(env, cls, m, key, value, appId);
}

JNIEXPORT void JNICALL Java_com_quariria_ares_natives_AresNative_native_1add_1record(
        JNIEnv *env, jclass self, jstring record, jint type, jstring msgId, jstring appId) {
    jclass cls;
    jmethodID m = find(env, &cls, "native_add_record", "(Ljava/lang/String;ILjava/lang/String;Ljava/lang/String;)V");
    if (m != NULL) (*env)->CallStaticVoidMethod(env, cls, m, record, type, msgId, appId);
}

JNIEXPORT void JNICALL Java_com_quariria_ares_natives_AresNative_native_1set_1proxy(
        JNIEnv *env, jclass self, jstring host, jstring port, jstring notProxy) {
    jclass cls;
    jmethodID m = find(env, &cls, "native_set_proxy", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
    if (m != NULL) (*env)->CallStaticVoidMethod(env, cls, m, host, port, notProxy);
}

JNIEXPORT void JNICALL Java_com_quariria_ares_natives_AresNative_native_1reload_1configuration(
        JNIEnv *env, jclass self) {
    jclass cls;
    jmethodID m = find(env, &cls, "native_reload_configuration", "()V");
    if (m != NULL) (*env)->CallStaticVoidMethod(env, cls, m);
}

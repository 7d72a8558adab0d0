/*
 * Stand-in for the app's native library "security" (libsecurity.so), loaded by
 * com.ralvenor.ieltsfull.listening.encrypt.JNIUtils. Each key is read from the environment of the
 * process at call time; no key is written in this file. An unset variable gives "".
 *   getNativeKey1(Context)      <- SECURITY_NATIVE_KEY
 *   getTranslateAPIkey(Context) <- SECURITY_TRANSLATE_KEY
 */
#include <jni.h>
#include <stdlib.h>

static jstring env_string(JNIEnv *env, const char *name) {
    const char *value = getenv(name);
    return (*env)->NewStringUTF(env, value != NULL ? value : "");
}

JNIEXPORT jstring JNICALL
Java_com_ralvenor_ieltsfull_listening_encrypt_JNIUtils_getNativeKey1(JNIEnv *env, jclass clazz, jobject context) {
    return env_string(env, "SECURITY_NATIVE_KEY");
}

JNIEXPORT jstring JNICALL
Java_com_ralvenor_ieltsfull_listening_encrypt_JNIUtils_getTranslateAPIkey(JNIEnv *env, jclass clazz, jobject context) {
    return env_string(env, "SECURITY_TRANSLATE_KEY");
}

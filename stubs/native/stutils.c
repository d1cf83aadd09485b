/*
 * Stand-in for libstutils, the app's native helpers. The product's cipher for the game login
 * password is not part of this project, so onDecrypt can't decrypt: it throws, which the channel
 * handler answers with an empty string.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_zalvidor_main_jni_JniHelper_onDecrypt(JNIEnv *env, jclass cls, jstring data) {
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalStateException"),
            "the login password cipher is not part of this project");
    return NULL;
}

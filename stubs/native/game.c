/*
 * Stand-in for the native game (Cocos2d-x game code, not part of this project), loaded from the
 * jumpToGame soPath. It holds PlatformSDK's four callbacks and prints what each receives on
 * Java's System.out.
 */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *text) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system,
            (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, text));
}

static void sayWithString(JNIEnv *env, const char *format, int value, jstring string) {
    char line[1024];
    const char *chars = string ? (*env)->GetStringUTFChars(env, string, NULL) : NULL;
    snprintf(line, sizeof line, format, value, chars ? chars : "null");
    if (chars) (*env)->ReleaseStringUTFChars(env, string, chars);
    say(env, line);
}

JNIEXPORT void JNICALL Java_com_zalvidor_shentu_PlatformSDK_onWechatAuthResult(JNIEnv *env, jclass cls, jint result, jstring code) {
    sayWithString(env, "game: onWechatAuthResult %d %s", result, code);
}

JNIEXPORT void JNICALL Java_com_zalvidor_shentu_PlatformSDK_onWeChatShare(JNIEnv *env, jclass cls, jboolean result) {
    say(env, result ? "game: onWeChatShare true" : "game: onWeChatShare false");
}

JNIEXPORT void JNICALL Java_com_zalvidor_shentu_PlatformSDK_onPayResult(JNIEnv *env, jclass cls, jint result, jstring productId) {
    sayWithString(env, "game: onPayResult %d %s", result, productId);
}

JNIEXPORT void JNICALL Java_com_zalvidor_shentu_PlatformSDK_onHTPHeartBeat(JNIEnv *env, jclass cls, jint gamePlayId, jbyteArray ips, jint sceneId, jbyteArray clientVer) {
    char line[2048];
    jsize ipsLength = (*env)->GetArrayLength(env, ips), verLength = (*env)->GetArrayLength(env, clientVer);
    jbyte *ipsBytes = (*env)->GetByteArrayElements(env, ips, NULL);
    jbyte *verBytes = (*env)->GetByteArrayElements(env, clientVer, NULL);
    snprintf(line, sizeof line, "game: onHTPHeartBeat %d %.*s %d %.*s", gamePlayId, (int) ipsLength, (char *) ipsBytes,
            sceneId, (int) verLength, (char *) verBytes);
    (*env)->ReleaseByteArrayElements(env, ips, ipsBytes, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, clientVer, verBytes, JNI_ABORT);
    say(env, line);
}

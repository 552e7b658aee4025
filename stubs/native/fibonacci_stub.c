/* A stand-in for the app's native library, which can't be had; it holds no key and decodes nothing. */
/*
 * Implements the three JNI functions declared by net.rensania.android.ndk.Fibonacci
 * ('_' in a Java method name is written '_1' in the JNI symbol name).
 * fibonacci_a / fibonacci_b return their arguments joined in order (null counts as "");
 * fibonacci_p takes no arguments and returns a fixed placeholder, non-empty because
 * HmacSigner uses it as an HMAC key and javax.crypto rejects an empty key.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static jstring join(JNIEnv *env, jstring *parts, int n) {
    const char *chars[3];
    size_t len = 0;
    for (int i = 0; i < n; i++) {
        chars[i] = parts[i] ? (*env)->GetStringUTFChars(env, parts[i], NULL) : NULL;
        if (chars[i]) len += strlen(chars[i]);
    }
    char *buf = malloc(len + 1);
    jstring result = NULL;
    if (buf) {
        buf[0] = '\0';
        for (int i = 0; i < n; i++) if (chars[i]) strcat(buf, chars[i]);
        result = (*env)->NewStringUTF(env, buf);
        free(buf);
    }
    for (int i = 0; i < n; i++)
        if (chars[i]) (*env)->ReleaseStringUTFChars(env, parts[i], chars[i]);
    return result;
}

JNIEXPORT jstring JNICALL
Java_net_rensania_android_ndk_Fibonacci_fibonacci_1a(JNIEnv *env, jclass cls, jstring a, jstring b) {
    (void) cls;
    jstring parts[2] = { a, b };
    return join(env, parts, 2);
}

JNIEXPORT jstring JNICALL
Java_net_rensania_android_ndk_Fibonacci_fibonacci_1b(JNIEnv *env, jclass cls, jstring a, jstring b, jstring c) {
    (void) cls;
    jstring parts[3] = { a, b, c };
    return join(env, parts, 3);
}

JNIEXPORT jstring JNICALL
Java_net_rensania_android_ndk_Fibonacci_fibonacci_1p(JNIEnv *env, jclass cls) {
    (void) cls;
    return (*env)->NewStringUTF(env, "stub-key");
}

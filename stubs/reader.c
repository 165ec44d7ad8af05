/*
 * Stand-in for libreader, the native library that MMBookshelf loads. The real one is not to be had;
 * this one sets MMBookshelf's three statics from settings (environment variables), so no value is
 * written in the code: READER_KEY (the cipher key of AppUtils.encrypt/decrypt), READER_API_URL (the
 * API's base URL) and READER_THIRD (the text AppUtils.generateKey starts from).
 */
#include <jni.h>
#include <stdlib.h>

static void set(JNIEnv *env, jclass cls, const char *field, const char *variable) {
    jfieldID fid = (*env)->GetStaticFieldID(env, cls, field, "Ljava/lang/String;");
    const char *value = getenv(variable);
    if (fid == NULL) return;
    (*env)->SetStaticObjectField(env, cls, fid, value != NULL ? (*env)->NewStringUTF(env, value) : NULL);
}

JNIEXPORT void JNICALL Java_com_welvalix_bookshelf_MMBookshelf_a802013b(JNIEnv *env, jobject thiz) {
    jclass app = (*env)->FindClass(env, "com/welvalix/bookshelf/MMBookshelf");
    if (app == NULL) return;
    set(env, app, "a81924b", "READER_KEY");
    set(env, app, "c32384d", "READER_API_URL");
    set(env, app, "s49583f", "READER_THIRD");
}

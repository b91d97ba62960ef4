/*
 * Stand-in for the native liveness library libyuzid_liveness, which can't be had here: the four JNI functions
 * of uz.face.detection.liveness.LivenessDetector. No model is run; the score is the mean luminance (0..1) of
 * the bitmap's pixels, read through Bitmap.getPixels. Built by prepare-android.sh into target/native.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

typedef struct {
    int type, models, out_width, out_height, soft_max;
    long model_size;
    float threshold_distance, threshold_cla_temp, t_temp;
} Detector;

#define JNI(type, name) JNIEXPORT type JNICALL Java_uz_face_detection_liveness_LivenessDetector_##name

JNI(jlong, nativeCreate)(JNIEnv *env, jclass c, jint type) {
    Detector *d = calloc(1, sizeof *d);
    if (d) d->type = type;
    return (jlong)(intptr_t)d;
}

JNI(void, nativeDestroy)(JNIEnv *env, jclass c, jlong h) {
    free((Detector *)(intptr_t)h);
}

/* 0 when the model is kept; -1 for a zero handle or an empty model. */
JNI(jint, nativeAddModel)(JNIEnv *env, jclass c, jlong h, jbyteArray model, jbyteArray platform_info,
        jfloat distance, jfloat cla_temp, jfloat t_temp, jint out_width, jint out_height, jboolean soft_max) {
    Detector *d = (Detector *)(intptr_t)h;
    if (!d || !model || (*env)->GetArrayLength(env, model) == 0) return -1;
    d->model_size = (*env)->GetArrayLength(env, model);
    d->threshold_distance = distance, d->threshold_cla_temp = cla_temp, d->t_temp = t_temp;
    d->out_width = out_width, d->out_height = out_height, d->soft_max = soft_max;
    d->models++;
    return 0;
}

/* The mean luminance of the bitmap's pixels; negative when the handle, the bitmap or the pixels are missing. */
JNI(jfloat, nativeDetectBitmap)(JNIEnv *env, jclass c, jlong h, jobject bitmap, jint out_width, jint out_height,
        jint orientation, jint mode) {
    if (!h || !bitmap) return -1.0f;
    jclass bc = (*env)->GetObjectClass(env, bitmap);
    jint w = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bc, "getWidth", "()I"));
    jint ht = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bc, "getHeight", "()I"));
    if ((*env)->ExceptionCheck(env) || w <= 0 || ht <= 0) return -1.0f;
    jintArray pixels = (*env)->NewIntArray(env, w * ht);
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, bc, "getPixels", "([IIIIIII)V"), pixels, 0, w, 0, 0, w, ht);
    if ((*env)->ExceptionCheck(env)) return -1.0f;
    jint *px = (*env)->GetIntArrayElements(env, pixels, NULL);
    double sum = 0;
    for (jint i = 0; i < w * ht; i++) {
        uint32_t p = (uint32_t)px[i]; /* ARGB */
        sum += (0.299 * ((p >> 16) & 255) + 0.587 * ((p >> 8) & 255) + 0.114 * (p & 255)) / 255.0;
    }
    (*env)->ReleaseIntArrayElements(env, pixels, px, JNI_ABORT);
    return (jfloat)(sum / ((double)w * ht));
}

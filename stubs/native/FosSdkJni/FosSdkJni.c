/*
 * Stand-in for the camera SDK's native library libFosSdkJni.so (vendor binary, not served by any
 * registry), loaded by com.daltavia.nvr.sdk.FosNVRJNI. It keeps the remote playback state of each
 * session: OpenPlayBack accepts a span that starts in the past and ends after its start (answers
 * 0, else 1), ClosePlayback answers 0 for an open playback and 1 otherwise. GetPBVideoData has no
 * recorded stream to give and answers -1.
 */
#include <jni.h>
#include <time.h>

#define MAX_SESSIONS 64

static struct {
	int session;
	jlong start, end;
} playbacks[MAX_SESSIONS];

static int find(int session) {
	for (int i = 0; i < MAX_SESSIONS; i++)
		if (playbacks[i].session == session) return i;
	return -1;
}

JNIEXPORT jint JNICALL Java_com_daltavia_nvr_sdk_FosNVRJNI_OpenPlayBack(JNIEnv *env, jclass cls, jint session,
		jint idx, jlong start, jlong end, jlong jpeg, jint value, jint timeout) {
	if (session <= 0 || start <= 0 || end <= start || start > (jlong) time(NULL) * 1000) return 1;
	int i = find(session);
	if (i < 0) i = find(0);
	if (i < 0) return 1;
	playbacks[i].session = session;
	playbacks[i].start = start;
	playbacks[i].end = end;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_daltavia_nvr_sdk_FosNVRJNI_ClosePlayback(JNIEnv *env, jclass cls, jint session,
		jint timeout) {
	int i = session > 0 ? find(session) : -1;
	if (i < 0) return 1;
	playbacks[i].session = 0;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_daltavia_nvr_sdk_FosNVRJNI_GetPBVideoData(JNIEnv *env, jclass cls, jint session,
		jint idx, jobject data, jint len) {
	return -1;
}

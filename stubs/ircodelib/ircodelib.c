/*
 * A stand-in for the IR code library (libIRCodeLib) that com.welmerio.ircodelib.JNI loads.
 * It holds no real remote-control codes. Every answer is worked out from the arguments with a
 * small hash, so the same question always gets the same answer:
 *   - code sets of each device type are numbered 0..SET_COUNT-1;
 *   - get*SmartIndex(brand, 0) gives the number of code sets of a brand (1..MAX_SMART), and
 *     get*SmartIndex(brand, k) for k = 1..count gives consecutive set numbers (wrapping at
 *     SET_COUNT) from a start hashed from the brand;
 *   - get*ModelIndex(model) gives the set number hashed from the model position;
 *   - get*CodeLib(set, dex) gives one byte 0..255 for dex 0..length-1 (TV 55, STB and IPTV 51,
 *     projector and fan 49, DVD 43); for the air conditioner dex 0 is the count N (8..23) of the
 *     bytes that follow and dex 1..N are the bytes;
 *   - a dex or set number outside those ranges gives -1.
 * Device types are numbered as in JNI.java: 1 TV, 2 air conditioner, 3 set-top box, 4 projector,
 * 5 fan, 6 DVD, 7 IPTV.
 */
#include <jni.h>
#include <stdint.h>

#define T_TV 1
#define T_AIR 2
#define T_STB 3
#define T_PJT 4
#define T_FANS 5
#define T_DVD 6
#define T_IPTV 7

#define SET_COUNT 4096
#define MAX_SMART 8

/* code-library length per device type; the air conditioner's is given by its byte 0 */
static const int LIB_LEN[] = { 0, 55, 0, 51, 49, 49, 43, 51 };

static uint32_t mix(uint32_t h, uint32_t v)
{
	h ^= v;
	h *= 0x9e3779b1u;
	h ^= h >> 15;
	h *= 0x85ebca6bu;
	h ^= h >> 13;
	return h;
}

static uint32_t hash3(int type, int a, int b)
{
	return mix(mix(mix(0x2545f491u, (uint32_t) type), (uint32_t) a), (uint32_t) b);
}

static int smart_index(int type, int brand, int dex)
{
	int count = 1 + (int) (hash3(type, brand, -1) % MAX_SMART);
	if (dex == 0) {
		return count;
	}
	if (dex < 0 || dex > count) {
		return -1;
	}
	return (int) ((hash3(type, brand, 0) + (uint32_t) (dex - 1)) % SET_COUNT);
}

static int model_index(int type, int model)
{
	return (int) (hash3(type, model, -2) % SET_COUNT);
}

static int code_lib(int type, int set, int dex)
{
	int len;
	if (set < 0 || set >= SET_COUNT) {
		return -1;
	}
	if (type == T_AIR) {
		len = 8 + (int) (hash3(T_AIR, set, -1) % 16);
		if (dex == 0) {
			return len;
		}
		len++;
	} else {
		len = LIB_LEN[type];
	}
	if (dex < 0 || dex >= len) {
		return -1;
	}
	return (int) (hash3(type, set, dex) & 0xff);
}

/*
 * objs[0] is the device type (1..7) and objs[1] the brand position. The brand's code-set numbers
 * are written over objs from element 0, at most len of them; the number written is returned.
 */
JNIEXPORT jint JNICALL Java_com_welmerio_ircodelib_JNI_getIRCodeArray(JNIEnv *env, jobject thiz, jintArray objs, jint len)
{
	jint head[2];
	jint out[MAX_SMART];
	int count, i;
	if (objs == NULL || len < 2 || (*env)->GetArrayLength(env, objs) < len) {
		return -1;
	}
	(*env)->GetIntArrayRegion(env, objs, 0, 2, head);
	if (head[0] < T_TV || head[0] > T_IPTV) {
		return -1;
	}
	count = smart_index(head[0], head[1], 0);
	if (count > len) {
		count = len;
	}
	for (i = 0; i < count; i++) {
		out[i] = smart_index(head[0], head[1], i + 1);
	}
	(*env)->SetIntArrayRegion(env, objs, 0, count, out);
	return count;
}

JNIEXPORT jint JNICALL Java_com_welmerio_ircodelib_JNI_getTVCodeLib(JNIEnv *env, jobject thiz, jint index, jint dex)
{
	return code_lib(T_TV, index, dex);
}

JNIEXPORT jint JNICALL Java_com_welmerio_ircodelib_JNI_getAIRCodeLib(JNIEnv *env, jobject thiz, jint index, jint dex)
{
	return code_lib(T_AIR, index, dex);
}

JNIEXPORT jint JNICALL Java_com_welmerio_ircodelib_JNI_getSTBCodeLib(JNIEnv *env, jobject thiz, jint index, jint dex)
{
	return code_lib(T_STB, index, dex);
}

JNIEXPORT jint JNICALL Java_com_welmerio_ircodelib_JNI_getPJTCodeLib(JNIEnv *env, jobject thiz, jint index, jint dex)
{
	return code_lib(T_PJT, index, dex);
}

JNIEXPORT jint JNICALL Java_com_welmerio_ircodelib_JNI_getFansCodeLib(JNIEnv *env, jobject thiz, jint index, jint dex)
{
	return code_lib(T_FANS, index, dex);
}

JNIEXPORT jint JNICALL Java_com_welmerio_ircodelib_JNI_getDVDCodeLib(JNIEnv *env, jobject thiz, jint index, jint dex)
{
	return code_lib(T_DVD, index, dex);
}

JNIEXPORT jint JNICALL Java_com_welmerio_ircodelib_JNI_getIPTVCodeLib(JNIEnv *env, jobject thiz, jint index, jint dex)
{
	return code_lib(T_IPTV, index, dex);
}

JNIEXPORT jint JNICALL Java_com_welmerio_ircodelib_JNI_getTVSmartIndex(JNIEnv *env, jobject thiz, jint index, jint dex)
{
	return smart_index(T_TV, index, dex);
}

JNIEXPORT jint JNICALL Java_com_welmerio_ircodelib_JNI_getAIRSmartIndex(JNIEnv *env, jobject thiz, jint index, jint dex)
{
	return smart_index(T_AIR, index, dex);
}

JNIEXPORT jint JNICALL Java_com_welmerio_ircodelib_JNI_getSTBSmartIndex(JNIEnv *env, jobject thiz, jint index, jint dex)
{
	return smart_index(T_STB, index, dex);
}

JNIEXPORT jint JNICALL Java_com_welmerio_ircodelib_JNI_getPJTSmartIndex(JNIEnv *env, jobject thiz, jint index, jint dex)
{
	return smart_index(T_PJT, index, dex);
}

JNIEXPORT jint JNICALL Java_com_welmerio_ircodelib_JNI_getFansSmartIndex(JNIEnv *env, jobject thiz, jint index, jint dex)
{
	return smart_index(T_FANS, index, dex);
}

JNIEXPORT jint JNICALL Java_com_welmerio_ircodelib_JNI_getDVDSmartIndex(JNIEnv *env, jobject thiz, jint index, jint dex)
{
	return smart_index(T_DVD, index, dex);
}

JNIEXPORT jint JNICALL Java_com_welmerio_ircodelib_JNI_getIPTVSmartIndex(JNIEnv *env, jobject thiz, jint index, jint dex)
{
	return smart_index(T_IPTV, index, dex);
}

JNIEXPORT jint JNICALL Java_com_welmerio_ircodelib_JNI_getTVModelIndex(JNIEnv *env, jobject thiz, jint index)
{
	return model_index(T_TV, index);
}

JNIEXPORT jint JNICALL Java_com_welmerio_ircodelib_JNI_getAIRModelIndex(JNIEnv *env, jobject thiz, jint index)
{
	return model_index(T_AIR, index);
}

JNIEXPORT jint JNICALL Java_com_welmerio_ircodelib_JNI_getSTBModelIndex(JNIEnv *env, jobject thiz, jint index)
{
	return model_index(T_STB, index);
}

JNIEXPORT jint JNICALL Java_com_welmerio_ircodelib_JNI_getDVDModelIndex(JNIEnv *env, jobject thiz, jint index)
{
	return model_index(T_DVD, index);
}

JNIEXPORT jint JNICALL Java_com_welmerio_ircodelib_JNI_getIPTVModelIndex(JNIEnv *env, jobject thiz, jint index)
{
	return model_index(T_IPTV, index);
}

/*
 * Stand-in for the game's native library (libgame.so), which is not here.
 * It holds only what the Java shell calls: dfwface.writememory/readmemory,
 * four ints per numbered slot (1: the game's request, 2: the shell's answer),
 * kept between calls so that what one side writes the other reads.
 */
#include <jni.h>
#include <pthread.h>

#define SLOTS 16

static jint slots[SLOTS][4];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

JNIEXPORT void JNICALL Java_dfw_ifast_dfwface_writememory(JNIEnv *env, jclass cls, jintArray values, jint id)
{
	if (id < 0 || id >= SLOTS) return;
	pthread_mutex_lock(&lock);
	(*env)->GetIntArrayRegion(env, values, 0, 4, slots[id]);
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_dfw_ifast_dfwface_readmemory(JNIEnv *env, jclass cls, jintArray values, jint id)
{
	if (id < 0 || id >= SLOTS) return;
	pthread_mutex_lock(&lock);
	(*env)->SetIntArrayRegion(env, values, 0, 4, slots[id]);
	pthread_mutex_unlock(&lock);
}

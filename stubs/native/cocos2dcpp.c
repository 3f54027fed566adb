/* Stand-in for the game's native library libcocos2dcpp: it holds the one native method that mstx
 * declares and hands each event on to logcat (android.util.Log, tag "cocos2dcpp") as "name data". */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

JNIEXPORT void JNICALL Java_com_bratetra_org_mstx_reEventMsg(JNIEnv *env, jclass clazz, jstring eventName, jstring eventData)
{
	const char *name = (*env)->GetStringUTFChars(env, eventName, NULL);
	const char *data = (*env)->GetStringUTFChars(env, eventData, NULL);
	size_t size = strlen(name) + strlen(data) + 2;
	char *line = malloc(size);
	snprintf(line, size, "%s %s", name, data);
	(*env)->ReleaseStringUTFChars(env, eventName, name);
	(*env)->ReleaseStringUTFChars(env, eventData, data);

	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "cocos2dcpp"), (*env)->NewStringUTF(env, line));
	free(line);
}

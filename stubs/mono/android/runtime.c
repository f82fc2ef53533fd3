/* Stand-in for the Mono runtime's native side: a trampoline for each native that the JCWs list, calling
   mono.android.Runtime.call, which reaches the managed peer. */
#include <jni.h>
#include <string.h>

static jclass runtime;
static jmethodID call, unbox, box;

#define CALL(n, a, b, c) (*e)->CallStaticObjectMethod(e, runtime, call, self, (*e)->NewStringUTF(e, n), a, b, c)
#define UNBOX(o) (*e)->CallStaticIntMethod(e, runtime, unbox, o)
#define BOX(i) (*e)->CallStaticObjectMethod(e, runtime, box, i)
#define V0(f, n) static void f(JNIEnv *e, jobject self) { CALL(n, NULL, NULL, NULL); }
#define V1(f, n) static void f(JNIEnv *e, jobject self, jobject a) { CALL(n, a, NULL, NULL); }
#define Z1(f, n) static jboolean f(JNIEnv *e, jobject self, jobject a) { jobject r = CALL(n, a, NULL, NULL); \
	return (*e)->ExceptionCheck(e) ? 0 : UNBOX(r); }
#define L1(f, n) static jobject f(JNIEnv *e, jobject self, jobject a) { return CALL(n, a, NULL, NULL); }

#define NATIVES(X) \
	X(V1, onCreateBundle, "n_onCreate", "(Landroid/os/Bundle;)V") \
	X(V0, onCreate, "n_onCreate", "()V") \
	X(V0, onResume, "n_onResume", "()V") \
	X(V0, onPause, "n_onPause", "()V") \
	X(V0, onDestroy, "n_onDestroy", "()V") \
	X(Z1, onCreateOptionsMenu, "n_onCreateOptionsMenu", "(Landroid/view/Menu;)Z") \
	X(Z1, onPrepareOptionsMenu, "n_onPrepareOptionsMenu", "(Landroid/view/Menu;)Z") \
	X(Z1, onOptionsItemSelected, "n_onOptionsItemSelected", "(Landroid/view/MenuItem;)Z") \
	X(L1, onBind, "n_onBind", "(Landroid/content/Intent;)Landroid/os/IBinder;") \
	X(Z1, onUnbind, "n_onUnbind", "(Landroid/content/Intent;)Z") \
	X(V1, onSignalStrengthsChanged, "n_onSignalStrengthsChanged", "(Landroid/telephony/SignalStrength;)V")

#define DEFINE(kind, f, n, s) kind(f, n)
NATIVES(DEFINE)

static void onActivityResult(JNIEnv *e, jobject self, jint a, jint b, jobject c)
{
	CALL("n_onActivityResult", BOX(a), BOX(b), c);
}

static jint onStartCommand(JNIEnv *e, jobject self, jobject a, jint b, jint c)
{
	jobject r = CALL("n_onStartCommand", a, BOX(b), BOX(c));
	return (*e)->ExceptionCheck(e) ? 0 : UNBOX(r);
}

#define ROW(kind, f, n, s) { n, s, (void *) f },
static JNINativeMethod natives[] = {
	NATIVES(ROW)
	{ "n_onActivityResult", "(IILandroid/content/Intent;)V", (void *) onActivityResult },
	{ "n_onStartCommand", "(Landroid/content/Intent;II)I", (void *) onStartCommand },
};

JNIEXPORT void JNICALL Java_mono_android_Runtime_bind(JNIEnv *e, jclass c, jclass type, jstring name, jstring signature)
{
	if (!runtime) {
		runtime = (*e)->NewGlobalRef(e, c);
		call = (*e)->GetStaticMethodID(e, c, "call", "(Ljava/lang/Object;Ljava/lang/String;Ljava/lang/Object;Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;");
		unbox = (*e)->GetStaticMethodID(e, c, "unbox", "(Ljava/lang/Object;)I");
		box = (*e)->GetStaticMethodID(e, c, "box", "(I)Ljava/lang/Object;");
	}
	const char *n = (*e)->GetStringUTFChars(e, name, NULL), *s = (*e)->GetStringUTFChars(e, signature, NULL);
	for (size_t i = 0; i < sizeof natives / sizeof *natives; i++)
		if (!strcmp(natives[i].name, n) && !strcmp(natives[i].signature, s))
			(*e)->RegisterNatives(e, type, &natives[i], 1);
	(*e)->ReleaseStringUTFChars(e, name, n);
	(*e)->ReleaseStringUTFChars(e, signature, s);
}

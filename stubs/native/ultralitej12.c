/*
 * Stand-in for the native database engine library "ultralitej12" that the
 * com.welredex.ultralitejni12 JNI wrapper loads (the real one cannot be had).
 * Each native method reached hands on to the static methods of the Java engine
 * com.welredex.ultralitejni12.engine.Engine (stubs/), which runs SQLite through
 * sqlite-jdbc. Handles are the engine's int ids, kept in the wrapper's _native_id.
 * An EngineException is rethrown as the wrapper's JniException with the same code.
 * No class or method id is cached: the library may serve classes of several loaders.
 */
#include <jni.h>
#include <stdarg.h>
#include <stddef.h>

#define ENGINE "com/welredex/ultralitejni12/engine/Engine"
#define ENGINE_EXCEPTION "com/welredex/ultralitejni12/engine/EngineException"
#define IMPL "com/welredex/ultralitejni12/implementation/"

/* new <cls>(args) through the constructor of signature sig; NULL if that fails */
static jobject new_object(JNIEnv *env, const char *cls, const char *sig, ...) {
    jclass c = (*env)->FindClass(env, cls);
    if (c == NULL) return NULL;
    jmethodID ctor = (*env)->GetMethodID(env, c, "<init>", sig);
    if (ctor == NULL) return NULL;
    va_list args;
    va_start(args, sig);
    jobject o = (*env)->NewObjectV(env, c, ctor, args);
    va_end(args);
    return o;
}

/* Turns a pending EngineException into a JniException; returns 1 if an exception is pending. */
static int check(JNIEnv *env) {
    jthrowable t = (*env)->ExceptionOccurred(env);
    if (t == NULL) return 0;
    (*env)->ExceptionClear(env);
    jclass ee = (*env)->FindClass(env, ENGINE_EXCEPTION);
    if (ee == NULL || !(*env)->IsInstanceOf(env, t, ee)) {
        if (ee == NULL) (*env)->ExceptionClear(env);
        (*env)->Throw(env, t);
        return 1;
    }
    jint code = (*env)->GetIntField(env, t, (*env)->GetFieldID(env, ee, "code", "I"));
    jobject p1 = (*env)->GetObjectField(env, t, (*env)->GetFieldID(env, ee, "parm1", "Ljava/lang/String;"));
    jobject p2 = (*env)->GetObjectField(env, t, (*env)->GetFieldID(env, ee, "parm2", "Ljava/lang/String;"));
    jobject p3 = (*env)->GetObjectField(env, t, (*env)->GetFieldID(env, ee, "parm3", "Ljava/lang/String;"));
    jobject ex = new_object(env, IMPL "JniException",
        "(ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;Lcom/welredex/ultralitejni12/ULjException;I)V",
        code, p1, p2, p3, (jobject)NULL, (jint)-1);
    if (ex != NULL) (*env)->Throw(env, (jthrowable)ex);
    return 1;
}

static void throw_code(JNIEnv *env, jint code) {
    jobject ex = new_object(env, IMPL "JniException", "(I)V", code);
    if (ex != NULL) (*env)->Throw(env, (jthrowable)ex);
}

static jmethodID engine_method(JNIEnv *env, jclass *cls, const char *name, const char *sig) {
    *cls = (*env)->FindClass(env, ENGINE);
    if (*cls == NULL) return NULL;
    return (*env)->GetStaticMethodID(env, *cls, name, sig);
}

static jint native_id(JNIEnv *env, jobject obj) {
    jclass c = (*env)->GetObjectClass(env, obj);
    return (*env)->GetIntField(env, obj, (*env)->GetFieldID(env, c, "_native_id", "I"));
}

static void set_native_id(JNIEnv *env, jobject obj, jint id) {
    jclass c = (*env)->GetObjectClass(env, obj);
    (*env)->SetIntField(env, obj, (*env)->GetFieldID(env, c, "_native_id", "I"), id);
}

/* new <IMPL cls>(int id) */
static jobject wrap(JNIEnv *env, const char *cls, jint id) {
    return new_object(env, cls, "(I)V", id);
}

/* ---- JniDbMgr ---- */

JNIEXPORT jobject JNICALL Java_com_welredex_ultralitejni12_implementation_JniDbMgr_connect(
        JNIEnv *env, jclass cls, jstring conn_str) {
    jclass e; jmethodID m = engine_method(env, &e, "connect", "(Ljava/lang/String;)I");
    if (m == NULL) return NULL;
    jint id = (*env)->CallStaticIntMethod(env, e, m, conn_str);
    if (check(env)) return NULL;
    return wrap(env, IMPL "JniConnection", id);
}

JNIEXPORT jobject JNICALL Java_com_welredex_ultralitejni12_implementation_JniDbMgr_createDatabase(
        JNIEnv *env, jclass cls, jstring conn_str, jstring creation_str) {
    jclass e; jmethodID m = engine_method(env, &e, "createDatabase", "(Ljava/lang/String;Ljava/lang/String;)I");
    if (m == NULL) return NULL;
    jint id = (*env)->CallStaticIntMethod(env, e, m, conn_str, creation_str);
    if (check(env)) return NULL;
    return wrap(env, IMPL "JniConnection", id);
}

/* The engine is a Java class on the class path: there is no library location to set. */
JNIEXPORT void JNICALL Java_com_welredex_ultralitejni12_implementation_JniDbMgr_setLibraryLocation(
        JNIEnv *env, jclass cls, jstring dir) {
}

/* Encryption is not done by the stand-in engine. */
JNIEXPORT void JNICALL Java_com_welredex_ultralitejni12_implementation_JniDbMgr_enableAesDb(
        JNIEnv *env, jclass cls) {
}

/* Connections are released one by one by JniDbMgr.Release; nothing else is held. */
JNIEXPORT void JNICALL Java_com_welredex_ultralitejni12_implementation_JniDbMgr_release(
        JNIEnv *env, jclass cls) {
}

JNIEXPORT void JNICALL Java_com_welredex_ultralitejni12_implementation_JniDbMgr_createDatabaseFromDeployFile(
        JNIEnv *env, jclass cls, jstring a, jstring b, jstring c, jstring d) {
    throw_code(env, -134);
}

/* ---- JniConnection ---- */

JNIEXPORT jobject JNICALL Java_com_welredex_ultralitejni12_implementation_JniConnection_prepareStatement(
        JNIEnv *env, jobject self, jstring sql) {
    jclass e; jmethodID m = engine_method(env, &e, "prepare", "(ILjava/lang/String;)I");
    if (m == NULL) return NULL;
    jint id = (*env)->CallStaticIntMethod(env, e, m, native_id(env, self), sql);
    if (check(env)) return NULL;
    return wrap(env, IMPL "JniPreparedStatement", id);
}

/* Engine.<name>(self's id) */
static void call_with_id(JNIEnv *env, jobject self, const char *name) {
    jclass e; jmethodID m = engine_method(env, &e, name, "(I)V");
    if (m == NULL) return;
    (*env)->CallStaticVoidMethod(env, e, m, native_id(env, self));
    check(env);
}

JNIEXPORT void JNICALL Java_com_welredex_ultralitejni12_implementation_JniConnection_commit(
        JNIEnv *env, jobject self) {
    call_with_id(env, self, "commit");
}

JNIEXPORT void JNICALL Java_com_welredex_ultralitejni12_implementation_JniConnection_rollback(
        JNIEnv *env, jobject self) {
    call_with_id(env, self, "rollback");
}

JNIEXPORT void JNICALL Java_com_welredex_ultralitejni12_implementation_JniConnection_release(
        JNIEnv *env, jobject self) {
    call_with_id(env, self, "release");
    if (!(*env)->ExceptionCheck(env)) set_native_id(env, self, 0);
}

JNIEXPORT jobject JNICALL Java_com_welredex_ultralitejni12_implementation_JniConnection_createUUIDValue(
        JNIEnv *env, jobject self) {
    jclass e; jmethodID m = engine_method(env, &e, "newUuid", "()Ljava/lang/String;");
    if (m == NULL) return NULL;
    jobject s = (*env)->CallStaticObjectMethod(env, e, m);
    if (check(env)) return NULL;
    return new_object(env, IMPL "JniUUIDValue", "(Ljava/lang/String;)V", s);
}

JNIEXPORT void JNICALL Java_com_welredex_ultralitejni12_implementation_JniConnection_ulcDropDatabase(
        JNIEnv *env, jclass cls, jstring conn_str) {
    jclass e; jmethodID m = engine_method(env, &e, "dropDatabase", "(Ljava/lang/String;)V");
    if (m == NULL) return;
    (*env)->CallStaticVoidMethod(env, e, m, conn_str);
    check(env);
}

JNIEXPORT void JNICALL Java_com_welredex_ultralitejni12_implementation_JniConnection_ulcGetLastDownloadTime(
        JNIEnv *env, jobject self, jstring publication, jobject cal) {
    jclass e; jmethodID m = engine_method(env, &e, "lastDownloadTime", "(ILjava/lang/String;)J");
    if (m == NULL) return;
    jlong ms = (*env)->CallStaticLongMethod(env, e, m, native_id(env, self), publication);
    if (check(env)) return;
    jclass c = (*env)->GetObjectClass(env, cal);
    (*env)->CallVoidMethod(env, cal, (*env)->GetMethodID(env, c, "setTimeInMillis", "(J)V"), ms);
}

/* Leaves the result unfilled if the engine has none (e.g. released connection). */
JNIEXPORT void JNICALL Java_com_welredex_ultralitejni12_implementation_JniConnection_ulcGetSyncResult(
        JNIEnv *env, jobject self, jobject result) {
    jclass e; jmethodID m = engine_method(env, &e, "syncResult", "(I)[Ljava/lang/Object;");
    if (m == NULL) return;
    jobject values = (*env)->CallStaticObjectMethod(env, e, m, native_id(env, self));
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return;
    }
    jclass c = (*env)->GetObjectClass(env, result);
    (*env)->CallVoidMethod(env, result, (*env)->GetMethodID(env, c, "fill", "([Ljava/lang/Object;)V"), values);
}

JNIEXPORT void JNICALL Java_com_welredex_ultralitejni12_implementation_JniConnection_ulcSynchronize(
        JNIEnv *env, jobject self, jstring parms, jobject observer, jobject result, jbyteArray certs) {
    jclass e; jmethodID m = engine_method(env, &e, "synchronize",
        "(ILjava/lang/String;Ljava/lang/Object;Ljava/lang/Object;[B)V");
    if (m == NULL) return;
    (*env)->CallStaticVoidMethod(env, e, m, native_id(env, self), parms, observer, result, certs);
    check(env);
}

/* No warnings are kept: the defaults (code 0, offset -1) stand. */
JNIEXPORT void JNICALL Java_com_welredex_ultralitejni12_implementation_JniConnection_getErrorInfo(
        JNIEnv *env, jobject self, jintArray info, jobjectArray parms) {
}

/* ---- JniPreparedStatement ---- */

JNIEXPORT jlong JNICALL Java_com_welredex_ultralitejni12_implementation_JniPreparedStatement_ulcExecute(
        JNIEnv *env, jobject self, jobjectArray parms) {
    jclass e; jmethodID m = engine_method(env, &e, "execute", "(I[Ljava/lang/Object;)J");
    if (m == NULL) return 0;
    jlong n = (*env)->CallStaticLongMethod(env, e, m, native_id(env, self), parms);
    check(env);
    return n;
}

JNIEXPORT jobjectArray JNICALL Java_com_welredex_ultralitejni12_implementation_JniPreparedStatement_ulcExecuteQuery(
        JNIEnv *env, jobject self, jobjectArray parms) {
    jclass e; jmethodID m = engine_method(env, &e, "executeQuery", "(I[Ljava/lang/Object;)[[Ljava/lang/Object;");
    if (m == NULL) return NULL;
    jobject rows = (*env)->CallStaticObjectMethod(env, e, m, native_id(env, self), parms);
    if (check(env)) return NULL;
    return (jobjectArray)rows;
}

JNIEXPORT void JNICALL Java_com_welredex_ultralitejni12_implementation_JniPreparedStatement_ulcClose(
        JNIEnv *env, jobject self) {
    call_with_id(env, self, "closeStatement");
}

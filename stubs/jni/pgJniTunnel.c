/*
 * Stand-in for libpgJniTunnel, the native P2P tunnel library (not served here) behind
 * com.briletor.tunnel.android.pgJniTunnel: the calls the app makes (Start, Control,
 * CallbackSet, Loginp2p, ConnectAdd, ConnectDelete, PeerInfoGet), kept in memory.
 *
 * Start checks the config file and takes the self id from the (DevID){...} pair of the system
 * info; Control(LOGIN_NOW) logs the tunnel in. Peers are the simulated devices of
 * com.company.NetSDK.SimDevice, known by serial: Loginp2p opens a session to an on-line peer,
 * ConnectAdd opens the local listen address to the peer (SimDevice.forward) and ConnectDelete
 * closes it (SimDevice.unforward). Events go to the callback (OnCallback.EventProc) on the
 * calling thread, with messages of (Key){value} pairs.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <string.h>
#include <unistd.h>

#define ERROR_OK 0
#define ERROR_BADPARAM (-0x02)
#define ERROR_BADSTATUS (-0x06)
#define ERROR_BADFILE (-0x07)
#define ERROR_NOLOGIN (-0x0A)
#define ERROR_EXIST (-0x11)
#define ERROR_NOEXIST (-0x12)
#define ERROR_NOSPACE (-0x13)

#define EVENT_LOGIN 0x02
#define EVENT_CONNECT_ADD 0x08
#define EVENT_CONNECT_DELETE 0x09
#define EVENT_CONNECT_UP 0x0A
#define EVENT_CONNECT_DOWN 0x0B

#define CONTROL_LOGIN_NOW 0
#define CONTROL_RELOAD_CFG 1
#define LOGIN_TYPE_P2P 1
#define CNNT_P2P 128
#define CNNT_OFFLINE 0xFFFF

#define MAX_ITEMS 64
#define TEXT 256

struct session {
    jlong handle;
    char peer[TEXT];
};

struct connection {
    char peer[TEXT];
    char listen[TEXT];
};

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int started, loggedIn;
static char cfgPath[1024], selfId[TEXT];
static jobject callback;
static jlong nextHandle = 1;
static struct session sessions[MAX_ITEMS];
static int sessionCount;
static struct connection connections[MAX_ITEMS];
static int connectionCount;

static void text(JNIEnv *env, jstring s, char *buf, size_t size) {
    buf[0] = 0;
    if (s == NULL) return;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buf, size, "%s", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

/* A static method of the simulated network, taking one or two strings. */
static jboolean network(JNIEnv *env, const char *method, const char *sig, const char *a, const char *b) {
    jclass cls = (*env)->FindClass(env, "com/company/NetSDK/SimDevice");
    if (cls == NULL) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
        return JNI_FALSE;
    }
    jmethodID m = (*env)->GetStaticMethodID(env, cls, method, sig);
    jstring ja = (*env)->NewStringUTF(env, a);
    jstring jb = b ? (*env)->NewStringUTF(env, b) : NULL;
    jboolean r = JNI_FALSE;
    if (sig[strlen(sig) - 1] == 'Z') r = (*env)->CallStaticBooleanMethod(env, cls, m, ja, jb);
    else (*env)->CallStaticVoidMethod(env, cls, m, ja);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
        r = JNI_FALSE;
    }
    return r;
}

static jboolean peerOnline(JNIEnv *env, const char *peer) {
    return network(env, "peerOnline", "(Ljava/lang/String;)Z", peer, NULL);
}

static void emit(JNIEnv *env, int event, const char *message) {
    pthread_mutex_lock(&lock);
    jobject cb = callback ? (*env)->NewLocalRef(env, callback) : NULL;
    pthread_mutex_unlock(&lock);
    if (cb == NULL) return;
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, cb), "EventProc", "(ILjava/lang/String;)V");
    (*env)->CallVoidMethod(env, cb, m, event, (*env)->NewStringUTF(env, message));
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}

static void setString(JNIEnv *env, jobject o, const char *field, const char *value) {
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), field, "Ljava/lang/String;");
    (*env)->SetObjectField(env, o, f, (*env)->NewStringUTF(env, value));
}

JNIEXPORT jint JNICALL Java_com_briletor_tunnel_android_pgJniTunnel_Start(JNIEnv *env, jobject thiz, jstring jCfg, jstring jSysInfo) {
    char cfg[sizeof cfgPath], info[1024], id[TEXT];
    text(env, jCfg, cfg, sizeof cfg);
    text(env, jSysInfo, info, sizeof info);
    const char *p = strstr(info, "(DevID){");
    if (cfg[0] == 0 || p == NULL) return ERROR_BADPARAM;
    p += strlen("(DevID){");
    const char *end = strchr(p, '}');
    if (end == NULL || end == p || (size_t) (end - p) >= sizeof id) return ERROR_BADPARAM;
    if (access(cfg, R_OK) != 0) return ERROR_BADFILE;
    memcpy(id, p, end - p);
    id[end - p] = 0;

    /* A second Start begins again: the earlier connections close. */
    pthread_mutex_lock(&lock);
    struct connection old[MAX_ITEMS];
    int oldCount = connectionCount;
    memcpy(old, connections, sizeof old);
    connectionCount = sessionCount = 0;
    started = 1;
    loggedIn = 0;
    snprintf(cfgPath, sizeof cfgPath, "%s", cfg);
    snprintf(selfId, sizeof selfId, "%s", id);
    pthread_mutex_unlock(&lock);
    for (int i = 0; i < oldCount; i++) network(env, "unforward", "(Ljava/lang/String;)V", old[i].listen, NULL);
    return ERROR_OK;
}

JNIEXPORT jint JNICALL Java_com_briletor_tunnel_android_pgJniTunnel_CallbackSet(JNIEnv *env, jobject thiz, jobject cb) {
    pthread_mutex_lock(&lock);
    if (callback) (*env)->DeleteGlobalRef(env, callback);
    callback = cb ? (*env)->NewGlobalRef(env, cb) : NULL;
    pthread_mutex_unlock(&lock);
    return ERROR_OK;
}

JNIEXPORT jint JNICALL Java_com_briletor_tunnel_android_pgJniTunnel_Control(JNIEnv *env, jobject thiz, jint cmd, jstring param) {
    char message[TEXT + 16];
    pthread_mutex_lock(&lock);
    int ok = started;
    snprintf(message, sizeof message, "(DevID){%s}", selfId);
    int readable = ok && access(cfgPath, R_OK) == 0;
    if (ok && cmd == CONTROL_LOGIN_NOW) loggedIn = 1;
    pthread_mutex_unlock(&lock);
    if (!ok) return ERROR_BADSTATUS;
    if (cmd == CONTROL_LOGIN_NOW) {
        emit(env, EVENT_LOGIN, message);
        return ERROR_OK;
    }
    if (cmd == CONTROL_RELOAD_CFG) return readable ? ERROR_OK : ERROR_BADFILE;
    return ERROR_BADPARAM;
}

JNIEXPORT jlong JNICALL Java_com_briletor_tunnel_android_pgJniTunnel_Loginp2p(JNIEnv *env, jobject thiz, jstring jPeer,
        jint loginType, jint type, jstring devType, jstring devIp, jstring port, jstring devId, jstring user, jstring pass) {
    char peer[TEXT];
    text(env, jPeer, peer, sizeof peer);
    if (peer[0] == 0 || loginType != LOGIN_TYPE_P2P) return ERROR_BADPARAM;
    pthread_mutex_lock(&lock);
    int in = loggedIn;
    pthread_mutex_unlock(&lock);
    if (!in) return ERROR_NOLOGIN;
    if (!peerOnline(env, peer)) return ERROR_NOEXIST;

    jlong handle = ERROR_NOSPACE;
    pthread_mutex_lock(&lock);
    for (int i = 0; i < sessionCount; i++) {
        if (strcmp(sessions[i].peer, peer) == 0) handle = sessions[i].handle;
    }
    if (handle < 0 && sessionCount < MAX_ITEMS) {
        handle = nextHandle++;
        sessions[sessionCount].handle = handle;
        snprintf(sessions[sessionCount].peer, TEXT, "%s", peer);
        sessionCount++;
    }
    pthread_mutex_unlock(&lock);
    return handle;
}

/* The peer is sPeerID, or sAddr when sPeerID is empty (the form the app calls). */
JNIEXPORT jint JNICALL Java_com_briletor_tunnel_android_pgJniTunnel_ConnectAdd(JNIEnv *env, jobject thiz, jstring jPeer,
        jstring jAddr, jint mode, jint proto, jstring jLocal, jstring jClient, jobject out) {
    char peer[TEXT], listen[TEXT], client[TEXT], message[3 * TEXT];
    text(env, jPeer, peer, sizeof peer);
    if (peer[0] == 0) text(env, jAddr, peer, sizeof peer);
    text(env, jLocal, listen, sizeof listen);
    text(env, jClient, client, sizeof client);
    if (peer[0] == 0 || strchr(listen, ':') == NULL) return ERROR_BADPARAM;

    pthread_mutex_lock(&lock);
    int result = loggedIn ? ERROR_OK : ERROR_NOLOGIN;
    for (int i = 0; result == ERROR_OK && i < connectionCount; i++) {
        if (strcmp(connections[i].listen, listen) == 0) result = ERROR_EXIST;
    }
    if (result == ERROR_OK && connectionCount == MAX_ITEMS) result = ERROR_NOSPACE;
    if (result == ERROR_OK) {
        snprintf(connections[connectionCount].peer, TEXT, "%s", peer);
        snprintf(connections[connectionCount].listen, TEXT, "%s", listen);
        connectionCount++;
    }
    pthread_mutex_unlock(&lock);
    if (result != ERROR_OK) return result;

    int up = network(env, "forward", "(Ljava/lang/String;Ljava/lang/String;)Z", listen, peer);
    if (out != NULL) setString(env, out, "sClientAddr", client[0] ? client : listen);
    snprintf(message, sizeof message, "(PeerID){%s}(ListenAddr){%s}", peer, listen);
    emit(env, EVENT_CONNECT_ADD, message);
    emit(env, up ? EVENT_CONNECT_UP : EVENT_CONNECT_DOWN, message);
    return ERROR_OK;
}

JNIEXPORT jint JNICALL Java_com_briletor_tunnel_android_pgJniTunnel_ConnectDelete(JNIEnv *env, jobject thiz, jstring jPeer,
        jstring jAddr, jint mode, jint proto, jstring jLocal, jstring jClient) {
    char peer[TEXT], listen[TEXT], message[3 * TEXT];
    text(env, jPeer, peer, sizeof peer);
    if (peer[0] == 0) text(env, jAddr, peer, sizeof peer);
    text(env, jLocal, listen, sizeof listen);
    int found = 0;
    pthread_mutex_lock(&lock);
    for (int i = 0; i < connectionCount; i++) {
        if (strcmp(connections[i].listen, listen) == 0 && strcmp(connections[i].peer, peer) == 0) {
            connections[i] = connections[--connectionCount];
            found = 1;
            break;
        }
    }
    pthread_mutex_unlock(&lock);
    if (!found) return ERROR_NOEXIST;
    network(env, "unforward", "(Ljava/lang/String;)V", listen, NULL);
    snprintf(message, sizeof message, "(PeerID){%s}(ListenAddr){%s}", peer, listen);
    emit(env, EVENT_CONNECT_DELETE, message);
    return ERROR_OK;
}

/* The peer's connection: type 128 (P2P) while the peer is on line, 0xFFFF when not. */
JNIEXPORT jint JNICALL Java_com_briletor_tunnel_android_pgJniTunnel_PeerInfoGet(JNIEnv *env, jobject thiz, jstring jPeer, jobject out) {
    char peer[TEXT], listen[TEXT] = "";
    text(env, jPeer, peer, sizeof peer);
    int known = 0;
    pthread_mutex_lock(&lock);
    for (int i = 0; i < connectionCount; i++) {
        if (strcmp(connections[i].peer, peer) == 0) {
            snprintf(listen, sizeof listen, "%s", connections[i].listen);
            known = 1;
        }
    }
    for (int i = 0; i < sessionCount; i++) known |= strcmp(sessions[i].peer, peer) == 0;
    pthread_mutex_unlock(&lock);
    if (!known) return ERROR_NOEXIST;
    if (out == NULL) return ERROR_BADPARAM;
    setString(env, out, "sPeerID", peer);
    setString(env, out, "sAddrLocal", listen);
    setString(env, out, "sTunnelLocal", listen);
    jfieldID type = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, out), "iType", "I");
    (*env)->SetIntField(env, out, type, peerOnline(env, peer) ? CNNT_P2P : CNNT_OFFLINE);
    return ERROR_OK;
}

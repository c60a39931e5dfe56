/*
 * Stand-in for the native voice/video call SDK "voicechatsdk" (an audio/video engine and a device,
 * not rebuilt here), loaded by com.lantazo.voicesdk.CallProperty and used through
 * com.lantazo.voicesdk.VoiceChat. Plain JNI in C, no audio or video engine.
 *
 * It keeps the state of the one current call that CallProperty's natives report, and signals
 * the call to the voice server named in Register (turnServer:turnPort, an IPv4 address; the
 * backend replacement's voice server on 127.0.0.1) over UDP, one text line per datagram:
 *   to the server:   "REG <callId> <ownId> <friendId> <mediaType>"
 *                    "RELAY <callId> <ownId> <event>[ <packetId> <message>]"
 *   from the server: "EV 0 <174|374> <friend name>"   registered, as caller (174) or callee (374)
 *                    "EV 1"                           register failure (unknown call)
 *                    "EV <event>[ <packetId> <message>]" an event relayed from the other side
 * Events reach the registered IVoiceChatEventHandler.onSDKEvent on the SDK's own thread:
 * callee registered -> 9 incoming call here, 10 ringing at the caller; Answer -> 11 connected on
 * both sides; Busy -> 12, BusyWithMessage -> 24 (message kept for getBusyMessgae), Cancel -> 13
 * missed call, Bye -> 14 ended at the other side; Hold/Unhold -> 16/15 there, 55/54 here;
 * VideoStart -> 60 there, 56 here; VideoEnd -> 46 there; VideoSenderSideEnd -> 50 there, 51 here.
 * EncodeAudioFrame/DecodeAudioFrame code 16-bit little-endian PCM as G.711 mu-law (one byte a
 * sample), which is what voice messages are recorded in. Transfer, InCall, Version,
 * GeneratePacketId, SetLoudSpeaker and CallProperty's transfer and app-type getters are not provided
 * (nothing calls them).
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <sys/time.h>
#include <sys/socket.h>
#include <netinet/in.h>
#include <arpa/inet.h>

#define CALLER 174
#define CALLEE 374

static JavaVM *jvm;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static jobject handler;          /* global ref to the IVoiceChatEventHandler, or NULL */
static jmethodID onSDKEvent;
static int sock = -1;
static struct sockaddr_in self_addr, server_addr;
static int have_server;
static pthread_t receiver;
static volatile int running;
static long long own_id;

/* the current call, as CallProperty reports it */
static struct {
	int valid, engaged, connected, held;
	long long friend_id;
	int event_type;
	char call_id[128];
	int call_type;               /* 174 caller, 374 callee, 0 before the server answered */
	int media_type;              /* 1 voice, 2 video */
	char friend_name[256];
	int friend_mood, friend_presence, friend_device_type, friend_idc;
	long long call_time;         /* ms since the epoch when the call connected */
	int video_established, video_ended_by_other, video_started_by_other, video_transmitting;
	char busy_message[1024], busy_packet_id[128];
	int volume, video_width, video_height;
	int capability[5];
} call;

static int encode_session;

static long long now_ms(void)
{
	struct timeval tv;
	gettimeofday(&tv, NULL);
	return (long long) tv.tv_sec * 1000 + tv.tv_usec / 1000;
}

static void send_line(const struct sockaddr_in *to, const char *line)
{
	if (sock >= 0)
		sendto(sock, line, strlen(line), 0, (const struct sockaddr *) to, sizeof(*to));
}

/* sends an event to the other side of the current call through the voice server */
static void relay(int event, const char *extra)
{
	char line[1400];
	pthread_mutex_lock(&lock);
	snprintf(line, sizeof(line), "RELAY %s %lld %d%s%s", call.call_id, own_id, event, extra ? " " : "", extra ? extra : "");
	int ok = have_server;
	pthread_mutex_unlock(&lock);
	if (ok)
		send_line(&server_addr, line);
}

/* queues an event for this side's own handler: it is delivered on the receiver thread */
static void local_event(int event)
{
	char line[32];
	snprintf(line, sizeof(line), "SELF %d", event);
	send_line(&self_addr, line);
}

static void end_call_state(void)
{
	call.valid = 0;
	call.engaged = 0;
	call.connected = 0;
	call.held = 0;
	call.video_transmitting = 0;
}

/* applies an event from the other side to the call state (lock held) */
static void apply_remote(int event, char *args)
{
	call.event_type = event;
	switch (event) {
	case 11:
	case 64:
		call.connected = 1;
		call.call_time = now_ms();
		call.video_established = call.media_type == 2;
		break;
	case 12: case 13: case 14: case 30: case 33: case 34: case 59: case 61: case 1:
		end_call_state();
		break;
	case 24: {
		char *msg = args ? strchr(args, ' ') : NULL;
		if (msg)
			*msg++ = 0;
		snprintf(call.busy_packet_id, sizeof(call.busy_packet_id), "%s", args ? args : "");
		snprintf(call.busy_message, sizeof(call.busy_message), "%s", msg ? msg : "");
		end_call_state();
		break;
	}
	case 16:
		call.held = 1;
		break;
	case 15:
		call.held = 0;
		break;
	case 60:
		call.video_started_by_other = 1;
		call.video_ended_by_other = 0;
		call.video_established = 1;
		break;
	case 46:
	case 50:
		call.video_ended_by_other = 1;
		call.video_started_by_other = 0;
		break;
	}
}

static void deliver(JNIEnv *env, int event)
{
	pthread_mutex_lock(&lock);
	jobject h = handler ? (*env)->NewLocalRef(env, handler) : NULL;
	jmethodID m = onSDKEvent;
	pthread_mutex_unlock(&lock);
	if (h == NULL)
		return;
	(*env)->CallVoidMethod(env, h, m, (jint) event);
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
	(*env)->DeleteLocalRef(env, h);
}

static void *receive_loop(void *unused)
{
	JNIEnv *env;
	char buf[1500];
	(void) unused;
	if ((*jvm)->AttachCurrentThreadAsDaemon(jvm, (void **) &env, NULL) != JNI_OK)
		return NULL;
	while (running) {
		ssize_t n = recv(sock, buf, sizeof(buf) - 1, 0);
		if (n <= 0 || !running)
			continue;
		buf[n] = 0;
		int event;
		int pos = 0;
		if (sscanf(buf, "SELF %d", &event) == 1) {
			deliver(env, event);
		} else if (sscanf(buf, "EV %d%n", &event, &pos) == 1) {
			char *args = buf[pos] == ' ' ? buf + pos + 1 : NULL;
			if (event == 0) {
				int role = 0;
				int npos = 0;
				pthread_mutex_lock(&lock);
				if (args && sscanf(args, "%d %n", &role, &npos) >= 1) {
					call.call_type = role;
					snprintf(call.friend_name, sizeof(call.friend_name), "%s", args + npos);
				}
				call.event_type = role == CALLEE ? 9 : 0;
				pthread_mutex_unlock(&lock);
				deliver(env, 0);
				if (role == CALLEE) {
					relay(10, NULL);   /* this device rings: the caller hears ringing */
					deliver(env, 9);
				}
			} else {
				pthread_mutex_lock(&lock);
				apply_remote(event, args);
				pthread_mutex_unlock(&lock);
				deliver(env, event);
			}
		}
	}
	(*jvm)->DetachCurrentThread(jvm);
	return NULL;
}

static jobject status(JNIEnv *env, int code, const char *message)
{
	jclass cls = (*env)->FindClass(env, "com/lantazo/voicesdk/ApiStatus");
	if (cls == NULL)
		return NULL;
	jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "(ILjava/lang/String;)V");
	jobject st = (*env)->NewObject(env, cls, ctor, (jint) code, (*env)->NewStringUTF(env, message));
	(*env)->DeleteLocalRef(env, cls);
	return st;
}

static int in_call(void)
{
	pthread_mutex_lock(&lock);
	int v = call.valid;
	pthread_mutex_unlock(&lock);
	return v;
}

static void copy_string(JNIEnv *env, jstring s, char *out, size_t size)
{
	out[0] = 0;
	if (s == NULL)
		return;
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	snprintf(out, size, "%s", c);
	(*env)->ReleaseStringUTFChars(env, s, c);
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	(void) reserved;
	jvm = vm;
	return JNI_VERSION_1_6;
}

/* ---- VoiceChat ---- */

JNIEXPORT void JNICALL Java_com_lantazo_voicesdk_VoiceChat_ctor(JNIEnv *env, jobject obj, jlong userId)
{
	(void) env; (void) obj;
	own_id = userId;
	if (sock >= 0)
		return;
	sock = socket(AF_INET, SOCK_DGRAM, 0);
	memset(&self_addr, 0, sizeof(self_addr));
	self_addr.sin_family = AF_INET;
	self_addr.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
	self_addr.sin_port = 0;
	socklen_t len = sizeof(self_addr);
	bind(sock, (struct sockaddr *) &self_addr, sizeof(self_addr));
	getsockname(sock, (struct sockaddr *) &self_addr, &len);
	struct timeval tv = { 0, 200000 };
	setsockopt(sock, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof(tv));
	running = 1;
	pthread_create(&receiver, NULL, receive_loop, NULL);
}

JNIEXPORT void JNICALL Java_com_lantazo_voicesdk_VoiceChat_ReinitializeVoiceChat(JNIEnv *env, jobject obj, jlong userId)
{
	(void) env; (void) obj;
	own_id = userId;
}

JNIEXPORT void JNICALL Java_com_lantazo_voicesdk_VoiceChat_registerEventHandler(JNIEnv *env, jobject obj, jobject h)
{
	(void) obj;
	pthread_mutex_lock(&lock);
	if (handler)
		(*env)->DeleteGlobalRef(env, handler);
	handler = NULL;
	if (h) {
		jclass cls = (*env)->GetObjectClass(env, h);
		onSDKEvent = (*env)->GetMethodID(env, cls, "onSDKEvent", "(I)V");
		handler = (*env)->NewGlobalRef(env, h);
	}
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_lantazo_voicesdk_VoiceChat_unregisterEventHandler(JNIEnv *env, jobject obj)
{
	Java_com_lantazo_voicesdk_VoiceChat_registerEventHandler(env, obj, NULL);
}

JNIEXPORT void JNICALL Java_com_lantazo_voicesdk_VoiceChat_CloseCallSdk(JNIEnv *env, jobject obj)
{
	Java_com_lantazo_voicesdk_VoiceChat_registerEventHandler(env, obj, NULL);
	if (sock < 0)
		return;
	running = 0;
	if (pthread_equal(pthread_self(), receiver))
		pthread_detach(receiver);
	else
		pthread_join(receiver, NULL);
	close(sock);
	sock = -1;
	pthread_mutex_lock(&lock);
	have_server = 0;
	memset(&call, 0, sizeof(call));   /* a closed SDK keeps nothing of its last call */
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jobject JNICALL Java_com_lantazo_voicesdk_VoiceChat_Register(JNIEnv *env, jobject obj, jint deviceType, jlong identity,
		jstring packetId, jint presence, jstring platform, jint moodType, jint audioCodec, jint videoCodec, jboolean freePcmPacket,
		jboolean audioEcho, jint callType, jstring turnServer, jstring stunServer, jlong timeStamp, jboolean friendIDC,
		jlong userIdFromAnotherSession, jint turnPort, jint stunPort, jint currentNetworkType, jboolean isLoudSpeakerEnabled)
{
	(void) obj; (void) platform; (void) audioCodec; (void) videoCodec; (void) freePcmPacket; (void) audioEcho;
	(void) stunServer; (void) timeStamp; (void) userIdFromAnotherSession; (void) stunPort; (void) currentNetworkType;
	(void) isLoudSpeakerEnabled;
	char server[64], line[512];
	struct sockaddr_in addr;
	copy_string(env, turnServer, server, sizeof(server));
	memset(&addr, 0, sizeof(addr));
	addr.sin_family = AF_INET;
	addr.sin_port = htons((unsigned short) turnPort);
	if (sock < 0 || inet_pton(AF_INET, server, &addr.sin_addr) != 1) {
		local_event(1);
		return status(env, 1, "voice server address is not an IPv4 address");
	}
	pthread_mutex_lock(&lock);
	memset(&call, 0, sizeof(call));
	call.valid = 1;
	call.engaged = 1;
	call.friend_id = identity;
	copy_string(env, packetId, call.call_id, sizeof(call.call_id));
	call.media_type = callType;
	call.friend_mood = moodType;
	call.friend_presence = presence;
	call.friend_device_type = deviceType;
	call.friend_idc = friendIDC;
	server_addr = addr;
	have_server = 1;
	snprintf(line, sizeof(line), "REG %s %lld %lld %d", call.call_id, own_id, (long long) identity, callType);
	pthread_mutex_unlock(&lock);
	send_line(&server_addr, line);
	return status(env, 0, "registering");
}

JNIEXPORT jobject JNICALL Java_com_lantazo_voicesdk_VoiceChat_Answer(JNIEnv *env, jobject obj, jlong sessionId, jint callType)
{
	(void) obj; (void) sessionId;
	if (!in_call())
		return status(env, 1, "no call");
	pthread_mutex_lock(&lock);
	call.connected = 1;
	call.call_time = now_ms();
	call.media_type = callType;
	call.video_established = callType == 2;
	call.event_type = 11;
	pthread_mutex_unlock(&lock);
	relay(11, NULL);
	local_event(11);
	return status(env, 0, "answered");
}

/* ends the call here and tells the other side with the given event */
static jobject end_with(JNIEnv *env, int event, const char *extra, const char *what)
{
	if (!in_call())
		return status(env, 1, "no call");
	relay(event, extra);
	pthread_mutex_lock(&lock);
	end_call_state();
	pthread_mutex_unlock(&lock);
	return status(env, 0, what);
}

JNIEXPORT jobject JNICALL Java_com_lantazo_voicesdk_VoiceChat_Cancel(JNIEnv *env, jobject obj, jlong sessionId)
{
	(void) obj; (void) sessionId;
	return end_with(env, 13, NULL, "cancelled");
}

JNIEXPORT jobject JNICALL Java_com_lantazo_voicesdk_VoiceChat_Busy(JNIEnv *env, jobject obj, jlong sessionId)
{
	(void) obj; (void) sessionId;
	return end_with(env, 12, NULL, "busy");
}

/* the app passes the message's text first and its chat packet id second (all three callers) */
JNIEXPORT jobject JNICALL Java_com_lantazo_voicesdk_VoiceChat_BusyWithMessage(JNIEnv *env, jobject obj, jlong sessionId, jstring message, jstring packetId)
{
	(void) obj; (void) sessionId;
	char pid[128], msg[1024], extra[1200];
	copy_string(env, packetId, pid, sizeof(pid));
	copy_string(env, message, msg, sizeof(msg));
	for (char *p = msg; *p; p++)
		if (*p == '\n' || *p == '\r')
			*p = ' ';
	snprintf(extra, sizeof(extra), "%s %s", pid[0] ? pid : "-", msg);
	return end_with(env, 24, extra, "busy with message");
}

JNIEXPORT jobject JNICALL Java_com_lantazo_voicesdk_VoiceChat_Bye(JNIEnv *env, jobject obj, jlong sessionId)
{
	(void) obj; (void) sessionId;
	return end_with(env, 14, NULL, "bye");
}

/* an in-call request: tells the other side remote_event, and this side local_ev (0: none) */
static jobject in_call_request(JNIEnv *env, int remote_event, int local_ev, const char *what)
{
	if (!in_call())
		return status(env, 1, "no call");
	relay(remote_event, NULL);
	if (local_ev) {
		pthread_mutex_lock(&lock);
		call.event_type = local_ev;
		pthread_mutex_unlock(&lock);
		local_event(local_ev);
	}
	return status(env, 0, what);
}

JNIEXPORT jobject JNICALL Java_com_lantazo_voicesdk_VoiceChat_Hold(JNIEnv *env, jobject obj, jlong sessionId)
{
	(void) obj; (void) sessionId;
	pthread_mutex_lock(&lock);
	call.held = 1;
	pthread_mutex_unlock(&lock);
	return in_call_request(env, 16, 55, "held");
}

JNIEXPORT jobject JNICALL Java_com_lantazo_voicesdk_VoiceChat_Unhold(JNIEnv *env, jobject obj, jlong sessionId)
{
	(void) obj; (void) sessionId;
	pthread_mutex_lock(&lock);
	call.held = 0;
	pthread_mutex_unlock(&lock);
	return in_call_request(env, 15, 54, "unheld");
}

JNIEXPORT jobject JNICALL Java_com_lantazo_voicesdk_VoiceChat_VideoStart(JNIEnv *env, jobject obj, jlong sessionId)
{
	(void) obj; (void) sessionId;
	pthread_mutex_lock(&lock);
	call.video_transmitting = 1;
	call.video_established = 1;
	pthread_mutex_unlock(&lock);
	return in_call_request(env, 60, 56, "video started");
}

JNIEXPORT jobject JNICALL Java_com_lantazo_voicesdk_VoiceChat_VideoEnd(JNIEnv *env, jobject obj, jlong sessionId)
{
	(void) obj; (void) sessionId;
	pthread_mutex_lock(&lock);
	call.video_transmitting = 0;
	call.video_established = 0;
	pthread_mutex_unlock(&lock);
	return in_call_request(env, 46, 0, "video ended");
}

JNIEXPORT jobject JNICALL Java_com_lantazo_voicesdk_VoiceChat_VideoSenderSideEnd(JNIEnv *env, jobject obj, jlong sessionId)
{
	(void) obj; (void) sessionId;
	pthread_mutex_lock(&lock);
	call.video_transmitting = 0;
	pthread_mutex_unlock(&lock);
	return in_call_request(env, 50, 51, "own video ended");
}

JNIEXPORT jint JNICALL Java_com_lantazo_voicesdk_VoiceChat_CheckDeviceCapability(JNIEnv *env, jobject obj, jlong width, jint height,
		jint frameRate, jint maxBitRate, jint maxRetries)
{
	(void) env; (void) obj;
	pthread_mutex_lock(&lock);
	call.capability[0] = (int) width;
	call.capability[1] = height;
	call.capability[2] = frameRate;
	call.capability[3] = maxBitRate;
	call.capability[4] = maxRetries;
	pthread_mutex_unlock(&lock);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_lantazo_voicesdk_VoiceChat_setDeviceCapabilityResults(JNIEnv *env, jobject obj, jint w, jint h,
		jint frameRate, jint maxBitRate, jint maxRetries)
{
	return Java_com_lantazo_voicesdk_VoiceChat_CheckDeviceCapability(env, obj, w, h, frameRate, maxBitRate, maxRetries);
}

JNIEXPORT void JNICALL Java_com_lantazo_voicesdk_VoiceChat_setVideoResolution(JNIEnv *env, jobject obj, jint w, jint h)
{
	(void) env; (void) obj;
	pthread_mutex_lock(&lock);
	call.video_width = w;
	call.video_height = h;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jboolean JNICALL Java_com_lantazo_voicesdk_VoiceChat_SetVolume(JNIEnv *env, jobject obj, jlong sessionId, jint volume)
{
	(void) env; (void) obj; (void) sessionId;
	pthread_mutex_lock(&lock);
	call.volume = volume;
	int ok = call.valid;
	pthread_mutex_unlock(&lock);
	return ok ? JNI_TRUE : JNI_FALSE;
}

/* no engine: media is accepted while connected and not sent anywhere */
JNIEXPORT jint JNICALL Java_com_lantazo_voicesdk_VoiceChat_sendAudioData(JNIEnv *env, jobject obj, jlong sessionId, jshortArray data, jint length)
{
	(void) env; (void) obj; (void) sessionId; (void) data;
	pthread_mutex_lock(&lock);
	int ok = call.connected && !call.held;
	pthread_mutex_unlock(&lock);
	return ok ? length : 0;
}

JNIEXPORT jint JNICALL Java_com_lantazo_voicesdk_VoiceChat_sendVideoData(JNIEnv *env, jobject obj, jlong sessionId, jbyteArray data, jint size,
		jint operation, jint retries)
{
	(void) env; (void) obj; (void) sessionId; (void) data; (void) operation; (void) retries;
	pthread_mutex_lock(&lock);
	int ok = call.connected && call.video_transmitting;
	pthread_mutex_unlock(&lock);
	return ok ? size : 0;
}

/* ---- voice messages: G.711 mu-law ---- */

JNIEXPORT jint JNICALL Java_com_lantazo_voicesdk_VoiceChat_StartAudioEncodeDecodeSession(JNIEnv *env, jobject obj)
{
	(void) env; (void) obj;
	encode_session = 1;
	return 1;
}

JNIEXPORT jint JNICALL Java_com_lantazo_voicesdk_VoiceChat_StopAudioEncodeDecodeSession(JNIEnv *env, jobject obj)
{
	(void) env; (void) obj;
	encode_session = 0;
	return 1;
}

static unsigned char mulaw_encode(int sample)
{
	const int bias = 0x84, clip = 32635;
	int sign = (sample >> 8) & 0x80;
	if (sign)
		sample = -sample;
	if (sample > clip)
		sample = clip;
	sample += bias;
	int exponent = 7;
	for (int mask = 0x4000; (sample & mask) == 0 && exponent > 0; mask >>= 1)
		exponent--;
	int mantissa = (sample >> (exponent + 3)) & 0x0F;
	return (unsigned char) ~(sign | (exponent << 4) | mantissa);
}

static int mulaw_decode(unsigned char u)
{
	u = ~u;
	int sign = u & 0x80, exponent = (u >> 4) & 0x07, mantissa = u & 0x0F;
	int sample = (((mantissa << 3) + 0x84) << exponent) - 0x84;
	return sign ? -sample : sample;
}

JNIEXPORT jbyteArray JNICALL Java_com_lantazo_voicesdk_VoiceChat_EncodeAudioFrame(JNIEnv *env, jobject obj, jbyteArray pcm)
{
	(void) obj;
	if (pcm == NULL)
		return NULL;
	jsize n = (*env)->GetArrayLength(env, pcm) / 2;
	jbyte *in = (*env)->GetByteArrayElements(env, pcm, NULL);
	jbyte *out = malloc(n > 0 ? n : 1);
	for (jsize i = 0; i < n; i++) {
		int sample = (short) (((unsigned char) in[2 * i]) | (((unsigned char) in[2 * i + 1]) << 8));
		out[i] = (jbyte) mulaw_encode(sample);
	}
	(*env)->ReleaseByteArrayElements(env, pcm, in, JNI_ABORT);
	jbyteArray result = (*env)->NewByteArray(env, n);
	(*env)->SetByteArrayRegion(env, result, 0, n, out);
	free(out);
	return result;
}

JNIEXPORT jbyteArray JNICALL Java_com_lantazo_voicesdk_VoiceChat_DecodeAudioFrame(JNIEnv *env, jobject obj, jbyteArray encoded)
{
	(void) obj;
	if (encoded == NULL)
		return NULL;
	jsize n = (*env)->GetArrayLength(env, encoded);
	jbyte *in = (*env)->GetByteArrayElements(env, encoded, NULL);
	jbyte *out = malloc(n > 0 ? 2 * n : 1);
	for (jsize i = 0; i < n; i++) {
		int sample = mulaw_decode((unsigned char) in[i]);
		out[2 * i] = (jbyte) (sample & 0xFF);
		out[2 * i + 1] = (jbyte) ((sample >> 8) & 0xFF);
	}
	(*env)->ReleaseByteArrayElements(env, encoded, in, JNI_ABORT);
	jbyteArray result = (*env)->NewByteArray(env, 2 * n);
	(*env)->SetByteArrayRegion(env, result, 0, 2 * n, out);
	free(out);
	return result;
}

/* ---- CallProperty ---- */

#define PROP(jtype, name, expr) \
	JNIEXPORT jtype JNICALL Java_com_lantazo_voicesdk_CallProperty_##name(JNIEnv *env, jobject obj) \
	{ \
		(void) env; (void) obj; \
		pthread_mutex_lock(&lock); \
		jtype v = (jtype) (expr); \
		pthread_mutex_unlock(&lock); \
		return v; \
	}

#define PROP_STRING(name, field) \
	JNIEXPORT jstring JNICALL Java_com_lantazo_voicesdk_CallProperty_##name(JNIEnv *env, jobject obj) \
	{ \
		(void) obj; \
		char v[sizeof(call.field)]; \
		pthread_mutex_lock(&lock); \
		memcpy(v, call.field, sizeof(v)); \
		pthread_mutex_unlock(&lock); \
		return (*env)->NewStringUTF(env, v); \
	}

PROP(jboolean, isValidCall, call.valid)
PROP(jboolean, isCallEngaged, call.engaged)
PROP(jboolean, isConnected, call.connected)
PROP(jlong, getSessionId, call.friend_id)
PROP(jlong, getFriendIdentity, call.friend_id)
PROP(jint, getEventType, call.event_type)
PROP(jint, getCurrentCallType, call.call_type)
PROP(jint, getCurrentCallMediaType, call.media_type)
PROP(jint, getFriendMood, call.friend_mood)
PROP(jint, getFriendPresence, call.friend_presence)
PROP(jint, getFriendDeviceType, call.friend_device_type)
PROP(jlong, getCallTime, call.call_time)
PROP(jboolean, getFriendIDC, call.friend_idc)
PROP(jboolean, isAbleToSendVideo, call.connected && call.media_type == 2)
PROP(jboolean, isAbleToReceiveVideo, call.connected && call.video_established)
PROP(jboolean, isVideoCallEstablished, call.video_established)
PROP(jboolean, isVideoEndedByOtherSide, call.video_ended_by_other)
PROP(jboolean, isVideoStartedByOtherEnd, call.video_started_by_other)
PROP(jboolean, isVideoTransmitting, call.video_transmitting)
PROP_STRING(getCurrentCallId, call_id)
PROP_STRING(getFriendFullName, friend_name)
PROP_STRING(getBusyMessgae, busy_message)
PROP_STRING(getBusyMessagePacketId, busy_packet_id)

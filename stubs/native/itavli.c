/*
 * Stand-in for the native library "itavli": the realtime (Photon) client that PhotonGame
 * (com.ixvimex.itavli.OnlineGame.PhotonEngine.PhotonGame) reaches through its native methods.
 * The library itself is not in the repository; this plain stand-in replaces the client and its
 * server inside the process: one lobby and any number of game rooms, shared by all the
 * PhotonGame objects of the process and kept apart by the game version given to init().
 *
 * - Every call works on the server state at once; what the client is told comes back through
 *   PhotonGame's callbacks (stateUpdate, onCustomEventCallback, onSendEventCallback,
 *   onCreateJoinRoomCallback, onLeaveRoomCallback, existingPlayers, playerJoined, playerLeft),
 *   queued per client and run from gameRun(), which PhotonGame calls on the main thread.
 * - States as PhotonGame numbers them: init 0,1; connect 2,3; lobby 5,6; room 9,10 (created)
 *   or 5 (joined), then 7; leave 11,12; disconnect 13,14 (17 for a tournament); 16 when a room
 *   to be created exists.
 * - Joining a game room takes JOIN_TICKS calls of gameRun (a second at PhotonGame's pace), as
 *   the trip to a game server does; the lobby is joined at once, and only from outside any room.
 * - Events (sendInvitationToPlayerPR) go to one actor of the sender's room, or to all the others
 *   with -1; the receiver gets the payload wrapped in quotes. The sender learns the result.
 * - Custom user data and room data are JSON objects, merged key by key; they are handed back as
 *   the client prints them, {"key"=value, ...}, which PhotonGame's callers turn back into JSON.
 *   The room password is not checked. getAllRooms gives one entry per game room: its data with
 *   the room's name under "RoomName".
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define JOIN_TICKS 10

enum { K_STATE, K_EVENT, K_SEND, K_JOIN, K_LEAVE, K_EXISTING, K_JOINED, K_LEFT };
enum { OP_NONE, OP_JOIN_OR_CREATE, OP_JOIN, OP_CREATE, OP_RANDOM };

typedef struct Item {
	int kind, code, flag, count;
	char *text;
	char **texts;
	int *numbers;
	struct Item *next;
} Item;

typedef struct Room {
	char *version, *name, *data;
	int lobby, lastActor;
	struct Room *next;
} Room;

typedef struct Client {
	jobject ref;
	char *version, *userId, *userName, *userData;
	int connected, actor;
	Room *room;
	int pendingOp, pendingTicks;
	char *pendingName;
	Item *head, *tail;
	struct Client *next;
} Client;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static Client *clients;
static Room *rooms;
static int roomCounter;

static char *copy(const char *s)
{
	char *r = malloc(strlen(s) + 1);
	strcpy(r, s);
	return r;
}

static char *jcopy(JNIEnv *env, jstring s)
{
	if (s == NULL)
		return copy("");
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	char *r = copy(c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	return r;
}

static Client *find(JNIEnv *env, jobject thiz)
{
	for (Client *c = clients; c; c = c->next)
		if ((*env)->IsSameObject(env, c->ref, thiz))
			return c;
	return NULL;
}

static Item *push(Client *c, int kind, int code, int flag, const char *text)
{
	Item *i = calloc(1, sizeof(Item));
	i->kind = kind;
	i->code = code;
	i->flag = flag;
	i->text = text ? copy(text) : NULL;
	if (c->tail)
		c->tail->next = i;
	else
		c->head = i;
	c->tail = i;
	return i;
}

static void free_item(Item *i)
{
	for (int k = 0; k < i->count; k++)
		free(i->texts[k]);
	free(i->texts);
	free(i->numbers);
	free(i->text);
	free(i);
}

/* ---- JSON objects, top level members only ---- */

static const char *skip_space(const char *p)
{
	while (*p == ' ' || *p == '\t' || *p == '\n' || *p == '\r')
		p++;
	return p;
}

static const char *skip_string(const char *p)
{
	for (p++; *p && *p != '"'; p++)
		if (*p == '\\' && p[1])
			p++;
	return *p ? p + 1 : p;
}

static const char *skip_value(const char *p)
{
	int depth = 0;
	p = skip_space(p);
	while (*p) {
		if (*p == '"')
			p = skip_string(p);
		else if (*p == '{' || *p == '[')
			depth++, p++;
		else if (*p == '}' || *p == ']') {
			if (depth == 0)
				break;
			depth--, p++;
			if (depth == 0)
				break;
		} else if (*p == ',' && depth == 0)
			break;
		else
			p++;
	}
	return p;
}

typedef struct { const char *key, *value; size_t keyLength, valueLength; } Member;

/* Splits a JSON object into members; returns how many (at most max). */
static int members(const char *json, Member *out, int max)
{
	int n = 0;
	const char *p = skip_space(json);
	if (*p != '{')
		return 0;
	p++;
	while (n < max) {
		p = skip_space(p);
		if (*p != '"')
			break;
		const char *k = p;
		p = skip_string(p);
		out[n].key = k;
		out[n].keyLength = p - k;
		p = skip_space(p);
		if (*p != ':' && *p != '=')
			break;
		p = skip_space(p + 1);
		const char *v = p;
		p = skip_value(p);
		size_t len = p - v;
		while (len > 0 && (v[len - 1] == ' ' || v[len - 1] == '\n' || v[len - 1] == '\r' || v[len - 1] == '\t'))
			len--;
		out[n].value = v;
		out[n].valueLength = len;
		n++;
		p = skip_space(p);
		if (*p != ',')
			break;
		p++;
	}
	return n;
}

#define MAX_MEMBERS 256

/* Merges the members of update into *data (a JSON object), replacing equal keys. */
static void merge(char **data, const char *update)
{
	static Member old[MAX_MEMBERS], add[MAX_MEMBERS];
	int n = members(*data, old, MAX_MEMBERS), m = members(update, add, MAX_MEMBERS);
	size_t size = strlen(*data) + strlen(update) + 8;
	char *r = malloc(size), *w = r;
	*w++ = '{';
	for (int i = 0; i < n; i++) {
		int replaced = 0;
		for (int j = 0; j < m; j++)
			if (old[i].keyLength == add[j].keyLength && !strncmp(old[i].key, add[j].key, old[i].keyLength))
				replaced = 1;
		if (replaced)
			continue;
		if (w > r + 1)
			*w++ = ',';
		w += sprintf(w, "%.*s:%.*s", (int)old[i].keyLength, old[i].key, (int)old[i].valueLength, old[i].value);
	}
	for (int j = 0; j < m; j++) {
		if (w > r + 1)
			*w++ = ',';
		w += sprintf(w, "%.*s:%.*s", (int)add[j].keyLength, add[j].key, (int)add[j].valueLength, add[j].value);
	}
	*w++ = '}';
	*w = 0;
	free(*data);
	*data = r;
}

/* The client's printed form of a JSON object: '=' between keys and values. */
static char *printed(const char *json)
{
	char *r = copy(json);
	for (char *p = r; *p;) {
		if (*p == '"')
			p = (char *)skip_string(p);
		else {
			if (*p == ':')
				*p = '=';
			p++;
		}
	}
	return r;
}

/* ---- rooms ---- */

static Room *find_room(const char *version, const char *name, int lobby)
{
	for (Room *r = rooms; r; r = r->next)
		if (r->lobby == lobby && !strcmp(r->version, version) && (lobby || !strcmp(r->name, name)))
			return r;
	return NULL;
}

static Room *new_room(const char *version, const char *name, int lobby)
{
	Room *r = calloc(1, sizeof(Room));
	r->version = copy(version);
	r->name = copy(name);
	r->data = copy("{}");
	r->lobby = lobby;
	r->next = rooms;
	rooms = r;
	return r;
}

static void drop_room(Room *room)
{
	for (Room **r = &rooms; *r; r = &(*r)->next)
		if (*r == room) {
			*r = room->next;
			free(room->version);
			free(room->name);
			free(room->data);
			free(room);
			return;
		}
}

/* What the room still had to tell the client is dropped with it. */
static void drop_room_items(Client *c)
{
	Item **p = &c->head;
	c->tail = NULL;
	while (*p) {
		Item *i = *p;
		if (i->kind == K_EVENT || i->kind == K_EXISTING || i->kind == K_JOINED || i->kind == K_LEFT) {
			*p = i->next;
			free_item(i);
		} else {
			c->tail = i;
			p = &i->next;
		}
	}
}

static int leave_room(Client *c)
{
	Room *room = c->room;
	if (!room)
		return 0;
	c->room = NULL;
	drop_room_items(c);
	int others = 0;
	for (Client *o = clients; o; o = o->next)
		if (o->room == room) {
			push(o, K_LEFT, c->actor, 0, NULL);
			others++;
		}
	c->actor = 0;
	if (!others && !room->lobby)
		drop_room(room);
	return 1;
}

/* The client has left its room before. */
static void enter_room(Client *c, Room *room, int state)
{
	c->room = room;
	c->actor = ++room->lastActor;
	push(c, K_STATE, state, 0, NULL);
	int n = 0;
	for (Client *o = clients; o; o = o->next)
		if (o->room == room)
			n++;
	Item *list = push(c, K_EXISTING, 0, 0, NULL);
	list->texts = calloc(n, sizeof(char *));
	list->numbers = calloc(n, sizeof(int));
	for (Client *o = clients; o; o = o->next)
		if (o->room == room) {
			list->texts[list->count] = printed(o->userData);
			list->numbers[list->count++] = o->actor;
			if (o != c) {
				char *data = printed(c->userData);
				push(o, K_JOINED, c->actor, 0, data);
				free(data);
			}
		}
}

static void cancel_join(Client *c)
{
	c->pendingOp = OP_NONE;
	free(c->pendingName);
	c->pendingName = NULL;
}

static void request_join(Client *c, int op, const char *name)
{
	cancel_join(c);
	if (!c->connected) {
		push(c, K_JOIN, 0, 0, NULL);
		return;
	}
	c->pendingOp = op;
	c->pendingName = copy(name ? name : "");
	c->pendingTicks = JOIN_TICKS;
}

static void perform_join(Client *c)
{
	int op = c->pendingOp;
	char *name = c->pendingName;
	c->pendingOp = OP_NONE;
	c->pendingName = NULL;
	Room *room = NULL;
	leave_room(c);
	if (op == OP_RANDOM) {
		for (Room *r = rooms; r && !room; r = r->next)
			if (!r->lobby && !strcmp(r->version, c->version))
				room = r;
	} else if (*name)
		room = find_room(c->version, name, 0);
	if (room && op == OP_CREATE) {
		push(c, K_STATE, 16, 0, NULL);
	} else if (room) {
		push(c, K_STATE, 5, 0, NULL);
		enter_room(c, room, 7);
	} else if (op == OP_JOIN || op == OP_RANDOM) {
		push(c, K_JOIN, 0, 0, NULL);
	} else {
		char generated[32];
		if (!*name) {
			snprintf(generated, sizeof generated, "room-%d", ++roomCounter);
		}
		room = new_room(c->version, *name ? name : generated, 0);
		push(c, K_STATE, 9, 0, NULL);
		push(c, K_STATE, 10, 0, NULL);
		enter_room(c, room, 7);
	}
	free(name);
}

/* ---- calls from PhotonGame ---- */

#define NATIVE(type, name) JNIEXPORT type JNICALL Java_com_ixvimex_itavli_OnlineGame_PhotonEngine_PhotonGame_##name

#define CLIENT \
	pthread_mutex_lock(&lock); \
	Client *c = find(env, thiz); \
	if (!c) { pthread_mutex_unlock(&lock); return; }

#define DONE pthread_mutex_unlock(&lock)

NATIVE(void, init)(JNIEnv *env, jobject thiz, jstring version)
{
	pthread_mutex_lock(&lock);
	Client *c = find(env, thiz);
	if (!c) {
		c = calloc(1, sizeof(Client));
		c->ref = (*env)->NewGlobalRef(env, thiz);
		c->userId = copy("");
		c->userName = copy("");
		c->userData = copy("{}");
		c->version = NULL;
		c->next = clients;
		clients = c;
	}
	free(c->version);
	c->version = jcopy(env, version);
	push(c, K_STATE, 0, 0, NULL);
	push(c, K_STATE, 1, 0, NULL);
	DONE;
}

static void do_connect(JNIEnv *env, jobject thiz, jstring userId, jstring userName)
{
	CLIENT;
	if (!c->connected) {
		free(c->userId);
		free(c->userName);
		c->userId = jcopy(env, userId);
		c->userName = jcopy(env, userName);
		c->connected = 1;
		push(c, K_STATE, 2, 0, NULL);
		push(c, K_STATE, 3, 0, NULL);
	}
	DONE;
}

NATIVE(void, connect)(JNIEnv *env, jobject thiz, jstring userId, jstring userName)
{
	do_connect(env, thiz, userId, userName);
}

NATIVE(void, reConnect)(JNIEnv *env, jobject thiz, jstring userId, jstring userName)
{
	do_connect(env, thiz, userId, userName);
}

static void do_disconnect(JNIEnv *env, jobject thiz, int finalState)
{
	CLIENT;
	if (c->connected) {
		leave_room(c);
		cancel_join(c);
		c->connected = 0;
		push(c, K_STATE, 13, 0, NULL);
		push(c, K_STATE, finalState, 0, NULL);
	}
	DONE;
}

NATIVE(void, disconnect)(JNIEnv *env, jobject thiz)
{
	do_disconnect(env, thiz, 14);
}

NATIVE(void, disconnectForTournament)(JNIEnv *env, jobject thiz)
{
	do_disconnect(env, thiz, 17);
}

static void do_join_lobby(JNIEnv *env, jobject thiz)
{
	CLIENT;
	/* as on the real service, the lobby is joined only from outside any room and any join */
	if (c->connected && !c->room && c->pendingOp == OP_NONE) {
		Room *lobby = find_room(c->version, "", 1);
		if (!lobby)
			lobby = new_room(c->version, "", 1);
		push(c, K_STATE, 5, 0, NULL);
		enter_room(c, lobby, 6);
	}
	DONE;
}

NATIVE(void, joinLobby)(JNIEnv *env, jobject thiz)
{
	do_join_lobby(env, thiz);
}

NATIVE(void, createJoinCustomLobby)(JNIEnv *env, jobject thiz)
{
	do_join_lobby(env, thiz);
}

static void do_request(JNIEnv *env, jobject thiz, int op, jstring name)
{
	char *n = jcopy(env, name);
	pthread_mutex_lock(&lock);
	Client *c = find(env, thiz);
	if (c)
		request_join(c, op, n);
	DONE;
	free(n);
}

NATIVE(void, joinRandomGame)(JNIEnv *env, jobject thiz)
{
	do_request(env, thiz, OP_RANDOM, NULL);
}

NATIVE(void, createJoinRoom)(JNIEnv *env, jobject thiz, jstring name, jstring password)
{
	do_request(env, thiz, OP_JOIN_OR_CREATE, name);
}

NATIVE(void, createGame)(JNIEnv *env, jobject thiz)
{
	do_request(env, thiz, OP_CREATE, NULL);
}

NATIVE(void, joinRoom)(JNIEnv *env, jobject thiz, jstring name)
{
	do_request(env, thiz, OP_JOIN, name);
}

NATIVE(void, leaveGame)(JNIEnv *env, jobject thiz)
{
	CLIENT;
	cancel_join(c);
	if (leave_room(c)) {
		push(c, K_STATE, 11, 0, NULL);
		push(c, K_STATE, 12, 0, NULL);
		push(c, K_LEAVE, 0, 1, NULL);
	} else {
		push(c, K_LEAVE, 0, 0, NULL);
	}
	DONE;
}

NATIVE(void, sendInvitationToPlayerPR)(JNIEnv *env, jobject thiz, jint code, jstring message, jboolean sendToMaster, jint actor)
{
	char *text = jcopy(env, message);
	char *wrapped = malloc(strlen(text) + 3);
	sprintf(wrapped, "\"%s\"", text);
	free(text);
	pthread_mutex_lock(&lock);
	Client *c = find(env, thiz);
	if (c) {
		int sent = 0;
		if (c->connected && c->room) {
			sent = actor == -1;
			for (Client *o = clients; o; o = o->next)
				if (o != c && o->room == c->room && (actor == -1 || o->actor == actor)) {
					push(o, K_EVENT, code, 0, wrapped);
					sent = 1;
				}
		}
		push(c, K_SEND, code, sent, NULL);
	}
	DONE;
	free(wrapped);
}

static void set_data(JNIEnv *env, jobject thiz, jstring json, int room)
{
	char *update = jcopy(env, json);
	pthread_mutex_lock(&lock);
	Client *c = find(env, thiz);
	if (c) {
		if (!room)
			merge(&c->userData, update);
		else if (c->room && !c->room->lobby)
			merge(&c->room->data, update);
	}
	DONE;
	free(update);
}

NATIVE(void, setCustomUserData)(JNIEnv *env, jobject thiz, jstring json)
{
	set_data(env, thiz, json, 0);
}

NATIVE(void, setCustomRoomData)(JNIEnv *env, jobject thiz, jstring json)
{
	set_data(env, thiz, json, 1);
}

NATIVE(void, setCustomRoomDataForBet)(JNIEnv *env, jobject thiz, jstring json)
{
	set_data(env, thiz, json, 1);
}

NATIVE(jstring, getRoomProperties)(JNIEnv *env, jobject thiz)
{
	pthread_mutex_lock(&lock);
	Client *c = find(env, thiz);
	char *text = printed(c && c->room && !c->room->lobby ? c->room->data : "{}");
	DONE;
	jstring r = (*env)->NewStringUTF(env, text);
	free(text);
	return r;
}

NATIVE(jint, getLocalPlayerNR)(JNIEnv *env, jobject thiz)
{
	pthread_mutex_lock(&lock);
	Client *c = find(env, thiz);
	int actor = c && c->room ? c->actor : 0;
	DONE;
	return actor;
}

NATIVE(jboolean, inLobby)(JNIEnv *env, jobject thiz)
{
	pthread_mutex_lock(&lock);
	Client *c = find(env, thiz);
	int r = c && c->room && c->room->lobby;
	DONE;
	return r ? JNI_TRUE : JNI_FALSE;
}

NATIVE(jboolean, inRoomLobby)(JNIEnv *env, jobject thiz)
{
	pthread_mutex_lock(&lock);
	Client *c = find(env, thiz);
	int r = c && c->room && !c->room->lobby;
	DONE;
	return r ? JNI_TRUE : JNI_FALSE;
}

NATIVE(jstring, currentRoomName)(JNIEnv *env, jobject thiz)
{
	pthread_mutex_lock(&lock);
	Client *c = find(env, thiz);
	char *name = copy(c && c->room && !c->room->lobby ? c->room->name : "");
	DONE;
	jstring r = (*env)->NewStringUTF(env, name);
	free(name);
	return r;
}

static jobjectArray string_array(JNIEnv *env, char **texts, int n)
{
	jclass stringClass = (*env)->FindClass(env, "java/lang/String");
	jobjectArray array = (*env)->NewObjectArray(env, n, stringClass, NULL);
	for (int i = 0; i < n; i++) {
		jstring s = (*env)->NewStringUTF(env, texts[i]);
		(*env)->SetObjectArrayElement(env, array, i, s);
		(*env)->DeleteLocalRef(env, s);
		free(texts[i]);
	}
	free(texts);
	return array;
}

NATIVE(jobjectArray, playersIDInRoom)(JNIEnv *env, jobject thiz)
{
	pthread_mutex_lock(&lock);
	Client *c = find(env, thiz);
	int n = 0;
	for (Client *o = clients; o; o = o->next)
		if (c && c->room && o->room == c->room)
			n++;
	char **texts = calloc(n + 1, sizeof(char *));
	n = 0;
	for (Client *o = clients; o; o = o->next)
		if (c && c->room && o->room == c->room)
			texts[n++] = copy(o->userId);
	DONE;
	return string_array(env, texts, n);
}

NATIVE(jobjectArray, getAllRooms)(JNIEnv *env, jobject thiz)
{
	pthread_mutex_lock(&lock);
	Client *c = find(env, thiz);
	int n = 0;
	for (Room *r = rooms; r; r = r->next)
		if (c && !r->lobby && !strcmp(r->version, c->version))
			n++;
	char **texts = calloc(n + 1, sizeof(char *));
	n = 0;
	for (Room *r = rooms; r; r = r->next)
		if (c && !r->lobby && !strcmp(r->version, c->version)) {
			/* the name as a JSON string, then the room's data */
			char *name = malloc(strlen(r->name) * 6 + 32), *w = name;
			w += sprintf(w, "{\"RoomName\":\"");
			for (const unsigned char *p = (const unsigned char *)r->name; *p; p++) {
				if (*p == '"' || *p == '\\')
					w += sprintf(w, "\\%c", *p);
				else if (*p < 0x20)
					w += sprintf(w, "\\u%04x", *p);
				else
					*w++ = *p;
			}
			strcpy(w, "\"}");
			merge(&name, r->data);
			texts[n++] = printed(name);
			free(name);
		}
	DONE;
	return string_array(env, texts, n);
}

/* ---- the client loop ---- */

static void call(JNIEnv *env, jobject thiz, Item *i)
{
	jclass cls = (*env)->GetObjectClass(env, thiz);
	jmethodID m;
	jstring s;
	switch (i->kind) {
	case K_STATE:
		m = (*env)->GetMethodID(env, cls, "stateUpdate", "(I)V");
		(*env)->CallVoidMethod(env, thiz, m, i->code);
		break;
	case K_EVENT:
		m = (*env)->GetMethodID(env, cls, "onCustomEventCallback", "(Ljava/lang/String;I)V");
		s = (*env)->NewStringUTF(env, i->text);
		(*env)->CallVoidMethod(env, thiz, m, s, i->code);
		(*env)->DeleteLocalRef(env, s);
		break;
	case K_SEND:
		m = (*env)->GetMethodID(env, cls, "onSendEventCallback", "(IZ)V");
		(*env)->CallVoidMethod(env, thiz, m, i->code, i->flag ? JNI_TRUE : JNI_FALSE);
		break;
	case K_JOIN:
		m = (*env)->GetMethodID(env, cls, "onCreateJoinRoomCallback", "(Z)V");
		(*env)->CallVoidMethod(env, thiz, m, i->flag ? JNI_TRUE : JNI_FALSE);
		break;
	case K_LEAVE:
		m = (*env)->GetMethodID(env, cls, "onLeaveRoomCallback", "(Z)V");
		(*env)->CallVoidMethod(env, thiz, m, i->flag ? JNI_TRUE : JNI_FALSE);
		break;
	case K_EXISTING: {
		m = (*env)->GetMethodID(env, cls, "existingPlayers", "([Ljava/lang/String;[I)V");
		int n = i->count;
		jintArray numbers = (*env)->NewIntArray(env, n);
		(*env)->SetIntArrayRegion(env, numbers, 0, n, i->numbers);
		jobjectArray texts = string_array(env, i->texts, n);
		i->texts = NULL;
		i->count = 0;
		(*env)->CallVoidMethod(env, thiz, m, texts, numbers);
		(*env)->DeleteLocalRef(env, texts);
		(*env)->DeleteLocalRef(env, numbers);
		break;
	}
	case K_JOINED:
		m = (*env)->GetMethodID(env, cls, "playerJoined", "(Ljava/lang/String;I)V");
		s = (*env)->NewStringUTF(env, i->text);
		(*env)->CallVoidMethod(env, thiz, m, s, i->code);
		(*env)->DeleteLocalRef(env, s);
		break;
	case K_LEFT:
		m = (*env)->GetMethodID(env, cls, "playerLeft", "(I)V");
		(*env)->CallVoidMethod(env, thiz, m, i->code);
		break;
	}
	(*env)->DeleteLocalRef(env, cls);
}

NATIVE(void, gameRun)(JNIEnv *env, jobject thiz)
{
	CLIENT;
	if (c->pendingOp != OP_NONE && --c->pendingTicks <= 0)
		perform_join(c);
	int n = 0;
	for (Item *i = c->head; i; i = i->next)
		n++;
	DONE;
	/* what the callbacks cause waits for the next round */
	while (n-- > 0) {
		pthread_mutex_lock(&lock);
		Item *i = c->head;
		if (i) {
			c->head = i->next;
			if (!c->head)
				c->tail = NULL;
		}
		DONE;
		if (!i)
			break;
		call(env, thiz, i);
		free_item(i);
		if ((*env)->ExceptionCheck(env))
			return;
	}
}

/*
 * Stand-in for the native 3D map renderer libadsumNativeLib (the JNI side of
 * com.torsatra.nativeapi.adsumNativeLib). It draws nothing: it keeps a plain site model read from
 * the map data the app copies into its files folder, answers the queries from it, fires the
 * callbacks the Java side waits for, and computes route distances.
 *
 * Data folder (the second path given to createCore):
 *   synchroOK.txt  present once the map data is in place (isMapDataAvailable)
 *   content.db     the JSON array that getAllDataSerialized returns to DataManager
 *   map.db         the site, one record a line:
 *                    building <id>
 *                    floor <id> building <id>              (listed bottom to top)
 *                    place <id> floor <id> x <x> y <y> z <z> lat <lat> lng <lng> name <name>
 *                    poi <id> client <clientId> places <placeId> [<placeId> ...]
 *                    label <handle> place <placeId> poi <poiId> text <text>
 *                    logo <handle> poi <poiId> image <path>
 * Local coordinates are in metres; a touch at screen (x, y) px is read at local (x, y) / (4 px * zoom).
 * A tap on a place fires onPoiClicked(POIs of that place, place id).
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define JF(ret, name, ...) JNIEXPORT ret JNICALL Java_com_torsatra_nativeapi_adsumNativeLib_##name(JNIEnv *env, jclass cls, ##__VA_ARGS__)
#define MAXN 256
#define FLOOR_CHANGE_METRES 8.0
#define TAP_SLOP 10.0
#define HIT_RADIUS 30.0
#define PX_PER_METRE 4.0

typedef struct { int id, building; } Floor;
typedef struct { int id, floor, closed; double x, y, z, lat, lng; char name[64]; } Place;
typedef struct { int id, client, np; int places[8]; } Poi;
typedef struct {
	jlong h; int kind; /* 1 text, 2 logo, 0 custom */
	char text[128], color[16], bg[16], image[256], bgImage[256];
	int size, poi, place, floor, orient, prio, bgW, bgH;
	double w, hgt, pos[3], off[3];
	jboolean keep, autoScale, depth, visible, added;
} Obj;

static pthread_mutex_t mx = PTHREAD_MUTEX_INITIALIZER;
static char dataDir[512], cacheDir[512];
static jobject listener;
static int buildings[16], nb, nf, np, npoi, no, started, lowMemory, cameraMode = 1, limitCamera, compass, pathCenter;
static Floor floors[32];
static Place places[MAXN];
static Poi pois[MAXN];
static Obj objs[MAXN];
static jlong nextHandle = 100000;
static int curFloor, curBuilding, targetId;
static float zoom = 1, bearing, targetDistance, bounceScale = 1;
static struct { int kind; double lat, lng, x, y; int floor, place; } startPt; /* kind: 0 none, 1 gps, 2 local, 3 place */
static int routeShown;
static double pressX, pressY; static int pressed;
static struct {
	int patW, patH, speed, markerMode, markerW, markerH, markerPulse, redraw;
	jboolean fsi, dtMarker, dtPath, stick, motion, prm;
	float fsiScale, markerTrans, space;
	double patOff[3], markerOff[3];
	char patternPath[256];
} st = { .patW = 20, .patH = 20, .speed = 1, .markerW = 50, .markerH = 50, .redraw = 150, .fsi = 1, .dtMarker = 1, .dtPath = 1, .stick = 1, .motion = 1, .fsiScale = 1, .markerTrans = 0.5f, .space = 40 };

#define LOCK pthread_mutex_lock(&mx)
#define UNLOCK pthread_mutex_unlock(&mx)

static Floor *findFloor(int id) { for (int i = 0; i < nf; i++) if (floors[i].id == id) return &floors[i]; return NULL; }
static Place *findPlace(int id) { for (int i = 0; i < np; i++) if (places[i].id == id) return &places[i]; return NULL; }
static Poi *findPoi(int id) { for (int i = 0; i < npoi; i++) if (pois[i].id == id) return &pois[i]; return NULL; }
static Obj *findObj(jlong h) { for (int i = 0; i < no; i++) if (objs[i].h == h) return &objs[i]; return NULL; }
static int floorIndex(int id) { for (int i = 0; i < nf; i++) if (floors[i].id == id) return i; return -1; }

static Obj *newObj(jlong h, int kind) {
	if (no >= MAXN) return NULL;
	Obj *o = &objs[no++];
	memset(o, 0, sizeof *o);
	o->h = h; o->kind = kind; o->orient = 1; o->depth = 1; o->visible = 1; o->size = 12; o->keep = 1;
	strcpy(o->color, "#000000"); strcpy(o->bg, "#FFFFFF");
	return o;
}

static void placeObj(Obj *o, Place *p) {
	o->place = p->id; o->floor = p->floor;
	o->pos[0] = p->x; o->pos[1] = p->y; o->pos[2] = p->z;
}

static char *path(const char *name) {
	static char buf[600];
	snprintf(buf, sizeof buf, "%s%s", dataDir, name);
	return buf;
}

static char *restAfter(char *line, const char *key) {
	char *s = strstr(line, key);
	if (!s) return "";
	s += strlen(key);
	s[strcspn(s, "\r\n")] = 0;
	return s;
}

/* Reads map.db into the site model; returns 0 when it can't be read. */
static int loadSite(void) {
	FILE *f = fopen(path("map.db"), "r");
	nb = nf = np = npoi = no = 0;
	if (!f) return 0;
	char line[512];
	while (fgets(line, sizeof line, f)) {
		int id, a, n;
		if (sscanf(line, "building %d", &id) == 1 && nb < 16) {
			buildings[nb++] = id;
		} else if (sscanf(line, "floor %d building %d", &id, &a) == 2 && nf < 32) {
			floors[nf].id = id; floors[nf++].building = a;
		} else if (strncmp(line, "place ", 6) == 0 && np < MAXN) {
			Place *p = &places[np];
			memset(p, 0, sizeof *p);
			if (sscanf(line, "place %d floor %d x %lf y %lf z %lf lat %lf lng %lf", &p->id, &p->floor,
					&p->x, &p->y, &p->z, &p->lat, &p->lng) == 7) {
				snprintf(p->name, sizeof p->name, "%s", restAfter(line, " name "));
				np++;
			}
		} else if (sscanf(line, "poi %d client %d places%n", &id, &a, &n) == 2 && npoi < MAXN) {
			Poi *p = &pois[npoi++];
			p->id = id; p->client = a; p->np = 0;
			char *s = line + n; int pl, k;
			while (p->np < 8 && sscanf(s, "%d%n", &pl, &k) == 1) { p->places[p->np++] = pl; s += k; }
		} else if (sscanf(line, "label %d place %d poi %d", &id, &a, &n) == 3) {
			Obj *o = newObj(id, 1); Place *p = findPlace(a);
			if (!o) continue;
			if (p) placeObj(o, p);
			o->poi = n; o->added = 1;
			snprintf(o->text, sizeof o->text, "%s", restAfter(line, " text "));
		} else if (sscanf(line, "logo %d poi %d", &id, &a) == 2) {
			Obj *o = newObj(id, 2); Poi *p = findPoi(a);
			if (!o) continue;
			if (p && p->np > 0 && findPlace(p->places[0])) placeObj(o, findPlace(p->places[0]));
			o->poi = a; o->added = 1; o->w = o->hgt = 32;
			snprintf(o->image, sizeof o->image, "%s", restAfter(line, " image "));
		}
	}
	fclose(f);
	return nb > 0 && nf > 0;
}

/* Calls a void method of the registered listener; the lock must not be held. */
static void fire(JNIEnv *env, const char *name, const char *sig, ...) {
	if (!listener || (*env)->ExceptionCheck(env)) return;
	jclass c = (*env)->GetObjectClass(env, listener);
	jmethodID m = (*env)->GetMethodID(env, c, name, sig);
	if (!m) return;
	va_list ap;
	va_start(ap, sig);
	(*env)->CallVoidMethodV(env, listener, m, ap);
	va_end(ap);
}

static jintArray ints(JNIEnv *env, int *v, int n) {
	jintArray a = (*env)->NewIntArray(env, n);
	(*env)->SetIntArrayRegion(env, a, 0, n, v);
	return a;
}

static jdoubleArray doubles(JNIEnv *env, double *v, int n) {
	jdoubleArray a = (*env)->NewDoubleArray(env, n);
	(*env)->SetDoubleArrayRegion(env, a, 0, n, v);
	return a;
}

static jlongArray longs(JNIEnv *env, jlong *v, int n) {
	jlongArray a = (*env)->NewLongArray(env, n);
	(*env)->SetLongArrayRegion(env, a, 0, n, v);
	return a;
}

static void copyStr(JNIEnv *env, jstring s, char *dst, size_t len) {
	if (!s) { dst[0] = 0; return; }
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	snprintf(dst, len, "%s", c);
	(*env)->ReleaseStringUTFChars(env, s, c);
}

/* Changes the current floor, telling the listener first so that it still sees the old floor. */
static void changeFloor(JNIEnv *env, int id) {
	LOCK;
	Floor *f = findFloor(id);
	int changed = f && id != curFloor;
	UNLOCK;
	if (!changed) return;
	fire(env, "onFloorChanged", "(I)V", id);
	LOCK;
	curFloor = id; curBuilding = f->building;
	UNLOCK;
}

static double haversine(double lat1, double lng1, double lat2, double lng2) {
	double r = M_PI / 180, dlat = (lat2 - lat1) * r, dlng = (lng2 - lng1) * r;
	double a = sin(dlat / 2) * sin(dlat / 2) + cos(lat1 * r) * cos(lat2 * r) * sin(dlng / 2) * sin(dlng / 2);
	return 6371000 * 2 * atan2(sqrt(a), sqrt(1 - a));
}

/* Metres from a point (lat/lng or local) on a floor to a place, with a cost per floor changed. */
static double leg(int kind, double lat, double lng, double x, double y, int floor, Place *to) {
	double d = kind == 2 ? hypot(to->x - x, to->y - y) : haversine(lat, lng, to->lat, to->lng);
	int a = floorIndex(floor), b = floorIndex(to->floor);
	if (a >= 0 && b >= 0) d += abs(a - b) * FLOOR_CHANGE_METRES;
	return d;
}

/* Route from the start point through the given places; returns the length or -1. */
static double route(int *dest, int n) {
	int kind = startPt.kind, floor = startPt.floor;
	double lat = startPt.lat, lng = startPt.lng, x = startPt.x, y = startPt.y, total = 0;
	if (kind == 0 || n == 0) return -1;
	if (kind == 3) {
		Place *s = findPlace(startPt.place);
		if (!s) return -1;
		kind = 1; lat = s->lat; lng = s->lng; floor = s->floor;
	}
	for (int i = 0; i < n; i++) {
		Place *p = findPlace(dest[i]);
		if (!p || p->closed) return -1;
		total += leg(kind, lat, lng, x, y, floor, p);
		kind = 1; lat = p->lat; lng = p->lng; floor = p->floor;
	}
	return total;
}

static jdoubleArray routeResult(JNIEnv *env, int *dest, int n) {
	LOCK;
	double d = route(dest, n);
	routeShown = d >= 0;
	UNLOCK;
	if (d < 0) return doubles(env, NULL, 0);
	double r[2] = { dest[n - 1], d };
	return doubles(env, r, 2);
}

/* ---- core and lifecycle ---- */

JF(void, createCore, jstring cache, jstring data) {
	LOCK;
	copyStr(env, cache, cacheDir, sizeof cacheDir);
	copyStr(env, data, dataDir, sizeof dataDir);
	started = 0; nb = nf = np = npoi = no = 0; curFloor = curBuilding = 0;
	startPt.kind = 0; routeShown = 0; zoom = 1; bearing = 0; compass = 0;
	UNLOCK;
}

JF(void, init, jint w, jint h, jint level, jint dpi) {}
JF(void, step) {}
JF(void, setLowMemoryMode, jboolean b) { lowMemory = b; }

JF(void, registerJavaListener, jobject l) {
	if (listener) (*env)->DeleteGlobalRef(env, listener);
	listener = l ? (*env)->NewGlobalRef(env, l) : NULL;
}

JF(jboolean, isMapDataAvailable) {
	LOCK;
	FILE *f = fopen(path("synchroOK.txt"), "r");
	UNLOCK;
	if (f) fclose(f);
	return f != NULL;
}

JF(jboolean, start) {
	LOCK;
	int ok = loadSite();
	started = 1;
	if (ok) { curFloor = floors[0].id; curBuilding = floors[0].building; }
	UNLOCK;
	fire(env, "onStartEvent", "(I)V", 0);
	fire(env, "onStartEvent", "(I)V", ok ? 1 : 2);
	fire(env, "onMapLoaded", "()V");
	return ok;
}

JF(jstring, getAllDataSerialized) {
	LOCK;
	FILE *f = fopen(path("content.db"), "rb");
	char *buf = NULL; long n = 0;
	if (f) {
		fseek(f, 0, SEEK_END); n = ftell(f); fseek(f, 0, SEEK_SET);
		buf = malloc(n + 1);
		n = fread(buf, 1, n, f);
		buf[n] = 0;
		fclose(f);
	}
	UNLOCK;
	jstring s = (*env)->NewStringUTF(env, buf ? buf : "[]");
	free(buf);
	return s;
}

/* There is no web service here: a synchronization only checks the data folder. */
static jboolean synchronize(JNIEnv *env) {
	fire(env, "onSynchronizationEvent", "(I)V", 0);
	jboolean ok = Java_com_torsatra_nativeapi_adsumNativeLib_isMapDataAvailable(env, NULL);
	fire(env, "onSynchronizationEvent", "(I)V", ok ? 2 : 3);
	return ok;
}

JF(jboolean, update, jboolean b) { return synchronize(env); }
JF(jboolean, forceUpdate, jboolean b) { return synchronize(env); }

JF(void, destroy) {
	LOCK;
	started = 0; no = 0; routeShown = 0; startPt.kind = 0;
	UNLOCK;
	if (listener) (*env)->DeleteGlobalRef(env, listener);
	listener = NULL;
}

/* ---- touch ---- */

JF(void, touchPressEvent, jfloat x, jfloat y, jint id) { LOCK; pressX = x; pressY = y; pressed = 1; UNLOCK; }
JF(void, touchMoveEvent, jfloat x, jfloat y, jint id) {}
JF(void, touchMoveEventEnd) {}

JF(void, touchReleaseEvent, jfloat x, jfloat y, jint id) {
	LOCK;
	int tap = pressed && hypot(x - pressX, y - pressY) < TAP_SLOP, hit = 0, n = 0, floor = curFloor;
	int ids[MAXN];
	double lx = x / (PX_PER_METRE * zoom), ly = y / (PX_PER_METRE * zoom), best = HIT_RADIUS / PX_PER_METRE;
	pressed = 0;
	if (tap) {
		for (int i = 0; i < np; i++) {
			double d = hypot(places[i].x - lx, places[i].y - ly);
			if (places[i].floor == curFloor && d < best) { best = d; hit = places[i].id; }
		}
		for (int i = 0; hit && i < npoi; i++)
			for (int k = 0; k < pois[i].np; k++)
				if (pois[i].places[k] == hit) { ids[n++] = pois[i].id; break; }
	}
	UNLOCK;
	if (!tap) return;
	if (n > 0) {
		fire(env, "onPoiClicked", "([II)V", ints(env, ids, n), hit);
	} else {
		fire(env, "onFloorIntersectedAtPosition", "(IDDD)V", floor, lx, ly, 0.0);
		fire(env, "onFloorClicked", "(I)V", floor);
	}
}

/* ---- camera ---- */

JF(void, rotateToBearing, jfloat b) { bearing = b * M_PI / 180; }
JF(void, saveCamera) {}
JF(void, rotateRelative, jfloat a) { bearing += a; }
JF(void, rotateAbsolute, jfloat a) { bearing = a; }
JF(void, setZoom, jfloat z) { if (z > 0) zoom = z; }
JF(jfloat, getZoom) { return zoom; }
JF(void, setSiteView) { targetId = 0; targetDistance = 0; }
JF(void, setSiteVisible, jboolean b) {}
JF(void, setCameraMode, jint m) { if (m >= 0 && m <= 2) cameraMode = m; }
JF(void, goHome) { targetId = 0; targetDistance = 0; bearing = 0; }
JF(void, limitCameraMovement, jboolean b) { limitCamera = b; }
JF(void, enableCompassMode) { compass = 1; }
JF(void, disableCompassMode) { compass = 0; }
JF(void, enablePathCenter, jboolean b) { pathCenter = b; }
JF(void, setBounceScale, jfloat s) { bounceScale = s; }

/* Centres on a place (0: the user's position) and shows its floor. */
static void centerPlace(JNIEnv *env, jlong id, float distance) {
	LOCK;
	Place *p = findPlace((int) id);
	int floor = p ? p->floor : id == 0 && startPt.kind ? startPt.floor : 0;
	if (p || id == 0) { targetId = (int) id; if (distance > 0) targetDistance = distance; }
	UNLOCK;
	if (floor) changeFloor(env, floor);
}

static void centerPoi(JNIEnv *env, jlong id, float distance) {
	LOCK;
	Poi *p = findPoi((int) id);
	int place = p && p->np > 0 ? p->places[0] : -1;
	UNLOCK;
	if (place >= 0) centerPlace(env, place, distance);
}

JF(void, centerOnPlace, jlong id) { centerPlace(env, id, 0); }
JF(void, centerOnPOI, jlong id) { centerPoi(env, id, 0); }
JF(void, centerOnPlaceAndZoom, jlong id, jfloat d) { centerPlace(env, id, d); }
JF(void, centerOnPOIAndZoom, jlong id, jfloat d) { centerPoi(env, id, d); }
JF(void, centerOnPlaceAndZoomWithDuration, jlong id, jfloat d, jfloat t) { centerPlace(env, id, d); }
JF(void, centerOnPOIAndZoomWithDuration, jlong id, jfloat d, jfloat t) { centerPoi(env, id, d); }

/* ---- site model ---- */

JF(jintArray, getAllBuildings) { LOCK; jintArray a = ints(env, buildings, nb); UNLOCK; return a; }
JF(jint, getNumberOfFloors) { return nf; }
JF(jint, getCurrentFloor) { return curFloor; }
JF(jint, getCurrentBuilding) { return curBuilding; }
JF(void, setCurrentFloor, jint id) { changeFloor(env, id); }

JF(jintArray, getSortedFloors) {
	int v[32], n = 0;
	LOCK;
	for (int b = 0; b < nb; b++)
		for (int i = 0; i < nf; i++) if (floors[i].building == buildings[b]) v[n++] = floors[i].id;
	UNLOCK;
	return ints(env, v, n);
}

JF(jintArray, getBuildingFloors, jint b) {
	int v[32], n = 0, known = 0;
	LOCK;
	for (int i = 0; i < nb; i++) known |= buildings[i] == b;
	for (int i = 0; i < nf; i++) if (floors[i].building == b) v[n++] = floors[i].id;
	UNLOCK;
	return known ? ints(env, v, n) : NULL;
}

JF(void, setCurrentBuilding, jint b) {
	int first = 0;
	LOCK;
	for (int i = nf - 1; i >= 0; i--) if (floors[i].building == b) first = floors[i].id;
	UNLOCK;
	if (first) changeFloor(env, first);
}

JF(jint, getFloorBuilding, jint f) { LOCK; Floor *x = findFloor(f); int b = x ? x->building : 0; UNLOCK; return b; }
JF(jint, getBuildingPlace, jint b) { return 0; }

JF(jintArray, getPOIs) {
	int v[MAXN];
	LOCK;
	for (int i = 0; i < npoi; i++) v[i] = pois[i].id;
	jintArray a = ints(env, v, npoi);
	UNLOCK;
	return a;
}

JF(jintArray, getPOIPlaces, jint id) {
	LOCK;
	Poi *p = findPoi(id);
	jintArray a = p ? ints(env, p->places, p->np) : NULL;
	UNLOCK;
	return a;
}

JF(jdoubleArray, getPlacePosition, jint id) {
	LOCK;
	Place *p = findPlace(id);
	double v[3] = { p ? p->x : 0, p ? p->y : 0, p ? p->z : 0 };
	UNLOCK;
	return doubles(env, v, p ? 3 : 0);
}

JF(jdoubleArray, getPlaceProjectedCoordinates, jint id) {
	LOCK;
	Place *p = findPlace(id);
	double v[2] = { p ? p->lat : 0, p ? p->lng : 0 };
	UNLOCK;
	return doubles(env, v, p ? 2 : 0);
}

JF(jint, getPlaceFloor, jint id) { LOCK; Place *p = findPlace(id); int f = p ? p->floor : 0; UNLOCK; return f; }

JF(jstring, getPlaceName, jint id) {
	char name[64] = "";
	LOCK;
	Place *p = findPlace(id);
	if (p) strcpy(name, p->name);
	UNLOCK;
	return (*env)->NewStringUTF(env, name);
}

JF(jint, convertClientIdToPoiId, jint c) {
	int id = 0;
	LOCK;
	for (int i = 0; i < npoi && !id; i++) if (pois[i].client == c) id = pois[i].id;
	UNLOCK;
	return id;
}

JF(jint, convertPoiIdToClientId, jint id) { LOCK; Poi *p = findPoi(id); int c = p ? p->client : 0; UNLOCK; return c; }


/* ---- highlights: nothing is drawn, so colours have no effect ---- */

JF(void, highLightPlace, jint id, jfloat r, jfloat g, jfloat b, jfloat a) {}
JF(void, highLightPOI, jint id, jfloat r, jfloat g, jfloat b, jfloat a) {}
JF(void, unLightPlace, jint id) {}
JF(void, unLightPOI, jint id) {}
JF(void, unLightAll) {}
JF(void, highLightShapeByName, jstring name, jfloat r, jfloat g, jfloat b, jfloat a) {}
JF(void, customizeInactivePlace, jfloat r, jfloat g, jfloat b, jfloat a) {}
JF(void, setMapBackgroundColor, jfloat r, jfloat g, jfloat b, jfloat a) {}

/* ---- routes ---- */

JF(jboolean, setPlaceAsStartPoint, jint id) {
	LOCK;
	Place *p = findPlace(id);
	if (p) { startPt.kind = 3; startPt.place = id; startPt.floor = p->floor; }
	UNLOCK;
	return p != NULL;
}

JF(jboolean, setPoiAsStartPoint, jint id) {
	LOCK;
	Poi *p = findPoi(id);
	Place *pl = p && p->np > 0 ? findPlace(p->places[0]) : NULL;
	if (pl) { startPt.kind = 3; startPt.place = pl->id; startPt.floor = pl->floor; }
	UNLOCK;
	return pl != NULL;
}

JF(jboolean, setGPSCoordinatesAsStartPoint, jdouble lat, jdouble lng, jint floor) {
	LOCK;
	int ok = findFloor(floor) != NULL;
	if (ok) { startPt.kind = 1; startPt.lat = lat; startPt.lng = lng; startPt.floor = floor; }
	UNLOCK;
	return ok;
}

JF(jboolean, setLocalCoordinatesAsStartPoint, jdouble x, jdouble y, jint floor) {
	LOCK;
	int ok = findFloor(floor) != NULL;
	if (ok) { startPt.kind = 2; startPt.x = x; startPt.y = y; startPt.floor = floor; }
	UNLOCK;
	return ok;
}

JF(jdoubleArray, drawPathToPlace, jint id) { int d = id; return routeResult(env, &d, 1); }

JF(jdoubleArray, drawPathToPoi, jint id) {
	LOCK;
	Poi *p = findPoi(id);
	int d = p && p->np > 0 ? p->places[0] : -1;
	UNLOCK;
	return routeResult(env, &d, 1);
}

JF(jdoubleArray, drawPathToMultiplePlaces, jintArray a) {
	int n = a ? (*env)->GetArrayLength(env, a) : 0, v[MAXN];
	if (n > MAXN) n = MAXN;
	if (n > 0) (*env)->GetIntArrayRegion(env, a, 0, n, v);
	return routeResult(env, v, n);
}

JF(void, resetPath) { LOCK; routeShown = 0; UNLOCK; }

/* Closes (status false) or opens the places of that name to routes. */
JF(jboolean, setPathStatusBySpaceName, jstring name, jboolean status) {
	char s[64];
	int found = 0;
	copyStr(env, name, s, sizeof s);
	LOCK;
	for (int i = 0; i < np; i++) if (strcmp(places[i].name, s) == 0) { places[i].closed = !status; found = 1; }
	UNLOCK;
	return found;
}

/* ---- custom, text and logo objects ---- */

#define OBJ_GET(ret, name, expr, dflt) JF(ret, name, jlong h) { LOCK; Obj *o = findObj(h); ret v = o ? (expr) : (dflt); UNLOCK; return v; }
#define OBJ_SET(name, type, stmt) JF(void, name, jlong h, type v) { LOCK; Obj *o = findObj(h); if (o) { stmt; } UNLOCK; }

static jboolean addObj(jlong h, Place *p, int poi) {
	Obj *o = findObj(h);
	if (!o || !p) return 0;
	placeObj(o, p);
	o->poi = poi; o->added = 1;
	return 1;
}

JF(jboolean, addCustomObjectToFloorAtPosition, jlong h, jdouble x, jdouble y, jdouble z, jint floor) {
	LOCK;
	Obj *o = findObj(h);
	int ok = o && findFloor(floor);
	if (ok) { o->floor = floor; o->pos[0] = x; o->pos[1] = y; o->pos[2] = z; o->added = 1; }
	UNLOCK;
	return ok;
}

/* A GPS position becomes local metres around the first place of the site. */
static void gpsToLocal(double lat, double lng, double *out) {
	Place *o = np ? &places[0] : NULL;
	if (!o) { out[0] = out[1] = 0; return; }
	out[0] = o->x + (lng - o->lng) * 111320 * cos(o->lat * M_PI / 180);
	out[1] = o->y + (lat - o->lat) * 110540;
}

JF(jboolean, addCustomObjectToGPSCoordinates, jlong h, jdouble lat, jdouble lng, jint floor) {
	LOCK;
	Obj *o = findObj(h);
	int ok = o && findFloor(floor);
	if (ok) { gpsToLocal(lat, lng, o->pos); o->floor = floor; o->added = 1; }
	UNLOCK;
	return ok;
}

JF(jboolean, addCustomObjectToPoi, jlong h, jint id) {
	LOCK;
	Poi *p = findPoi(id);
	jboolean ok = p && p->np > 0 && addObj(h, findPlace(p->places[0]), id);
	UNLOCK;
	return ok;
}

JF(jboolean, addCustomObjectToPlace, jlong h, jint id) { LOCK; jboolean ok = addObj(h, findPlace(id), 0); UNLOCK; return ok; }
JF(jboolean, registerCustomObjectRef, jlong h) { LOCK; int ok = findObj(h) != NULL; UNLOCK; return ok; }
JF(jboolean, removeCustomObject, jlong h) { LOCK; Obj *o = findObj(h); int ok = o && o->added; if (o) o->added = 0; UNLOCK; return ok; }

JF(void, destroyCustomObject, jlong h) {
	LOCK;
	for (int i = 0; i < no; i++)
		if (objs[i].h == h && !objs[i].added) { objs[i] = objs[--no]; break; }
	UNLOCK;
}

OBJ_GET(jboolean, COisVisible, o->visible, 0)
OBJ_GET(jlong, COgetFloorId, o->floor, 0)
OBJ_GET(jlong, COgetPlaceId, o->place, 0)
OBJ_GET(jint, COgetOrientationMode, o->orient, 1)
OBJ_SET(COsetOrientationMode, jint, if (v == 1 || v == 2) o->orient = v)
OBJ_GET(jint, COgetPriority, o->prio, 0)
OBJ_SET(COsetPriority, jint, o->prio = v)
OBJ_GET(jboolean, COgetDepthtest, o->depth, 0)
OBJ_SET(COsetDepthTest, jboolean, o->depth = v)
OBJ_GET(jboolean, COisCustomObjectAddedToMap, o->added, 0)
OBJ_GET(jboolean, COgetAutoScale, o->autoScale, 0)
OBJ_SET(COsetAutoScale, jboolean, o->autoScale = v)
OBJ_GET(jdouble, COgetBackGroundImageWidth, o->bgW, 0)
OBJ_GET(jdouble, COgetBackGroundImageheight, o->bgH, 0)
OBJ_GET(jint, TOgetSize, o->size, 0)
OBJ_SET(TOsetSize, jint, o->size = v)
OBJ_GET(jdouble, LOgetWidth, o->w, 0)
OBJ_GET(jdouble, LOgetHeight, o->hgt, 0)
OBJ_GET(jboolean, LOkeepAspectRatio, o->keep, 0)
OBJ_SET(LOsetKeepAspectRatio, jboolean, o->keep = v)

JF(void, COShow, jlong h) { LOCK; Obj *o = findObj(h); if (o) o->visible = 1; UNLOCK; }
JF(void, COHide, jlong h) { LOCK; Obj *o = findObj(h); if (o) o->visible = 0; UNLOCK; }

JF(void, COupdatePositionWihGPSCoordinates, jlong h, jdouble lat, jdouble lng, jlong floor) {
	LOCK;
	Obj *o = findObj(h);
	if (o) { gpsToLocal(lat, lng, o->pos); o->floor = (int) floor; }
	UNLOCK;
}

JF(void, COupdatePositionWith3DWorldCoordinates, jlong h, jdouble x, jdouble y, jdouble z, jlong floor) {
	LOCK;
	Obj *o = findObj(h);
	if (o) { o->pos[0] = x; o->pos[1] = y; o->pos[2] = z; o->floor = (int) floor; }
	UNLOCK;
}

static jdoubleArray triple(JNIEnv *env, jlong h, int offset) {
	LOCK;
	Obj *o = findObj(h);
	double v[3] = { 0, 0, 0 };
	if (o) memcpy(v, offset ? o->off : o->pos, sizeof v);
	UNLOCK;
	return o ? doubles(env, v, 3) : NULL;
}

JF(jdoubleArray, COgetPosition, jlong h) { return triple(env, h, 0); }
JF(jdoubleArray, COgetOffset, jlong h) { return triple(env, h, 1); }

JF(void, COsetPosition, jlong h, jdouble x, jdouble y, jdouble z) {
	LOCK; Obj *o = findObj(h); if (o) { o->pos[0] = x; o->pos[1] = y; o->pos[2] = z; } UNLOCK;
}

JF(void, COsetOffset, jlong h, jdouble x, jdouble y, jdouble z) {
	LOCK; Obj *o = findObj(h); if (o) { o->off[0] = x; o->off[1] = y; o->off[2] = z; } UNLOCK;
}

JF(void, COsetBackgroundImage, jlong h, jstring p, jint w, jint hh) {
	char s[256];
	copyStr(env, p, s, sizeof s);
	LOCK; Obj *o = findObj(h); if (o) { strcpy(o->bgImage, s); o->bgW = w; o->bgH = hh; } UNLOCK;
}

static jstring objString(JNIEnv *env, jlong h, int which) {
	char s[256] = "";
	LOCK;
	Obj *o = findObj(h);
	if (o) strcpy(s, which == 0 ? o->text : which == 1 ? o->image : o->bgImage);
	UNLOCK;
	return (*env)->NewStringUTF(env, s);
}

JF(jstring, COgetBackgroundImagePath, jlong h) { return objString(env, h, 2); }
JF(jstring, TOgetText, jlong h) { return objString(env, h, 0); }
JF(jstring, LOgetImagePath, jlong h) { return objString(env, h, 1); }

static void setObjString(JNIEnv *env, jlong h, jstring v, int which) {
	char s[256];
	copyStr(env, v, s, sizeof s);
	LOCK;
	Obj *o = findObj(h);
	if (o) {
		switch (which) {
			case 0: snprintf(o->text, sizeof o->text, "%s", s); break;
			case 1: snprintf(o->image, sizeof o->image, "%s", s); break;
			case 2: snprintf(o->color, sizeof o->color, "%s", s); break;
			default: snprintf(o->bg, sizeof o->bg, "%s", s); break;
		}
	}
	UNLOCK;
}

JF(void, TOsetText, jlong h, jstring v) { setObjString(env, h, v, 0); }
JF(void, LOsetImagePath, jlong h, jstring v) { setObjString(env, h, v, 1); }
JF(void, TOsetColor, jlong h, jstring v) { setObjString(env, h, v, 2); }
JF(void, TOsetBackgroundColor, jlong h, jstring v) { setObjString(env, h, v, 3); }
JF(void, LOsetSize, jlong h, jdouble w, jdouble hh) { LOCK; Obj *o = findObj(h); if (o) { o->w = w; o->hgt = hh; } UNLOCK; }
JF(void, testTextObject, jlong h) {}

static jlong createObj(JNIEnv *env, jstring v, int kind) {
	LOCK;
	Obj *o = newObj(++nextHandle, kind);
	jlong h = o ? o->h : 0;
	UNLOCK;
	if (h) setObjString(env, h, v, kind == 1 ? 0 : 1);
	return h;
}

JF(jlong, createTextObject, jstring text) { return createObj(env, text, 1); }
JF(jlong, createLogoObject, jstring image) { return createObj(env, image, 2); }

/* Handles of the objects of a kind on the map, of every POI (poi 0) or of one. */
static jlongArray handles(JNIEnv *env, int kind, int poi) {
	jlong v[MAXN];
	int n = 0;
	LOCK;
	for (int i = 0; i < no; i++)
		if (objs[i].kind == kind && objs[i].added && (poi == 0 || objs[i].poi == poi)) v[n++] = objs[i].h;
	UNLOCK;
	return longs(env, v, n);
}

JF(jlongArray, getAllTextObjectPointers) { return handles(env, 1, 0); }
JF(jlongArray, getTextObjectPointersByPoiId, jint id) { return handles(env, 1, id); }
JF(jlongArray, getAllLogoObjectPointers) { return handles(env, 2, 0); }
JF(jlongArray, getLogoObjectPointersByPoiId, jint id) { return handles(env, 2, id); }

static void visibility(int poi, int place, jboolean b) {
	LOCK;
	for (int i = 0; i < no; i++)
		if ((poi && objs[i].poi == poi) || (place && objs[i].place == place)) objs[i].visible = b;
	UNLOCK;
}

JF(void, setCustomObjectVisibilityByPOI, jint id, jboolean b) { visibility(id, 0, b); }
JF(void, setCustomObjectVisibilityByPlace, jint id, jboolean b) { visibility(0, id, b); }

/* ---- path style: stored and returned ---- */

#define STYLE(type, get, set, field) JF(type, get) { return st.field; } JF(void, set, type v) { st.field = v; }
STYLE(jint, getPathSpeed, setPathSpeed, speed)
STYLE(jboolean, getFloorSwitchIndicatorEnabled, setFloorSwitchIndicatorEnabled, fsi)
STYLE(jboolean, getDepthTestOnMarker, setDepthTestOnMarker, dtMarker)
STYLE(jboolean, getDepthTestOnPath, setDepthTestOnPath, dtPath)
STYLE(jboolean, getStickOnPath, setStickOnPath, stick)
STYLE(jint, getMarkerMode, setMarkerMode, markerMode)
STYLE(jfloat, getMarkerTransitionDuration, setMarkerTransitionDuration, markerTrans)
STYLE(jboolean, getPathMotion, setPathMotion, motion)
STYLE(jfloat, getPathSpace, setPathSpace, space)
STYLE(jint, getRedrawTriggerValue, setRedrawTriggerValue, redraw)
STYLE(jboolean, isPRM, setPRMMode, prm)

JF(void, setFloorSwitchIndicatorScale, jfloat v) { st.fsiScale = v; }
JF(void, setMarkerPulse, jint v) { st.markerPulse = v; }
JF(jfloat, getMarkerPulse) { return st.markerPulse; }
JF(void, setPatternSize, jint w, jint h) { st.patW = w; st.patH = h; }
JF(jint, getPatternWidth) { return st.patW; }
JF(jint, getPatternHeight) { return st.patH; }
JF(void, setMarkerSize, jint w, jint h) { st.markerW = w; st.markerH = h; }
JF(jint, getMarkerWidth) { return st.markerW; }
JF(jint, getMarkerHeight) { return st.markerH; }
JF(void, setPatternOffset, jfloat x, jfloat y, jfloat z) { st.patOff[0] = x; st.patOff[1] = y; st.patOff[2] = z; }
JF(jdoubleArray, getPatternOffset) { return doubles(env, st.patOff, 3); }
JF(void, setMarkerOffset, jfloat x, jfloat y, jfloat z) { st.markerOff[0] = x; st.markerOff[1] = y; st.markerOff[2] = z; }
JF(jdoubleArray, getMarkerOffset) { return doubles(env, st.markerOff, 3); }
JF(jstring, getPatternPath) { return (*env)->NewStringUTF(env, st.patternPath); }
JF(void, setPatternPath, jstring p) { copyStr(env, p, st.patternPath, sizeof st.patternPath); }
JF(jlong, getMarkerLogoPointer) { return 0; }

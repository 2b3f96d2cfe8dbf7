/*
 * Stand-in for the Windows library GBKBIG5.dll behind inet.GBKBIG5.LCMapString (Windows'
 * LCMapString with LCMAP_TRADITIONAL_CHINESE / LCMAP_SIMPLIFIED_CHINESE), handing the text to OpenCC:
 * flag 0x04000000 simplified to traditional (s2t), 0x02000000 traditional to simplified (t2s),
 * any other flag returns the text. Strings cross as UTF-16, converted to and from UTF-8 here.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <opencc/opencc.h>

static opencc_t cv[2];

JNIEXPORT jstring JNICALL Java_inet_GBKBIG5_LCMapString(JNIEnv *env, jclass c, jint codepage, jint lcid, jint flags, jstring text)
{
	int k = flags == 0x04000000 ? 0 : flags == 0x02000000 ? 1 : -1;
	if (text == NULL || k < 0)
		return text;
	if (cv[k] == NULL)
		cv[k] = opencc_open(k == 0 ? "s2t.json" : "t2s.json");
	if (cv[k] == (opencc_t)-1)
		cv[k] = NULL;
	if (cv[k] == NULL) {
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalStateException"), opencc_error());
		return NULL;
	}
	jsize n = (*env)->GetStringLength(env, text), i, m = 0;
	jchar *u = malloc(n * 2 + 2);
	unsigned char *b = malloc(n * 3 + 1);
	(*env)->GetStringRegion(env, text, 0, n, u);
	for (i = 0; i < n; i++) {	/* UTF-16 to UTF-8 */
		unsigned int x = u[i];
		if (x >= 0xd800 && x < 0xdc00 && i + 1 < n && u[i + 1] >= 0xdc00 && u[i + 1] < 0xe000)
			x = 0x10000 + ((x - 0xd800) << 10) + (u[++i] - 0xdc00);
		if (x < 0x80)
			b[m++] = x;
		else if (x < 0x800)
			b[m++] = 0xc0 | x >> 6, b[m++] = 0x80 | (x & 0x3f);
		else if (x < 0x10000)
			b[m++] = 0xe0 | x >> 12, b[m++] = 0x80 | (x >> 6 & 0x3f), b[m++] = 0x80 | (x & 0x3f);
		else
			b[m++] = 0xf0 | x >> 18, b[m++] = 0x80 | (x >> 12 & 0x3f), b[m++] = 0x80 | (x >> 6 & 0x3f), b[m++] = 0x80 | (x & 0x3f);
	}
	char *o = opencc_convert_utf8(cv[k], (char *)b, m);
	free(b);
	if (o == NULL) {
		free(u);
		return text;
	}
	unsigned char *p = (unsigned char *)o;
	jchar *r = realloc(u, (strlen(o) + 1) * 2);
	for (m = 0; *p; m++) {	/* UTF-8 to UTF-16 */
		unsigned int x = *p++;
		if (x >= 0xf0)
			x = (x & 7) << 18 | (p[0] & 0x3f) << 12 | (p[1] & 0x3f) << 6 | (p[2] & 0x3f), p += 3;
		else if (x >= 0xe0)
			x = (x & 0xf) << 12 | (p[0] & 0x3f) << 6 | (p[1] & 0x3f), p += 2;
		else if (x >= 0xc0)
			x = (x & 0x1f) << 6 | (p[0] & 0x3f), p++;
		if (x >= 0x10000)
			r[m++] = 0xd800 + ((x - 0x10000) >> 10), x = 0xdc00 + ((x - 0x10000) & 0x3ff);
		r[m] = x;
	}
	jstring s = (*env)->NewString(env, r, m);
	opencc_convert_utf8_free(o);
	free(r);
	return s;
}

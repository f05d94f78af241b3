/*
 * Stand-in for the PDF metadata reader: hlcpdf's printMetaData.
 * Finds the document information dictionary (the last "/Info n g R", as the trailer names it,
 * then the last "n g obj << ... >>"), and leaves the value of the key in hlcpdf.pdfMetaValue:
 * literal strings with their escapes, hex strings, UTF-16 text marked FE FF, other bytes as Latin-1.
 * Object streams and encrypted files are not read.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static int space(int c) { return c == ' ' || c == '\t' || c == '\r' || c == '\n' || c == '\f' || c == 0; }
static int digit(int c) { return c >= '0' && c <= '9'; }
static int delim(int c) { return space(c) || strchr("()<>[]{}/%", c) != NULL; }
static int hexval(int c) { return digit(c) ? c - '0' : (c | 32) >= 'a' && (c | 32) <= 'f' ? (c | 32) - 'a' + 10 : -1; }

static const char *skipspace(const char *p, const char *end)
{
	while (p < end && (space(*p) || *p == '%')) {
		if (*p == '%')
			while (p < end && *p != '\n' && *p != '\r')
				p++;
		else
			p++;
	}
	return p;
}

/* past the value at p: a string, dictionary, array, name, number or keyword (n g R counts as three) */
static const char *skipvalue(const char *p, const char *end)
{
	int depth = 0;
	do {
		p = skipspace(p, end);
		if (p >= end)
			return end;
		if (*p == '(') {
			int nest = 0;
			for (; p < end; p++) {
				if (*p == '\\')
					p++;
				else if (*p == '(')
					nest++;
				else if (*p == ')' && --nest == 0)
					break;
			}
			p++;
		} else if (p + 1 < end && (p[0] == '<' && p[1] == '<')) {
			depth++;
			p += 2;
		} else if (p + 1 < end && (p[0] == '>' && p[1] == '>')) {
			depth--;
			p += 2;
		} else if (*p == '<') {
			while (p < end && *p != '>')
				p++;
			p++;
		} else if (*p == '[') {
			depth++;
			p++;
		} else if (*p == ']') {
			depth--;
			p++;
		} else {
			const char *start = p;
			if (*p == '/')
				p++;
			while (p < end && !delim(*p))
				p++;
			if (p == start)
				p++;
		}
	} while (depth > 0);
	return p;
}

/* reads an unsigned number at p; returns the end of it, NULL when there is none */
static const char *number(const char *p, const char *end, long *n)
{
	if (p >= end || !digit(*p))
		return NULL;
	for (*n = 0; p < end && digit(*p); p++)
		*n = *n * 10 + (*p - '0');
	return p;
}

/* the decoded bytes of the string at p ('(' or '<'); their count in *len; NULL when p holds no string */
static unsigned char *decode(const char *p, const char *end, int *len)
{
	unsigned char *out = malloc(end - p + 1);
	int n = 0, nest = 0, half = -1;

	if (*p == '(') {
		for (p++; p < end; p++) {
			int c = (unsigned char)*p;
			if (c == '\\' && p + 1 < end) {
				c = (unsigned char)*++p;
				if (c >= '0' && c <= '7') {
					int k, v = 0;
					for (k = 0; k < 3 && p < end && *p >= '0' && *p <= '7'; k++, p++)
						v = v * 8 + (*p - '0');
					p--;
					c = v & 255;
				} else if (c == '\r' || c == '\n') {
					/* a line continued */
					if (c == '\r' && p + 1 < end && p[1] == '\n')
						p++;
					continue;
				} else if (c == 'n') c = '\n';
				else if (c == 'r') c = '\r';
				else if (c == 't') c = '\t';
				else if (c == 'b') c = '\b';
				else if (c == 'f') c = '\f';
			} else if (c == '(') {
				nest++;
			} else if (c == ')') {
				if (nest-- == 0)
					break;
			} else if (c == '\r') {
				if (p + 1 < end && p[1] == '\n')
					p++;
				c = '\n';
			}
			out[n++] = c;
		}
	} else if (*p == '<') {
		for (p++; p < end && *p != '>'; p++) {
			int v = hexval(*p);
			if (v < 0)
				continue;
			if (half < 0)
				half = v;
			else {
				out[n++] = half * 16 + v;
				half = -1;
			}
		}
		if (half >= 0)
			out[n++] = half * 16;
	} else {
		free(out);
		return NULL;
	}
	*len = n;
	return out;
}

/* finds the information dictionary; returns where its "<<" starts, NULL when there is none */
static const char *info(const char *buf, const char *end)
{
	const char *p, *q;
	long num = -1, gen = -1, n, g;

	/* the last "/Info n g R" */
	for (p = end - 5; p >= buf && num < 0; p--) {
		if (memcmp(p, "/Info", 5) != 0)
			continue;
		q = skipspace(p + 5, end);
		if ((q = number(q, end, &n)) == NULL || !space(*q))
			continue;
		q = skipspace(q, end);
		if ((q = number(q, end, &g)) == NULL)
			continue;
		q = skipspace(q, end);
		if (q < end && *q == 'R') {
			num = n;
			gen = g;
		}
	}
	if (num < 0)
		return NULL;
	/* the last "num gen obj" */
	for (p = end - 3; p > buf; p--) {
		const char *s;
		if (memcmp(p, "obj", 3) != 0 || (p + 3 < end && !delim(p[3])))
			continue;
		for (q = p; q > buf && space(q[-1]); q--)
			;
		for (s = q; s > buf && digit(s[-1]); s--)
			;
		if (s == q || number(s, q, &g) == NULL || g != gen || s == buf || !space(s[-1]))
			continue;
		for (q = s; q > buf && space(q[-1]); q--)
			;
		for (s = q; s > buf && digit(s[-1]); s--)
			;
		if (s == q || number(s, q, &n) == NULL || n != num || (s > buf && !delim(s[-1])))
			continue;
		q = skipspace(p + 3, end);
		return (q + 1 < end && q[0] == '<' && q[1] == '<') ? q : NULL;
	}
	return NULL;
}

/* the value of key in the dictionary at p as a Java string, NULL when the key is not there */
static jstring lookup(JNIEnv *env, const char *p, const char *end, const char *key)
{
	size_t klen = strlen(key);

	p += 2;
	for (;;) {
		const char *name;
		p = skipspace(p, end);
		if (p + 1 >= end || (p[0] == '>' && p[1] == '>'))
			return NULL;
		if (*p != '/') {
			/* the rest of a value such as "n g R" */
			p = skipvalue(p, end);
			continue;
		}
		name = ++p;
		while (p < end && !delim(*p))
			p++;
		if ((size_t)(p - name) == klen && memcmp(name, key, klen) == 0) {
			int len, i;
			jchar *chars;
			jstring s;
			unsigned char *bytes;
			p = skipspace(p, end);
			bytes = p < end ? decode(p, end, &len) : NULL;
			if (bytes == NULL)
				return NULL;
			chars = malloc((len + 1) * sizeof(jchar));
			if (len >= 2 && bytes[0] == 0xfe && bytes[1] == 0xff) {
				for (i = 2; i + 1 < len; i += 2)
					chars[(i - 2) / 2] = bytes[i] << 8 | bytes[i + 1];
				len = (len - 2) / 2;
			} else {
				for (i = 0; i < len; i++)
					chars[i] = bytes[i];
			}
			s = (*env)->NewString(env, chars, len);
			free(chars);
			free(bytes);
			return s;
		}
		p = skipvalue(p, end);
	}
}

JNIEXPORT jint JNICALL Java_hlcpdf_printMetaData(JNIEnv *env, jobject self, jstring pdf, jstring key)
{
	jclass cls = (*env)->FindClass(env, "hlcpdf");
	jfieldID field = (*env)->GetStaticFieldID(env, cls, "pdfMetaValue", "Ljava/lang/String;");
	const char *name = (*env)->GetStringUTFChars(env, pdf, NULL);
	const char *k = (*env)->GetStringUTFChars(env, key, NULL);
	jstring value = NULL;
	FILE *f = fopen(name, "rb");

	if (f != NULL) {
		long size;
		char *buf;
		fseek(f, 0, SEEK_END);
		size = ftell(f);
		fseek(f, 0, SEEK_SET);
		buf = malloc(size + 1);
		buf[size] = 0;
		if (size > 0 && fread(buf, 1, size, f) == (size_t)size) {
			const char *dict = info(buf, buf + size);
			if (dict != NULL)
				value = lookup(env, dict, buf + size, k);
		}
		free(buf);
		fclose(f);
	}
	(*env)->ReleaseStringUTFChars(env, pdf, name);
	(*env)->ReleaseStringUTFChars(env, key, k);
	(*env)->SetStaticObjectField(env, cls, field, value != NULL ? value : (*env)->NewStringUTF(env, ""));
	return value != NULL ? 1 : 0;
}

/*
 * Stand-in for the native book engine: reads books of the stand-in format (made by mkboo, described
 * in stubs/README.md) and serves them to hlcjbook and hlcjtopic through JNI, and to the other C
 * files of libhlcwam.so through engine.h.
 *
 * Each open book has a current position: right after opening it is at the control records, and
 * after locating a topic at that topic's CTOPICN record. Getln hands out the records one by one
 * until the next topic starts. Searches are global and keep their words, options and hits.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "engine.h"

#define MAXBOOKS 64

struct book {
	int open;
	char *text;			/* the book's text, each line ended by a NUL */
	char **line;			/* the fact lines, then the records */
	int nfact;
	char **rec;
	int nrec;
	unsigned char *intable;		/* 1 for the records between CZ OFF TABLE and SRETBL */
	int *topic;			/* the index of each topic's CTOPICN record */
	char **tid;			/* each topic's ID */
	int ntopic;
	int cur, end;			/* the next record Getln hands out, and where the topic ends */
	int last;			/* the record Getln handed out last, -1 when none */
};

struct search {
	char opt[10];
	char **word;
	int nword;
	int *hit;			/* topic numbers in the order the options ask */
	int nhit;
	int count;
};

static struct book books[MAXBOOKS];
static struct search *searches;
static int nsearch;

static struct book *getbook(int token)
{
	return (token > 0 && token <= MAXBOOKS && books[token - 1].open) ? &books[token - 1] : NULL;
}

static struct search *getsearch(int token)
{
	return (token > 0 && token <= nsearch) ? &searches[token - 1] : NULL;
}

/* whether the record's code (from column 1) starts with c */
static int code(const char *r, const char *c)
{
	return r[0] != 0 && strncmp(r + 1, c, strlen(c)) == 0;
}

static int lower(int c)
{
	c &= 0xff;
	if ((c >= 'A' && c <= 'Z') || (c >= 0xc0 && c <= 0xde && c != 0xd7))
		return c + 0x20;
	return c;
}

static int wordchar(int c)
{
	c &= 0xff;
	return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || (c >= 0xc0 && c != 0xd7 && c != 0xf7);
}

static int samecase(const char *a, const char *b, int n)
{
	while (n-- > 0)
		if (lower(*a++) != lower(*b++))
			return 0;
	return 1;
}

static int sameid(const char *a, const char *b)
{
	size_t n = strlen(a);
	return n == strlen(b) && samecase(a, b, n);
}

/* a copy of s without leading and trailing blanks and control characters */
static char *trimcopy(const char *s)
{
	size_t n;
	char *t;

	while (*s != 0 && (unsigned char) *s <= ' ')
		s++;
	n = strlen(s);
	while (n > 0 && (unsigned char) s[n - 1] <= ' ')
		n--;
	t = malloc(n + 1);
	memcpy(t, s, n);
	t[n] = 0;
	return t;
}

static int isfact(const char *l)
{
	const char *p = l;

	while (*p >= 'A' && *p <= 'Z')
		p++;
	return p > l && *p == '=';
}

int eng_open(const char *path)
{
	FILE *f = fopen(path, "rb");
	unsigned char *d;
	long size;
	unsigned long toff, tlen;
	struct book *b = NULL;
	char *p;
	int i, n, t, intable;

	for (i = 0; i < MAXBOOKS && b == NULL; i++)
		if (!books[i].open)
			b = &books[i];
	if (f == NULL || b == NULL || fseek(f, 0, SEEK_END) != 0 || (size = ftell(f)) < 64 || fseek(f, 0, SEEK_SET) != 0) {
		if (f != NULL)
			fclose(f);
		return 0;
	}
	d = malloc(size);
	if (fread(d, 1, size, f) != (size_t) size || d[0] != 0 || d[1] != 0 || memcmp(d + 2, "HLCBOO", 6) != 0) {
		fclose(f);
		free(d);
		return 0;
	}
	fclose(f);
	toff = (unsigned long) d[16] << 24 | d[17] << 16 | d[18] << 8 | d[19];
	tlen = (unsigned long) d[20] << 24 | d[21] << 16 | d[22] << 8 | d[23];
	if (toff > (unsigned long) size || tlen > (unsigned long) size - toff) {
		free(d);
		return 0;
	}
	memset(b, 0, sizeof *b);
	b->text = malloc(tlen + 1);
	memcpy(b->text, d + toff, tlen);
	b->text[tlen] = 0;
	free(d);

	for (n = 0, p = b->text; *p != 0; n++) {
		char *eol = strchr(p, '\n');

		p = (eol != NULL) ? eol + 1 : p + strlen(p);
	}
	b->line = malloc((n + 1) * sizeof *b->line);
	for (i = 0, p = b->text; i < n; i++) {
		char *eol = strchr(p, '\n');

		b->line[i] = p;
		if (eol == NULL)
			break;
		*eol = 0;
		if (eol > p && eol[-1] == '\r')
			eol[-1] = 0;
		p = eol + 1;
	}
	while (b->nfact < n && isfact(b->line[b->nfact]))
		b->nfact++;
	b->rec = b->line + b->nfact;
	b->nrec = n - b->nfact;

	b->intable = malloc(b->nrec + 1);
	b->topic = malloc((b->nrec + 1) * sizeof *b->topic);
	for (i = 0, intable = 0; i < b->nrec; i++) {
		if (code(b->rec[i], "CTOPICN")) {
			b->topic[b->ntopic++] = i;
			intable = 0;
		}
		if (code(b->rec[i], "SRETBL"))
			intable = 0;
		b->intable[i] = intable;
		if (code(b->rec[i], "CZ OFF TABLE"))
			intable = 1;
	}
	b->tid = malloc((b->ntopic + 1) * sizeof *b->tid);
	for (t = 0; t < b->ntopic; t++) {
		int stop = (t + 1 < b->ntopic) ? b->topic[t + 1] : b->nrec;

		b->tid[t] = NULL;
		for (i = b->topic[t]; i < stop && b->tid[t] == NULL; i++)
			if (code(b->rec[i], "SH"))
				b->tid[t] = trimcopy(strlen(b->rec[i]) > 3 ? b->rec[i] + 3 : "");
		if (b->tid[t] == NULL)
			b->tid[t] = trimcopy("");
	}
	b->cur = 0;
	b->end = (b->ntopic > 0) ? b->topic[0] : b->nrec;
	b->last = -1;
	b->open = 1;
	return b - books + 1;
}

void eng_close(int booktoken)
{
	struct book *b = getbook(booktoken);
	int t;

	if (b == NULL)
		return;
	for (t = 0; t < b->ntopic; t++)
		free(b->tid[t]);
	free(b->tid);
	free(b->topic);
	free(b->intable);
	free(b->line);
	free(b->text);
	memset(b, 0, sizeof *b);
}

const char *eng_fact(int booktoken, const char *key)
{
	struct book *b = getbook(booktoken);
	size_t n = strlen(key);
	int i;

	for (i = 0; b != NULL && i < b->nfact; i++)
		if (strncmp(b->line[i], key, n) == 0 && b->line[i][n] == '=')
			return b->line[i] + n + 1;
	return "";
}

/* the number (from 1) of the topic with that ID, 0 when none */
static int findtopic(struct book *b, const char *id)
{
	char *want = trimcopy(id);
	int t, found = 0;

	for (t = 0; b != NULL && t < b->ntopic && found == 0; t++)
		if (sameid(b->tid[t], want))
			found = t + 1;
	free(want);
	return found;
}

static void position(struct book *b, int tnum)
{
	b->cur = b->topic[tnum - 1];
	b->end = (tnum < b->ntopic) ? b->topic[tnum] : b->nrec;
	b->last = -1;
}

/* the column from which a record is searched under the options, -1 when it is out of scope */
static int scope(const char *r, const char *opt)
{
	int text = opt[5] == '1' || (opt[6] != '1' && opt[7] != '1');

	if (r[0] != 0 && r[1] == ' ')
		return (text && strlen(r) > 3) ? 3 : -1;
	if (code(r, "ST"))
		return (opt[6] == '1') ? 3 : -1;
	if (code(r, "CITERM"))
		return (opt[7] == '1') ? 8 : -1;
	return -1;
}

/* counts the occurrences of a word in r from column start; marks them with '1' in mask */
static int occurrences(const char *r, int start, const char *w, const char *opt, char *mask)
{
	int n = strlen(w), len = strlen(r), count = 0, p = start;
	int exact = opt[0] == '1', whole = exact || opt[1] == '1';

	while (n > 0 && p + n <= len) {
		if ((exact ? memcmp(r + p, w, n) == 0 : samecase(r + p, w, n))
				&& (!whole || ((p == start || !wordchar(r[p - 1])) && !wordchar(r[p + n])))) {
			if (mask != NULL)
				memset(mask + p, '1', n);
			count++;
			p += n;
		} else
			p++;
	}
	return count;
}

int eng_search(int booktoken, const char *options, const char *words)
{
	struct book *b = getbook(booktoken);
	struct search *s;
	char *copy = strdup(words), *w;
	int *count, t, i, k;
	size_t n = strlen(options);

	searches = realloc(searches, (nsearch + 1) * sizeof *searches);
	s = &searches[nsearch++];
	memset(s, 0, sizeof *s);
	memset(s->opt, '0', 9);
	memcpy(s->opt, options, n < 9 ? n : 9);
	s->word = malloc((strlen(words) / 2 + 1) * sizeof *s->word);
	for (w = strtok(copy, " \t"); w != NULL; w = strtok(NULL, " \t"))
		s->word[s->nword++] = strdup(w);
	free(copy);

	s->hit = malloc(((b != NULL) ? b->ntopic + 1 : 1) * sizeof *s->hit);
	count = malloc(((b != NULL) ? b->ntopic + 1 : 1) * sizeof *count);
	for (t = 0; b != NULL && s->nword > 0 && t < b->ntopic; t++) {
		int stop = (t + 1 < b->ntopic) ? b->topic[t + 1] : b->nrec, total = 0, all = 1;

		for (k = 0; k < s->nword; k++) {
			int c = 0;

			for (i = b->topic[t]; i < stop; i++) {
				int col = scope(b->rec[i], s->opt);

				if (col >= 0)
					c += occurrences(b->rec[i], col, s->word[k], s->opt, NULL);
			}
			all = all && c > 0;
			total += c;
		}
		if (all) {
			/* by importance: after the topics with as many or more hits */
			int at = s->nhit;

			while (s->opt[4] == '1' && at > 0 && count[at - 1] < total) {
				s->hit[at] = s->hit[at - 1];
				count[at] = count[at - 1];
				at--;
			}
			s->hit[at] = t + 1;
			count[at] = total;
			s->nhit++;
			s->count += total;
		}
	}
	free(count);
	return nsearch;
}

int eng_hit(int searchtoken, int n)
{
	struct search *s = getsearch(searchtoken);

	return (s != NULL && n >= 0 && n < s->nhit) ? s->hit[n] : 0;
}

int eng_hitcount(int searchtoken)
{
	struct search *s = getsearch(searchtoken);

	return (s != NULL) ? s->count : 0;
}

/* JNI */

static jstring tojava(JNIEnv *env, const char *s)
{
	size_t n = strlen(s), i;
	jchar *c = malloc((n + 1) * sizeof *c);
	jstring j;

	for (i = 0; i < n; i++)
		c[i] = (unsigned char) s[i];
	j = (*env)->NewString(env, c, n);
	free(c);
	return j;
}

char *eng_fromjava(JNIEnv *env, jstring j)
{
	jsize n = (j != NULL) ? (*env)->GetStringLength(env, j) : 0, i;
	jchar *c = malloc((n + 1) * sizeof *c);
	char *s = malloc(n + 1);

	if (n > 0)
		(*env)->GetStringRegion(env, j, 0, n, c);
	for (i = 0; i < n; i++)
		s[i] = (c[i] < 256) ? c[i] : '?';
	s[n] = 0;
	free(c);
	return s;
}

static void setstatic(JNIEnv *env, jobject obj, const char *name, jstring value)
{
	jclass cls = (*env)->GetObjectClass(env, obj);

	(*env)->SetStaticObjectField(env, cls, (*env)->GetStaticFieldID(env, cls, name, "Ljava/lang/String;"), value);
}

static void setfield(JNIEnv *env, jobject obj, const char *name, const char *value)
{
	jclass cls = (*env)->GetObjectClass(env, obj);

	(*env)->SetObjectField(env, obj, (*env)->GetFieldID(env, cls, name, "Ljava/lang/String;"), tojava(env, value));
}

JNIEXPORT jshort JNICALL Java_hlcjtopic_Wrap_1Scm_1Xout_1Getln(JNIEnv *env, jobject obj, jint booktoken, jint mode, jshort flags)
{
	struct book *b = getbook(booktoken);
	char *r, *t;
	jstring line;
	int i, len, rule;

	if (b == NULL || b->cur >= b->end) {
		if (b != NULL)
			b->last = -1;
		line = tojava(env, "");
		setstatic(env, obj, "BookLine", line);
		setstatic(env, obj, "TableLine", line);
		return 1;
	}
	b->last = b->cur++;
	r = b->rec[b->last];
	line = tojava(env, r);
	setstatic(env, obj, "BookLine", line);
	if (!b->intable[b->last]) {
		setstatic(env, obj, "TableLine", line);
		return 0;
	}
	/* in a table: '|' becomes 0x93; in a rule line also '-' 0x92 and '+' 0x90 */
	t = strdup(r);
	len = strlen(t);
	for (i = 3, rule = 1; i < len; i++)
		rule = rule && strchr("-+| ", t[i]) != NULL;
	for (i = 3; i < len; i++) {
		if (t[i] == '|')
			t[i] = '\x93';
		else if (rule && t[i] == '-')
			t[i] = '\x92';
		else if (rule && t[i] == '+')
			t[i] = '\x90';
	}
	setstatic(env, obj, "TableLine", tojava(env, t));
	free(t);
	return 0;
}

JNIEXPORT jshort JNICALL Java_hlcjtopic_Wrap_1Scm_1Loctopic(JNIEnv *env, jobject obj, jint booktoken, jshort tnum)
{
	struct book *b = getbook(booktoken);

	if (b == NULL || tnum < 1 || tnum > b->ntopic)
		return 1;
	position(b, tnum);
	return 0;
}

JNIEXPORT jint JNICALL Java_hlcjtopic_Wrap_1Scm_1Settpcid(JNIEnv *env, jobject obj, jint booktoken, jstring topicid)
{
	struct book *b = getbook(booktoken);
	char *id = eng_fromjava(env, topicid);
	int t = findtopic(b, id);

	free(id);
	if (t == 0)
		return 1;
	position(b, t);
	return 0;
}

/* sets jMask for the record Getln handed out last: '1' under each occurrence of the search's words */
JNIEXPORT jshort JNICALL Java_hlcjtopic_Wrap_1Scm_1Htmsk(JNIEnv *env, jobject obj, jint booktoken, jint searchtoken)
{
	struct book *b = getbook(booktoken);
	struct search *s = getsearch(searchtoken);
	char *r, *mask;
	int col, k, found = 0;
	size_t len;

	if (b == NULL || s == NULL || b->last < 0)
		return 1;
	r = b->rec[b->last];
	col = scope(r, s->opt);
	if (col < 0)
		return 1;
	/* one '0' more than the record, under the blank hlcjtopic appends, so that every mark is closed */
	len = strlen(r) + 1;
	mask = malloc(len + 1);
	memset(mask, '0', len);
	mask[len] = 0;
	for (k = 0; k < s->nword; k++)
		found += occurrences(r, col, s->word[k], s->opt, mask);
	if (found > 0)
		setstatic(env, obj, "jMask", (*env)->NewStringUTF(env, mask));
	free(mask);
	return found > 0 ? 0 : 1;
}

JNIEXPORT jint JNICALL Java_hlcjbook_Wrap_1Scm_1Open(JNIEnv *env, jobject obj, jstring book)
{
	const char *path = (*env)->GetStringUTFChars(env, book, NULL);
	int token = eng_open(path);

	(*env)->ReleaseStringUTFChars(env, book, path);
	return token;
}

JNIEXPORT jshort JNICALL Java_hlcjbook_Wrap_1Scm_1Close(JNIEnv *env, jobject obj, jint booktoken)
{
	eng_close(booktoken);
	return 0;
}

JNIEXPORT jshort JNICALL Java_hlcjbook_Wrap_1Scm_1Getinfo(JNIEnv *env, jobject obj, jint booktoken)
{
	if (getbook(booktoken) == NULL)
		return 1;
	setfield(env, obj, "jTitle", eng_fact(booktoken, "TITLE"));
	setfield(env, obj, "jStitle", eng_fact(booktoken, "STITLE"));
	setfield(env, obj, "jDocnum", eng_fact(booktoken, "DOCNUM"));
	setfield(env, obj, "jVersion", eng_fact(booktoken, "VERSION"));
	setfield(env, obj, "jBuildDate", eng_fact(booktoken, "BUILDDATE"));
	return 0;
}

JNIEXPORT jint JNICALL Java_hlcjbook_Wrap_1Scm_1Tpcnum(JNIEnv *env, jobject obj, jint booktoken, jstring topicid)
{
	char *id = eng_fromjava(env, topicid);
	int t = findtopic(getbook(booktoken), id);

	free(id);
	return t;
}

/* the topic holding the SR or SRFTN record whose target (from column 3, trimmed) is the reference */
JNIEXPORT jint JNICALL Java_hlcjbook_Wrap_1Scm_1Locref(JNIEnv *env, jobject obj, jint booktoken, jstring reference)
{
	struct book *b = getbook(booktoken);
	char *s = eng_fromjava(env, reference), *ref = trimcopy(s);
	int i, t = 0, found = 0;

	free(s);
	for (i = 0; b != NULL && i < b->nrec && found == 0; i++) {
		if (t < b->ntopic && b->topic[t] == i)
			t++;
		if (t > 0 && code(b->rec[i], "SR") && !code(b->rec[i], "SRETBL")) {
			char *target = trimcopy(strlen(b->rec[i]) > 3 ? b->rec[i] + 3 : "");

			if (sameid(target, ref))
				found = t;
			free(target);
		}
	}
	free(ref);
	return found;
}

JNIEXPORT jint JNICALL Java_hlcjbook_Wrap_1Scm_1Search(JNIEnv *env, jobject obj, jint booktoken, jstring options, jstring words)
{
	char *o = eng_fromjava(env, options), *w = eng_fromjava(env, words);
	int token = eng_search(booktoken, o, w);

	free(o);
	free(w);
	return token;
}

JNIEXPORT jint JNICALL Java_hlcjbook_Wrap_1Scm_1Srchhit(JNIEnv *env, jobject obj, jint searchtoken, jint n)
{
	return eng_hit(searchtoken, n);
}

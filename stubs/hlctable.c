/*
 * Stand-in for the native table builder: gathers the rows of a table that hlcjtopic hands over
 * line by line and turns them into one HTML table.
 *
 * Each line comes as its text (separators are the characters 0x90-0x9A) and its formatted HTML
 * with the separator positions marked by 0x9C. A line of separators and blanks only is a rule and
 * is skipped; the cells of the others are the pieces of the HTML between the separators.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

struct buf {
	jchar *s;
	int n, cap;
};

static struct buf rows;		/* the <TR> rows gathered so far */
static struct buf anchor;	/* anchors for the first cell of the next row */
static int nrows;

static void add(struct buf *b, const jchar *c, int n)
{
	if (b->n + n > b->cap) {
		b->cap = (b->n + n) * 2 + 64;
		b->s = realloc(b->s, b->cap * sizeof *b->s);
	}
	memcpy(b->s + b->n, c, n * sizeof *c);
	b->n += n;
}

static void addtext(struct buf *b, const char *s)
{
	while (*s != 0) {
		jchar c = (unsigned char) *s++;

		add(b, &c, 1);
	}
}

/* the separators of a table line: 0x90-0x9A in its text, 0x9C where hlcjtopic marked them in its syntax */
static int separator(jchar c)
{
	return c == 0x9c || (c >= 0x90 && c <= 0x9a);
}

static jchar *chars(JNIEnv *env, jstring j, jsize *n)
{
	jchar *c;

	*n = (j != NULL) ? (*env)->GetStringLength(env, j) : 0;
	c = malloc((*n + 1) * sizeof *c);
	if (*n > 0)
		(*env)->GetStringRegion(env, j, 0, *n, c);
	return c;
}

/* adds the piece from..to of the line as a cell, without blanks around it */
static void addcell(const jchar *s, int from, int to)
{
	while (from < to && s[from] <= ' ')
		from++;
	while (to > from && s[to - 1] <= ' ')
		to--;
	addtext(&rows, "<TD>");
	add(&rows, anchor.s, anchor.n);
	anchor.n = 0;
	add(&rows, s + from, to - from);
	addtext(&rows, "</TD>");
}

static int blank(const jchar *s, int from, int to)
{
	while (from < to && s[from] <= ' ')
		from++;
	return from == to;
}

JNIEXPORT jboolean JNICALL Java_hlcjtopic_insertTableText(JNIEnv *env, jobject obj, jstring text, jstring syntax)
{
	jsize tn, sn;
	jchar *t = chars(env, text, &tn), *s = chars(env, syntax, &sn);
	int i, first = -1, from;

	for (i = 1; i < tn && (t[i] == ' ' || separator(t[i])); i++)
		;
	if (i < tn) {
		for (i = sn - 1; i >= 0; i--)
			if (separator(s[i]))
				first = i;
		addtext(&rows, "<TR>");
		/* the pieces before the first and after the last separator count only when not empty */
		from = 0;
		if (first >= 0 && blank(s, 0, first))
			from = first + 1;
		for (i = from; i < sn; i++)
			if (separator(s[i])) {
				addcell(s, from, i);
				from = i + 1;
			}
		if (first < 0 || !blank(s, from, sn))
			addcell(s, from, sn);
		addtext(&rows, "</TR>\n");
		nrows++;
	}
	free(t);
	free(s);
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_hlcjtopic_insertAnchor(JNIEnv *env, jobject obj, jstring a, jint rowNumber)
{
	jsize n;
	jchar *c = chars(env, a, &n);

	add(&anchor, c, n);
	free(c);
}

JNIEXPORT void JNICALL Java_hlcjtopic_setIsInFigure(JNIEnv *env, jobject obj, jboolean inFigure)
{
}

JNIEXPORT void JNICALL Java_hlcjtopic_setIsInLblbox(JNIEnv *env, jobject obj, jboolean inLabelBox)
{
}

/* sets hlcjtopic.tableHTML to the table of the gathered rows, forgets them, returns their number */
JNIEXPORT jint JNICALL Java_hlcjtopic_getTableHTML(JNIEnv *env, jobject obj, jboolean preFormatted, jint size)
{
	struct buf html = { NULL, 0, 0 };
	jclass cls = (*env)->GetObjectClass(env, obj);
	int n = nrows;

	addtext(&html, "<TABLE BORDER=1 CELLPADDING=2>\n");
	add(&html, rows.s, rows.n);
	addtext(&html, "</TABLE>");
	(*env)->SetObjectField(env, obj, (*env)->GetFieldID(env, cls, "tableHTML", "Ljava/lang/String;"),
			(*env)->NewString(env, html.s, html.n));
	free(html.s);
	rows.n = 0;
	anchor.n = 0;
	nrows = 0;
	return n;
}

/*
 * mkboo: makes a stand-in book (.boo) from a text file and picture files.
 *
 *   mkboo OUT.boo TEXT.txt [NAME=picture-file ...]
 *
 * The book is a 64-byte header, the text copied unchanged, a directory of the pictures (EBCDIC
 * names) and the picture data; stubs/README.md describes the format. The LEVEL= fact of the text
 * gives the build level in the header (2.0 when missing).
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define HEADER 64
#define DIRENTRY 16

static void fail(const char *msg, const char *what)
{
	fprintf(stderr, "mkboo: %s%s%s\n", msg, what ? ": " : "", what ? what : "");
	exit(1);
}

static unsigned char *readfile(const char *path, long *size)
{
	FILE *f = fopen(path, "rb");
	unsigned char *data;

	if (f == NULL || fseek(f, 0, SEEK_END) != 0 || (*size = ftell(f)) < 0 || fseek(f, 0, SEEK_SET) != 0)
		fail("cannot read", path);
	data = malloc(*size + 1);
	if (data == NULL || fread(data, 1, *size, f) != (size_t) *size)
		fail("cannot read", path);
	fclose(f);
	return data;
}

static void put32(unsigned char *p, unsigned long v)
{
	p[0] = v >> 24;
	p[1] = v >> 16;
	p[2] = v >> 8;
	p[3] = v;
}

static unsigned char ebcdic(char c)
{
	if (c >= 'A' && c <= 'I')
		return 0xc1 + (c - 'A');
	if (c >= 'J' && c <= 'R')
		return 0xd1 + (c - 'J');
	if (c >= 'S' && c <= 'Z')
		return 0xe2 + (c - 'S');
	return 0xf0 + (c - '0');
}

/* the value of a fact among the leading KEY=value lines of the text, NULL when missing */
static const char *fact(const char *text, long len, const char *key, int *vlen)
{
	const char *p = text, *end = text + len;
	size_t klen = strlen(key);

	while (p < end && *p >= 'A' && *p <= 'Z') {
		const char *eol = memchr(p, '\n', end - p);
		const char *q = p;

		if (eol == NULL)
			eol = end;
		while (q < eol && *q >= 'A' && *q <= 'Z')
			q++;
		if (q == eol || *q != '=')
			break;
		if ((size_t) (q - p) == klen && memcmp(p, key, klen) == 0) {
			*vlen = eol - q - 1;
			if (*vlen > 0 && q[*vlen] == '\r')
				(*vlen)--;
			return q + 1;
		}
		p = eol + 1;
	}
	return NULL;
}

int main(int argc, char **argv)
{
	unsigned char header[HEADER] = { 0 };
	unsigned char *text, **pic, *dir;
	long textlen, *piclen, offset;
	int npic = argc - 3, i, major = 2, minor = 0, vlen;
	const char *level;
	FILE *out;

	if (argc < 3)
		fail("usage: mkboo OUT.boo TEXT.txt [NAME=picture-file ...]", NULL);
	text = readfile(argv[2], &textlen);
	level = fact((char *) text, textlen, "LEVEL", &vlen);
	if (level != NULL) {
		char buf[32];

		snprintf(buf, sizeof buf, "%.*s", vlen, level);
		if (sscanf(buf, "%d.%d", &major, &minor) != 2 || major < 0 || major > 255 || minor < 0 || minor > 255)
			fail("bad LEVEL fact", buf);
	}

	pic = calloc(npic + 1, sizeof *pic);
	piclen = calloc(npic + 1, sizeof *piclen);
	dir = calloc(npic + 1, DIRENTRY);
	offset = HEADER + textlen + (long) npic * DIRENTRY;
	for (i = 0; i < npic; i++) {
		const char *arg = argv[3 + i], *eq = strchr(arg, '=');
		unsigned char *e = dir + i * DIRENTRY;
		int n;

		if (eq == NULL || eq == arg || eq - arg > 8)
			fail("a picture must be NAME=file with a NAME of 1 to 8 characters", arg);
		memset(e, 0x40, 8);
		for (n = 0; arg + n < eq; n++) {
			if (!((arg[n] >= 'A' && arg[n] <= 'Z') || (arg[n] >= '0' && arg[n] <= '9')))
				fail("a picture name may hold only A-Z and 0-9", arg);
			e[n] = ebcdic(arg[n]);
		}
		pic[i] = readfile(eq + 1, &piclen[i]);
		if (piclen[i] > 0xffffff)
			fail("picture too big", eq + 1);
		e[8] = 0xd4;
		e[9] = piclen[i] >> 16;
		e[10] = piclen[i] >> 8;
		e[11] = piclen[i];
		put32(e + 12, offset);
		offset += piclen[i];
	}

	memcpy(header + 2, "HLCBOO", 6);
	header[9] = major;
	header[10] = minor;
	put32(header + 16, HEADER);
	put32(header + 20, textlen);
	put32(header + 24, HEADER + textlen);
	put32(header + 28, npic);

	out = fopen(argv[1], "wb");
	if (out == NULL)
		fail("cannot write", argv[1]);
	fwrite(header, 1, HEADER, out);
	fwrite(text, 1, textlen, out);
	fwrite(dir, DIRENTRY, npic, out);
	for (i = 0; i < npic; i++)
		fwrite(pic[i], 1, piclen[i], out);
	if (ferror(out) | fclose(out))
		fail("cannot write", argv[1]);
	return 0;
}

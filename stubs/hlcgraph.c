/*
 * Stand-in for the picture translators of hlccallGraphics. The real ones decode the formats the
 * book pictures are stored in and render them; stand-in books store GIF data, so these pass the
 * picture data through unchanged.
 */
#include <jni.h>
#include <stdio.h>

/* copies at most max bytes (all when max < 0) of one file to another; 0 on success, -1 on failure */
static int copy_file(JNIEnv *env, jstring jfrom, jstring jto, long max)
{
	const char *from = (*env)->GetStringUTFChars(env, jfrom, NULL);
	const char *to = (*env)->GetStringUTFChars(env, jto, NULL);
	FILE *in = fopen(from, "rb");
	FILE *out = in ? fopen(to, "wb") : NULL;
	char buf[8192];
	long done = 0;
	size_t n;
	int rc = (in && out) ? 0 : -1;

	while (rc == 0 && (max < 0 || done < max)) {
		size_t want = (max < 0 || max - done > (long) sizeof buf) ? sizeof buf : (size_t) (max - done);
		n = fread(buf, 1, want, in);
		if (n == 0)
			break;
		if (fwrite(buf, 1, n, out) != n)
			rc = -1;
		done += n;
	}
	if (rc == 0 && (ferror(in) || (max >= 0 && done < max)))
		rc = -1;
	if (out && fclose(out) != 0)
		rc = -1;
	if (in)
		fclose(in);
	(*env)->ReleaseStringUTFChars(env, jfrom, from);
	(*env)->ReleaseStringUTFChars(env, jto, to);
	return rc;
}

JNIEXPORT jint JNICALL Java_hlccallGraphics_gTranslate(JNIEnv *env, jobject obj, jstring from, jstring to,
		jint fromType, jint toType)
{
	return copy_file(env, from, to, -1);
}

JNIEXPORT jint JNICALL Java_hlccallGraphics_cdpds_1convert(JNIEnv *env, jobject obj, jstring from, jlong size,
		jstring to, jint toType)
{
	return copy_file(env, from, to, (long) size);
}

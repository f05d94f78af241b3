/*
 * Stand-in for the native book engine: the functions that the C files of libhlcwam.so share.
 * Books are the stand-in format described in stubs/README.md; text is Latin-1.
 */
#ifndef HLC_ENGINE_H
#define HLC_ENGINE_H

#include <jni.h>

/* opens a book file; returns its token (> 0), 0 when it cannot be opened or is not a book */
int eng_open(const char *path);
void eng_close(int booktoken);
/* a fact of the book: "TITLE", "STITLE", "DOCNUM", "VERSION", "BUILDDATE"; "" when missing */
const char *eng_fact(int booktoken, const char *key);
/* searches the book for the words under the 9-character options string; returns a search token (> 0) */
int eng_search(int booktoken, const char *options, const char *words);
/* the n-th topic (from 0) with hits of a search in the order its options ask, 0 after the last */
int eng_hit(int searchtoken, int n);
/* how many times the words occur in all the topics with hits of a search */
int eng_hitcount(int searchtoken);
/* the Latin-1 form of a Java string (characters above 255 as '?'), for free() */
char *eng_fromjava(JNIEnv *env, jstring j);

#endif

/*
 * Stand-in for the native shelf search: hlcjshelf's JNI_ephdbsap_shelfSearch.
 * Reads the shelf's books through hlcjshelf itself (readBookInfo and the vectors it fills), looks
 * for each book in the ';'-separated paths as path/fileName, path/NAME.BOO or path/name.boo,
 * searches it with the engine, and reports each book with hits through hlcjshelf's
 * returnedNativeString/returnedNativeInt and addElementToVector(1..6): title, name, date,
 * document number, index in the shelf, full file name.
 * sortType 0 reports the books in shelf order, 1 the books with most hits first (ties in shelf order).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include "engine.h"

/* a Java string as a file name (UTF-8); free it */
static char *utf(JNIEnv *env, jstring s)
{
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	char *out = strdup(c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	return out;
}

/* the elements of the Vector that hlcjshelf's getter returns, NULL on an exception */
static jobjectArray elements(JNIEnv *env, jobject shelf, const char *getter)
{
	jclass cls = (*env)->GetObjectClass(env, shelf);
	jobject v = (*env)->CallObjectMethod(env, shelf, (*env)->GetMethodID(env, cls, getter, "()Ljava/util/Vector;"));
	jobjectArray a = NULL;
	if (!(*env)->ExceptionCheck(env)) {
		jclass vcls = (*env)->GetObjectClass(env, v);
		a = (*env)->CallObjectMethod(env, v, (*env)->GetMethodID(env, vcls, "toArray", "()[Ljava/lang/Object;"));
		if ((*env)->ExceptionCheck(env))
			a = NULL;
		(*env)->DeleteLocalRef(env, vcls);
	}
	(*env)->DeleteLocalRef(env, v);
	(*env)->DeleteLocalRef(env, cls);
	return a;
}

/* opens the book in dir/name; returns the engine's token (0 when not there) and the path in path */
static int open_in(const char *dir, const char *name, char *path, size_t size)
{
	size_t l = strlen(dir);
	snprintf(path, size, "%s%s%s", dir, (l > 0 && dir[l - 1] == '/') ? "" : "/", name);
	return access(path, R_OK) == 0 ? eng_open(path) : 0;
}

/* finds and opens the book of that file name and name in the paths */
static int open_book(JNIEnv *env, jstring jfile, jstring jname, const char *paths, char *path, size_t size)
{
	char *file = utf(env, jfile), *name = utf(env, jname);
	char *upper = malloc(strlen(name) + 5), *lower = malloc(strlen(name) + 5);
	char *list = strdup(paths), *dir, *save = NULL;
	int k, token = 0;

	for (k = 0; name[k]; k++) {
		upper[k] = (name[k] >= 'a' && name[k] <= 'z') ? name[k] - 32 : name[k];
		lower[k] = (name[k] >= 'A' && name[k] <= 'Z') ? name[k] + 32 : name[k];
	}
	strcpy(upper + k, ".BOO");
	strcpy(lower + k, ".boo");
	for (dir = strtok_r(list, ";", &save); dir != NULL && token == 0; dir = strtok_r(NULL, ";", &save)) {
		if ((*file && (token = open_in(dir, file, path, size)) != 0)
		    || (token = open_in(dir, upper, path, size)) != 0)
			break;
		token = open_in(dir, lower, path, size);
	}
	free(list);
	free(upper);
	free(lower);
	free(file);
	free(name);
	return token;
}

struct found { int index; int hits; char *path; };

JNIEXPORT jint JNICALL Java_hlcjshelf_JNI_1ephdbsap_1shelfSearch(JNIEnv *env, jobject self,
	jstring shelfName, jint sortType, jstring paths, jint searchFlag, jstring searchArgs)
{
	jclass cls = (*env)->FindClass(env, "hlcjshelf");
	jfieldID fstr = (*env)->GetStaticFieldID(env, cls, "returnedNativeString", "Ljava/lang/String;");
	jfieldID fint = (*env)->GetStaticFieldID(env, cls, "returnedNativeInt", "I");
	jmethodID add = (*env)->GetMethodID(env, cls, "addElementToVector", "(I)V");
	/* the shelf's vectors: file names, then the values reported as 1 to 4 */
	static const char *getters[] = { "getFileNames", "getDescriptions", "getNames", "getDates", "getDocNumbers" };
	jobjectArray rows[5];
	char options[10], path[4096], *shelf, *dirs, *words;
	struct found *books;
	int i, j, n = -1, count = 0;

	shelf = utf(env, shelfName);
	if (access(shelf, R_OK) != 0) {
		free(shelf);
		return -1;
	}
	free(shelf);
	(*env)->CallVoidMethod(env, self, (*env)->GetMethodID(env, cls, "readBookInfo", "(Ljava/lang/String;)V"), shelfName);
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionClear(env);
		return -1;
	}
	for (i = 0; i < 5; i++) {
		if ((rows[i] = elements(env, self, getters[i])) == NULL)
			return -1;
		j = (*env)->GetArrayLength(env, rows[i]);
		if (n < 0 || j < n)
			n = j;
	}

	/* option n of main's usage is bit n-1 of searchFlag */
	for (i = 0; i < 9; i++)
		options[i] = (searchFlag >> i) & 1 ? '1' : '0';
	options[9] = 0;
	dirs = utf(env, paths);
	words = eng_fromjava(env, searchArgs);
	books = calloc(n + 1, sizeof(struct found));
	for (i = 0; i < n; i++) {
		jobject file = (*env)->GetObjectArrayElement(env, rows[0], i);
		jobject name = (*env)->GetObjectArrayElement(env, rows[2], i);
		int search, token = open_book(env, file, name, dirs, path, sizeof(path));
		(*env)->DeleteLocalRef(env, file);
		(*env)->DeleteLocalRef(env, name);
		if (token == 0)
			continue;
		search = eng_search(token, options, words);
		if (search > 0 && eng_hit(search, 0) != 0) {
			struct found f = { i, eng_hitcount(search), strdup(path) };
			/* most hits first: insert after every book with as many hits or more */
			for (j = count; sortType == 1 && j > 0 && books[j - 1].hits < f.hits; j--)
				books[j] = books[j - 1];
			books[j] = f;
			count++;
		}
		eng_close(token);
	}

	for (i = 0; i < count; i++) {
		for (j = 1; j <= 6 && !(*env)->ExceptionCheck(env); j++) {
			jobject value = NULL;
			if (j <= 4)
				value = (*env)->GetObjectArrayElement(env, rows[j], books[i].index);
			else if (j == 5)
				(*env)->SetStaticIntField(env, cls, fint, books[i].index);
			else
				value = (*env)->NewStringUTF(env, books[i].path);
			if (value != NULL)
				(*env)->SetStaticObjectField(env, cls, fstr, value);
			(*env)->CallVoidMethod(env, self, add, j);
			if (value != NULL)
				(*env)->DeleteLocalRef(env, value);
		}
		free(books[i].path);
	}
	free(books);
	free(dirs);
	free(words);
	return count;
}

/*
 * Stand-in for the native "bsdiff" library that com.belnevio.update.core.JNI loads
 * (not served by any registry). It implements JNI.bspatch(oldPath, newPath, patchPath):
 * applies a classic BSDIFF40 patch (as written by the bsdiff tool) to the old file and
 * writes the new file. Returns 0 on success, a negative number on any failure.
 */
#include <jni.h>
#include <bzlib.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/types.h>

/* 64-bit sign-magnitude little-endian number used by the BSDIFF40 format */
static off_t offtin(const unsigned char *buf)
{
	off_t y = buf[7] & 0x7F;
	int i;
	for (i = 6; i >= 0; i--)
		y = y * 256 + buf[i];
	if (buf[7] & 0x80)
		y = -y;
	return y;
}

/* opens a bzip2 stream on the patch file starting at the given offset */
static BZFILE *open_block(const char *path, long offset, FILE **fp)
{
	int bzerr;
	BZFILE *bz;
	*fp = fopen(path, "rb");
	if (*fp == NULL)
		return NULL;
	if (fseek(*fp, offset, SEEK_SET) != 0) {
		fclose(*fp);
		return NULL;
	}
	bz = BZ2_bzReadOpen(&bzerr, *fp, 0, 0, NULL, 0);
	if (bz == NULL || bzerr != BZ_OK) {
		fclose(*fp);
		return NULL;
	}
	return bz;
}

/* reads exactly len bytes, 0 on success */
static int read_full(BZFILE *bz, unsigned char *buf, off_t len)
{
	int bzerr = BZ_OK;
	while (len > 0) {
		int chunk = len > (1 << 30) ? (1 << 30) : (int) len;
		int n = BZ2_bzRead(&bzerr, bz, buf, chunk);
		if ((bzerr != BZ_OK && bzerr != BZ_STREAM_END) || n <= 0)
			return -1;
		buf += n;
		len -= n;
		if (bzerr == BZ_STREAM_END && len > 0)
			return -1;
	}
	return 0;
}

static unsigned char *read_file(const char *path, off_t *size)
{
	FILE *f = fopen(path, "rb");
	unsigned char *buf;
	long len;
	if (f == NULL)
		return NULL;
	if (fseek(f, 0, SEEK_END) != 0 || (len = ftell(f)) < 0 || fseek(f, 0, SEEK_SET) != 0) {
		fclose(f);
		return NULL;
	}
	buf = malloc(len + 1);
	if (buf == NULL || (len > 0 && fread(buf, 1, len, f) != (size_t) len)) {
		free(buf);
		fclose(f);
		return NULL;
	}
	fclose(f);
	*size = len;
	return buf;
}

static int bspatch(const char *oldpath, const char *newpath, const char *patchpath)
{
	unsigned char header[32], buf[8];
	unsigned char *old = NULL, *new = NULL;
	off_t oldsize = 0, newsize, ctrllen, datalen, oldpos = 0, newpos = 0, ctrl[3], i;
	FILE *f, *cf = NULL, *df = NULL, *ef = NULL, *out;
	BZFILE *cbz = NULL, *dbz = NULL, *ebz = NULL;
	int bzerr, rc = -1;

	f = fopen(patchpath, "rb");
	if (f == NULL)
		return -1;
	if (fread(header, 1, 32, f) != 32 || memcmp(header, "BSDIFF40", 8) != 0) {
		fclose(f);
		return -2;
	}
	fclose(f);
	ctrllen = offtin(header + 8);
	datalen = offtin(header + 16);
	newsize = offtin(header + 24);
	if (ctrllen < 0 || datalen < 0 || newsize < 0)
		return -2;

	cbz = open_block(patchpath, 32, &cf);
	dbz = open_block(patchpath, 32 + ctrllen, &df);
	ebz = open_block(patchpath, 32 + ctrllen + datalen, &ef);
	old = read_file(oldpath, &oldsize);
	new = malloc(newsize + 1);
	if (cbz == NULL || dbz == NULL || ebz == NULL || old == NULL || new == NULL) {
		rc = -3;
		goto done;
	}

	while (newpos < newsize) {
		for (i = 0; i < 3; i++) {
			if (read_full(cbz, buf, 8) != 0)
				goto done;
			ctrl[i] = offtin(buf);
		}
		if (ctrl[0] < 0 || ctrl[1] < 0 || newpos + ctrl[0] > newsize)
			goto done;
		/* diff block: bytes added to the old file's bytes */
		if (read_full(dbz, new + newpos, ctrl[0]) != 0)
			goto done;
		for (i = 0; i < ctrl[0]; i++)
			if (oldpos + i >= 0 && oldpos + i < oldsize)
				new[newpos + i] += old[oldpos + i];
		newpos += ctrl[0];
		oldpos += ctrl[0];
		/* extra block: bytes copied as they are */
		if (newpos + ctrl[1] > newsize)
			goto done;
		if (read_full(ebz, new + newpos, ctrl[1]) != 0)
			goto done;
		newpos += ctrl[1];
		oldpos += ctrl[2];
	}

	out = fopen(newpath, "wb");
	if (out == NULL) {
		rc = -4;
		goto done;
	}
	if ((newsize > 0 && fwrite(new, 1, newsize, out) != (size_t) newsize) || fclose(out) != 0)
		rc = -4;
	else
		rc = 0;

done:
	if (cbz) BZ2_bzReadClose(&bzerr, cbz);
	if (dbz) BZ2_bzReadClose(&bzerr, dbz);
	if (ebz) BZ2_bzReadClose(&bzerr, ebz);
	if (cf) fclose(cf);
	if (df) fclose(df);
	if (ef) fclose(ef);
	free(old);
	free(new);
	return rc;
}

JNIEXPORT jint JNICALL Java_com_belnevio_update_core_JNI_bspatch(JNIEnv *env, jobject self,
		jstring oldPath, jstring newPath, jstring patchPath)
{
	const char *o, *n, *p;
	jint rc;
	if (oldPath == NULL || newPath == NULL || patchPath == NULL)
		return -1;
	o = (*env)->GetStringUTFChars(env, oldPath, NULL);
	n = (*env)->GetStringUTFChars(env, newPath, NULL);
	p = (*env)->GetStringUTFChars(env, patchPath, NULL);
	rc = bspatch(o, n, p);
	(*env)->ReleaseStringUTFChars(env, oldPath, o);
	(*env)->ReleaseStringUTFChars(env, newPath, n);
	(*env)->ReleaseStringUTFChars(env, patchPath, p);
	return rc;
}

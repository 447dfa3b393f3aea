/*
 * Computes the MD5 digest of a file's bytes and returns it as 32 lowercase hex characters, or null
 * when the file is null, does not exist or cannot be read.
 */
package io.calvaza.android.manager.tourdata.converters;

import io.calvaza.android.common.Converter;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileToMd5Converter implements Converter<File, String> {

	private static final String TAG = "FileToMd5Converter";

	private void closeSilently(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}

	@Override
	public String convert(File file) {

		if (file == null || !file.exists())
			return null;

		FileInputStream is = null;
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			is = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int read;


			// read returns -1 at end of stream, which ends the loop, and each pass feeds only the
			// bytes actually read into the digest.
			while ((read = is.read(buffer)) > 0) {
				messageDigest.update(buffer, 0, read);
			}
			byte[] md5 = messageDigest.digest();
			// Signum 1 makes the digest a positive number, so no minus sign appears, but leading
			// zero nibbles are lost: a digest starting with byte 0x0f gives 31 characters until
			// the padding below restores them.
			BigInteger md5BigInt = new BigInteger(1, md5);
			String md5Hex = md5BigInt.toString(16);
			// Pad to the full 32 hex characters.
			while (md5Hex.length() < 32) {
				md5Hex = "0" + md5Hex;
			}

			return md5Hex;

		} catch (IOException | NoSuchAlgorithmException e) {
			e.getLocalizedMessage();
		} finally {
			// Runs on success and on error, so the stream is closed either way.
			closeSilently(is);
		}

		// Reached only after an exception was caught.
		return null;
	}
}

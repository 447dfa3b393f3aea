/*
 * Hashes a file's contents with MD5 and returns a 32-character lowercase hex string. Returns null
 * for a null file or when opening, reading or hashing fails.
 */
package io.calvaza.android.manifest.converters;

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

    /**
     * Null-safe close that swallows close errors, so they cannot replace the computed result.
     */
    private void closeSilently(Closeable closeable) {
        try {
            if(closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            //ignore
        }
    }

    @Override
    public String convert(File file) {
        if(file == null) {
            return null;
        }

        final byte[] buffer = new byte[8192];
        FileInputStream inputStream = null;

        try {
            inputStream = new FileInputStream(file);

            final MessageDigest messageDigest = MessageDigest.getInstance("MD5");

            // Reads 8192-byte chunks until read returns -1 at end of file. An empty file yields
            // the digest of zero bytes.
            int numRead = inputStream.read(buffer);

            while (numRead > 0) {
                messageDigest.update(buffer, 0, numRead);
                numRead = inputStream.read(buffer);
            }

            byte[] digest = messageDigest.digest();

            // Signum 1 keeps the value positive so there is no minus sign. Leading zero bytes
            // vanish in toString, so a digest starting 0x0f gives 31 digits and one "0" is
            // prepended.
            BigInteger bi = new BigInteger(1, digest);
            String md5 = bi.toString(16);

            while (md5.length() < 32) {
                md5 = "0" + md5;
            }

            return md5;
        } catch (IOException | NoSuchAlgorithmException e) {
            e.getLocalizedMessage();
        } finally {
            // Runs on every path, including when the stream never opened and is still null.
            closeSilently(inputStream);
        }

        return null;
    }
}

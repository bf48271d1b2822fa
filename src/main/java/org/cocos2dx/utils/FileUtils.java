/*
 * MD5 helper that the updater uses to compare a stored APK with an expected checksum.
 */
package org.cocos2dx.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * File helpers of the updater.
 */
public class FileUtils {

    /**
     * MD5 of the file's bytes, as 32 lower-case hex digits.
     */
    public static String getFileMD5(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            // The file is read in 8 KB chunks, so a large APK never sits in memory whole.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                // Only the first len bytes are hashed, because the last read can fill the buffer
                // only partly.
                digest.update(buffer, 0, len);
            }
        }
        // Signum 1 makes the digest a non-negative number, and %032x pads it with leading zeros,
        // so a digest starting with a zero byte still gives 32 digits.
        return String.format("%032x", new BigInteger(1, digest.digest()));
    }
}

/*
 * Computes MD5 digests, either of a file's bytes read from disk or of a string's UTF-8 bytes. Both
 * methods return an empty string instead of throwing when hashing fails, and the file variant also
 * does so for a null or empty path.
 */
package com.fs.freedom.basic.util

import java.io.FileInputStream
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

object MD5Util {
    private const val MD5_KEY = "MD5"

    /**
     * 加密文件
     *
     * @param path 文件的地址
     * @return 文件的Md5值
     */

    fun encryptFile(path: String?): String {
        // A null or empty path short-circuits to "" without touching the file system.
        if (path == null || path.isEmpty()) {
            return ""
        }
        try {
            val fileInputStream = FileInputStream(path)
            val mDigest =
                MessageDigest.getInstance(MD5_KEY)
            val buffer = ByteArray(1024)
            var length: Int
            fileInputStream.use {
                // Streams the file in 1024-byte chunks so large files are never fully loaded; read
                // returns -1 at end of file, and only the bytes actually read are fed to the
                // digest.
                while ((fileInputStream.read(buffer, 0, 1024)).also { length = it } != -1) {
                    mDigest.update(buffer, 0, length)
                }
            }
            // Signum 1 keeps the value positive; toString(16) drops leading zeros, so the output
            // is padded back to 32 characters.
            val bigInt = BigInteger(1, mDigest.digest())
            return bigInt.toString(16).padStart(32, '0').uppercase(Locale.getDefault())
        } catch (e: Exception) {
            // Any failure, such as a missing file or a read error, falls through to the
            // empty-string result below.
            e.printStackTrace()
        }
        return ""
    }

    /**
     * 加密字符串
     *
     * @param originContent 原字符串
     * @return 加密后字符串
     */

    fun encryptString(originContent: String): String {
        return try {
            val instance = MessageDigest.getInstance(MD5_KEY)
            // Kotlin's toByteArray defaults to UTF-8, so the digest is of the UTF-8 encoding of
            // the string.
            instance.update(originContent.toByteArray())
            String(toHex(instance.digest()))
        } catch (e: NoSuchAlgorithmException) {
            if (LogUtil.isCanLog) {
                e.printStackTrace()
            }
            ""
        }
    }
}

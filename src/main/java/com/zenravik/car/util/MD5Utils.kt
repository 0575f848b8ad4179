/*
 * Computes the raw 16-byte MD5 digest of a string's UTF-8 bytes, the default charset of Kotlin's
 * toByteArray. It returns null instead of throwing when MD5 is unavailable.
 */
package com.zenravik.car.util

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object MD5Utils {

    private const val BUFFER_SIZE = 1024

    @Throws(NoSuchAlgorithmException::class)
    private fun getDigest(algorithm: String): MessageDigest {
        return MessageDigest.getInstance(algorithm)
    }

    /**
     * Calculate md5
     * @param txt       src str
     * @return ByteArray
     */
    fun md5(txt: String): ByteArray?{
        return digestBytes(txt.toByteArray())
    }

    private fun digestBytes(bytes: ByteArray): ByteArray? {
        try {
            // A fresh MessageDigest per call avoids sharing stateful digest objects.
            val digest = getDigest("MD5")
            digest.update(bytes)
            return digest.digest()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            return null
        }
    }

}

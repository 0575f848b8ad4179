package com.zenravik.car.util

import android.text.TextUtils
import android.util.Base64

import com.zenravik.car.api.Api

import java.nio.charset.Charset

/**
 * Encryption and decryption tools
 */
object EncryptionUtils {

    /**
     * Construction sign parameters
     * @param cmd       cmd
     * @param param     param
     * @return sign
     */
    fun buildSign(cmd: String, param: String?): String? {
        if (TextUtils.isEmpty(cmd) || TextUtils.isEmpty(param)) {
            return null
        }

        val value = "cmd=$cmd&params=$param&${Api.getCurrentSid()}"

        return Base64.encodeToString(MD5Utils.md5(value), Base64.DEFAULT).replace("\r|\n".toRegex(), "")
    }

    /**
     * Encryption using RC4 algorithm
     * @param json      encrypt str
     * @return encrypt str
     */
    fun encrypt(json: String): String? {
        if (TextUtils.isEmpty(json)) {
            return null
        }
        var result: ByteArray? = null
        val key = Api.getCurrentSid()
        val rc4 = key?.toByteArray()?.let { RC4(it) }

        if (rc4 != null) {
            result = rc4.crypt(json.toByteArray())
        }

        // Without a session id there is no key, and no payload: null, as decrypt gives.
        return if (result != null) Base64.encodeToString(result, Base64.DEFAULT).replace("\r|\n".toRegex(), "") else null
    }

    /**
     * Decryption using RC4 algorithm
     * @param cipherText      decrypt str
     * @return decrypt str
     */
    fun decrypt(cipherText: String): String? {
        if (TextUtils.isEmpty(cipherText)) {
            return null
        }

        var result: ByteArray? = null
        val key = Api.getCurrentSid()
        val rc4 = key?.toByteArray()?.let { RC4(it) }

        if (rc4 != null) {
            val decode = Base64.decode(cipherText, Base64.DEFAULT)
            result = rc4.decrypt(decode)
        }

        return if (result != null) String(result, Charset.forName("utf-8")) else null
    }
}

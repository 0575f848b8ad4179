package com.zenravik.car.util

/**
 * RC4 stream cipher. The key schedule is computed once; every crypt call starts again from that
 * initial state, so one instance can encrypt and decrypt any number of independent messages.
 * @param key 1 to 256 bytes
 */
class RC4(key: ByteArray) {

    private val initialState = IntArray(256)

    init {
        if (key.isEmpty() || key.size > 256) {
            throw IllegalArgumentException("RC4 key must be 1 to 256 bytes long")
        }
        // Key scheduling algorithm (KSA)
        for (i in 0..255) {
            initialState[i] = i
        }
        var j = 0
        for (i in 0..255) {
            j = (j + initialState[i] + (key[i % key.size].toInt() and 0xFF)) and 0xFF
            swap(initialState, i, j)
        }
    }

    /**
     * Encrypt (or decrypt, RC4 is symmetric)
     * @param data ByteArray
     * @return a new array of the same length
     */
    fun crypt(data: ByteArray): ByteArray {
        val s = initialState.copyOf()
        val result = ByteArray(data.size)
        var i = 0
        var j = 0
        // Pseudo-random generation algorithm (PRGA)
        for (n in data.indices) {
            i = (i + 1) and 0xFF
            j = (j + s[i]) and 0xFF
            swap(s, i, j)
            val k = s[(s[i] + s[j]) and 0xFF]
            result[n] = (data[n].toInt() xor k).toByte()
        }
        return result
    }

    /**
     * Decrypt
     * @param data ByteArray
     * @return ByteArray
     */
    fun decrypt(data: ByteArray): ByteArray {
        return crypt(data)
    }

    private fun swap(s: IntArray, i: Int, j: Int) {
        val tmp = s[i]
        s[i] = s[j]
        s[j] = tmp
    }

}

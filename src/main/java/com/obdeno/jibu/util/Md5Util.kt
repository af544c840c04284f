/*
 * Hashes a string with MD5, two hex digits per byte, 32 characters in all.
 */
package com.obdeno.jibu.util

import java.security.MessageDigest

object Md5Util {
    // Upper-case hex; callers lower-case it where they need to
    fun getMD5(s: String): String =
        MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02X".format(it) }
}

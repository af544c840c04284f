package com.obdeno.jibu.network.cache

import android.content.Context
import c.a.a.a.a
import com.obdeno.jibu.util.Md5Util
import java.io.File

/**
 * Response texts by URL, one file each in the app's cache folder: the time on the first line,
 * the text after it.
 */
class ResponseCache(context: Context) {

    private val dir = File(context.cacheDir, "responses")

    fun put(url: String, entry: a) {
        dir.mkdirs()
        file(url).writeText("${entry.time}\n${entry.a()}")
    }

    fun get(url: String): a {
        val file = file(url)
        if (!file.exists()) {
            return a(0, "")
        }
        val saved = file.readText()
        return a(saved.substringBefore('\n').toLong(), saved.substringAfter('\n'))
    }

    private fun file(url: String) = File(dir, Md5Util.getMD5(url))
}

/*
 * Keeps one file per URL under the cache folder, named by the URL's MD5 hex; put overwrites that
 * file and get reads it back.
 */
package com.obdeno.jibu.network.cache

import android.content.Context
import com.obdeno.jibu.util.Md5Util
import java.io.File

/**
 * Response texts by URL, one file each in the app's cache folder: the time on the first line,
 * the text after it.
 */
class ResponseCache(context: Context) {

    private val dir = File(context.cacheDir, "responses")

    fun put(url: String, entry: CacheEntry) {
        dir.mkdirs()
        file(url).writeText("${entry.time}\n${entry.text}")
    }

    fun get(url: String): CacheEntry {
        val file = file(url)
        if (!file.exists()) {
            return CacheEntry(0, "")
        }
        val saved = file.readText()
        // Only the first newline splits, so newlines inside the text survive the round trip.
        return CacheEntry(saved.substringBefore('\n').toLong(), saved.substringAfter('\n'))
    }

    private fun file(url: String) = File(dir, Md5Util.getMD5(url))
}

package com.obdeno.jibu.network.cache

/**
 * A cached response text and when it was stored.
 */
class CacheEntry(val time: Long, val text: String)

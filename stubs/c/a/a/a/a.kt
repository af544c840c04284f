// Stand-in for the obfuscated response cache entry (not served): the cached text and when it was stored.
package c.a.a.a

class a(val time: Long, private val text: String) {
    fun a(): String = text
}

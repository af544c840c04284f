// Stand-in for the app's API server: a plain local server on the JDK's HttpServer, state in memory.
package apiserver

import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.random.Random

class ApiServer {

    private class Idiom(val answer: String, val items: List<String>)

    private class Fail(message: String) : Exception(message)

    private val gson = GsonBuilder().serializeNulls().create()
    private val idioms = ApiServer::class.java.getResourceAsStream("/apiserver/idioms.txt")!!
        .readBytes().toString(Charsets.UTF_8).lines().filter { it.isNotBlank() }
        .mapIndexed { i, line ->
            val parts = line.trim().split(" ")
            Idiom(parts[0], (parts[0] + parts[1]).map { it.toString() }.shuffled(Random(i.toLong())))
        }
    private val png = ApiServer::class.java.getResourceAsStream("/apiserver/placeholder.png")!!.readBytes()
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    private var current = 0
    private val claimed = HashSet<String>()

    var port: Int = 0
        private set
    val baseUrl: String
        get() = "http://127.0.0.1:$port"

    var newUser: Int = 1
    var chances: Int = 10
    var coins: Int = 0
    var todayCoin: Int = 0
    var rightCount: Int = 0
    var isSign: Int = 0
    var signCount: Int = 0
    var limitShow: Int = 1
    var latestVersion: String = "1.0.0"
    var popupDue: Boolean = false
    val ads: MutableMap<String, MutableList<Map<String, Any>>> = HashMap()
    val requests: MutableList<String> = CopyOnWriteArrayList()

    fun start(port: Int = 0): ApiServer {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        this.port = s.address.port
        ads["GuessBanner"] = mutableListOf(image("banner1"), thirdParty("chuanshanjia", "945000001", "express"))
        ads["LimitBanner"] = mutableListOf(thirdParty("tenxun", "7000001", "default"))
        ads["IndexNewerPopup"] = mutableListOf(image("newer_popup"))
        ads["IndexNewerFloatAd"] = mutableListOf(image("newer_float"))
        ads["IndexFloatAd"] = mutableListOf(image("float"))
        executor = Executors.newFixedThreadPool(4)
        s.executor = executor
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        return this
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdown()
    }

    private fun image(name: String): Map<String, Any> = mapOf(
        "imgUrl" to "$baseUrl/img/$name.png", "jumpUrl" to "https://example.com/$name",
        "startTime" to 0L, "endTime" to 4102444800L)

    private fun thirdParty(platform: String, id: String, showType: String): Map<String, Any> = mapOf(
        "apiPlatform" to platform, "apiPlatformId" to id, "showType" to showType, "startTime" to 0L, "endTime" to 0L)

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        requests.add("${ex.requestMethod} $path")
        try {
            if (ex.requestMethod == "GET" && path.startsWith("/img/")) {
                send(ex, "image/png", png)
                return
            }
            val params = parse(ex.requestURI.rawQuery) + parse(ex.requestBody.readBytes().toString(Charsets.UTF_8))
            val body = try {
                val result = route("${ex.requestMethod} ${path.removePrefix("/api/v1.2.3/")}", params)
                if (result == null) {
                    ex.sendResponseHeaders(404, -1)
                    return
                }
                envelope(200, result, "")
            } catch (e: Fail) {
                envelope(400, null, e.message ?: "")
            }
            send(ex, "application/json; charset=utf-8", gson.toJson(body).toByteArray(Charsets.UTF_8))
        } finally {
            ex.close()
        }
    }

    private fun envelope(status: Int, result: Any?, error: String) = mapOf(
        "Status" to status, "Result" to result, "ErrorMsg" to error, "ServerTime" to System.currentTimeMillis() / 1000)

    private fun send(ex: HttpExchange, type: String, bytes: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun parse(s: String?): Map<String, String> =
        if (s.isNullOrEmpty()) emptyMap() else s.split("&").filter { it.isNotEmpty() }.associate {
            val kv = it.split("=", limit = 2)
            URLDecoder.decode(kv[0], "UTF-8") to URLDecoder.decode(kv.getOrElse(1) { "" }, "UTF-8")
        }

    private fun last(i: Int) = if (i == idioms.size - 1) 1 else 0

    private fun advance() {
        if (current < idioms.size - 1) current++
    }

    private fun requireChance() {
        if (chances <= 0) throw Fail("今日答题次数已用完")
    }

    /** Returns the Result for the endpoint, null when there is no such endpoint. */
    @Synchronized
    private fun route(endpoint: String, p: Map<String, String>): Any? = when (endpoint) {
        "GET App/Idiom/index" -> mapOf("today_coin" to todayCoin, "last_count" to chances, "right_count" to rightCount,
            "extra" to listOf(mapOf("count" to 3, "coin" to 50), mapOf("count" to 6, "coin" to 100), mapOf("count" to 10, "coin" to 200)))
        "GET App/Idiom/getNextIdiom" -> mapOf("id" to "${current + 1}", "img_url" to "$baseUrl/img/idiom${current + 1}.png",
            "answer" to idioms[current].answer, "items" to idioms[current].items, "last" to last(current))
        "POST App/Idiom/submit" -> {
            requireChance()
            if (p["id"] != "${current + 1}") throw Fail("题目已变更")
            if (p["answer"] != idioms[current].answer) throw Fail("答案错误")
            chances--
            rightCount++
            coins += 20
            todayCoin += 20
            val result = mapOf("coin" to 20, "last" to last(current))
            advance()
            result
        }
        "GET App/Idiom/prompt" -> {
            val idiom = idioms.getOrNull((p["id"]?.toIntOrNull() ?: 0) - 1) ?: throw Fail("题目不存在")
            mapOf("prompt" to idiom.answer.take(2).map { it.toString() })
        }
        "POST App/Idiom/skip" -> {
            requireChance()
            chances--
            advance()
            emptyMap<String, Any>()
        }
        "POST App/Idiom/restart" -> {
            current = 0
            emptyMap<String, Any>()
        }
        "GET App/Task/getTodayWelfare" -> mapOf("signInfo" to mapOf("isSign" to isSign, "signCount" to signCount))
        "GET App/Task/isNewUser" -> mapOf("status" to newUser)
        "POST App/Adv/getInfoByCateTag" -> mapOf("list" to (ads[p["cateTag"].orEmpty()] ?: emptyList<Map<String, Any>>()))
        "GET App/CoinOrder/coinJibuInfo" -> mapOf("info" to mapOf("balanceCoin" to coins))
        "POST App/CoinOrder/coinJibuInfo" -> mapOf("balanceCoin" to coins, "money" to "%.2f".format(Locale.US, coins / 10000.0))
        "GET App/CoinOrder/getLimitedInfo" -> mapOf("isShow" to limitShow)
        "GET Common/Init/checkVersion" -> mapOf("version" to latestVersion,
            "url" to "https://example.com/download/guess.apk", "content" to "修复问题，提升体验")
        "POST App/CoinOrder/add" -> {
            val relationId = p["relationId"]?.toIntOrNull() ?: 0
            if (relationId != 0 && !claimed.add("${p["type"]}/$relationId")) throw Fail("已领取")
            val coin = 10 + (p["second"]?.toIntOrNull() ?: 0)
            coins += coin
            mapOf("coin" to coin)
        }
        "GET App/Task/recommend" -> mapOf("list" to listOf(
            mapOf("title" to "试玩推荐游戏", "jumpUrl" to "https://example.com/task/1"),
            mapOf("title" to "阅读资讯", "jumpUrl" to "https://example.com/task/2")))
        "GET App/CashLog/getChangeInfo" -> mapOf("cash" to "0.3", "coin" to 3000)
        "GET App/CashLog/exchangeCash" -> {
            if (coins < 3000) throw Fail("金币不足")
            coins -= 3000
            emptyMap<String, Any>()
        }
        "GET App/Adv/taskCoin" -> {
            val show = if (popupDue) 1 else 0
            popupDue = false
            mapOf("isShow" to show, "type" to 5, "relationId" to 1)
        }
        else -> null
    }
}

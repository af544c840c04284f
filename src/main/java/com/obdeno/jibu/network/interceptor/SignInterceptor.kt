/*
 * OkHttp interceptor that logs each outgoing request and rewrites it with app, device and channel
 * query parameters, a Bearer token header and an MD5 hash parameter. With a network, GET responses
 * are read in full, stored in ResponseCache when successful, and rebuilt with the same text; other
 * methods pass straight through. Without a network nothing is sent, and a local response is built
 * from the cached text with an isCache flag added. signRequest must add "time" before
 * computeSignHash reads it back from the URL. The cache is keyed by the URL from before signing,
 * whose parameters such as time do not change from call to call.
 */
package com.obdeno.jibu.network.interceptor

import android.text.TextUtils

import com.obdeno.jibu.App
import com.obdeno.jibu.util.ChannelUtil
import com.obdeno.jibu.util.DeviceInfo
import com.obdeno.jibu.util.LogUtil
import com.obdeno.jibu.util.Md5Util
import com.obdeno.jibu.util.NetworkUtil
import com.obdeno.jibu.util.UserInfoModel
import com.obdeno.jibu.network.cache.CacheEntry
import com.obdeno.jibu.network.cache.ResponseCache

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

import okio.Buffer

/**
 * 把鉴权及通用参数的的拦截器
 */
class SignInterceptor(private val logEnabled: Boolean = true) : Interceptor {
    /**
     * Built once per interceptor from App.instance(), so the application instance must already
     * exist when SignInterceptor is constructed.
     */
    private val cache = ResponseCache(App.instance())

    /**
     * 为请求链接拼接上通用参数
     */
    private fun signRequest(request: Request): Request {
        // Identifiers are read again on every request; IMEI, MAC and Android ID are MD5-hashed and
        // lower-cased below, while oaId is sent as returned.
        val oAId = DeviceInfo.getOaid()
        val realIMEI = DeviceInfo.getImei(App.instance())
        val realMac = DeviceInfo.getMac(App.instance())
        val realAndroidId = DeviceInfo.getAndroidId(App.instance())
        // addQueryParameter appends rather than replaces, so a parameter already in the caller's
        // URL with the same name would appear twice.
        val httpUrl = request.url()
            .newBuilder()
            .addQueryParameter("appid", "70")
            .addQueryParameter("apptype", "guess")
            .addQueryParameter("deviceid", UserInfoModel.getDeviceId())
            .addQueryParameter("channel",  ChannelUtil.AppInfo.config.channel())
            .addQueryParameter("time", (System.currentTimeMillis() / 1000).toString())
            .addQueryParameter("oaId", oAId)
            .addQueryParameter("imeiId", Md5Util.getMD5(realIMEI).toLowerCase())
            .addQueryParameter("mac", Md5Util.getMD5(realMac).toLowerCase())
            .addQueryParameter("androidId", Md5Util.getMD5(realAndroidId).toLowerCase())
            .build()
        // header() replaces any Authorization header the caller set with the current token.
        val requestBuilder = request.newBuilder()
            .header("Authorization", "Bearer ${UserInfoModel.getToken()}")
        requestBuilder.url(httpUrl)
        var newRequest = requestBuilder.build()
        // The hash is computed from the URL that already carries "time", so the hashed second and
        // the sent second are the same value.
        val signHash = computeSignHash(newRequest)
        // hash is appended last, so it is not part of its own input.
        val httpUrlWithHash = newRequest.url()
            .newBuilder()
            .addQueryParameter("hash", signHash)
            .build()
        LogUtil.i("hhh---,request:$httpUrlWithHash")
        newRequest = newRequest.newBuilder().url(httpUrlWithHash).build()
        return newRequest
    }

    /**
     * 读取请求的参数
     */
    private fun readRequestBody(request: Request): String {
        // Writes the body into an okio Buffer and decodes it as UTF-8; a null body makes the !!
        // throw, which is caught, and the placeholder text is returned instead.
        return try {
            val copy = request.newBuilder().build()
            val buffer = Buffer()
            copy.body()!!.writeTo(buffer)
            buffer.readUtf8()
        } catch (e: Exception) {
            "something error when show requestBody."
        }
    }

    /**
     * 计算签名的Hash值
     */
    private fun computeSignHash(request: Request): String {
        // encodedPath is the URL path with no query string, for example "/App/Idiom/index".
        val urlPath = request.url().encodedPath()
        val domain = "<SIGN_SECRET>v1.2.3"
        // substringAfter returns the whole path when the marker is absent, so "/App/Idiom/index"
        // stays unchanged, while "/x/v1.2.3/App/Idiom/index" becomes "App/Idiom/index".
        val fromData: String = urlPath.substringAfter("v1.2.3/")
        // The time is the "time" query parameter already sent, so both name the same second.
        val finalStr =
            domain + fromData + "70" + UserInfoModel.getDeviceId() + ChannelUtil.AppInfo.config.channel() + request.url().queryParameter("time")
        // The parts are joined with no separators in a fixed order: prefix, path tail, "70" (the
        // same as appid), device id, channel and time. Any check of this hash has to rebuild the
        // string in exactly that order.
        return Md5Util.getMD5(finalStr).toLowerCase()
    }

    /**
     * 打印请求日志
     */
    private fun logRequest(request: Request) {
        // Runs on the request before signing, so the logged headers do not include Authorization;
        // any exception is printed and swallowed so logging cannot stop the call.
        try {
            val url = request.url().toString()
            val headers = request.headers()
            LogUtil.d("method : ${request.method()}")
            if (headers != null && headers.size() > 0) {
                LogUtil.d("headers : ${headers.toString()}")
            }
            val requestBody = request.body()
            if (requestBody != null) {
                val contentType = requestBody.contentType()
                if (contentType != null) {
                    LogUtil.d("requestBody's contentType : ${contentType.toString()}")
                    if (isTextContentType(contentType)) {
                        LogUtil.d("requestBody's content : ${readRequestBody(request)}")
                    } else {
                        LogUtil.d("requestBody's content :  maybe [file part] , too large too print , ignored!")
                    }
                }
            }
            LogUtil.d("========request'log=======end")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Taken from the unsigned request and used as the cache key, both to store and to look up
        // entries.
        val currentUrl = request.url().toString()
        logRequest(request)
        val signRequest = signRequest(request)

        val isNetState = NetworkUtil.isNetworkAvailable(App.instance())
        if (isNetState) {
            if (signRequest.method() == "GET") {
                // string() below consumes the body, so the response is rebuilt at 450 with the
                // same text; without that, Retrofit would get an already-read body.
                val response = chain.proceed(signRequest)
                val type = response.body()?.contentType()
                val data = response.body()?.string()

                //缓存数据（只缓存成功的响应）
                val cacheData = CacheEntry(System.currentTimeMillis(), data ?: "")
                // Only 2xx responses are stored; the entry records the time it was cached and the
                // body text.
                if (response.isSuccessful) cache.put(currentUrl, cacheData)
                var newResponse = response.newBuilder().body(ResponseBody.create(type, data)).build()
                newResponse = logResponse(newResponse)
                return newResponse
            }
            // Non-GET calls are neither buffered nor cached here.
            return logResponse(chain.proceed(signRequest))
        } else {//无网络时 直接处理返回的数据
            val cacheData = cache.get(currentUrl)
            var cacheContent = cacheData.text
            var response: Response
            if (TextUtils.isEmpty(cacheContent)) {
                cacheContent = ""
            } else {
                // Appends the flag inside the closing brace: {"a":1} becomes
                // {"a":1,"isCache":true}. Text that does not end with "}" is dropped, which yields
                // the 404 below.
                if (cacheContent.endsWith("}"))
                    cacheContent = cacheContent.substring(0, cacheContent.length - 1) + ",\"isCache\":true}"
                else
                    cacheContent = ""
            }
            LogUtil.i("hhh---,cacheContent = $cacheContent")
            // Without a network, a local response is returned instead of calling chain.proceed, with
            // message "cache": the cached text with code 200, or an empty body with code 404.
            val builder = Response.Builder()
            val body = ResponseBody.create(MediaType.parse("application/json;charset=UTF-8"), cacheContent)
            builder.body(body)
            // OkHttp's Response.Builder throws on build() without a request, protocol, code and
            // message, so all four are set here.
            builder.request(request)
            builder.protocol(Protocol.HTTP_1_1)
            builder.code(if (cacheContent.isEmpty()) 404 else 200)
            builder.message("cache")
            response = builder.build()
            return logResponse(response)
        }
    }

    /**
     * 打印响应日志
     */
    private fun logResponse(response: Response): Response {
        // The URL, code, protocol and message are always logged; logEnabled only controls whether
        // the body is read and logged.
        try {
            LogUtil.d("========response'log=======")
            var resp = response
            resp = resp.newBuilder().build()
            LogUtil.d("url : ${resp.request().url()}")
            LogUtil.d("code : ${resp.code()}")
            LogUtil.d("protocol : ${resp.protocol()}")
            if (!TextUtils.isEmpty(resp.message())) LogUtil.d("message : ${resp.message()}")

            if (logEnabled) {
                val body = resp.body()
                body?.let {
                    val contentType = body.contentType()
                    if (contentType != null) {
                        LogUtil.d("responseBody's contentType : ${contentType.toString()}")
                        if (isTextContentType(contentType)) {
                            // Reading the body consumes it, so a new response carrying the same
                            // text is returned; this early return skips the "end" log line.
                            val resStr = body.string()
                            LogUtil.d("responseBody's content : $resStr")
                            val rBody = ResponseBody.create(contentType, resStr)
                            return response.newBuilder().body(rBody).build()
                        } else {
                            LogUtil.d("responseBody's content :  maybe [file part] , too large too print , ignored!")
                        }
                    }
                }
            }
            LogUtil.d("========response'log=======end")
        } catch (e: Exception) {
        }
        // Reached for non-text bodies, bodies with no content type, disabled body logging and
        // swallowed exceptions, in which case the response passed in is returned.
        return response
    }

    /**
     * Decides by type or subtype only: "application/json; charset=utf-8" and "text/plain" count as
     * text, while "image/png" and "multipart/form-data" do not.
     */
    private fun isTextContentType(contentType: MediaType): Boolean {
        return contentType.type() == "text" ||
                contentType.subtype() == "json" ||
                contentType.subtype() == "xml" ||
                contentType.subtype() == "html" ||
                contentType.subtype() == "webviewhtml"
    }

}

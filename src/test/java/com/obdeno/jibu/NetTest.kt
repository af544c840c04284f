/*
 * Two tests of the request path. One builds its own OkHttp client to see what SignInterceptor
 * adds, then shows through the app's API service that an earlier answer is served once the network
 * is gone. The other sends calls through NetworkClient and checks which thread a
 * ResponseSubscriber's callbacks run on and which toast an error leaves.
 */
package com.obdeno.jibu

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import com.obdeno.jibu.bean.ExclusiveBean
import com.obdeno.jibu.bean.IdiomInfoBean
import com.obdeno.jibu.network.NetworkClient
import com.obdeno.jibu.network.Response
import com.obdeno.jibu.network.ResponseSubscriber
import com.obdeno.jibu.network.interceptor.SignInterceptor
import com.obdeno.jibu.util.UserInfoModel
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.security.MessageDigest

class NetTest : Host() {

    @Test
    fun requestsAreSignedAndGetsAnsweredFromTheCacheOffline() {
        val app = RuntimeEnvironment.getApplication()
        var signed: Request? = null
        // Interceptors run in the order they were added, so this second one captures the request
        // as SignInterceptor left it.
        val client = OkHttpClient.Builder().addInterceptor(SignInterceptor())
            .addInterceptor { chain -> signed = chain.request(); chain.proceed(chain.request()) }.build()
        client.newCall(Request.Builder().url("${server.baseUrl}/api/v1.2.3/App/Idiom/index").build()).execute().close()
        val url = signed!!.url()
        assertEquals(listOf("appid", "apptype", "deviceid", "channel", "time", "oaId", "imeiId", "mac", "androidId", "hash"),
            url.queryParameterNames().toList())
        assertEquals("Bearer", signed!!.header("Authorization"))
        // The expected hash is the lowercase hex MD5 of the fixed prefix, the API version and the
        // path, then the device id, the channel and the request's own time; any change of value or
        // order makes it differ.
        val signature = "<SIGN_SECRET>v1.2.3App/Idiom/index70${UserInfoModel.getDeviceId()}official${url.queryParameter("time")}"
        val md5 = MessageDigest.getInstance("MD5").digest(signature.toByteArray()).joinToString("") { "%02x".format(it) }
        assertEquals(md5, url.queryParameter("hash"))

        val api = App.apiService()
        assertEquals(10, api.getIdiomIndex().execute().body()!!.Result.last_count)
        // The server count is lowered to 3 and there is no active network, so still reading 10
        // shows the earlier response was reused.
        server.chances = 3
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        assertEquals(10, api.getIdiomIndex().execute().body()!!.Result.last_count)
        assertEquals(404, api.getNextIdiom().execute().code())
    }

    @Test
    fun resultsReachTheSubscriberOnTheMainThread() {
        val home = launch()
        var thread: Thread? = null
        NetworkClient.request(App.apiService().getIdiomIndex(), object : ResponseSubscriber<IdiomInfoBean>(home, false, true) {
            override fun onNext(t: Response<IdiomInfoBean>) {
                thread = Thread.currentThread()
            }
        })
        waitFor { thread != null }
        assertEquals(Looper.getMainLooper().thread, thread)
        var error: Throwable? = null
        // The test server has no route for this call and answers 404, so onError runs;
        // super.onError must run to leave the toast that the last assertion reads.
        NetworkClient.request(App.apiService().getUserTaskList(), object : ResponseSubscriber<ExclusiveBean>(home, false, true) {
            override fun onError(e: Throwable) {
                super.onError(e)
                error = e
            }
        })
        waitFor { error != null }
        assertEquals(error!!.message, ShadowToast.getTextOfLatestToast())
    }
}

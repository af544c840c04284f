/*
 * Runs Retrofit calls synchronously on a shared cached thread pool and delivers the results back
 * on the main looper. The start delay and the delivery both go through one main-thread Handler.
 * Each delivery checks its owner first, so the callbacks are skipped for a fragment without a view
 * or for a finishing or destroyed activity.
 */
package com.obdeno.jibu.network

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import retrofit2.Call
import retrofit2.HttpException
import java.util.concurrent.Executors

object NetworkClient {

    private val executor = Executors.newCachedThreadPool()
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Runs the call off the main thread after delay ms and hands the envelope to onNext, or the
     * failure to onError, on the main thread. A result whose owner has gone is dropped.
     */
    fun <T> request(call: Call<Response<T>>, subscriber: ResponseSubscriber<T>, delay: Long = 0L) {
        mainHandler.postDelayed({
            executor.execute {
                val result: Any? = try {
                    val response = call.execute()
                    // Retrofit gives a null body for non-2xx replies, and that becomes an
                    // HttpException so it reaches onError.
                    response.body() ?: HttpException(response)
                } catch (e: Exception) {
                    e
                }
                mainHandler.post {
                    if (alive(subscriber.owner)) {
                        @Suppress("UNCHECKED_CAST")
                        if (result is Throwable) subscriber.onError(result) else subscriber.onNext(result as Response<T>)
                    }
                }
            }
        }, delay)
    }

    /**
     * Any owner other than a Fragment or an Activity counts as alive.
     */
    private fun alive(owner: Any): Boolean = when (owner) {
        is Fragment -> owner.view != null
        is Activity -> !owner.isFinishing && !owner.isDestroyed
        else -> true
    }
}

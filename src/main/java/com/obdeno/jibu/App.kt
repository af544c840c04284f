/*
 * Sets up app-wide state in onCreate and exposes it through the companion: the single App
 * instance, the activity tracker and a lazily built API client. Every request goes through OkHttp
 * with SignInterceptor, and bodies are converted with Gson. The companion accessors need onCreate
 * to have run first, because reading the lateinit instance before that throws.
 */
package com.obdeno.jibu

import android.app.Application
import com.facebook.drawee.backends.pipeline.Fresco
import com.obdeno.jibu.network.ApiService
import com.obdeno.jibu.network.interceptor.SignInterceptor
import com.obdeno.jibu.util.ChannelUtil
import common.ui.toast.core.ToastUtil
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class App : Application() {

    private lateinit var manager: AppManager

    // Built on first use, so the base URL setting is read once the app runs
    private val api: ApiService by lazy {
        // Retrofit needs a base URL that ends in a slash, so the relative paths in ApiService
        // resolve under this prefix.
        Retrofit.Builder()
            .baseUrl("${ChannelUtil.AppInfo.config.baseUrl()}/api/v1.2.3/")
            .client(OkHttpClient.Builder().addInterceptor(SignInterceptor()).build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        manager = AppManager(this)
        registerActivityLifecycleCallbacks(manager)
        Fresco.initialize(this)
        ToastUtil.init(this)
    }

    fun navigator(): AppManager = manager

    companion object {
        lateinit var instance: App

        fun instance(): App = instance

        fun apiService(): ApiService = instance.api

        fun appManager(): AppManager = instance.manager
    }
}

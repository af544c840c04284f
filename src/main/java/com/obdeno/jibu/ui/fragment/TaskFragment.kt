/*
 * Hosts a web task page in wvWeb and lets the page's scripts open app screens and reward or ad
 * dialogs through the "jibu" JavaScript interface. onViewCreated sets up the WebView,
 * pull-to-refresh and EventBus registration, and onDestroyView tears them down in the opposite
 * direction. Content loads when the fragment becomes visible (unless markSkipVisibleLoad was
 * called just before), on resume, on pull-to-refresh and on CmdEvent broadcasts. All of these go
 * through refresh, which either loads a freshly built URL or asks the page to reload itself, and
 * which also re-queries the limited-offer icon.
 */
package com.obdeno.jibu.ui.fragment

import android.graphics.PixelFormat
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import com.facebook.drawee.backends.pipeline.Fresco
import com.obdeno.guess.R
import com.obdeno.jibu.App
import com.obdeno.jibu.BaseActivity
import com.obdeno.jibu.BaseFragment
import com.obdeno.jibu.WebSchemeRedirect
import com.obdeno.jibu.ad.view.AdDialogManager
import com.obdeno.jibu.adsdk.AdCallback
import com.obdeno.jibu.adsdk.loader.AdSelector
import com.obdeno.jibu.bean.IndexVideoRet
import com.obdeno.jibu.bean.event.CmdEvent
import com.obdeno.jibu.customview.CustomWebView
import com.obdeno.jibu.network.NetworkClient
import com.obdeno.jibu.network.Response
import com.obdeno.jibu.network.ResponseSubscriber
import com.obdeno.jibu.util.ChannelUtil
import com.obdeno.jibu.util.LogUtil
import com.obdeno.jibu.util.NetworkUtil
import com.obdeno.jibu.util.UserInfoModel
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import kotlinx.android.synthetic.main.fragment_task.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TaskFragment : BaseFragment() {

    inner class JSObject {
        @JavascriptInterface
        fun jumpAppPage(url: String) {
            LogUtil.log("hhh---,jumpAppPage:$url")

            wvWeb?.post {
                // An http or https URL also queues the recommend dialog one second after the
                // redirect below. Any other URL only redirects.
                if (!TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https"))) {
                    wvWeb?.postDelayed({
                        AdDialogManager.showRecommendDialog(getActivity() as BaseActivity)
                    }, 1000L)
                }

                // The redirect always runs, even for an empty URL, and it targets the main
                // activity rather than this fragment's activity.
                WebSchemeRedirect.redirect(App.appManager().mainActivity(), url, true)
            }
        }

        @JavascriptInterface
        fun showGetRedBagDialog() {
            LogUtil.log("hhh---,showCommonRewardDialog")

            wvWeb?.post {
                // Uses the same fixed arguments as the fallback dialog in loadContent.
                AdDialogManager.showCommonRewardDialog(getActivity() as BaseActivity, 8, 9)
            }
        }

        @JavascriptInterface
        fun showCountDownDialog(seconds: Int) {
            LogUtil.log("hhh---,showCountDownDialog")

            wvWeb?.post {
                AdDialogManager.showCountDownDialog(getActivity() as BaseActivity, seconds)
            }
        }


        @JavascriptInterface
        fun showChangeCashDialog() {
            LogUtil.log("hhh---,showChangeCashDialog")

            wvWeb?.post {
                AdDialogManager.showChangeCashDialog(getActivity() as BaseActivity)
            }
        }

        @JavascriptInterface
        fun showRecommendDialog() {
            LogUtil.log("hhh---,showRecommendDialog")

            wvWeb?.post {
                AdDialogManager.showRecommendDialog(getActivity() as BaseActivity)
            }
        }
    }

    // Set when the next visibility change should not trigger a load
    private var skipVisibleLoad = false

    /**
     * Declaring refresh as a private extension in the companion lets the class call it as
     * refresh(...) with itself as the receiver.
     */
    companion object {
        // Either reloads the whole page or asks the page to refresh itself through JS
        private fun TaskFragment.refresh(forceRefresh: Boolean) {
            LogUtil.log("hhh---,forceRefresh:$forceRefresh")

            // Every refresh, forced or soft, also refetches the limited-offer icon state.
            loadLimitIcon()

            // The forced path rebuilds the URL, so the current token and device id are picked up,
            // for example after LOGIN. Half a second later it stops that load and reloads the
            // page.
            if (forceRefresh) {
                wvWeb?.loadUrl(buildTaskUrl())
                wvWeb?.postDelayed({
                    wvWeb?.stopLoading()
                    wvWeb?.reload()
                }, 500L)
            } else {
                // The soft path calls a reload() function defined by the page itself, and
                // ReloadCallback throws away the returned value.
                wvWeb?.evaluateJavascript("javascript:reload()", ReloadCallback)
            }
        }
    }

    /**
     * Loading is stopped and the JavaScript and both clients are dropped before destroy, so no
     * further page callbacks reach this fragment. The view is detached from its parent last, and
     * only if it still has one.
     */
    private fun destroyWebView() {
        if (wvWeb != null) {
            wvWeb.stopLoading()
            wvWeb.clearView()
            wvWeb.clearCache(true)
            wvWeb.settings.javaScriptEnabled = false
            wvWeb.webChromeClient = null
            wvWeb.webViewClient = null
            wvWeb.removeAllViews()
            wvWeb.destroy()
            if (wvWeb.parent != null) {
                val viewGroup = wvWeb.parent as ViewGroup
                viewGroup.removeView(wvWeb)
            }
        }
    }

    /**
     * Besides returning the URL, this resets the text zoom and layout algorithm, so every forced
     * refresh reapplies them. The query parameters sit after "#/qx", so by the URL standard they
     * belong to the fragment part that the page's own script reads, and they are not sent to the
     * server. An example is "<baseUrl>/task/#/qx?appType=guess&auth=Bearer <token>&...".
     */
    private fun buildTaskUrl(): String {
        val settings = wvWeb?.settings
        settings?.setTextZoom(100)
        settings?.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL)
        return "${ChannelUtil.AppInfo.config.baseUrl()}/task/#/qx?appType=guess&auth=Bearer ${
            UserInfoModel.getToken()}&deviceid=${UserInfoModel.getDeviceId()}&channel=${
            ChannelUtil.AppInfo.config.channel()}&appid=YOUR_APP_ID&appKey=YOUR_APP_KEY&apiVersion=v1.2.3&appVersion=${
            ChannelUtil.AppInfo.config.appVersion()}"
    }

    private fun initWebView() {
        activity !!.window.setFormat(PixelFormat.TRANSLUCENT)
        // The interface is registered before the first loadUrl, so the page can find window.jibu
        // on its initial load.
        wvWeb?.addJavascriptInterface(JSObject(), "jibu")

        wvWeb?.settings?.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            cacheMode = WebSettings.LOAD_NO_CACHE
            setTextZoom(100)
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        }
        val webViewClient = PageWebViewClient()

        val webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Progress from 1 to 99 shows the bar with that value, for example 45. A value of
                // 0 or 100 hides it.
                if (1 <= newProgress && 99 >= newProgress) {
                    webLoading?.visibility = View.VISIBLE
                    webLoading?.progress = newProgress
                } else {
                    webLoading?.visibility = View.GONE
                }
            }
        }

        // Long presses on the page are consumed
        wvWeb?.setOnLongClickListener { true }
        // Both clients are attached before loadUrl, so the first load is tracked too.
        wvWeb?.webViewClient = webViewClient
        wvWeb?.webChromeClient = webChromeClient
        wvWeb?.loadUrl(buildTaskUrl())
        LogUtil.log("hhh---,taskLoad")
    }

    /**
     * Only a Status of 200 changes the icon: isShow == 1 shows it and any other value hides it.
     * Other statuses leave its visibility as it was.
     */
    private fun loadLimitIcon() {
        val call = App.apiService().getLimitedInfo()
        NetworkClient.request(call, object : ResponseSubscriber<IndexVideoRet>(this, false, true) {
            override fun onNext(response: Response<IndexVideoRet>) {
                super.onNext(response)
                if (response.Status == 200) {
                    if (response.Result.isShow == 1) {
                        iv_limit.visibility = View.VISIBLE

                        // A "res" URI whose path is the resource id lets Fresco load the local
                        // mipmap, and its animation plays automatically.
                        val uri = Uri.Builder()
                            .scheme("res")
                            .path(R.mipmap.limit.toString())
                            .build()
                        val builder = Fresco.newDraweeControllerBuilder().setUri(uri)
                        builder.setAutoPlayAnimations(true)
                        val controller = builder.build()

                        iv_limit.controller = controller
                        // Each successful query replaces the click listener. A completed
                        // "LimitVideo" reward video then opens the reward dialog with fixed
                        // arguments.
                        iv_limit.setOnClickListener {
                            AdSelector.showRewardVideo(
                                getActivity() as BaseActivity, "LimitVideo", object : AdCallback {
                                override fun onComplete() {
                                    AdDialogManager.showCommonRewardDialog(
                                        getActivity() as BaseActivity,
                                        4,
                                        0,
                                        0,
                                        "LimitBanner",
                                        "LimitVideo")
                                }
                            })
                        }
                    } else {
                        iv_limit.visibility = View.GONE
                    }
                }
            }
        })
    }

    private fun initRefreshLayout() {
        refresh_layout.setColorSchemeColors(context !!.resources.getColor(R.color.red_ff7000))

        // A pull runs a forced refresh and then loadContent, which also does a soft refresh when
        // online. The spinner is cleared straight away instead of waiting for either one.
        refresh_layout.setOnRefreshListener {
            refresh(true)
            loadContent()
            refresh_layout.isRefreshing = false
        }

        wvWeb?.apply {
            setOnScrollListener(object : CustomWebView.IScrollListener {
                override fun onScrollChanged(scrollY: Int) {
                    // Pull-to-refresh is enabled only while the page is scrolled to the very top,
                    // so scrolling up inside the page does not start a refresh.
                    refresh_layout.isEnabled = scrollY == 0
                }
            })
        }
    }

    fun loadContent() {
        // When offline, the failure frame is shown and its retry button tries this method again
        // plus a forced reload. When online, the frame is hidden, the page refreshes softly and
        // the ad dialog check runs.
        if (! NetworkUtil.isNetworkAvailable(context)) {
            loading_frame.visibility = View.VISIBLE
            loading_frame.failedLoading(
                R.mipmap.no_data_bg,
                "咦？网络开小差了？\n快去检查一下网络设置吧")

            // Reassigning the listener on each offline attempt keeps a single handler on the
            // button.
            loading_frame.reloadButton.setOnClickListener {
                loadContent()
                refresh(true)
            }
        } else {
            loading_frame.visibility = View.GONE
            refresh(false)
            AdDialogManager.checkShowDialog(getActivity() as BaseActivity, object :
                AdDialogManager.AdDialogListener {
                override fun onResult(isProChange: Boolean) {
                    // The reward dialog appears only when the check reports false.
                    if (! isProChange) {
                        AdDialogManager.showCommonRewardDialog(getActivity() as BaseActivity, 8, 9)
                    }
                }
            })
        }
    }

    /**
     * Suppresses exactly one visibility-triggered loadContent. The next setUserVisibleHint clears
     * the flag whatever its argument.
     */
    fun markSkipVisibleLoad() {
        skipVisibleLoad = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_task, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        System.gc()
        LogUtil.log("hhh---,onDestroy")
    }

    override fun onDestroyView() {
        // The WebView is destroyed before super.onDestroyView. Unregistering here pairs with the
        // registration in onViewCreated, so no events arrive for a destroyed view.
        destroyWebView()
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CmdEvent) {
        when (event) {
            CmdEvent.LOGIN -> {
                // Delayed by 500 ms, the forced refresh rebuilds the URL with whatever token is
                // stored by then.
                wvWeb?.postDelayed({
                    refresh(true)
                }, 500L)
            }

            // A coin change only needs the page's own reload, not a new URL.
            CmdEvent.REFRESH_COIN -> wvWeb?.post {
                refresh(false)
            }

            CmdEvent.IS_SHOWPOPE -> {
                val isShow = UserInfoModel.getTimedBoot()
                if (isShow) {
                    // The timed-boot flag is cleared before the cancel dialog is shown, so the
                    // dialog appears once per time the flag is set.
                    UserInfoModel.setTimedBoot(false)
                    App.appManager().mainActivity().showCancelDialog(0)
                } else {
                    App.appManager().mainActivity().showDefaultPopup()
                }
            }

            else -> {
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Resuming refreshes only when this fragment is the page the user can see.
        if (userVisibleHint) {
            refresh(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The WebView is set up before the refresh layout, which attaches its scroll listener to
        // it. The fragment subscribes to events last, once the views are ready.
        initWebView()
        initRefreshLayout()
        EventBus.getDefault().register(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint can arrive while the fragment is detached, and in that case nothing loads.
        if (isVisibleToUser && activity != null) {
            if (! skipVisibleLoad) {
                loadContent()
            }
        }

        // Reset on every call, so a skip never outlives the next visibility change.
        skipVisibleLoad = false
    }
}

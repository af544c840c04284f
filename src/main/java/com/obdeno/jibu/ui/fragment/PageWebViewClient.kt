package com.obdeno.jibu.ui.fragment

import com.tencent.smtt.sdk.WebViewClient

/**
 * Keeps followed links inside the task web view (the default WebViewClient behaviour).
 */
class PageWebViewClient : WebViewClient()

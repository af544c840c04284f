// Stand-in for the Tencent X5 view client (not served): setting one keeps links loading in the web view.
package com.tencent.smtt.sdk;

public class WebViewClient {
}

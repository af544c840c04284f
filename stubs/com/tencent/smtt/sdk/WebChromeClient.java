// Stand-in for the Tencent X5 chrome client (not served): receives page load progress.
package com.tencent.smtt.sdk;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }
}

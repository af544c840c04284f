/*
 * Both callbacks are open: onNext does nothing, and onError toasts the exception's message, or a
 * fixed fallback, when showError is set. Overriders call super to keep that toast.
 */
package com.obdeno.jibu.network

import common.ui.toast.core.ToastUtil

/**
 * Receives a request's result on the main thread while its owner (a BaseActivity or a Fragment)
 * is still there.
 */
open class ResponseSubscriber<T>(val owner: Any, val dialogCancelable: Boolean = false, val showError: Boolean = true) {

    open fun onNext(t: Response<T>) {}

    open fun onError(e: Throwable) {
        if (showError) {
            ToastUtil.show(e.message ?: "网络异常")
        }
    }
}

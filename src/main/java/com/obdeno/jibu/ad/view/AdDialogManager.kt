/*
 * Shows the app's coin dialogs. Most of them appear after a NetworkClient request owned by the
 * activity, so a result that arrives after the activity finishes shows nothing. Each success path
 * checks for Status 200 and posts REFRESH_COIN on EventBus whenever coins change. Reward dialogs
 * all go through showReward, which can add a banner ad and a button that plays a reward video and
 * then claims extra coins through claimDouble. Every subscriber here passes showError true, so
 * network failures reach the user as toasts from ResponseSubscriber.
 */
package com.obdeno.jibu.ad.view

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.obdeno.guess.R
import com.obdeno.jibu.App
import com.obdeno.jibu.BaseActivity
import com.obdeno.jibu.WebSchemeRedirect
import com.obdeno.jibu.adsdk.AdCallback
import com.obdeno.jibu.adsdk.loader.AdSelector
import com.obdeno.jibu.bean.AddCoinRet
import com.obdeno.jibu.bean.ChangeCashInfoRet
import com.obdeno.jibu.bean.RecommendRet
import com.obdeno.jibu.bean.UdgeThePopUpRet
import com.obdeno.jibu.bean.event.CmdEvent
import com.obdeno.jibu.bean.mine.GoldInfoBean
import com.obdeno.jibu.customview.TimeButton
import com.obdeno.jibu.network.NetworkClient
import com.obdeno.jibu.network.Response
import com.obdeno.jibu.network.ResponseSubscriber
import com.obdeno.jibu.util.ScreenTools
import common.ui.toast.core.ToastUtil
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

object AdDialogManager {

    /**
     * Receives the outcome of checkShowDialog.
     */
    interface AdDialogListener {
        fun onResult(isProChange: Boolean)
    }

    /**
     * Closing this dialog in any way posts REWARD_DIALOG_DISMISS; the idiom page waits for it.
     */
    fun showRewardDialog(activity: BaseActivity, coin: Int, buttonText: String, showDouble: Boolean,
                         bannerSlot: String, videoSlot: String, type: Int) {
        // With showDouble false, the video slot becomes empty, which hides the double button in
        // showReward.
        showReward(activity, coin, buttonText, bannerSlot, if (showDouble) videoSlot else "", type, true)
    }

    /**
     * Claims the coins first; only a 200 claim shows the dialog.
     */
    fun showCommonRewardDialog(activity: BaseActivity, type: Int, relationId: Int, second: Int = 0,
                               bannerSlot: String = "", videoSlot: String = "") {
        // A non-200 reply shows nothing, and a network failure only toasts. This dialog posts no
        // dismiss event.
        NetworkClient.request(App.apiService().addCoin(type, relationId, second), object : ResponseSubscriber<AddCoinRet>(activity, false, true) {
            override fun onNext(t: Response<AddCoinRet>) {
                super.onNext(t)
                if (t.Status == 200) {
                    EventBus.getDefault().post(CmdEvent.REFRESH_COIN)
                    // The dialog shows the amount the server granted, not a figure computed here.
                    showReward(activity, t.Result.coin, "知道了", bannerSlot, videoSlot, type, false)
                }
            }
        })
    }

    /**
     * An empty bannerSlot hides the ad; an empty videoSlot hides the double button.
     */
    private fun showReward(activity: BaseActivity, coin: Int, buttonText: String, bannerSlot: String,
                           videoSlot: String, type: Int, postDismiss: Boolean) {
        // Inflated with no parent, because the dialog supplies its own container when setView
        // attaches the view.
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_reward, null)
        val dialog = AlertDialog.Builder(activity).setView(view).create()
        val coinText = view.findViewById<TextView>(R.id.tv_reward_coin)
        coinText.text = "+$coin 金币"
        val adLayout = view.findViewById<AdBannerLayout>(R.id.reward_ad)
        if (bannerSlot.isEmpty()) {
            adLayout.visibility = View.GONE
        } else {
            adLayout.requestAd(activity, bannerSlot, 336, 224, null)
        }
        val closeButton = view.findViewById<Button>(R.id.btn_reward_close)
        closeButton.text = buttonText
        closeButton.setOnClickListener { dialog.dismiss() }
        val doubleButton = view.findViewById<Button>(R.id.btn_reward_double)
        if (videoSlot.isNotEmpty()) {
            doubleButton.visibility = View.VISIBLE
            doubleButton.setOnClickListener {
                // Only onComplete claims coins; AdCallback's other events do nothing by default,
                // so a failed video claims nothing.
                AdSelector.showRewardVideo(activity, videoSlot, object : AdCallback {
                    override fun onComplete() {
                        claimDouble(activity, type, coinText, doubleButton)
                    }
                })
            }
        }
        if (postDismiss) {
            // Set before show, so closing by the button, the back key or an outside tap all post
            // the event.
            dialog.setOnDismissListener { EventBus.getDefault().post(CmdEvent.REWARD_DIALOG_DISMISS) }
        }
        dialog.show()
    }

    /**
     * The double button goes away once the extra coins are claimed, so they are claimed once.
     */
    private fun claimDouble(activity: BaseActivity, type: Int, coinText: TextView, doubleButton: View) {
        // The extra claim keeps only the original type and sends relationId 0 and second 0.
        NetworkClient.request(App.apiService().addCoin(type, 0, 0), object : ResponseSubscriber<AddCoinRet>(activity, false, true) {
            override fun onNext(t: Response<AddCoinRet>) {
                super.onNext(t)
                if (t.Status == 200) {
                    // The label now shows the amount returned by this second claim, replacing the
                    // first figure.
                    coinText.text = "+${t.Result.coin} 金币"
                    doubleButton.visibility = View.GONE
                    EventBus.getDefault().post(CmdEvent.REFRESH_COIN)
                }
            }
        })
    }

    fun showRecommendDialog(activity: BaseActivity) {
        NetworkClient.request(App.apiService().getRecommendTasks(), object : ResponseSubscriber<RecommendRet>(activity, false, true) {
            override fun onNext(t: Response<RecommendRet>) {
                super.onNext(t)
                // An empty list or a failed status shows no dialog at all.
                if (t.Status == 200 && t.Result.list.isNotEmpty()) {
                    val list = t.Result.list
                    // which is the tapped row's index, and the titles keep the list's order, so it
                    // picks the matching jumpUrl.
                    AlertDialog.Builder(activity)
                        .setTitle("推荐任务")
                        .setItems(list.map { it.title }.toTypedArray()) { _, which ->
                            WebSchemeRedirect.redirect(activity, list[which].jumpUrl, true)
                        }
                        .show()
                }
            }
        })
    }

    /**
     * The button stays disabled while counting; a tap after it finishes closes the dialog.
     */
    fun showCountDownDialog(activity: BaseActivity, seconds: Int) {
        val timeButton = TimeButton(activity)
        val padding = ScreenTools.instance(activity).dp(20)
        timeButton.setPadding(padding, padding, padding, padding)
        timeButton.gravity = Gravity.CENTER
        // The dialog stays cancelable, so the back key still closes it while the count runs.
        val dialog = AlertDialog.Builder(activity).setView(timeButton).create()
        timeButton.setOnClickListener {
            if (timeButton.isEnabled) {
                dialog.dismiss()
            }
        }
        // seconds is converted to milliseconds as a Long before the count starts; for example, 30
        // becomes 30000.
        timeButton.setLenght(seconds * 1000L).setTextAfter("s后可领取")
        timeButton.startTime()
        dialog.show()
    }

    /**
     * A failed exchange keeps the dialog open and toasts the server's message.
     */
    fun showChangeCashDialog(activity: BaseActivity) {
        NetworkClient.request(App.apiService().getChangeCashInfo(), object : ResponseSubscriber<ChangeCashInfoRet>(activity, false, true) {
            override fun onNext(t: Response<ChangeCashInfoRet>) {
                super.onNext(t)
                if (t.Status == 200) {
                    // A null listener on the positive button keeps the dialog's default handling,
                    // which dismisses on any tap; the listener set below replaces it.
                    val dialog = AlertDialog.Builder(activity)
                        .setMessage("${t.Result.coin}金币兑换${t.Result.cash}元")
                        .setPositiveButton("确定兑换", null)
                        .show()
                    // getButton only returns the button after show. This listener replaces the
                    // default one, so a tap no longer closes the dialog by itself.
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener { exchangeCash(activity, dialog) }
                }
            }
        })
    }

    private fun exchangeCash(activity: BaseActivity, dialog: AlertDialog) {
        NetworkClient.request(App.apiService().exchangeCash(), object : ResponseSubscriber<JSONObject>(activity, false, true) {
            override fun onNext(t: Response<JSONObject>) {
                super.onNext(t)
                // A network failure goes to onError instead, which toasts and also leaves the
                // dialog open.
                if (t.Status == 200) {
                    ToastUtil.show("兑换成功")
                    EventBus.getDefault().post(CmdEvent.REFRESH_COIN)
                    dialog.dismiss()
                } else {
                    ToastUtil.show(t.ErrorMsg)
                }
            }
        })
    }

    fun showGoldDialog(activity: BaseActivity) {
        NetworkClient.request(App.apiService().getGoldInfo(), object : ResponseSubscriber<GoldInfoBean>(activity, false, true) {
            override fun onNext(t: Response<GoldInfoBean>) {
                super.onNext(t)
                // Nothing is shown unless the balance request returns 200.
                if (t.Status == 200) {
                    AlertDialog.Builder(activity)
                        .setMessage("我的金币 ${t.Result.balanceCoin}\n约${t.Result.money}元")
                        .setPositiveButton("知道了", null)
                        .show()
                }
            }
        })
    }

    /**
     * Reports true only when the server says a popup is due and the claim dialog is started.
     */
    fun checkShowDialog(activity: BaseActivity, listener: AdDialogListener) {
        NetworkClient.request(App.apiService().getTaskCoinPopup(), object : ResponseSubscriber<UdgeThePopUpRet>(activity, false, true) {
            override fun onNext(t: Response<UdgeThePopUpRet>) {
                super.onNext(t)
                if (t.Status == 200 && t.Result.isShow == 1) {
                    // Only type and relationId come from the server; the default second and the
                    // empty slots mean no ad and no double button.
                    showCommonRewardDialog(activity, t.Result.type, t.Result.relationId)
                    // true is reported as soon as the claim request is sent, before its status is
                    // known.
                    listener.onResult(true)
                } else {
                    // Covers any other status, and a 200 whose isShow is not 1.
                    listener.onResult(false)
                }
            }

            // Without this override, a network failure would leave the listener uncalled. A result
            // dropped because the activity has gone still calls neither method.
            override fun onError(e: Throwable) {
                super.onError(e)
                listener.onResult(false)
            }
        })
    }
}

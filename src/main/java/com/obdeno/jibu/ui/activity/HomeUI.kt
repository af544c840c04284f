/*
 * Runs the main screen: a ViewPager of four fragments paired with a bottom navigation bar, kept in
 * step both ways so that tapping a tab changes the page and changing the page checks the tab,
 * swaps its icon and logs an analytics event. onCreate registers for EventBus, builds the views,
 * fetches the coin balance and starts KeepLiveService. The balance is written into the coin
 * widgets of the idiom and game fragments, and is fetched again on REFRESH_COIN or LOGIN events. A
 * new-user check can lead to a one-time newcomer ad popup. The public methods find a page by its
 * fragment type in the shared fragments list and refresh it, switch to it or show an overlay over
 * it.
 */
package com.obdeno.jibu.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.design.internal.BottomNavigationItemView
import android.support.design.internal.BottomNavigationMenuView
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils

import com.facebook.drawee.backends.pipeline.Fresco
import com.jaeger.library.StatusBarUtil
import com.obdeno.guess.R
import com.obdeno.jibu.App
import com.obdeno.jibu.AnalyticsEvent
import com.obdeno.jibu.BaseActivity
import com.obdeno.jibu.KeepLiveService
import com.obdeno.jibu.WebSchemeRedirect
import com.obdeno.jibu.ad.view.AdDialogManager
import com.obdeno.jibu.adsdk.AdCallback
import com.obdeno.jibu.adsdk.loader.AdSelector
import com.obdeno.jibu.bean.AdInfoRet
import com.obdeno.jibu.bean.GetGoldIsRet
import com.obdeno.jibu.bean.NewUserBean
import com.obdeno.jibu.bean.event.CmdEvent
import com.obdeno.jibu.customview.RightTopCoinLayout
import com.obdeno.jibu.network.NetworkClient
import com.obdeno.jibu.network.Response
import com.obdeno.jibu.network.ResponseSubscriber
import com.obdeno.jibu.ui.fragment.GameFragment
import com.obdeno.jibu.ui.fragment.GuessIdiomFragment
import com.obdeno.jibu.ui.fragment.MineFragment
import com.obdeno.jibu.ui.fragment.TaskFragment
import com.obdeno.jibu.util.AppUpdateChecker
import com.obdeno.jibu.util.LogUtil
import com.obdeno.jibu.util.NewcomerAdDialog
import com.obdeno.jibu.util.UserInfoModel
import com.umeng.analytics.MobclickAgent
import common.ui.toast.core.ToastUtil
import kotlinx.android.synthetic.main.activity_home_ui.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeUI : BaseActivity() {

    /**
     * Page order in this list sets each page's index for the adapter and the refresh methods, and
     * the navigation handlers map navigation_0..3 to indices 0..3 by hand. The list stays empty
     * until setupViews fills it, so the type lookups before that find nothing.
     */
    private var fragments: ArrayList<Fragment> = ArrayList()
    /**
     * Time in milliseconds of the last back press that only showed the exit toast; 0 until the
     * first press.
     */
    private var lastBackPressTime = 0L

    /**
     * Writes balanceCoin into right_top_coin_layout of the GuessIdiomFragment and the
     * GameFragment, and skips every other page. Only the game page's coin click logs an event and
     * opens the gold dialog; the idiom page gets an empty listener.
     */
    private fun refreshCoinBalance() {
        NetworkClient.request(App.apiService().getGoldStatus(), object : ResponseSubscriber<GetGoldIsRet>(this, dialogCancelable = true, showError = true) {
            override fun onNext(t: Response<GetGoldIsRet>) {
                super.onNext(t)
                if (t.Status == 200) {
                    val balance = t.Result.info.balanceCoin
                    for (i in 0 until fragments.size) {
                        when (fragments[i]) {
                            is GuessIdiomFragment -> {
                                // Needs the fragment's view to exist when the response arrives,
                                // because the widget is looked up through it.
                                fragments[i].view.findViewById<RightTopCoinLayout>(R.id.right_top_coin_layout)
                                        .setCoin(balance, View.OnClickListener { })
                            }

                            is GameFragment -> {
                                fragments[i].view.findViewById<RightTopCoinLayout>(R.id.right_top_coin_layout)
                                        .setCoin(balance, object : View.OnClickListener {
                                            override fun onClick(v: View?) {
                                                MobclickAgent.onEvent(this@HomeUI, AnalyticsEvent.click_gold_icon.eventId())
                                                AdDialogManager.showGoldDialog(this@HomeUI)
                                            }
                                        })
                            }
                        }
                    }
                }
            }
        })
    }

    private fun setupViews() {
        // A null tint list lets the icons keep their own colors, so selection is shown by swapping
        // drawables.
        navigation.itemIconTintList = null
        // Resets every icon, then gives the tapped item its selected icon. Returning true lets the
        // bar mark the item selected; an unknown id returns false and the selection is unchanged.
        navigation.setOnNavigationItemSelectedListener { item ->
            resetNavigationIcons()
            when (item.itemId) {
                R.id.navigation_0 -> {
                    viewpager.setCurrentItem(0, false)
                    item.setIcon(R.mipmap.bottom_0_selected)
                    return@setOnNavigationItemSelectedListener true
                }
                R.id.navigation_1 -> {
                    viewpager.setCurrentItem(1, false)
                    item.setIcon(R.mipmap.bottom_1_selected)
                    return@setOnNavigationItemSelectedListener true
                }
                R.id.navigation_2 -> {
                    viewpager.setCurrentItem(2, false)
                    item.setIcon(R.mipmap.bottom_2_selected)
                    return@setOnNavigationItemSelectedListener true
                }
                R.id.navigation_3 -> {
                    viewpager.setCurrentItem(3, false)
                    item.setIcon(R.mipmap.bottom_3_selected)
                    return@setOnNavigationItemSelectedListener true
                }
            }
            return@setOnNavigationItemSelectedListener false
        }

        fragments = arrayListOf(
                GuessIdiomFragment(),
                TaskFragment(),
                GameFragment(),
                MineFragment()
        )
        viewpager.slidingEnable = false
        viewpager.adapter = HomePagerAdapter(supportFragmentManager, fragments)
        // With four pages, a limit of 4 keeps every page alive, so switching tabs does not destroy
        // fragment views that refreshCoinBalance looks up.
        viewpager.offscreenPageLimit = 4
        // Mirrors page changes back into the menu. For example, position 2 checks menu item 2,
        // gives it bottom_2_selected and logs click_game_menu. Since setCurrentItem from a tab tap
        // also changes the page, taps are logged here too. Menu order must match the fragments
        // order.
        viewpager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                resetNavigationIcons()
                val menu = navigation.menu
                menu.getItem(position).setChecked(true)
                when (menu.getItem(position).itemId) {
                    R.id.navigation_0 -> {
                        MobclickAgent.onEvent(this@HomeUI, AnalyticsEvent.click_index_menu.eventId())
                        menu.getItem(position).setIcon(R.mipmap.bottom_0_selected)
                    }
                    R.id.navigation_1 -> {
                        MobclickAgent.onEvent(this@HomeUI, AnalyticsEvent.click_task_menu.eventId())
                        menu.getItem(position).setIcon(R.mipmap.bottom_1_selected)
                    }
                    R.id.navigation_2 -> {
                        MobclickAgent.onEvent(this@HomeUI, AnalyticsEvent.click_game_menu.eventId())
                        menu.getItem(position).setIcon(R.mipmap.bottom_2_selected)
                    }
                    R.id.navigation_3 -> {
                        MobclickAgent.onEvent(this@HomeUI, AnalyticsEvent.click_mine_menu.eventId())
                        menu.getItem(position).setIcon(R.mipmap.bottom_3_selected)
                    }
                }
            }
        })
        // Runs after the list and adapter are in place, so the idiom page's index can be found.
        refreshIndexFragment()

        AppUpdateChecker(this, this).check(false, false, null)

        // Called after setupViews has configured the bar, so its menu views are already there to
        // adjust.
        disableShiftingMode(navigation)
        checkNewUser()
    }

    /**
     * The flag is cleared before the request, so the popup is tried at most once even if the
     * request fails or returns no ads. The loading dialog is dismissed in onNext.
     */
    private fun showNewcomerRedEnvelopeDialog() {
        val show = UserInfoModel.getNewcomerRedEnvelopeDialog()
        if (!show) {
            return
        }
        UserInfoModel.setNewcomerRedEnvelopeDialog(false)
        showDialog("正在请求数据...")
        NetworkClient.request(App.apiService().getAdInfoByCateTag("IndexNewerPopup"), object : ResponseSubscriber<AdInfoRet>(this, false, false) {
            override fun onNext(t: Response<AdInfoRet>) {
                super.onNext(t)
                dismissDialog()
                if (t.Status == 200) {
                    // A null or empty list shows nothing; when there are several ads, only the
                    // first one is used.
                    if (t.Result.list != null && t.Result.list.size > 0) {
                        NewcomerAdDialog.show(this@HomeUI, t.Result.list[0].imgUrl, t.Result.list[0].jumpUrl)
                    }
                }
            }
        })
    }

    /**
     * Only a 200 response whose result status is 1 goes on to the newcomer popup; any other
     * outcome ends here.
     */
    private fun checkNewUser() {
        NetworkClient.request(App.apiService().checkNewUser(), object : ResponseSubscriber<NewUserBean>(this, false, false) {
            override fun onNext(t: Response<NewUserBean>) {
                super.onNext(t)
                if (t.Status == 200) {
                    if (t.Result.status == 1) {
                        showNewcomerRedEnvelopeDialog()
                    }
                }
            }
        })
    }

    /**
     * Both selection handlers call this before setting one selected icon, so at most one item
     * shows a selected icon.
     */
    fun resetNavigationIcons() {
        val menu = navigation.menu
        menu.findItem(R.id.navigation_0).setIcon(R.mipmap.bottom_0)
        menu.findItem(R.id.navigation_1).setIcon(R.mipmap.bottom_1)
        menu.findItem(R.id.navigation_2).setIcon(R.mipmap.bottom_2)
        menu.findItem(R.id.navigation_3).setIcon(R.mipmap.bottom_3)
    }

    /**
     * Passes the index of the first matching page to refreshPage; with the current order
     * GameFragment is index 2. If no page has that type, nothing is called.
     */
    fun refreshGameFragment() {
        fragments.forEachIndexed { index, fragment ->
            if (fragment is GameFragment) {
                App.appManager().refreshPage(index, null)
            }
        }
    }

    fun refreshIndexFragment() {
        fragments.forEachIndexed { index, fragment ->
            if (fragment is GuessIdiomFragment) {
                App.appManager().refreshPage(index, null)
            }
        }
    }

    fun refreshMineFragment() {
        fragments.forEachIndexed { index, fragment ->
            if (fragment is MineFragment) {
                App.appManager().refreshPage(index, null)
            }
        }
    }

    fun refreshTaskFragment() {
        fragments.forEachIndexed { index, fragment ->
            if (fragment is TaskFragment) {
                App.appManager().refreshPage(index, null)
            }
        }
    }

    /**
     * A press more than 2000 ms after the last recorded one shows a toast and records the time; a
     * press within 2000 ms exits. Example: a press at 10000 shows the toast, one at 11500
     * (difference 1500) exits, but one at 12500 (difference 2500) would show the toast again.
     */
    override fun onBackPressed() {
        val now = System.currentTimeMillis()
        if (now - lastBackPressTime > 2000) {
            ToastUtil.show("再按一次退出程序")
            lastBackPressTime = now
            return
        }
        super.onBackPressed()
        App.appManager().clearAll()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_home_ui)
        hideTitleBar()
        setStatusBar(null)
        // Must come before refreshCoinBalance, because that method walks the fragments list that
        // setupViews fills.
        setupViews()
        refreshCoinBalance()

        // From API 26 the service is started through startForegroundService; older versions use
        // startService.
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundService(Intent(this, KeepLiveService::class.java))
        } else {
            startService(Intent(this, KeepLiveService::class.java))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread, because refreshing the balance updates views. Only
     * REFRESH_COIN and LOGIN trigger work.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CmdEvent) {
        LogUtil.log("hhh---,HomeRefreshEvent")
        when (event) {
            CmdEvent.REFRESH_COIN, CmdEvent.LOGIN -> {
                refreshCoinBalance()
            }
            else -> {
                // ignore
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The intent's URI is handled on resume and then cleared, so a later resume does not
        // redirect again. isPush defaults to false when the extra is absent.
        val uri = intent.data
        if (uri != null && !TextUtils.isEmpty(uri.toString())) {
            val isPush = intent.getBooleanExtra("isPush", false)
            WebSchemeRedirect.redirect(this, uri, null, true, false, isPush)
            intent.data = null
        }
    }

    /**
     * Makes the status bar translucent with alpha 0, offsetting bar if it is given (onCreate
     * passes null), then switches to light mode.
     */
    fun setStatusBar(bar: View?) {
        StatusBarUtil.setTranslucentForImageView(this, 0, bar)
        StatusBarUtil.setLightMode(this)
    }

    /**
     * Uses reflection to set the private mShiftingMode field of the support library menu view to
     * false. If the field or a cast fails, the stack trace is printed and the bar keeps its
     * default behavior.
     */
    @SuppressLint("RestrictedApi")
    private fun disableShiftingMode(view: BottomNavigationView) {
        val menuView = view.getChildAt(0) as BottomNavigationMenuView
        try {
            val shiftingMode = menuView.javaClass.getDeclaredField("mShiftingMode")
            shiftingMode.isAccessible = true
            shiftingMode.setBoolean(menuView, false)
            shiftingMode.isAccessible = false
            for (i in 0 until menuView.childCount) {
                val item = menuView.getChildAt(i) as BottomNavigationItemView
                item.setShiftingMode(false)
                // set once again checked value, so view will be updated
                item.setChecked(item.itemData.isChecked)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the instances already in the list instead of creating new ones, so index lookups in
     * this activity refer to the same fragments the pager shows.
     */
    inner class HomePagerAdapter(fm: FragmentManager, private val fragments: List<Fragment>) : FragmentPagerAdapter(fm) {
        override fun getCount() = fragments.size

        override fun getItem(position: Int) = fragments[position]
    }

    /**
     * Shows the cancel_dialog overlay. Tapping dialog_ido or the overlay hides it and reloads the
     * task content. Tapping imageView hides it, schedules a reload after 5000 ms and plays the
     * LimitVideo reward video, which shows a reward dialog on completion. The method then loads
     * the animated image, shakes imageView2 and switches to the task page.
     */
    fun showCancelDialog(pageIndex: Int) {
        var taskFragment: TaskFragment? = null
        fragments.forEach { fragment ->
            if (fragment is TaskFragment) {
                // If no TaskFragment exists this stays null, and every later call through it is
                // skipped.
                taskFragment = fragment
            }
        }
        cancel_dialog.visibility = View.VISIBLE
        dialog_ido.setOnClickListener {
            cancel_dialog.visibility = View.GONE
            taskFragment?.loadContent()
        }
        cancel_dialog.setOnClickListener {
            cancel_dialog.visibility = View.GONE
            taskFragment?.loadContent()
        }
        imageView.setOnClickListener {
            cancel_dialog.visibility = View.GONE
            imageView.postDelayed({
                taskFragment?.loadContent()
            }, 5000)
            AdSelector.showRewardVideo(this, "LimitVideo", adCallback = object : AdCallback {
                override fun onComplete() {
                    AdDialogManager.showCommonRewardDialog(this@HomeUI, 4, 0, 0, "LimitBanner", "LimitVideo")
                }
            })
        }

        // A res URI whose path is the resource id lets Fresco load the local mipmap and autoplay
        // its animation.
        val uri = Uri.Builder().scheme("res").path(R.mipmap.limit.toString()).build()
        val controllerBuilder = Fresco.newDraweeControllerBuilder().setUri(uri)
        controllerBuilder.setAutoPlayAnimations(true)
        val draweeController = controllerBuilder.build()
        imageView.controller = draweeController

        // Any running shake is cleared first, so repeated calls restart it 300 ms later.
        this.imageView2.clearAnimation()
        this.imageView2.postDelayed({
            imageView2?.startAnimation(AnimationUtils.loadAnimation(App.appManager(), R.anim.shake_top_bottom))
        }, 300)

        // Called before the page switch below makes the task page visible.
        taskFragment?.markSkipVisibleLoad()
        fragments.forEachIndexed { index, fragment ->
            if (fragment is TaskFragment) {
                setCurrentPage(index)
                // Returns from showCancelDialog itself after the first TaskFragment is selected.
                return
            }
        }
    }

    /**
     * The task page's default reward popup.
     */
    fun showDefaultPopup() {
        AdDialogManager.showCommonRewardDialog(this, 8, 9)
    }

    /**
     * Jumps without smooth scrolling; the page change listener then updates the navigation icon
     * and logs the event.
     */
    fun setCurrentPage(index: Int) {
        viewpager.setCurrentItem(index, false)
    }
}

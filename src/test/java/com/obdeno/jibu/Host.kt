/*
 * Base class for every Robolectric test. Before each test it starts an ApiServer and sets the
 * jibu.baseUrl property to its address, which ChannelUtil.Config.baseUrl reads ahead of the
 * resource, so every request the app makes reaches this server. After each test the launched
 * HomeUI is paused, stopped and destroyed before the server stops.
 */
package com.obdeno.jibu

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.widget.TextView
import apiserver.ApiServer
import com.facebook.soloader.SoLoader
import com.obdeno.jibu.ui.activity.HomeUI
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog

/**
 * The host's part for every test: a fresh API stand-in, the app's base URL pointed at it, and
 * HomeUI launched from the manifest as Android would.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON) // App.onCreate (Fresco.initialize) runs after @Before
abstract class Host {
    /**
     * Each test instance has its own server, so values a test sets on it never carry into another
     * test.
     */
    val server = ApiServer()
    /**
     * This stays null until launch, and stopAll skips teardown when no activity was launched.
     */
    private var controller: ActivityController<HomeUI>? = null

    @Before
    fun startServer() {
        // SoLoader.init (in Fresco.initialize) fails on Robolectric's null nativeLibraryDir
        SoLoader.setInTestMode()
        server.start()
        // The property is set before any launch, so the first request HomeUI makes already goes
        // here.
        System.setProperty("jibu.baseUrl", server.baseUrl)
        // As on a device: a browser opens https and guess:// links, and a start nothing opens throws.
        val app = RuntimeEnvironment.getApplication()
        val browser = ComponentName("test.browser", "test.browser.Browser")
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("https")
            addDataScheme("guess")
        })
        shadowOf(app).checkActivities(true)
    }

    @After
    fun stopAll() {
        controller?.pause()?.stop()?.destroy()
        server.stop()
    }

    /** HomeUI, once the idiom page has its round and its chances (or what `ready` waits for). */
    fun launch(build: ActivityController<HomeUI> = Robolectric.buildActivity(HomeUI::class.java),
               ready: (HomeUI) -> Boolean = { it.findViewById<View>(com.obdeno.guess.R.id.loading_frame).visibility == View.GONE &&
                       it.findViewById<TextView>(com.obdeno.guess.R.id.txtFre).text.toString() == "${server.chances}" }): HomeUI {
        // The controller is stored before the wait, so stopAll still tears the activity down when
        // waitFor fails.
        controller = build.setup()
        val home = build.get()
        waitFor { ready(home) }
        return home
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until the condition holds (network answers arrive from other threads). */
    fun waitFor(condition: () -> Boolean) {
        // Up to 500 rounds with 10 ms sleeps, roughly five seconds plus looper work, run before
        // the test fails.
        repeat(500) {
            // Draining the main looper first lets answers posted from network threads run before
            // the check.
            idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    /** The newest alert dialog still showing (not the progress dialog), once there is one. */
    fun alert(): AlertDialog {
        // ProgressDialog subclasses AlertDialog, so it is excluded by type here.
        val shown = { ShadowDialog.getShownDialogs().lastOrNull { it is AlertDialog && it !is ProgressDialog && it.isShowing } }
        waitFor { shown() != null }
        return shown() as AlertDialog
    }

    /** The link of the next activity started (a followed link). */
    fun startedLink(): String? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.dataString

    /** Waits for the stand-in server to have been asked for the path (after `from` earlier asks). */
    fun waitForRequest(path: String, from: Int = 0) = waitFor { server.requests.count { it.endsWith(path) } > from }
}

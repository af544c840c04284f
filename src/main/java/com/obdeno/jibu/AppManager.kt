/*
 * Tracks activities through the application's lifecycle callbacks and gives other code access to
 * the main screen. An activity enters the list in onActivityCreated and leaves it in
 * onActivityDestroyed; the other callbacks do nothing. mainActivity, refreshPage and openSignIn
 * all need a HomeUI in the list.
 */
package com.obdeno.jibu

import android.app.Activity
import android.app.Application
import android.content.ContextWrapper
import android.os.Bundle
import android.support.v4.app.FragmentPagerAdapter
import com.obdeno.jibu.ui.activity.HomeUI
import com.obdeno.jibu.ui.fragment.GuessIdiomFragment
import com.obdeno.jibu.ui.fragment.TaskFragment
import kotlinx.android.synthetic.main.activity_home_ui.*

/**
 * Keeps the open activities, newest last, from the application's lifecycle callbacks.
 */
class AppManager(app: Application) : ContextWrapper(app), Application.ActivityLifecycleCallbacks {

    private val activities = ArrayList<Activity>()

    fun currentActivity(): Activity? = activities.lastOrNull()

    // Picks the most recently created HomeUI and throws NoSuchElementException when none is open.
    fun mainActivity(): HomeUI = activities.last { it is HomeUI } as HomeUI

    /**
     * Loads the main screen's page at that pager position again; a page whose view is not made
     * yet loads when it is.
     */
    fun refreshPage(index: Int, data: Any?) {
        val page = (mainActivity().viewpager.adapter as FragmentPagerAdapter).getItem(index)
        if (page.view == null) {
            return
        }
        // Only these two page types reload; any other page is left as it is.
        when (page) {
            is GuessIdiomFragment -> page.loadAllData()
            is TaskFragment -> page.loadContent()
        }
    }

    fun clearAll() {
        // Walks a copy, so removals made by onActivityDestroyed cannot change the list being
        // iterated.
        ArrayList(activities).forEach { it.finish() }
    }

    // Check-in lives on the task page
    fun openSignIn() {
        mainActivity().setCurrentPage(1)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}

package com.minelia.vss.manager

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * The app's open activities, oldest first, so a screen can close others of its flow. App registers
 * it for the activity callbacks at start.
 */
class AppManager private constructor() : Application.ActivityLifecycleCallbacks {

    companion object {
        private val instance = AppManager()

        @JvmStatic
        fun getAppManager(): AppManager = instance
    }

    private val activities = mutableListOf<Activity>()

    /** Finishes every open activity of [cls]. */
    fun finishActivity(cls: Class<*>) {
        activities.filter { it.javaClass == cls }.forEach { it.finish() }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities += activity
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities -= activity
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}

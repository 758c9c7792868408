package com.minelia.vss.action

import android.os.Bundle
import com.galnenex.vestaadvanced.R
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.minelia.vss.constants.ZnAppConstants
import dagger.hilt.android.AndroidEntryPoint

/**
 * The event detail screen: hosts EventDescFragment with the intent's extras ("argument1" where
 * the event comes from: 1 the alarm list, 2 a device's event list, 3 a push; "argument2" the
 * index in that list, or the push's message class; "argument3" the push's message).
 */
@AndroidEntryPoint(AppCompatActivity::class)
class EventDescActivity : Hilt_EventDescActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this).apply { id = R.id.desc_fragment }
        setContentView(container)
        ZnAppConstants.eventDescActivity = this
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(container.id, EventDescFragment.newInstance(intent.extras ?: Bundle()))
                .commitNow()
        }
    }

    override fun onDestroy() {
        if (ZnAppConstants.eventDescActivity === this) ZnAppConstants.eventDescActivity = null
        super.onDestroy()
    }
}

package com.minelia.vss.action

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.galnenex.vestaadvanced.R
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.local.logAccount
import com.minelia.vss.local.logToken
import com.minelia.vss.vm.EquipmentCenter
import com.minelia.vss.vm.MainVM
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import splitties.dimensions.dip
import splitties.resources.colorSL
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.horizontalLayout
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout

/**
 * The main screen that Splash and NavHostActivity open. It hosts the home, event and user pages
 * under three tabs, opens what Splash's extras ask for, and logs out when the token-invalid
 * broadcast comes.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class MainActivity : Hilt_MainActivity() {

    @Inject
    lateinit var dataStore: DataStore<Preferences>

    @Inject
    lateinit var dataCenter: EquipmentCenter

    /** Created with the screen: it starts NetSDK and its alarm callback and loads the LAN devices. */
    private val mainVm by viewModels<MainVM>()

    private val tabs = mutableListOf<TextView>()

    private val tokenInvalidReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            onTokenInvalid()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ZnAppConstants.mainVm = mainVm
        setContentView(verticalLayout {
            addView(frameLayout(id = R.id.main_content), lParams(matchParent, 0, weight = 1f))
            addView(horizontalLayout {
                setBackgroundColor(Color.WHITE)
                listOf(R.string.home_tab_home, R.string.title_notifications, R.string.home_tab_user).forEachIndexed { index, title ->
                    val tab = textView {
                        setText(title)
                        textSize = 14f
                        gravity = Gravity.CENTER
                        setTextColor(colorSL(R.color.selector_selected))
                        setOnClickListener { showPage(index) }
                    }
                    tabs.add(tab)
                    addView(tab, lParams(0, matchParent, weight = 1f))
                }
            }, lParams(matchParent, dip(52)))
        })
        showPage(savedInstanceState?.getInt("page") ?: 0)
        LocalBroadcastManager.getInstance(this).registerReceiver(
            tokenInvalidReceiver, IntentFilter("$packageName.MESSAGE_ACTION_TOKEN_INVALID")
        )
        if (savedInstanceState == null) handleExtras(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleExtras(intent)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("page", tabs.indexOfFirst { it.isSelected }.coerceAtLeast(0))
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenInvalidReceiver)
        super.onDestroy()
    }

    /** Shows page 0 (home), 1 (events) or 2 (user); each page is made once and then only hidden or shown. */
    private fun showPage(index: Int) {
        tabs.forEachIndexed { i, tab -> tab.isSelected = i == index }
        val fm = supportFragmentManager
        val tags = listOf(HomeFragment::class.java.simpleName, EventFragment::class.java.simpleName, UserFragment::class.java.simpleName)
        fm.beginTransaction().run {
            tags.forEachIndexed { i, tag ->
                val page = fm.findFragmentByTag(tag)
                if (i == index) {
                    if (page == null) add(R.id.main_content, newPage(i), tag) else show(page)
                } else if (page != null) hide(page)
            }
            commitNowAllowingStateLoss()
        }
    }

    private fun newPage(index: Int): Fragment =
        when (index) {
            1 -> EventFragment.newInstance()
            2 -> UserFragment.newInstance()
            else -> HomeFragment.newInstance()
        }

    /**
     * Splash passes a push on: "argument1" 6 is a doorbell call (its data already in
     * ZnAppConstants.callingData), which opens the call screen (answer or hang up); 3 is an alarm,
     * which shows the event page and opens the alarm's details with the same extras.
     */
    private fun handleExtras(intent: Intent?) {
        if (intent?.getIntExtra("argument1", 0) == 3) {
            showPage(1)
            startActivity(Intent(this, EventDescActivity::class.java).putExtras(intent))
        }
        if (intent?.getIntExtra("argument1", 0) == 6) {
            if (ZnAppConstants.callingData == null) return
            startActivity(Intent(this, CallIngActivity::class.java))
        }
    }

    /** The account's token is no longer valid: drop the stored login, so the app is a guest again. */
    private fun onTokenInvalid() {
        lifecycleScope.launch {
            dataStore.edit { it.remove(logAccount); it.remove(logToken) }
        }
    }
}

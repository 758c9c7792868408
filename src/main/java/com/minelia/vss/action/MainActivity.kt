package com.minelia.vss.action

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.galnenex.vestaadvanced.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import splitties.views.dsl.core.frameLayout

/**
 * The main screen that Splash and NavHostActivity open. It hosts the main pages and logs out when
 * the token-invalid broadcast comes.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class MainActivity : Hilt_MainActivity() {

    @Inject
    lateinit var dataStore: DataStore<Preferences>

    private val tokenInvalidReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            onTokenInvalid()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(frameLayout(id = R.id.main_content))
        LocalBroadcastManager.getInstance(this).registerReceiver(
            tokenInvalidReceiver, IntentFilter("$packageName.MESSAGE_ACTION_TOKEN_INVALID")
        )
        handleExtras(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleExtras(intent)
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenInvalidReceiver)
        super.onDestroy()
    }

    /** Splash forwards argument1 = 6 for an incoming call, 3 for an alarm (argument2/argument3). */
    private fun handleExtras(intent: Intent?) {
    }

    private fun onTokenInvalid() {
    }
}

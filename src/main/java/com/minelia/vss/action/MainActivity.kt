package com.minelia.vss.action

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.galnenex.vestaadvanced.R
import com.minelia.vss.local.logAccount
import com.minelia.vss.local.logToken
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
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
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenInvalidReceiver)
        super.onDestroy()
    }

    /** The account's token is no longer valid: drop the stored login, so the app is a guest again. */
    private fun onTokenInvalid() {
        lifecycleScope.launch {
            dataStore.edit { it.remove(logAccount); it.remove(logToken) }
        }
    }
}

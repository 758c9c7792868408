/*
 * Routes each launch either straight on to MainActivity or through a splash, permission and
 * consent sequence. Intents with argument1 of 6, or with a non-empty argument3, are forwarded at
 * once. Other launches show a centred welcome view. On Android 13 and later the notification
 * permission is requested first, and the privacy check runs whatever the answer. That check reads
 * the privacy_agree flag once to decide whether to show the dialog, while a collector on the same
 * flag opens MainActivity once it is true.
 */
package com.minelia.vss.action

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.widget.FrameLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.manager.NotifyManager
import com.minelia.vss.utils.Constants
import com.minelia.vss.utils.SharedPreferUtils
import com.galnenex.vestaadvanced.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import splitties.dimensions.dip
import splitties.resources.color
import splitties.resources.drawable
import splitties.views.bottomPadding
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.textView
import splitties.views.horizontalPadding
import splitties.views.setCompoundDrawables

@AndroidEntryPoint(AppCompatActivity::class)
@SuppressLint("CustomSplashScreen")
class SplashActivity : Hilt_SplashActivity() {
    companion object {
        fun newInstance(): SplashActivity = SplashActivity()
    }

    @Inject
    lateinit var preference: DataStore<Preferences>
    private val TAG = SplashActivity::class.java.simpleName

    /**
     * Holds null until DataStore first emits, so null means "not read yet", not "declined"; a read
     * error becomes false. WhileSubscribed stops the upstream whenever the collector in
     * checkPrivacy is cancelled.
     */
    internal val privacyAgree: StateFlow<Boolean?> by lazy {
        preference.data.map { preferences -> preferences[booleanPreferencesKey("privacy_agree")] }
            .catch { emit(false) }
            .stateIn(lifecycleScope, SharingStarted.WhileSubscribed(), null)
    }

    /**
     * Registered as a field initializer because result launchers must exist before the activity
     * starts; the granted flag is ignored, so both outcomes continue to checkPrivacy.
     */
    private val requestNotification =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted: Boolean ->
            checkPrivacy()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stored before the forwarding branches, so the language is saved even on launches that
        // return early.
        Constants.system_language = getString(R.string.app_language)
        SharedPreferUtils.write("Info_Login","system_language",Constants.system_language)
        val value1 = intent?.getIntExtra("argument1",0)
        val value2 = intent?.getStringExtra("argument2")
        val value3 = intent?.getStringExtra("argument3")
        // Code 6 resolves data for the argument2 key from NotifyManager into
        // ZnAppConstants.callingData, then forwards only the code, not the other extras.
        if(value1==6){
            ZnAppConstants.callingData = NotifyManager.notifyManager?.getData(value2.toString())
            startActivity(
                Intent(this, MainActivity::class.java)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("argument1", 6)
            )
            finish()
            return
        }else{
            // Without code 6, a non-empty argument3 forwards all three extras as received; a
            // missing argument1 defaults to 0.
            if(!TextUtils.isEmpty(value3)){
                startActivity(
                    Intent(this, MainActivity::class.java)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("argument1", value1)
                        .putExtra("argument2",value2)
                        .putExtra("argument3",value3)
                )
                finish()
                return
            }
        }
        // Only reached when no forwarding happened; the bottom padding shifts the centred logo and
        // text above the middle.
        setContentView(frameLayout {
            bottomPadding = dip(90)
            addView(textView {
                setText(R.string.welcome)
                setCompoundDrawables(top = drawable(R.mipmap.ic_launcher), intrinsicBounds = true)
                horizontalPadding = dip(80)
                compoundDrawablePadding = dip(48)
                textSize = 16f
                setTextColor(color(R.color.blue))
                gravity = Gravity.CENTER_HORIZONTAL
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
            })
        })
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions go
        // straight to the privacy check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestNotification.launch(Manifest.permission.POST_NOTIFICATIONS)
        } else
            checkPrivacy()
    }

    override fun onDestroy() {
        requestNotification.unregister()
        super.onDestroy()
    }

    private fun checkPrivacy() {
        lifecycleScope.launch {
            // A one-shot read: an absent or false flag shows the dialog, and only a stored true
            // skips it.
            if (preference.data.first()[booleanPreferencesKey("privacy_agree")] != true) askPrivacy()
        }
        lifecycleScope.launch {
            // If the flag is already true, this collector navigates at once without a dialog;
            // otherwise it waits for the write made by askPrivacy, resuming whenever the activity
            // is started again.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                privacyAgree.collect { agree ->
                    if (agree == true) {
                        startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                        finish()
                    }
                }
            }
        }
    }

    /** The consent step: agreeing writes privacy_agree, which the collector above waits for. */
    private fun askPrivacy() {
        // Confirming only writes true; the navigation itself happens in the collector in
        // checkPrivacy.
        MsgTipDialog.newInstance(getString(R.string.privacy_tip)).onConfirmed {
            lifecycleScope.launch { preference.edit { it[booleanPreferencesKey("privacy_agree")] = true } }
        }.show(supportFragmentManager)
    }
}

/*
 * The screen lets the user turn alarm push notifications on or off and sends them to the system
 * notification settings. When the view is created it reads the switch state from two backends.
 * When the user toggles the switch, the new value goes to the IoT service (only if a logUserId is
 * stored), then to the API model, then to a local DataStore preference. Two activity-result
 * launchers form a loop: returning from settings re-requests the notification permission, and a
 * denied request shows a dialog that opens settings again. Both launchers are unregistered in
 * onDestroy.
 */
package com.minelia.vss.action

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.lifecycleScope
import com.minelia.vss.ext.ViewExt.onClick
import com.minelia.vss.ext.setToolBar
import com.minelia.vss.local.logUserId
import com.minelia.vss.remote.iot.LinkVisualAPI
import com.minelia.vss.remote.retrofit.ApiModel
import com.minelia.vss.ui.EventSetUi
import com.galnenex.vestaadvanced.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import org.json.JSONObject

@AndroidEntryPoint(Fragment::class)
class EventSetFragment : Hilt_EventSetFragment() {

    companion object {
        fun newInstance(): EventSetFragment {
            return EventSetFragment()
        }
    }

    /**
     * Built once on the first onCreateView and kept afterwards, so a recreated view reuses the
     * same widgets and listeners.
     */
    private var ui: EventSetUi? = null

    @Inject
    lateinit var dataStore: DataStore<Preferences>

    @Inject
    lateinit var environment: CoroutineContext

    @Inject
    lateinit var model: ApiModel

    /**
     * A denied permission leads to the dialog in showSettingForNotification instead of being
     * dropped silently.
     */
    private val requestNotification =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (!isGranted) {
                showSettingForNotification()
            }
        }

    /**
     * On return from any settings screen, API 33+ asks for the permission again, so a user who
     * still denies it reaches the dialog once more.
     */
    private val toSettingForNotification =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (Build.VERSION.SDK_INT >= 33) {
                requestNotification.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }

    private fun showSettingForNotification() {
        if (Build.VERSION.SDK_INT >= 33) {
            // The dialog appears only when no rationale is advised, which sends the user to
            // settings rather than to another in-app prompt.
            if (!shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                val dialog = childFragmentManager.run {
                    // Looking the dialog up by tag and returning when it is already added stops
                    // repeated denials from stacking several dialogs.
                    findFragmentByTag(MsgTipDialog::class.java.simpleName) as? MsgTipDialog
                        ?: MsgTipDialog.newInstance(getString(R.string.notification_need_permission))
                }
                if (dialog.isAdded) {
                    return
                }
                dialog.onConfirmed {
                    val intent =
                        Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                            .putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().packageName)
                    toSettingForNotification.launch(intent)
                }.show(childFragmentManager)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        if (ui == null) {
            ui = EventSetUi(inflater.context)
            ui?.pushBtn?.onClick {
                try {
                    // API 26+ has a per-app notification settings screen; older versions fall back
                    // to the app details page, which is addressed by a package URI.
                    val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                            .putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().packageName)
                    } else {
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            .setData(Uri.fromParts("package", requireContext().packageName, null))

                    }
                    toSettingForNotification.launch(intent)
                } catch (e: Exception) {
                }
            }

            ui?.alarmSwitch?.setOnCheckedChangeListener { buttonView, isChecked ->
                if (!buttonView.isPressed) {
                    return@setOnCheckedChangeListener
                }

                lifecycleScope.launch {
                    // 读取dataStore是否已经存在logUserId
                    val userId = dataStore.data.first()[logUserId]
                    // With no logUserId stored, the IoT update is skipped, but the API model and
                    // DataStore writes still run.
                    if (userId != null) {
                        LinkVisualAPI.getInstance()
                            .sendRequest {
                                setPath("/message/center/push/switch/set")
                                addParam("pushSwitch", if (isChecked) 1 else 0)
                            }
                            .map { it.code == 200 }
                            .catch { }
                            .flowOn(environment)
                            .collect { success ->
                                // Restore the switch when the IoT side rejected the change
                                if (!success) {
                                    // This rollback is not a press, so the listener above ignores
                                    // it and sends nothing.
                                    ui?.alarmSwitch?.isChecked = !isChecked
                                }
                            }
                    }

                    // Runs only after the IoT collect completes, so the two remote writes happen
                    // one after the other; a failure here is ignored.
                    try {
                        model.userPushSwitch(if (isChecked) 1 else 0)
                    } catch (e: Exception) {
                    }

                    // The preference stores the tapped value even if a remote call failed or the
                    // switch was reverted, so it can differ from the shown state.
                    dataStore.edit { preferences ->
                        preferences[booleanPreferencesKey("pushSwitch")] = isChecked
                    }
                }


                // Checked right away on every tap, whether turning on or off, without waiting for
                // the coroutine above.
                if (Build.VERSION.SDK_INT >= 33) {

                    if (ContextCompat.checkSelfPermission(requireContext(),
                            Manifest.permission.POST_NOTIFICATIONS) !=
                        PackageManager.PERMISSION_GRANTED) {
                        requestNotification.launch(Manifest.permission.POST_NOTIFICATIONS)
                    }
                }


            }
        }
        return ui?.root
    }

    override fun onDestroy() {
        requestNotification.unregister()
        toSettingForNotification.unregister()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setToolBar {
            setTitle(getString(R.string.alarm_settings))
        }

        lifecycleScope.launch {
            // The two reads run in turn, so a successful API model result overwrites whatever the
            // IoT value set.
            LinkVisualAPI.getInstance()
                .sendRequest {
                    setPath("/message/center/push/switch/get")
                }
                .map { JSONObject(it.data.toString()).optInt("pushSwitch") }
                .catch { }
                .flowOn(environment)
                .collect { pushSwitch ->
                    ui?.alarmSwitch?.isChecked = pushSwitch == 1
                }

            try {
                val result = model.userPushSwitchGet()
                if (result.isSuccess) {
                    val data = JSONObject(result.resultData.toString())
                    // getInt throws when the key is missing; the exception is caught below and the
                    // switch keeps the IoT value.
                    val pushSwitch = data.getInt("pushSwitch")
                    val flag = pushSwitch == 1
                    withContext(Dispatchers.Main) {
                        ui?.alarmSwitch?.isChecked = flag
                    }
                }
            } catch (e: Exception) {
            }
        }

    }
}

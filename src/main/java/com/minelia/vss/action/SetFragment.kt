/*
 * Backs the settings page with the injected preferences DataStore, the API model and a coroutine
 * context used for file and network work. onViewCreated reads the preferences once and sets each
 * switch from them or its default. Only after that does it attach the listeners, so the initial
 * values are never written back. A pressed switch saves its key, and the alarm switch then also
 * tells the server. The cache rows clear files and show the remaining size.
 */
package com.minelia.vss.action

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.galnenex.vestaadvanced.R
import com.galnenex.vestaadvanced.databinding.FragmentSettingBinding
import com.minelia.vss.ext.ViewExt.onClick
import com.minelia.vss.ext.setToolBar
import com.minelia.vss.local.asyncToAlbum
import com.minelia.vss.local.audioEnabled
import com.minelia.vss.local.audioEnabledDefault
import com.minelia.vss.local.fluent
import com.minelia.vss.local.netPush
import com.minelia.vss.main.BaseActivity.Companion.tipping
import com.minelia.vss.remote.retrofit.ApiModel
import com.minelia.vss.utils.FileUtil
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The app settings: alarm notices, sound, saving to the album, high definition, the cache, the
 * system notification settings and the two information lists.
 */
@AndroidEntryPoint(Fragment::class)
class SetFragment : Hilt_SetFragment() {

    companion object {
        fun newInstance(): SetFragment = SetFragment()
    }

    @Inject
    lateinit var dataStore: DataStore<Preferences>

    @Inject
    lateinit var model: ApiModel

    /**
     * The context into which the cache work and the push call are moved, off the caller's
     * coroutine context.
     */
    @Inject
    lateinit var environment: CoroutineContext

    /**
     * Set in onCreateView and cleared in onDestroyView, so any later use must allow null.
     */
    private var binding: FragmentSettingBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentSettingBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.rlClearCache.onClick { clearCache() }
        binding.rlOpenNotifySet.onClick { openNotificationSettings() }
        binding.rlSetCollectInfo.onClick {
            // The page's title string goes to WebFragment under argument1.
            NavHostActivity.start(context, WebFragment::class.java) {
                it.putExtra("argument1", getString(R.string.personal_info_collected))
            }
        }
        binding.rlSetThirdInfo.onClick {
            NavHostActivity.start(context, WebFragment::class.java) {
                it.putExtra("argument1", getString(R.string.third_party_info_shared))
            }
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setToolBar {
            setTitle(getString(R.string.setting))
        }
        val binding = binding ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            // A failed read gives null. Every switch then takes its default: alarms on, sound
            // audioEnabledDefault, album saving off, high definition off.
            val preferences = try {
                dataStore.data.first()
            } catch (e: Exception) {
                null
            }
            binding.alarmSwitch.isChecked = preferences?.get(netPush) ?: true
            binding.switchAudioControl.isChecked = preferences?.get(audioEnabled) ?: audioEnabledDefault
            binding.switchSaveFilesToPhoto.isChecked = preferences?.get(asyncToAlbum) ?: false
            binding.switchSharpe.isChecked = preferences?.get(fluent) ?: false
            // The cache size is measured in the injected context, then shown here.
            binding.tvCache.text = withContext(environment) { FileUtil.getCacheSize(view.context) }

            bindSwitch(binding.alarmSwitch, netPush) { isChecked ->
                // The server stops or resumes the account's pushes with the local notices. The local
                // setting (LAN alarms too) follows the tap even where the server can't be reached.
                try {
                    // The server call gets 1 for on and 0 for off.
                    withContext(environment) { model.userPushSwitch(if (isChecked) 1 else 0) }
                } catch (e: CancellationException) {
                    // Cancellation is rethrown, so leaving the page stops the coroutine instead of
                    // showing a failure tip.
                    throw e
                } catch (e: Exception) {
                    // The local value was already saved before this call, so the switch stays as
                    // tapped and only the tip reports the failure.
                    tipping(getString(R.string.set_failed))
                }
            }
            bindSwitch(binding.switchAudioControl, audioEnabled)
            bindSwitch(binding.switchSaveFilesToPhoto, asyncToAlbum)
            bindSwitch(binding.switchSharpe, fluent)
        }
    }

    /** Only a press is saved, so a value set in code never writes back. */
    private fun bindSwitch(
        switch: SwitchCompat,
        key: Preferences.Key<Boolean>,
        after: (suspend (Boolean) -> Unit)? = null
    ) {
        switch.setOnCheckedChangeListener { button, isChecked ->
            if (!button.isPressed) return@setOnCheckedChangeListener
            viewLifecycleOwner.lifecycleScope.launch {
                // Within one coroutine the save always comes first and the after step runs only
                // once it finishes.
                dataStore.edit { it[key] = isChecked }
                after?.invoke(isChecked)
            }
        }
    }

    private fun clearCache() {
        val context = context ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            // Clearing and then measuring in the same block means the label shows what remains
            // after the clear.
            val size = withContext(environment) {
                FileUtil.clearCache(context)
                FileUtil.getCacheSize(context)
            }
            binding?.tvCache?.text = size
            tipping(getString(R.string.operation_success))
        }
    }

    private fun openNotificationSettings() {
        val context = context ?: return
        // From API 26 the app's own notification page opens; older systems get the app details
        // page.
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", context.packageName, null))
        }
        // If no settings screen handles the intent, the exception is swallowed and nothing opens.
        try {
            startActivity(intent)
        } catch (e: Exception) {
        }
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }
}

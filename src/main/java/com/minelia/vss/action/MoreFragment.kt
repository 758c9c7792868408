/*
 * Builds the extra-actions panel shown inside a parent live-view fragment and wires its buttons to
 * playback, the output and favorites panels, stream quality, and the two lights. The fragment
 * shares its view model with the parent fragment, and it calls back into the live fragment through
 * static fields on ZnAppConstants. It also publishes three of its text views into those static
 * fields so that other code can update them, and onDestroyView clears them again. The output and
 * favorites panels take turns in the R.id.desc_fragment container, found by tag, and each button
 * toggles its panel open or closed.
 */
package com.minelia.vss.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.minelia.vss.action2.UploadLogWorker
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.main.BaseActivity
import com.minelia.vss.ui.MoreUi
import com.minelia.vss.vm.LiveVm
import com.galnenex.vestaadvanced.R
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(Fragment::class)
class MoreFragment : Hilt_MoreFragment() {
    companion object {
        fun newInstance(): MoreFragment {
            return MoreFragment()
        }
    }

    /**
     * The view model is scoped to the parent fragment, so requireParentFragment throws if this
     * fragment is not nested in another fragment.
     */
    private val liveVm: LiveVm by viewModels(ownerProducer = { requireParentFragment() })

    private var contentUi: MoreUi? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The MoreUi is created once per fragment instance, and later onCreateView calls return
        // the same root view.
        if (null == contentUi) {
            contentUi = MoreUi(inflater.context)
        }
        return contentUi?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Every listener and the static view publishing are skipped when the arguments lack a
        // string under "argument1". The string's value itself is never read.
        arguments?.getString("argument1")?.let {
            ZnAppConstants.tvQuality = contentUi?.tvQuality
            ZnAppConstants.tvAlarmlamp = contentUi?.tvAlarmlamp
            ZnAppConstants.tvNormalLight = contentUi?.tvNormalLight

            contentUi?.tvPlayback?.setOnClickListener {
                // Playback opens only while isHangUp is true. Otherwise the live fragment shows
                // its talk tip instead.
                if (ZnAppConstants.isHangUp) {
                    toPlayback()
                } else {
                    ZnAppConstants.liveFragment?.showTalkTip()
                }
            }

            contentUi?.tvOutput?.setOnClickListener {
                showOutputDialog()
            }
            // When windowSpan is 1, the stream follows the adapter's highDefinition flag and the
            // quality button is enabled. Any other value forces setSteam(false) and disables the
            // button.
            if (ZnAppConstants.windowSpan == 1) {
                ZnAppConstants.liveFragment?.setSteam(ZnAppConstants.liveAdapter.highDefinition)
                contentUi?.tvQuality?.isEnabled = true
            } else {
                ZnAppConstants.liveFragment?.setSteam(false)
                contentUi?.tvQuality?.isEnabled = false
            }
            contentUi?.tvQuality?.setOnClickListener {
                // windowSpan is checked again at click time because the static value can change
                // after the view is set up.
                if (ZnAppConstants.windowSpan == 1) {
                    ZnAppConstants.liveFragment?.toggleQuality1()
                }
            }
            contentUi?.tvAlarmlamp?.setOnClickListener {
                ZnAppConstants.liveFragment?.openAlarmlamp()
            }
            contentUi?.tvNormalLight?.setOnClickListener {
               ZnAppConstants.liveFragment?.openNormalLight()
            }
            contentUi?.tvCollector?.setOnClickListener {
                showFavoriteDialog()
            }

        }
    }

    override fun onDestroyView() {
        // An identity check clears a static field only if it still holds this fragment's view, so
        // views published by a newer instance survive.
        if (ZnAppConstants.tvQuality === contentUi?.tvQuality) {
            ZnAppConstants.tvQuality = null
        }
        if (ZnAppConstants.tvAlarmlamp === contentUi?.tvAlarmlamp) {
            ZnAppConstants.tvAlarmlamp = null
        }
        if (ZnAppConstants.tvNormalLight === contentUi?.tvNormalLight) {
            ZnAppConstants.tvNormalLight = null
        }
        super.onDestroyView()
    }

    private fun toPlayback() {
        val appContext = requireContext()
        // The click is logged before any device or permission check runs.
        UploadLogWorker.enqueueNewTask(appContext, "PlayToPlaybackButtonClick")

        val playData = liveVm.playData
        if (null != playData) {
            val device = playData.device
            // Permission defaults to allowed. It is denied only for a PlgDevice with device_source
            // 3 whose authority list has more than four entries and a value other than 1 at index
            // 2. For example, [1,1,0,1,1] is denied, while a four-entry list is always allowed.
            var hasPlaybackPermission = true
            if (device is PlgDevice) {
                if (null != device.device_source) {

                    if (device.device_source == 3) {

                        val authority = device.authority

                        if (!authority.isNullOrEmpty()) {

                            if (authority.size > 4) {
                                val playback = authority[2]
                                // 回放(1-启用，0-禁用)
                                if (playback != 1) {
                                    hasPlaybackPermission = false
                                }
                            }
                        }
                    }
                }
            }

            if (hasPlaybackPermission) {

                NavHostActivity.start(context, RecordFragment::class.java) {
                    it.putExtra("argument1", playData.id)
                }
            }
            else {
                BaseActivity.tipping(this, getString(R.string.no_video_playback_permission))
            }

        }
        else {
            BaseActivity.tipping(this, getString(R.string.device_no_found))
        }
    }

    private fun showOutputDialog() {
        val playData = liveVm.playData
        // when(null) compares playData with null, so the else branch runs only with a non-null
        // playData, which the later !! relies on.
        when (null) {
            playData -> BaseActivity.tipping(
                this@MoreFragment,
                getString(R.string.device_no_available)
            )

            else -> {
                val tx1 = childFragmentManager.beginTransaction()
                val tx2 = childFragmentManager.beginTransaction()
                // An already-tagged fragment is reused, but its arguments are rebuilt on every
                // click.
                val outputFragment = childFragmentManager.findFragmentByTag("fragmentTag3")
                    ?: OutputFragment.newInstance()
                val parentEquipmentId = playData!!.device.mParentEquipmentId
                // The device name comes from the first entry in selectVm's device list whose
                // equipmentId matches. It is null when the list is absent or nothing matches.
                val eventListDevice = ZnAppConstants.selectVm.devices.value
                outputFragment.arguments = bundleOf(
                    "argument1" to parentEquipmentId,
                    "argument2" to eventListDevice?.peekContent()
                        ?.firstOrNull { it.equipmentId == parentEquipmentId }?.name
                )

                tx2.setReorderingAllowed(true)
                tx2.setCustomAnimations(
                    R.anim.dialog_bottom_in,
                    R.anim.dialog_bottom_out
                )
                // If the panel is not shown, replace swaps out whatever occupies desc_fragment,
                // such as the favorites panel, and the collector button is deselected. If it is
                // already added, it is removed, which closes the panel.
                if (!outputFragment.isAdded) {
                    tx2.replace(R.id.desc_fragment, outputFragment, "fragmentTag3")
                    contentUi?.tvCollector?.isSelected = false
                } else {
                    tx2.remove(outputFragment)
                }

                tx2.commit()
                tx1.commit()
            }
        }
    }

    private fun showFavoriteDialog() {
        val playData = liveVm.playData
        when (null) {
            playData -> BaseActivity.tipping(
                this@MoreFragment,
                getString(R.string.device_collect_no_avaliable)
            )

            else -> {
                val tx1 = childFragmentManager.beginTransaction()
                val tx2 = childFragmentManager.beginTransaction()
                val outputFragment = childFragmentManager.findFragmentByTag("fragmentTag4")
                    ?: FavoritesFragment2.newInstance()
                outputFragment.arguments = bundleOf(
                    "argument1" to playData!!.id
                )
                tx2.setReorderingAllowed(true)
                tx2.setCustomAnimations(
                    R.anim.dialog_bottom_in,
                    R.anim.dialog_bottom_out
                )
                // This mirrors the output toggle, but here the output button is the one deselected
                // when the favorites panel opens.
                if (!outputFragment.isAdded) {
                    tx2.replace(R.id.desc_fragment, outputFragment, "fragmentTag4")
                    contentUi?.tvOutput?.isSelected = false
                } else {
                    tx2.remove(outputFragment)
                }

                tx2.commit()
                tx1.commit()
            }
        }
    }
}

/*
 * Lets the user pick owned cloud devices and passes their iot ids on to DeviceShareFragment. Each
 * emission of feiyanDevices rebuilds one CheckBox per owned device. The box's tag holds the
 * device's iotId followed by its sub-devices' ids. Next reads the checked boxes, joins their tags
 * into one list and opens the share page on the back stack.
 */
package com.minelia.vss.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.minelia.vss.ext.setToolBar
import com.minelia.vss.main.BaseActivity
import com.minelia.vss.ui.SharedDeviceSelectUi
import com.minelia.vss.vm.ShareVm
import com.galnenex.vestaadvanced.R
import dagger.hilt.android.AndroidEntryPoint

/** Picks the owned cloud (Feiyan) devices to share; next opens [DeviceShareFragment] with them. */
@AndroidEntryPoint(Fragment::class)
class SharedDeviceSelectFragment : Hilt_SharedDeviceSelectFragment() {

    companion object {
        fun newInstance() = SharedDeviceSelectFragment()
    }

    private val shareVm: ShareVm by viewModels()
    /**
     * Created in onCreateView and cleared in onDestroyView; the observer stops if it is null.
     */
    private var ui: SharedDeviceSelectUi? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ui = SharedDeviceSelectUi(inflater.context)
        this.ui = ui
        ui.next.setOnClickListener {
            // A device is shared with its sub-devices, as the home row's QR share does.
            val iotIds = (0 until ui.list.childCount).map { ui.list.getChildAt(it) as CheckBox }
                .filter { it.isChecked }
                .flatMap { it.tag as List<*> }
                .map { it.toString() }
            // With nothing checked, a tip is shown and the page stays.
            if (iotIds.isEmpty()) {
                BaseActivity.tipping(this, getString(R.string.enter_device_share_tips))
                return@setOnClickListener
            }
            val fragment = DeviceShareFragment.newInstance(iotIds)
            parentFragmentManager.beginTransaction().apply {
                setReorderingAllowed(true)
                replace(R.id.desc_fragment, fragment, fragment::class.java.simpleName)
                // On the back stack, so Back returns here; commitAllowingStateLoss also commits
                // after the state was saved.
                addToBackStack(null)
            }.commitAllowingStateLoss()
        }
        return ui.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setToolBar { setTitle(R.string.device_share) }
        shareVm.dataCenter.feiyanDevices.observe(viewLifecycleOwner) { devices ->
            val list = ui?.list ?: return@observe
            // Every emission rebuilds the boxes, so earlier checks are lost.
            list.removeAllViews()
            devices.orEmpty().filter { it.isOwner() }.forEach { device ->
                list.addView(CheckBox(list.context).apply {
                    // A null or empty name falls back to deviceName.
                    text = device.name.takeUnless { it.isNullOrEmpty() } ?: device.deviceName
                    tag = listOf(device.iotId) + device.subDevices.orEmpty().map { it.iotId }
                })
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        ui = null
    }
}

/*
 * Shows a device's linkage settings: a master switch, an all-on/all-off text toggle and, for a
 * FeiyanDevice with sub-devices and linkage caps, a list with one entry per child. User actions go
 * to LinkAgeCapsVm.setLinkage in three forms: master, total and per child. The screen is redrawn
 * from three view-model flows, collected while the activity is started: the master state, a set
 * result shown as a tip, and the child states. Binding must be inflated before setData runs.
 */
package com.minelia.vss.action

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.minelia.vss.adapter.DeviceChildrenLinkageAdapter
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.vm.LinkAgeCapsVm
import com.galnenex.vestaadvanced.R
import com.galnenex.vestaadvanced.databinding.ActivityLinkageCapsBinding
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint(TippingActivity::class)
class LinkAgeCapsActivity : Hilt_LinkAgeCapsActivity(), View.OnClickListener {

    private val TAG = LinkAgeCapsActivity::class.java.simpleName

    private val linkAgeCapsVm: LinkAgeCapsVm by viewModels()

    lateinit var binding: ActivityLinkageCapsBinding

    private fun setData() {
        binding.includeTitle.tvTitle.text = getString(R.string.key_disable_linkpage)
        // The !! throws if the view model has no current device, so a device must be set before
        // this screen opens.
        val device = linkAgeCapsVm.currentDevice!!
        if (device is FeiyanDevice && !device.subDevices.isNullOrEmpty()) {
            val linkageCaps = device.linkageCaps
            // With no linkage caps, both the toggle and the list are hidden and no adapter is
            // created.
            if (linkageCaps.isNullOrEmpty()) {
                binding.tvAll.visibility = View.GONE
                binding.linkageRv.visibility = View.GONE
                return
            }
            binding.tvAll.visibility = View.VISIBLE
            binding.linkageRv.visibility = View.VISIBLE
            // The adapter is built only once from the device's lists, and later calls reuse it.
            if (linkageAdapter == null) {
                linkageAdapter = DeviceChildrenLinkageAdapter(
                    device.subDevices!!,
                    device.linkageCaps!!
                )
                linkageAdapter!!.apply {
                    setOnStateListener(object : DeviceChildrenLinkageAdapter.OnStateListener {
                        override fun onSendState(position: Int, device: FeiyanDevice, state: Boolean) {
                            // Each child switch sends its own device, so setLinkage changes only
                            // that child.
                            linkAgeCapsVm.setLinkage(state, device)
                        }
                    })
                }
            }
            binding.linkageRv.adapter = linkageAdapter
        }
    }

    private fun setOnclickListener() {
        binding.includeTitle.ivClose.setOnClickListener(this)
        binding.tvAll.setOnClickListener(this)
        binding.scLinkpage.setOnCheckedChangeListener { v, isChecked ->
            // Ignore programmatic changes, only react to the user's toggle
            if (!v.isPressed) return@setOnCheckedChangeListener
            linkAgeCapsVm.setLinkage(isChecked)
        }
    }

    var linkageAdapter: DeviceChildrenLinkageAdapter? = null
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close -> finish()
            R.id.tv_all -> {
                // isSelected is set by the childLinkage collector to true when any child is
                // disabled. So a click then asks to enable all children, and the label switches to
                // total_close.
                val linkState = v.isSelected
                linkAgeCapsVm.setLinkage(linkState, total = true)
                binding.tvAll.text =
                    if (linkState) getString(R.string.total_close) else getString(R.string.total_open)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLinkageCapsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setData()
        setOnclickListener()
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                linkAgeCapsVm.linkage.collect {
                    // A null linkage state shows the switch as off.
                    binding.scLinkpage.isChecked = it ?: false
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                linkAgeCapsVm.linkageSet.collect {
                    tipping(getString(if (it) R.string.set_succeed else R.string.set_failed))
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                linkAgeCapsVm.childLinkage.collect {
                    if (linkAgeCapsVm.currentDevice is FeiyanDevice) {
                        // Items are refreshed only for a FeiyanDevice, the only kind setData
                        // builds an adapter for.
                        linkageAdapter?.notifyItemState(it)
                    }
                    // For example, child enable values [1, 0] make checked true, so the label
                    // reads total_open and the next tap enables all; [1, 1] gives total_close.
                    val checked = it.any { item -> item.enable == 0 }
                    binding.tvAll.text =
                        if (checked) getString(R.string.total_open) else getString(R.string.total_close)
                    binding.tvAll.isSelected = checked
                }
            }
        }
    }
}

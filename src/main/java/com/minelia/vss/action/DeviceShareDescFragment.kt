/*
 * Shows the batch as one list: a ConcatAdapter chains the header, a devices section header, the
 * devices and the accounts, in that display order. The header is filled once from the fragment's
 * arguments; the two lists follow ShareDescVm's devices and users flows, which are collected only
 * while the view is at least STARTED.
 */
package com.minelia.vss.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.ConcatAdapter
import com.minelia.vss.adapter.ShareDescHeader2
import com.minelia.vss.adapter.ShareDevicesAdapter
import com.minelia.vss.adapter.ShareDevicesHeader
import com.minelia.vss.adapter.ShareUsersAdapter
import com.minelia.vss.ext.setToolBar
import com.minelia.vss.ui.DeviceShareDescUi
import com.minelia.vss.vm.ShareDescVm
import com.galnenex.vestaadvanced.R
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * A cloud share batch: argument1 its id, argument2 its status, argument3 its time (ms), argument4
 * the other account; lists the batch's devices and accounts from [ShareDescVm].
 */
@AndroidEntryPoint(Fragment::class)
class DeviceShareDescFragment : Hilt_DeviceShareDescFragment() {

    companion object {
        fun newInstance(args: Bundle) = DeviceShareDescFragment().apply { arguments = args }
    }

    private val vm: ShareDescVm by viewModels()
    private val header = ShareDescHeader2()
    private val devices = ShareDevicesAdapter()
    private val users = ShareUsersAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ui = DeviceShareDescUi(inflater.context)
        ui.rv.adapter = ConcatAdapter(header, ShareDevicesHeader(), devices, users)
        return ui.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setToolBar { setTitle(R.string.share) }
        // The arguments bundle goes to the header as it is, null included.
        header.setBundleData(arguments)
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled when the view drops below STARTED and starts again on the
            // next start.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each map value becomes its string, and a null value becomes an empty string.
                launch { vm.devices.collect { map -> devices.submit(map.mapValues { it.value?.toString().orEmpty() }) } }
                launch { vm.users.collect { users.submit(it) } }
            }
        }
    }
}

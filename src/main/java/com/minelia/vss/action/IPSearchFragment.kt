/*
 * Shows a status line above a list of LAN devices found by SearchLANDevVm. The vm's devices
 * LiveData is fed into a ListAdapter, and its searching LiveData picks the status text. A search
 * starts on first creation and again when the status line is tapped while idle. Tapping a device
 * that is not yet added starts NavHostActivity with IPAddFragment, passing the device's ip and
 * port as "argument1" and "argument2".
 */
package com.minelia.vss.action

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.galnenex.vestaadvanced.R
import com.minelia.vss.ext.setToolBar
import com.minelia.vss.vm.SearchLANDevVm
import com.minelia.vss.vm.SearchLANDevVm.LanDevice
import dagger.hilt.android.AndroidEntryPoint
import splitties.dimensions.dip
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.wrapContent

/**
 * Lists the devices a LAN search finds; a device not yet added opens the add-by-IP page with its
 * address filled in. The status line starts the search again.
 */
@AndroidEntryPoint(Fragment::class)
class IPSearchFragment : Hilt_IPSearchFragment() {

    private val vm by viewModels<SearchLANDevVm>()

    private val adapter = LanAdapter()
    private var tvStatus: TextView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val ctx = inflater.context
        tvStatus = ctx.textView {
            textSize = 13f
            setTextColor(Color.GRAY)
            gravity = Gravity.CENTER
            setPadding(0, dip(12), 0, dip(12))
            // A search already running is not started twice; a null searching value counts as
            // idle.
            setOnClickListener { if (vm.searching.value != true) vm.search() }
        }
        val rv = RecyclerView(ctx).apply {
            layoutManager = LinearLayoutManager(ctx, RecyclerView.VERTICAL, false)
            adapter = this@IPSearchFragment.adapter
        }
        return ctx.verticalLayout {
            addView(tvStatus, lParams(matchParent, wrapContent))
            // With zero height and weight 1 the list fills the space below the status line.
            addView(rv, lParams(matchParent, 0, weight = 1f))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setToolBar { setTitle(R.string.home_lan_search) }
        vm.devices.observe(viewLifecycleOwner) { adapter.submitList(it) }
        // The status text is chosen only when searching changes, using the device list as it
        // stands at that moment. If it is searching the text says so; if it is done with no
        // devices it says none were found; otherwise it offers a new search.
        vm.searching.observe(viewLifecycleOwner) { searching ->
            tvStatus?.setText(
                when {
                    searching -> R.string.home_searching
                    vm.devices.value.isNullOrEmpty() -> R.string.home_search_none
                    else -> R.string.home_search_again
                }
            )
        }
        // This runs only on first creation. After a configuration change the fragment-scoped vm
        // keeps its list and state.
        if (savedInstanceState == null) vm.search()
    }

    private fun open(device: LanDevice) {
        NavHostActivity.start(context, IPAddFragment::class.java) {
            it.putExtra("argument1", device.ip)
            it.putExtra("argument2", device.port)
        }
    }

    private inner class LanAdapter : ListAdapter<LanDevice, RecyclerView.ViewHolder>(
        object : DiffUtil.ItemCallback<LanDevice>() {
            /**
             * A device is identified by ip and port together, so a row whose serial or added flag
             * changes is updated in place.
             */
            override fun areItemsTheSame(oldItem: LanDevice, newItem: LanDevice) =
                oldItem.ip == newItem.ip && oldItem.port == newItem.port

            override fun areContentsTheSame(oldItem: LanDevice, newItem: LanDevice) = oldItem == newItem
        }
    ) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val text = parent.context.textView {
                textSize = 15f
                setTextColor(Color.BLACK)
                setPadding(dip(18), dip(12), dip(18), dip(12))
                layoutParams = RecyclerView.LayoutParams(matchParent, wrapContent)
            }
            return object : RecyclerView.ViewHolder(text) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val device = getItem(position)
            val text = holder.itemView as TextView
            val added = if (device.added) "  (" + text.context.getString(R.string.home_added) + ")" else ""
            text.text = "${device.ip}:${device.port}\n${device.serial}$added"
            // The listener is set again on each bind because views are recycled. A device already
            // added does nothing when tapped.
            text.setOnClickListener { if (!device.added) open(device) }
        }
    }
}

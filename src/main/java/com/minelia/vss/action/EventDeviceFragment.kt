package com.minelia.vss.action

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.minelia.vss.adapter.EventDeviceAdapter
import com.minelia.vss.bean.Event2
import com.minelia.vss.main.setEventDeviceList
import com.minelia.vss.ui.EventDeviceUi
import com.minelia.vss.vm.EventDescVm
import com.minelia.vss.vm.EventDeviceVm
import dagger.hilt.android.AndroidEntryPoint

/**
 * The event page's second tab: the devices with alarms, newest first, each with its newest alarm.
 * The tabs show all, the unread or the read devices; a row opens the event details.
 */
@AndroidEntryPoint(Fragment::class)
class EventDeviceFragment : Hilt_EventDeviceFragment() {
    private val eventDeviceVm: EventDeviceVm by viewModels()
    internal val eventAdapter = EventDeviceAdapter()
    private var contentUi: EventDeviceUi? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (contentUi == null) {
            contentUi = EventDeviceUi(inflater.context)
            contentUi?.rv?.adapter = eventAdapter
            contentUi?.refresh?.setEnableLoadMore(false)
            contentUi?.refresh?.setOnRefreshListener {
                eventDeviceVm.queryEndTime = System.currentTimeMillis()
                eventDeviceVm.getEvents()
            }
            contentUi?.tab?.setOnCheckedChangeListener {
                show(eventDeviceVm.devices.value ?: emptyList())
            }
        }
        return contentUi?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        eventDeviceVm.devices.observe(viewLifecycleOwner) {
            if (contentUi?.refresh?.isRefreshing == true) contentUi?.refresh?.finishRefresh()
            show(it)
        }
        eventDeviceVm.getEvents()
    }

    /** Shows the devices the selected tab keeps: 1 the unread, 2 the read, else all. */
    private fun show(devices: List<Event2.EventItem>) {
        val shown = when (contentUi?.tab?.currentTab) {
            1 -> devices.filter { !it.isRead }
            2 -> devices.filter { it.isRead }
            else -> devices
        }
        eventAdapter.add(shown, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The detail screen reads the clicked row from the shared list by its position.
        eventAdapter.setOnItemClickListener { _, position, _ ->
            setEventDeviceList(eventAdapter.sortedList)
            startActivity(
                Intent(context, EventDescActivity::class.java)
                    .putExtra("argument1", EventDescVm.fromState)
                    .putExtra("argument2", position)
            )
        }
    }

    companion object {
        fun newInstance(): EventDeviceFragment {
            return EventDeviceFragment()
        }
    }
}

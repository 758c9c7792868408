/*
 * EventDescVm drives the screen: on the first creation parseIntent reads the arguments, and each
 * item put into eventItem1 passes through show, which fills the text, picks the picture's source,
 * enables the buttons and marks the event read. Rows arriving on eventItem2 are turned into
 * eventItem1 items, and pushes are matched to a device in loadNotice. A delete is confirmed
 * through MsgTipDialog, and its result arrives on deleteResult. contentUi exists only between
 * onCreateView and onDestroyView, so callbacks that come later change no views.
 */
package com.minelia.vss.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.minelia.vss.bean.Event
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.ext.loadImage
import com.minelia.vss.main.BaseActivity.Companion.tipping
import com.minelia.vss.ui.EventDescUi
import com.minelia.vss.vm.EventDescVm
import com.minelia.vss.vm.EventTypeTitleSetter
import com.galnenex.vestaadvanced.R
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import splitties.views.onClick

/**
 * One alarm event: its picture, device, type and time; steps to the previous and next event of
 * the list it was opened from, opens the device's live view and its playback at the event's
 * time, and deletes it.
 */
@AndroidEntryPoint(Fragment::class)
class EventDescFragment : Hilt_EventDescFragment() {

    private val vm: EventDescVm by viewModels()
    private var contentUi: EventDescUi? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val ui = EventDescUi(inflater.context)
        contentUi = ui
        ui.toolbar.setNavigationIcon(R.drawable.ic_back) { activity?.finish() }
        // scrollTo moves one step back (-1) or one step forward (1) in the list the event came
        // from.
        ui.bnPrevious.onClick { vm.scrollTo(-1) }
        ui.bnNext.onClick { vm.scrollTo(1) }
        ui.bnPreview.onClick { preview() }
        ui.bnPlayback.onClick { playback() }
        ui.bnDelete.onClick { confirmDelete() }
        return ui.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // show runs again for every new item, including those reached by stepping.
        vm.eventItem1.observe(viewLifecycleOwner) { show(it) }
        // A row of the events-by-device tab (fromState): its device's newest alarm, shown as one.
        vm.eventItem2.observe(viewLifecycleOwner) { row ->
            vm._eventItem1.value = Event.EventItem(null, "", row.getTimeFormat(), row.eventType?.toIntOrNull(), null, null, null, null).apply {
                nickname = row.nickname
                type = row.type
                // The row's own PLG device is used first, otherwise the data center's device with
                // the row's deviceId; when neither exists the device is null, and show then
                // disables preview, playback and delete.
                device = row.plgDevice ?: vm.dataCenter.devices.value?.find { it.equipmentId == row.deviceId }
            }
        }
        vm.loadResult.observe(viewLifecycleOwner) {
            // A failed load only sets the error text; the rest of the view is left as it is.
            if (!it) contentUi?.tvErrorInfo?.setText(R.string.request_failure)
        }
        // Collected before any delete can run: the flow keeps no result for a late collector.
        viewLifecycleOwner.lifecycleScope.launch {
            vm.deleteResult.collect { deleted ->
                if (deleted) {
                    // The deleted item is also taken out of events1.
                    vm.eventItem1.value?.let { vm.events1?.remove(it) }
                    tipping(getString(R.string.event_delete_success))
                    activity?.finish()
                } else {
                    tipping(getString(R.string.event_delete_failure))
                }
            }
        }
        // A recreated fragment keeps its view model, so the arguments are parsed and a push is
        // looked up only on the first creation.
        if (savedInstanceState == null) {
            vm.parseIntent(requireArguments())
            if (vm.from == EventDescVm.fromNotice) loadNotice()
        }
    }

    /** A pushed alarm is shown once its device is found among the user's devices. */
    private fun loadNotice() {
        // A LAN alarm is matched to a device by its IP address.
        vm.localMessageData?.let { alarm ->
            vm.dataCenter.netDevices.value?.find { it.ip == alarm.ip }?.let { vm.getEventByNetDev(it) }
        }
        // A Feiyan alarm is matched to a device by its iotId.
        vm.messageData?.iotId?.let { iotId ->
            vm.dataCenter.feiyanDevices.value?.find { it.iotId == iotId }?.let { vm.getEventByFeiyanDev(it) }
        }
        // A cloud (PLG) alarm's push names only the alarm: its details name the device.
        vm.localMessageData1?.eventId?.let { eventId ->
            viewLifecycleOwner.lifecycleScope.launch {
                // getEventDetails suspends, hence the launch; a missing detail makes the name
                // null.
                val name = vm.getEventDetails(eventId)?.deviceName
                vm.dataCenter.plgDevices.value?.find { it.deviceName == name }?.let { vm.getEventByNetDev(it) }
            }
        }
    }

    private fun show(item: Event.EventItem) {
        val ui = contentUi ?: return
        // An item without a type gets its title set from the view model before it is shown.
        if (item.type.isNullOrEmpty()) EventTypeTitleSetter(vm).setTitle(item)
        // Name order: a non-empty nickname, then productName, then the device's name; for example,
        // an empty nickname with a null productName gives the device's name, and "" when no device
        // is set.
        val name = item.nickname?.takeIf { it.isNotEmpty() } ?: item.productName ?: item.device?.getName1() ?: ""
        ui.tvDesc.text = listOf(
            getString(R.string.event_desc_device, name),
            getString(R.string.event_desc_type, item.type ?: ""),
            getString(R.string.event_desc_time, item.eventTime)
        ).joinToString("\n")
        ui.tvErrorInfo.text = ""
        val device = item.device
        val path = item.storagepicPath
        // Pictures kept on a cloud device are downloaded from it over its login.
        val loginHandle = (device as? PlgDevice)?.loginHandle ?: 0L
        // A picture path is downloaded only for a PLG device with a non-zero login handle; any
        // other device or a zero handle falls through to the picture URL.
        if (!path.isNullOrEmpty() && loginHandle != 0L) {
            vm.DownloadRemoteFile(loginHandle, path, ui.ivCover) { ok ->
                if (!ok) contentUi?.tvErrorInfo?.setText(R.string.event_no_picture)
            }
        } else if (!item.eventPicUrl.isNullOrEmpty()) {
            ui.ivCover.loadImage(item.eventPicUrl, R.drawable.no_data)
        } else {
            ui.ivCover.setImageResource(R.drawable.no_data)
            ui.tvErrorInfo.setText(R.string.event_no_picture)
        }
        // Stepping is offered only for events opened from the alarm list; events from a device row
        // or from a push get both step buttons disabled.
        val listed = vm.from == EventDescVm.fromAlert
        ui.bnPrevious.isEnabled = listed && vm.getScrollToPreviousEnable()
        ui.bnNext.isEnabled = listed && vm.getScrollToNextEnableForEvent1()
        // Delete needs both a device and an iotId; preview and playback need only the device.
        ui.bnDelete.isEnabled = device != null && item.iotId != null
        ui.bnPreview.isEnabled = device != null
        ui.bnPlayback.isEnabled = device != null
        // readEvent runs for each shown item, whatever the device type.
        vm.readEvent(item.eventId)
        // The backend keeps the read state of its own (cloud PLG) alarms.
        if (device is PlgDevice) vm.read(arrayListOf(item.eventId))
    }

    private fun preview() {
        // Without a device on the current item nothing opens.
        val device = vm.eventItem1.value?.device ?: return
        NavHostActivity.start(context, LiveFragment::class.java) { intent ->
            intent.putStringArrayListExtra("argument1", arrayListOf(device.equipmentId))
        }
    }

    private fun playback() {
        val item = vm.eventItem1.value ?: return
        val device = item.device ?: return
        NavHostActivity.start(context, RecordFragment::class.java) { intent ->
            intent.putExtra("argument1", device.equipmentId)
            // Playback starts at the item's eventTime string as it is.
            intent.putExtra("argument2", item.eventTime)
        }
    }

    private fun confirmDelete() {
        // A dialog already under this tag is reused and given the confirm callback again instead
        // of a second one being added.
        val dialog = childFragmentManager.findFragmentByTag(MsgTipDialog::class.java.simpleName)
            ?: MsgTipDialog.newInstance(getString(R.string.event_delete_confirm))
        if (dialog is MsgTipDialog) {
            dialog.onConfirmed { vm.delete() }
            dialog.show(childFragmentManager)
        }
    }

    override fun onDestroyView() {
        contentUi = null
        super.onDestroyView()
    }

    companion object {
        fun newInstance(args: Bundle): EventDescFragment = EventDescFragment().apply { arguments = args }
    }
}

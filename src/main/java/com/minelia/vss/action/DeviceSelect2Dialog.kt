/*
 * Shows a right-aligned device picker dialog that shares its view model with the parent fragment.
 * It builds its UI once and highlights the device whose equipmentId matches the passed argument.
 * It fills the list from the view model's preloaded originDevices, or else from its devices
 * LiveData. Choosing a single item asks the view model to play the list and then closes the
 * dialog.
 */
package com.minelia.vss.action

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.quameria.lib.utils.DisplayHelper
import com.minelia.vss.adapter.OnSelectListener
import com.minelia.vss.adapter.TotalAdapter2
import com.minelia.vss.bean.DeviceSection
import com.minelia.vss.ui.DeviceSelect2Ui
import com.minelia.vss.vm.SelectVm
import com.galnenex.vestaadvanced.R
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(DialogFragment::class)
class DeviceSelect2Dialog : Hilt_DeviceSelect2Dialog() {

    companion object {
        fun newInstance(): DeviceSelect2Dialog {
            return DeviceSelect2Dialog()
        }
    }

    /**
     * The view model is scoped to the parent fragment, so requireParentFragment throws unless the
     * dialog is hosted by a fragment.
     */
    private val vm by viewModels<SelectVm>(ownerProducer = { requireParentFragment() })
    private var contentUi: DeviceSelect2Ui? = null
    private var currentId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.popupDialog2)
        currentId = arguments?.getString("argument1")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The UI object outlives view recreation, so the empty-originDevices flag is captured only
        // at first creation.
        if (null == contentUi) {
            contentUi = DeviceSelect2Ui(
                inflater.context,
                vm.originDevices.isNullOrEmpty()
            )
        }
        return contentUi?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dialog?.window?.attributes?.apply {
            width = DisplayHelper.dp2px(view.context, 400)
            height = WindowManager.LayoutParams.MATCH_PARENT
            gravity = Gravity.END
        }
        val list = vm.currentFeiyanDevices
        // Stays -1 when no entry matches currentId; a match at index 2 passes 2 to the adapter.
        var position = -1
        for ((i, it) in list.withIndex()) {
            if (it.equipmentId == currentId) {
                position = i
                break
            }
        }
        val adapter = TotalAdapter2(position, list, vm.currentType)
        adapter.onSelectListener = object : OnSelectListener {
            override fun onSingleSelect() {
                vm.play(list)
                dismiss()
            }

            override fun onSelectCount(count: Int) {
            }
        }
        contentUi?.rv?.adapter = adapter
        contentUi?.tvSearch?.addTextChangedListener(DeviceSelect2SearchWatcher(adapter))
        // Preloaded entries map to Item or Head rows and are shown at once; otherwise rows arrive
        // through the devices LiveData while the view lives.
        if (!vm.originDevices.isNullOrEmpty()) {
            vm.originDevices!!.map {
                if (it.isSubItem) {
                    DeviceSection.Data.Item(it)
                } else {
                    DeviceSection.Data.Head(it)
                }
            }.let { adapter.submitList(it) }
        } else {
            vm.devices.observe(
                viewLifecycleOwner,
                DeviceSelect2Observer(DeviceSelect2DevicesHandler(adapter))
            )
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // After state is saved, a show would commit a transaction that throws, so the call is
        // dropped; the isAdded check keeps one instance from being added twice.
        if (manager.isStateSaved) {
            return
        }
        if (!isAdded) {
            super.show(manager, tag)
        }
    }
}

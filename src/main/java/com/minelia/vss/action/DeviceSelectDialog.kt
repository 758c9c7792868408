/*
 * Builds the picker's views in code: a search field that filters a TotalAdapter, the list of
 * devices and an OK button. The checks are kept in selectList, a copy of the shared SelectVm's
 * currentFeiyanDevices, so checking rows leaves the view model alone until a pick in single mode
 * or the OK button copies selectList back and calls play. The rows come from vm.originDevices when
 * that is non-empty, otherwise from the content of vm.devices' current event.
 */
package com.minelia.vss.action

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.adapter.OnSelectListener
import com.minelia.vss.adapter.TotalAdapter
import com.minelia.vss.bean.Equipment
import com.minelia.vss.vm.SelectVm
import com.galnenex.vestaadvanced.R
import dagger.hilt.android.AndroidEntryPoint
import splitties.dimensions.dip
import splitties.views.dsl.core.editText
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout

/**
 * The live view's device picker: the devices in play are checked; picking changes them. With
 * "argument1" true (a window's add button) the first pick plays at once; otherwise the OK button
 * plays what is checked.
 */
@AndroidEntryPoint(AppCompatDialogFragment::class)
class DeviceSelectDialog : Hilt_DeviceSelectDialog() {

    companion object {
        fun newInstance(): DeviceSelectDialog {
            // No arguments are set here, so a dialog made only by newInstance runs in the
            // multi-pick mode with the OK button.
            return DeviceSelectDialog()
        }
    }

    /** Shared with the live view; requireParentFragment throws unless shown as its child. */
    private val vm by viewModels<SelectVm>(ownerProducer = { requireParentFragment() })

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val ctx = inflater.context
        // A missing bundle and a missing key both give false.
        val single = arguments?.getBoolean("argument1", false) ?: false
        // The adapter gets this copy; the two confirm paths below replace the view model's list
        // from it, so closing the dialog any other way leaves that list as it was.
        val selectList: MutableList<Equipment> = ArrayList(vm.currentFeiyanDevices)
        val adapter = TotalAdapter(selectList, vm.currentType, single) { true }
        adapter.onSelectListener = object : OnSelectListener {
            override fun onSingleSelect() {
                // clear and addAll change the view model's list in place, so holders of that same
                // list object see the new picks too.
                vm.currentFeiyanDevices.clear()
                vm.currentFeiyanDevices.addAll(selectList)
                vm.play(vm.currentFeiyanDevices)
                dismiss()
            }

            override fun onSelectCount(count: Int) {
            }
        }
        val search = ctx.editText {
            textSize = 14f
            setHint(R.string.search_hint)
            isSingleLine = true
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // Android's Filter runs the filtering off the main thread and publishes its
                    // result to the adapter afterwards.
                    adapter.filter.filter(s)
                }
            })
        }
        val rv = RecyclerView(ctx).apply {
            layoutManager = LinearLayoutManager(ctx, RecyclerView.VERTICAL, false)
            this.adapter = adapter
        }
        val ok = ctx.textView {
            textSize = 16f
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundResource(R.drawable.bg_button)
            setText(R.string.sure)
            // In single mode the pick itself confirms, so the button is hidden.
            visibility = if (single) View.GONE else View.VISIBLE
            setOnClickListener {
                vm.currentFeiyanDevices.clear()
                vm.currentFeiyanDevices.addAll(selectList)
                vm.play(vm.currentFeiyanDevices)
                dismiss()
            }
        }
        val origin = vm.originDevices
        // A null or empty originDevices falls back to the device store; peekContent reads the
        // event's content without marking it handled, so other observers still get it.
        if (!origin.isNullOrEmpty()) {
            adapter.submitData(origin)
        } else {
            adapter.submitData(vm.devices.value?.peekContent())
        }
        return ctx.verticalLayout {
            setBackgroundColor(Color.WHITE)
            setPadding(dip(12), dip(12), dip(12), dip(12))
            addView(search, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            // Height 0 with weight 1 gives the list the height left after the search field and the
            // 44 dp button.
            addView(rv, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(ok, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip(44)).also { it.topMargin = dip(8) })
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs after super.onStart has shown the dialog, to stretch its window to the full screen
        // in both directions.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }
}

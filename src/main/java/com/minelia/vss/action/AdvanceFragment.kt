/*
 * Shows a bottom-sheet dialog for picking an alarm type and a date range, then reports the chosen
 * filter through a callback. The dialog reads its starting values from the view model it shares
 * with its parent fragment. It keeps its own begin, end and earliest-allowed times. The date
 * fields open a child date picker that updates those times, and the confirm button checks them,
 * works out a one-day range and invokes the callback only if the type or begin day changed.
 */
package com.minelia.vss.action

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.quameria.lib.utils.DisplayHelper
import com.minelia.vss.adapter.AlarmTypeAdapter
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.main.BaseActivity.Companion.tipping
import com.minelia.vss.ui.AdvanceUi
import com.minelia.vss.utils.TimeUtil
import com.minelia.vss.vm.EventAlarmVm
import com.galnenex.vestaadvanced.R
import dagger.hilt.android.AndroidEntryPoint
import java.text.ParseException
import java.util.Calendar

@AndroidEntryPoint(DialogFragment::class)
class AdvanceFragment : Hilt_AdvanceFragment() {

    companion object {
        fun newInstance() = AdvanceFragment()
    }

    /**
     * Scoped to the parent fragment, so this dialog must be shown from a fragment's child manager
     * or requireParentFragment throws.
     */
    private val vm: EventAlarmVm by viewModels(ownerProducer = { requireParentFragment() })

    private var ui: AdvanceUi? = null
    private val typeAdapter = AlarmTypeAdapter()

    /**
     * Set through onConfirm before showing; if it is never set, confirming changes nothing outside
     * this dialog.
     */
    private var itemClickEvent: ((startTime: Long,endTime: Long,type:Int) -> Unit)? = null
    fun onConfirm(block: (startTime: Long,endTime: Long,type:Int) -> Unit) { itemClickEvent = block }

    // query data
    private var endTime: Long = 0
    /**
     * Both beginTime and endTime start from the same day, vm.queryEndTime, so the dialog opens
     * with a one-day range.
     */
    private var beginTime: Long = 0
    /**
     * Midnight starting the day 30 days before now; begin dates earlier than this are refused in
     * the picker.
     */
    private var earlyTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.popupDialog)
        endTime = TimeUtil.parse(TimeUtil.format(vm.queryEndTime) + " 23:59:59")
        beginTime = TimeUtil.getTimesDayFirst(vm.queryEndTime)
        typeAdapter.submit(ZnAppConstants.alarmTypeList, vm.queryType)
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_MONTH, -30)
        earlyTime = TimeUtil.getTimesDayFirst(calendar.timeInMillis)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is built only once and reused if the fragment's view is created again.
        if (ui == null) {
            ui = AdvanceUi(inflater.context)
            val zhCN = DisplayHelper.isZhCN(ui!!.ctx)
            // Chinese labels fit three per row, others two.
            val spanCount = if (zhCN) 3 else 2
            ui?.rvType?.layoutManager = GridLayoutManager(inflater.context, spanCount)
            ui?.rvType?.adapter = typeAdapter
            typeAdapter.isChina = zhCN
            ui?.tvBegin?.text = TimeUtil.format(beginTime)
            ui?.tvBegin?.setOnClickListener { showDatePickerDialog(true) }
            ui?.tvEnd?.text = TimeUtil.format(endTime)
            ui?.tvEnd?.setOnClickListener { showDatePickerDialog(false) }
            ui?.bnSure?.setOnClickListener {
                // Compares whole day counts since the epoch in UTC (millis / 86,400,000), so a
                // later time on the same day is accepted.
                if (beginTime / 24 / 3600 / 1000 > endTime / 24 / 3600 / 1000) {
                    tipping(getString(R.string.time_error))
                    return@setOnClickListener
                }
                try {
                    // The locals are swapped against their names: start holds the query end and
                    // end holds the query begin.
                    var start = vm.queryEndTime
                    var end = vm.queryBeginTime
                    var type = vm.queryType
                    var changed = false
                    typeAdapter.getSelectedItem()?.let {
                        if (it != type) {
                            changed = true
                            type = it
                        }
                    }
                    // When begin moves, the new range is beginTime's day from 00:00:00 to
                    // 23:59:59, so the picked end date is only used for the check above.
                    if (end != beginTime) {
                        changed = true
                        end = TimeUtil.parse(TimeUtil.format(beginTime) + " 00:00:00")
                        start = TimeUtil.parse(TimeUtil.format(end) + " 23:59:59")
                    }
                    if (changed) {
                        // Passes end as startTime and start as endTime.
                        itemClickEvent?.invoke(end, start, type)
                    }
                } catch (e: ParseException) {
                    tipping("Time format error")
                } finally {
                    // Runs after a parse error too, but not after the day-order error, which
                    // returns before the try.
                    dismiss()
                }
            }
        }
        return ui?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dialog?.window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            gravity = Gravity.BOTTOM
        }.also { dialog?.window?.attributes = it }
    }

    private fun showDatePickerDialog(isBegin: Boolean) {
        // Reuses a picker already registered under the tag, and the isAdded check stops it being
        // shown twice.
        val dialog = childFragmentManager.findFragmentByTag(DateSelectDialog::class.java.simpleName) ?: DateSelectDialog.newInstance()
        if (dialog is DateSelectDialog && !dialog.isAdded) {
            // The picker opens on the current value of the field that was tapped.
            dialog.arguments = bundleOf("argument1" to if (isBegin) beginTime else endTime)
            dialog.onConfirm { time ->
                if (isBegin) {
                    if (time < earlyTime) {
                        tipping(getString(R.string.select_time_tip))
                        return@onConfirm
                    }
                    beginTime = time
                    ui?.tvBegin?.text = TimeUtil.format(beginTime)
                } else {
                    // End dates have no lower bound here; order is only checked on confirm.
                    endTime = time
                    ui?.tvEnd?.text = TimeUtil.format(endTime)
                }
            }
            dialog.show(childFragmentManager, DateSelectDialog::class.java.simpleName)
        }
    }

}

/*
 * Builds the day and type picker that both record-list dialogs use. The fragment calls
 * createSelectDialog with the view model it shares with its parent. The full-screen variant passes
 * its parent dialog's view model instead. Inside the dialog, the Calendar instance chosen is the
 * state shared by the calendar listener and the OK handler. Nothing is written to the view model
 * until OK is pressed.
 */
package com.minelia.vss.action

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.CalendarView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.RecordType
import com.minelia.vss.vm.RecordListVm
import com.galnenex.vestaadvanced.R
import dagger.hilt.android.AndroidEntryPoint
import java.util.Calendar

/**
 * Picks the day and the record type of the record list. Shown from the list's parent manager, it
 * shares the parent's RecordListVm and sets its timeInDay ("yyyy-MM-dd") and recordType on confirm.
 */
@AndroidEntryPoint(DialogFragment::class)
class RecordFileSelectDialog : Hilt_RecordFileSelectDialog() {

    /**
     * Scoped to the parent fragment, so this is the parent's instance. The dialog must be shown
     * from a child fragment manager, or requireParentFragment throws.
     */
    private val recordVm: RecordListVm by viewModels({ requireParentFragment() })

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        createSelectDialog(requireContext(), recordVm)

    fun show(manager: FragmentManager) {
        show(manager, RecordFileSelectDialog::class.java.simpleName)
    }

    companion object {
        fun newInstance(): RecordFileSelectDialog = RecordFileSelectDialog()

        /** A calendar up to today and the record types of the list's device, set into vm on OK. */
        internal fun createSelectDialog(context: Context, vm: RecordListVm): Dialog {
            val chosen = Calendar.getInstance()
            // The stored "yyyy-MM-dd" splits into three numbers, and the month is reduced by one
            // because Calendar months start at 0, so "03" becomes 2. Anything that is not three
            // numbers leaves the picker on today.
            vm.timeInDay.value.split("-").mapNotNull { it.toIntOrNull() }.takeIf { it.size == 3 }?.let {
                chosen.set(it[0], it[1] - 1, it[2])
            }
            val calendar = CalendarView(context).apply {
                // Days after today cannot be picked.
                maxDate = System.currentTimeMillis()
                date = chosen.timeInMillis
                // The listener's month is already 0-based, so it is stored unchanged.
                setOnDateChangeListener { _, year, month, day -> chosen.set(year, month, day) }
            }
            // Feiyan devices, matched by exact class, get the Feiyan type set and the Feiyan
            // labels.
            val feiyan = vm.currentData?.clazz == FeiyanDevice::class.java
            val types = if (feiyan) RecordType.feiyanValues else RecordType.values
            val group = RadioGroup(context).apply {
                orientation = RadioGroup.HORIZONTAL
                types.forEach { type ->
                    addView(RadioButton(context).apply {
                        // Each id is the type plus one, so ids stay positive; a checked id minus
                        // one gives the type back, for example type 2 becomes id 3.
                        id = type + 1
                        setText(if (feiyan) RecordType.getFeiYanTypeDesc(type) else RecordType.getTypeDesc(type))
                        isChecked = type == vm.recordType.value
                    })
                }
            }
            val content = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                addView(calendar)
                addView(group)
            }
            return AlertDialog.Builder(context)
                .setView(content)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.record_select_confirm) { _, _ ->
                    vm.timeInDay.value = String.format(
                        "%d-%02d-%02d",
                        chosen.get(Calendar.YEAR), chosen.get(Calendar.MONTH) + 1, chosen.get(Calendar.DAY_OF_MONTH)
                    )
                    // With nothing checked the id is -1, and recordType keeps its current value.
                    // The day is always written, padded and with its month turned back to 1-based.
                    if (group.checkedRadioButtonId > 0) {
                        vm.recordType.value = group.checkedRadioButtonId - 1
                    }
                }
                .create()
        }
    }
}

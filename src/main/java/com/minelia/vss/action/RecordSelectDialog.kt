/*
 * Builds the playback's day and type picker on the RecordVm it shares with its parent
 * RecordFragment. The stored day is parsed into the Calendar instance chosen, which the calendar's
 * listener then updates. The positive button writes the day and, if one is checked, the type back
 * to the view model. Cancel changes nothing.
 */
package com.minelia.vss.action

import android.app.Dialog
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
import com.minelia.vss.vm.RecordVm
import com.galnenex.vestaadvanced.R
import dagger.hilt.android.AndroidEntryPoint
import java.util.Calendar

/**
 * Picks the day and the record type of the playback. Shown from RecordFragment's child manager,
 * it shares the parent's RecordVm and sets its timeInDay ("yyyy-MM-dd") and recordType on confirm.
 */
@AndroidEntryPoint(DialogFragment::class)
class RecordSelectDialog : Hilt_RecordSelectDialog() {

    /**
     * Owned by the parent fragment, so this must be shown from a child manager or
     * requireParentFragment throws.
     */
    private val recordVm: RecordVm by viewModels({ requireParentFragment() })

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val chosen = Calendar.getInstance()
        // "yyyy-MM-dd" gives three numbers, and the month is lowered by one for Calendar's 0-based
        // months, so "12" becomes 11. Any other shape leaves the picker on today.
        recordVm.timeInDay.value.split("-").mapNotNull { it.toIntOrNull() }.takeIf { it.size == 3 }?.let {
            chosen.set(it[0], it[1] - 1, it[2])
        }
        val calendar = CalendarView(context).apply {
            // Future days cannot be chosen.
            maxDate = System.currentTimeMillis()
            date = chosen.timeInMillis
            setOnDateChangeListener { _, year, month, day -> chosen.set(year, month, day) }
        }
        // A Feiyan device, tested with an instance check on the current item's device, gets the
        // Feiyan type set. Both sets are labelled with getTypeDesc.
        val types = if (recordVm.currentData.value?.device is FeiyanDevice) RecordType.feiyanValues else RecordType.values
        val group = RadioGroup(context).apply {
            orientation = RadioGroup.HORIZONTAL
            types.forEach { type ->
                addView(RadioButton(context).apply {
                    // Ids are the type plus one, so they stay positive; for example type 0 becomes
                    // id 1 and maps back to 0 on OK.
                    id = type + 1
                    setText(RecordType.getTypeDesc(type))
                    isChecked = type == recordVm.recordType.value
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
                recordVm.timeInDay.value = String.format(
                    "%d-%02d-%02d",
                    chosen.get(Calendar.YEAR), chosen.get(Calendar.MONTH) + 1, chosen.get(Calendar.DAY_OF_MONTH)
                )
                // No button checked gives -1, so recordType is left alone. The day is always
                // written, with the month back to 1-based and both fields padded to two digits.
                if (group.checkedRadioButtonId > 0) {
                    recordVm.recordType.value = group.checkedRadioButtonId - 1
                }
            }
            .create()
    }

    fun show(manager: FragmentManager) {
        show(manager, RecordSelectDialog::class.java.simpleName)
    }

    companion object {
        fun newInstance(): RecordSelectDialog = RecordSelectDialog()
    }
}

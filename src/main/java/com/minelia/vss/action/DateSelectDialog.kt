/*
 * The shared private builder dayDialog wraps a CalendarView capped at now in an AlertDialog and
 * tracks the tapped day in a Calendar. On OK it hands out TimeUtil.getTimesDayFirst of that day.
 * DateSelectDialog passes this value on unchanged, starting from argument1. DateSelectDialog2
 * starts from now and adds the day's last millisecond. Both listeners are plain fields set before
 * showing, so a dialog recreated by the system calls nothing.
 */
package com.minelia.vss.action

import android.app.Dialog
import android.os.Bundle
import android.widget.CalendarView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.minelia.vss.utils.TimeUtil
import com.galnenex.vestaadvanced.R
import java.util.Calendar

/** A calendar up to today; its day goes out as [onDay] the chosen day's start. */
private fun DialogFragment.dayDialog(preset: Long, onDay: (Long) -> Unit): Dialog {
    // Starts at the preset, so OK without tapping a day uses the preset's day.
    val chosen = Calendar.getInstance().apply { timeInMillis = preset }
    val calendar = CalendarView(requireContext()).apply {
        maxDate = System.currentTimeMillis()
        date = preset
        // The listener's month is zero-based like Calendar's, so it passes straight into set; set
        // changes only the date and keeps the preset's time of day.
        setOnDateChangeListener { _, year, month, day -> chosen.set(year, month, day) }
    }
    return AlertDialog.Builder(requireContext())
        .setView(calendar)
        .setNegativeButton(R.string.cancel, null)
        .setPositiveButton(R.string.events1_sure) { _, _ -> onDay(TimeUtil.getTimesDayFirst(chosen.timeInMillis)) }
        .create()
}

/** Picks a day ("argument1" the time shown first); onConfirm gets the day's start. */
class DateSelectDialog : DialogFragment() {

    private var confirm: ((Long) -> Unit)? = null

    fun onConfirm(block: (Long) -> Unit) {
        confirm = block
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        dayDialog(arguments?.getLong("argument1") ?: System.currentTimeMillis()) { confirm?.invoke(it) }

    companion object {
        fun newInstance() = DateSelectDialog()
    }
}

/** Picks a day to search; onConfirm gets its start and its last millisecond. */
class DateSelectDialog2 : DialogFragment() {

    private var confirm: ((Long, Long) -> Unit)? = null

    fun onConfirm(block: (begin: Long, end: Long) -> Unit) {
        confirm = block
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        dayDialog(System.currentTimeMillis()) { begin ->
            val end = Calendar.getInstance().apply {
                timeInMillis = begin
                add(Calendar.DAY_OF_MONTH, 1)
            }.timeInMillis - 1
            confirm?.invoke(begin, end)
        }

    fun show(manager: FragmentManager) {
        // Does nothing when the manager's state is saved, since show commits a transaction, or
        // when this instance is already added, so a second call cannot show it twice.
        if (manager.isStateSaved || isAdded) return
        show(manager, DateSelectDialog2::class.java.simpleName)
    }

    companion object {
        fun newInstance() = DateSelectDialog2()
    }
}

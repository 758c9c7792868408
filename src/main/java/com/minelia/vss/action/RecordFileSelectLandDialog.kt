package com.minelia.vss.action

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * The day and record type picker of the full-screen record list. Shown from RecordListDialog's
 * child manager, it sets that dialog's RecordListVm.
 */
class RecordFileSelectLandDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val listDialog = requireParentFragment() as RecordListDialog
        return RecordFileSelectDialog.createSelectDialog(requireContext(), listDialog.recordVm)
    }

    fun show(manager: FragmentManager) {
        show(manager, RecordFileSelectLandDialog::class.java.simpleName)
    }

    companion object {
        fun newInstance(): RecordFileSelectLandDialog = RecordFileSelectLandDialog()
    }
}

/*
 * Asks whether an export gets a password, in the same MsgTipUi layout and window setup as
 * ConfirmDialog. Here both buttons report a choice through choose, which passes 1 or 2 to the
 * listener and then dismisses. The listener is held only in a field, so a dialog recreated by the
 * system reports to no one.
 */
package com.minelia.vss.action

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.quameria.lib.R
import com.minelia.vss.ui.MsgTipUi

/**
 * Asks whether an export gets a password. The listener gets 1 for an export without password
 * (cancel) and 2 for one with a password (confirm).
 */
class ConfirmToSetExportPwdDialog : DialogFragment() {

    companion object {
        fun newInstance(): ConfirmToSetExportPwdDialog = ConfirmToSetExportPwdDialog()
    }

    private var contentUi: MsgTipUi? = null
    /**
     * Receives only 1 (cancel, no password) or 2 (confirm, with a password).
     */
    private var confirmListener: ((Int) -> Unit)? = null

    fun setOnConfirmListener(listener: (Int) -> Unit) {
        confirmListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.TipDialog2)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The content UI is built once per dialog instance and returned again on later calls.
        if (contentUi == null) {
            contentUi = MsgTipUi(inflater.context)
        }
        return contentUi?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val params = dialog?.window?.attributes
        if (params != null) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.CENTER
            dialog?.window?.attributes = params
        }
        contentUi?.apply {
            setContent(getString(com.galnenex.vestaadvanced.R.string.export_ask_pwd))
            // Unlike ConfirmDialog, cancel is a choice here too and reaches the listener before
            // the dialog closes.
            callCancel { choose(1) }
            callConfirm { choose(2) }
        }
    }

    /**
     * The listener runs first; dismiss is skipped once state is saved, because dismiss commits a
     * transaction.
     */
    private fun choose(choice: Int) {
        confirmListener?.invoke(choice)
        if (!parentFragmentManager.isStateSaved) dismiss()
    }
}

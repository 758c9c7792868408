/*
 * Shows a full-width, vertically centred tip dialog whose text comes from the "content" argument.
 * The text is put in the arguments by newInstance and read back in onCreate. onCreateView builds
 * the MsgTipUi once and onViewCreated wires its buttons: cancel dismisses, and confirm runs the
 * callback from onConfirmed and then dismisses if the parent manager has not saved state. Callers
 * chain newInstance, onConfirmed and show(fm).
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
import com.quameria.lib.R
import com.minelia.vss.ui.MsgTipUi

class MsgTipDialog : DialogFragment() {

    companion object {

        /**
         * The text goes into the arguments bundle, so it is read again in onCreate when the
         * fragment manager re-creates the dialog.
         */
        fun newInstance(content: String) : MsgTipDialog {
            val args = Bundle().apply {
                putString("content", content)
            }
            return MsgTipDialog().apply {
                arguments = args
            }
        }
    }
    
    private var content: String? = null
    private var contentUi: MsgTipUi? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.TipDialog2)
        content = arguments?.getString("content")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The UI is built only once per instance, so a second onCreateView call reuses the same
        // root view.
        if (contentUi == null) {
            contentUi = MsgTipUi(inflater.context)
        }
        return contentUi?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Window attributes exist only once the dialog is created, which is why the sizing happens
        // here and not in onCreate.
        val params = dialog?.window?.attributes
        if (params != null) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.CENTER
            dialog?.window?.attributes = params
        }

        contentUi?.apply {
            if (this@MsgTipDialog.content != null) {
                setContent(this@MsgTipDialog.content ?: "")
            }
            callCancel {
                dismiss()
            }
            callConfirm {
                confirmedEvent?.invoke()
                // The callback runs before the state check, so it fires even when the dismissal is
                // skipped; dismiss errors are swallowed.
                try {
                    if (!parentFragmentManager.isStateSaved) {
                        dismiss()
                    }
                } catch (_: Exception) {}
            }
        }
    }

    fun show(fm: FragmentManager) {
        // Showing after state is saved would throw, and an added dialog would otherwise be shown
        // twice.
        if (fm.isStateSaved || isAdded) return
        show(fm, this::class.java.simpleName)
    }

    private var confirmedEvent: (() -> Unit)? = null

    /**
     * The callback is kept in a field, not in arguments, and returning this allows chaining after
     * newInstance.
     */
    fun onConfirmed(block: () -> Unit) : MsgTipDialog {
        this.confirmedEvent = block
        return this
    }
}

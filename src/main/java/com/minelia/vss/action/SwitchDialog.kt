/*
 * Shows the port legend layout in the TipDialog2 style. Its confirm button dismisses the dialog,
 * and the window is sized once the dialog starts.
 */
package com.minelia.vss.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.galnenex.vestaadvanced.R

/** Tells what the port icons of a switch mean: connected, not connected, powered by PoE. */
class SwitchDialog : DialogFragment() {

    companion object {
        fun newInstance() = SwitchDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate because it must be in place before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.TipDialog2)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.dialog_switch_state, container, false)
        root.findViewById<View>(R.id.tv_confirm).setOnClickListener { dismiss() }
        return root
    }

    override fun onStart() {
        super.onStart()
        // 70% of the screen width, so 1080 px gives 756. The height of -2 is WRAP_CONTENT.
        dialog?.window?.setLayout((resources.displayMetrics.widthPixels * 0.7).toInt(), -2)
    }
}

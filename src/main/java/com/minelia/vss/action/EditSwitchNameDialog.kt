/*
 * Shows a modal dialog for entering a switch name, prefilled from setContent. Confirm trims the
 * text and, if it is not empty, hands it to the registered listener and dismisses. Otherwise
 * confirm shows a tip and keeps the dialog open, while cancel only dismisses. setContent must be
 * called before the view is created to take effect, and the custom show method either re-shows an
 * added instance or adds it under its class-name tag.
 */
package com.minelia.vss.action

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.minelia.vss.main.BaseActivity
import com.galnenex.vestaadvanced.R

class EditSwitchNameDialog : DialogFragment() {
    private lateinit var lr_confirm: LinearLayout
    private lateinit var lr_cancle: LinearLayout
    private var content: String? = null
    private lateinit var et_name: AppCompatEditText

    fun initView(view: View) {
        lr_confirm = view.findViewById(R.id.lr_confirm)
        lr_cancle = view.findViewById(R.id.lr_cancle)
        et_name = view.findViewById(R.id.et_name)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, com.quameria.lib.R.style.TipDialog2)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val inflate = inflater.inflate(R.layout.dialog_edit_switch_name, container, false)
        initView(inflate)
        return inflate
    }

    override fun onStart() {
        super.onStart()
        val metrics = resources.displayMetrics
        // The width is 70% of the screen, so a 1080px-wide display gives 756px, and -2 is
        // WRAP_CONTENT height. This is done in onStart because the dialog window exists by then.
        dialog?.window?.setLayout((metrics.widthPixels * 0.7).toInt(), -2)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dialog?.setCanceledOnTouchOutside(false)
        // content is read only here, so calling setContent after the view exists does not change
        // the field.
        content?.let { et_name.setText(it) }
        lr_cancle.setOnClickListener {
            dismiss()
        }
        lr_confirm.setOnClickListener {
            // For example, "  Lamp " becomes "Lamp", while whitespace-only input becomes empty and
            // leads to the tip.
            val trim = et_name.text.toString().trim()
            if (!TextUtils.isEmpty(trim)) {
                onConfim?.onConfirm(trim)
                dismiss()
            } else BaseActivity.tipping(this, getString(R.string.please_dev_name_input))
        }

    }

    fun show(manager: FragmentManager) {
        // Returns without showing once state is saved, because committing the show transaction
        // then would throw.
        if (manager.isStateSaved) {
            return
        }
        // An instance that is already added is shown again rather than added a second time under
        // the same tag.
        if (isAdded) {
            manager.beginTransaction().show(this).commitAllowingStateLoss()
        } else {
            super.show(manager, EditSwitchNameDialog::class.java.simpleName)
        }
    }


    fun setContent(string: String) {
        content = string
    }

    /**
     * With no listener set, confirm still dismisses but reports the name to no one.
     */
    private var onConfim: OnConfirmListener? = null
    fun setOnConfirmListener(onConfirmListener: OnConfirmListener) {
        onConfim = onConfirmListener
    }

    interface OnConfirmListener {
        fun onConfirm(name: String)
    }

    companion object {
        fun newInstance() = EditSwitchNameDialog()
    }
}

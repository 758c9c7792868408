package com.minelia.vss.utils

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Toast
import com.galnenex.vestaadvanced.databinding.ToastCenterBinding

object ToastUtils {

    /** A short toast in the middle of the screen with [msg]; empty text shows nothing. */
    @JvmStatic
    fun showCenterToast(context: Context, msg: String?) {
        if (msg.isNullOrEmpty()) return
        val binding = ToastCenterBinding.inflate(LayoutInflater.from(context))
        binding.tvToastContent.text = msg
        Toast(context.applicationContext).apply {
            duration = Toast.LENGTH_SHORT
            setGravity(Gravity.CENTER, 0, 0)
            @Suppress("DEPRECATION")
            view = binding.root
        }.show()
    }
}

package com.minelia.vss.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import com.galnenex.vestaadvanced.databinding.TopviewBinding

/**
 * The title bar of a screen: a navigation icon at the start (hidden until set), the title in the
 * middle and a row of icons at the end.
 */
class TopView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val binding = TopviewBinding.inflate(LayoutInflater.from(context), this, true)
    private val endIcons = LinearLayout(context)

    var title: CharSequence?
        get() = binding.tvTitle.text
        set(value) {
            binding.tvTitle.text = value
        }

    init {
        binding.ivClose.visibility = View.GONE
        binding.tvEnd.visibility = View.GONE
        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
        lp.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        binding.root.addView(endIcons, lp)
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    fun setTitle(@StringRes resId: Int) {
        binding.tvTitle.setText(resId)
    }

    /** Sets the title and its text size in sp. */
    fun setTitleWithSize(title: String?, size: Float) {
        binding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
        this.title = title
    }

    fun setNavigationIcon(@DrawableRes resId: Int, onClick: (View) -> Unit) {
        binding.ivClose.setImageResource(resId)
        binding.ivClose.setOnClickListener { onClick(it) }
        binding.ivClose.visibility = View.VISIBLE
    }

    /** Adds an icon after those already at the end of the bar. */
    fun addEndIcon(@DrawableRes resId: Int, onClick: (View) -> Unit) {
        val size = (48 * resources.displayMetrics.density).toInt()
        val padding = (12 * resources.displayMetrics.density).toInt()
        val icon = AppCompatImageView(context).apply {
            setImageResource(resId)
            setPadding(padding, padding, padding, padding)
            setOnClickListener { onClick(it) }
        }
        endIcons.addView(icon, LinearLayout.LayoutParams(size, size))
    }

    fun clearEndDrawables() {
        endIcons.removeAllViews()
    }
}

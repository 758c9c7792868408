/*
 * Lets the user enter a device name and returns it to the calling screen. onCreate inflates the
 * layout, registers the listeners, and then styles the name field. Two listeners keep the field
 * and the confirm button in step: a text watcher enables the button only while the field holds
 * text, and a touch listener clears the field when its trailing icon is tapped. Confirm returns
 * the text with RESULT_OK, and close finishes without setting a result.
 */
package com.minelia.vss.action

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import com.minelia.vss.local.AppDatabase
import com.galnenex.vestaadvanced.R
import com.galnenex.vestaadvanced.databinding.ActivityModifyDeviceAliasBinding
import com.minelia.vss.main.BaseActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import splitties.resources.drawable
import splitties.views.setCompoundDrawables

@AndroidEntryPoint(BaseActivity::class)
class ModifyDeviceAliasActivity : Hilt_ModifyDeviceAliasActivity(), View.OnClickListener {

    private lateinit var binding: ActivityModifyDeviceAliasBinding

    @Inject
    lateinit var database:AppDatabase

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityModifyDeviceAliasBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setOnclickListener()
        setData()
    }

    /**
     * 配置视图数据
     */
    private fun setData() {
        binding.includeTitle.tvTitle.text = getString(R.string.modify_devicename)

        // 为设备名称的EditText设置背景等
        val drawable = GradientDrawable().apply {
            // Sizes are given in dp and converted to pixels by multiplying by density, so at
            // density 3 the border is 3px wide and the corner radius is 15px.
            setStroke((1 * resources.displayMetrics.density).toInt(), Color.LTGRAY)
            cornerRadius = 5 * resources.displayMetrics.density
        }
        binding.etName.background = drawable
        binding.etName.context.drawable(R.drawable.ic_delete)?.apply {
            // The icon is given an explicit 18dp square before it is attached at the end of the
            // field; at density 2 that is 36x36px.
            setBounds(0, 0,(18 * resources.displayMetrics.density).toInt(), (18 * resources.displayMetrics.density).toInt())
            this@ModifyDeviceAliasActivity.binding.etName.setCompoundDrawables(end = this@apply)
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setOnclickListener() {
        binding.includeTitle.ivClose.setOnClickListener(this)
        binding.tvAscertain.setOnClickListener(this)

        // 处理EditText右侧图标的点击事件
        binding.etName.setOnTouchListener { _, motionEvent ->
            if (motionEvent != null && motionEvent.action == MotionEvent.ACTION_UP) {
                // Only the last 24dp of the field's width counts as the clear icon. At width 900px
                // and density 3, any release past x=828 clears the text.
                if (motionEvent.x > binding.etName.width - (24 * resources.displayMetrics.density).toInt()) {
                    binding.etName.text = null
                    // Returning true consumes the release, so the tap does not also move the
                    // cursor. Other touches return false and keep the normal EditText behaviour.
                    return@setOnTouchListener true
                }
            }
            return@setOnTouchListener false
        }

        // 监听EditText的文本变化，用于控制确定按钮的可用状态
        val etNameHint = binding.etName
        val tvConfirmationHint = binding.tvAscertain
        etNameHint.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Reads the field itself rather than s; an empty or null text disables
                // confirmation.
                tvConfirmationHint.isEnabled = !binding.etName.text?.toString().isNullOrEmpty()
            }
        })

    }

    override fun onClick(v: View?) {
        // A null view matches no branch, so nothing happens.
        when (v?.id) {
            R.id.iv_close -> finish()
            R.id.tv_ascertain -> {
                val tempString = binding.etName.text.toString()
                val resultIntent = Intent().apply {
                    // The caller must read the name under this same extra key.
                    putExtra("argument1", tempString)
                }
                // The result must be set before finish() for the caller to receive it.
                setResult(RESULT_OK, resultIntent)
                finish()
            }
        }
    }
}

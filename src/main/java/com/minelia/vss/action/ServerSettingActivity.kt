/*
 * Lets the user view and change the server base URL: the field is prefilled with
 * RetrofitUrlManager's global domain, and on confirm the trimmed text is checked and then stored
 * through ServerInfoManager. A non-empty "isShow" extra makes the screen read-only by hiding the
 * save button and disabling the field. onCreate sets the layout, then binds the views in initView,
 * and only then attaches the click handlers in setListener, because those handlers read the bound
 * fields.
 */
package com.minelia.vss.action

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.minelia.vss.main.BaseActivity
import com.minelia.vss.manager.ServerInfoManager
import com.minelia.vss.remote.retrofit.retrofiturlmanager.RetrofitUrlManager
import com.minelia.vss.vm.ServerSettingVm
import com.galnenex.vestaadvanced.R
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

class ServerSettingActivity : BaseActivity(), View.OnClickListener {
    /**
     * 返回
     */
    private lateinit var iv_close: AppCompatImageView

    /**
     * 服务器地址
     */
    private lateinit var et_server_address: AppCompatEditText

    /**
     * 保存
     */
    private lateinit var tv_confirm: AppCompatTextView
    private val vm: ServerSettingVm by viewModels()

    private fun initView() {
        iv_close = findViewById<AppCompatImageView>(R.id.iv_close)!!
        et_server_address = findViewById<AppCompatEditText>(R.id.et_server_address)!!
        tv_confirm = findViewById<AppCompatTextView>(R.id.tv_confirm)!!
        val str = RetrofitUrlManager.getInstance().globalDomain
        et_server_address.setText("" + str)
        val isShow = intent.getStringExtra("isShow")
        // A missing or empty extra gives a visible button and an editable field; a value such as
        // "1" hides the button and locks the field.
        tv_confirm.visibility = if (isShow == null || isShow.isEmpty()) View.VISIBLE else View.GONE
        et_server_address.isEnabled = isShow == null || isShow.isEmpty()
    }

    private fun setListener() {
        iv_close.setOnClickListener(this)
        tv_confirm.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Closes without saving, so any edits are dropped.
            R.id.iv_close -> finish()
            R.id.tv_confirm -> {
                val string = et_server_address.text.toString().trim()
                // The prefix check lets both http and https through. toHttpUrlOrNull then rejects
                // anything that is not a well-formed URL by returning null.
                if (string.isEmpty() || !string.startsWith("http")) {
                    tipping(getString(R.string.please_enter_the_correct_server_address))
                    return
                }
                val parse = string.toString().toHttpUrlOrNull()
                if (parse == null) {
                    tipping(getString(R.string.please_enter_the_correct_server_address))
                    return
                }
                ServerInfoManager.putServerInfo(parse.toString())
                tipping(getString(R.string.save_success))
                // Closes right after saving; the stored value is what later screens would read
                // back from ServerInfoManager.
                finish()
            }

            else -> {}
        }
    }

    private val TAG = ServerSettingActivity::class.java.simpleName
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_server_setting)
        initView()
        setListener()
    }
}

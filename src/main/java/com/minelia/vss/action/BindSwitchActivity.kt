package com.minelia.vss.action

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.minelia.vss.bean.SwitchData
import com.minelia.vss.local.AppDatabase
import com.minelia.vss.main.BaseActivity
import com.galnenex.vestaadvanced.R
import com.galnenex.vestaadvanced.databinding.ActivityBindSwitchBinding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Adds a network switch: its serial number ("argument1" when the scanner opened this screen, or
 * typed) and a name are stored in switch_data, which the switch list reads when it shows again.
 */
@AndroidEntryPoint(BaseActivity::class)
class BindSwitchActivity : Hilt_BindSwitchActivity(), View.OnClickListener {

    private lateinit var binding: ActivityBindSwitchBinding

    @Inject
    lateinit var database: AppDatabase

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBindSwitchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.tvTitle.text = getString(R.string.switch_add_title)
        binding.etSn.setText(intent.getStringExtra("argument1").orEmpty())
        binding.ivClose.setOnClickListener(this)
        binding.ivScan.setOnClickListener(this)
        binding.tvConfirm.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close -> finish()

            // The scanner opens a new copy of this screen with the scanned serial, so this one
            // closes.
            R.id.iv_scan -> {
                NavHostActivity.start(this, CaptureFragment::class.java, false) {
                    it.putExtra("argument1", "switch")
                }
                finish()
            }

            R.id.tv_confirm -> {
                val sn = binding.etSn.text?.toString()?.trim().orEmpty()
                val name = binding.etName.text?.toString()?.trim().orEmpty()
                if (sn.isEmpty() || name.isEmpty()) {
                    showTip(this, getString(R.string.switch_sn_name_empty))
                    return
                }
                lifecycleScope.launch {
                    withContext(Dispatchers.IO) {
                        database.switchDataDao().insert(SwitchData(name, sn))
                    }
                    finish()
                }
            }
        }
    }
}

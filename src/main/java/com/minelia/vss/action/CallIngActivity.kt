package com.minelia.vss.action

import android.os.Bundle
import androidx.activity.viewModels
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.galnenex.vestaadvanced.databinding.ActivityCallIngBinding
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.main.BaseActivity
import com.minelia.vss.vm.CallingVm
import com.minelia.vss.vm.EquipmentCenter
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * A doorbell call (ZnAppConstants.callingData): answering reports the answer and opens the live
 * view of the calling device in call mode, hanging up closes the screen.
 */
@AndroidEntryPoint(BaseActivity::class)
class CallIngActivity : Hilt_CallIngActivity() {

    companion object {
        /** The call type sent to the backend for an answer. */
        const val CALL_ANSWERED = "11"
    }

    @Inject
    lateinit var dataStore: DataStore<Preferences>

    @Inject
    lateinit var dataCenter: EquipmentCenter

    private val callingVm: CallingVm by viewModels()
    private lateinit var binding: ActivityCallIngBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCallIngBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val call = ZnAppConstants.callingData
        if (call == null) {
            finish()
            return
        }
        // The device's name where the app knows the device, else its serial.
        val device = dataCenter.devices.value?.find { it.equipmentId == call.deviceSn }
        binding.tvProductName.text = device?.name ?: device?.product ?: call.deviceSn
        binding.ivAnswer.setOnClickListener {
            callingVm.answer(call.deviceSn, CALL_ANSWERED)
            ZnAppConstants.isCalling = true
            NavHostActivity.start(this, LiveFragment::class.java) {
                it.putStringArrayListExtra("argument1", arrayListOf(call.deviceSn))
                it.putExtra("argument4", 1)
            }
            finish()
        }
        binding.ivHangUp.setOnClickListener { finish() }
    }
}

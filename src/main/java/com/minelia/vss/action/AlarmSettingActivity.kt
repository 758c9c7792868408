/*
 * Shows and edits the alarm notification settings of the device in AlarmSettingVm.currentDevice.
 * onCreate inflates the layout, then setData picks a child list and adapter by device type (a
 * FeiyanDevice's subDevices or a PlgDevice's deviceRoList), and setOnclickListener wires the close
 * button and the master switch. Switch and row toggles go to the view model through setNotice or
 * setNotice1. Results come back through two flows, notice and childLinkage, which are collected
 * only while the activity is at least STARTED and update the switch and the adapters.
 */
package com.minelia.vss.action

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.minelia.vss.adapter.DeviceChildren1Adapter
import com.minelia.vss.adapter.DeviceChildrenAdapter
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.vm.AlarmSettingVm
import com.galnenex.vestaadvanced.R
import com.galnenex.vestaadvanced.databinding.ActivityAlarmSettingBinding
import com.minelia.vss.main.BaseActivity
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseActivity::class)
class AlarmSettingActivity : Hilt_AlarmSettingActivity() ,
    View.OnClickListener {

    lateinit var binding: ActivityAlarmSettingBinding
    private val TAG = AlarmSettingActivity::class.java.simpleName
    private val alarmSettingVm: AlarmSettingVm by viewModels()

    var mAdapterFeiYan: DeviceChildrenAdapter? =null
    var mAdapterPlg: DeviceChildren1Adapter? =null

    /**
     * Needs currentDevice to be non-null here because it is force-unwrapped. A device of neither
     * type, or one with an empty child list, leaves the channel section and the list at their
     * layout-default visibility.
     */
    private fun setData() {
        binding.includeTitle.tvTitle.text = getString(R.string.alarm_settings)
        val equipment = alarmSettingVm.currentDevice!!

        val feiyanDeviceList = if (equipment is FeiyanDevice){
            equipment.subDevices
        }else null

        val plgDeviceList = if (equipment is PlgDevice){
            equipment.deviceRoList
        }else null

        // 飞燕模式
        if (!feiyanDeviceList.isNullOrEmpty()){
            binding.llAssociatedChannel.visibility = View.VISIBLE
            binding.rvAlarm.visibility = View.VISIBLE
            binding.rvAlarm.layoutManager = LinearLayoutManager(this)
            // Each adapter is built once and kept in a field, so the collectors started in
            // onCreate push state into the same instance that the RecyclerView shows.
            if (mAdapterFeiYan==null){
                mAdapterFeiYan = DeviceChildrenAdapter(feiyanDeviceList)
                mAdapterFeiYan!!.setOnStateListener(object : DeviceChildrenAdapter.OnStateListener{
                    override fun onSendState(
                        position: Int,
                        device: FeiyanDevice,
                        state: Boolean
                    ) {
                        alarmSettingVm.setNotice(state,device)
                    }
                })
            }
            binding.rvAlarm.adapter = mAdapterFeiYan
        }else if (!plgDeviceList.isNullOrEmpty()){ // plg盒子的处理
            binding.llAssociatedChannel.visibility = View.VISIBLE
            binding.rvAlarm.visibility = View.VISIBLE
            binding.rvAlarm.layoutManager = LinearLayoutManager(this)
            if (mAdapterPlg==null){
                mAdapterPlg = DeviceChildren1Adapter(plgDeviceList)
                mAdapterPlg!!.setOnStateListener(object : DeviceChildren1Adapter.OnStateListener{
                    override fun onSendState(position: Int, device: PlgDevice, state: Boolean) {
                        // A child with no channel is sent as channel 0.
                        alarmSettingVm.setNotice1(state,device,device.channel?:0)

                    }
                })
            }
            binding.rvAlarm.adapter = mAdapterPlg
        }
    }

    private fun setOnclickListener() {
        binding.includeTitle.ivClose.setOnClickListener(this)
        binding.scAlarm.setOnCheckedChangeListener { buttonView, isChecked ->
            // Only react to user taps, not programmatic changes
            if (!buttonView.isPressed) return@setOnCheckedChangeListener

            // This one-argument form covers the device as a whole, while rows use the two- and
            // three-argument calls set up in setData.
            alarmSettingVm.setNotice(isChecked)
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close -> {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAlarmSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setData()
        setOnclickListener()

        // Each notice pairs an id with an enabled flag. If the id is the current device's own, the
        // master switch follows the flag, except for a PlgDevice, whose switch is driven by
        // childLinkage instead. Any other id is treated as a Feiyan child row and passed to that
        // adapter.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                alarmSettingVm.notice.collect{ notice ->
                    val equipment = alarmSettingVm.currentDevice
                    if (equipment!=null){
                        if(notice.first == equipment.equipmentId){
                            if (alarmSettingVm.currentDevice is PlgDevice)
                                return@collect
                            binding.scAlarm.isChecked = notice.second

                        }else{
                            if (mAdapterFeiYan!=null){
                                mAdapterFeiYan?.notifyItemState(notice)
                            }
                        }
                    }
                }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {

                alarmSettingVm.childLinkage.collect {
                    // Only a PlgDevice with a non-empty list is handled. For example, the list
                    // [{enable 1}, {channel 2, enable 0}] turns the switch on and maps the
                    // deviceName of the child on channel 2 to false.
                    if (alarmSettingVm.currentDevice !is PlgDevice ||!it.isNotEmpty()){
                        return@collect
                    }
                    val equipment = alarmSettingVm.currentDevice as PlgDevice
                    // The first entry holds the device's own state, the rest are per channel
                    binding.scAlarm.isChecked = it[0].enable.toString() == "1"
                    // openStates is rebuilt on every emission and is keyed by deviceName, not by
                    // channel. When several children share a channel, the last match's name wins.
                    mAdapterPlg?.openStates = mutableMapOf()
                    for (i in it.indices){
                        if (i!=0){
                            var name = ""
                            for (p in 0 until (equipment.deviceRoList?.size?:0)){
                                if (equipment.deviceRoList?.get(p)?.channel == it[i].channel){
                                    name = equipment.deviceRoList?.get(p)?.deviceName?:""
                                }
                            }
                            mAdapterPlg?.openStates?.put(name,it[i].enable.toString() == "1")
                        }
                    }
                    // Does a full refresh because the state of any row may have changed in this
                    // emission.
                    mAdapterPlg?.notifyDataSetChanged()
                }
            }
        }
    }
}

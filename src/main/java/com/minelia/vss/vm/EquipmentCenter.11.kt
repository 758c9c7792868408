package com.minelia.vss.vm

import WelmeTix.inface.IMNTunnelFace
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.LogUtils
import com.company.NetSDK.CB_fAnalyzerDataCallBack
import com.company.NetSDK.CB_fMessageCallBack
import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.NetAlarmEvent
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.local.NetDeviceDao
import com.minelia.vss.remote.iot.NetEventType
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Singleton
class EquipmentCenter @Inject internal constructor(
    private val coroutineScope: CoroutineScope,
    private val environment: CoroutineContext,
    private val netDeviceDao: NetDeviceDao
) : IMNTunnelFace {

    private val TAG="EquipmentCenter"

    /**
     * 网络设备
     */
    private val _netDevices = MutableLiveData<List<NetDevice>>()

    private val plgDevices: LiveData<List<PlgDevice>>

    private val feiyanDevices: LiveData<List<FeiyanDevice>>

    // 需要处理的报警事件类型
    private val alarms: Array<NetEventType>

    //智能分析设备列表
    private var analyzeHandles = hashMapOf<Long, NetDevice>()

    fun updateDeviceName(device: Equipment, newName: String) {
        coroutineScope.launch {
            // 设置标志表示名字已更改
            ZnAppConstants.changeName = true
            try {
                // 更新设备名称
                withContext(environment) {
                    updateNameInStore(device, newName)
                }

                //更新同一设备名称
                when (device) {
                    is NetDevice -> {
                        val clone = device.clone(deviceName = newName)
                        ZnAppConstants.changNameId = clone.equipmentId
                        // If the list has not loaded yet, the stored name still changes but the
                        // in-memory list is left as it was.
                        val oldList = _netDevices.value ?: return@launch
                        val newList = oldList.toMutableList()
                        withContext(Dispatchers.Main) {
                            updateNetList(newList, device, clone)
                        }
                    }
                    is FeiyanDevice -> {
                        // clone may return null. The store is already updated at that point, but
                        // the list is not.
                        val clone = device.clone(newName) ?: return@launch
                        ZnAppConstants.changNameId = clone.equipmentId
                        clone.productName = newName
                        val oldList = _feiyanDevices.value ?: return@launch
                        val newList = oldList.toMutableList()
                        withContext(Dispatchers.Main) {
                            updateFeiyanList(newList, device, clone)
                        }
                    }
                    is PlgDevice -> {
                        val clone = device.clone(productName = newName, temporaryProductName = newName)
                        ZnAppConstants.changNameId = clone.equipmentId
                        clone.productName = newName
                        clone.temporaryProductName = newName

                        // Cached entries with the same deviceName are renamed in place, so they
                        // match the new list.
                        for (plgDevice in ZnAppConstants.plgDevices) {
                            if (plgDevice.deviceName == clone.deviceName) {
                                plgDevice.productName = newName
                                plgDevice.temporaryProductName = newName
                            }
                        }
                        val oldList = _plgDevices.value ?: return@launch
                        val newList = oldList.toMutableList()
                        withContext(Dispatchers.Main) {
                            updatePlgList(newList, device, clone)
                        }
                    }
                }
            } catch (e: Exception) {
                LogUtils.d("updateDeviceName", e)
            }

            // 延迟1秒
            delay(1000)

        }
    }

    fun updateNetPwd(id: String, pwd: String) {
        coroutineScope.launch {
            val newDevs = withContext(environment) { newNetDevs() }

            if (newDevs.isNullOrEmpty()) return@launch

            // 序列号相同的设备取最后一个
            val targetDev = newDevs.lastOrNull { it.snNo == id }?.clone() ?: return@launch
            targetDev.password = pwd
            netDeviceDao.update(targetDev)

            // Reloads the devices so observers see the saved password.
            refreshNetDevs()
        }
    }

    inner class EventMessageCallback : CB_fMessageCallBack {
        override fun invoke(
            cmd: Int,
            loginHandle: Long,
            obj: Any?,
            pchDVRIP: String,
            nDVRPort: Int
        ): Boolean {
            // Returns false only when cmd is not one of the handled alarm types, no net device
            // list is loaded, or no device has the sender's IP. Otherwise it returns true, even if
            // nothing is saved.
            return alarms.firstOrNull { it.netEventCode == cmd }?.let { type ->
                val devices = getNetDevices().value ?: return@invoke false
                // If several devices share the IP, the first one in the list gets the alarm.
                val device = devices.firstOrNull { it.IP == pchDVRIP } ?: return@invoke false//根据ip寻找到跟该ip相关的设备

                // For these three codes obj must be a ByteArray with one byte per channel. Every
                // index whose byte is 1 raises an alarm on that channel number. If obj is not a
                // ByteArray, no alarm is saved, but the call still returns true.
                if (type.netEventCode == 8450 || type.netEventCode == 8449 || type.netEventCode == 8452) {
                    // 按通道逐个标记，值为1的通道产生报警
                    try {
                        val ints: ByteArray = obj as ByteArray
                        for (i in ints.indices) {
                            if (ints[i].toInt() == 1) {
                                saveLocalAlarm(device, NetAlarmEvent(pchDVRIP, i, type.feiyanEventCode))
                            }
                        }
                    } catch (e: Exception) {
                    }
                } else {
                    // Face events ignore obj and are always recorded on channel 0.
                    if (type == NetEventType.EVENT_FACE) {
                        val alarmInfo = NetAlarmEvent(pchDVRIP, 0, type.feiyanEventCode)
                        saveLocalAlarm(device, alarmInfo)
                    } else {
                        obj?.let { eventInfo ->
                            val alarmInfo = createLocalAlarm(type, eventInfo, null, 0, pchDVRIP)
                                ?: return@invoke true
                            saveLocalAlarm(device, alarmInfo)
                        }
                    }
                }

                return@invoke true
            } ?: false
        }
    }

    inner class IntelligentMessageCallback : CB_fAnalyzerDataCallBack {
        override fun invoke(
            analyzerHandle: Long,
            cmd: Int,
            info: Any?,
            buf: ByteArray?,
            bufSize: Int,
            nSequence: Int,
            reserved: Int
        ) {
            info ?: return
            // Callbacks from handles not registered in analyzeHandles are dropped.
            val device = analyzeHandles[analyzerHandle] ?: return
            val type = alarms.firstOrNull { it.netEventCode == cmd } ?: return
            val alarmInfo = createLocalAlarm(type, info, buf, bufSize, device.IP) ?: return
            saveLocalAlarm(device, alarmInfo)
        }
    }

    inner class EquipmentLiveData internal constructor(
        netDevSource: LiveData<List<NetDevice>>,
        plgDevSource: LiveData<List<PlgDevice>>,
        feiyanDevSource: LiveData<List<FeiyanDevice>>
    ) : MediatorLiveData<List<Equipment>>() {
        init {
            addSource(netDevSource) {
                // Each source rebuilds the whole merged list from its new value plus the other two
                // sources' current values. A null value counts as empty.
                value = mergeNet(it.orEmpty(), plgDevSource.value.orEmpty(), feiyanDevSource.value.orEmpty())
            }
            addSource(plgDevSource) {
                value = mergeNet(netDevSource.value.orEmpty(), it.orEmpty(), feiyanDevSource.value.orEmpty())
            }
            addSource(feiyanDevSource) {
                value = mergeNet(netDevSource.value.orEmpty(), plgDevSource.value.orEmpty(), it.orEmpty())
            }
        }

        // 合并三类设备并倒序排列
        private fun mergeNet(netDevs: List<NetDevice>, plgDevices: List<PlgDevice>, feiyanDevices: List<FeiyanDevice>): List<Equipment> =
            (feiyanDevices
                    + netDevs
                    + plgDevices)
                .sortedByDescending { it.equipmentId }
    }
}

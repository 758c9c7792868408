package com.minelia.vss.vm

import WelmeTix.MNJni
import WelmeTix.inface.IMNTunnelFace
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import com.company.NetSDK.INetSDK
import com.minelia.vss.bean.IdForLoginHeader
import com.minelia.vss.bean.NetAlarmEvent
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.constants.ZnAppConstants
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// This file shows part 7 of the class EquipmentCenter. This part syncs the network and
// PLG device lists with the stored ones and saves and forwards local alarms.
// Members declared in other parts that this part uses:
//   val _plgDevices: MutableLiveData<List<PlgDevice>>
@Singleton
class EquipmentCenter @Inject constructor(
    @ApplicationContext private val app: Context, private val environment: CoroutineContext
) : IMNTunnelFace {

    private val TAG = javaClass.simpleName

    //协程
    private val coroutineScope = CoroutineScope(environment)


    private val netPushState: StateFlow<Boolean> = NetworkHelp.getInstance(app).isPushAliveFlow


    //网络设备和设备与云端通讯状态
    private val _netDevices = MutableLiveData(emptyList<NetDevice>())
    val netDevices: LiveData<List<NetDevice>> = _netDevices.distinctUntilChanged()

    private val plgDevices: LiveData<List<PlgDevice>> = _plgDevices.distinctUntilChanged()


    /**
     * With a buffer of one, emit does not suspend while one event waits for a slow collector. With
     * no collector the event is dropped.
     */
    private val _notice = MutableSharedFlow<NetAlarmEvent>(extraBufferCapacity = 1)



    /**
     * Syncs the stored network devices with a fresh list, matched by name. If either list is
     * empty, the fresh list replaces the stored one outright and no handle is logged out.
     */
    private fun handleNetData(netDevices: List<NetDevice>) {
        coroutineScope.launch {
            val netDevicesDel = mutableListOf<NetDevice>()
            val netDevicesAdd = mutableListOf<NetDevice>()
            val logoutIDs = mutableListOf<Long?>()

            // Safe because _netDevices starts as an empty list and is only ever set to a list
            // here.
            val mutableNetDevice = _netDevices.value!!.toMutableList()
            if (mutableNetDevice.isNotEmpty() && netDevices.isNotEmpty()) {
                for (mutableDevice in mutableNetDevice) {
                    if (netDevices.none { it.name == mutableDevice.name }) {
                        netDevicesDel.add(mutableDevice)
                    }
                }
                for (recentNetDevice in netDevices) {
                    val mutableDevice =
                        mutableNetDevice.find { it.name == recentNetDevice.name }
                    if (mutableDevice == null) {
                        netDevicesAdd.add(recentNetDevice)
                    } else {
                        // A changed port or password counts as remove-and-add, so the old login is
                        // dropped. Example: stored [A:80, B], fresh [A:81, C] gives delete [B, A],
                        // add [A:81, C], result [A:81, C].
                        if (mutableDevice.port != recentNetDevice.port
                            || mutableDevice.password != recentNetDevice.password
                        ) {
                            netDevicesDel.add(mutableDevice)
                            netDevicesAdd.add(recentNetDevice)
                        }
                    }
                }


                for (i in netDevicesDel.indices) {
                    // A handle of 0 is treated as never logged in, so the SDK calls are skipped.
                    if (netDevicesDel[i].loginHandle != 0L) {
                        INetSDK.Logout(netDevicesDel[i].loginHandle)
                        INetSDK.StopListen(netDevicesDel[i].loginHandle)
                        INetSDK.StopLoadPic(netDevicesDel[i].loginHandle)
                    }
                    // Matching handles are gathered first and removed after the loop, so
                    // loginHandleList is not changed while it is being iterated.
                    for (id in ZnAppConstants.loginHandleList) {
                        if (id != null && id == netDevicesDel[i].loginHandle) {

                            logoutIDs.add(id)
                        }
                    }
                    mutableNetDevice.remove(netDevicesDel[i])
                }

                for (i in logoutIDs.indices) ZnAppConstants.loginHandleList.remove(logoutIDs[i])
                mutableNetDevice.addAll(netDevicesAdd) //重新添加
                // LiveData.value may only be set on the main thread.
                withContext(Dispatchers.Main) {
                    _netDevices.value = mutableNetDevice
                }
            } else {
                withContext(Dispatchers.Main) {
                    _netDevices.value = netDevices
                }
            }
        }
    }

    /**
     * Same sync as handleNetData but keyed by deviceName, with a wider change check and extra
     * cleanup of tunnels and login headers.
     */
    internal fun handlePlgData(plgDevices: List<PlgDevice>) {
        coroutineScope.launch {
            val plgDevicesDel = mutableListOf<PlgDevice>()
            val plgDevicesAdd = mutableListOf<PlgDevice>()
            val logoutIDs = mutableListOf<Long?>()
            val idForLoginHeads = mutableListOf<IdForLoginHeader>()

            val mutableDeviceList = _plgDevices.value!!.toMutableList()
            if (mutableDeviceList != null && plgDevices != null) {
                for (mutableDevice in mutableDeviceList) {
                    val recentPlgDevice = plgDevices.find { it.deviceName == mutableDevice.deviceName }
                    if (recentPlgDevice == null) {
                        //已经不存在期新的PlgDevice list
                        plgDevicesDel.add(mutableDevice) //待删除列表
                    }
                }
                for (recentPlgDevice in plgDevices) {
                    val mutableDevice =
                        mutableDeviceList.find { it.deviceName == recentPlgDevice.deviceName }
                    if (mutableDevice == null) {
                        plgDevicesAdd.add(recentPlgDevice) //新增列表
                    } else {

                        // Sub-equipment lists are compared through their joined text. Any
                        // difference in channel, online state, authority, name, code or create
                        // time marks the device as changed.
                        val detailView1 = mutableDevice.querySubEquipments()?.joinToString {
                            "通道号：" + it.channel + "_在线：" + it.isOnline + "_权限：" +
                                    it.authority + "_设备名：" + it.channelName + "_通道编码：" +
                                    it.channelCode + "_创建时间：" + it.createTime
                        }
                        val detailView2 = recentPlgDevice.querySubEquipments()?.joinToString {
                            "通道号：" + it.channel + "_在线：" + it.isOnline + "_权限：" +
                                    it.authority + "_设备名：" + it.channelName + "_通道编码：" +
                                    it.channelCode + "_创建时间：" + it.createTime
                        }
                        if (mutableDevice.port != recentPlgDevice.port ||
                            mutableDevice.onlineStatus != recentPlgDevice.onlineStatus ||
                            detailView1 != detailView2 ||
                            mutableDevice.password != recentPlgDevice.password ||
                            mutableDevice.deviceVersion != recentPlgDevice.deviceVersion ||
                            mutableDevice.device_source != recentPlgDevice.device_source ||
                            mutableDevice.share_authority != recentPlgDevice.share_authority
                        ) {
                            plgDevicesDel.add(mutableDevice)
                            plgDevicesAdd.add(recentPlgDevice)
                        }
                    }
                }

                for (i in plgDevicesDel.indices) {
                    if (plgDevicesDel[i].loginHandle != 0L) {
                        INetSDK.Logout(plgDevicesDel[i].loginHandle)
                        INetSDK.StopListen(plgDevicesDel[i].loginHandle)
                        INetSDK.StopLoadPic(plgDevicesDel[i].loginHandle)
                    }
                    // Only MNP2P devices with a nonzero port own a tunnel that needs deleting.
                    if (plgDevicesDel[i].availablePort != 0 && plgDevicesDel[i].vendor == "MNP2P") {
                        MNJni.WelmeTixDelete(plgDevicesDel[i].availablePort ?: 0) //删除旧隧道
                    }
                    for (id in ZnAppConstants.loginHandleList) if (id == plgDevicesDel[i].loginHandle) logoutIDs.add(
                        id
                    )
                    // Login headers are tied to a device by deviceName, not by login handle.
                    for (head in ZnAppConstants.idForLoginHeaders) if (head.id == plgDevicesDel[i].deviceName) idForLoginHeads.add(
                        head
                    )
                    mutableDeviceList.remove(plgDevicesDel[i])
                }
                for (i in logoutIDs.indices) ZnAppConstants.loginHandleList.remove(logoutIDs[i])
                for (i in idForLoginHeads.indices) ZnAppConstants.idForLoginHeaders.remove(
                    idForLoginHeads[i]
                )
                // Changed devices go to the end of the list, so order is not kept across syncs.
                mutableDeviceList.addAll(plgDevicesAdd) //重新添加
                withContext(Dispatchers.Main) {
                    _plgDevices.value = mutableDeviceList
                }
            } else {
                withContext(Dispatchers.Main) {
                    _plgDevices.value = plgDevices
                }
            }
        }
    }


    /**
     * The alarm is always stored. It is forwarded only when the device has push on and the push
     * connection is alive.
     */
    private fun saveLocalAlarm(device: NetDevice, eventInfo: NetAlarmEvent) {
        coroutineScope.launch {
            withContext(environment) { storeLocalAlarm(eventInfo) }
            if (device.pushOpened && netPushState.value == true) {
                _notice.emit(eventInfo)
            }
        }
    }

    fun cancleJobTask() {
        coroutineScope.launch {
        }
    }

}

package com.minelia.vss.vm

import WelmeTix.MNJni
import WelmeTix.inface.IMNTunnelFace
import com.company.NetSDK.INetSDK
import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.IdForLoginHeader
import com.minelia.vss.bean.IoTResult
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.bean.TunnelBean
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.local.AppDatabase
import com.minelia.vss.local.FavoriteDao
import com.minelia.vss.local.NetDeviceDao
import com.minelia.vss.local.PlgDeviceDao
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow

@Singleton
class EquipmentCenter(private val database: AppDatabase) : IMNTunnelFace {

    private val TAG: String = EquipmentCenter::class.java.simpleName

    /**
     * SupervisorJob keeps one failed unbind or state update from cancelling the other coroutines
     * in this scope. Work starts on IO, and UI steps switch to Main.
     */
    private val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val netDeviceDao: NetDeviceDao = database.netDeviceDao()

    private val plgDeviceDao: PlgDeviceDao = database.plgDeviceDao()

    // Created lazily from the database on first use
    private var favoriteDao: FavoriteDao? = null

    /**
     * No replay and no buffer, so results emitted while nothing is collecting are dropped.
     */
    private val _unbound = MutableSharedFlow<IoTResult>()

    private var refreshToBegin = false

    private var isNetLogined = false

    private var isStop = false

    fun setNetLogined(isNetLogined: Boolean) {
        this.isNetLogined = isNetLogined
    }

    fun setRefreshToBegin(refreshToBegin: Boolean) {
        this.refreshToBegin = refreshToBegin
    }

    fun setState(
        newDevs: List<NetDevice>,
        oldDev: NetDevice,
        index: Int,
        newLoginHandle: Long
    ) {
        // Runs asynchronously, so the state change is not ordered with anything the caller does
        // next.
        coroutineScope.launch {
            setStateCoroutine(oldDev, newLoginHandle, newDevs, index, this@EquipmentCenter)
        }
    }

    fun setStop(isStop: Boolean) {
        this.isStop = isStop
    }

    fun unbound(device: Equipment) {
        coroutineScope.launch {
            // The user id is read before the unbind, so favorites are cleaned for the user active
            // at the start.
            val userId = userIdFlow.value
            val iotResult = when (device) {
                is NetDevice    -> device.unbind(netDeviceDao)
                is FeiyanDevice -> device.unbind()
                is PlgDevice    -> device.unbind(plgDeviceDao)
            }
            // Cleanup runs only after a successful unbind. The result is emitted either way below.
            if (iotResult.isSuccess()) {
                when (device) {
                    is NetDevice    -> {
                        // Listening and picture loading are stopped before logout, while the
                        // handle is still valid.
                        INetSDK.StopListen(device.loginHandle)
                        INetSDK.StopLoadPic(device.loginHandle)
                        INetSDK.Logout(device.loginHandle)

                        withContext(Dispatchers.Main) { unbindNetOnMain(this@EquipmentCenter, device) }
                    }
                    is FeiyanDevice -> {

                        withContext(Dispatchers.Main) { unbindFeiyanOnMain(this@EquipmentCenter, device) }
                    }
                    is PlgDevice    -> {
                        INetSDK.StopListen(device.loginHandle)
                        INetSDK.StopLoadPic(device.loginHandle)
                        INetSDK.Logout(device.loginHandle)

                        // Matches are collected first and removed after the loop, so no shared
                        // list is changed while it is being iterated.
                        val list = arrayListOf<IdForLoginHeader>()
                        val removes = arrayListOf<Long>()
                        val iterator = ZnAppConstants.idForLoginHeaders.iterator()
                        var loginHandle = device.loginHandle
                        while (iterator.hasNext()) {
                            val next = iterator.next()
                            if (next.id == device.deviceName) {
                                list += next
                            }
                            // An entry matches the device's own name or the name of any device in
                            // deviceRoList.
                            device.deviceRoList?.takeIf { it.isNotEmpty() }?.forEach { my ->
                                if (next.id == my.deviceName) {
                                    list += next
                                }
                            }
                        }
                        ZnAppConstants.loginHandleList.iterator().let { iterator ->
                            while (iterator.hasNext()) {
                                // Null entries are skipped; only entries equal to this device's
                                // handle are removed.
                                iterator.next()?.takeIf { it == loginHandle }?.let { l ->
                                    removes += l
                                }
                            }
                        }
                        if (removes.isNotEmpty()) {
                            for (remove in removes) {
                                ZnAppConstants.loginHandleList.remove(remove)
                            }
                        }

                        if (list.isNotEmpty()) {
                            for (idForLoginHeader in list) {
                                ZnAppConstants.idForLoginHeaders.remove(idForLoginHeader)
                            }
                        }
                        if (device.vendor == "MNP2P") {
                            //删除隧道
                            // Delete Tunnel

                            val remove = arrayListOf<TunnelBean>()
                            ZnAppConstants.tunnelBeanList.iterator().let { iterator ->
                                while (iterator.hasNext()) {
                                    val next = iterator.next()
                                    if (next.deviceName == device.deviceName) {
                                        remove += next
                                    }
                                    device.deviceRoList?.takeIf { it.isNotEmpty() }?.forEach { my ->
                                        if (next.deviceName == my.deviceName) {
                                            remove += next
                                        }
                                    }
                                }
                            }
                            if (remove.isNotEmpty()) {
                                for (tunnelBean in remove) {
                                    ZnAppConstants.tunnelBeanList.remove(tunnelBean)
                                }
                            }
                        }
                        // Runs for every PlgDevice, not just MNP2P ones, and passes port 0 when
                        // availablePort is null.
                        MNJni.WelmeTixDelete(device.availablePort ?: 0)

                        withContext(Dispatchers.Main) { unbindPlgOnMain(this@EquipmentCenter, device) }
                    }
                }
                //移除收藏夹 Remove Favorites
                val subEquipments = device.querySubEquipments()
                subEquipments?.let { list ->
                    list.forEach { equipment ->
                        if (equipment is FeiyanDevice) {
                            equipment.unbind()
                        }
                    }
                }
                if (favoriteDao == null) {
                    favoriteDao = database.favoriteDao()
                }
                // Returning here, or on a null find below, ends the launch before the result is
                // emitted.
                val dao = favoriteDao ?: return@launch

                val collectors = dao.find(userId) ?: return@launch
                // When there are sub-equipments, only their ids are removed; otherwise the
                // device's own id is. Example: iotIds [a, b, c] with {b} becomes [a, c].
                val subIotIds = subEquipments?.mapTo(LinkedHashSet()) {
                    it.equipmentId
                } ?: setOf(device.equipmentId)
                collectors.forEach {
                    val minus = it.iotIds.subtract(subIotIds)
                    // A list is reassigned only when something was removed, but every collector is
                    // still passed to update.
                    if (minus.size != it.iotIds.size) {
                        it.iotIds = minus.toMutableList()
                    }
                }

                favoriteDao?.update(collectors)
            }
            _unbound.emit(iotResult)
        }
    }

}

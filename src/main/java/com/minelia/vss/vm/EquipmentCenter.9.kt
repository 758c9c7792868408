package com.minelia.vss.vm

import WelmeTix.inface.IMNTunnelFace
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.utils.FileUtil
import com.minelia.vss.utils.GsonUtils
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

@Singleton
class EquipmentCenter @Inject constructor(
    private val coroutineScope: CoroutineScope,
    private val environment: CoroutineContext,
) : IMNTunnelFace {
    private val TAG = javaClass.simpleName

    private val _netDevices = MutableLiveData<List<NetDevice>>()

    /**
     * No file is written here; path is only recorded, with a timestamp suffix, on the device or
     * sub-device whose deviceName matches.
     */
    fun loadFeiyanPic(iotId: String, deviceName: String, path: String) {
        coroutineScope.launch {
            if (_feiyanDevices.value != null && _feiyanDevices.value!!.isNotEmpty()) {
                val plgList = _feiyanDevices.value!!.toMutableList()
                val device = plgList.find { it.iotId == iotId }
                val equipment = device?.clone()
                val indexLoginID = plgList.indexOf(device)
                if (equipment != null) {
                    val deviceRoList = equipment.subDevices?.toMutableList()
                    if (deviceRoList == null) {
                        if (equipment.deviceName == deviceName) {
                            Timber.tag(TAG).e("2222path  $path")
                            equipment.filePath =
                                path + ",," + System.currentTimeMillis().toString()
                        }
                        plgList[indexLoginID] = equipment
                    } else {
                        // Every entry is replaced with a clone, matched or not, so the whole
                        // sub-device list is copied.
                        for (indexItem in deviceRoList.indices) {
                            val deviceRo = deviceRoList[indexItem].clone()
                            if (deviceRoList[indexItem].deviceName == deviceName) {
                                deviceRo?.filePath =
                                    path + ",," + System.currentTimeMillis().toString()
                                Timber.tag(TAG)
                                    .e("1111path  ${deviceRo?.filePath}    indexItem  ${deviceRoList[indexItem].filePath}")
                            }
                            deviceRoList[indexItem] = deviceRo!!
                        }
                        equipment.subDevices = deviceRoList
                        plgList[indexLoginID] = equipment
                    }
                }
                withContext(Dispatchers.Main) {
                    // LiveData.value may only be set on the main thread, hence the switch.
                    _feiyanDevices.value = plgList
                }
            }
        }
    }

    fun loadItemPic(lLoginID: Long, pBuf: ByteArray, context: Context, cmdSerial: Int) {
        coroutineScope.launch {
            // A null or empty list skips this stage entirely. The same frame is then applied to
            // the net device list below, so one login handle may update both lists.
            if (_plgDevices.value != null && _plgDevices.value!!.isNotEmpty()) {
                val plgList = _plgDevices.value!!.toMutableList()
                //第一级
                val device = plgList.find { it.loginHandle == lLoginID }
                // Work on a clone and a copied list, so the objects held by the current LiveData
                // value are never mutated; the new list replaces the old one as a whole.
                val equipment = device?.clone()
                // When no device matches, equipment is null and the index is never used, so a -1
                // index cannot reach the set calls.
                val indexLoginID = plgList.indexOf(device)
                if (equipment != null) {
                    val deviceRoList = equipment.deviceRoList?.toMutableList()
                    //第二级
                    if (deviceRoList == null) {
                        // Without sub-devices, only the device whose channel equals cmdSerial gets
                        // the picture. The clone is written back either way.
                        if (equipment.channel == cmdSerial) {
                            //需要特殊处理所有同一个ip的设备，然后区分通道来设置图片
                            val path = "${FileUtil.getCoverFileDir(context)}${File.separator}${
                                FileUtil.getCoverFileName(
                                    equipment.equipmentId.toString()
                                )
                            }"
                            Timber.tag(TAG).e("2222path  $path")
                            // The stored value is "<path>,,<epoch millis>", so it differs after
                            // every save even when the file path is unchanged. It is left as is if
                            // the save fails.
                            if (FileUtil.savePicture(path, pBuf, pBuf.size)) {
                                equipment.filePath =
                                    path + ",," + System.currentTimeMillis().toString()
                            }
                        }
                        plgList[indexLoginID] = equipment
                    }
                    //第三极
                    else {
                        for (indexItem in deviceRoList.indices) {
                            val deviceRo = deviceRoList[indexItem].clone()
                            // Each sub-device is cloned and written back, but only the one on the
                            // matching channel gets the new file, named after its own equipmentId.
                            if (deviceRoList[indexItem].channel == cmdSerial) {
                                //需要特殊处理所有同一个ip的设备，然后区分通道来设置图片
                                val path = "${FileUtil.getCoverFileDir(context)}${File.separator}${
                                    FileUtil.getCoverFileName(deviceRoList[indexItem].equipmentId.toString())
                                }"
                                if (FileUtil.savePicture(path, pBuf, pBuf.size)) {
                                    deviceRo.filePath =
                                        path + ",," + System.currentTimeMillis().toString()
                                    Timber.tag(TAG)
                                        .e("1111path  ${deviceRo.filePath}    indexItem  ${deviceRoList[indexItem].filePath}")
                                }
                            }
                            deviceRoList[indexItem] = deviceRo
                        }
                        equipment.deviceRoList = deviceRoList
                        plgList[indexLoginID] = equipment
                    }
                }

                withContext(Dispatchers.Main) {
                    _plgDevices.value = plgList
                }
            }
            // Runs after the first list has been posted on Main; the two lists are updated
            // independently.
            if (_netDevices.value != null && _netDevices.value!!.isNotEmpty()) {
                val netList1 = _netDevices.value!!.toMutableList()
                //第一级
                val device = netList1.find { it.loginHandle == lLoginID }
                val equipment = device?.clone()
                val indexLoginID = netList1.indexOf(device)
                if (equipment != null) {
                    val deviceRoList = equipment.channels?.toMutableList()
                    //第二级
                    if (deviceRoList == null) {
                        if (equipment.currentChannel == cmdSerial) {
                            //需要特殊处理所有同一个ip的设备，然后区分通道来设置图片
                            val path = "${FileUtil.getCoverFileDir(context)}${File.separator}${
                                FileUtil.getCoverFileName(
                                    equipment.equipmentId.toString()
                                )
                            }"
                            Timber.tag(TAG).e("2222path  $path")
                            if (FileUtil.savePicture(path, pBuf, pBuf.size)) {
                                equipment.filePath =
                                    path + ",," + System.currentTimeMillis().toString()
                            }
                        }
                        netList1[indexLoginID] = equipment
                    }
                    //第三极
                    else {
                        for (indexItem in deviceRoList.indices) {
                            val deviceRo = deviceRoList[indexItem].clone()
                            if (deviceRoList[indexItem].currentChannel == cmdSerial) {
                                //需要特殊处理所有同一个ip的设备，然后区分通道来设置图片
                                val path = "${FileUtil.getCoverFileDir(context)}${File.separator}${
                                    FileUtil.getCoverFileName(
                                        deviceRoList[indexItem].equipmentId.toString()
                                    )
                                }"
                                Timber.tag(TAG).e("1111path  $path")
                                if (FileUtil.savePicture(path, pBuf, pBuf.size)) {
                                    deviceRo.filePath =
                                        path + ",," + System.currentTimeMillis().toString()
                                }
                            }
                            deviceRoList[indexItem] = deviceRo
                        }
                        equipment.channels = deviceRoList
                        netList1[indexLoginID] = equipment
                    }
                }

                withContext(Dispatchers.Main) {
                    _netDevices.value = netList1
                }
            }
        }
    }

    /**
     * 截取图片
     */
    fun queryPicture(
        device: Equipment,
        path: String,
    ) {
        // Fire-and-forget; results reach callers only through the task's own updates on this
        // center.
        coroutineScope.launch {
            queryPictureTask(
                device = device,
                path = path,
                equipmentCenter = this@EquipmentCenter
            )
        }
    }

    fun refreshFeiyanDevs(userId: String? = null) {
        coroutineScope.launch {
            refreshFeiyanDevsTask(
                userId = userId,
                equipmentCenter = this@EquipmentCenter
            )
        }
    }

    fun refreshNetDevs() {
        coroutineScope.launch {
            // The new list is built on the injected context. The result is then merged and posted
            // from the launching scope.
            val newNetDevices = withContext(environment) {
                newNetDevsTask(equipmentCenter = this@EquipmentCenter)
            }
            Timber.tag(TAG).e("refreshNetDevs1: ${GsonUtils.beanToString(newNetDevices)}")
            setNetLogined(false)
            // Channels already known for a device carry over to the fresh entry with the same
            // equipmentId. This only happens when the old channel list is non-empty, so an empty
            // old list never wipes newly loaded channels.
            _netDevices.value?.let { devices ->
                if (!newNetDevices.isNullOrEmpty() && !devices.isNullOrEmpty()) {
                    for (device in devices) {
                        for (newNetDevice in newNetDevices) {
                            if (device.equipmentId == newNetDevice.equipmentId) {
                                if (!device.channels.isNullOrEmpty()) {
                                    newNetDevice.channels = device.channels
                                }
                            }
                        }
                    }
                }
            }

            // The merged list fully replaces the previous one; devices absent from the new result
            // are dropped.
            withContext(Dispatchers.Main) {
                _netDevices.value = newNetDevices
            }
        }
    }

}

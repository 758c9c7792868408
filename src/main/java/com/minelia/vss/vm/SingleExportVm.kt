/*
 * Holds the state for exporting from one device, chosen by the id passed under "argument1", and
 * looks that device up once among the device center's known devices.
 */
package com.minelia.vss.vm

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.minelia.vss.bean.ExportInfoBean
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.remote.retrofit.ApiModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

@HiltViewModel
class SingleExportVm @Inject constructor(
    val dataCenter: EquipmentCenter,
    stateHandle: SavedStateHandle
) : ViewModel() {
    /**
     * Set by field injection after the constructor runs, so it can't be used while properties are
     * being set.
     */
    @Inject
    lateinit var model: ApiModel
    private val TAG = SingleExportVm::class.java.simpleName

    private val currentId = stateHandle.get<String>("argument1")

    /**
     * Read once at creation; null if the device list is unset or has no match, and later list
     * changes don't update it.
     */
    val currentDevice: NetDevice? = dataCenter.netDevices.value?.find { it.equipmentId == currentId }

    val exportInfoList = mutableListOf<ExportInfoBean>()
    private val ioScope = CoroutineScope(Dispatchers.IO)
}

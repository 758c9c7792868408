package com.minelia.vss.vm

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.remote.retrofit.ApiModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/** The share QR screen: the code the backend made ("argument1") for a cloud device ("argument2"). */
@HiltViewModel
class FeiyanQrcodeVm @Inject constructor(
    val dataCenter: EquipmentCenter,
    stateHandle: SavedStateHandle
) : ViewModel() {
    @Inject
    lateinit var model: ApiModel

    val qrCode: String? = stateHandle["argument1"]

    private val currentId: String? = stateHandle["argument2"]

    /** Looked up once at construction; null when the device is no longer in the list. */
    val currentDevice: FeiyanDevice? =
        dataCenter.feiyanDevices.value?.find { it.equipmentId == currentId }
}

/*
 * Turns each JSON string from a flow into the center's PlgDevice list. An empty string publishes
 * an empty list on the main dispatcher. A resultCode of 200 has its resultData parsed by
 * center.plgpageAdapter. Each record and its deviceRoList children then get parentName and, when
 * present, sharing fields. Any exception is swallowed, so bad input leaves the list unchanged.
 */
package com.minelia.vss.vm

import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.manager.PermissionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal class RefreshPlgDevsCollector(
    private val center: EquipmentCenter
) : FlowCollector<String> {

    override suspend fun emit(it: String) {
        try {
            if (!TextUtils.isEmpty(it)) {
                val jsonObject = JSONObject(it)
                // Throws when resultCode is absent or not numeric, which sends such responses
                // straight to the catch block.
                jsonObject.getInt("resultCode")
                if (TextUtils.isEmpty(jsonObject.optJSONObject("resultData").toString())) {
                    return
                }
                if (jsonObject.getInt("resultCode") == 200) {
                    val date = jsonObject.optJSONObject("resultData")
                    val plgData = arrayListOf<PlgDevice>()
                    center.plgpageAdapter.fromJson(date.toString())?.let {
                        plgData.addAll(it.records)
                    }

                    // Authority is computed only for devices whose device_source is 3 and whose
                    // share_authority is non-null.
                    plgData.forEach { device ->
                        device.device_source?.let { sc ->
                            device.share_authority?.let { auth ->
                                if (sc == 3) {
                                    device.authority =
                                        PermissionManager.getInstance().getAuthorization(auth)
                                }
                            }
                        }
                        device.parentName = device.productName
                        device.deviceRoList?.let { roList ->
                            if (roList.isNotEmpty()) {
                                // Children always inherit the parent's productName, but
                                // share_authority, device_source and authority are copied only
                                // when the parent's share_authority is non-null.
                                device.deviceRoList?.forEach { roDevice ->
                                    roDevice.parentName = device.productName
                                    device.share_authority?.let { auth ->
                                        roDevice.share_authority = auth
                                        roDevice.device_source = device.device_source
                                        roDevice.authority = device.authority
                                    }
                                }
                            }
                        }
                    }

                    // A non-null current value means a list was published before, so new records
                    // go to handlePlgData instead of replacing it.
                    if (center._plgDevices.value != null) {
                        center.handlePlgData(plgData)
                    } else {
                        withContext(Dispatchers.Main) {
                            center._plgDevices.value = plgData
                            val json = Gson().toJson(center._plgDevices.value)
                            Log.e(center.TAG, "WelmeTix===>$json")
                        }
                    }
                }
            } else {
                // Empty input, including the empty string RefreshPlgDevsErrorHandler emits on
                // failure, clears the list.
                withContext(Dispatchers.Main) {
                    center._plgDevices.value = emptyList()
                }
            }
        } catch (e: Exception) {
            // Malformed responses are ignored
        }
    }
}

package com.minelia.vss.vm

import android.util.Log
import androidx.datastore.preferences.core.Preferences
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder
import com.minelia.vss.bean.EventType
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.local.logUserId
import com.minelia.vss.remote.iot.LinkVisualAPI
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.map

// The cloud lists of alarm types and of device event types, and the copies shipped in assets.
private const val ALARM_TYPE_PATH = "/vision/customer/alarm/type/list"
private const val DEVICE_TYPE_PATH = "/vision/customer/event/type/list"
private const val ALARM_TYPE_ASSET = "alarm_type.json"
private const val DEVICE_TYPE_ASSET = "device_type.json"

private val typesAdapter: JsonAdapter<List<EventType>> by lazy {
    Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        .adapter(Types.newParameterizedType(List::class.java, EventType::class.java))
}

/**
 * Downloads one type list. A failed request, a missing data string or unreadable JSON throws,
 * so the caller falls back to the asset copies.
 */
private suspend fun downloadTypes(path: String): List<EventType> {
    val result = LinkVisualAPI.getInstance().sendRequest2 {
        IoTRequestBuilder()
            .setPath(path)
            .setApiVersion("1.0.0")
            .setAuthType("iotAuth")
            .build()
    }
    return checkNotNull(typesAdapter.fromJson(checkNotNull(result.dataJsonStr)))
}

internal suspend fun loadTypes(center: EquipmentCenter): List<EventType> = downloadTypes(ALARM_TYPE_PATH)

internal suspend fun loadStates(center: EquipmentCenter): List<EventType> = downloadTypes(DEVICE_TYPE_PATH)

/** The asset copies; a missing or unreadable asset gives an empty list. */
internal fun loadTypesFallback(center: EquipmentCenter): List<EventType> = center.readAssetsJson(ALARM_TYPE_ASSET)

internal fun loadStatesFallback(center: EquipmentCenter): List<EventType> = center.readAssetsJson(DEVICE_TYPE_ASSET)

/**
 * Loads both lists again whenever another user logs in, since the cloud lists are read with the
 * user's session. The first value is the user at start, whose lists init has just loaded. A
 * failed reload keeps the lists loaded before.
 */
internal fun EquipmentCenter.typeChanges(data: Flow<Preferences>): Flow<List<EventType>> =
    data.map<Preferences, String?> { it[logUserId] }
        .distinctUntilChanged()
        .drop(1)
        .map {
            try {
                ZnAppConstants.alarmTypeList = loadTypes(this)
                ZnAppConstants.deviceTypeList = loadStates(this)
            } catch (e: Exception) {
                Log.e(TAG, "type lists not reloaded: ${e.message}")
            }
            ZnAppConstants.alarmTypeList
        }

internal fun EquipmentCenter.onTypeError(e: Throwable) {
    Log.e(TAG, "type list updates stopped: ${e.message}", e)
}

package com.minelia.vss.local

import androidx.room.TypeConverter
import com.minelia.vss.bean.PlgDevice
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/** Stores a PLG device's sub-device list (deviceRoList) as a JSON array in one TEXT column. */
class PlgDeviceConverter {

    private val adapter = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        .adapter<List<PlgDevice>>(Types.newParameterizedType(List::class.java, PlgDevice::class.java))

    @TypeConverter
    fun objectToString(list: List<PlgDevice>?): String? = list?.let { adapter.toJson(it) }

    @TypeConverter
    fun stringToObject(value: String?): List<PlgDevice>? = value?.let { adapter.fromJson(it) }
}

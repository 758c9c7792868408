package com.minelia.vss.local

import androidx.room.TypeConverter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/** Stores a list of strings as a JSON array in one TEXT column. */
class StringListConverter {

    private val adapter = Moshi.Builder().build()
        .adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java))

    @TypeConverter
    fun fromList(list: List<String>?): String? = list?.let { adapter.toJson(it) }

    @TypeConverter
    fun toList(value: String?): MutableList<String>? = value?.let { adapter.fromJson(it)?.toMutableList() }
}

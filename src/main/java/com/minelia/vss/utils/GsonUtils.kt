package com.minelia.vss.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** JSON text to beans and back, with one shared Gson. */
object GsonUtils {

    private val gson = Gson()

    @JvmStatic
    fun beanToString(bean: Any?): String = gson.toJson(bean)

    /** Empty text gives null; text that is not JSON of [clazz] throws. */
    @JvmStatic
    fun <T> stringToBean(json: String?, clazz: Class<T>): T = gson.fromJson(json, clazz)

    /** A JSON array of [clazz] items; empty text gives an empty list. */
    @JvmStatic
    fun <T> stringToList(json: String?, clazz: Class<T>): MutableList<T> {
        val type = TypeToken.getParameterized(MutableList::class.java, clazz).type
        return gson.fromJson<MutableList<T>>(json, type) ?: ArrayList()
    }
}

package com.minelia.vss.vm

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

private val reflectMoshi: Moshi by lazy { Moshi.Builder().add(KotlinJsonAdapterFactory()).build() }

/** The JSON of this object, by its runtime class. */
internal fun Any.toJson(): String = reflectMoshi.adapter(javaClass).toJson(this)

/** The object of type T read from json; null for a JSON null. */
internal inline fun <reified T> Moshi.fromJson(json: String): T? = adapter(T::class.java).fromJson(json)

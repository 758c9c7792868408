/*
 * Converts BatchShareDetailsBean to and from JSON objects with Moshi. fromJson reads keys in any
 * order and tracks in a bit mask which defaulted constructor parameters were seen. That mask picks
 * either the plain constructor or the Kotlin defaults constructor, which is fetched by reflection
 * and cached. isOpen is not a constructor parameter, so both paths assign it afterwards. toJson
 * always writes all six keys.
 */
package com.minelia.vss.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BatchShareDetailsBeanJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BatchShareDetailsBean>() {
  /**
   * Option indexes 0 to 5 match the when branches in fromJson, so the two orders must stay in
   * step.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("device_id", "authority",
      "time_limit", "isSubDevice", "name", "isOpen")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "device_id")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "time_limit")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "isSubDevice")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isOpen")

  /**
   * The cache is filled lazily; a race between threads only repeats the same reflective lookup.
   */
  @Volatile
  private var constructorRef: Constructor<BatchShareDetailsBean>? = null

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("BatchShareDetailsBean").append(')') }

  override fun fromJson(reader: JsonReader): BatchShareDetailsBean {
    // Starts with every bit set, and each present parameter clears its own bit. Bits 0 to 4 stand
    // for device_id, authority, time_limit, isSubDevice and name.
    var mask0 = -1
    reader.beginObject()
    var device_id: String? = null
    var authority: String? = null
    var time_limit: Long? = 0L
    var isSubDevice: Int? = null
    var name: String? = null
    var isOpen: Boolean? = null
    while (reader.hasNext()) {
      // Keys not in options give -1 and are skipped along with their value.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          device_id = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          authority = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // time_limit is a primitive Long, so an explicit JSON null fails instead of using the
          // default.
          time_limit = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("time_limit",
              "time_limit", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          isSubDevice = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          // isOpen clears no mask bit because the constructor never receives it.
          isOpen = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isOpen", "isOpen",
              reader)
        }
      }
    }
    reader.endObject()
    // Example: JSON holding only device_id and name leaves mask0 at 0xffffffee, so this test fails
    // and the defaults constructor supplies "1", 0L and 0.
    if (mask0 == 0xffffffe0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return BatchShareDetailsBean(
          device_id = device_id,
          authority = authority,
          time_limit = time_limit!!,
          isSubDevice = isSubDevice,
          name = name
      ).apply {
        this.isOpen = isOpen ?: this.isOpen
      }
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<BatchShareDetailsBean> = this.constructorRef ?:
          BatchShareDetailsBean::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Long::class.javaPrimitiveType, Int::class.javaObjectType,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // A set bit in mask0 makes the synthetic constructor ignore that argument and use the
      // declared default. The trailing null fills the marker parameter.
      val `result` = localConstructor.newInstance(
          device_id,
          authority,
          time_limit,
          isSubDevice,
          name,
          mask0,
          null
      )
      // If the key was absent, the property keeps its initializer value, false.
      `result`.isOpen = isOpen ?: `result`.isOpen
      return `result`
    }
  }

  override fun toJson(writer: JsonWriter, value_: BatchShareDetailsBean?) {
    if (value_ == null) {
      // toJson itself rejects a null bean; the nullSafe wrapper handles null writes.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("device_id")
    nullableStringAdapter.toJson(writer, value_.device_id)
    writer.name("authority")
    nullableStringAdapter.toJson(writer, value_.authority)
    writer.name("time_limit")
    longAdapter.toJson(writer, value_.time_limit)
    writer.name("isSubDevice")
    nullableIntAdapter.toJson(writer, value_.isSubDevice)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("isOpen")
    booleanAdapter.toJson(writer, value_.isOpen)
    writer.endObject()
  }
}

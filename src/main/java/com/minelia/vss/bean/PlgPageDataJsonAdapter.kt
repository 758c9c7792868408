/*
 * Reads and writes PlgPageData<T> for one concrete element type supplied when the adapter is
 * created. The element adapter is built from a List type parameterized with types[0], so the
 * constructor rejects any other count of type arguments. fromJson collects four named fields and
 * skips unknown names. It insists that records is both present and non-null, while total, current
 * and size may be missing or null. toJson writes all four fields in the same order.
 */
package com.minelia.vss.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Type

class PlgPageDataJsonAdapter<T>(moshi: Moshi, types: Array<out Type>) : JsonAdapter<PlgPageData<T>>() {
  init {
    // Example: an adapter for PlgPageData<PlgDeviceEvent> receives one type, while zero or two
    // types throw IllegalArgumentException here.
    require(types.size == 1) {
      "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
    }
  }

  private val options: JsonReader.Options = JsonReader.Options.of("total", "records", "current",
      "size")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "total")

  /**
   * Each records element is handled by whatever adapter Moshi resolves for T.
   */
  private val listOfTNullableAnyAdapter: JsonAdapter<List<T>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, types[0]), emptySet(), "records")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "current")

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("PlgPageData").append(')')
  }

  override fun fromJson(reader: JsonReader): PlgPageData<T> {
    var total: String? = null
    var records: List<T>? = null
    var current: Int? = null
    var size: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> total = nullableStringAdapter.fromJson(reader)
        1 -> {
          records = listOfTNullableAnyAdapter.fromJson(reader)
          if (records == null) {
            throw Util.unexpectedNull("records", "records", reader)
          }
        }
        2 -> current = nullableIntAdapter.fromJson(reader)
        3 -> size = nullableIntAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // This catches a page whose records key never appeared; a literal null was already rejected
    // inside the loop.
    if (records == null) {
      throw Util.missingProperty("records", "records", reader)
    }
    return PlgPageData<T>(
        total = total,
        records = records,
        current = current,
        size = size
    )
  }

  override fun toJson(writer: JsonWriter, value_: PlgPageData<T>?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("total")
    nullableStringAdapter.toJson(writer, value_.total)
    writer.name("records")
    listOfTNullableAnyAdapter.toJson(writer, value_.records)
    writer.name("current")
    nullableIntAdapter.toJson(writer, value_.current)
    writer.name("size")
    nullableIntAdapter.toJson(writer, value_.size)
    writer.endObject()
  }
}

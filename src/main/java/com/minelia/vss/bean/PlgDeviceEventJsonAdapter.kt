/*
 * Converts PlgDeviceEvent to and from JSON objects through Moshi, reading thirteen named fields
 * and writing them back in the same order. fromJson matches each name against a fixed options
 * table and requires non-null values for date and id. It also records in a bitmask whether those
 * two fields were present. When both arrive it calls the ordinary constructor; otherwise it looks
 * up the constructor that takes the mask plus a marker once, caches it and calls it reflectively.
 */
package com.minelia.vss.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PlgDeviceEventJsonAdapter(moshi: Moshi) : JsonAdapter<PlgDeviceEvent>() {
  /**
   * Order matters: selectName returns the index in this list, and the when branches in fromJson
   * are keyed by those indexes, so adding or moving a name means renumbering the branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("date", "id", "eventId",
      "deviceName", "subType", "eventTime", "eventName", "eventPicUrl", "isRead", "channel",
      "storageMode", "storagepicPath", "eventType")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "date")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "eventId")

  /**
   * The boxed Integer type lets JSON null or an absent value stay null instead of becoming 0.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "isRead")

  /**
   * Caches the reflective constructor used when date or id is missing; Volatile makes a stored
   * value visible to other threads, and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<PlgDeviceEvent>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("PlgDeviceEvent").append(')')
  }

  override fun fromJson(reader: JsonReader): PlgDeviceEvent {
    // These start at 0L rather than null; on the reflective path the mask, not this value, decides
    // whether the constructor uses its own default.
    var date: Long? = 0L
    var id: Long? = 0L
    var eventId: String? = null
    var deviceName: String? = null
    var subType: String? = null
    var eventTime: String? = null
    var eventName: String? = null
    var eventPicUrl: String? = null
    var isRead: Int? = null
    var channel: Int? = null
    var storageMode: Int? = null
    var storagepicPath: String? = null
    var eventType: Int? = null
    // All bits are set at first; bit 0 stands for date and bit 1 for id, and each bit is cleared
    // once that field has been read.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          date = longAdapter.fromJson(reader)
          if (date == null) {
            // A date that is present but null fails here, whereas a missing date falls through to
            // the default-filling constructor.
            throw Util.unexpectedNull("date", "date", reader)
          }
          // Example: starting from -1, reading date leaves 0xfffffffe, and reading id as well
          // clears bit 1 and gives 0xfffffffc.
          mask = mask and (1).inv()
        }
        1 -> {
          id = longAdapter.fromJson(reader)
          if (id == null) {
            throw Util.unexpectedNull("id", "id", reader)
          }
          mask = mask and (1 shl 1).inv()
        }
        2 -> eventId = nullableStringAdapter.fromJson(reader)
        3 -> deviceName = nullableStringAdapter.fromJson(reader)
        4 -> subType = nullableStringAdapter.fromJson(reader)
        5 -> eventTime = nullableStringAdapter.fromJson(reader)
        6 -> eventName = nullableStringAdapter.fromJson(reader)
        7 -> eventPicUrl = nullableStringAdapter.fromJson(reader)
        8 -> isRead = nullableIntAdapter.fromJson(reader)
        9 -> channel = nullableIntAdapter.fromJson(reader)
        10 -> storageMode = nullableIntAdapter.fromJson(reader)
        11 -> storagepicPath = nullableStringAdapter.fromJson(reader)
        12 -> eventType = nullableIntAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // 0xfffffffc has only bits 0 and 1 cleared; if only id was read, the mask is 0xfffffffd and
    // the reflective path is taken.
    if (mask == 0xfffffffc.toInt()) {
      // Both date and id were read, invoke the constructor without DefaultConstructorMarker
      return PlgDeviceEvent(
          date!!,
          id!!,
          eventId,
          deviceName,
          subType,
          eventTime,
          eventName,
          eventPicUrl,
          isRead,
          channel,
          storageMode,
          storagepicPath,
          eventType)
    }
    // The parameter types follow the field order, then the Int mask and the marker class.
    val localConstructor: Constructor<PlgDeviceEvent> = this.constructorRef ?:
        PlgDeviceEvent::class.java.getDeclaredConstructor(Long::class.java, Long::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
        String::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Call the constructor, using DefaultConstructorMarker to indicate that default/absent
    // parameters are used instead of passing null or the default value of primitive types
    return localConstructor.newInstance(
      date,
      id,
      eventId,
      deviceName,
      subType,
      eventTime,
      eventName,
      eventPicUrl,
      isRead,
      channel,
      storageMode,
      storagepicPath,
      eventType,
      mask,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value_: PlgDeviceEvent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every field is written, nullable ones through the nullable adapters, in the same order as
    // options.
    writer.beginObject()
    writer.name("date")
    longAdapter.toJson(writer, value_.date)
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("eventId")
    nullableStringAdapter.toJson(writer, value_.eventId)
    writer.name("deviceName")
    nullableStringAdapter.toJson(writer, value_.deviceName)
    writer.name("subType")
    nullableStringAdapter.toJson(writer, value_.subType)
    writer.name("eventTime")
    nullableStringAdapter.toJson(writer, value_.eventTime)
    writer.name("eventName")
    nullableStringAdapter.toJson(writer, value_.eventName)
    writer.name("eventPicUrl")
    nullableStringAdapter.toJson(writer, value_.eventPicUrl)
    writer.name("isRead")
    nullableIntAdapter.toJson(writer, value_.isRead)
    writer.name("channel")
    nullableIntAdapter.toJson(writer, value_.channel)
    writer.name("storageMode")
    nullableIntAdapter.toJson(writer, value_.storageMode)
    writer.name("storagepicPath")
    nullableStringAdapter.toJson(writer, value_.storagepicPath)
    writer.name("eventType")
    nullableIntAdapter.toJson(writer, value_.eventType)
    writer.endObject()
  }
}

/*
 * Converts PlgAlarmEvent to and from a JSON object through Moshi. fromJson reads keys in any order
 * and matches each against the options list by index. Values go through three shared adapters
 * built once from the Moshi instance, and a bitmask records whether date and id were present. When
 * both are present the primary constructor is called directly; otherwise a cached reflective
 * constructor lets the class fill in defaults for whichever is missing. toJson writes all
 * seventeen properties back under the same names.
 */
package com.minelia.vss.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("GeneratedCode")
public class PlgAlarmEventJsonAdapter(moshi: Moshi) : JsonAdapter<PlgAlarmEvent>() {
  /**
   * The position of each name here is the index that selectName returns in fromJson, so reordering
   * this list requires renumbering the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("date", "id", "eventId",
      "deviceName", "subType", "eventTime", "eventPicUrl", "eventPicThumbUrl", "storagePicError",
      "isRead", "channel", "storageMode", "storagepicPath", "eventType", "alarmType",
      "subAlarmType", "eventName")

  /**
   * The primitive Long type means a JSON null for date or id has no valid value, which is why
   * fromJson throws on it instead of storing null.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "date")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "eventId")

  /**
   * Boxed Int so that absent or JSON null numeric fields stay null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "storagePicError")

  /**
   * Cached after the first fromJson call that lacks date or id, so later calls skip the reflective
   * lookup.
   */
  @Volatile
  private var constructorRef: Constructor<PlgAlarmEvent>? = null

  override fun toString(): String = "GeneratedJsonAdapter(PlgAlarmEvent)"

  override fun fromJson(reader: JsonReader): PlgAlarmEvent {
    var date: Long = 0L
    var id: Long = 0L
    var eventId: String? = null
    var deviceName: String? = null
    var subType: String? = null
    var eventTime: String? = null
    var eventPicUrl: String? = null
    var eventPicThumbUrl: String? = null
    var storagePicError: Int? = null
    var isRead: Int? = null
    var channel: Int? = null
    var storageMode: Int? = null
    var storagepicPath: String? = null
    var eventType: Int? = null
    var alarmType: Int? = null
    var subAlarmType: Int? = null
    var eventName: String? = null
    // All bits start set; bit 0 is cleared when date is read and bit 1 when id is read, and a set
    // bit later means that property was missing.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          date = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("date", "date", reader)
          // 0xfffffffe is -2, which clears only bit 0. A repeated date key just overwrites the
          // value, and the bit stays cleared.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          // 0xfffffffd is -3, which clears only bit 1.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        // For these nullable fields, an absent key and a JSON null both leave the property null,
        // because the class gives them no default.
        2 -> eventId = nullableStringAdapter.fromJson(reader)
        3 -> deviceName = nullableStringAdapter.fromJson(reader)
        4 -> subType = nullableStringAdapter.fromJson(reader)
        5 -> eventTime = nullableStringAdapter.fromJson(reader)
        6 -> eventPicUrl = nullableStringAdapter.fromJson(reader)
        7 -> eventPicThumbUrl = nullableStringAdapter.fromJson(reader)
        8 -> storagePicError = nullableIntAdapter.fromJson(reader)
        9 -> isRead = nullableIntAdapter.fromJson(reader)
        10 -> channel = nullableIntAdapter.fromJson(reader)
        11 -> storageMode = nullableIntAdapter.fromJson(reader)
        12 -> storagepicPath = nullableStringAdapter.fromJson(reader)
        13 -> eventType = nullableIntAdapter.fromJson(reader)
        14 -> alarmType = nullableIntAdapter.fromJson(reader)
        15 -> subAlarmType = nullableIntAdapter.fromJson(reader)
        16 -> eventName = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -4 means both bits 0 and 1 were cleared, so both date and id came from the JSON and no
    // default is needed.
    if (mask0 == 0xfffffffc.toInt()) {
      return PlgAlarmEvent(
        date = date,
        id = id,
        eventId = eventId,
        deviceName = deviceName,
        subType = subType,
        eventTime = eventTime,
        eventPicUrl = eventPicUrl,
        eventPicThumbUrl = eventPicThumbUrl,
        storagePicError = storagePicError,
        isRead = isRead,
        channel = channel,
        storageMode = storageMode,
        storagepicPath = storagepicPath,
        eventType = eventType,
        alarmType = alarmType,
        subAlarmType = subAlarmType,
        eventName = eventName
      )
    } else {
      // The extra Int parameter carries mask0 and the last parameter is the marker type of
      // Kotlin's default-argument constructor; a set bit makes the constructor use the declared
      // default.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<PlgAlarmEvent> = this.constructorRef ?:
          PlgAlarmEvent::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
          Long::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, Int::class.javaObjectType,
          Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
          String::class.java, Int::class.javaObjectType, Int::class.javaObjectType,
          Int::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // For example, JSON holding only "date": 1000 gives mask0 -3, so bit 1 is set and the id is
      // computed as nextEventId(1000) from the parsed date. JSON with neither key gives -1, so
      // date becomes the current time and id is derived from that time.
      return localConstructor.newInstance(
          date,
          id,
          eventId,
          deviceName,
          subType,
          eventTime,
          eventPicUrl,
          eventPicThumbUrl,
          storagePicError,
          isRead,
          channel,
          storageMode,
          storagepicPath,
          eventType,
          alarmType,
          subAlarmType,
          eventName,
          mask0,
          null
      )
    }
  }

  /**
   * Writes every property, including nulls; whether a null name appears in the output depends on
   * the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: PlgAlarmEvent?) {
    if (value_ == null) {
      // Null events must be handled by wrapping this adapter with nullSafe().
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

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
    writer.name("eventPicUrl")
    nullableStringAdapter.toJson(writer, value_.eventPicUrl)
    writer.name("eventPicThumbUrl")
    nullableStringAdapter.toJson(writer, value_.eventPicThumbUrl)
    writer.name("storagePicError")
    nullableIntAdapter.toJson(writer, value_.storagePicError)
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
    writer.name("alarmType")
    nullableIntAdapter.toJson(writer, value_.alarmType)
    writer.name("subAlarmType")
    nullableIntAdapter.toJson(writer, value_.subAlarmType)
    writer.name("eventName")
    nullableStringAdapter.toJson(writer, value_.eventName)
    // The keys are written in the same order as the options list, so reading this output back
    // matches each key on the first try.
    writer.endObject()
  }
}

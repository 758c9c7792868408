/*
 * Converts SwitchDetailBean to and from a JSON object with the keys "callcmd" and "calldata",
 * delegating each value to a Moshi adapter. fromJson reads the keys in any order, rejects a null
 * or missing callcmd, and records in a bit mask whether calldata appeared. When calldata appeared,
 * the ordinary constructor builds the bean. Otherwise a reflective constructor that takes the mask
 * is looked up once, cached and used, so the bean's own default applies. toJson always writes both
 * keys in the same order.
 */
package com.minelia.vss.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SwitchDetailBeanJsonAdapter(moshi: Moshi) : JsonAdapter<SwitchDetailBean>() {
    /**
     * The order of these names gives the indexes 0 and 1 that selectName returns below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("callcmd", "calldata")
    
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "callcmd")
    
    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any?>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java), emptySet(),
            "calldata")
    
    @Volatile
    private var constructorRef: Constructor<SwitchDetailBean>? = null
    
    override fun toString(): String  = buildString(38) {
            append("GeneratedJsonAdapter(").append("SwitchDetailBean").append(')')
        }
    
    override fun fromJson(reader: JsonReader): SwitchDetailBean {
        var callcmd: String? = null
        var calldata: Map<String, Any?>? = null
        // Bit 1 (value 2) stays set while calldata has not been read; -1 means no field has been
        // read yet.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    callcmd = stringAdapter.fromJson(reader)
                    // A key present with JSON null is rejected here, while an absent key is
                    // reported only after the loop.
                    if (callcmd == null) {
                        throw Util.unexpectedNull("callcmd", "callcmd", reader)
                    }
                }
                1 -> {
                    calldata = nullableMapOfStringAnyAdapter.fromJson(reader)
                    // Clears bit 1 even when the value is JSON null, so an explicit null is kept
                    // rather than replaced by the default.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only the calldata branch changes the mask, so equality means calldata was read; for
        // {"callcmd":"x"} mask0 stays -1 and the else branch runs.
        if (mask0 == 0xfffffffd.toInt()) {
            return SwitchDetailBean(callcmd ?: throw Util.missingProperty("callcmd", "callcmd", reader),
                    calldata)
        } else {
            // Concurrent first calls may each look up the constructor and store it.
            val localConstructor: Constructor<SwitchDetailBean> = this.constructorRef ?:
                    SwitchDetailBean::class.java.getDeclaredConstructor(String::class.java,
                    Map::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it }
            // The mask tells the constructor which parameters take their defaults; the trailing
            // null fills the marker parameter.
            return localConstructor.newInstance(
                callcmd ?: throw Util.missingProperty("callcmd", "callcmd", reader),
                calldata,
                mask0,
                null
            )
        }
    }
    
    override fun toJson(writer: JsonWriter, value: SwitchDetailBean?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("callcmd")
        stringAdapter.toJson(writer, value.callcmd)
        writer.name("calldata")
        nullableMapOfStringAnyAdapter.toJson(writer, value.calldata)
        writer.endObject()
    }
}

/*
 * Converts PlgDevice objects to and from JSON objects using the Moshi library, handling 56 keys,
 * one for each property. fromJson reads every key into a local variable and builds the device
 * through its constructor, which takes only deviceName. It then copies the other values onto the
 * device's mutable properties. toJson writes the same keys back in a fixed order. The only state
 * shared between calls is a cached reflective constructor, used when deviceName is absent from the
 * input.
 */
package com.minelia.vss.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * The Moshi instance is used only in the property initialisers to look up the delegate adapters.
 * All of them are resolved once, when this adapter is built, and reused on every call.
 */
class PlgDeviceJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PlgDevice>() {
  /**
   * The position of each name here is the number that selectName returns in fromJson, from 0 for
   * deviceName to 55 for vendor. If a name is inserted, removed or reordered, every branch number
   * after it must change to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("deviceName", "activationTime",
      "authority", "availablePort", "batchNumber", "channel", "channelName", "company", "createTime",
      "currentChannel", "customer", "deviceParentName", "deviceRoList", "deviceSecret", "deviceSn",
      "deviceVersion", "device_source", "domainCode", "filePath", "id", "iotId", "ip", "isLogining",
      "isSelect", "isSubDevice", "isTrans", "isUsable", "loginHandle", "mIPAddress", "mPort",
      "macOne", "macTwo", "model", "onlineStatus", "p2pStatus", "parentName", "password", "plgId",
      "port", "productKey", "productName", "productNodeType", "productType", "pushOpened",
      "remarkName", "sClientAddr", "sListenAddr", "share_authority", "state", "status",
      "temporaryProductName", "temporarydeviceName", "timeZone", "updateTime", "username", "vendor")

  /**
   * This adapter is shared by every property declared as String?, where a JSON null is stored as
   * null instead of being rejected.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "deviceName")

  /**
   * This adapter is built from a parameterised List<Integer> type, so each element is read with
   * Moshi's boxed Int adapter.
   */
  private val nullableMutableListOfIntAdapter: JsonAdapter<MutableList<Int>?> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java, Int::class.javaObjectType),
      emptySet(), "authority")

  /**
   * The boxed Integer class is used so that a JSON null can come back as null, unlike intAdapter
   * below.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "availablePort")

  /**
   * This looks up the same String type as nullableStringAdapter. Only the declared Kotlin type
   * differs, so the null checks for the non-null string properties are made explicitly in
   * fromJson.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "createTime")

  /**
   * The primitive int class is passed so the values map to non-null Int properties such as
   * currentChannel and state.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "currentChannel")

  /**
   * Elements of deviceRoList are decoded by whatever adapter the Moshi instance gives for
   * PlgDevice, so a device can contain a nested list of devices.
   */
  private val nullableListOfPlgDeviceAdapter: JsonAdapter<List<PlgDevice>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PlgDevice::class.java),
      emptySet(), "deviceRoList")

  /**
   * This adapter is shared by isLogining, isSelect, isTrans and pushOpened, all non-null Boolean
   * properties.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isLogining")

  /**
   * This is used only for loginHandle.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "loginHandle")

  /**
   * This caches the constructor that takes a bit mask and is looked up by reflection. It is filled
   * on first use and read without a lock. If two threads race, both find the same constructor and
   * either result may be stored.
   */
  @Volatile
  private var constructorRef: Constructor<PlgDevice>? = null

  /**
   * The capacity of 31 equals the exact length of the label built below: 20 + 1 + 9 + 1
   * characters.
   */
  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("PlgDevice").append(')')
    }

  /**
   * Reads one JSON object into a PlgDevice. Keys may come in any order, and unknown keys are
   * ignored. If a key appears more than once, the later value replaces the earlier one. A null for
   * a non-null property throws at the point where it is read.
   */
  override fun fromJson(reader: JsonReader): PlgDevice {
    var deviceName: String? = null
    // Each nullable property has a companion Set flag. A null local alone cannot tell "key absent"
    // apart from "key present with null". The flag records that the key was seen, so an explicit
    // JSON null can overwrite the property's initial value.
    var activationTime: String? = null
    var activationTimeSet: Boolean = false
    var authority: MutableList<Int>? = null
    var authoritySet: Boolean = false
    var availablePort: Int? = null
    var availablePortSet: Boolean = false
    var batchNumber: String? = null
    var batchNumberSet: Boolean = false
    var channel: Int? = null
    var channelSet: Boolean = false
    var channelName: String? = null
    var channelNameSet: Boolean = false
    var company: String? = null
    var companySet: Boolean = false
    // The non-null properties have no Set flag. Because a null read for them throws, a null local
    // here can only mean the key never appeared.
    var createTime: String? = null
    var currentChannel: Int? = null
    var customer: String? = null
    var customerSet: Boolean = false
    var deviceParentName: String? = null
    var deviceParentNameSet: Boolean = false
    var deviceRoList: List<PlgDevice>? = null
    var deviceRoListSet: Boolean = false
    var deviceSecret: String? = null
    var deviceSecretSet: Boolean = false
    var deviceSn: String? = null
    var deviceSnSet: Boolean = false
    var deviceVersion: String? = null
    var deviceVersionSet: Boolean = false
    var device_source: Int? = null
    var device_sourceSet: Boolean = false
    var domainCode: String? = null
    var domainCodeSet: Boolean = false
    var filePath: String? = null
    var id: String? = null
    var iotId: String? = null
    var iotIdSet: Boolean = false
    var ip: String? = null
    var ipSet: Boolean = false
    var isLogining: Boolean? = null
    var isSelect: Boolean? = null
    var isSubDevice: Int? = null
    var isSubDeviceSet: Boolean = false
    var isTrans: Boolean? = null
    var isUsable: Int? = null
    var isUsableSet: Boolean = false
    var loginHandle: Long? = null
    var mIPAddress: String? = null
    var mIPAddressSet: Boolean = false
    var mPort: String? = null
    var mPortSet: Boolean = false
    var macOne: String? = null
    var macOneSet: Boolean = false
    var macTwo: String? = null
    var macTwoSet: Boolean = false
    var model: String? = null
    var modelSet: Boolean = false
    var onlineStatus: Int? = null
    var onlineStatusSet: Boolean = false
    var p2pStatus: Int? = null
    var p2pStatusSet: Boolean = false
    var parentName: String? = null
    var parentNameSet: Boolean = false
    var password: String? = null
    var passwordSet: Boolean = false
    var plgId: String? = null
    var plgIdSet: Boolean = false
    var port: String? = null
    var portSet: Boolean = false
    var productKey: String? = null
    var productKeySet: Boolean = false
    var productName: String? = null
    var productNameSet: Boolean = false
    var productNodeType: Int? = null
    var productNodeTypeSet: Boolean = false
    var productType: String? = null
    var productTypeSet: Boolean = false
    var pushOpened: Boolean? = null
    var remarkName: String? = null
    var remarkNameSet: Boolean = false
    var sClientAddr: String? = null
    var sListenAddr: String? = null
    var share_authority: Int? = null
    var share_authoritySet: Boolean = false
    var state: Int? = null
    var status: Int? = null
    var statusSet: Boolean = false
    var temporaryProductName: String? = null
    var temporaryProductNameSet: Boolean = false
    var temporarydeviceName: String? = null
    var temporarydeviceNameSet: Boolean = false
    var timeZone: String? = null
    var timeZoneSet: Boolean = false
    var updateTime: String? = null
    var updateTimeSet: Boolean = false
    var username: String? = null
    var usernameSet: Boolean = false
    var vendor: String? = null
    var vendorSet: Boolean = false
    // Bit 0 is cleared once deviceName is read; the constructor default is used otherwise
    var mask0 = -1
    reader.beginObject()
    // selectName matches the next key against options and returns its index. It returns -1 when
    // the key is not among the 56 names.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          deviceName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          activationTime = nullableStringAdapter.fromJson(reader)
          activationTimeSet = true
        }
        2 -> {
          authority = nullableMutableListOfIntAdapter.fromJson(reader)
          authoritySet = true
        }
        3 -> {
          availablePort = nullableIntAdapter.fromJson(reader)
          availablePortSet = true
        }
        4 -> {
          batchNumber = nullableStringAdapter.fromJson(reader)
          batchNumberSet = true
        }
        5 -> {
          channel = nullableIntAdapter.fromJson(reader)
          channelSet = true
        }
        6 -> {
          channelName = nullableStringAdapter.fromJson(reader)
          channelNameSet = true
        }
        7 -> {
          company = nullableStringAdapter.fromJson(reader)
          companySet = true
        }
        8 -> {
          // This is the pattern for all 12 non-null properties. If the adapter yields null,
          // unexpectedNull creates an exception naming the property and the reader's current path,
          // and parsing stops.
          createTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createTime",
              "createTime", reader)
        }
        9 -> {
          currentChannel = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("currentChannel",
              "currentChannel", reader)
        }
        10 -> {
          customer = nullableStringAdapter.fromJson(reader)
          customerSet = true
        }
        11 -> {
          deviceParentName = nullableStringAdapter.fromJson(reader)
          deviceParentNameSet = true
        }
        12 -> {
          // A present but null deviceRoList is stored as null through the Set flag. An absent one
          // leaves whatever the constructed device already holds.
          deviceRoList = nullableListOfPlgDeviceAdapter.fromJson(reader)
          deviceRoListSet = true
        }
        13 -> {
          deviceSecret = nullableStringAdapter.fromJson(reader)
          deviceSecretSet = true
        }
        14 -> {
          deviceSn = nullableStringAdapter.fromJson(reader)
          deviceSnSet = true
        }
        15 -> {
          deviceVersion = nullableStringAdapter.fromJson(reader)
          deviceVersionSet = true
        }
        16 -> {
          device_source = nullableIntAdapter.fromJson(reader)
          device_sourceSet = true
        }
        17 -> {
          domainCode = nullableStringAdapter.fromJson(reader)
          domainCodeSet = true
        }
        18 -> {
          filePath = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("filePath",
              "filePath", reader)
        }
        19 -> {
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        20 -> {
          iotId = nullableStringAdapter.fromJson(reader)
          iotIdSet = true
        }
        21 -> {
          ip = nullableStringAdapter.fromJson(reader)
          ipSet = true
        }
        22 -> {
          isLogining = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isLogining",
              "isLogining", reader)
        }
        23 -> {
          isSelect = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSelect",
              "isSelect", reader)
        }
        24 -> {
          isSubDevice = nullableIntAdapter.fromJson(reader)
          isSubDeviceSet = true
        }
        25 -> {
          isTrans = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isTrans",
              "isTrans", reader)
        }
        26 -> {
          isUsable = nullableIntAdapter.fromJson(reader)
          isUsableSet = true
        }
        27 -> {
          loginHandle = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("loginHandle",
              "loginHandle", reader)
        }
        28 -> {
          mIPAddress = nullableStringAdapter.fromJson(reader)
          mIPAddressSet = true
        }
        29 -> {
          mPort = nullableStringAdapter.fromJson(reader)
          mPortSet = true
        }
        30 -> {
          macOne = nullableStringAdapter.fromJson(reader)
          macOneSet = true
        }
        31 -> {
          macTwo = nullableStringAdapter.fromJson(reader)
          macTwoSet = true
        }
        32 -> {
          model = nullableStringAdapter.fromJson(reader)
          modelSet = true
        }
        33 -> {
          onlineStatus = nullableIntAdapter.fromJson(reader)
          onlineStatusSet = true
        }
        34 -> {
          p2pStatus = nullableIntAdapter.fromJson(reader)
          p2pStatusSet = true
        }
        35 -> {
          parentName = nullableStringAdapter.fromJson(reader)
          parentNameSet = true
        }
        36 -> {
          password = nullableStringAdapter.fromJson(reader)
          passwordSet = true
        }
        37 -> {
          plgId = nullableStringAdapter.fromJson(reader)
          plgIdSet = true
        }
        38 -> {
          port = nullableStringAdapter.fromJson(reader)
          portSet = true
        }
        39 -> {
          productKey = nullableStringAdapter.fromJson(reader)
          productKeySet = true
        }
        40 -> {
          productName = nullableStringAdapter.fromJson(reader)
          productNameSet = true
        }
        41 -> {
          productNodeType = nullableIntAdapter.fromJson(reader)
          productNodeTypeSet = true
        }
        42 -> {
          productType = nullableStringAdapter.fromJson(reader)
          productTypeSet = true
        }
        43 -> {
          pushOpened = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("pushOpened", "pushOpened", reader)
        }
        44 -> {
          remarkName = nullableStringAdapter.fromJson(reader)
          remarkNameSet = true
        }
        45 -> {
          sClientAddr = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("sClientAddr", "sClientAddr", reader)
        }
        46 -> {
          sListenAddr = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("sListenAddr", "sListenAddr", reader)
        }
        47 -> {
          share_authority = nullableIntAdapter.fromJson(reader)
          share_authoritySet = true
        }
        48 -> {
          state = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("state", "state", reader)
        }
        49 -> {
          status = nullableIntAdapter.fromJson(reader)
          statusSet = true
        }
        50 -> {
          temporaryProductName = nullableStringAdapter.fromJson(reader)
          temporaryProductNameSet = true
        }
        51 -> {
          temporarydeviceName = nullableStringAdapter.fromJson(reader)
          temporarydeviceNameSet = true
        }
        52 -> {
          timeZone = nullableStringAdapter.fromJson(reader)
          timeZoneSet = true
        }
        53 -> {
          updateTime = nullableStringAdapter.fromJson(reader)
          updateTimeSet = true
        }
        54 -> {
          username = nullableStringAdapter.fromJson(reader)
          usernameSet = true
        }
        55 -> {
          vendor = nullableStringAdapter.fromJson(reader)
          vendorSet = true
        }
        -1 -> {
          // An unmatched key is left unconsumed by selectName. The name must be skipped before its
          // value, whatever shape that value has.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // This is reached only after every key has been handled. It consumes the closing brace, so the
    // reader is positioned after this object when the method returns.
    reader.endObject()
    val result: PlgDevice
    // The mask equals 0xfffffffe only when deviceName was read. In that case the ordinary
    // constructor can be called directly with the value read, even if it is null.
    if (mask0 == 0xfffffffe.toInt()) {
      result = PlgDevice(
        deviceName = deviceName,
      )
    } else {
      // When deviceName is missing, Kotlin's default-arguments constructor is used instead. Its
      // int parameter marks which arguments to replace with their declared defaults. The lookup
      // happens at most once per adapter, apart from races, and is then served from
      // constructorRef.
      val localConstructor: Constructor<PlgDevice> = this.constructorRef ?: PlgDevice::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // With mask0 still -1, every bit is set, so the passed deviceName (null here) is ignored and
      // the class default is used. The final null fills the marker parameter.
      result = localConstructor.newInstance(
        deviceName,
        mask0,
        null
      )
    }
    // The nullable properties are assigned only when their key was seen. For example,
    // {"activationTime":null} sets activationTime to null, while a document without that key keeps
    // the value the constructor gave it.
    if (activationTimeSet) {
      result.activationTime = activationTime
    }
    if (authoritySet) {
      result.authority = authority
    }
    if (availablePortSet) {
      result.availablePort = availablePort
    }
    if (batchNumberSet) {
      result.batchNumber = batchNumber
    }
    if (channelSet) {
      result.channel = channel
    }
    if (channelNameSet) {
      result.channelName = channelName
    }
    if (companySet) {
      result.company = company
    }
    // For the non-null properties, falling back to the current value keeps the constructed default
    // when the key was absent. For example, with no "createTime" key the local is null, and
    // createTime is reassigned its own value.
    result.createTime = createTime ?: result.createTime
    result.currentChannel = currentChannel ?: result.currentChannel
    if (customerSet) {
      result.customer = customer
    }
    if (deviceParentNameSet) {
      result.deviceParentName = deviceParentName
    }
    if (deviceRoListSet) {
      result.deviceRoList = deviceRoList
    }
    if (deviceSecretSet) {
      result.deviceSecret = deviceSecret
    }
    if (deviceSnSet) {
      result.deviceSn = deviceSn
    }
    if (deviceVersionSet) {
      result.deviceVersion = deviceVersion
    }
    if (device_sourceSet) {
      result.device_source = device_source
    }
    if (domainCodeSet) {
      result.domainCode = domainCode
    }
    result.filePath = filePath ?: result.filePath
    result.id = id ?: result.id
    if (iotIdSet) {
      result.iotId = iotId
    }
    if (ipSet) {
      result.ip = ip
    }
    // The Boolean properties follow the same rule, so a missing isLogining keeps the device's
    // initial value instead of becoming false.
    result.isLogining = isLogining ?: result.isLogining
    result.isSelect = isSelect ?: result.isSelect
    if (isSubDeviceSet) {
      result.isSubDevice = isSubDevice
    }
    result.isTrans = isTrans ?: result.isTrans
    if (isUsableSet) {
      result.isUsable = isUsable
    }
    // loginHandle falls back the same way, keeping its initial value when the key was absent.
    result.loginHandle = loginHandle ?: result.loginHandle
    if (mIPAddressSet) {
      result.mIPAddress = mIPAddress
    }
    if (mPortSet) {
      result.mPort = mPort
    }
    if (macOneSet) {
      result.macOne = macOne
    }
    if (macTwoSet) {
      result.macTwo = macTwo
    }
    if (modelSet) {
      result.model = model
    }
    if (onlineStatusSet) {
      result.onlineStatus = onlineStatus
    }
    if (p2pStatusSet) {
      result.p2pStatus = p2pStatus
    }
    if (parentNameSet) {
      result.parentName = parentName
    }
    if (passwordSet) {
      result.password = password
    }
    if (plgIdSet) {
      result.plgId = plgId
    }
    if (portSet) {
      result.port = port
    }
    if (productKeySet) {
      result.productKey = productKey
    }
    if (productNameSet) {
      result.productName = productName
    }
    if (productNodeTypeSet) {
      result.productNodeType = productNodeType
    }
    if (productTypeSet) {
      result.productType = productType
    }
    result.pushOpened = pushOpened ?: result.pushOpened
    if (remarkNameSet) {
      result.remarkName = remarkName
    }
    result.sClientAddr = sClientAddr ?: result.sClientAddr
    result.sListenAddr = sListenAddr ?: result.sListenAddr
    if (share_authoritySet) {
      result.share_authority = share_authority
    }
    // state falls back the same way, so an absent key keeps the constructed value.
    result.state = state ?: result.state
    if (statusSet) {
      result.status = status
    }
    if (temporaryProductNameSet) {
      result.temporaryProductName = temporaryProductName
    }
    if (temporarydeviceNameSet) {
      result.temporarydeviceName = temporarydeviceName
    }
    if (timeZoneSet) {
      result.timeZone = timeZone
    }
    if (updateTimeSet) {
      result.updateTime = updateTime
    }
    if (usernameSet) {
      result.username = username
    }
    if (vendorSet) {
      result.vendor = vendor
    }
    // The returned device holds values from the JSON where keys were present, and constructor or
    // initialiser values everywhere else.
    return result
  }

  /**
   * Writes every one of the 56 keys, in the same order as options, whatever their values. Whether
   * a null-valued key actually appears in the output depends on the writer's serializeNulls
   * setting.
   */
  override fun toJson(writer: JsonWriter, value_: PlgDevice?) {
    // A null device is rejected rather than written as JSON null. Callers that need to write null
    // must use the nullSafe wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("deviceName")
    nullableStringAdapter.toJson(writer, value_.deviceName)

    writer.name("activationTime")
    nullableStringAdapter.toJson(writer, value_.activationTime)

    writer.name("authority")
    // toMutableList hands the delegate adapter a new list. When authority is null, the safe call
    // passes null through instead.
    nullableMutableListOfIntAdapter.toJson(writer, value_.authority?.toMutableList())

    writer.name("availablePort")
    nullableIntAdapter.toJson(writer, value_.availablePort)

    writer.name("batchNumber")
    nullableStringAdapter.toJson(writer, value_.batchNumber)

    writer.name("channel")
    nullableIntAdapter.toJson(writer, value_.channel)

    writer.name("channelName")
    nullableStringAdapter.toJson(writer, value_.channelName)

    writer.name("company")
    nullableStringAdapter.toJson(writer, value_.company)

    writer.name("createTime")
    // createTime is a non-null property written with the plain String adapter. The same applies to
    // filePath, id, sClientAddr and sListenAddr below.
    stringAdapter.toJson(writer, value_.createTime)

    writer.name("currentChannel")
    intAdapter.toJson(writer, value_.currentChannel)

    writer.name("customer")
    nullableStringAdapter.toJson(writer, value_.customer)

    writer.name("deviceParentName")
    nullableStringAdapter.toJson(writer, value_.deviceParentName)

    writer.name("deviceRoList")
    // Nested devices are written through the Moshi-supplied adapter for PlgDevice, so deep nesting
    // recurses through that adapter for each level.
    nullableListOfPlgDeviceAdapter.toJson(writer, value_.deviceRoList)

    writer.name("deviceSecret")
    nullableStringAdapter.toJson(writer, value_.deviceSecret)

    writer.name("deviceSn")
    nullableStringAdapter.toJson(writer, value_.deviceSn)

    writer.name("deviceVersion")
    nullableStringAdapter.toJson(writer, value_.deviceVersion)

    writer.name("device_source")
    nullableIntAdapter.toJson(writer, value_.device_source)

    writer.name("domainCode")
    nullableStringAdapter.toJson(writer, value_.domainCode)

    writer.name("filePath")
    stringAdapter.toJson(writer, value_.filePath)

    writer.name("id")
    stringAdapter.toJson(writer, value_.id)

    writer.name("iotId")
    nullableStringAdapter.toJson(writer, value_.iotId)

    writer.name("ip")
    nullableStringAdapter.toJson(writer, value_.ip)

    writer.name("isLogining")
    booleanAdapter.toJson(writer, value_.isLogining)

    writer.name("isSelect")
    booleanAdapter.toJson(writer, value_.isSelect)

    writer.name("isSubDevice")
    nullableIntAdapter.toJson(writer, value_.isSubDevice)

    writer.name("isTrans")
    booleanAdapter.toJson(writer, value_.isTrans)

    writer.name("isUsable")
    nullableIntAdapter.toJson(writer, value_.isUsable)

    writer.name("loginHandle")
    longAdapter.toJson(writer, value_.loginHandle)

    writer.name("mIPAddress")
    nullableStringAdapter.toJson(writer, value_.mIPAddress)

    writer.name("mPort")
    nullableStringAdapter.toJson(writer, value_.mPort)

    writer.name("macOne")
    nullableStringAdapter.toJson(writer, value_.macOne)

    writer.name("macTwo")
    nullableStringAdapter.toJson(writer, value_.macTwo)

    writer.name("model")
    nullableStringAdapter.toJson(writer, value_.model)

    writer.name("onlineStatus")
    nullableIntAdapter.toJson(writer, value_.onlineStatus)

    writer.name("p2pStatus")
    nullableIntAdapter.toJson(writer, value_.p2pStatus)

    writer.name("parentName")
    nullableStringAdapter.toJson(writer, value_.parentName)

    writer.name("password")
    nullableStringAdapter.toJson(writer, value_.password)

    writer.name("plgId")
    nullableStringAdapter.toJson(writer, value_.plgId)

    writer.name("port")
    nullableStringAdapter.toJson(writer, value_.port)

    writer.name("productKey")
    nullableStringAdapter.toJson(writer, value_.productKey)

    writer.name("productName")
    nullableStringAdapter.toJson(writer, value_.productName)

    writer.name("productNodeType")
    nullableIntAdapter.toJson(writer, value_.productNodeType)

    writer.name("productType")
    nullableStringAdapter.toJson(writer, value_.productType)

    writer.name("pushOpened")
    booleanAdapter.toJson(writer, value_.pushOpened)

    writer.name("remarkName")
    nullableStringAdapter.toJson(writer, value_.remarkName)

    writer.name("sClientAddr")
    stringAdapter.toJson(writer, value_.sClientAddr)

    writer.name("sListenAddr")
    stringAdapter.toJson(writer, value_.sListenAddr)

    writer.name("share_authority")
    nullableIntAdapter.toJson(writer, value_.share_authority)

    writer.name("state")
    // state goes through the primitive int adapter, like currentChannel, so it is always written
    // as a number.
    intAdapter.toJson(writer, value_.state)

    writer.name("status")
    nullableIntAdapter.toJson(writer, value_.status)

    writer.name("temporaryProductName")
    nullableStringAdapter.toJson(writer, value_.temporaryProductName)

    writer.name("temporarydeviceName")
    nullableStringAdapter.toJson(writer, value_.temporarydeviceName)

    writer.name("timeZone")
    nullableStringAdapter.toJson(writer, value_.timeZone)

    writer.name("updateTime")
    nullableStringAdapter.toJson(writer, value_.updateTime)

    writer.name("username")
    nullableStringAdapter.toJson(writer, value_.username)

    writer.name("vendor")
    nullableStringAdapter.toJson(writer, value_.vendor)

    // This closes the object opened by beginObject. The writer must see these two calls paired, or
    // it fails on the next write or on close.
    writer.endObject()
  }
}

/*
 * Stand-in for the app's backend (BuildConfig.BASE_URL), which can't be had here. A small HTTP
 * server on the JDK's HttpServer that answers the paths of com.minelia.vss.remote.retrofit.ApiService
 * from in-memory state that the calls build: an account registered can log in, a token logs the
 * account's calls, a device bound to an account is listed; it also stands in for the switch gateway
 * (ZnAppConstants.BASE_SWITCH_URL) on in-memory switches. Start it with
 *   mvn -B -q compile exec:java -Dexec.mainClass=stub.backend.BackendServer -Dexec.args=8080
 * and point the app at http://127.0.0.1:8080 in its server setting; tests start it in-process.
 */
package stub.backend

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class BackendServer(port: Int = 0) {

    class Account(var password: String, val countryCode: String?, val userId: Int) {
        var pushToken: String? = null
        var pushSwitch = 1
        val devices = mutableListOf<Map<String, Any?>>()
        /** Area events1: the alarms of the account's devices. */
        val events = mutableListOf<Map<String, Any?>>()
    }

    private val moshi = Moshi.Builder().build()
    private val mapAdapter = moshi.adapter<Map<String, Any?>>(
        Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)
    )

    val accounts = ConcurrentHashMap<String, Account>()
    /** The last verification code sent to each account (the mail a user would read). */
    val codes = ConcurrentHashMap<String, String>()
    /** The device password reset mails sent (area tools): the account and the device named in the code. */
    val resetMails: MutableList<Pair<String, String?>> = java.util.Collections.synchronizedList(mutableListOf())
    val tokens = ConcurrentHashMap<String, String>()

    /** A firmware release the backend offers for a device: its version and release notes. */
    class Firmware(val version: String, val desc: String)
    /** The release offered per device name (set by a test, as a release would be published). */
    val firmwares = ConcurrentHashMap<String, Firmware>()
    /** The running upgrade of a device (by device name): its state ("Downloading", "Upgrading") and progress. */
    val upgrades = ConcurrentHashMap<String, Pair<String, Int>>()
    val logs = mutableListOf<String>()
    /** The alarm push switch of each channel, per device name (slice D). */
    val pushSwitches = ConcurrentHashMap<String, MutableMap<Int, Int>>()
    private var nextUserId = 1000

    /**
     * Devices the backend knows (made and registered), per device name (area Bd, the bind screen):
     * deviceName, deviceSn, vendor, onlineStatus (1 on line, 2 on the local network), the account's
     * username and password (as the app sends it, encrypted), device_ability. Set by a test, as a
     * device would be registered.
     */
    val knownDevices = ConcurrentHashMap<String, Map<String, Any?>>()

    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
    }

    fun start(): BackendServer = apply { server.start() }
    fun stop() = server.stop(0)

    /** A device bound to [account], as the device-binding call of the backend would store it. */
    fun bindDevice(account: String, device: Map<String, Any?>) {
        accounts.getValue(account).devices += device
    }

    private fun ok(data: Any? = null) = mapOf("resultCode" to 200, "resultData" to data, "resultMessage" to "success")
    private fun fail(code: Int, message: String) = mapOf("resultCode" to code, "resultData" to null, "resultMessage" to message)

    private fun handle(exchange: HttpExchange) {
        if (exchange.requestURI.path.startsWith("/page/")) return page(exchange)
        val body = exchange.requestBody.readBytes().decodeToString()
        val args = if (body.isBlank()) emptyMap() else mapAdapter.fromJson(body) ?: emptyMap()
        val token = exchange.requestHeaders.getFirst("token")
        val action = exchange.requestHeaders.getFirst("Action")
        val reply = synchronized(this) {
            if (action != null) answerSwitch(action, exchange.requestMethod, args)
            else answer(exchange.requestURI.path.trim('/'), args, token)
        }
        val bytes = mapAdapter.toJson(reply).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json;charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    /** The web pages the app opens in WebFragment (/page/<name>): plain HTML naming the page. */
    private fun page(exchange: HttpExchange) {
        val name = exchange.requestURI.path.removePrefix("/page/")
        val known = name in setOf("privacy", "service", "help", "collected", "shared")
        val bytes = (if (known) "<html><head><title>$name</title></head><body><h1>$name</h1></body></html>"
            else "<html><body>no such page</body></html>").toByteArray()
        exchange.responseHeaders.add("Content-Type", "text/html;charset=utf-8")
        exchange.sendResponseHeaders(if (known) 200 else 404, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun login(account: String): Map<String, Any?> {
        val token = UUID.randomUUID().toString()
        tokens[token] = account
        val user = accounts[account]
        return mapOf(
            "token" to token, "authCode" to "", "phoneAreaCode" to user?.countryCode,
            "userId" to (user?.userId ?: 0), "account" to account
        )
    }

    private fun answer(path: String, args: Map<String, Any?>, token: String?): Map<String, Any?> {
        val account = args["account"]?.toString().orEmpty()
        when (path) {
            "user/checkAccount" -> return when {
                account.isBlank() -> fail(2018, "username format error")
                accounts.containsKey(account) -> fail(2003, "account already registered")
                else -> ok()
            }
            "user/sendCode" -> {
                if (!account.contains('@')) return fail(2003, "email format error")
                codes[account] = (100000..999999).random().toString()
                return ok()
            }
            "user/register" -> {
                if (accounts.containsKey(account)) return fail(2003, "account already registered")
                if (codes[account] == null || codes[account] != args["code"]) return fail(2014, "verification code error")
                codes.remove(account)
                accounts[account] = Account(args["password"].toString(), args["countryCode"]?.toString(), nextUserId++)
                return ok()
            }
            "user/forget" -> {
                val user = accounts[account] ?: return fail(1019, "user does not exist")
                if (codes[account] == null || codes[account] != args["code"]) return fail(2014, "verification code error")
                if (user.password == args["password"]) return fail(2017, "the new and old passwords are the same")
                codes.remove(account)
                user.password = args["password"].toString()
                return ok()
            }
            // Area tools: a device's password reset code, as the tools page scans it: Base64 of a
            // JSON object naming the account ("account") to mail the reset to, and the device.
            "device/recEncodeData" -> {
                val request = runCatching { mapAdapter.fromJson(String(Base64.getDecoder().decode(args["data"].toString()))) }
                    .getOrNull() ?: return fail(6001, "the encrypted string format is illegal")
                val to = request["account"]?.toString()
                if (to == null || !accounts.containsKey(to)) return fail(1019, "user does not exist")
                resetMails += to to request["deviceName"]?.toString()
                return ok()
            }
            "user/login" -> {
                val user = accounts[account] ?: return fail(1019, "user does not exist")
                if (user.password != args["password"]) return fail(2023, "incorrect account or password")
                return ok(login(account))
            }
            "user/guest" -> return ok(login(args["deviceId"]?.toString().orEmpty()))
        }
        val owner = token?.let { tokens[it] } ?: return fail(401, "token invalid")
        val user = accounts[owner]
        return when (path) {
            "user/info" -> user?.let { ok(mapOf("loginAccount" to owner, "userId" to it.userId)) } ?: fail(1019, "user does not exist")
            "user/unregister" -> {
                accounts.remove(owner)
                tokens.values.removeAll { it == owner }
                ok()
            }
            "user/bindPushToken" -> ok().also { user?.pushToken = args["pushToken"]?.toString() }
            "user/pushSwitch" -> ok().also { user?.pushSwitch = (args["pushSwitch"] as? Number)?.toInt() ?: 1 }
            "user/pushSwitchGet" -> ok(mapOf("pushSwitch" to (user?.pushSwitch ?: 1)))
            "log/upload" -> ok().also { logs += args["content"].toString() }
            "device/bindList", "device/plgList" -> {
                val list = user?.devices.orEmpty()
                val pageNo = (args["pageNo"] as? Number)?.toInt() ?: 1
                val pageSize = (args["pageSize"] as? Number)?.toInt() ?: 50
                val page = list.drop((pageNo - 1) * pageSize).take(pageSize)
                ok(mapOf("total" to list.size.toString(), "records" to page, "current" to pageNo, "size" to pageSize))
            }
            "device/unbind" -> {
                val removed = user?.devices?.removeAll { it["deviceName"] == args["deviceName"] } == true
                if (removed) ok() else fail(5006, "device not bound")
            }
            "device/reboot" ->
                if (user?.devices?.any { it["deviceName"] == args["deviceName"] } == true) ok()
                else fail(5004, "device does not exist")
            "device/cancelShare" -> {
                // This reply carries "code" (2000 when the share is dropped), not the envelope.
                // Area share1: the owner drops a share, or the account it was made with drops it.
                val share = findShare(args["deviceId"]?.toString(), args["userId"]?.toString())
                    ?.takeIf { it.owner == owner || it.recipient == owner }
                if (share != null) mapOf("code" to 2000, "message" to "success").also { dropShare(share) }
                else mapOf("code" to 5004, "message" to "device does not exist")
            }
            "device/firmware" -> {
                val name = args["deviceName"]?.toString()
                val device = user?.devices?.firstOrNull { it["deviceName"]?.toString() == name }
                    ?: return fail(5004, "device does not exist")
                val current = device["deviceVersion"]?.toString()
                val offered = name?.let { firmwares[it] }?.takeIf { it.version != current }
                mapOf(
                    "resultCode" to 200, "currentVersion" to current,
                    "firmwares" to listOfNotNull(offered?.let { mapOf("max_version" to it.version, "desc" to it.desc) })
                )
            }
            "device/firmwareProgress" -> {
                val upgrade = advanceUpgrade(args["deviceId"]?.toString().orEmpty())
                mapOf("resultCode" to 200, "state" to (upgrade?.first ?: ""), "progress" to (upgrade?.second ?: 0))
            }
            // Slice D (device settings): the upgrade start, the device password, the alarm push switches.
            "device/firmwareUpgrade" -> {
                val id = args["deviceId"]?.toString().orEmpty()
                return when {
                    user?.devices?.any { it["deviceName"]?.toString() == id } != true -> fail(5004, "device does not exist")
                    upgrades[id] != null -> fail(80004, "device is upgrading")
                    else -> ok().also { upgrades[id] = "Downloading" to 0; upgradeVersions[id] = args["version"]?.toString() }
                }
            }
            "device/verifyPassword" -> {
                val devices = user?.devices ?: return fail(5004, "device does not exist")
                val i = devices.indexOfFirst { it["deviceName"] == args["deviceName"] }
                if (i < 0) return fail(5004, "device does not exist")
                devices[i] = devices[i] + ("password" to args["password"])
                ok()
            }
            "device/pushSwitch" -> {
                val name = args["deviceName"]?.toString().orEmpty()
                val channels = pushSwitches.getOrPut(name) { ConcurrentHashMap() }
                (args["channelInfo"] as? List<*>).orEmpty().filterIsInstance<Map<*, *>>().forEach {
                    channels[(it["channelNum"] as Number).toInt()] = (it["pushSwitch"] as Number).toInt()
                }
                ok()
            }
            "device/pushSwitchGet" -> {
                val name = args["deviceName"]?.toString().orEmpty()
                val channels = pushSwitches[name].orEmpty().toSortedMap()
                ok(mapOf("deviceName" to name, "channelInfo" to channels.map { (c, on) -> mapOf("channelNum" to c, "pushSwitch" to on) }))
            }
            // Area Bd (bind screen): the lookup by serial, the device account check, the bind.
            "device/selectBySn" -> knownDevices[args["deviceName"]?.toString()?.trim()]
                ?.let { ok(it - "password") } ?: fail(5004, "device does not exist")
            "device/verifyAndSwitch" -> {
                val device = knownDevices[args["deviceName"]?.toString()] ?: return fail(5004, "device does not exist")
                when {
                    (device["onlineStatus"] as? Number)?.toInt() !in setOf(1, 2) -> fail(7015, "device offline")
                    device["username"] != args["username"] -> fail(80002, "account does not exist")
                    plain(device["password"]) != plain(args["password"]) -> fail(80001, "incorrect password")
                    else -> ok()
                }
            }
            "device/bind" -> {
                val name = args["deviceName"]?.toString()
                val device = knownDevices[name] ?: return fail(5004, "device does not exist")
                val password = args["password"]
                when {
                    user?.devices?.any { it["deviceName"] == name } == true -> fail(5003, "device already bound")
                    accounts.values.any { a -> a.devices.any { it["deviceName"] == name } } ->
                        fail(5005, "device bound by another user")
                    password != null && plain(device["password"]) != plain(password) -> fail(80001, "incorrect password")
                    user == null -> fail(1019, "user does not exist")
                    else -> ok().also { user.devices += device }
                }
            }
            // Area share1 (device sharing, the list flow): replies carry "code", not the envelope.
            "device/shareList" -> {
                if ((args["type"] as? Number)?.toInt() != 1) return code(5001, "unknown share list type")
                val pageNo = (args["pageNo"] as? Number)?.toInt() ?: 1
                val pageSize = (args["pageSize"] as? Number)?.toInt() ?: 50
                val shared = ownDevices(owner).mapNotNull { device ->
                    val users = sharesOf(owner, device["id"]?.toString())
                    if (users.isEmpty()) null
                    else mapOf(
                        "id" to device["id"]?.toString(), "sn" to device["deviceName"]?.toString(),
                        "device_name" to device["productName"]?.toString(),
                        "type" to if ((device["deviceRoList"] as? List<*>).isNullOrEmpty()) 0 else 1,
                        "users" to users.map { shareUser(it) }
                    )
                }
                code(2000, "success") + ("data" to shared.drop((pageNo - 1) * pageSize).take(pageSize))
            }
            "device/shareUsers" -> {
                val deviceId = args["deviceId"]?.toString()
                if (ownDevices(owner).none { it["id"]?.toString() == deviceId }) return code(5004, "device does not exist")
                code(2000, "success") + ("users" to sharesOf(owner, deviceId).map { shareUser(it) })
            }
            "device/autoAccept" -> {
                val to = args["account"]?.toString().orEmpty()
                val recipient = accounts[to] ?: return code(5002, "the recipient of the share is not a user")
                if (to == owner) return code(5001, "a device can't be shared with its owner")
                val failed = mutableListOf<Map<String, Any?>>()
                (args["deviceShares"] as? List<*>).orEmpty().filterIsInstance<Map<*, *>>().forEach { request ->
                    val deviceId = request["device_id"]?.toString()
                    val device = ownDevices(owner).firstOrNull { it["id"]?.toString() == deviceId }
                    if (device == null) {
                        failed += mapOf("sn" to deviceId, "internal_code" to 5303)
                        return@forEach
                    }
                    findShare(deviceId, recipient.userId.toString())?.let { dropShare(it) }
                    val share = Share(
                        owner, to, deviceId.orEmpty(), request["authority"]?.toString()?.toIntOrNull() ?: 0,
                        (request["time_limit"] as? Number)?.toLong() ?: 0L, System.currentTimeMillis()
                    )
                    shares += share
                    recipient.devices += device + mapOf("device_source" to 3, "share_authority" to share.authority)
                }
                if (failed.isEmpty()) code(2000, "success") else code(5300, "some devices were not shared") + ("data" to failed)
            }
            "device/modifyShare" -> {
                val share = findShare(args["deviceId"]?.toString(), args["userId"]?.toString())
                    ?.takeIf { it.owner == owner } ?: return code(5004, "device does not exist")
                share.authority = args["authority"]?.toString()?.toIntOrNull() ?: share.authority
                share.timeLimit = (args["time_limit"] as? Number)?.toLong() ?: share.timeLimit
                accounts[share.recipient]?.devices?.replaceAll {
                    if (it["id"]?.toString() == share.deviceId) it + ("share_authority" to share.authority) else it
                }
                code(2000, "success")
            }
            // Area events1: an account's alarms ({eventId, deviceName, eventTime
            // "yyyy-MM-dd HH:mm:ss", eventType, subAlarmType, ...}), newest first, by page.
            "event/list" -> {
                val events = user?.events ?: return fail(1019, "user does not exist")
                val type = (args["eventType"] as? Number)?.toInt() ?: 0
                val begin = args["beginTime"]?.toString().orEmpty()
                val end = args["endTime"]?.toString().orEmpty()
                val found = events.filter {
                    val time = it["eventTime"]?.toString().orEmpty()
                    time >= begin && time <= end &&
                        (type == 0 || (it["subAlarmType"] as? Number)?.toInt() == type)
                }.sortedByDescending { it["eventTime"]?.toString() }
                val page = ((args["pageNo"] as? Number)?.toInt() ?: 1).coerceAtLeast(1)
                val size = (args["pageSize"] as? Number)?.toInt() ?: 20
                ok(mapOf("total" to found.size.toString(), "records" to found.drop((page - 1) * size).take(size),
                    "current" to page, "size" to size))
            }
            // Area events2: one alarm of the account's, under "data" as the details screen reads it.
            "event/details" -> user?.events?.find { it["eventId"]?.toString() == args["eventId"]?.toString() }
                ?.let { mapOf("resultCode" to 200, "resultMessage" to "success", "data" to it) }
                ?: fail(5004, "event does not exist")
            "event/read" -> {
                val ids = (args["eventIds"] as? List<*>)?.map { it.toString() }.orEmpty()
                user?.events?.replaceAll { if (it["eventId"]?.toString() in ids) it + ("isRead" to 1) else it }
                    ?: return fail(1019, "user does not exist")
                ok()
            }
            "event/delete" -> {
                val ids = (args["eventIds"] as? List<*>)?.map { it.toString() }.orEmpty()
                user?.events?.removeAll { it["eventId"]?.toString() in ids } ?: return fail(1019, "user does not exist")
                ok()
            }
            // Area export (doorbell call screen): the answer is recorded for the account.
            "device/callAnswering" -> user?.let {
                ok().also { callAnswers += Triple(owner, args["deviceSn"]?.toString(), args["type"]?.toString()) }
            } ?: fail(1019, "user does not exist")
            else -> fail(404, "no such path: $path")
        }
    }

    /** A device password as the app sends it (encrypted with a fresh IV each time), made plain to compare. */
    private fun plain(password: Any?): String? = password?.toString()?.let {
        runCatching { com.minelia.vss.utils.AesUtils.decryptPassword(it) }.getOrDefault(it)
    }

    // Area share1 (device sharing, the list flow)
    /**
     * A device (by id) of [owner] shared with [recipient]: the packed permissions, the limit in
     * seconds (0 for ever) and when it was made (epoch milliseconds). The recipient's device list
     * holds a copy of the device marked device_source 3 while the share lasts.
     */
    class Share(val owner: String, val recipient: String, val deviceId: String, var authority: Int, var timeLimit: Long, val shareTime: Long) {
        fun expired(now: Long) = timeLimit > 0 && now > shareTime + timeLimit * 1000
    }

    val shares = mutableListOf<Share>()

    private fun code(code: Int, message: String) = mapOf("code" to code, "message" to message)

    /** The devices bound to [account] itself, not those shared with it. */
    private fun ownDevices(account: String) =
        accounts[account]?.devices.orEmpty().filter { (it["device_source"] as? Number)?.toInt() != 3 }

    /** Drops the shares past their time limit, then answers [owner]'s shares of a device. */
    private fun sharesOf(owner: String, deviceId: String?): List<Share> {
        val now = System.currentTimeMillis()
        shares.filter { it.expired(now) }.forEach { dropShare(it) }
        return shares.filter { it.owner == owner && it.deviceId == deviceId }
    }

    /** The share of a device with the account whose user id is [userId]. */
    private fun findShare(deviceId: String?, userId: String?): Share? =
        shares.firstOrNull { it.deviceId == deviceId && accounts[it.recipient]?.userId?.toString() == userId }

    private fun dropShare(share: Share) {
        shares -= share
        accounts[share.recipient]?.devices?.removeAll {
            it["id"]?.toString() == share.deviceId && (it["device_source"] as? Number)?.toInt() == 3
        }
    }

    private fun shareUser(share: Share) = mapOf(
        "id" to accounts[share.recipient]?.userId?.toString(), "email" to share.recipient,
        "share_time" to share.shareTime, "limit_time" to share.timeLimit, "authority" to share.authority
    )

    /** Area events1: an alarm of a device of [account], as a device would report it. */
    fun addEvent(account: String, event: Map<String, Any?>) {
        accounts.getValue(account).events += event
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val server = BackendServer(args.firstOrNull()?.toInt() ?: 8080).start()
            println("backend stand-in at ${server.url}")
        }
    }

    // Area switch: the switch gateway (ZnAppConstants.BASE_SWITCH_URL, moved here by the app's
    // server setting). Its requests come to "/" with the switch's serial as the Action header: a
    // GET reads the gateway's record of the switch, a POST carries a command for the switch.

    /**
     * A PoE switch on the gateway: [ports] ports, the first [poePorts] of them with PoE. Per port
     * its link (0: nothing plugged), phyc (0 normal, 2 far mode) and, for PoE ports, the supply
     * (poec, 0 off) and the watts the plugged device draws while supplied.
     */
    class SimSwitch(val model: String, val mac: String, ports: Int, poePorts: Int) {
        var online = true
        val link = MutableList(ports) { 0 }
        val phyc = MutableList(ports) { 0 }
        val poec = MutableList(poePorts) { 1 }
        val watts = MutableList(poePorts) { 0.0 }
        var firmware = "V1.0.0"
        var dhcp = 1
        var ip = "192.0.2.10"
        var gw = "192.0.2.1"
        var mask = "255.255.255.0"
        var dns = "192.0.2.1"
        val activated = System.currentTimeMillis() / 1000
    }

    /** The switches the gateway knows, per serial (set by a test, as a switch would be made). */
    val switches = ConcurrentHashMap<String, SimSwitch>()

    private fun answerSwitch(sn: String, method: String, args: Map<String, Any?>): Map<String, Any?> {
        val sw = switches[sn]
        if (method == "GET") {
            sw ?: return mapOf("error" to "no such switch: $sn")
            return mapOf(
                "actTime" to sw.activated, "baseModel" to sw.model, "loginTime" to sw.activated,
                "mac" to sw.mac, "model" to sw.model, "online" to if (sw.online) 1 else 0,
                "sysVer" to sw.firmware, "error" to null
            )
        }
        // errcode: 0 done, 1 unknown switch, 2 switch off line, 3 bad command or argument
        fun reply(errcode: Int, data: Map<String, Any?> = emptyMap()) = mapOf("sn" to sn, "data" to mapOf("errcode" to errcode) + data)
        if (sw == null) return reply(1)
        if (!sw.online) return reply(2)
        return when (args["callcmd"]) {
            "detail" -> reply(
                0, mapOf(
                    "mac" to sw.mac, "v" to sw.firmware, "vol" to 48,
                    "tp" to sw.poec.indices.filter { sw.poec[it] != 0 && sw.link[it] != 0 }.sumOf { sw.watts[it] },
                    "link" to sw.link, "phyc" to sw.phyc, "poec" to sw.poec
                )
            )
            "netcfg" -> reply(0, mapOf("dhcp" to sw.dhcp, "ip" to sw.ip, "gw" to sw.gw, "mask" to sw.mask, "dns" to sw.dns))
            "config" -> {
                // opcode: bits 8 and up the function (1 PoE, 2 far mode), bits 1-7 the port, bit 0 on.
                val opcode = ((args["calldata"] as? Map<*, *>)?.get("opcode") as? Number)?.toInt() ?: return reply(3)
                val port = (opcode shr 1) and 0x7f
                val on = opcode and 1
                when (opcode shr 8) {
                    1 -> if (port < sw.poec.size) reply(0).also { sw.poec[port] = on } else reply(3)
                    2 -> if (port < sw.phyc.size) reply(0).also { sw.phyc[port] = on * 2 } else reply(3)
                    else -> reply(3)
                }
            }
            else -> reply(3)
        }
    }
    // Area export (doorbell call screen)
    /** The call answers reported: account, device serial, call type. */
    val callAnswers: MutableList<Triple<String?, String?, String?>> = java.util.Collections.synchronizedList(mutableListOf())
    // Area stubs (firmware upgrade): each progress poll moves a running upgrade on.
    /** The version each running upgrade installs, by device name. */
    val upgradeVersions = ConcurrentHashMap<String, String?>()
    /** How far (percent) one progress poll moves a download or an install. */
    @Volatile var upgradeStep = 25

    /**
     * Moves the device's upgrade one step and answers its new state and progress: "Downloading" up
     * to 100, then "Upgrading" up to 100, then "Succeeded" once, when the device takes the new
     * version and the upgrade ends (later polls answer no upgrade). Null when none runs.
     */
    private fun advanceUpgrade(id: String): Pair<String, Int>? {
        val (state, progress) = upgrades[id] ?: return null
        val next = when {
            state == "Downloading" && progress < 100 -> state to minOf(100, progress + upgradeStep)
            state == "Downloading" -> "Upgrading" to minOf(100, upgradeStep)
            progress + upgradeStep < 100 -> state to progress + upgradeStep
            else -> "Succeeded" to 100
        }
        if (next.first == "Succeeded") {
            upgrades.remove(id)
            val version = upgradeVersions.remove(id)
            accounts.values.forEach { a ->
                a.devices.replaceAll { if (it["deviceName"]?.toString() == id) it + ("deviceVersion" to version) else it }
            }
        } else {
            upgrades[id] = next
        }
        return next
    }
}

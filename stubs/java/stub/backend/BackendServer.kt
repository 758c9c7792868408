/*
 * Stand-in for the app's backend (BuildConfig.BASE_URL), which can't be had here. A small HTTP
 * server on the JDK's HttpServer that answers the paths of com.minelia.vss.remote.retrofit.ApiService
 * from in-memory state that the calls build: an account registered can log in, a token logs the
 * account's calls, a device bound to an account is listed. Start it with
 *   mvn -B -q compile exec:java -Dexec.mainClass=stub.backend.BackendServer -Dexec.args=8080
 * and point the app at http://127.0.0.1:8080 in its server setting; tests start it in-process.
 */
package stub.backend

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class BackendServer(port: Int = 0) {

    class Account(var password: String, val countryCode: String?, val userId: Int) {
        var pushToken: String? = null
        var pushSwitch = 1
        val devices = mutableListOf<Map<String, Any?>>()
    }

    private val moshi = Moshi.Builder().build()
    private val mapAdapter = moshi.adapter<Map<String, Any?>>(
        Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)
    )

    val accounts = ConcurrentHashMap<String, Account>()
    /** The last verification code sent to each account (the mail a user would read). */
    val codes = ConcurrentHashMap<String, String>()
    val tokens = ConcurrentHashMap<String, String>()

    /** A firmware release the backend offers for a device: its version and release notes. */
    class Firmware(val version: String, val desc: String)
    /** The release offered per device name (set by a test, as a release would be published). */
    val firmwares = ConcurrentHashMap<String, Firmware>()
    /** The upgrade of a device (by device name): its state ("Downloading", "Succeeded") and progress. */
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
        val body = exchange.requestBody.readBytes().decodeToString()
        val args = if (body.isBlank()) emptyMap() else mapAdapter.fromJson(body) ?: emptyMap()
        val token = exchange.requestHeaders.getFirst("token")
        val reply = synchronized(this) { answer(exchange.requestURI.path.trim('/'), args, token) }
        val bytes = mapAdapter.toJson(reply).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json;charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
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
                val removed = user?.devices?.removeAll { it["id"]?.toString() == args["deviceId"]?.toString() } == true
                if (removed) mapOf("code" to 2000, "message" to "success")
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
                val upgrade = upgrades[args["deviceId"]?.toString().orEmpty()]
                mapOf("resultCode" to 200, "state" to (upgrade?.first ?: ""), "progress" to (upgrade?.second ?: 0))
            }
            // Slice D (device settings): the upgrade start, the device password, the alarm push switches.
            "device/firmwareUpgrade" -> {
                val id = args["deviceId"]?.toString().orEmpty()
                return when {
                    user?.devices?.any { it["deviceName"]?.toString() == id } != true -> fail(5004, "device does not exist")
                    upgrades[id]?.first == "Downloading" -> fail(80004, "device is upgrading")
                    else -> ok().also { upgrades[id] = "Downloading" to 0 }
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
                    device["password"] != args["password"] -> fail(80001, "incorrect password")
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
                    password != null && device["password"] != password -> fail(80001, "incorrect password")
                    user == null -> fail(1019, "user does not exist")
                    else -> ok().also { user.devices += device }
                }
            }
            // Area export (doorbell call screen): the answer is recorded for the account.
            "device/callAnswering" -> user?.let {
                ok().also { callAnswers += Triple(owner, args["deviceSn"]?.toString(), args["type"]?.toString()) }
            } ?: fail(1019, "user does not exist")
            else -> fail(404, "no such path: $path")
        }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val server = BackendServer(args.firstOrNull()?.toInt() ?: 8080).start()
            println("backend stand-in at ${server.url}")
        }
    }

    // Area export (doorbell call screen)
    /** The call answers reported: account, device serial, call type. */
    val callAnswers: MutableList<Triple<String?, String?, String?>> = java.util.Collections.synchronizedList(mutableListOf())
}

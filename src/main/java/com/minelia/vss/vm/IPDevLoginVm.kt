/*
 * login first turns away an address and port already in the device list. Otherwise it runs add on
 * the injected context. add checks the account with a NetSDK login and logs out at once. It then
 * stores a NetDevice built from the login's device info and has the center reload its LAN devices.
 * Each call to login ends with one RESULT_ code in result.
 */
package com.minelia.vss.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.company.NetSDK.INetSDK
import com.company.NetSDK.NET_IN_LOGIN_WITH_HIGHLEVEL_SECURITY
import com.company.NetSDK.NET_OUT_LOGIN_WITH_HIGHLEVEL_SECURITY
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.local.AppDatabase
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The add-by-IP page: logs in to the device with the given address and account through NetSDK;
 * when that works the device is stored in landevice (with its serial and channel count) and the
 * device list is loaded again.
 */
@HiltViewModel
class IPDevLoginVm @Inject constructor(
    database: AppDatabase,
    val dataCenter: EquipmentCenter
) : ViewModel() {

    @Inject
    lateinit var environment: CoroutineContext

    private val deviceDao = database.netDeviceDao()

    /** One of the RESULT_ codes for each add. */
    private val _result = MutableLiveData<Int>()
    val result: LiveData<Int> = _result

    fun login(name: String, ip: String, port: Int, userName: String, password: String) {
        // Ports are compared as text, the form NetDevice stores them in, so 8080 matches "8080".
        if (dataCenter.netDevices.value.orEmpty().any { it.IP == ip && it.port == port.toString() }) {
            _result.value = RESULT_EXISTS
            return
        }
        viewModelScope.launch {
            // The code is assigned after add returns, back on the context the launch started on.
            _result.value = withContext(environment) { add(name, ip, port, userName, password) }
        }
    }

    private suspend fun add(name: String, ip: String, port: Int, userName: String, password: String): Int {
        val stuIn = NET_IN_LOGIN_WITH_HIGHLEVEL_SECURITY()
        val out = NET_OUT_LOGIN_WITH_HIGHLEVEL_SECURITY()
        // A field too long for its fixed SDK buffer is reported as unreachable, not as a password
        // error.
        if (!fill(ip, stuIn.szIP) || !fill(userName, stuIn.szUserName) || !fill(password, stuIn.szPassword)) {
            return RESULT_UNREACHABLE
        }
        stuIn.nPort = port
        val handle = INetSDK.LoginWithHighLevelSecurity(stuIn, out)
        if (handle == 0L) {
            // Only the SDK's password error is told apart; every other login failure reads as
            // unreachable.
            return if (INetSDK.GetLastError() == LOGIN_ERROR_PASSWORD) RESULT_PASSWORD else RESULT_UNREACHABLE
        }
        // The device list logs in again on its own; this login only checked the account.
        INetSDK.Logout(handle)
        val serial = text(out.stuDeviceInfo.sSerialNumber)
        // A device that reports no serial is keyed by "ip:port" instead.
        val device = NetDevice(serial.ifEmpty { "$ip:$port" })
        device.devName = name.ifEmpty { ip }
        device.IP = ip
        device.port = port.toString()
        device.userName = userName
        device.password = password
        device.chanNo = out.stuDeviceInfo.nChanNum
        deviceDao.insert(device)
        dataCenter.refreshToBegin = true
        dataCenter.refreshNetDevs()
        return RESULT_OK
    }

    private fun fill(value: String, to: ByteArray): Boolean {
        val bytes = value.toByteArray()
        // The size must be strictly less so that at least one zero byte follows the text. New
        // arrays are zero-filled, so a 16-byte buffer takes at most 15 bytes.
        if (bytes.size >= to.size) return false
        System.arraycopy(bytes, 0, to, 0, bytes.size)
        return true
    }

    private fun text(b: ByteArray): String {
        // Reads up to the first zero byte, or the whole array when there is none.
        val n = b.indexOf(0.toByte()).let { if (it < 0) b.size else it }
        return String(b, 0, n).trim()
    }

    companion object {
        const val RESULT_OK = 0
        const val RESULT_UNREACHABLE = -1
        const val RESULT_PASSWORD = -2
        const val RESULT_EXISTS = -3
        private const val LOGIN_ERROR_PASSWORD = 0x80000064.toInt()
    }
}

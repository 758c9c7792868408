package com.minelia.vss.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.minelia.vss.bean.Bind
import com.minelia.vss.bean.ExportInfoBean
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.utils.CryptoUtils
import com.minelia.vss.utils.GsonUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/**
 * The scan screen's model: what a scanned (or typed) code is for. A device export code goes out as
 * [Bind.BindExport]; the manual button and any other code as [Bind.BindMethod] with the device id
 * (empty for manual entry).
 */
@HiltViewModel
class BindVm @Inject constructor(
    application: Application,
    val deviceVm: EquipmentCenter,
) : AndroidViewModel(application) {

    /** Where the scan screen was opened from ("argument1"); empty from the home page. */
    var scanType: String = ""

    private val _events = MutableSharedFlow<Bind>(extraBufferCapacity = 1)
    val events: SharedFlow<Bind> = _events

    /**
     * Turns [code] into an event: "manuel" (the manual button) binds with no id, a code with the
     * export prefix, or no code at all, is an export to check, anything else a device id.
     */
    fun bind(code: String) {
        val event = when {
            code == MANUAL -> Bind.BindMethod("")
            code.isBlank() || code.startsWith(ZnAppConstants.DEVICE_EXPORT_TITLE) -> Bind.BindExport(code)
            else -> Bind.BindMethod(code.trim())
        }
        viewModelScope.launch { _events.emit(event) }
    }

    /**
     * -1: not a device export code (no prefix, text that does not decrypt, or no devices in it);
     * 1: an export locked with a password, which the user must type; 0: an export to import as is.
     */
    fun checkIsNeedInputPwd(code: String): Int {
        if (!code.startsWith(ZnAppConstants.DEVICE_EXPORT_TITLE)) return -1
        return try {
            val text = CryptoUtils.decrypt(code.replace(ZnAppConstants.DEVICE_EXPORT_TITLE, ""))
            when {
                text.contains(ZnAppConstants.DEVICE_EXPORT_PWD_TEXT) -> 1
                GsonUtils.stringToList(text, ExportInfoBean::class.java).isEmpty() -> -1
                else -> 0
            }
        } catch (e: Exception) {
            -1
        }
    }

    companion object {
        private const val MANUAL = "manuel"
    }
}

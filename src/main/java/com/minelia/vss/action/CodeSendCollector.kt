/*
 * Handles each code-send response by passing the account and the success flag to the ui's refresh.
 * On failure it shows a message picked by the result code: 2003 and 2013 map to their own strings,
 * other codes are looked up in ErrorCodeManager, and empty text becomes ZnAppConstants.errorMsg.
 */
package com.minelia.vss.action

import android.text.TextUtils
import com.minelia.vss.bean.ApiResult
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.main.BaseActivity
import com.minelia.vss.manager.ErrorCodeManager
import com.galnenex.vestaadvanced.R
import kotlinx.coroutines.flow.FlowCollector

internal class CodeSendCollector(val fragment: AuthFragment): FlowCollector<ApiResult<*>> {
    override suspend fun emit(it: ApiResult<*>) {
        fragment.ui?.refresh(fragment.account,it.isSuccess)
        if (!it.isSuccess) {
            val errorMsg = when (it.resultCode) {
                2003 -> fragment.getString(R.string.email_format_error)
                2013 -> fragment.getString(R.string.failed_to_send_verification_code)
                else -> ErrorCodeManager.getInstance().getErrorMessage(it.resultCode)
            }
            BaseActivity.fail(
                fragment,
                if (TextUtils.isEmpty(errorMsg)) ZnAppConstants.errorMsg else errorMsg
            )
        }
    }
}

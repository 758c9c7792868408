/*
 * Turns each result of the account check into the next screen step. The register button is turned
 * back on first, since the click handler turned it off before the request. On success the loading
 * state ends and the auth page opens. On failure an error message is chosen, kept on the view
 * model and shown through fail.
 */
package com.minelia.vss.action

import android.text.TextUtils
import com.minelia.vss.bean.ApiResult
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.main.BaseActivity.Companion.fail
import com.minelia.vss.main.BaseActivity.Companion.loadEnd
import com.minelia.vss.manager.ErrorCodeManager
import com.galnenex.vestaadvanced.R
import kotlinx.coroutines.flow.FlowCollector

class RegisterCodeSendCollector(val fragment: RegisterFragment) : FlowCollector<ApiResult<*>> {
    override suspend fun emit(value: ApiResult<*>) {
        fragment.ui?.bnRegister?.isEnabled = true
        if (value.isSuccess()) {
            fragment.loadEnd()
            fragment.toAuthFragment()
        } else {
            // The message is picked in order. Code 2018 gets the username-format string, and any
            // other code goes through ErrorCodeManager. If either gives an empty text,
            // ZnAppConstants.errorMsg is used instead.
            val resultCode = value.getResultCode()
            if (resultCode == 2018) {
                fragment.vm.errorMsg = fragment.getString(R.string.please_check_the_format_of_the_username)
            } else {
                fragment.vm.errorMsg =
                    ErrorCodeManager.getInstance().getErrorMessage(resultCode)
            }
            if (TextUtils.isEmpty(fragment.vm.errorMsg)) {
                fragment.vm.errorMsg = ZnAppConstants.errorMsg
            }
            fragment.fail(fragment.vm.errorMsg)
        }
    }

}

/*
 * Handles each registration response. It re-enables the confirm button. On success it shows a
 * message and returns to login through toLogin. Otherwise it shows a failure message chosen by the
 * result code.
 */
package com.minelia.vss.action

import android.text.TextUtils
import com.minelia.vss.bean.ApiResult
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.main.BaseActivity
import com.minelia.vss.manager.ErrorCodeManager
import com.galnenex.vestaadvanced.R
import kotlinx.coroutines.flow.FlowCollector

internal class AccountRegisterCollector(val fragment: AuthFragment): FlowCollector<ApiResult<*>> {
    override suspend fun emit(it: ApiResult<*>) {
        fragment.ui?.bnSure?.isEnabled = true
        if (it.isSuccess) {
            // succeed is called inside with(BaseActivity) so that this extension on the fragment
            // resolves.
            with(BaseActivity) { fragment.succeed(fragment.getString(R.string.register_success)) }
            fragment.toLogin()
        } else {
            // Codes 2003 and 2014 get their own strings. Any other code is looked up in
            // ErrorCodeManager.
            val errorMsg = when (it.resultCode) {
                2003 -> fragment.getString(R.string.account_error)
                2014 -> fragment.getString(R.string.verification_code_error)
                else -> ErrorCodeManager.getInstance().getErrorMessage(it.resultCode)
            }
            BaseActivity.fail(
                fragment,
                if (TextUtils.isEmpty(errorMsg)) ZnAppConstants.errorMsg else errorMsg
            )
        }
    }
}

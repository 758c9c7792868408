/*
 * Handles each password-reset response from the view model. It re-enables the confirm button
 * disabled at submit. On success it shows a message and returns to login through toLogin.
 * Otherwise it shows a failure message chosen by the result code.
 */
package com.minelia.vss.action

import android.text.TextUtils
import com.minelia.vss.bean.ApiResult
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.main.BaseActivity
import com.minelia.vss.manager.ErrorCodeManager
import com.galnenex.vestaadvanced.R
import kotlinx.coroutines.flow.FlowCollector

internal class PasswordForgetCollector(val fragment: AuthFragment): FlowCollector<ApiResult<*>> {
    override suspend fun emit(it: ApiResult<*>) {
        fragment.ui?.bnSure?.isEnabled = true
        if (it.isSuccess) {
            // Run inside with(BaseActivity) so that the succeed extension on the fragment
            // resolves.
            with(BaseActivity) { fragment.succeed(fragment.getString(R.string.modify_success)) }
            fragment.toLogin()
        } else {
            // Codes 1019, 2003, 2023, 2017 and 2014 have their own strings. Any other code goes to
            // ErrorCodeManager, and if that yields empty text, ZnAppConstants.errorMsg is shown
            // instead.
            val errorMsg = when (it.resultCode) {
                1019 -> fragment.getString(R.string.user_does_not_exist)
                2003 -> fragment.getString(R.string.account_error)
                2023 -> fragment.getString(R.string.old_password_incorrect)
                2017 -> fragment.getString(
                    R.string.the_new_and_old_passwords_are_the_same
                )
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

/*
 * A login's outcome: succeeded, failed with a message, or country check.
 */
package com.minelia.vss.bean

sealed class LoginState {
    object LoginSucceeded : LoginState()
    data class LoginFailed(val message: String?) : LoginState()
    data class CheckCountry(val authCode: String) : LoginState()
}

/*
 * Signs a user in and keeps the list of remembered accounts for the login screen. login runs
 * model.login on the IO dispatcher. On success it re-logs the native layer with the returned
 * token, records the account in Room and saves the session fields to DataStore. It then resolves a
 * country through IoTSmart before calling FeiyanManager.loginFromAliSDK. Every outcome is pushed
 * through loginState, which keeps no replay, so a screen must collect it before calling login or
 * loginFeiyan.
 */
package com.minelia.vss.vm

import WelmeTix.MNJni
import android.app.Application
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.aliyun.iot.aep.sdk.IoTSmart
import com.minelia.vss.bean.Account
import com.minelia.vss.bean.LoginState
import com.minelia.vss.local.AppDatabase
import com.minelia.vss.manager.FeiyanManager
import com.minelia.vss.manager.PushTokenManager
import com.minelia.vss.remote.retrofit.ApiModel
import com.minelia.vss.utils.Constants
import com.minelia.vss.utils.LogUtil
import com.minelia.vss.utils.SharedPreferUtils
import com.galnenex.vestaadvanced.R
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.IOException
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.shareIn

/**
 * Hilt injects the ViewModel, and dispatcher is the context every Room call below is moved onto.
 */
@HiltViewModel
class LoginVM @Inject constructor(
    private val app: Application,
    private val model: ApiModel,
    database: AppDatabase,
    private val dataStore: DataStore<Preferences>,
    private val dispatcher: CoroutineContext
) : AndroidViewModel(app) {

    private val accountDao = database.accountDao()
    private val userDao = database.userDao()

    /**
     * Keeping one replayed value hands each new collector the latest account list, and
     * WhileSubscribed stops the DAO query once the last collector leaves.
     */
    val accounts: SharedFlow<List<Account>> = accountDao.query()
        // Query errors are swallowed
        .catch { }
        .flowOn(dispatcher)
        .shareIn(viewModelScope, SharingStarted.WhileSubscribed(), 1)

    /**
     * With no replay and no buffer, emit suspends until current subscribers take the state, and a
     * state emitted while nobody collects is lost.
     */
    private val _loginState = MutableSharedFlow<LoginState>()
    val loginState: SharedFlow<LoginState> = _loginState

    /**
     * LoginSucceeded is emitted without waiting on, or checking, the outcome of loginFromAliSDK,
     * and no country check is made on this path.
     */
    fun loginFeiyan(authCode: String) {
        FeiyanManager.instance().loginFromAliSDK(authCode, userDao, dataStore)
        viewModelScope.launch {
            _loginState.emit(LoginState.LoginSucceeded)
        }
    }

    /**
     * Login goes ahead if IoTSmart already has a country, or if the caller's code matches an entry
     * in the SDK country list. In every other case CheckCountry carries the authCode back to the
     * UI. For example, a country of "86" with no list entry whose code is "86" yields
     * CheckCountry.
     */
    private fun checkCountry(authCode: String, country: String?) {
        try {
            var aliCountry = IoTSmart.getCountry()
            if (aliCountry == null) {
                if (country != null) {
                    IoTSmart.getCountryList(object : IoTSmart.ICountryListGetCallBack {
                        // The SDK calls back outside any coroutine, so each state is emitted from
                        // a new viewModelScope launch.
                        override fun onSucess(list: MutableList<IoTSmart.Country>) {
                            aliCountry = list.find { country == it.code }
                            if (aliCountry != null) {
                                FeiyanManager.instance().loginFromAliSDK(authCode, userDao, dataStore)
                                viewModelScope.launch { _loginState.emit(LoginState.LoginSucceeded) }
                            }else{
                                viewModelScope.launch { _loginState.emit(LoginState.CheckCountry(authCode)) }
                            }
                        }

                        // Any failure to fetch the list falls back to asking the UI for a country.
                        override fun onFail(s: String, i: Int, s1: String) {
                            viewModelScope.launch {
                                _loginState.emit(LoginState.CheckCountry(authCode))
                            }
                        }
                    })
                }else{
                    viewModelScope.launch {
                        _loginState.emit(LoginState.CheckCountry(authCode))
                    }
                }
            } else {
                FeiyanManager.instance().loginFromAliSDK(authCode, userDao, dataStore)
                viewModelScope.launch {
                    _loginState.emit(LoginState.LoginSucceeded)
                }
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Network and parse errors are turned into LoginFailed messages, and the final success or
     * country state comes later from checkCountry.
     */
    fun login(account: String, password: String) {
        viewModelScope.launch {
            // Wrapping the call in a flow lets flowOn move only model.login onto IO, while collect
            // stays on the ViewModel's main context.
            flow {
                val resultData = model.login(account, password)
                emit(resultData)
            }
                .flowOn(Dispatchers.IO)
                .catch { e ->
                    if (e is IOException) {
                        _loginState.emit(LoginState.LoginFailed(app.getString(R.string.net_error)))
                    } else {
                        _loginState.emit(LoginState.LoginFailed(app.getString(R.string.login_invalid)))
                    }
                }
                .collect {
                    try {
                    // Both the success flag and a non-null resultData are required, otherwise the
                    // server's own resultMessage is reported.
                    if (it.isSuccess && it.resultData != null) {
                        val server = SharedPreferUtils.read(
                            Constants.LOGINFILENAME,
                            "logincounty",
                            Constants.SEVERDOMAIN
                        )
                        // The host is the stored value with "video" prefixed, so a stored "abc"
                        // gives "videoabc". When the stored value equals the literal shown,
                        // Constants.SEVERDOMAIN is used instead.
                        val serverIp =
                            "video" + if (server == "saas.vendor.example") {
                                Constants.SEVERDOMAIN
                            } else {
                                SharedPreferUtils.read(
                                    Constants.LOGINFILENAME,
                                    "logincounty",
                                    Constants.SEVERDOMAIN
                                )
                            }
                        // The native layer is re-logged with the fresh token before anything is
                        // persisted.
                        MNJni.WelmeTixRelogin(
                            it.resultData!!.token,
                            serverIp,
                            8300
                        )
                        // The account insert runs in its own coroutine, so login does not wait for
                        // it.
                        addAccount(account)
                        LogUtil.w(
                            "Equip",
                            "login  当前线程：${Thread.currentThread().name}" + "   serverIp:    " + serverIp
                        )
                        // edit suspends until the write is committed, so checkCountry below only
                        // starts once the session fields are saved.
                        dataStore.edit { preferences ->
                            account.let { a ->
                                it.resultData?.apply {
                                    preferences[stringPreferencesKey(Constants.PHONENUMBER)] = a
                                    preferences[stringPreferencesKey("password")] = ""
                                    preferences[stringPreferencesKey(Constants.SESSIONID)] = phoneAuthResult
                                    preferences[stringPreferencesKey(Constants.APPKEY)] = appkey
                                    preferences[stringPreferencesKey(Constants.JSESSIONID)] = jsessionId
                                    preferences[stringPreferencesKey(Constants.HMACSHA1)] = hmAcSha1
                                    preferences[stringPreferencesKey(Constants.TOKEN)] = token
                                    preferences[intPreferencesKey(Constants.SERVERTYPE)] = serverType
                                    preferences[intPreferencesKey(Constants.IOTID)] = iotId
                                    preferences[stringPreferencesKey("password")] = ""
                                    preferences[stringPreferencesKey(Constants.AUTHSESSION)] =
                                        sessionids
                                }
                            }
                        }
                        // Both values come from the same response and decide which state
                        // checkCountry emits.
                        val authCode = it.resultData!!.authCode
                        val country = it.resultData!!.phoneAreaCode
                        checkCountry(authCode, country)
                        // Binding the push token does not wait for the country callback, which may
                        // still be pending.
                        PushTokenManager.instance.bindPushToken(account)
                    } else {
                        _loginState.emit(LoginState.LoginFailed(it.resultMessage))
                    }
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        // This uses the same error mapping as the upstream catch, for failures in
                        // the native call, DataStore or the steps after them.
                        if (e is IOException) {
                            _loginState.emit(LoginState.LoginFailed(app.getString(R.string.net_error)))
                        } else {
                            _loginState.emit(LoginState.LoginFailed(app.getString(R.string.login_invalid)))
                        }
                    }
                }
        }
    }

    /**
     * The insert runs on the injected dispatcher, and how a repeated account is handled depends on
     * the DAO's insert.
     */
    private fun addAccount(account: String) {
        viewModelScope.launch {
            withContext(dispatcher) {
                accountDao.insert(Account(account))
            }
        }
    }

    /**
     * The delete runs on dispatcher, and accounts re-emits once Room reports the change.
     */
    fun removeAccount(account: Account) {
        viewModelScope.launch {
            withContext(dispatcher) {
                accountDao.delete(account)
            }
        }
    }

    /**
     * This clears the user table through userDao, and the remembered account list in accountDao is
     * left as it is.
     */
    fun clearAccount() {
        viewModelScope.launch {
            withContext(dispatcher) {
                userDao.deleteAll()
            }
        }
    }
}

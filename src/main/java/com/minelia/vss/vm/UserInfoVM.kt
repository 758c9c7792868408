package com.minelia.vss.vm

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.minelia.vss.bean.ApiResult
import com.minelia.vss.bean.User
import com.minelia.vss.local.AppDatabase
import com.minelia.vss.local.logAccount
import com.minelia.vss.remote.retrofit.ApiModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The logged user's page and the account deletion that LogOffFragment confirms. Shared by the
 * fragments of one activity.
 */
@HiltViewModel
class UserInfoVM @Inject constructor(
    private val model: ApiModel,
    database: AppDatabase,
    private val environment: CoroutineContext,
    dataStore: DataStore<Preferences>,
    dataCenter: EquipmentCenter
) : ViewModel() {

    private val userDao = database.userDao()

    /**
     * The user of the logged account: the saved row, else the server's answer, which is then
     * saved. Null while no account is logged or when neither has it.
     */
    val user: Flow<User?> = dataStore.data
        .map { it[logAccount] }
        .distinctUntilChanged()
        .map { account -> account?.let { find(it) } }
        .catch { emit(null) }

    private suspend fun find(account: String): User? {
        userDao.find(account)?.let { return it }
        val user = try {
            model.modules.users.queryUserData(account).resultData
        } catch (e: Exception) {
            null
        }
        if (user != null) userDao.save(user)
        return user
    }

    private val _unregister = MutableLiveData<ApiResult<Any>>()

    /** The answer to the last deletion; a failed request arrives as an error result. */
    val unregister: LiveData<ApiResult<Any>> = _unregister

    fun unregister(appName: String) {
        viewModelScope.launch {
            val result = try {
                withContext(environment) { model.unregister(appName) }
            } catch (e: Exception) {
                ApiResult(message = e.message)
            }
            _unregister.value = result
        }
    }
}

package com.minelia.vss.vm

import androidx.lifecycle.ViewModel
import com.minelia.vss.remote.retrofit.ApiModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/** The server setting page saves through ServerInfoManager and asks nothing of this model. */
@HiltViewModel
class ServerSettingVm @Inject constructor(model: ApiModel) : ViewModel()

/*
 * On each QR-creation result, ends the fragment's loading state, then either shows the server
 * message (or a share-failure string) when no data came back, or opens FeiyanQrcodeActivity
 * carrying the returned data and the fragment's iotId.
 */
package com.minelia.vss.action

import android.content.Intent
import com.minelia.vss.bean.ApiResult
import com.minelia.vss.main.BaseActivity
import com.galnenex.vestaadvanced.R
import kotlinx.coroutines.flow.FlowCollector

class CreateQrCollector(private val fragment: HomeFragment) :
    FlowCollector<ApiResult<String>> {
    override suspend fun emit(result: ApiResult<String>) {
        with(BaseActivity) {
            fragment.loadEnd()
            if (result.resultData.isNullOrEmpty()) {
                fragment.tipping(result.resultMessage ?: fragment.getString(R.string.share_fail))
            } else {
                val intent = Intent(
                    fragment.requireContext(),
                    FeiyanQrcodeActivity::class.java
                )
                intent.putExtra("argument1", result.resultData)
                intent.putExtra("argument2", fragment.iotId)
                fragment.startActivity(intent)
            }
        }
        // Runs on both branches, after the intent has read iotId.
        fragment.iotId = ""
    }
}

/*
 * Shows the devices picked for batch sharing, lets the user edit each one's permissions on another
 * screen, and shares all of them with an account the user types in. onCreate inflates the binding,
 * asks the view model for the picked list, sets up the list and click handlers, then observes two
 * LiveData: the device list fills the adapter, and the share result code picks the message shown.
 * Editing an item opens ModifyPermissionsActivity with the item and its position, and the returned
 * item replaces that position. After a successful share the screen closes 500 ms later, and
 * onDestroy then also closes AddShareDeviceActivity.
 */
package com.minelia.vss.action

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.minelia.vss.adapter.BatchShareDetailsAdapter
import com.minelia.vss.bean.BatchShareDetailsBean
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.manager.AppManager
import com.minelia.vss.manager.ErrorCodeManager
import com.minelia.vss.vm.BatchShareDetailsVm
import com.galnenex.vestaadvanced.R
import com.galnenex.vestaadvanced.databinding.ActivityBatchShareDetailsBinding
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@AndroidEntryPoint(BindingSimpleActivity::class)
class BatchShareDetailsActivity : Hilt_BatchShareDetailsActivity(), View.OnClickListener {
    private val TAG = BatchShareDetailsActivity::class.java.simpleName
    private lateinit var binding: ActivityBatchShareDetailsBinding
    private val batchShareDetailsVm: BatchShareDetailsVm by viewModels()
    private var adapter: BatchShareDetailsAdapter? = null
    /**
     * Set only when the share result is 2000, and read in onDestroy.
     */
    var isSuccess = false

    private fun setData() {
        binding.includeTitle.tvTitle.text = getString(R.string.device_share)
        binding.rvShareDeviceList.layoutManager = LinearLayoutManager(this)
        adapter = BatchShareDetailsAdapter(this).also {
            it.setItemClickListener(object : BatchShareDetailsAdapter.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    val intent = Intent(this@BatchShareDetailsActivity, ModifyPermissionsActivity::class.java)
                    intent.putExtra("argument1", "2")
                    intent.putExtra("argument2", batchShareDetailsVm.shareDeviceList.value?.get(position))
                    // The position is passed along so the result callback can write the edited
                    // item back into the same slot.
                    intent.putExtra("argument3", position)
                    startActivityResult.launch(intent)
                }
            })
        }
        binding.rvShareDeviceList.adapter = adapter
    }

    // Replaces the edited entry with the one returned by ModifyPermissionsActivity
    private val startActivityResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val intent = result.data
            if (intent != null) {
                val argument1 = intent.getSerializableExtra("argument1")
                if (argument1 != null) {
                    // The returned position is read under "argument2" and the edited item under
                    // "argument1". If the position is missing it falls back to 0, the first entry.
                    val argument2 = intent.getIntExtra("argument2", 0)
                    val data = batchShareDetailsVm.shareDeviceList.value
                    // Bounds check on the returned index: with 3 items, an index of 3 or more is
                    // ignored.
                    if (!data.isNullOrEmpty() && data.size > argument2) {
                        data[argument2] = argument1 as BatchShareDetailsBean
                        // Posting the same list fires the shareDeviceList observer in onCreate,
                        // which hands the list to the adapter again.
                        batchShareDetailsVm._shareDeviceList.postValue(data)
                    }
                }
            }
        }
    }

    private fun setOnclickListener() {
        binding.includeTitle.ivClose.setOnClickListener(this)
        binding.btnShare.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close -> finish()
            R.id.btn_share -> {
                val account = binding.etAccount.text.toString().trim()
                if (!TextUtils.isEmpty(account)) {
                    // The loading indicator stays up until the shareListResult observer calls
                    // loadComplete, and the share request runs on the IO dispatcher.
                    loading("", true)
                    lifecycleScope.launch(Dispatchers.IO) {
                        batchShareDetailsVm.shareList(account)
                    }
                } else {
                    fail(getString(R.string.input_email))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBatchShareDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        batchShareDetailsVm.getChooseList()
        setData()
        setOnclickListener()
        batchShareDetailsVm.shareDeviceList.observe(this) {
            // A null or empty list is skipped, so the adapter keeps whatever it showed before.
            if (it != null && it.isNotEmpty()) {
                adapter?.setList(it)
            }
        }
        batchShareDetailsVm.shareListResult.observe(this) { resultCode ->
            loadComplete()
            when (resultCode) {
                -1 -> {
                    fail(getString(R.string.request_failure))
                }
                5002 -> {
                    fail(getString(R.string.the_recipient_of_the_sharing_does_not_exist_as_a_user))
                }
                5300 -> {
                    val deviceSharesFailedBean = batchShareDetailsVm.deviceSharesFailedBean
                    // If the list of failed devices is empty, no message is shown, although
                    // loading has already been dismissed.
                    if (!deviceSharesFailedBean.isNullOrEmpty()) {
                        // Serial numbers of the failed devices are joined with commas; for
                        // example, failures on "A1" and "B2" give "A1,B2" followed by the
                        // share_fail text.
                        val joinTo = deviceSharesFailedBean.joinToString(",") { it.sn.toString() }
                        fail(joinTo + getString(R.string.share_fail))
                    }
                }
                2000 -> {
                    isSuccess = true
                    succeed(getString(R.string.share_success))
                    binding.btnShare.postDelayed({ finish() }, 500)
                }
                else -> {
                    // Any other code is looked up in ErrorCodeManager, and an empty message falls
                    // back to ZnAppConstants.errorMsg.
                    var errorMsg = ErrorCodeManager.getInstance().getErrorMessage(resultCode)
                    if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = ZnAppConstants.errorMsg
                    }
                    fail(errorMsg)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The add-share screen is closed only after a successful share, so a failed or cancelled
        // share leaves it open.
        if (isSuccess) {
            AppManager.getAppManager().finishActivity(AddShareDeviceActivity::class.java)
        }
    }
}

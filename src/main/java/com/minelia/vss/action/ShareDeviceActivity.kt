/*
 * Shows the devices the user has shared as a paged list with pull-to-refresh and load-more, backed
 * by ShareDeviceVm. Refresh and load-more both set the view model's page_no and call
 * getShareDeviceList(). The view model reports a result code through getShareListResult, and the
 * observer turns that code into list contents, an empty-data view or a failure message. Tapping a
 * row opens ChooseUserListActivity for that device, and the title's end button opens
 * AddShareDeviceActivity.
 */
package com.minelia.vss.action

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.minelia.vss.adapter.ShareDeviceItemAdapter
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.manager.ErrorCodeManager
import com.minelia.vss.vm.ShareDeviceVm
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.galnenex.vestaadvanced.R
import com.galnenex.vestaadvanced.databinding.ActivityShareDeviceBinding
import com.minelia.vss.main.BaseActivity
import dagger.hilt.android.AndroidEntryPoint

/**
 * description：设备分享
 */
@AndroidEntryPoint(BaseActivity::class)
class ShareDeviceActivity : Hilt_ShareDeviceActivity(),View.OnClickListener{

    private lateinit var binding : ActivityShareDeviceBinding
    /**
     * Created in setData(), which runs after the observer is registered, so the observer uses a
     * null-safe call on it.
     */
    private var mAdapter : ShareDeviceItemAdapter? = null
    private val TAG = ShareDeviceActivity::class.java.simpleName
    private val shareDeviceVm : ShareDeviceVm by viewModels()

    private fun setData() {
        binding.includeTitle.tvTitle.text = getString(R.string.device_share)
        binding.includeTitle.tvEnd.setTextColor(resources.getColor(R.color.black))
        binding.includeTitle.tvEnd.text = getString(R.string.add)

        //列表
        binding.rvShareDeviceList.layoutManager = LinearLayoutManager(this)
        mAdapter = ShareDeviceItemAdapter(this).apply {
            setItemClickListener(object : ShareDeviceItemAdapter.OnItemClickListener{
                override fun onItemClick(position: Int) {
                    val intent: Intent = Intent(this@ShareDeviceActivity, ChooseUserListActivity::class.java)
                    // The clicked position indexes shareDeviceVm.shareList directly, so the
                    // adapter must hold the same list in the same order; the device id is passed
                    // under the key "argument1".
                    intent.putExtra("argument1",shareDeviceVm.shareList[position].id)
                    startActivity(intent)
                }
            })
        }
        binding.rvShareDeviceList.adapter = mAdapter

        binding.srlShareDevice.setEnableOverScrollDrag(true)
        binding.srlShareDevice.setRefreshHeader(ClassicsHeader(this))
        binding.srlShareDevice.setRefreshFooter(ClassicsFooter(this))
        //刷新
        binding.srlShareDevice.setOnRefreshListener {
            // A refresh always restarts at the first page.
            shareDeviceVm.page_no = 1
            shareDeviceVm.getShareDeviceList()
        }
        //加载
        binding.srlShareDevice.setOnLoadMoreListener {
            // Load-more raises the page number before the request, so page 2 is requested after a
            // first refresh.
            shareDeviceVm.page_no += 1
            shareDeviceVm.getShareDeviceList()
        }
    }

    private fun setOnclickListener() {
        binding.includeTitle.ivClose.setOnClickListener(this)
        binding.includeTitle.tvEnd.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_close -> finish()
            R.id.tv_end -> {
                startActivity(Intent(this,AddShareDeviceActivity::class.java))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityShareDeviceBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Registered before the first autoRefresh() so the first result is observed; the emitted
        // value is a result code, not data.
        shareDeviceVm.getShareListResult.observe(this) {
            loadComplete()
            // Both indicators are stopped before the code is checked, so every outcome, including
            // failures, ends the spinner.
            if (binding.srlShareDevice.isRefreshing) {
                binding.srlShareDevice.finishRefresh()
            }
            if (binding.srlShareDevice.isLoading) {
                binding.srlShareDevice.finishLoadMore()
            }
            when(it) {
                2000 -> {
                    // A null list and an empty list both show the no-data layout and hide the
                    // list.
                    if (!shareDeviceVm.shareList.isNullOrEmpty()){
                        binding.llNoData.visibility = View.GONE
                        binding.rvShareDeviceList.visibility = View.VISIBLE
                        mAdapter?.setList(shareDeviceVm.shareList)
                    }else{
                        binding.llNoData.visibility = View.VISIBLE
                        binding.rvShareDeviceList.visibility = View.GONE
                    }
                }
                -1 -> {
                    fail(getString(R.string.request_failure))
                }
                else -> {
                    // Codes other than 2000 and -1 are looked up, and an empty message falls back
                    // to the shared default.
                    var errorMsg = ErrorCodeManager.getInstance().getErrorMessage(it)
                    if(TextUtils.isEmpty(errorMsg)){
                        errorMsg = ZnAppConstants.errorMsg
                    }
                    fail(errorMsg)
                }
            }
        }

        setData()
        setOnclickListener()
        // Starts a refresh, which runs the refresh listener and requests page 1.
        binding.srlShareDevice.autoRefresh()
    }

    override fun onResume() {
        super.onResume()
        // Reloads page 1 each time the screen returns, for example after adding a share.
        binding.srlShareDevice.autoRefresh()
    }
}

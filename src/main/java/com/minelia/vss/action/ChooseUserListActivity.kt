/*
 * Shows the users held in the view model's share list and lets the user cancel a share or open the
 * permission editor for one entry. onCreate builds the views and adapter and registers two
 * LiveData observers. onResume shows a loading indicator and starts the fetch. Each observer first
 * ends the loading indicator, then treats result code 2000 as success and switches between the
 * empty panel and the list based on userList.
 */
package com.minelia.vss.action

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.minelia.vss.adapter.ShareUserListAdapter
import com.minelia.vss.bean.ShareUserListInfo
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.manager.ErrorCodeManager
import com.minelia.vss.view.CancelSharePopup
import com.minelia.vss.vm.ChooseUserListVm
import com.galnenex.vestaadvanced.R
import com.galnenex.vestaadvanced.databinding.ActivityChooseUserListBinding
import com.minelia.vss.main.BaseActivity
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Hilt generates Hilt_ChooseUserListActivity to extend the class named here, so the unqualified
 * loading, loadComplete, succeed and fail calls reach BaseActivity through it.
 */
@AndroidEntryPoint(BaseActivity::class)
class ChooseUserListActivity : Hilt_ChooseUserListActivity(), View.OnClickListener {

    private val TAG = ChooseUserListActivity::class.java.simpleName

    private lateinit var binding: ActivityChooseUserListBinding

    /**
     * Stays null until setData runs in onCreate, which is why every call on it uses a safe call.
     */
    private var mAdapter: ShareUserListAdapter? = null

    private val chooseUserListVm: ChooseUserListVm by viewModels()

    /**
     * Built on the first cancel tap and reused afterwards, so its item-event callback is
     * registered only once.
     */
    private var cancelSharePopup: CancelSharePopup? = null

    private fun setData() {
        binding.includeTitle.tvTitle.text = getString(R.string.modify_permissions)
        binding.includeTitle.tvEnd.visibility = View.GONE

        binding.rvShareUserList.layoutManager = LinearLayoutManager(this)
        mAdapter = ShareUserListAdapter(this)
        mAdapter?.setItemClickListener(object : ShareUserListAdapter.OnItemClickListener {
            override fun onItemClick(view: View, type: Int, shareUserListInfo: ShareUserListInfo) {
                // A type of 1 opens the cancel popup. Any other type opens
                // ModifyPermissionsActivity with the view model's currentId and the tapped entry
                // as extras.
                if (type == 1) {//点击取消分享
                    showCancelPopUpWindow(view, shareUserListInfo)
                } else {
                    Intent(this@ChooseUserListActivity, ModifyPermissionsActivity::class.java).apply {
                        putExtra("argument1", "1")
                        putExtra("argument4", chooseUserListVm.currentId)
                        putExtra("argument5", shareUserListInfo)
                    }.run {
                        startActivity(this)
                    }
                }
            }

        })
        binding.rvShareUserList.adapter = mAdapter
    }

    private fun showCancelPopUpWindow(view: View, item: ShareUserListInfo) {
        if (cancelSharePopup == null) {
            cancelSharePopup = CancelSharePopup(this).apply {
                setItemEvent {
                    // The loading indicator is shown before the cancel request, and the
                    // cancelShareResult observer calls loadComplete to hide it.
                    loading("", true)
                    chooseUserListVm.cancelShare(it)
                }
            }
        }
        cancelSharePopup?.showPopup(view, item)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close -> {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChooseUserListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setData()
        setOnclickListener()
        // Both observers are registered before onResume starts the first fetch. Any code other
        // than 2000 shows the generic failure text.
        chooseUserListVm.shareUserList.observe(this) { result ->
            loadComplete()
            if (result == 2000) {
                if (!chooseUserListVm.userList.isNullOrEmpty()) {
                    binding.llNoData.visibility = View.GONE
                    binding.llShareUserList.visibility = View.VISIBLE
                    mAdapter?.setList(chooseUserListVm.userList)
                } else {
                    binding.llNoData.visibility = View.VISIBLE
                    binding.llShareUserList.visibility = View.GONE
                }
            } else {
                fail(getString(R.string.request_failure))
            }
        }

        chooseUserListVm.cancelShareResult.observe(this) { result ->
            loadComplete()
            if (result == 2000) {
                succeed(getString(R.string.cancel_share_success))
                // The list shown is whatever userList holds when the cancel result arrives. If it
                // is null or empty, the no-data panel is shown.
                if (!chooseUserListVm.userList.isNullOrEmpty()) {
                    binding.llNoData.visibility = View.GONE
                    binding.llShareUserList.visibility = View.VISIBLE
                    mAdapter?.setList(chooseUserListVm.userList)
                } else {
                    binding.llNoData.visibility = View.VISIBLE
                    binding.llShareUserList.visibility = View.GONE
                }
            } else {
                // A code of -1 gets the generic failure text. Other codes are looked up in
                // ErrorCodeManager, and ZnAppConstants.errorMsg is used when the lookup is null or
                // empty.
                if (result != -1) {
                    var msg = ErrorCodeManager.getInstance().getErrorMessage(result)
                    if (TextUtils.isEmpty(msg)) {
                        msg = ZnAppConstants.errorMsg
                    }
                    fail(msg)
                } else {
                    fail(getString(R.string.request_failure))
                }
            }
        }

    }

    override fun onResume() {
        super.onResume()
        loading("", true)
        // The fetch runs on every resume, so returning from ModifyPermissionsActivity reloads the
        // list. The view model call runs on the IO dispatcher.
        lifecycleScope.launch(Dispatchers.IO) {
            chooseUserListVm.getShareUserList_2()
        }
    }

    private fun setOnclickListener() {
        // Only the close icon is wired to onClick, where iv_close finishes the activity.
        binding.includeTitle.ivClose.setOnClickListener(this)
    }
}

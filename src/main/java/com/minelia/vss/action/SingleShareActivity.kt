/*
 * Lets the user share one device with another account, chosen by email, picking which permissions
 * to grant and how long the share lasts, and lists the accounts it is already shared with so a
 * share can be cancelled. Clicks update selection flags on the permission and duration icons. The
 * share, cancel and list requests run on the IO dispatcher through SingleShareVm. Each result
 * comes back as a status code on a LiveData observed in onCreate, which ends the loading state and
 * shows success, an error message, or the refreshed list. A successful cancel triggers a new list
 * load.
 */
package com.minelia.vss.action

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.minelia.vss.adapter.SingleShareUserListAdapter
import com.minelia.vss.bean.ShareUserListInfo
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.main.BaseActivity
import com.minelia.vss.manager.ErrorCodeManager
import com.minelia.vss.view.CancelSharePopup
import com.minelia.vss.vm.SingleShareVm
import com.galnenex.vestaadvanced.R
import com.galnenex.vestaadvanced.databinding.ActivitySingleShareBinding
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseActivity::class)
class SingleShareActivity : Hilt_SingleShareActivity(), View.OnClickListener {
    private val TAG = SingleShareActivity::class.java.simpleName
    private lateinit var binding: ActivitySingleShareBinding
    /**
     * Built once in setData and kept, so the observers can push new lists into it.
     */
    private var mAdapter: SingleShareUserListAdapter? = null
    /**
     * Created on first use and reused for later rows; only the item passed to showPopup changes.
     */
    private var cancelSharePopup: CancelSharePopup? = null


    private val singleShareVm: SingleShareVm by viewModels()


    /**
     * Clears all four duration icons, then selects the clicked one and stores its length in the
     * view model. An id that matches none of the four leaves every icon unselected and chooseTime
     * unchanged.
     */
    private fun changeChooseTime(id: Int?) {
        binding.ivShareTimePermanent.isSelected = false
        binding.ivShareTimeOneMonth.isSelected = false
        binding.ivShareTimeOneWeek.isSelected = false
        binding.ivShareTimeOneDay.isSelected = false
        when (id) {
            R.id.iv_share_time_permanent -> {
                singleShareVm.chooseTime = 0L
                binding.ivShareTimePermanent.isSelected = true
            }
            R.id.iv_share_time_one_month -> {
                // 86,400 per day, so 30 days gives 2,592,000; the permanent option stores 0
                // instead.
                singleShareVm.chooseTime = 60 * 60 * 24 * 30L
                binding.ivShareTimeOneMonth.isSelected = true
            }
            R.id.iv_share_time_one_week -> {
                singleShareVm.chooseTime = 60 * 60 * 24 * 7L
                binding.ivShareTimeOneWeek.isSelected = true
            }
            R.id.iv_share_time_one_day -> {
                singleShareVm.chooseTime = 60 * 60 * 24L
                binding.ivShareTimeOneDay.isSelected = true
            }
        }
    }

    /**
     * Sets the starting UI: all four permission icons selected, the one-week duration highlighted,
     * and the share list wired to an adapter.
     */
    private fun setData() {
        binding.includeTitle.tvTitle.text = getString(R.string.device_share)
        binding.ivVideoPreview.isSelected = true
        binding.ivRecordingPlayback.isSelected = true
        binding.ivAlertMsg.isSelected = true
        binding.ivConfigurationSetting.isSelected = true
        binding.ivShareTimeOneWeek.isSelected = true
        binding.rvShareUserList.layoutManager = LinearLayoutManager(this)
        mAdapter = SingleShareUserListAdapter(this).apply {
            setItemClickListener(object :
                SingleShareUserListAdapter.OnItemClickListener {
                override fun onItemClick(view: View, type: Int, shareUserListInfo: ShareUserListInfo) {
                    // Only type 1 is handled, and it opens the cancel popup anchored at the tapped
                    // view.
                    when (type) {
                        1 -> {
                            showCancelPopUpWindow(view, shareUserListInfo)
                        }
                    }
                }
            })
        }


        binding.rvShareUserList.adapter = mAdapter

    }

    /**
     * The video preview icon gets no listener here, so its selected state stays as setData left
     * it.
     */
    private fun setOnclickListener() {
        binding.includeTitle.ivClose.setOnClickListener(this)
        binding.ivRecordingPlayback.setOnClickListener(this)
        binding.ivAlertMsg.setOnClickListener(this)
        binding.ivConfigurationSetting.setOnClickListener(this)
        binding.ivShareTimePermanent.setOnClickListener(this)
        binding.ivShareTimeOneMonth.setOnClickListener(this)
        binding.ivShareTimeOneWeek.setOnClickListener(this)
        binding.ivShareTimeOneDay.setOnClickListener(this)
        binding.btnShare.setOnClickListener(this)

    }


    /**
     * The event lambda is attached only when the popup is created; it receives the chosen entry
     * and cancels by that entry's id.
     */
    private fun showCancelPopUpWindow(v: View, shareUserListInfo: ShareUserListInfo) {
        if (cancelSharePopup == null) {
            cancelSharePopup = CancelSharePopup(this).apply {
                setItemEvent {
                    // The spinner is cleared by loadComplete in the cancelShareResult observer.
                    loading("", true)
                    singleShareVm.cancelShare(it.id.toString())
                }
            }
        }
        cancelSharePopup?.showPopup(v, shareUserListInfo)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close -> {
                finish()
            }
            R.id.iv_recording_playback -> {
                // Turning playback off also turns alert messages off.
                binding.ivRecordingPlayback.isSelected = !binding.ivRecordingPlayback.isSelected
                if (!binding.ivRecordingPlayback.isSelected) {
                    binding.ivAlertMsg.isSelected = binding.ivRecordingPlayback.isSelected
                }
            }
            R.id.iv_alert_msg -> {
                // Turning alert messages on also turns playback on, so alert messages are never
                // left selected without playback.
                binding.ivAlertMsg.isSelected = !binding.ivAlertMsg.isSelected
                if (binding.ivAlertMsg.isSelected) {
                    binding.ivRecordingPlayback.isSelected = binding.ivAlertMsg.isSelected
                }
            }
            R.id.iv_configuration_setting -> {
                binding.ivConfigurationSetting.isSelected =
                    !binding.ivConfigurationSetting.isSelected
            }
            R.id.iv_share_time_permanent, R.id.iv_share_time_one_month, R.id.iv_share_time_one_week, R.id.iv_share_time_one_day -> {
                changeChooseTime(v?.id)
            }
            R.id.btn_share -> {
                // Whitespace is trimmed first, so an input of only spaces counts as empty and
                // shows the input_email prompt.
                val edtUserEmail = binding.etAccount.text.toString().trim()
                if (!TextUtils.isEmpty(edtUserEmail)) {
                    loading("", true)
                    // Runs off the main thread; the outcome arrives through singleShareResult, not
                    // as a return value.
                    lifecycleScope.launch(Dispatchers.IO) {
                        singleShareVm.singleShare(
                            edtUserEmail,
                            binding.ivVideoPreview.isSelected,
                            binding.ivRecordingPlayback.isSelected,
                            binding.ivAlertMsg.isSelected,
                            binding.ivConfigurationSetting.isSelected
                        )
                    }
                } else {
                    fail(getString(R.string.input_email))
                }
            }
        }

    }

    /**
     * The binding must be inflated before setData and the listeners use it. The observers are
     * registered before the first list request so its result is caught.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySingleShareBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setData()
        setOnclickListener()
        // The emitted value is a status code, not the list; the list itself is read from
        // singleShareVm.userList.
        singleShareVm.shareUserList.observe(this) {
            loadComplete()
            // Only 2000 counts as success; null or any other value shows request_failure.
            if (it == null || it != 2000) {
                fail(getString(R.string.request_failure))
            } else {
                // An empty or null list hides the RecyclerView rather than showing an empty one.
                if (!singleShareVm.userList.isNullOrEmpty()){
                    binding.rvShareUserList.visibility=View.VISIBLE
                    mAdapter?.setList(singleShareVm.userList)
                }else{
                    binding.rvShareUserList.visibility=View.GONE
                }

            }
        }

        singleShareVm.cancelShareResult.observe(this) {
            loadComplete()
            if (it == null || it != 2000) {
                // -1 shows the generic request_failure text; any other non-2000 code is looked up
                // in ErrorCodeManager.
                if (it == null || it != -1) {
                    // If the lookup gives an empty message, ZnAppConstants.errorMsg is shown
                    // instead.
                    var str = ErrorCodeManager.getInstance().getErrorMessage(it)
                    if (TextUtils.isEmpty(str)) {
                        str = ZnAppConstants.errorMsg
                    }
                    fail(str)
                } else {
                    //失败
                    fail(getString(R.string.request_failure))
                }
            } else {
                //取消共享成功，需要重新获取获取列表
                loading("", true)
                // Shows the spinner again and reloads, so the cancelled account drops out of the
                // list.
                lifecycleScope.launch(Dispatchers.IO) {
                    singleShareVm.getShareUserList_2()
                }
            }
        }

        // Codes are checked in turn: 2000 success, -1 generic failure, 5002 unknown recipient,
        // 5300 per-device failure, and anything else via ErrorCodeManager with the same fallback
        // as above.
        singleShareVm.singleShareResult.observe(this) {
            loadComplete()
            if (it == null || it != 2000) {
                if (it == null || it != -1) {
                    if (it == null || it != 5002) {
                        if (it == null || it != 5300) {
                            var str = ErrorCodeManager.getInstance().getErrorMessage(it)
                            if (TextUtils.isEmpty(str)) {
                                str = ZnAppConstants.errorMsg
                            }
                            fail(str)
                        } else {
                            // Only the first failed entry is reported, and nothing is shown if the
                            // list is null or empty.
                            val failedBean = singleShareVm.deviceSharesFailedBean
                            if (failedBean != null && failedBean.isNotEmpty()) {
                                val bean = failedBean[0]
                                if (bean.internal_code != null) {
                                    val code = bean.internal_code
                                    // 5301 and 5302 show the same message; any other
                                    // internal_code, or a null one, shows no message.
                                    when (code) {
                                        5301 -> {
                                            fail(bean.sn + getString(R.string.already_bound_by_the_recipient))
                                        }
                                        5302 -> {
                                            fail(bean.sn + getString(R.string.already_bound_by_the_recipient))
                                        }
                                        5303 -> {
                                            fail(bean.sn + getString(R.string.does_not_exist))
                                        }
                                    }
                                }

                            }
                        }
                    } else {
                        //The recipient does not exist as a user
                        fail(getString(R.string.the_recipient_of_the_sharing_does_not_exist_as_a_user))
                    }
                } else {
                    //失败
                    fail(getString(R.string.request_failure))
                }
            } else {
                //分享成功
                succeed(getString(R.string.share_success))
                // Closes the screen 500 ms after the success message rather than at once.
                binding.btnShare.postDelayed({
                    finish()
                }, 500)
            }
        }
        //加载要分享的用户列表
        loading("", true)
        // First load of the share list; its result goes to the shareUserList observer above.
        lifecycleScope.launch(Dispatchers.IO) {
            singleShareVm.getShareUserList_2()
        }
    }
}

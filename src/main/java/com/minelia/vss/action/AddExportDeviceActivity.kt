/*
 * Lists the devices for export, lets the user pick some by tapping rows, searching by name or
 * toggling select-all, and on Next joins the picked serial numbers into one string and asks for
 * confirmation. The working lists live in AddExportDeviceVm: netDeviceList holds copies of the
 * equipment center's devices, searchList holds the current filter hits, and chooseDeviceList holds
 * the picks. setData must run before setOnclickListener, because the latter only wires the
 * select-all label when netDeviceList is already filled. The confirm dialog's answer then opens
 * either the batch export details screen or the export password screen, and this screen closes.
 */
package com.minelia.vss.action

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.minelia.vss.adapter.ExportDeviceItemAdapter
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.vm.AddExportDeviceVm
import com.minelia.vss.vm.EquipmentCenter
import com.minelia.vss.main.BaseActivity
import com.galnenex.vestaadvanced.R
import com.galnenex.vestaadvanced.databinding.ActivityAddExportDeviceBinding
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale
import javax.inject.Inject

@AndroidEntryPoint(BaseActivity::class)
class AddExportDeviceActivity : Hilt_AddExportDeviceActivity(), View.OnClickListener {

    private val TAG = AddExportDeviceActivity::class.java.simpleName
    private val addExportDeviceVm by viewModels<AddExportDeviceVm>()
    private lateinit var binding: ActivityAddExportDeviceBinding
    private var mAdapter: ExportDeviceItemAdapter? = null
    /**
     * Comma-joined serial numbers of the chosen devices, rebuilt on each Next tap and passed as
     * "argument1" to the next screen.
     */
    var deviceName = ""
    @Inject
    lateinit var dataCenter: EquipmentCenter

    /**
     * The view model's lists survive recreation, so setData reuses them instead of copying the
     * devices again.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddExportDeviceBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setData()
        setOnclickListener()
    }

    /**
     * 全选或者取消
     */
    private fun changeUi(type: Int) {
        // Type 1 selects every device and flips the title action to cancel; any other value clears
        // all picks and shows select-all again.
        if (type == 1) {//全选
            binding.includeTitle.tvEnd.text = getString(R.string.cancel)
            addExportDeviceVm.changeAll(true)
            // The flags are set on the full list, not the search results, because the select-all
            // label is hidden while a search is active.
            addExportDeviceVm.netDeviceList!!.forEach {
                it.isSelect = true
            }
            if (mAdapter != null) {
                mAdapter!!.setList(addExportDeviceVm.netDeviceList!!)
            }
        } else {//取消
            binding.includeTitle.tvEnd.text = getString(R.string.all_choose)
            addExportDeviceVm.changeAll(false)
            // The picks are emptied here as well as through changeAll(false), so Next finds
            // nothing chosen afterwards.
            addExportDeviceVm.chooseDeviceList.clear()
            addExportDeviceVm.netDeviceList!!.forEach {
                it.isSelect = false
            }
            if (mAdapter != null) {
                mAdapter!!.setList(addExportDeviceVm.netDeviceList!!)
            }
        }
    }

    private fun setData() {
        binding.includeTitle.tvTitle.text = getString(R.string.device_export)
        //如果设备列表大于0
        if (!addExportDeviceVm.dataCenter.netDevices.value.isNullOrEmpty()) {
            binding.includeTitle.tvEnd.text = getString(R.string.all_choose)
        }
        binding.rvShareDeviceList.layoutManager =
            LinearLayoutManager(this)
        mAdapter = ExportDeviceItemAdapter(this, 2)
        mAdapter!!.setItemClickListener(object : ExportDeviceItemAdapter.OnItemClickListener {

            override fun onItemClick(isSelect: Boolean, position: Int) {
                //全选按钮的修改
                if (addExportDeviceVm.chooseDeviceList.size == addExportDeviceVm.netDeviceList!!.size && !isSelect) {
                    binding.includeTitle.tvEnd.text = getString(R.string.all_choose)
                }

                addExportDeviceVm.modifyChoose(isSelect, position)
                // The position refers to the visible list, which is the search results when any
                // exist and the full list otherwise.
                addExportDeviceVm.searchList.ifEmpty { addExportDeviceVm.netDeviceList!! }[position].isSelect = isSelect

                // A deselect can never complete a full selection, so the check below is skipped.
                if (!isSelect) {
                    return
                }
                //如果选中的总数等于列表总数，则全选按钮修改为取消
                if (addExportDeviceVm.chooseDeviceList.size == addExportDeviceVm.netDeviceList!!.size) {
                    binding.includeTitle.tvEnd.text = getString(R.string.cancel)
                }
            }
        })

        binding.rvShareDeviceList.adapter = mAdapter
        //备份一个新的列表，作为搜索和全选的列表,使用copy而不是直接复制
        if (addExportDeviceVm.netDeviceList.isNullOrEmpty()) dataCenter.netDevices.value?.toMutableList()?.forEach { bean ->
            addExportDeviceVm.netDeviceList?.add(bean.clone())
        }
        if (!addExportDeviceVm.netDeviceList.isNullOrEmpty()) {
            binding.llNoData.visibility = View.GONE
            binding.rvShareDeviceList.visibility = View.VISIBLE
            if (mAdapter != null) {
                mAdapter!!.setList(addExportDeviceVm.netDeviceList!!)
            }
        } else {//设备列表为空
            binding.llNoData.visibility = View.VISIBLE
            binding.rvShareDeviceList.visibility = View.GONE
        }
    }

    private fun setOnclickListener() {
        binding.includeTitle.ivClose.setOnClickListener(this)
        binding.btnNext.setOnClickListener(this)

        // With no devices at creation, the select-all label gets no click listener and stays
        // inert.
        if (!addExportDeviceVm.netDeviceList.isNullOrEmpty()) {
            binding.includeTitle.tvEnd.setOnClickListener(this)
        }

        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Filtering is skipped entirely when there are no devices, leaving the empty view from
            // setData in place.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!addExportDeviceVm.netDeviceList.isNullOrEmpty()) {
                    //输入有值的时候
                    val keyword: String = binding.etSearch.text.toString()

                    if (!TextUtils.isEmpty(keyword)) {
                        // Select-all is hidden during a search so it cannot act on rows the user
                        // cannot see.
                        binding.includeTitle.tvEnd.visibility = View.GONE
                        addExportDeviceVm.searchList.clear()

                        addExportDeviceVm.netDeviceList!!.forEach {
                            // Matching is a case-insensitive substring test with Locale.ROOT, so
                            // "cam" matches "Front CAMERA".
                            if (it.devName.toString().lowercase(Locale.ROOT).contains(
                                    keyword.lowercase(
                                        Locale.ROOT
                                    )
                                )
                            ) {
                                addExportDeviceVm.searchList.add(it)
                            }
                        }

                        if (addExportDeviceVm.searchList.isNotEmpty()) {
                            mAdapter?.setList(addExportDeviceVm.searchList)
                            binding.llNoData.visibility = View.GONE
                            binding.rvShareDeviceList.visibility = View.VISIBLE
                        } else {
                            binding.llNoData.visibility = View.VISIBLE
                            binding.rvShareDeviceList.visibility = View.GONE
                        }

                    } else {//输入的内容为空的时候
                        // Clearing searchList makes item clicks index into netDeviceList again.
                        addExportDeviceVm.searchList.clear()
                        mAdapter?.setList(addExportDeviceVm.netDeviceList!!)
                        binding.includeTitle.tvEnd.visibility = View.VISIBLE
                        binding.llNoData.visibility = View.GONE
                        binding.rvShareDeviceList.visibility = View.VISIBLE
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    /**
     * An existing dialog is looked up by its class-name tag and reused, and show is guarded by
     * isAdded, so repeated taps do not stack dialogs.
     */
    private fun showConfirmDialog() {
        val exitTipDialogFrg =
            supportFragmentManager.findFragmentByTag(ConfirmToSetExportPwdDialog::class.java.simpleName)
        val confirmToSetExportPwdDialog: ConfirmToSetExportPwdDialog =
            if (exitTipDialogFrg is ConfirmToSetExportPwdDialog) {
                exitTipDialogFrg
            } else {
                ConfirmToSetExportPwdDialog.newInstance().also { dialog ->
                    dialog.setOnConfirmListener {
                        // A result of 1 goes straight to the export details; any other result goes
                        // to setting an export password, with "1" in "argument2".
                        if (it == 1) {
                            val intent = Intent(this, BatchExportDetailsActivity::class.java).apply {
                                putExtra("argument1", deviceName)
                            }
                            startActivity(intent)
                        } else {
                            val intent = Intent(this, SetExportPwdActivity::class.java).apply {
                                putExtra("argument1", deviceName)
                                putExtra("argument2", "1")
                            }
                            startActivity(intent)
                        }
                        // Either way this screen finishes, so Back does not return to the
                        // selection list.
                        finish()

                    }
                }
            }
        if (!confirmToSetExportPwdDialog.isAdded) {
            confirmToSetExportPwdDialog.show(supportFragmentManager, ConfirmToSetExportPwdDialog::class.java.simpleName)
        }
    }

    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.iv_close -> {
                finish()
            }
            R.id.tv_end -> {
                // The label text is the toggle state: it reads select-all when nothing or only
                // part is chosen, and cancel once everything is.
                if (binding.includeTitle.tvEnd.text == getString(R.string.all_choose)) {
                    this.changeUi(1)
                } else {
                    this.changeUi(2)
                }
            }
            R.id.btn_next -> {//next
                // Reset first, so a second tap does not append to the previous string.
                deviceName = ""
                if (addExportDeviceVm.chooseDeviceList.isNotEmpty()) {
                    val leng = addExportDeviceVm.chooseDeviceList.size
                    for (i in 0 until leng) {
                        // Only the last serial gets no trailing comma: picks with snNo "A1" and
                        // "B2" give "A1,B2", and a single pick gives just "A1".
                        deviceName = if (i == addExportDeviceVm.chooseDeviceList.size - 1) {
                            deviceName.plus(addExportDeviceVm.chooseDeviceList[i].snNo)
                        } else {
                            deviceName.plus(addExportDeviceVm.chooseDeviceList[i].snNo)
                                .plus(",")
                        }
                    }
                }
                // An empty string means nothing was chosen, so a tip is shown instead of the
                // dialog.
                if (!TextUtils.isEmpty(deviceName)) {
                    showConfirmDialog()
                } else {//提示没有选择设备
                    fail(getString(R.string.enter_device_export_tips))
                }
            }
        }
    }

}

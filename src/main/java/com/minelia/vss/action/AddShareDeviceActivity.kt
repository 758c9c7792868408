/*
 * Shows a searchable, multi-select list of devices that can be shared and sends the chosen device
 * names to the batch-share details screen. onCreate inflates the layout, then setData fills the
 * view model's device list from the data center and hands it to the adapter, and only then
 * setOnclickListener wires the clicks; the order matters because the select-all label's listener
 * is attached only when that list is already non-empty. The view model holds the full list, the
 * current search results and the chosen devices, and the adapter's callbacks, the search watcher
 * and the header toggle all read and change that shared state.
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
import com.minelia.vss.adapter.AddShareDeviceItemAdapter
import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.vm.AddShareDeviceVm
import com.galnenex.vestaadvanced.R
import com.galnenex.vestaadvanced.databinding.ActivityAddShareDeviceBinding
import com.minelia.vss.main.BaseActivity
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale

@AndroidEntryPoint(BaseActivity::class)
class AddShareDeviceActivity : Hilt_AddShareDeviceActivity(), View.OnClickListener {
    private lateinit var binding: ActivityAddShareDeviceBinding
    private val TAG = AddShareDeviceActivity::class.java.simpleName
    private val addShareDeviceVm: AddShareDeviceVm by viewModels()

    private var mAdapter: AddShareDeviceItemAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddShareDeviceBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setData()
        setOnclickListener()
    }

    private fun setData() {
        binding.includeTitle.tvTitle.text = getString(R.string.device_share)
        // The select-all label text is only set when the data center already holds entries, so
        // with no devices the header shows no toggle.
        val list = addShareDeviceVm.dataCenter.plgDevices.value
        if (!list.isNullOrEmpty()) {
            binding.includeTitle.tvEnd.text = getString(R.string.all_choose)
        }
        binding.rvShareDeviceList.layoutManager = LinearLayoutManager(this)


        mAdapter = AddShareDeviceItemAdapter(this)
        mAdapter!!.setItemClickListener(object : AddShareDeviceItemAdapter.OnItemClickListener {
            override fun onItemClick(isSelect: Boolean, position: Int) {
                // This check runs before modifyChoose, so the chosen count still includes the item
                // being cleared; with 3 devices all chosen, clearing one sees 3 == 3 and the
                // header goes back to the select-all text.
                if (addShareDeviceVm.chooseDeviceList.size == addShareDeviceVm.plgDeviceList!!.size
                    && !isSelect
                ) {
                    binding.includeTitle.tvEnd.text = getString(R.string.all_choose)
                }
                // The adapter reports -1 for an item that cannot be chosen, which shows a tip
                // instead of changing the selection.
                if (position != -1) {
                    addShareDeviceVm.modifyChoose(isSelect, position)
                } else {
                    tipping(getString(R.string.this_device_does_not_support_batch_sharing))
                }

                // This runs after modifyChoose, so picking the last unchosen item makes the counts
                // equal and switches the header to the cancel text.
                if (isSelect && addShareDeviceVm.chooseDeviceList.size == addShareDeviceVm.plgDeviceList!!.size) {
                    binding.includeTitle.tvEnd.text = getString(R.string.cancel)
                }
            }


        })

        binding.rvShareDeviceList.adapter = mAdapter


        addShareDeviceVm.let {
            // The list is filled only while the view model's list is empty, so a view model kept
            // across a recreated activity is not filled twice.
            val devices = if (it.plgDeviceList.isNullOrEmpty()) it.dataCenter.devices.value else null
            devices?.toMutableList()?.forEach { device ->
                if (device is PlgDevice) {
                    // PlgDevice entries whose device_source is 3 are left out, and the rest are
                    // added as clone() results, while FeiyanDevice entries are added as the same
                    // objects; any other Equipment type is skipped.
                    if (device.device_source == null || device.device_source != 3) {
                        it.plgDeviceList?.add(device.clone())
                    }
                } else if (device is FeiyanDevice) {
                    it.plgDeviceList?.add(device)
                }
            }
        }
        // A null or empty list shows the no-data view in place of the list.
        if (addShareDeviceVm.plgDeviceList.isNullOrEmpty()) {
            binding.llNoData.visibility = View.VISIBLE
            binding.rvShareDeviceList.visibility = View.GONE
        } else {
            binding.llNoData.visibility = View.GONE
            binding.rvShareDeviceList.visibility = View.VISIBLE
            mAdapter?.setList(addShareDeviceVm.plgDeviceList!!)
        }

    }

    private fun setOnclickListener() {
        binding.includeTitle.ivClose.setOnClickListener(this)
        binding.btnNext.setOnClickListener(this)
        // The header label only reacts to clicks when there was something to select when the
        // screen was built.
        if (!addShareDeviceVm.plgDeviceList.isNullOrEmpty()) {
            binding.includeTitle.tvEnd.setOnClickListener(this)
        }
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(arg0: CharSequence?, arg1: Int, arg2: Int, arg3: Int) {
            }

            override fun onTextChanged(arg0: CharSequence?, arg1: Int, arg2: Int, arg3: Int) {
                // With no devices, typing changes nothing.
                if (addShareDeviceVm.plgDeviceList.isNullOrEmpty()) {
                    return
                }
                val inputName = binding.etSearch.text.toString()
                // Filtering is a case-insensitive substring match with Locale.ROOT, so "cam"
                // matches "Front Camera"; the select-all label is hidden while a filter is active.
                if (!TextUtils.isEmpty(inputName)) {
                    binding.includeTitle.tvEnd.visibility = View.GONE
                    addShareDeviceVm.searchList.clear()
                    addShareDeviceVm.plgDeviceList!!.forEach {
                        val deviceName = it.name.toString().lowercase(Locale.ROOT)
                        val searchText = inputName.lowercase(Locale.ROOT)
                        if (deviceName.contains(searchText)) {
                            addShareDeviceVm.searchList.add(it)
                        }
                    }
                    // No matches shows the no-data view and leaves the adapter's previous list as
                    // it was.
                    if (addShareDeviceVm.searchList.isEmpty()) {
                        binding.llNoData.visibility = View.VISIBLE
                        binding.rvShareDeviceList.visibility = View.GONE
                    } else {
                        mAdapter?.setList(addShareDeviceVm.searchList)
                        binding.llNoData.visibility = View.GONE
                        binding.rvShareDeviceList.visibility = View.VISIBLE
                    }

                } else {
                    // Clearing the search restores the full list and shows the select-all label
                    // again.
                    addShareDeviceVm.searchList.clear()
                    mAdapter?.setList(addShareDeviceVm.plgDeviceList!!)
                    binding.includeTitle.tvEnd.visibility = View.VISIBLE
                    binding.llNoData.visibility = View.GONE
                    binding.rvShareDeviceList.visibility = View.VISIBLE
                }


            }

            override fun afterTextChanged(arg0: Editable?) {
            }
        })
    }


    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_close -> finish()
            R.id.tv_end -> {
                // The label's current text is the toggle state: the select-all text means select
                // everything next, any other text means clear everything.
                if (binding.includeTitle.tvEnd.text == getString(R.string.all_choose)) {
                    binding.includeTitle.tvEnd.text = getString(R.string.cancel)
                    addShareDeviceVm.changeAll(true)
                    // Only PlgDevice entries get their isSelect flag set here; other types rely on
                    // changeAll alone.
                    for (equipment in addShareDeviceVm.plgDeviceList!!) {
                        if (equipment is PlgDevice) {
                            equipment.isSelect = true
                        }
                    }
                    mAdapter?.setList(addShareDeviceVm.plgDeviceList!!)
                } else {
                    binding.includeTitle.tvEnd.text = getString(R.string.all_choose)
                    addShareDeviceVm.changeAll(false)
                    // The chosen list is also emptied directly after changeAll(false), so no
                    // earlier choice stays behind.
                    addShareDeviceVm.chooseDeviceList.clear()
                    for (equipment in addShareDeviceVm.plgDeviceList!!) {
                        if (equipment is PlgDevice) {
                            equipment.isSelect = false
                        }
                    }
                    mAdapter?.setList(addShareDeviceVm.plgDeviceList!!)
                }
            }
            R.id.btn_next -> {
                // The chosen devices' names are joined with commas and no trailing comma, e.g. A,
                // B and C become "A,B,C"; each chosen entry is cast to PlgDevice to read
                // deviceName.
                var deviceNames = ""
                if (addShareDeviceVm.chooseDeviceList.isNotEmpty()) {
                    for (i in 0 until addShareDeviceVm.chooseDeviceList.size) {
                        deviceNames = if (i == addShareDeviceVm.chooseDeviceList.size - 1) {
                            deviceNames + (addShareDeviceVm.chooseDeviceList[i] as PlgDevice).deviceName
                        } else {
                            "$deviceNames${(addShareDeviceVm.chooseDeviceList[i] as PlgDevice).deviceName},"
                        }
                    }
                }
                // An empty name string, from no selection, shows the failure message and does not
                // navigate.
                if (!TextUtils.isEmpty(deviceNames)) {
                    val intent = Intent(this, BatchShareDetailsActivity::class.java)
                    // The joined names reach BatchShareDetailsActivity under the "argument1"
                    // extra.
                    intent.putExtra("argument1", deviceNames)
                    startActivity(intent)
                } else {
                    fail(getString(R.string.enter_device_share_tips))
                }
            }
        }
    }


}

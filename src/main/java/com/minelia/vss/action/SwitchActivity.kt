/*
 * Shows the user's bound switches, combining rows stored in the local database with per-device
 * details requested through the view model. onStart loads the stored rows into vm.switchList on an
 * IO coroutine and calls getNewData, which asks vm.getSwitchDetail about each row. Each
 * vm.dataResult emission makes the observer fill the adapter from vm.switchDataList, or build
 * placeholder entries from the stored rows. Search text filters through vm.getSearchSwitchList,
 * and rename and delete dialogs change the in-memory lists and the database on IO before touching
 * views on the main thread.
 */
package com.minelia.vss.action

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.minelia.vss.adapter.SwitchAdapter
import com.minelia.vss.bean.Data
import com.minelia.vss.bean.SwitchListData
import com.minelia.vss.local.AppDatabase
import com.minelia.vss.main.BaseActivity
import com.minelia.vss.vm.SwitchVm
import com.galnenex.vestaadvanced.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Hilt generates Hilt_SwitchActivity as a subclass of BaseActivity and injects database during
 * super.onCreate, so database is set before onStart first reads dao.
 */
@AndroidEntryPoint(BaseActivity::class)
class SwitchActivity : Hilt_SwitchActivity(), View.OnClickListener {
    private val vm by viewModels<SwitchVm>()
    private val TAG = SwitchActivity::class.java.simpleName
    private lateinit var iv_close: AppCompatImageView
    private lateinit var tv_title: AppCompatTextView
    private lateinit var tv_add: AppCompatTextView

    private lateinit var et_search: AppCompatEditText

    private lateinit var ll_no_data: LinearLayout

    private lateinit var srl_device: SwipeRefreshLayout

    private lateinit var rv_device_list: RecyclerView
    private lateinit var switchAdapter: SwitchAdapter

    @Inject
    lateinit var database: AppDatabase
    /**
     * Built on first use, which is on an IO coroutine, so the DAO itself is never called on the
     * main thread here.
     */
    private val dao by lazy {
        database.switchDataDao()
    }
    /**
     * This scope is cancelled in onDestroy, so launched work ends with the activity; every
     * view change inside it is switched to Dispatchers.Main first.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * Suspends, and touches views only inside withContext(Dispatchers.Main), so it can run from
     * the IO scope. With no stored rows it stops the refresh spinner and shows the empty view
     * without sending any request; otherwise it shows loading, which the dataResult observer later
     * ends through loadComplete.
     */
    private suspend fun getNewData() {
        if (vm.switchList.isEmpty()) {
            withContext(Dispatchers.Main) {
                srl_device.isRefreshing = false
                ll_no_data.visibility = View.VISIBLE
                rv_device_list.visibility = View.GONE
            }
            return
        }
        withContext(Dispatchers.Main) {
            loading("", false)
        }
        // The observer reads vm.switchDataList, so entries from an earlier load are dropped here
        // before new requests go out.
        if (vm.switchDataList.isNotEmpty()) {
            vm.switchDataList.clear()
        }
        for (i in vm.switchList) {
            vm.getSwitchDetail(i.sn, i.id, i.nickName)
        }
    }

    private fun initView() {
        iv_close = findViewById(R.id.iv_close)
        tv_title = findViewById(R.id.tv_title)
        tv_add = findViewById(R.id.tv_add)

        et_search = findViewById(R.id.et_search)

        ll_no_data = findViewById(R.id.ll_no_data)

        srl_device = findViewById(R.id.srl_device)

        rv_device_list = findViewById(R.id.rv_device_list)
        tv_title.text = getString(R.string.device_list)

        rv_device_list.layoutManager = LinearLayoutManager(this)
        switchAdapter = SwitchAdapter(this)
        switchAdapter.setOnEditNameClickListener(object : SwitchAdapter.OnEditNameClickListener {
            override fun onEditName(switchListData: SwitchListData, position: Int) {
                showEditNameDialog(switchListData, position)
            }
        })
        switchAdapter.setOnDeleteClickListener(object : SwitchAdapter.OnDeleteClickListener {
            override fun onDelete(switchListData: SwitchListData) {
                showDeleteDialog(switchListData)
            }
        })
        switchAdapter.setOnOffLineOnclickListener(object : SwitchAdapter.OnOffLineOnclickListener {
            override fun onOfflineOnclick() {
                tipping(getString(R.string.device_offline))
            }
        })
        rv_device_list.adapter = switchAdapter

        // Pull-to-refresh runs getNewData on the IO scope; the spinner is turned off either by its
        // empty branch or by the next dataResult emission.
        srl_device.setOnRefreshListener {
            coroutineScope.launch {
                getNewData()
            }
        }
    }

    /**
     * Does nothing for empty text. A search with no matches shows the empty view but leaves the
     * adapter's current list in place.
     */
    private fun performSearch() {
        val keyword = et_search.text.toString()
        if (keyword.isNotEmpty()) {
            val searchList =vm.getSearchSwitchList(keyword)
            if(searchList.isNotEmpty()){
                ll_no_data.visibility = View.GONE
                rv_device_list.visibility = View.VISIBLE
                switchAdapter.setList(searchList)
            }else{
                ll_no_data.visibility = View.VISIBLE
                rv_device_list.visibility = View.GONE
            }

        }
    }

    private fun setListener() {
        iv_close.setOnClickListener(this)
        tv_add.setOnClickListener(this)
        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Text that trims to empty counts as cleared: the list view comes back with the full
            // vm.switchDataList.
            override fun afterTextChanged(s: Editable?) {
                if (et_search.text.toString().trim().isNotEmpty()) {
                    performSearch()
                } else {
                    ll_no_data.visibility = View.GONE
                    rv_device_list.visibility = View.VISIBLE
                    switchAdapter.setList(vm.switchDataList)
                }
            }
        })
    }

    private fun showDeleteDialog(switchListData: SwitchListData) {
        // An instance already registered under this tag is shown again as it is; the confirm
        // callback is only attached when a new dialog is built.
        var dialog = supportFragmentManager.findFragmentByTag(MsgTipDialog::class.java.simpleName)
        if (dialog == null) {
            dialog = MsgTipDialog.newInstance(getString(R.string.unbinding_tip))
                .onConfirmed {
                    coroutineScope.launch(Dispatchers.IO) {
                        // An entry with a null id skips the database delete but is still removed
                        // from both in-memory lists.
                        if (switchListData.id != null) {
                            dao.deleteById(switchListData.id!!)
                        }

                        // The stored row is found by id, since the tapped entry is a
                        // SwitchListData and not a row of vm.switchList.
                        val realItem = vm.switchList.firstOrNull { it.id == switchListData.id }
                        realItem?.let {
                            vm.switchList.remove(it)
                        }
                        vm.switchDataList.remove(switchListData)
                        withContext(Dispatchers.Main) {
                           switchAdapter.setList(vm.switchDataList)
                        }
                    }

                }
        }

        if (dialog is MsgTipDialog) {
            dialog.show(supportFragmentManager)
        }
    }
    /**
     * Renaming only happens when a stored row shares the entry's id; otherwise the tap does
     * nothing.
     */
    private fun showEditNameDialog(switchListData: SwitchListData, position: Int) {
        val realItem = vm.switchList.firstOrNull { it.id == switchListData.id }
        realItem?.let {
            var dialog =
                supportFragmentManager.findFragmentByTag(EditSwitchNameDialog::class.java.simpleName)
            // A new dialog is built when none is found or the tag holds another type, so dialog is
            // an EditSwitchNameDialog by the time show is called.
            if (dialog == null || dialog !is EditSwitchNameDialog) {
                dialog = EditSwitchNameDialog.newInstance()
                    .apply {
                        setContent(realItem.nickName)
                        setOnConfirmListener(object : EditSwitchNameDialog.OnConfirmListener {
                            override fun onConfirm(name: String) {
                                coroutineScope.launch(Dispatchers.IO) {
                                    // The new name goes to the stored row and to every displayed
                                    // entry with the same id, and is then saved with dao.update.
                                    // Only the item at the position captured when the pencil was
                                    // tapped is redrawn.
                                    realItem.nickName = name
                                    for (item in vm.switchDataList) {
                                        if (item.id == switchListData.id) {
                                            item.name = name
                                        }
                                    }
                                    dao.update(realItem)
                                    withContext(Dispatchers.Main) {
                                       switchAdapter.notifyItemChanged(position)
                                    }

                                }

                            }
                        })
                    }
            }
            dialog.show(supportFragmentManager)
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close -> {
                finish()
            }

            R.id.tv_add -> {
                // Nothing is passed back; returning here runs onStart again, which reloads the
                // stored rows.
                startActivity(Intent(this, BindSwitchActivity::class.java))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_switch)
        initView()
        setListener()

        // Each emission stops the spinner and loading, then picks one of three views: fetched
        // details if any arrived, placeholders from stored rows if not, or the empty view when
        // neither exists.
        vm.dataResult.observe(this) {
            srl_device.isRefreshing = false
            loadComplete()
            if (vm.switchDataList.size > 0) {
                ll_no_data.visibility = View.GONE
                rv_device_list.visibility = View.VISIBLE

               switchAdapter.setList(vm.switchDataList)
            } else if (vm.switchList.size > 0) {
                ll_no_data.visibility = View.GONE
                rv_device_list.visibility = View.VISIBLE
                // List the stored switches with all port states zeroed
                for (item in vm.switchList) {
                    // For example, three stored rows with no fetched details give three entries,
                    // each with ten zero link and phyc values and eight zero poec values.
                    vm.switchDataList.add(SwitchListData(
                        Data().apply {
                            link = ArrayList()
                            phyc = ArrayList()
                            poec = ArrayList()
                            for (i in 0 until 10) {
                                link!!.add(0)
                                phyc!!.add(0)
                            }

                            for (i in 0 until 8) {
                                poec!!.add(0)
                            }
                        },
                        item.id,
                        item.sn.toString(),
                        item.nickName.toString(),
                        "",
                    ).apply {
                        id = item.id
                        name = item.nickName
                        sn = item.sn
                    })
                }

                switchAdapter.setList(vm.switchDataList)

            } else {
                ll_no_data.visibility = View.VISIBLE
                rv_device_list.visibility = View.GONE
            }
        }
    }

    /**
     * Runs each time the activity becomes visible, so switches bound in BindSwitchActivity appear
     * on return. dao.find() runs on the IO scope before getNewData uses the new list.
     */
    override fun onStart() {
        super.onStart()
        coroutineScope.launch {
            if(vm.switchList.isNotEmpty()){
              vm.switchList.clear()
            }
            vm.switchList= dao.find().toMutableList()
            getNewData()
        }
    }

    override fun onDestroy() {
        // After this, dialog confirmations or refreshes that call launch on the scope start no
        // work.
        coroutineScope.cancel()
        super.onDestroy()
    }


}

/*
 * Shows one switch's details: its name, two horizontal rows of ports, and a tab area that swaps
 * between an info fragment and a PoE settings fragment. onCreate reads the SwitchListData extra,
 * then initView splits its link list into the two rows, setListener wires the clicks, and the info
 * fragment is added as the first tab. onClick sends tab clicks through transFragment, which hides
 * both fragments and shows or lazily creates the chosen one, and through changeUi, which marks the
 * selected tab. PoE changes reported by the settings fragment are written into dataWanList and
 * pushed back to the wan row.
 */
package com.minelia.vss.action

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.adapter.SwitchItemAdapter
import com.minelia.vss.bean.SwitchListData
import com.minelia.vss.bean.SwitchPoeLinkSettingsBean
import com.minelia.vss.main.BaseActivity
import com.galnenex.vestaadvanced.R
import dagger.hilt.android.AndroidEntryPoint

/**
 * @Description 交换机详情
 */
@AndroidEntryPoint(BaseActivity::class)
class SwitchDetailsActivity : Hilt_SwitchDetailsActivity(), View.OnClickListener {
    private val TAG: String =  SwitchDetailsActivity::class.java.simpleName
    private lateinit var iv_close: AppCompatImageView
    private lateinit var tv_device_name: AppCompatTextView
    private lateinit var rv_lan: RecyclerView
    private lateinit var rv_wan: RecyclerView
    private lateinit var tv_state_desc: AppCompatTextView
    private lateinit var tv_device_info: AppCompatTextView
    private lateinit var tv_poe_settings: AppCompatTextView

    private lateinit var wanAdapter :SwitchItemAdapter
    /**
     * Holds pairs of a poec entry and a link entry, in reversed order; the position passed to
     * onPoeChange indexes this list directly.
     */
    private val dataWanList = mutableListOf<SwitchPoeLinkSettingsBean>()
    private var switchListData :SwitchListData? = null
    /**
     * View id of the open tab, compared in onClick so that clicking the tab already shown does
     * nothing.
     */
    private var current = 0
    private var switchInfoFragment :SwitchInfoFragment? = null
    private var poeSettingsFragment :PoeSettingsFragment? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_switch_details)
        // The cast is to a nullable type, so a missing extra leaves switchListData null: initView
        // then fills neither row, and the fragments are built with null.
        switchListData= intent.getSerializableExtra("argument1") as SwitchListData?
        initView()
        setListener()
        // Set before any click can arrive, so the info tab counts as already open.
        current = R.id.tv_device_info
        tv_device_info.isSelected = true
        if(switchInfoFragment==null) {
            switchInfoFragment = SwitchInfoFragment(switchListData)
        }
        // The info fragment is added without hide or show, so it starts visible; transFragment
        // later hides it when the PoE tab is chosen.
        supportFragmentManager.beginTransaction()
            .add(R.id.fl_container, switchInfoFragment!!)
            .commit()


    }
    @SuppressLint("SetTextI18n")
    private fun initView() {
        iv_close = findViewById(R.id.iv_close)
        tv_device_name = findViewById(R.id.tv_device_name)
        rv_lan = findViewById(R.id.rv_lan)
        rv_wan = findViewById(R.id.rv_wan)
        tv_state_desc = findViewById(R.id.tv_state_desc)
        tv_device_info = findViewById(R.id.tv_device_info)
        tv_poe_settings = findViewById(R.id.tv_poe_settings)

        rv_wan.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rv_lan.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // Kept as a field, unlike lanAdapter, because the PoE listener in transFragment refreshes
        // it.
        wanAdapter = SwitchItemAdapter(this, 1)
        val lanAdapter = SwitchItemAdapter(this, 2)
        rv_lan.adapter = lanAdapter
        rv_wan.adapter = wanAdapter
        // step 1 to init data
        if(switchListData!=null) {
            tv_device_name.text = "${switchListData!!.name}"
            val switchListDataLink = switchListData!!.data?.link
            val switchListDataPoec = switchListData!!.data?.poec
            // Both lists are needed; if either is null, neither row gets data.
            if(switchListDataPoec!=null && switchListDataLink!=null){
                // Ports without a PoE entry are counted here. For example, 10 links and 8 poec
                // give 2; more poec than links give 0.
                val wanStart = (switchListDataLink.size - switchListDataPoec.size).coerceAtLeast(0)
                // Reversing both lists pairs them from their ends. With links L1..L10 and poec
                // P1..P8, wanStart is 2, so take gives L10 and L9 to the lan row, while drop gives
                // L8..L1, which is paired with P8..P1, so each Lk meets Pk.
                val switchListDataLinkRevert = switchListDataLink.reversed()
                val switchListDataPoecRevert = switchListDataPoec.reversed().toMutableList()

                val revertLinkTakeList = switchListDataLinkRevert.take(wanStart).toMutableList() //side lan
                val revertLinkDropList = switchListDataLinkRevert.drop(wanStart).toMutableList() //side wan  确定长度

                val tempLinkDropList = mutableListOf<SwitchPoeLinkSettingsBean>()
                // The wan row is filled only when the sizes match. With 5 links and 6 poec,
                // wanStart is 0, so the drop list has 5 entries against 6, and the wan row stays
                // empty.
                if(switchListDataPoecRevert.size == revertLinkDropList.size){
                    for (i in 0 until revertLinkDropList.size){
                        //port poec link ~~~ list2combine
                        val SwitchPoeLinkSettingsDataBeanTemp  =
                             SwitchPoeLinkSettingsBean(switchListDataPoecRevert[i],revertLinkDropList[i])
                        dataWanList.add(SwitchPoeLinkSettingsDataBeanTemp)
                    }
                    wanAdapter.setList(dataWanList)
                }
                // Links left without a poec entry are given 0 as their first argument.
                revertLinkTakeList.forEach{
                    tempLinkDropList.add(
                        SwitchPoeLinkSettingsBean(0,it)
                    )
                }
                lanAdapter.setList(tempLinkDropList)

            }

        }
    }

    private fun setListener() {
        iv_close.setOnClickListener(this)
        tv_state_desc.setOnClickListener(this)
        tv_device_info.setOnClickListener(this)
        tv_poe_settings.setOnClickListener(this)
    }

    /**
     * Both tabs are cleared first, so at most one tab is selected; an id other than the two tabs
     * leaves both unselected.
     */
    private fun changeUi(id : Int) {
        tv_device_info.isSelected = false
        tv_poe_settings.isSelected = false
        when(id) {
            R.id.tv_device_info -> {
                tv_device_info.isSelected = true
            }
            R.id.tv_poe_settings -> {
                tv_poe_settings.isSelected = true
            }
        }
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.iv_close -> {
                finish()
            }
            R.id.tv_state_desc -> {
                showSwitchDialog()
            }
            R.id.tv_device_info,R.id.tv_poe_settings -> {
                // v is not null here, since the when branch matched its id.
                val id = v!!.id
                if (id != current) {
                    transFragment(id)
                    changeUi(id)
                    current = id
                }
            }
        }
    }

    private fun showSwitchDialog() {
        // The dialog is looked up by tag, and showNow runs only if the dialog is not yet added,
        // which keeps a second copy from being shown.
        var switchDialog = supportFragmentManager.findFragmentByTag(SwitchDialog::class.java.simpleName)
        if (switchDialog != null && switchDialog is SwitchDialog) {
            if (!switchDialog.isAdded) switchDialog.showNow(supportFragmentManager, SwitchDialog::class.java.simpleName)
        } else {
            switchDialog = SwitchDialog.newInstance()
            switchDialog.showNow(supportFragmentManager, SwitchDialog::class.java.simpleName)
        }
    }

    private fun transFragment(id : Int) {
        val fragmentManager = supportFragmentManager
        // 开启Fragment事务
        val transaction = fragmentManager.beginTransaction()
        // Hiding both fragments first means that, after the commit, only the fragment chosen below
        // is visible.
        hideFragments(transaction)
        when(id) {
            R.id.tv_device_info -> {
                if (switchInfoFragment == null) { // 1 为空 加载实例
                    switchInfoFragment = SwitchInfoFragment(switchListData)
                    transaction.add(R.id.fl_container, switchInfoFragment!!)
                }
                // Runs for a fragment that was just added and for one that already exists.
                transaction.show(switchInfoFragment!!)
            }
            R.id.tv_poe_settings -> {
                if (poeSettingsFragment == null) {
                     // Created only on the first visit to this tab; later visits reuse it along
                     // with its listener.
                     poeSettingsFragment = PoeSettingsFragment(switchListData)
                    poeSettingsFragment!!.setOnPoeChangeListener(
                        object :PoeSettingsFragment.OnPoeChangeListener{
                        override fun onPoeChange(position: Int, isOpen: Int) {
                            // The new state replaces poeOpen on the matching pair, and the whole
                            // list is set on the wan adapter again.
                            dataWanList[position].poeOpen = isOpen
                            wanAdapter.setList(dataWanList)
                        }
                    })
                    transaction.add(R.id.fl_container,
                        poeSettingsFragment!!
                    )
                }
                transaction.show(poeSettingsFragment!!)
            }

        }
        // 提交事务
        transaction.commit()
    }
    /**
     * Hides whichever of the two fragments already exists within the given transaction; the caller
     * commits it.
     */
    fun hideFragments(transaction: FragmentTransaction) {
        if(switchInfoFragment != null){
            transaction.hide(switchInfoFragment!!)
        }
        if(poeSettingsFragment != null){
            transaction.hide(poeSettingsFragment!!)
        }
    }
}

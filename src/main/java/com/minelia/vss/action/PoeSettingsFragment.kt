/*
 * Shows one row per switch port with PoE and far-mode switches, and sends the user's changes to
 * the switch through SwitchVm. onViewCreated pairs the reversed poec and phyc arrays of the passed
 * SwitchListData into SwitchPoeSettingsBean rows. A tap on a row maps the row index back to the
 * original array index and requests an opcode from GateWayManager. It then shows a loading state
 * and calls setConfig. The observers registered in onCreate end the loading state and flip the
 * stored value of the row index that comes back, then redraw the list.
 */
package com.minelia.vss.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.adapter.SwitchPoeItemAdapter
import com.minelia.vss.bean.SwitchListData
import com.minelia.vss.bean.SwitchPoeSettingsBean
import com.minelia.vss.main.BaseActivity
import com.minelia.vss.manager.GateWayManager
import com.minelia.vss.vm.SwitchVm
import com.galnenex.vestaadvanced.R
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(Fragment::class)
class PoeSettingsFragment( val switchListData: SwitchListData? = null): Hilt_PoeSettingsFragment() {
    private val switchVm : SwitchVm by viewModels()
    private lateinit var rv_poe_list: RecyclerView
    private var switchPoeItemAdapter: SwitchPoeItemAdapter? = null
    private var onPoeChangeListener: OnPoeChangeListener? = null
    /**
     * Rows in display order; the observers change these beans in place and pass the same list back
     * to the adapter.
     */
    private var switchPoeSettingsBeanList: MutableList<SwitchPoeSettingsBean> = mutableListOf()
    /**
     * Holds poec reversed; stays empty without usable data, so the size checks in the change
     * handlers then ignore every tap.
     */
    private var poeList: List<Int> = mutableListOf()
    private var phycList: List<Int> = mutableListOf()
    companion object {
        fun newInstance(switchListData: SwitchListData?): PoeSettingsFragment {
            return PoeSettingsFragment(switchListData)
        }

    }


    private fun onPhycChange(isOpen: Boolean, position: Int) {
        if (phycList.size>position){

            // Undoes the display reversal: with 8 entries, row 0 becomes index 7 and row 7 becomes
            // index 0.
            val correctPosition = getCorrectPosition(position,poeList)
            val farOPcode = GateWayManager.getInstance().getFarOPcode(correctPosition,isOpen)
            BaseActivity.loading(this)
            // The row index, not the corrected index, is passed on; the observers in onCreate
            // index switchPoeSettingsBeanList with the value they receive.
            switchVm.setConfig(switchListData?.sn.toString(),farOPcode,position,2)
        }
    }

    private fun onPoeChange(isOpen: Boolean, position: Int) {

        if (poeList.size>position){

            val correctPosition = getCorrectPosition(position,poeList)
            val poeoPcode = GateWayManager.getInstance().getPOEOPcode(correctPosition,isOpen)
            BaseActivity.loading(this)
            switchVm.setConfig(switchListData?.sn.toString(),poeoPcode,position,1)
        }

    }



    /**
     * 根据给定的列表和位置，计算并返回修正后的位置。
     * 该方法主要用于处理列表为空的情况，以及根据列表的大小修正位置索引。
     *
     * @param position 需要修正的位置索引。
     * @param list 包含元素的列表，用于根据其大小修正位置。
     * @return 返回修正后的位置索引。
     * @throws IllegalArgumentException 如果列表为空，则抛出异常。
     */
    fun getCorrectPosition(position: Int, list: List<Int>): Int {
        // 确保列表不为空，if列表为空，抛出参数异常
        require(list.isNotEmpty()) { "List cannot be empty" }
        // 计算并返回修正后的位置索引
        return (list.size - 1) - position
    }

    //注册回调
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val setPoeConfigResult = switchVm.setPoeConfigResult
        // Observed with the fragment as lifecycle owner, before any view exists, so results
        // arriving later still update the stored rows.
        setPoeConfigResult.observe(this){
            BaseActivity.loadEnd(this)
            // Values outside the row range only end the loading state and change nothing.
            if (switchPoeSettingsBeanList.size>it&&it>=0){
                // Any non-zero stored value counts as on, so it flips to 0; only 0 flips to 1.
                if (switchPoeSettingsBeanList[it].poeOpen==0){
                    switchPoeSettingsBeanList[it].poeOpen=1
                }else{
                    switchPoeSettingsBeanList[it].poeOpen=0
                }
                // The listener gets the row index and the new value 0 or 1; far-mode changes never
                // reach it.
                onPoeChangeListener?.onPoeChange(it, switchPoeSettingsBeanList[it].poeOpen)
                switchPoeItemAdapter?.setList(switchPoeSettingsBeanList)

            }
        }
        val setPhycConfigResult = switchVm.setPhycConfigResult
        setPhycConfigResult.observe(this){
            BaseActivity.loadEnd(this)
            if (switchPoeSettingsBeanList.size>it&&it>=0){
                // The switch holds far mode on as 2.
                if (switchPoeSettingsBeanList[it].phycOpen==0){
                    switchPoeSettingsBeanList[it].phycOpen=2
                }else{
                    switchPoeSettingsBeanList[it].phycOpen=0
                }
                switchPoeItemAdapter?.setList(switchPoeSettingsBeanList)

            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_poe_settings, container, false)
        rv_poe_list = root.findViewById(R.id.rv_poe_list)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        rv_poe_list.layoutManager = LinearLayoutManager(requireContext())
        switchPoeItemAdapter = SwitchPoeItemAdapter(requireContext())
        switchPoeItemAdapter?.setOnPoeClick(object : SwitchPoeItemAdapter.OnPoeClick {
            override fun onPoeClick(isOpen: Boolean, position: Int) {
                onPoeChange(isOpen, position)
            }
        })
        switchPoeItemAdapter?.setOnPhycClick(object : SwitchPoeItemAdapter.OnPhycClick {
            override fun onPhycClick(isOpen: Boolean, position: Int) {
                onPhycChange(isOpen, position)
            }
        })
        rv_poe_list.adapter = switchPoeItemAdapter
        // Rows are built only when both arrays exist and are non-empty; otherwise the adapter
        // receives no list.
        if (switchListData?.data != null && switchListData.data!!.poec != null && switchListData.data!!.poec!!.isNotEmpty()
            && switchListData.data!!.phyc != null && switchListData.data!!.phyc!!.isNotEmpty()) {

            // Reversed so that the last entry of poec appears as the first row.
            poeList = switchListData.data!!.poec!!.reversed().toMutableList()
            if (switchListData.data!!.phyc!!.size>poeList.size){

                // Only the first poec.size entries of phyc are kept before reversing, so row i
                // pairs both flags of one port. Example: poec [a,b,c] and phyc [x,y,z,w] give
                // poeList [c,b,a] and phycList [z,y,x]. When phyc is not longer than poec, no rows
                // are built.
                phycList = switchListData.data!!.phyc!!.take(poeList.size).reversed().toMutableList()

                if (poeList.size==phycList.size){

                    // Cleared first so that a recreated view does not append a second copy of
                    // every row.
                    switchPoeSettingsBeanList.clear()
                    for (i in poeList.indices){
                        val poeOpen = poeList[i]
                        val phycOpen = phycList[i]
                        switchPoeSettingsBeanList.add(SwitchPoeSettingsBean(poeOpen, phycOpen))
                    }
                    switchPoeItemAdapter?.setList(switchPoeSettingsBeanList)
                }

            }
        }


    }

    override fun onDestroy() {
        super.onDestroy()

    }

    /**
     * Replaces any earlier listener; only one is held at a time.
     */
    fun setOnPoeChangeListener(listener2: OnPoeChangeListener) {
        onPoeChangeListener = listener2
    }

    interface OnPoeChangeListener {

        fun onPoeChange(position: Int, isOpen: Int)
    }
}

/*
 * Lets the user pick one of three video-input orientation modes (none, vertical flip, horizontal
 * mirror) for the device behind the login handle in ZnAppConstants.plgloginheadle, and reads and
 * writes those flags through INetSDK. onCreateView binds the views, starts a background read of
 * the "VideoInOptions" config, and wires the click handlers. The read pre-selects a row only while
 * needsubmit is still false, so a confirm that beats the read keeps the user's choice. Confirm
 * sets needsubmit and starts the write, which re-reads the config, changes the mirror and flip
 * flags of entry 0, packs and sends it, shows a toast and closes the loading dialog.
 */
package com.minelia.vss.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.company.NetSDK.CFG_VIDEO_IN_OPTIONS
import com.company.NetSDK.INetSDK
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.ext.setToolBar
import com.minelia.vss.main.BaseActivity
import com.galnenex.vestaadvanced.R

import dagger.hilt.android.AndroidEntryPoint

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Hilt generates Hilt_ReverseFragment from this annotation, and the class extends it so field
 * injection happens in its lifecycle callbacks.
 */
@AndroidEntryPoint(Fragment::class)
class ReverseFragment : Hilt_ReverseFragment() {

    private lateinit var flNomore: FrameLayout
    private lateinit var ivNomore: AppCompatImageView
    private lateinit var flVertical: FrameLayout
    private lateinit var ivVertical: AppCompatImageView
    private lateinit var flHorizontal: FrameLayout
    private lateinit var ivHorizontal: AppCompatImageView
    private lateinit var ll1: LinearLayout
    private lateinit var ll2: LinearLayout
    private lateinit var ll3: LinearLayout
    private lateinit var tvConfirm: TextView
    /**
     * Set to true by the confirm click and never reset here. Once true, later read results stop
     * touching the UI, and setVedioInOptionsConfig only writes while it is true.
     */
    var needsubmit : Boolean=false;
    /**
     * Mode code shared by clicks, the read and the write: "1" clears both flags, "2" sets bMirror
     * only, "3" sets bFlip only. Note that row ll2 (vertical) maps to "3" and ll3 (horizontal) to
     * "2".
     */
    var type : String="";

    companion object {
        /**
         * Plain factory with no arguments bundle; the fragment needs no arguments.
         */
        fun newInstance(): ReverseFragment {
            return ReverseFragment()
        }
    }

    // 界面初始化
    fun initView(rootView:View){
        // Every lateinit view field is assigned here, so this must run before setEvents and before
        // any read result reaches the UI, or those accesses throw
        // UninitializedPropertyAccessException.
        flNomore=rootView.findViewById(R.id.fl_nomore)
        ivNomore=rootView.findViewById(R.id.iv_nomore)
        flVertical=rootView.findViewById(R.id.fl_vertical)
        ivVertical=rootView.findViewById(R.id.iv_vertical)
        flHorizontal=rootView.findViewById(R.id.fl_horizontal)
        ivHorizontal=rootView.findViewById(R.id.iv_horizontal)
        ll1=rootView.findViewById(R.id.ll1)
        ll2=rootView.findViewById(R.id.ll2)
        ll3=rootView.findViewById(R.id.ll3)
        tvConfirm=rootView.findViewById(R.id.TvConfirm)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_reverse, container, false)
        initView(view)
        // Runs after initView because the read's main-thread block and setEvents both use the
        // bound views.
        setData()
        setEvents()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Done in onViewCreated rather than onCreateView, once the fragment's view exists.
        setToolBar {
            setTitleWithSize(getString(R.string.screen_flip), 18f)
        }
    }

    // 进入页面拿已经登录好的Login_id获取其信息
    fun setData()
    {
        val loginhandle= (ZnAppConstants.plgloginheadle)
        // A handle of 0L is treated as not logged in, so nothing is read and every row stays
        // unselected with type "".
        if (loginhandle!=0L)
        {
            getVedioInOptionsConfig(loginhandle)
        }
    }

    /**
     * @description 设置各个点击事件
     */
    fun setEvents() {
        tvConfirm.setOnClickListener {
            needsubmit=true
            val loginHandle=ZnAppConstants.plgloginheadle
            // With a zero handle, only the failure toast appears and no loading dialog is opened,
            // so there is nothing for loadEnd to close.
            if (loginHandle!=0L) {
                // 加载弹框
                BaseActivity.loading(this, null, true)
                setVedioInOptionsConfig(ZnAppConstants . plgloginheadle)
            }
            else
            {
                showToast(R.string.operation_failed)
            }
        }
        // Each row click sets its type code, marks its own icon and background as selected, and
        // clears the other two, so exactly one row looks selected.
        ll1.setOnClickListener {
            type="1"
            ivNomore.setImageResource(R.drawable.icon_isselected_blue)
            ivVertical.setImageResource(R.drawable.icon_isnotselected_gary)
            ivHorizontal.setImageResource(R.drawable.icon_isnotselected_gary)
            flNomore.setBackgroundResource(R.drawable.bg_reverse_select)
            flVertical.setBackgroundResource(R.color.transparent)
            flHorizontal.setBackgroundResource(R.color.transparent)
        }
        ll2.setOnClickListener {
            type="3"
            ivNomore.setImageResource(R.drawable.icon_isnotselected_gary)
            ivVertical.setImageResource(R.drawable.icon_isselected_blue)
            ivHorizontal.setImageResource(R.drawable.icon_isnotselected_gary)
            flNomore.setBackgroundResource(R.color.transparent)
            flVertical.setBackgroundResource(R.drawable.bg_reverse_select)
            flHorizontal.setBackgroundResource(R.color.transparent)
        }
        ll3.setOnClickListener {
            type="2"
            ivNomore.setImageResource(R.drawable.icon_isnotselected_gary)
            ivVertical.setImageResource(R.drawable.icon_isnotselected_gary)
            ivHorizontal.setImageResource(R.drawable.icon_isselected_blue)
            flNomore.setBackgroundResource(R.color.transparent)
            flVertical.setBackgroundResource(R.color.transparent)
            flHorizontal.setBackgroundResource(R.drawable.bg_reverse_select)
        }
    }

    /**
     * @description 翻转功能查询（读取视频输入参数）
     * @param __LoginHandle:影响的current设备
     */
    fun getVedioInOptionsConfig(__LoginHandle : Long)
    {
        // The SDK calls block, so they run on the IO dispatcher, and the request waits 200 ms
        // before it is sent.
        lifecycleScope.launch(Dispatchers.IO) {
            delay(200)
            var bRet_Config = false
            val szCommand_Config = "VideoInOptions"
            // Two entries are allocated and filled with empty objects so ParseData has targets,
            // but only index 0 is used afterwards.
            val pConfig: Array<CFG_VIDEO_IN_OPTIONS?> = arrayOfNulls(2)
            for (i in pConfig.indices) {
                pConfig[i] = CFG_VIDEO_IN_OPTIONS()
            }
            // 1024 * 1024 * 4 = 4,194,304 chars. The same length is reported to the SDK as the
            // buffer size.
            val nBufferLen_Config = 1024 * 1024 * 4
            val parseBuffer_Config = CharArray(nBufferLen_Config)
            // Parsing happens only if the fetch succeeds. Otherwise bRet_Config stays false and
            // the UI keeps its unselected state.
            if (INetSDK.GetNewDevConfig(__LoginHandle, szCommand_Config, 0, parseBuffer_Config, parseBuffer_Config.size, 0, 10000)) {
                bRet_Config = INetSDK.ParseData(
                    szCommand_Config,
                    parseBuffer_Config,
                    pConfig,
                    0
                )
            }
            if (bRet_Config) {
                // Views must be changed on the main thread. needsubmit is checked there too, on
                // the same thread where the confirm click sets it.
                lifecycleScope.launch(Dispatchers.Main) {
                    if (!needsubmit)
                    {
                            val bmiror=pConfig[0]!!.bMirror
                            val bflip=pConfig[0]!!.bFlip
                            // Worked mapping: bFlip=false with bMirror=true gives "2"; true with
                            // false gives "3"; false with false gives "1". If both flags are true,
                            // no branch matches, so type and the UI stay unchanged.
                            if (!bflip&&bmiror)
                            {
                                type="2"
                                ivNomore.setImageResource(R.drawable.icon_isnotselected_gary)
                                ivVertical.setImageResource(R.drawable.icon_isnotselected_gary)
                                ivHorizontal.setImageResource(R.drawable.icon_isselected_blue)
                                flNomore.setBackgroundResource(R.color.transparent)
                                flVertical.setBackgroundResource(R.color.transparent)
                                flHorizontal.setBackgroundResource(R.drawable.bg_reverse_select)
                            }
                            else if(bflip&&!bmiror)
                            {
                                type="3"
                                ivNomore.setImageResource(R.drawable.icon_isnotselected_gary)
                                ivVertical.setImageResource(R.drawable.icon_isselected_blue)
                                ivHorizontal.setImageResource(R.drawable.icon_isnotselected_gary)
                                flNomore.setBackgroundResource(R.color.transparent)
                                flVertical.setBackgroundResource(R.drawable.bg_reverse_select)
                                flHorizontal.setBackgroundResource(R.color.transparent)
                            }
                            else if(!bflip&&!bmiror)
                            {
                                type="1"
                                ivNomore.setImageResource(R.drawable.icon_isselected_blue)
                                ivVertical.setImageResource(R.drawable.icon_isnotselected_gary)
                                ivHorizontal.setImageResource(R.drawable.icon_isnotselected_gary)
                                flNomore.setBackgroundResource(R.drawable.bg_reverse_select)
                                flVertical.setBackgroundResource(R.color.transparent)
                                flHorizontal.setBackgroundResource(R.color.transparent)
                            }
                    }
                }
            }
        }
    }

    /**
     * Only delegates to the superclass; setup happens in onCreateView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * @description 翻转功能（设置视频输入参数）
     * @param __LoginHandle:影响的current设备
     */
    fun setVedioInOptionsConfig(__LoginHandle : Long)
    {
        // Same fetch-and-parse setup as the read, and the same 200 ms delay, but on IO so the
        // blocking write does not stall the UI.
        lifecycleScope.launch(Dispatchers.IO) {
            delay(200)
            var bRet_Config = false
            val szCommand_Config = "VideoInOptions"
            val pConfig: Array<CFG_VIDEO_IN_OPTIONS?> = arrayOfNulls(2)
            for (i in pConfig.indices) {
                pConfig[i] = CFG_VIDEO_IN_OPTIONS()
            }
            val nBufferLen_Config = 1024 * 1024 * 4
            val parseBuffer_Config = CharArray(nBufferLen_Config)
            // When needsubmit is false, nothing is sent and only loadEnd runs.
            if (needsubmit)
            {
                // The current options are read first so only the flip and mirror flags change.
                val bRead_Config = INetSDK.GetNewDevConfig(__LoginHandle, szCommand_Config, 0, parseBuffer_Config, parseBuffer_Config.size, 0, 10000) &&
                    INetSDK.ParseData(szCommand_Config, parseBuffer_Config, pConfig, 0)
                // Any other type, including the initial "", leaves pConfig[0] as read
                // before it is packed.
                when(type)
                {
                    "1"->{
                        // Mode "1": neither mirrored nor flipped.
                        pConfig[0]!!.bMirror=false
                        pConfig[0]!!.bFlip=false
                    }
                    "2"->{
                        // Mode "2": mirror only, matching the read's first branch.
                        pConfig[0]!!.bFlip=false
                        pConfig[0]!!.bMirror=true
                    }
                    "3"->{
                        // Mode "3": flip only, matching the read's second branch.
                        pConfig[0]!!.bFlip=true
                        pConfig[0]!!.bMirror=false
                    }
                }

                // PacketData runs only after a successful read, and it serializes pConfig back
                // into the same buffer, overwriting the text that was fetched.
                val packByte_Config = bRead_Config &&
                    INetSDK.PacketData(szCommand_Config, pConfig, parseBuffer_Config,
                        nBufferLen_Config)
                // A failed read or pack shows the failure toast without sending to the device.
                if (packByte_Config) {
                    // This result alone decides between the success and the failure toast.
                    // showToast switches to the main thread itself, so calling it from IO is fine.
                    bRet_Config = INetSDK.SetNewDevConfig(
                        __LoginHandle, szCommand_Config,
                        -1, parseBuffer_Config, parseBuffer_Config.size, 0, 0,
                        10000
                    )
                    if (bRet_Config)
                    {
                        showToast(R.string.operation_success)
                    }
                    else
                    {
                        showToast(R.string.operation_failed)
                    }
                }
                else
                {
                    showToast(R.string.operation_failed)
                }
            }
            // 关闭弹框
            BaseActivity.loadEnd(this@ReverseFragment)
        }
    }

    // 弹出toast
    fun showToast(messageid : Int)
    {
        // The toast is posted from background coroutines, so this hops to Main. requireContext
        // needs the fragment to still be attached when it runs.
        lifecycleScope.launch(Dispatchers.Main) {
            Toast.makeText(requireContext(), getString(messageid),Toast.LENGTH_SHORT).show()
        }
    }

}

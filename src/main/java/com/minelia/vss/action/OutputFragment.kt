/*
 * Shows a dialog-style panel that lists output channels held by the shared view model
 * `ZnAppConstants.liveVm`, and lets the user switch each channel or close the panel. While the
 * fragment is at least STARTED it asks the view model to fetch output data every 10 seconds. The
 * view model's `states` list then drives the adapter and the empty-state hint. `onCreateView`
 * fills the view fields that `onViewCreated` reads, so those two calls must run in that order.
 * Switch taps go back to the view model, and a failed switch is reported to the adapter and shown
 * as a tip.
 */
package com.minelia.vss.action

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.minelia.vss.adapter.OutputAdapter
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.main.BaseActivity
import com.minelia.vss.utils.RecyclerLinearDivider
import com.galnenex.vestaadvanced.R

import dagger.hilt.android.AndroidEntryPoint

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import splitties.dimensions.dip
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.horizontalLayout
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.wrapContent

/**
 * Hilt entry point, so the fragment can receive injected dependencies once it is attached.
 */
@AndroidEntryPoint(Fragment::class)
class OutputFragment : Hilt_OutputFragment() {

    companion object {
        fun newInstance() = OutputFragment()
    }

    // ======================================================================
    // 1. 成员变量与 Adapter
    // ======================================================================
    private var tvTitle: TextView? = null
    private var tvempter: TextView? = null
    private var tvClose: ImageView? = null
    /**
     * Holds the close icon with its padding, and it is also the view that takes the close click.
     */
    var mhorizontalLayout : View? = null

    // 定义输出列表 Adapter
    private val adapter = OutputAdapter()

    // ======================================================================
    // 2. 生命周期
    // ======================================================================
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 在 STARTED 状态下每 10 秒请求一次输出数据
        lifecycleScope.launch {
            // The block is cancelled when the fragment drops below STARTED and started again when
            // it returns. Each return therefore fetches at once and then waits.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                while (true) {
                    ZnAppConstants.liveVm.getOutputData()
                    // 10 × 1000 ms = 10 000 ms between requests.
                    delay(10 * 1000L)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // ======================================================================
        // 3. DSL UI 构建
        // ======================================================================
        return inflater.context.verticalLayout {
            setPadding(paddingLeft, dip(12), paddingRight, paddingBottom)
            setBackgroundResource(R.drawable.bg_dialog_corner)

            tvTitle = textView {
                textSize = 14f
                visibility = View.GONE
                setTextColor(Color.BLACK)
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                // Falls back to the title string when the play data, its device or the device name
                // is null. The text is set only when the view is built.
                text = ZnAppConstants.liveVm.playData?.device?.name ?: getString(
                    R.string.output_channel_title)
            }

            // Starts visible. The `states` observer in `onViewCreated` hides it once a non-empty
            // list arrives.
            tvempter = textView {
                textSize = 14f
                visibility = View.VISIBLE
                setTextColor(Color.BLACK)
                typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                text = getString(R.string.no_channel_parameter)
            }

            // 关闭按钮
            tvClose = imageView {
                setBackgroundResource(R.drawable.icon_cha)
            }

            // 2. 用于承载关闭按钮和边距的水平布局 (LinearLayout)
            mhorizontalLayout = horizontalLayout {
                // 上下内边距
                val padding = dip(5)
                // Sets top and bottom to 5dp. The next call reads `paddingTop` and `paddingBottom`
                // back, so it keeps these values while it replaces left and right.
                setPadding(paddingLeft, padding, paddingRight, padding)

                // 设置 Padding (左右边距)
                val horizontalPadding = dip(10)
                setPadding(horizontalPadding, paddingTop, horizontalPadding, paddingBottom)

                // 将关闭按钮添加到这个水平布局中
                addView(tvClose!!, LinearLayout.LayoutParams(wrapContent, wrapContent))
            }

            // Header row: the title is centered and the close container sits at the end. Weight 0
            // keeps the header at its own height, and the list frame below takes the rest of the
            // space.
            addView(frameLayout {
                // 根布局内容居中
                this@verticalLayout.setGravity(Gravity.CENTER)
                addView(tvTitle!!, FrameLayout.LayoutParams(wrapContent, wrapContent).also {
                    it.gravity = Gravity.CENTER_HORIZONTAL
                })
                addView(mhorizontalLayout!!, FrameLayout.LayoutParams(wrapContent, wrapContent).also {
                    it.gravity = (Gravity.END or Gravity.CENTER_VERTICAL)
                    // Together with the container's 10dp end padding, this puts the icon 25dp in
                    // from the header's end edge.
                    it.marginEnd = dip(15) // 调整关闭按钮的右边距
                })
            }, LinearLayout.LayoutParams(matchParent, wrapContent).also {
                it.gravity = Gravity.CENTER_HORIZONTAL
                it.weight = 0f
            })

            addView(frameLayout {
                // 根布局内容居中
                this@verticalLayout.setGravity(Gravity.CENTER)
                addView(RecyclerView(context).apply {
                    layoutManager = LinearLayoutManager(null, RecyclerView.VERTICAL, false)
                    adapter = this@OutputFragment.adapter // 绑定 Adapter
                    overScrollMode = View.OVER_SCROLL_NEVER
                    // 开启上下边缘渐隐效果
                    isVerticalFadingEdgeEnabled = true

                    // 设置渐隐区域的高度（20dp）
                    setFadingEdgeLength(dip(20))
                    addItemDecoration(RecyclerLinearDivider())
                }, FrameLayout.LayoutParams(matchParent, matchParent).also {
                    // With no gravity the list fills the frame. The empty hint added next is drawn
                    // over the list at 15dp from the left and 10dp from the top.
                    it.gravity = FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY
                })
                addView(tvempter!!, FrameLayout.LayoutParams(wrapContent, wrapContent).also {
                    it.gravity = (Gravity.TOP or Gravity.START)
                    it.topMargin = dip(10)
                    it.leftMargin = dip(15) // 空状态提示的左边距
                })
            }, LinearLayout.LayoutParams(matchParent, matchParent))
        }
    }

    // ======================================================================
    // 4. 逻辑绑定
    // ======================================================================
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // 关闭 Fragment
        mhorizontalLayout?.setOnClickListener {
            // Removes only this fragment from its parent manager. `commit()` schedules the removal
            // rather than running it at once.
            parentFragmentManager.beginTransaction().remove(this@OutputFragment).commit()
        }

        // 列表开关点击事件
        adapter.setOnItemCheckedListener { pos, item ->
            ZnAppConstants.liveVm.setOutputData(item) { success ->
                if (!success) {
                    // Passes the tapped row's position back to the adapter when the view model
                    // reports that the switch did not succeed.
                    adapter.setSwitchFailed(pos)
                    BaseActivity.Companion.tipping(this, getString(R.string.switch_fail))
                }
            }
        }

        // 监听数据变化，刷新列表和空状态提示
        ZnAppConstants.liveVm.states.distinctUntilChanged().observe(viewLifecycleOwner) { list ->
            tvempter?.isVisible = list.isEmpty() // list为空时显示提示
            // `distinctUntilChanged` drops a list equal to the previous one, such as an unchanged
            // result from the 10-second poll, so the adapter is not sent the same data again. The
            // observer follows `viewLifecycleOwner`, so it stops when the view is destroyed.
            adapter.submitList(list)
        }
    }
}

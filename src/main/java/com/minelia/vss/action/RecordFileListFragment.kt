/*
 * Shows a grid of recordings from the parent fragment's shared view model, and opens a playback
 * fragment when one is tapped. In onCreate, the adapter, a collector for the combined day and type
 * flows, and the records observer are set up. RecordTimeCollector turns each day and type change
 * into a getRecords call. getRecords sets mChanged so that the records observer knows whether to
 * replace the list after a full query or append a further page. onCreateView builds the UI only
 * once and reuses it, and onViewCreated wires the toolbar, adapter and refresh listeners.
 */
package com.minelia.vss.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quameria.lib.utils.DisplayHelper
import com.minelia.vss.action2.UploadLogWorker
import com.minelia.vss.adapter.RecordListAdapter
import com.minelia.vss.bean.Record
import com.minelia.vss.ext.FragmentExt
import com.minelia.vss.main.BaseActivity
import com.minelia.vss.ui.RecordListUi
import com.minelia.vss.utils.RecycleGridDivider3
import com.minelia.vss.vm.RecordListVm
import com.galnenex.vestaadvanced.R
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

@AndroidEntryPoint(androidx.fragment.app.Fragment::class)
class RecordFileListFragment : Hilt_RecordFileListFragment() {
    internal var contentUi: RecordListUi? = null
    /**
     * Scoped to the parent fragment, so this instance is shared with other fragments under the
     * same parent instead of being tied to this one.
     */
    internal val recordVm by viewModels<RecordListVm>(::requireParentFragment)

    private var mAdapter: RecordListAdapter? = null
    /**
     * True while the pending response comes from a full query and must replace the list; false
     * means the response is a further page to append. The observer resets it after each replace.
     */
    private var mChanged = false // 标记列表应该changed

    companion object {
        fun newInstance() = RecordFileListFragment()
    }

    /**
     * 根据条件查询该时间段内的录像列表
     */
    internal fun getRecords(time: String, type: Int, next: Int? = null) {
        // With no current data nothing is queried, no loading indicator is shown, and mChanged
        // keeps its previous value.
        val currentData = recordVm.currentData ?: return

        if (next == null) {
            // 查询全部
            with(BaseActivity) { loading(getString(R.string.loading)) }
            contentUi?.refresh?.setEnableLoadMore(true)
        }
        // Set before queryRecords so that the observer sees the right mode when the response
        // arrives.
        mChanged = next == null

        recordVm.queryRecords(currentData, time, type, next)
    }

    private fun showSelectDialog() {
        UploadLogWorker.enqueueNewTask(
            requireContext(), "FragmentPlaybackSelectTimeMiddleButtonClick"
        )

        val tag = RecordFileSelectDialog::class.java.simpleName
        // Reuses a dialog already registered under the class-name tag so repeated taps do not add
        // a second instance; the type check below narrows the Fragment returned by the lookup.
        val fragment = parentFragmentManager.findFragmentByTag(tag)
            ?: RecordFileSelectDialog.newInstance()

        if (fragment is RecordFileSelectDialog) {
            fragment.show(parentFragmentManager)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The click callback uses only the tapped item and ignores its other two arguments.
        mAdapter = RecordListAdapter(false, recordVm.currentRecords) { item, _, _ ->
            // 添加RecordFilePlayFragment
            val newFragment = RecordFilePlayFragment.newInstance()
            val transaction = parentFragmentManager.beginTransaction()

            transaction.setReorderingAllowed(true)
            transaction.setCustomAnimations(
                R.anim.slide_in,
                R.anim.fade_out,
                R.anim.fade_in,
                R.anim.slide_out
            )

            val tag = newFragment.javaClass.simpleName
            // Replaces only when no playback fragment with this tag exists; otherwise an empty
            // transaction is committed, and the record is still emitted below.
            if (parentFragmentManager.findFragmentByTag(tag) == null) {
                transaction.replace(R.id.desc_fragment, newFragment, tag)
                transaction.addToBackStack(null)
            }
            transaction.commitAllowingStateLoss()

            lifecycleScope.launch {
                recordVm.selectedRecord.emit(item)
            }
            UploadLogWorker.enqueueNewTask(requireContext(), "FragmentPlaybackSelectVideoClick")
        }

        lifecycleScope.launch {
            // Collection stops when the fragment drops below STARTED and starts again each time it
            // returns to STARTED.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // 日期或录像类型变化时重新查询
                recordVm.timeInDay.combine(recordVm.recordType) { time, type -> time to type }
                    .collect(RecordTimeCollector(this@RecordFileListFragment))
            }
        }
        recordVm.records.observe(this) { recordRsp ->
            with(BaseActivity) { this@RecordFileListFragment.loadEnd() }
            if (mChanged) {
                mChanged = false
                // An empty full result is shown as a single Record.Empty placeholder rather than
                // an empty list; the null assertion throws if the LiveData emits null.
                if (recordRsp!!.isEmpty()) {
                    mAdapter?.submit(listOf(Record.Empty))
                } else {
                    mAdapter?.submit(recordRsp)
                }
                contentUi?.refresh?.apply {
                    if (isRefreshing) {
                        finishRefresh()
                    }
                }
            } else {
                // Paging mode: an empty page ends load-more with no more data, and a non-empty
                // page just finishes the load.
                mAdapter?.append(recordRsp!!)

                contentUi?.refresh?.apply {
                    if (isLoading) {
                        if (recordRsp!!.isEmpty()) {
                            finishLoadMoreWithNoMoreData()
                        } else {
                            finishLoadMore()
                        }
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The UI is kept across view recreation, so the layout manager and divider are attached
        // only once.
        if (contentUi == null) {
            val context = inflater.context
            contentUi = RecordListUi(context).also {
                it.rv?.apply {
                    val layoutManager = GridLayoutManager(context, 2) // viewType 为 -2 的条目每行两个, 其余占满一行
                    layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            if (position == RecyclerView.NO_POSITION) return 0
                            // With 2 spans, an item of view type -2 takes 1 span so two fit per
                            // row, and every other type takes both spans to fill a row.
                            return if (mAdapter?.getItemViewType(position) != -2) 2 else 1
                        }
                    }
                    this.layoutManager = layoutManager
                }
            }

            // 8 dp converted to pixels for the divider's left and right spacing.
            val dp2px =
                DisplayHelper.dp2px(
                    context,
                    8
                )
            val recycleGridDivider =
                RecycleGridDivider3(
                    context,
                    vertical_left_and_right_space = dp2px
                )
            contentUi?.rv?.addItemDecoration(recycleGridDivider)
        }
        return contentUi?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        FragmentExt.setToolBar(this) {
            clearEndDrawables()
            setTitle(getString(R.string.recording_list))
        }

        contentUi?.rv?.adapter = mAdapter
        contentUi?.refresh?.apply {
            setOnRefreshListener {
                // A pull-to-refresh reruns the full query for the current day and type; both
                // values must be non-null or the assertions throw.
                getRecords(recordVm.timeInDay.value!!, recordVm.recordType.value!!)
            }
            // Load-more ends at once with no more data, even though a full query in getRecords
            // turns it back on.
            setOnLoadMoreListener {
                // 不支持加载更多
                contentUi?.refresh?.finishLoadMoreWithNoMoreData()
            }
        }
        contentUi?.tvTime?.setOnClickListener {
            showSelectDialog()
        }
    }
}

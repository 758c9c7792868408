/*
 * Shows a side-anchored dialog of records from a view model shared with the parent fragment, with
 * pull-to-refresh and paged load-more. Each change of day or record type, arriving through a
 * combined flow, relabels the header and requests a first page. Every emission of the records
 * LiveData then either replaces or extends the adapter's list, depending on whether the last
 * request was a first page. Tapping a record hands it to the view model and closes the dialog.
 */
package com.minelia.vss.action

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quameria.lib.utils.DisplayHelper
import com.minelia.vss.adapter.RecordListAdapter
import com.minelia.vss.bean.Record
import com.minelia.vss.main.BaseActivity.Companion.loadEnd
import com.minelia.vss.main.BaseActivity.Companion.loading
import com.minelia.vss.ui.RecordListUi
import com.minelia.vss.utils.RecycleGridDivider3
import com.minelia.vss.vm.RecordListVm
import com.galnenex.vestaadvanced.R
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

@AndroidEntryPoint(DialogFragment::class)
class RecordListDialog : Hilt_RecordListDialog() {

    companion object {
        fun newInstance(): RecordListDialog {
            return RecordListDialog()
        }
    }

    /**
     * Scoped to the parent fragment, so this dialog and its parent share one view model instance;
     * requireParentFragment throws if the dialog was not added through a fragment's child fragment
     * manager.
     */
    val recordVm: RecordListVm by viewModels({ requireParentFragment() })

    var contentUi: RecordListUi? = null

    private var mAdapter: RecordListAdapter? = null

    /**
     * True while a first-page request is pending, telling the records observer to replace the list
     * instead of appending to it.
     */
    private var mChanged: Boolean = false

    internal fun getRecords(timeInDay: String, type: Int, nextKey: Int? = null) {
        // Without current data nothing is requested, and mChanged keeps its previous value.
        val data = recordVm.currentData ?: return
        // A missing nextKey means a first page, so the loading indicator is shown and load-more is
        // enabled again for the new list.
        if (nextKey == null) {
            loading(getString(R.string.loading))
            contentUi?.refresh?.setEnableLoadMore(true)
        }
        mChanged = nextKey == null
        recordVm.queryRecords(data, timeInDay, type, nextKey)
    }

    private fun showSelectDialog() {
        // Reuses an already attached selector with the same tag instead of stacking a second one;
        // the type check is needed because the lookup returns a plain Fragment.
        val fragment = childFragmentManager.findFragmentByTag(RecordFileSelectLandDialog::class.java.simpleName)
            ?: RecordFileSelectLandDialog.newInstance()
        if (fragment is RecordFileSelectLandDialog) {
            fragment.show(childFragmentManager)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, com.galnenex.vestaadvanced.R.style.popupDialog2)

        // The selection is handed to the view model in a coroutine, and the dialog dismisses at
        // once without waiting for it.
        mAdapter = RecordListAdapter(true, recordVm.currentRecords) { record, _, _ ->
            lifecycleScope.launch { recordVm.selectRecord(record) }
            dismiss()
        }

        // Collection runs only while the dialog is at least STARTED and restarts on each return to
        // that state, so every emitted pair reloads the first page.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                recordVm.timeInDay.combine(recordVm.recordType) { day, type ->
                    day to type
                }.collect(collector = RecordTypeCollector(this@RecordListDialog))
            }
        }
        recordVm.records.observe(this) { records ->
            loadEnd()
            if (mChanged) {
                mChanged = false
                // An empty first page is shown as a single Record.Empty placeholder rather than an
                // empty grid.
                if (records.isEmpty()) {
                    mAdapter?.submit(listOf(Record.Empty))
                } else {
                    mAdapter?.submit(records)
                }
                if (contentUi?.refresh?.isRefreshing == true) {
                    contentUi?.refresh?.finishRefresh()
                }
            } else {
                mAdapter?.append(records)
                if (contentUi?.refresh?.isLoading == true) {
                    // An empty later page ends paging in the no-more-data state; otherwise the
                    // load-more spinner just stops.
                    if (records.isEmpty()) {
                        contentUi?.refresh?.finishLoadMoreWithNoMoreData()
                    } else {
                        contentUi?.refresh?.finishLoadMore()
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The UI is built only once and reused if the view is recreated.
        if (contentUi == null) {
            val context = inflater.context
            contentUi = RecordListUi(context).apply {
                root.setBackgroundColor(Color.parseColor("#a6000000"))
                run {
                    root.setPadding(
                        root.paddingLeft,
                        DisplayHelper.dp2px(context, 18),
                        root.paddingRight,
                        root.paddingBottom
                    )
                }
                run {
                    tvTime.run {
                        // setCompoundDrawablesWithIntrinsicBounds takes absolute left and right,
                        // so the arrow goes on the right in left-to-right layouts and on the left
                        // otherwise, keeping it at the trailing edge.
                        val ltr =
                            layoutDirection == View.LAYOUT_DIRECTION_LTR
                        setCompoundDrawablesWithIntrinsicBounds(
                            if (ltr) 0 else R.drawable.ic_expand_white,
                            0,
                            if (ltr) R.drawable.ic_expand_white else 0,
                            0
                        )
                    }
                    tvTime.setTextColor(Color.parseColor("#CCFFFFFF"))
                    tvTime.setBackgroundColor(Color.parseColor("#0B0B0B"))
                }
                rv.run {
                    layoutManager = GridLayoutManager(context, 2).apply {
                        spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                            override fun getSpanSize(position: Int): Int {
                                if (position == RecyclerView.NO_POSITION) {
                                    return 0
                                }
                                // Items of view type -2 take one column, all others span the whole row
                                val fullWidth = mAdapter?.getItemViewType(position) != -2
                                return if (fullWidth) 2 else 1
                            }
                        }
                    }
                }
                rv.addItemDecoration(RecycleGridDivider3(context, paint = true, paintWidth = DisplayHelper.dp2px(context, 8)))
            }
        }
        return contentUi?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A window 400 dp wide, full height and pinned to the end edge makes the dialog a side
        // panel.
        dialog?.window?.attributes?.apply {
            width = DisplayHelper.dp2px(view.context, 400)
            height = ViewGroup.LayoutParams.MATCH_PARENT
            gravity = Gravity.END
        }
        contentUi?.tvTime?.setOnClickListener { showSelectDialog() }
        contentUi?.rv?.adapter = mAdapter
        contentUi?.refresh?.run {
            // Pull-to-refresh reloads the first page for the current day and type.
            setOnRefreshListener { getRecords(recordVm.timeInDay.value, recordVm.recordType.value) }
            // Load-more requests the page after the adapter's nextKey; when the adapter has none,
            // paging is closed as having no more data.
            setOnLoadMoreListener { _ ->
                mAdapter?.nextKey
                    ?.let { getRecords(recordVm.timeInDay.value, recordVm.recordType.value, it) }
                    ?: run { contentUi?.refresh?.finishLoadMoreWithNoMoreData() }
            }
        }
        contentUi?.tvTime?.setOnClickListener { showSelectDialog() }
    }

}

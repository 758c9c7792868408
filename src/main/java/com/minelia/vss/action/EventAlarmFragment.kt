/*
 * Shows the alarm event list with All, Unread and Read tabs, pull-to-refresh and load-more paging,
 * date and advanced searches, and a multi-delete mode. The view model holds the query state (two
 * page counters, time range, type), and its queriedEvents results go through an observer that
 * filters them by tab before they reach the adapter. While the Unread or Read tab is shown,
 * totalEvents keeps the unfiltered list, so tabs can switch without a new fetch; going back to All
 * gives that list to the adapter and clears it. Delete mode is tracked by whether the bottom popup
 * in tvDelete has a parent, and checkDeleteState switches it on and off.
 */
package com.minelia.vss.action

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Bundle
import android.text.format.DateUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.action2.UploadLogWorker
import com.minelia.vss.adapter.EventAlarmAdapter
import com.minelia.vss.bean.Event
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.main.BaseActivity.Companion.loading
import com.minelia.vss.main.BaseActivity.Companion.tipping
import com.minelia.vss.main.setEventAlarmList
import com.minelia.vss.ui.EventAlarmUi
import com.minelia.vss.utils.TimeUtil
import com.minelia.vss.vm.EventAlarmVm
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import splitties.dimensions.dip
import splitties.resources.color
import splitties.views.backgroundColor
import splitties.views.dsl.core.add
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.view
import splitties.views.onClick
import splitties.views.textColor
import splitties.views.verticalPadding

@AndroidEntryPoint(Fragment::class)
class EventAlarmFragment : Hilt_EventAlarmFragment() {
    /**
     * Scoped to this fragment, so the query state outlives view recreation; onCreate also stores
     * this instance in ZnAppConstants.
     */
    private val eventAlarmVm: EventAlarmVm by viewModels()
    /**
     * Created with the fragment; its listeners are set in onCreate and it is attached to the list
     * in onCreateView.
     */
    internal val eventAdapter = EventAlarmAdapter()
    /**
     * Built on the first onCreateView and returned again on later calls, so the listeners below
     * are set only once and the same views come back when the fragment's view is recreated.
     */
    private var contentUi: EventAlarmUi? = null
    /**
     * Root of the bottom delete popup, null until the first showPopup; a non-null parent means the
     * popup is in the window and delete mode is on.
     */
    private var tvDelete: ViewGroup? = null
    /**
     * Unfiltered event list kept while a filtered tab is shown; null while All is shown, except
     * when an Unread or Read first page has just loaded.
     */
    internal var totalEvents:MutableList<Event.EventItem>?=null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (contentUi == null) {
            contentUi = EventAlarmUi(inflater.context)
            contentUi?.rv?.let {
                val recycledViewPool = RecyclerView.RecycledViewPool()
                // Keeps up to 1500 holders of view type 0 for reuse, far above the default of
                // five, so scrolling a long list rebinds holders instead of inflating new ones.
                recycledViewPool.setMaxRecycledViews(0, 1500)
                it.setRecycledViewPool(recycledViewPool)
                it.itemAnimator = null
                it.adapter = eventAdapter
            }
            // Pull-to-refresh calls reset() on the view model before fetching again.
            contentUi?.refresh?.setOnRefreshListener {
                eventAlarmVm.reset()
                eventAlarmVm.getEvents()
            }
            contentUi?.refresh?.setOnLoadMoreListener {
                // Load-more moves both counters to the next page before fetching, so the observer
                // gets results for the new page numbers.
                eventAlarmVm.queryPage++
                eventAlarmVm.queryFeiyanPage++
                eventAlarmVm.getEvents()
            }
            contentUi?.tvAdvance?.setOnClickListener {
                showAdvanceDialog()
            }
            contentUi?.ivRestore?.setOnClickListener {
                restoreSearch()
            }
            contentUi?.tvSearch?.setOnClickListener {
                showDateSelectDialog()
            }
            // Passes the tapped view so checkDeleteState logs the tap; internal calls pass
            // nothing.
            contentUi?.tvDelete?.setOnClickListener {
                checkDeleteState(it)
            }
            // Tab index 0 is All, 1 is Unread and 2 is Read, as handled in changeTab.
            contentUi?.tab?.setOnCheckedChangeListener {
                changeTab(it)
            }
        }
        return contentUi?.root
    }

    /**
     * Shows the list for a tab. It leaves delete mode, snapshots the full list when needed, marks
     * items read from the local cache, then gives the adapter the filtered or full list and allows
     * paging only on All.
     */
    private fun changeTab(index:Int){
        if(tvDelete?.parent!=null){
            checkDeleteState()
            eventAdapter.selectable=false
        }
        // A snapshot is taken only when none exists, which is when leaving All; going from Unread
        // to Read keeps the earlier snapshot, because the adapter then holds only a filtered
        // subset.
        if(totalEvents==null){
            totalEvents=ArrayList<Event.EventItem>(eventAdapter.sortedList.size()).apply {
                for (i in 0 until eventAdapter.sortedList.size()) {
                    add(eventAdapter.sortedList[i])
                }
            }
        }
        //判断本地是否有以读缓存: an alarm opened since the list loaded counts as read on every tab.
        totalEvents?.forEach {eventItem->
            if (eventAlarmVm.dataCenter.eventReads.contains(eventItem.eventId)) eventItem.isRead = true
        }
        when(index){
            1->{
                UploadLogWorker.enqueueNewTask(requireContext(), "EventCenterAlarmMessageUnreadButtonClick")
                totalEvents?.let {
                    val temp=it.filter {temp->
                         !temp.isRead
                    }
                    eventAdapter.add(temp, true)
                }
            }
            2->{
               UploadLogWorker.enqueueNewTask(requireContext(), "EventCenterAlarmMessageReadButtonClick")
                totalEvents?.let {
                    val temp=it.filter {temp->
                        temp.isRead
                    }
                    eventAdapter.add(temp, true)
                }
            }
            else->{
                UploadLogWorker.enqueueNewTask(requireContext(), "EventCenterAlarmMessageAllButtonClick")
                totalEvents?.let {
                    // An empty cache means nothing was loaded, so All starts a fresh first-page
                    // query instead. If the end time falls today it is moved to now so newer
                    // alarms are included; for example, a search ending at 09:00 today ends at the
                    // current time, while one ending yesterday is kept.
                    if(it.isEmpty()){
                        if(DateUtils.isToday(eventAlarmVm.queryEndTime)){
                            eventAlarmVm.queryEndTime=System.currentTimeMillis()
                        }
                        if(eventAlarmVm.queryFeiyanPage!=0)eventAlarmVm.queryFeiyanPage=0
                        if(eventAlarmVm.queryPage!=1)eventAlarmVm.queryPage=1
                        eventAlarmVm.getEvents()
                        // Cleared in both branches so the next switch away from All snapshots the
                        // adapter again.
                        totalEvents=null
                    }else{
                        eventAdapter.add(it, true)
                        totalEvents=null
                    }
                }
            }
        }
        // Refresh and load-more are turned off on Unread and Read; searches can still fetch there,
        // and the observer then replaces totalEvents with the new first page.
        if(index!=0){
            contentUi?.refresh?.setEnableRefresh(false)
            contentUi?.refresh?.setEnableLoadMore(false)
        }else{
            contentUi?.refresh?.setEnableRefresh(true)
            contentUi?.refresh?.setEnableLoadMore(true)
        }
        // Posted so the scroll runs after the adapter's changes have been laid out.
        contentUi?.rv?.post {
            contentUi?.rv?.smoothScrollToPosition(0)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs for each result from the view model: it ends any refresh or load-more indicator,
        // updates the cache on filtered tabs, filters by tab, then hands the items to the adapter.
        eventAlarmVm.queriedEvents.observe(viewLifecycleOwner) {
            if (contentUi?.refresh?.isRefreshing == true) {
                if (it.isEmpty()) {
                    // An empty result ends the refresh with a 300 ms delay and the flags true and
                    // false; a non-empty one ends it at once.
                    contentUi?.refresh?.finishRefresh(300, true, false)
                }else{
                    contentUi?.refresh?.finishRefresh()
                }
                contentUi?.rv?.post {
                    contentUi?.rv?.smoothScrollToPosition(0)
                }
            }
            if (contentUi?.refresh?.isLoading == true) {
                contentUi?.refresh?.finishLoadMore()
            }
            // On the read and unread tabs, a fresh first page replaces the cached full list.
            if (contentUi?.tab?.currentTab != 0 && eventAlarmVm.queryPage == 1 && eventAlarmVm.queryFeiyanPage == 0) {
                totalEvents = it.toMutableList()
            }
            val tempEvents=when(contentUi?.tab?.currentTab){
                1->it.filter {item->
                    !item.isRead
                }
                2->it.filter {item->
                    item.isRead
                }
                else->it
            }
            // The second argument is true only when both counters are at their first page
            // (queryPage 1, queryFeiyanPage 0); the third is true whenever queryPage is 1. After a
            // search they are 1 and 0, so both are true; after one load-more they are 2 and 1, so
            // both are false.
            eventAdapter.add(
                tempEvents,
                eventAlarmVm.queryPage == 1 && eventAlarmVm.queryFeiyanPage == 0,
                eventAlarmVm.queryPage == 1
            )
        }
        // A fetch starts on each view creation, including when the view comes back from the back
        // stack.
        eventAlarmVm.getEvents()
    }

    /**
     * Toggles delete mode by whether the popup is attached: entering sets the button to cancel,
     * makes items selectable and shows the popup; leaving undoes each of these.
     */
    private fun checkDeleteState(v: View? = null) {
        if (tvDelete?.parent == null) {
            contentUi?.tvDelete?.setText(com.galnenex.vestaadvanced.R.string.cancel)
            contentUi?.tvDelete?.isSelected = true
            eventAdapter.selectable = true
            showPopup()
            // v is non-null only for a tap on the delete button, so only user taps are logged.
            v?.let {
                UploadLogWorker.enqueueNewTask(requireContext(), "EventCenterAlarmMessageMutilDeleteButtonClick")
            }
        } else {
            contentUi?.tvDelete?.setText(com.galnenex.vestaadvanced.R.string.notifications_delete)
            contentUi?.tvDelete?.isSelected = false
            eventAdapter.selectable = false
            dismissPopup()
            v?.let {
                UploadLogWorker.enqueueNewTask(requireContext(), "EventCenterAlarmMessageCancalMutilDeleteButtonClick")
            }
        }
    }

    /**
     * Removes the popup window at once if attached; any exception from the window manager is
     * ignored. tvDelete is kept so showPopup can reuse it.
     */
    private fun dismissPopup() {
        if (tvDelete?.parent != null) {
            try {
                val windowManager: WindowManager =
                    requireContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
                windowManager.removeViewImmediate(tvDelete!!)
            } catch (e: Exception) {

            }

        }
    }

    /**
     * Drops any search: the range becomes today from the start of the day to now, both counters go
     * to their first page, the type goes to 0, and the search controls return to their idle look.
     */
    private fun restoreSearch() {
        if (tvDelete?.parent != null) checkDeleteState()
        contentUi?.tvSearch?.setText(getString(com.galnenex.vestaadvanced.R.string.search_event))
        contentUi?.ivRestore?.isEnabled = false
        contentUi?.ivRestore?.setImageResource(com.galnenex.vestaadvanced.R.drawable.ic_search)
        contentUi?.tvAdvance?.setTextColor(Color.BLACK)
        eventAlarmVm.queryEndTime = System.currentTimeMillis()
        eventAlarmVm.queryBeginTime = TimeUtil.getTimesDayFirst(eventAlarmVm.queryEndTime)
        if (eventAlarmVm.queryPage != 1) eventAlarmVm.queryPage = 1
        if (eventAlarmVm.queryFeiyanPage != 0) eventAlarmVm.queryFeiyanPage = 0
        if (eventAlarmVm.queryType != 0) eventAlarmVm.queryType = 0
        eventAlarmVm.getEvents()
    }

    /**
     * Builds the popup once with two equal-width buttons, then adds it as a separate window at the
     * bottom of the screen. Adding a view that is already attached throws, so it is reached only
     * through checkDeleteState when the popup has no parent.
     */
    private fun showPopup() {
        if (tvDelete == null) {
            tvDelete = with(requireContext()) {
                view(::LinearLayout) {
                    add(textView {
                        backgroundColor = Color.WHITE
                        gravity = Gravity.CENTER_HORIZONTAL
                        verticalPadding = dip(15)
                        setText(com.galnenex.vestaadvanced.R.string.delete_current_page)
                        textSize = 14f
                        compoundDrawablePadding = dip(5)
                        textColor = Color.BLACK
                        setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            com.galnenex.vestaadvanced.R.drawable.ic_delete,
                            0,
                            0
                        )
                        // Current page: showConfirm selects every item first, then asks to
                        // confirm.
                        onClick {
                            showConfirm(true)
                        }
                    }, lParams(0, matchParent){
                        weight=1f
                    })
                    add(textView {
                        backgroundColor = Color.WHITE
                        gravity = Gravity.CENTER_HORIZONTAL
                        verticalPadding = dip(15)
                        setText(com.galnenex.vestaadvanced.R.string.delete)
                        textSize = 14f
                        compoundDrawablePadding = dip(5)
                        textColor = Color.BLACK
                        setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            com.galnenex.vestaadvanced.R.drawable.ic_delete,
                            0,
                            0
                        )
                        // Selected items only: deletes what the user has checked.
                        onClick {
                            showConfirm(false)
                        }
                    }, lParams(0, matchParent){
                        weight=1f
                    })
                }
            }
        }

        val layoutParams = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
            PixelFormat.TRANSLUCENT
        )
        layoutParams.gravity = Gravity.BOTTOM
        val windowManager: WindowManager =
            requireContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.addView(tvDelete!!, layoutParams)

    }

    /**
     * Picks the message and, for the current page, selects all items; then shows a tip if nothing
     * is checked, or a confirm dialog that deletes the checked items.
     */
    private fun showConfirm(current: Boolean) {
        val msg = if (current) {
            eventAdapter.selectAll()
            UploadLogWorker.enqueueNewTask(requireContext(), "EventCenterAlarmMessageDeleteCurrentPageButtonClick")
            getString(com.galnenex.vestaadvanced.R.string.delete_notice_current_page_check)
        } else {
            UploadLogWorker.enqueueNewTask(requireContext(), "EventCenterAlarmMessageDeleteButtonClick")
            getString(com.galnenex.vestaadvanced.R.string.delete_notice_check)
        }

        // If the adapter has no checked data, nothing is shown.
        val checked = eventAdapter.checkedData ?: return

        if (checked.isEmpty()) {
            // An existing MsgTipDialog found by tag is reused instead of a new one.
            val dialog2 =
                childFragmentManager.findFragmentByTag(MsgTipDialog::class.java.simpleName)
                    ?: MsgTipDialog.newInstance(getString(com.galnenex.vestaadvanced.R.string.delete_media_tip2))
            if (dialog2 is MsgTipDialog) {
                dialog2.show(childFragmentManager)
            }
        } else {
            val confirmFragment =
                childFragmentManager.findFragmentByTag(MsgTipDialog::class.java.simpleName)
                    ?: MsgTipDialog.newInstance(msg)
            if (confirmFragment is MsgTipDialog) {
                // The list captured here is what gets deleted, even if the selection changes while
                // the dialog is open.
                confirmFragment.onConfirmed {
                    delete(checked)
                }
                confirmFragment.show(childFragmentManager)
            }
        }
    }

    /**
     * Deletes through the view model and, for each emitted result list, removes the deleted items
     * from the adapter and the cache and shows a tip for the outcome.
     */
    private fun delete(events: List<Event.EventItem>) {
        lifecycleScope.launch {
            eventAlarmVm.delete(events)
                .onStart {
                    this@EventAlarmFragment.loading()
                }
                .collect {
                    // Failures are counted before any removal, so the tip reflects this result
                    // list.
                    val fail = it.filter { iotResult -> !iotResult.isSuccess }
                    // Leaves delete mode before the list changes so the popup is gone first.
                    if (tvDelete?.parent != null) checkDeleteState()
                    // Groups all removals into one batch, which endBatchedUpdates closes.
                    eventAdapter.sortedList.beginBatchedUpdates()
                    it.forEach { iotResult ->
                        if (iotResult.isSuccess) {
                            (iotResult.extData as? List<*>)?.forEach { needDelete ->
                                if (needDelete is Event.EventItem) {
                                    eventAdapter.sortedList.remove(needDelete)
                                    // The cache is kept in step so a later switch to All does not
                                    // bring deleted items back.
                                    totalEvents?.remove(needDelete)
                                }
                            }
                        }
                    }
                    eventAdapter.sortedList.endBatchedUpdates()
                    // Any failure gives the partial message; otherwise a non-empty list means all
                    // succeeded, and an empty list gives the failure message.
                    if (fail.isNotEmpty()) {
                        this@EventAlarmFragment.tipping(
                            getString(com.galnenex.vestaadvanced.R.string.event_some_delete_success)
                        )
                    } else if (it.isNotEmpty()) {
                        this@EventAlarmFragment.tipping(
                            getString(com.galnenex.vestaadvanced.R.string.event_all_delete_success)
                        )
                        // If deletion emptied the list, the query is reset and fetched again to
                        // fill it.
                        if (eventAdapter.sortedList.size() == 0) {
                            eventAlarmVm.reset()
                            eventAlarmVm.getEvents()
                        }
                    } else {
                        this@EventAlarmFragment.tipping(
                            getString(com.galnenex.vestaadvanced.R.string.event_all_delete_falure)
                        )
                    }
                }
        }
    }

    /**
     * Opens the advanced search, whose confirm sets time range and type, restarts at the first
     * page and marks the search as active.
     */
    private fun showAdvanceDialog() {
        UploadLogWorker.enqueueNewTask(requireContext(), "EventCenterAlarmMessageAdvancedSearchButtonClick")
        val dialog =
            childFragmentManager.findFragmentByTag(AdvanceFragment::class.java.simpleName)
                ?: AdvanceFragment.newInstance()
        if (dialog is AdvanceFragment) {
            // Skipped when the dialog is already added, so it is not shown twice.
            if (!dialog.isAdded) {
                dialog.onConfirm { begin, end, type ->
                    if (tvDelete?.parent != null) checkDeleteState()
                    eventAlarmVm.queryFeiyanPage = 0
                    eventAlarmVm.queryPage = 1
                    eventAlarmVm.queryBeginTime = begin
                    eventAlarmVm.queryEndTime = end
                    eventAlarmVm.queryType = type
                    eventAlarmVm.getEvents()
                    // The blue tint marks an active advanced search; restoreSearch sets it back to
                    // black.
                    contentUi?.tvAdvance?.setTextColor(requireContext().color(com.galnenex.vestaadvanced.R.color.blue))
                    setSearchRange()
                }
                dialog.show(childFragmentManager, AdvanceFragment::class.java.simpleName)
            }
        }
    }

    /**
     * Shows only the begin time in the search field and enables the restore button.
     */
    private fun setSearchRange() {
        contentUi?.tvSearch?.text = TimeUtil.format(eventAlarmVm.queryBeginTime)
        contentUi?.ivRestore?.isEnabled = true
        contentUi?.ivRestore?.setImageResource(com.galnenex.vestaadvanced.R.drawable.ic_share_enable)
    }

    /**
     * Opens the date picker; its confirm sets only the time range, so a type set by advanced
     * search stays in force.
     */
    private fun showDateSelectDialog() {
        UploadLogWorker.enqueueNewTask(requireContext(), "EventCenterAlarmMessageSelectTimeSearchButtonClick")
        val dialog =
            childFragmentManager.findFragmentByTag(DateSelectDialog2::class.java.simpleName)
                ?: DateSelectDialog2.newInstance()
        if (dialog is DateSelectDialog2) {
            dialog.onConfirm { begin, end ->
                if (tvDelete?.parent != null) checkDeleteState()
                eventAlarmVm.queryFeiyanPage = 0
                eventAlarmVm.queryPage = 1
                eventAlarmVm.queryBeginTime = begin
                eventAlarmVm.queryEndTime = end
                eventAlarmVm.getEvents()
                setSearchRange()
            }
            dialog.show(childFragmentManager)
        }
    }

    /**
     * Leaves delete mode on pause so the popup window does not stay over another screen.
     */
    override fun onPause() {
        super.onPause()
        if (contentUi?.tvDelete?.isSelected == true) {
            checkDeleteState()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Shares the adapter's whole current list, which may be filtered by tab, and opens the
        // detail screen; position indexes that same list.
        eventAdapter.onItemClickListener = { _, position, _ ->
            setEventAlarmList(eventAdapter.sortedList)
            startActivity(
                Intent(context, EventDescActivity::class.java)
                    .putExtra("argument1", 1)
                    .putExtra("argument2", position)
            )
            UploadLogWorker.enqueueNewTask(requireContext(), "EventCenterAlarmMessageCellClick")
        }
        eventAdapter.unableCallback = {
            tipping(getString(com.galnenex.vestaadvanced.R.string.no_permission_delete_event))
        }
        // Exposes this fragment's view model through ZnAppConstants.
        ZnAppConstants.eventAlarmVm=eventAlarmVm
    }

    /**
     * The popup lives in its own window, outside the fragment's views, so it is removed here or it
     * would stay on screen after the view is gone.
     */
    override fun onDestroyView() {
        dismissPopup()
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): EventAlarmFragment {
            return EventAlarmFragment()
        }
    }
}

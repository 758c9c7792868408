/*
 * Runs a device search screen: a text field drives search(), which shows either the stored search
 * history in a flex layout or the matching devices in a vertical list. The devices come from the
 * injected equipment center. Both lists share one recycler view, and search() swaps its adapter
 * and layout manager only when the other adapter is attached. Every non-blank query is stored as a
 * search word, and the history flow from the database feeds the history list back. Tapping share
 * on a device asks the view model for a QR code, and the result observed from onCreate opens the
 * QR activity with the saved iotId.
 */
package com.minelia.vss.action

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.flexbox.FlexboxLayoutManager
import com.minelia.vss.adapter.HomeAdapter
import com.minelia.vss.adapter.SearchAdapter
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.bean.SearchWord
import com.minelia.vss.ext.setToolBar
import com.minelia.vss.local.AppDatabase
import com.minelia.vss.main.BaseActivity
import com.minelia.vss.ui.SearchUi
import com.minelia.vss.utils.StringUtil
import com.minelia.vss.vm.EquipmentCenter
import com.minelia.vss.vm.SearchVm
import com.galnenex.vestaadvanced.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

@AndroidEntryPoint(Fragment::class)
class SearchFragment : Hilt_SearchFragment() {

   /**
    * Built once in onCreateView and kept while the fragment lives, so the listeners from
    * onUiCreated are attached only once; search() reads it through safe calls.
    */
   private var ui : SearchUi ?= null

   @Inject
   lateinit var database: AppDatabase

   /**
    * Lazy, so the database field is first read after injection has set it.
    */
   private val dao by lazy { database.searchDao() }

   @Inject
   lateinit var dataCenter: EquipmentCenter

   private val searchVm by viewModels<SearchVm>()

   companion object {
       fun newInstance() = SearchFragment()
   }

   @SuppressLint("ClickableViewAccessibility")
   private fun onUiCreated(root: SearchUi) {
       root.rv.layoutManager = FlexboxLayoutManager(context)
       root.rv.adapter = searchAdapter
       // Collects the history for the whole lifecycleScope. Each emission replaces the list and
       // hides the record header when it is empty. An error is logged and ends the collection.
       lifecycleScope.launch {
           dao
               .getAllDistinctUntilChanged()
               .catch { loge { "Error in dao.getAll -> $it" } }
               .flowOn(Dispatchers.IO)
               .collect {
                  searchAdapter.submitList(it)
                  ui?.record?.visibility = if (it.isEmpty()) View.GONE else View.VISIBLE
               }
       }

       // Picking a history word fills the field and puts the cursor at its end. setText also fires
       // the text watcher below, which runs search() too.
       searchAdapter.setOnItemClickListener {
           root.et.setText(it)
           root.et.setSelection(it.length)
           search()
       }
       // Returns true for every action, so the IME action is always consumed, but only
       // IME_ACTION_SEARCH runs a search.
       root.et.setOnEditorActionListener { _, actionId, _ ->
           if (actionId == EditorInfo.IME_ACTION_SEARCH) {
               search()
           }
           true
       }
       root.et.setOnTouchListener { v, event ->
           if (event.action == MotionEvent.ACTION_UP) {
               // Tap inside the trailing 24dp of the field
               val offset =  (event.x > v.width - v.paddingRight - (24 * v.context.resources.displayMetrics.density).toInt())
               if (offset) {
                   search()
               }
           }
           // Returning false lets the EditText still handle the touch for focus and cursor
           // placement.
           return@setOnTouchListener false
       }
       root.et.addTextChangedListener {
           val text = root.et.text?.trim()
           // Keeps the other three drawables and shows the magnifier when the trimmed text is
           // blank, or the clear icon otherwise.
           root.et.setCompoundDrawablesRelative(
               root.et.compoundDrawables[0],
               root.et.compoundDrawables[1],
               if (text.isNullOrBlank()) ContextCompat.getDrawable(root.et.context, R.drawable.search_magnifier) else ContextCompat.getDrawable(root.et.context, R.drawable.search_clear),
               root.et.compoundDrawables[3]
           )
           search()
       }
       // Consumes every touch on the header. A tap in its trailing 24dp deletes all history, and
       // each deleteAll emission empties the list, hides the header and searches again.
       root.record.setOnTouchListener { v, event ->
           if (event.action == MotionEvent.ACTION_UP) {
               // Tap inside the trailing 24dp of the record header
               val offset =  (event.x > v.width - v.paddingRight - (24 * v.context.resources.displayMetrics.density).toInt())
               if (offset) {
                   lifecycleScope.launch {
                       dao
                           .deleteAll()
                           .catch { loge { "Error in dao.deleteAll -> $it" } }
                           .flowOn(Dispatchers.IO)
                           .collect {
                              searchAdapter.setList(null)
                              ui?.record?.visibility = View.GONE
                              search()
                           }
                   }
               }
           }
           return@setOnTouchListener true
       }
   }

    private fun observeCreateQR() {
        lifecycleScope.launch {
            // Collection restarts at each start and is cancelled at stop. Each result ends the
            // loading indicator, and iotId is reset after each result.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                searchVm.qrCreate
                    .collect {
                        BaseActivity.loadEnd(this@SearchFragment)
                        if (!it.resultData.isNullOrEmpty()) {
                            val intent = Intent(requireContext(), FeiyanQrcodeActivity::class.java)
                            intent.putExtra("argument1", it.resultData)
                            intent.putExtra("argument2", iotId)
                            startActivity(intent)
                        } else {
                            BaseActivity.tipping(this@SearchFragment, it.resultMessage ?: getString(R.string.share_fail))
                        }
                        iotId = ""
                    }
            }
        }
    }

    /**
     * Set to the clicked device's equipmentId when sharing starts, and read when the QR result
     * arrives.
     */
    private var iotId = ""

    private fun search() {
        // Null when the ui has not been built yet, and then treated as blank.
        val keyword = ui?.et?.text?.trim()?.toString()
        if (keyword.isNullOrBlank()) {
            // A blank keyword switches back to the history only if the device adapter is currently
            // attached.
            if (ui?.rv?.adapter !is SearchAdapter) {
                ui?.record?.visibility = View.VISIBLE
                ui?.rv?.layoutManager = FlexboxLayoutManager(context)
                ui?.rv?.adapter = searchAdapter
            }
        } else {
            val searchWord = SearchWord(name = keyword)
            // With no device list yet, returns without changing the list or saving the query.
            val devices = dataCenter.devices.value ?: return
            // A device whose own contain matches is kept whole. Otherwise, for the three known
            // types, its child list is filtered and a clone holding only the matching children is
            // kept, and the device is dropped if none match. Example: a NetDevice that does not
            // match, with channels A and B where only B matches, becomes a clone with channels
            // [B]. querySubEquipments only gates this step.
            val result = devices.mapNotNull {
                if (it.contain(StringUtil.clearBlocks(keyword))) return@mapNotNull it
                val children = it.querySubEquipments()
                if (children.isNullOrEmpty()) return@mapNotNull null
                when(it) {
                    is FeiyanDevice -> it.subDevices?.filter { d -> d.contain(StringUtil.clearBlocks(keyword)) }?.ifEmpty { null }?.let { l -> it.clone(channel = l.toMutableList()) }
                    is NetDevice -> it.channels?.filter { c -> c.contain(StringUtil.clearBlocks(keyword)) }?.ifEmpty { null }?.let { l -> it.clone(channels = l) }
                    is PlgDevice -> it.deviceRoList?.filter { r -> r.contain(StringUtil.clearBlocks(keyword)) }?.ifEmpty { null }?.let { l ->
                        it.clone(
                            deviceRoList2 = l,
                            productName2 = it.productName ?: "",
                            isSelect2 = false,
                            no = it.deviceName ?: ""
                        )
                    }
                    else -> {null}
                }
            }
            // The history header stays hidden while results are shown.
            ui?.record?.visibility = View.GONE
            deviceAdapter.submitList(result)
            // The layout manager and share listener are set only when switching away from the
            // history.
            if (ui?.rv?.adapter !is HomeAdapter) {
                ui?.rv?.layoutManager = LinearLayoutManager(null, LinearLayoutManager.VERTICAL, false)
                deviceAdapter.setOnFeiyanShareItemClickListener(object : HomeAdapter.OnFeiyanShareItemClickListener {
                    override fun onItemClick(device: FeiyanDevice) {
                        BaseActivity.loading(this@SearchFragment)
                        iotId = device.equipmentId
                        // The share list holds the device's iotId first, then each sub device's
                        // iotId.
                        val iotList = mutableListOf(device.iotId)
                        if (!device.subDevices.isNullOrEmpty()) {
                            device.subDevices!!.forEach { f -> iotList.add(f.iotId) }
                        }
                        searchVm.generateShareQrCode(iotList)
                    }
                })
                ui?.rv?.adapter = deviceAdapter
            }
            // Saves the keyword on every call with non-blank text, which includes each keystroke
            // through the text watcher.
            lifecycleScope.launch {
                dao.insert(searchWord)
                flowOf(Unit)
                    .flowOn(Dispatchers.IO)
                    .catch { }
                    .collect()
            }
        }
    }

    /**
     * Both adapters live as long as the fragment, so swapping between them keeps their contents.
     */
    private val searchAdapter: SearchAdapter = SearchAdapter()

    private val deviceAdapter: HomeAdapter = HomeAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Started in onCreate so the QR observer is set up once per fragment instance, not once
        // per view.
        observeCreateQR()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // When the view is recreated, the same SearchUi root is returned again.
        if (ui == null) {
            val newUi = SearchUi(inflater.context)
            onUiCreated(root = newUi)
            ui = newUi
        }
        return ui?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The toolbar title is set again on each view creation.
        setToolBar {
            setTitle(getString(R.string.search))
        }
    }
}

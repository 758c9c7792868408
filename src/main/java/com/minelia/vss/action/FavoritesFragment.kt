/*
 * Shows the favorite collectors and routes actions from them into the detail pane of the parent's
 * fragment manager. While the fragment is started, the view model's shared flow is fed to
 * FavoritesCollector, which fills mAdapter. Row taps open a live preview, open the detail page
 * after storing the selection in the view model, or ask before deleting. Search text is passed to
 * the adapter's filter. The view model is scoped to the parent fragment, so any fragment using
 * that same owner gets the same instance.
 */
package com.minelia.vss.action

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.minelia.vss.adapter.CollectAdapter
import com.minelia.vss.bean.Collector
import com.minelia.vss.bean.CollectorSection
import com.minelia.vss.ext.setToolBar
import com.minelia.vss.main.BaseActivity
import com.minelia.vss.ui.FavoritesUi
import com.minelia.vss.vm.EquipmentCenter
import com.minelia.vss.vm.FavoriteVm
import com.galnenex.vestaadvanced.R
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import javax.inject.Inject

@AndroidEntryPoint(Fragment::class)
class FavoritesFragment: Hilt_FavoritesFragment() {

    @Inject
    lateinit var dataCenter: EquipmentCenter
    /**
     * requireParentFragment throws if this fragment is not nested in another fragment.
     */
    internal val vm: FavoriteVm by viewModels(ownerProducer = { requireParentFragment() })

    private var contentUi: FavoritesUi? = null
    /**
     * Null until onViewCreated; collection only runs while STARTED, which comes after the view
     * exists, so FavoritesCollector normally finds it set.
     */
    internal var mAdapter: CollectAdapter?=null

    private fun toPreview(head: CollectorSection.Data.Head) {
        val data = head.data.iotIds
        val ids = ArrayList(data)
        // With no ids, the user gets a tip and no page is opened.
        if (ids.isEmpty()) BaseActivity.tipping(this@FavoritesFragment, getString(R.string.no_favorite_device))
        else {
            val fragment = LiveFragment.newInstance()
            fragment.arguments = bundleOf("argument3" to true, "argument1" to ids)
            commitFragment(fragment)
        }
    }

    private fun delete(collector: Collector) {
        // Reuses a dialog already registered under its class name and shows it only when not
        // added, so repeated taps do not stack dialogs.
        val dialog = childFragmentManager.findFragmentByTag(MsgTipDialog::class.java.simpleName)
            ?: MsgTipDialog.newInstance(getString(R.string.delete_collection_tip))
        if (dialog is MsgTipDialog && !dialog.isAdded) {
            dialog.onConfirmed {
                vm.delete(collector)
            }
            dialog.show(childFragmentManager)
        }
    }

    // Replaces the detail pane with the given page unless a page with the same tag is already there
    private fun commitFragment(fragment: Fragment) {
        val fragmentManager = parentFragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.setReorderingAllowed(true)
        transaction.setCustomAnimations(R.anim.slide_in, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out)
        val tag = fragment.javaClass.simpleName
        // If a page with the same tag is already present, the transaction is committed empty, with
        // no replace and no back-stack entry.
        if (fragmentManager.findFragmentByTag(tag) == null) {
            transaction.replace(R.id.desc_fragment, fragment, tag)
            transaction.addToBackStack(null)
        }
        // Allows the commit even after state is saved, at the cost that this change may be lost if
        // the state is restored.
        transaction.commitAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        lifecycleScope.launch {
            // Collection starts on every onStart and is cancelled on onStop, with a fresh
            // FavoritesCollector each time.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                vm.collectorSharedFlow.collect(FavoritesCollector(this@FavoritesFragment))
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The same FavoritesUi and root view are reused when the view is recreated, for example on
        // return from the back stack.
        if (contentUi == null) contentUi = FavoritesUi(inflater.context)
        return contentUi?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setToolBar {
            // Cleared first so the add icon is not added twice when the view is recreated.
            clearEndDrawables()
            setTitle(getString(R.string.favorites))
            addEndIcon(R.drawable.ic_add) {
                val fragment = AddFavoriteFragment.newInstance()
                fragment.arguments = bundleOf("argument1" to true)
                this@FavoritesFragment.commitFragment(fragment)
            }
        }

        mAdapter = CollectAdapter().apply {
            // 1: live preview, 2: open details, 3: delete
            setOnItemClickListener { type, item ->
                when (type) {
                    1 -> this@FavoritesFragment.toPreview(item)
                    2 -> this@FavoritesFragment.run {
                        // The selection is stored in the parent-scoped view model before the
                        // detail page is created.
                        vm.openItem(item)
                        commitFragment(FavoriteDetailFragment.newInstance())
                    }
                    // Deletes the Collector behind the head, but only once the user confirms.
                    3 -> this@FavoritesFragment.delete(item.data)
                }
            }
        }

        contentUi?.run {
            rv.adapter = mAdapter
            tvSearch.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    // Each text change runs the adapter's Filter again; nothing happens if the
                    // adapter or its filter is null.
                    mAdapter?.filter?.filter(s)
                }

            })
        }
    }

    companion object {
        fun newInstance(): FavoritesFragment = FavoritesFragment()
    }
}

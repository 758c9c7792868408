/*
 * Builds a sharing screen with two choices. The start control and the end control each open
 * another fragment in the parent's desc_fragment container, with slide and fade animations and a
 * back-stack entry. The view tree is built once and held in a field, so later view creations
 * return the same root with its listeners. The toolbar title is set to share once the view exists.
 */
package com.minelia.vss.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.minelia.vss.ext.setToolBar
import com.minelia.vss.ui.DeviceShareWayUi
import com.galnenex.vestaadvanced.R

class DeviceShareWayFragment : Fragment() {
    /**
     * This holds the view tree across onCreateView calls, so going back returns the same root
     * instead of rebuilding it.
     */
    private var ui: DeviceShareWayUi? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Views and click listeners are created only on the first call, and later calls just
        // return the existing root.
        if (ui == null) {
            ui = DeviceShareWayUi(inflater.context)
            ui?.start?.setOnClickListener {
                val tag = SharedDeviceSelectFragment::class.java.simpleName
                // This reuses a fragment already registered under its class simple-name tag, and
                // creates a new one otherwise.
                val fragment = parentFragmentManager.findFragmentByTag(tag)
                    ?: SharedDeviceSelectFragment.newInstance()
                // The commit uses commitAllowingStateLoss, so a tap after state is saved does not
                // throw, but the change can be lost on restore.
                parentFragmentManager.beginTransaction().apply {
                    setReorderingAllowed(true)
                    // The arguments are the enter and exit animations for the push, then popEnter
                    // and popExit for going back.
                    setCustomAnimations(
                        R.anim.slide_in,
                        R.anim.fade_out,
                        R.anim.fade_in,
                        R.anim.slide_out,
                    )
                    val fragTag = fragment::class.java.simpleName
                    // If a fragment with that tag is already attached, nothing is replaced and no
                    // back-stack entry is added, so repeated taps do not stack duplicates.
                    if (parentFragmentManager.findFragmentByTag(fragTag) == null) {
                        replace(R.id.desc_fragment, fragment, fragTag)
                        addToBackStack(null)
                    }
                }.commitAllowingStateLoss()
            }
            // This follows the same flow as the start control, but targets AccountSharedFragment.
            ui?.end?.setOnClickListener {
                val tag = AccountSharedFragment::class.java.simpleName
                val fragment = parentFragmentManager.findFragmentByTag(tag)
                    ?: AccountSharedFragment.newInstance()
                parentFragmentManager.beginTransaction().apply {
                    setReorderingAllowed(true)
                    setCustomAnimations(
                        R.anim.slide_in,
                        R.anim.fade_out,
                        R.anim.fade_in,
                        R.anim.slide_out,
                    )
                    val fragTag = fragment::class.java.simpleName
                    if (parentFragmentManager.findFragmentByTag(fragTag) == null) {
                        replace(R.id.desc_fragment, fragment, fragTag)
                        addToBackStack(null)
                    }
                }.commitAllowingStateLoss()
            }
        }
        return ui?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setToolBar { setTitle(R.string.share) }
    }

    companion object {
        fun newInstance() = DeviceShareWayFragment()
    }
}

/*
 * Nested host for a single fragment: onCreate reads the target class name from the "android:name"
 * argument and throws if it is missing. onCreateView builds a container with the desc_fragment id
 * and places an instance of that class into it through the child fragment manager. newInstance
 * sets only the name, while NavHostActivity passes its whole intent extras as the arguments.
 */
package com.minelia.vss.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import com.galnenex.vestaadvanced.R
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(Fragment::class)
class NavHostFragment : Hilt_NavHostFragment() {

    companion object {
        fun newInstance(clazz: Class<out Fragment>) = NavHostFragment().apply {
            arguments = bundleOf("android:name" to clazz.name)
        }
    }

    private lateinit var name: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        name = arguments?.getString("android:name")
            ?: throw IllegalStateException("NabHostFragment must define an name to get Fragment first")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val fragmentContainerView = FragmentContainerView(inflater.context).also {
            it.id = R.id.desc_fragment
        }
        val fragment =
            childFragmentManager.fragmentFactory.instantiate(inflater.context.classLoader, name)
        // The same Bundle is shared, so the child also sees the host's name and primary entries.
        fragment.arguments = arguments
        childFragmentManager.beginTransaction().run {
            setReorderingAllowed(true)
            // onCreateView can run again when the view is recreated. A new instance is built each
            // time but only added if no child with that simple-name tag exists, so the child's
            // back stack gains one entry at most.
            val tag = fragment::class.java.simpleName
            if (childFragmentManager.findFragmentByTag(tag) == null) {
                replace(R.id.desc_fragment, fragment, tag)
                addToBackStack(null)
            }
            commitAllowingStateLoss()
        }
        return fragmentContainerView
    }
}

package com.minelia.vss.ext

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.minelia.vss.view.TopView

/** Runs [block] on the title bar of the screen that shows this fragment, if it has one. */
fun Fragment.setToolBar(block: TopView.() -> Unit) {
    val root = activity?.window?.decorView ?: return
    findTopView(root)?.block()
}

private fun findTopView(view: View): TopView? {
    if (view is TopView) return view
    if (view is ViewGroup) {
        for (i in 0 until view.childCount) {
            findTopView(view.getChildAt(i))?.let { return it }
        }
    }
    return null
}

object FragmentExt {

    @JvmStatic
    fun setToolBar(fragment: Fragment, block: TopView.() -> Unit) {
        fragment.setToolBar(block)
    }
}

package com.minelia.vss.action

import android.os.Bundle

/** What NavHostActivity asks of the fragment it shows. */
interface IFragmentCallback {

    /** The host was started again for this fragment, with these extras. */
    fun onNewArgument(ext: Bundle?) {
    }

    /** Back was pressed; true when the fragment handled it. */
    fun onInterceptBackDispatcher(): Boolean = false
}

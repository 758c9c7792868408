/* Stand-in for splitties init (not served here): the application context, set by App at start. */
package splitties.init

import android.annotation.SuppressLint
import android.content.Context

@SuppressLint("StaticFieldLeak")
private var ctx: Context? = null

var appCtx: Context
    get() = ctx ?: error("appCtx is read before App.onCreate set it")
    set(value) {
        ctx = value.applicationContext ?: value
    }

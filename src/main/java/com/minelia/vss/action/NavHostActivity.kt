/*
 * Hosts one fragment per launch, named by its class in the "android:name" extra. When
 * "android:primary" is true, that class is instantiated straight into the desc_fragment container;
 * otherwise a NavHostFragment goes there and creates the class in its own child manager. onCreate
 * builds a toolbar-over-container column, adds the first fragment and registers a receiver for a
 * calling broadcast. onNewIntent reuses an existing fragment of the same class or adds a new one
 * with animation. Back presses pass through interceptBackDispatcher, so visible fragments and
 * nested back stacks can consume them before the activity finishes.
 */
package com.minelia.vss.action

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.OnBackPressedDispatcher
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.LogUtils
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.view.TopView
import com.galnenex.vestaadvanced.R
import dagger.hilt.android.AndroidEntryPoint
import splitties.views.dsl.core.wrapCtxIfNeeded

@AndroidEntryPoint(AppCompatActivity::class)
class NavHostActivity : Hilt_NavHostActivity() {

    companion object {

        @JvmStatic
        fun intent(
            ctx: Context?,
            clazz: Class<*>,
            primary: Boolean = true
        ) : Intent {
            // Any failure while building the intent yields an empty Intent instead of an
            // exception.
            return try {
                Intent(ctx, NavHostActivity::class.java)
                    .putExtra("android:name", clazz.name)
                    .putExtra("android:primary", primary)
            } catch (e: Exception) {
                Intent()
            }
        }

        @JvmStatic
        fun start(
            ctx: Context?,
            clazz: Class<*>,
            primary: Boolean = true,
            ext: ((Intent) -> Unit)? = null
        ) {
            // The ext hook lets callers add extras before the start; a null ctx or any start
            // failure quietly does nothing.
            try {
                val intent = intent(ctx, clazz, primary)
                ext?.invoke(intent)
                ctx?.startActivity(intent)
            } catch (_: Exception) {}
        }
    }

    private val broadcastReceiver = MyBroadcastReceiver()
    inner class MyBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(p0: Context?, p1: Intent?) {
            val callInfo = p1?.getStringExtra("callType")
            // The live fragment is notified only for a non-empty call type other than "12". If the
            // broadcast arrives before startFragment is assigned, the lateinit access throws and
            // the catch ignores it.
            if (!TextUtils.isEmpty(callInfo) && callInfo != "12"){
                try {
                    val fragment = startFragment
                    if (fragment is LiveFragment){
                        fragment.isCallingAnswer()
                    }
                }catch (_:Exception){}

            }
        }
    }
    private lateinit var startFragment: Fragment
    var toolbar: TopView? = null

    init {
        val dispatcher: OnBackPressedDispatcher = onBackPressedDispatcher
        // Registered at construction with the activity as lifecycle owner. The activity finishes
        // only when no fragment or back stack consumes the press.
        dispatcher.addCallback(this) {
            if (!interceptBackDispatcher(supportFragmentManager)) {
                finish()
            }
        }
    }

    /**
     * Only fragments held directly by the activity's manager are compared by full class name, so a
     * class hosted inside a NavHostFragment does not match. The first match receives the new
     * extras through onNewArgument.
     */
    private fun findExitFragment(fragments: List<Fragment>, name: String, ext: Bundle?): Boolean {
        var result = false
        for (fragment in fragments) {
            if (fragment.javaClass.name == name) {
                result = true
                if (fragment is IFragmentCallback) {
                    fragment.onNewArgument(ext)
                }
                break
            }
        }
        return result
    }

    private fun interceptBackDispatcher(fm: FragmentManager): Boolean {
        val list = fm.fragments
        // 取最上层可见的 Fragment
        val currentFragment = list.lastOrNull { it.isVisible }
        // An IFragmentCallback decides on its own. Other fragments first recurse into their child
        // manager and then pop the child stack if it has more than one entry. Example: an activity
        // stack of 2 entries whose top fragment has 1 child entry pops the activity stack and
        // returns true. With 1 entry it returns false and the activity finishes. The
        // greater-than-1 test keeps the first added fragment, so the last back press closes the
        // activity rather than emptying the container.
        return currentFragment?.run {
            val result = if (this is IFragmentCallback) {
                onInterceptBackDispatcher()
            } else {
                val result0 = interceptBackDispatcher(this.childFragmentManager)
                if (!result0) {
                    val childFm = this.childFragmentManager
                    if (childFm.backStackEntryCount > 1) {
                        childFm.popBackStack()
                        true
                    } else false
                } else true
            }
            if (!result && fm.backStackEntryCount > 1) {
                fm.popBackStack()
                true
            } else result
        } ?: false
    }

    private fun startFragment(primary: Boolean, name: String, bundle: Bundle?, anim: Boolean = false) {
        try {
            // instantiate throws for an unknown class name; that exception is caught below and
            // only logged. startFragment is reassigned even when the tag check skips adding it.
            startFragment = if (primary) {
                supportFragmentManager.fragmentFactory.instantiate(classLoader, name)
            } else {
                NavHostFragment()
            }
            startFragment.arguments = bundle
            val fm = supportFragmentManager
            fm.beginTransaction().run {
                setReorderingAllowed(true)
                if (anim) {
                    setCustomAnimations(
                        R.anim.slide_in,
                        R.anim.fade_out,
                        R.anim.fade_in,
                        R.anim.slide_out
                    )
                }
                // Primary fragments are tagged by simple name and NavHostFragment wrappers by the
                // full requested name, so the duplicate check below compares like with like.
                val tag = if (primary) startFragment::class.java.simpleName else name
                if (fm.findFragmentByTag(tag) == null) {
                    replace(R.id.desc_fragment, startFragment, tag)
                    // Every added fragment becomes a back-stack entry, which the greater-than-1
                    // counts in interceptBackDispatcher rely on.
                    addToBackStack(null)
                }
                // Allowing state loss lets this also run from onNewIntent after state is saved.
                // The commit is asynchronous, so the container only has to be attached by the time
                // pending transactions execute.
                commitAllowingStateLoss()
            }
        } catch (e0:NullPointerException) {
            LogUtils.i("startFragment error: $e0")
        } catch (e: IllegalArgumentException) {
            LogUtils.i("startFragment error: $e")
        } catch (e: RuntimeException) {
            LogUtils.i("startFragment error: $e")
        }catch (e: Exception){
            LogUtils.i("startFragment error: $e")
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        if(ZnAppConstants.isCalling){
            startActivity(Intent(this,MainActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            ZnAppConstants.isCalling = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A launch without a fragment name fails at once, before any view is built.
        val name = intent.getStringExtra("android:name")
            ?: throw IllegalStateException("NavHostActivity must define an name to add Fragment first")
        val primary = intent.getBooleanExtra("android:primary", true)
        super.onCreate(savedInstanceState)

        toolbar = TopView(wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            // Bottom padding is 10 dp in pixels; for example, density 3.0 gives 30.
            setPadding(
                paddingLeft, paddingTop, paddingRight,
                (10 * context.resources.displayMetrics.density).toInt()
            )
            
            setNavigationIcon(R.drawable.ic_back) {
                onBackPressedDispatcher.onBackPressed()
            }
        }

        try {
            val container: FrameLayout = FragmentContainerView(this).apply {
                id = R.id.desc_fragment
            }
            // The whole extras bundle becomes the fragment's arguments, including the name and
            // primary flags.
            startFragment(primary, name, intent.extras)

            setContentView(LinearLayout(wrapCtxIfNeeded(0)).apply {
                id = View.NO_ID
                orientation = LinearLayout.VERTICAL
                addView(
                    this@NavHostActivity.toolbar!!,
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                )
                addView(
                    container,
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                    )
                )
            })
        } catch (e: Exception) {
            LogUtils.i("onCreate error: $e")
        }

        val intentFilter = IntentFilter("com.calling.ACTION_CALLING_BROADCAST")
        // From API 33 an exported or not-exported flag is required when registering; exported lets
        // broadcasts from other apps arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver,intentFilter, RECEIVER_EXPORTED)
        } else {
            registerReceiver(broadcastReceiver, intentFilter)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the registration made at the end of onCreate.
        unregisterReceiver(broadcastReceiver)
    }

    @SuppressLint("MissingSuperCall")
    override fun onNewIntent(it: Intent?) {
        super.onNewIntent(it)
        val name = it?.getStringExtra("android:name")
        // Intents without a fragment name are ignored; otherwise an existing fragment of that
        // class is updated, or a new one is added with the slide animations.
        if (it != null && name != null) {
            val ext = it.extras
            val fragments = supportFragmentManager.fragments
            val exist = findExitFragment(fragments, name, ext)
            if (!exist) {
                val primary = it.getBooleanExtra("android:primary", true)
                startFragment(primary, name, ext, true)
            }
        }
    }
}

package com.minelia.vss.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.fragment.app.Fragment
import com.galnenex.vestaadvanced.R
import com.minelia.vss.ext.setToolBar
import com.minelia.vss.remote.retrofit.retrofiturlmanager.RetrofitUrlManager
import com.minelia.vss.utils.StringUtil
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * A web page of the app's backend, named by its title in "argument1": the privacy policy, the
 * service information, help and the two information lists of the settings. The page follows the
 * server address the app is set to, in the app's language.
 */
@AndroidEntryPoint(Fragment::class)
class WebFragment : Hilt_WebFragment() {

    /** Listed for this page by the app's component; the pages read nothing from it. */
    @Inject
    lateinit var dataStore: DataStore<Preferences>

    private var webView: WebView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = webView ?: WebView(inflater.context).apply {
            // Links open in this page rather than in a browser.
            webViewClient = WebViewClient()
        }
        webView = view
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val title = arguments?.getString("argument1") ?: ""
        setToolBar {
            setTitle(title)
        }
        if (webView?.url == null) {
            pageUrl(title)?.let { webView?.loadUrl(it) }
        }
    }

    /** The backend path of each titled page; an unknown title loads nothing. */
    private fun pageUrl(title: String): String? {
        val page = when (title) {
            getString(R.string.privacy_policy) -> "privacy"
            getString(R.string.service_information) -> "service"
            getString(R.string.help) -> "help"
            getString(R.string.personal_info_collected) -> "collected"
            getString(R.string.third_party_info_shared) -> "shared"
            else -> return null
        }
        val base = RetrofitUrlManager.getInstance().globalDomain.trimEnd('/')
        return "$base/page/$page?lang=${StringUtil.getLanguage()}"
    }

    override fun onDestroy() {
        webView?.destroy()
        webView = null
        super.onDestroy()
    }
}

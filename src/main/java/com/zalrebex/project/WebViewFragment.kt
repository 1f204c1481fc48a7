/*
 * Shows a web page in a fragment with pull-to-refresh, loading the configured top-up URL with the
 * stored username and password sent as a Base64 header. The header map is built lazily, once per
 * fragment, from configuration values, and every load started here passes it. The WebViewClient
 * keeps the refresh spinner in step with page loading and sends any page whose URL contains
 * status=0 back to the top-up URL.
 */
package com.zalrebex.project

import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.resources2.ColorResources
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import com.zalrebex.project.core.configfile.UrlConfigType
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder
import com.zalrebex.project.databinding.WebViewBinding
import java.nio.charset.Charset

class WebViewFragment : Fragment() {
    lateinit var binding : WebViewBinding

    var ss: String? = null
    var sss: String? = null
    var ssss: String? = null

    /**
     * When either value is missing or empty, the header is still sent but carries no encoded
     * credentials. For example, user "a" with pass "b" gives "a:b", which encodes to "YTpi".
     */
    private val additionalHttpHeaders: Map<String, String> by lazy {
        val user = ZangiConfigurationService.getString("IDENTITY_USERNAME.com.beint.zangi.core.c.b", null)
        val pass = ZangiConfigurationService.getString("IDENTITY_PASSWORD.com.beint.zangi.core.c.b", null)

        var base64EncodedCredentials = ""
        if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(pass)) {
            val auth = "$user:$pass"
            val charset = Charset.forName("UTF-8")
            val encodedAuth = auth.toByteArray(charset)
            // NO_WRAP keeps the output on one line, since a header value cannot contain line
            // breaks.
            base64EncodedCredentials = Base64.encodeToString(encodedAuth, Base64.NO_WRAP)
        }

        val headers = mapOf("credentials" to base64EncodedCredentials)

        headers
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = WebViewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (context != null) {
            // The spinner color and the toolbar title are set only while a context is attached.
            binding.swipeRefresh.setColorSchemeColors(ContextCompat.getColor(context!!, ColorResources.app_main_color))
            val toolbar = activity?.findViewById<Toolbar>(ResourceIds.toolbar)
            if (toolbar != null) {
                toolbar.title = context?.getString(StringResourceIds.learn_how)
            }
        }

        binding.swipeRefresh.setOnRefreshListener {
            binding.webView.reload()
        }
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.builtInZoomControls = true
        binding.webView.settings.displayZoomControls = false
        binding.webView.webViewClient = object : WebViewClient() {
            // Any finished load, including a reload started by a swipe, stops the spinner.
            override fun onPageFinished(view: WebView, url: String) {
                binding.swipeRefresh.isRefreshing = false
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // A URL containing status=0 restarts at the top-up URL with the same headers; both
                // branches then show the spinner.
                if (url != null && url.contains("status=0")) {
                    binding.webView.loadUrl(ProjectWrapperHolder.getUrlByType(UrlConfigType.WEB_TOPUP.ordinal), additionalHttpHeaders)
                } else {
                    super.onPageStarted(view, url, favicon)
                }
                binding.swipeRefresh.isRefreshing = true
            }
        }

        // The first load, which uses the same URL and headers as the status=0 redirect.
        binding.webView.loadUrl(ProjectWrapperHolder.getUrlByType(UrlConfigType.WEB_TOPUP.ordinal), additionalHttpHeaders)
    }
}

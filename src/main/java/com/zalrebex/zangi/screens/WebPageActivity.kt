/*
 * Shows the page from the "url" intent extra in a WebView, with JavaScript enabled. The optional
 * "title" extra is shown in the action bar. ProgressChromeClient moves the progress bar as the
 * page loads and hides it at 100. UrlLoadingClient keeps link navigation inside the WebView.
 */
package com.zalrebex.zangi.screens

import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.support.v7.app.AppCompatActivity
import com.brilliant.connect.com.bd.R

class WebPageActivity : AppCompatActivity() {
    class ProgressChromeClient(private val progressBar: ProgressBar) : WebChromeClient() {

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            progressBar.progress = newProgress
            // Once hidden, the bar is never made visible again, so loads after the first show no
            // progress.
            if (newProgress == 100) {
                progressBar.visibility = View.GONE
            }
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
        }
    }

    class UrlLoadingClient : WebViewClient() {

        /**
         * Returning false lets the WebView load the requested URL itself instead of passing it to
         * another app.
         */
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            return false
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_page)

        val intent = intent
        val title = intent.getStringExtra("title")
        if (title != null && title.isNotEmpty()) {
            // The title is applied only when a support action bar exists, and only for a non-empty
            // title.
            supportActionBar?.apply {
                this.title = title
            }
        }
        val url = intent.getStringExtra("url")
        // A missing or empty url closes the activity.
        if (url.isNullOrEmpty()) {
            finish()
        }

        val progressBar = findViewById<ProgressBar>(R.id.progressbar)
        val webView = findViewById<WebView>(R.id.web_view)
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true

        // Both clients must be attached before loadUrl so the first load reports progress and
        // navigation stays in the view.
        webView.webChromeClient = ProgressChromeClient(progressBar)
        webView.webViewClient = UrlLoadingClient()
        webView.loadUrl(url)
    }
}

/*
 * Shows one web page, taken from the intent's "url" extra, in a WebView inside a pull-to-refresh
 * layout, with the "title" extra as the action bar title. The WebChromeClient feeds load progress
 * into the progress bar, and the WebViewClient turns the refresh spinner on when a page starts and
 * off when it finishes. Swiping reloads the current page. The WebView's history is saved into and
 * restored from the activity's state bundle, so the URL is loaded only on a fresh create.
 */
package com.zalrebex.project.screens.settings

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.zalrebex.project.utils.ZProgressBar

class WebPageActivity : androidx.appcompat.app.AppCompatActivity() {
    var webView: WebView? = null
    var swipeRefreshLayout: SwipeRefreshLayout? = null

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.zalrebex.project.R.layout.activity_web_page)
        val i = intent
        val title = i.getStringExtra("title")
        // A missing or empty title leaves a blank title rather than the activity's default label.
        if (title != null && title.isNotEmpty()) {
            if (supportActionBar != null) supportActionBar?.setTitle(title)
        } else {
            if (supportActionBar != null) supportActionBar?.setTitle("")
        }

        if (supportActionBar != null) {
            supportActionBar?.setShowHideAnimationEnabled(false)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)

            supportActionBar?.setHomeAsUpIndicator(resources.getDrawable(com.zalrebex.project.R.drawable.ic_arrow_back))
        }

        val url = i.getStringExtra("url")
        // finish() only schedules the close and does not return, so the rest of onCreate still
        // runs and the views below are set up anyway.
        if (url == null || url.isEmpty()) finish()

        val progressBar = findViewById<View?>(com.zalrebex.project.R.id.progressbar)
        webView = findViewById<WebView>(com.zalrebex.project.R.id.web_view)

        // JavaScript, DOM storage and database storage are all enabled before any page is loaded,
        // so the first page already has them.
        webView?.getSettings()?.setJavaScriptEnabled(true)
        webView?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        webView?.getSettings()?.setDomStorageEnabled(true)
        webView?.getSettings()?.setDatabaseEnabled(true)
        webView?.setWebChromeClient(
            object : WebChromeClient() {
                // newProgress runs from 0 to 100. At 100 the bar is set GONE and nothing here
                // shows it again, so later reloads show only the swipe spinner.
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    (progressBar as ZProgressBar).setProgress(newProgress)
                    if (newProgress == 100) {
                        (progressBar as ZProgressBar).visibility = View.GONE
                    }
                }

                override fun onReceivedTitle(view: WebView?, title: String?) {
                    super.onReceivedTitle(view, title)
                }
            }
        )

        swipeRefreshLayout = findViewById(com.zalrebex.project.R.id.swipeRefreshLayout)
        swipeRefreshLayout?.setOnRefreshListener { webView?.reload() }

        webView?.setWebViewClient(
            object : WebViewClient() {

                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    // Returning false lets this WebView load every clicked link in place instead
                    // of passing it to another app.
                    return false
                }

                override fun onPageStarted(
                    view: WebView?,
                    url: String?,
                    favicon: android.graphics.Bitmap?
                ) {
                    // The spinner follows page loads, so it covers swipe reloads and link
                    // navigations alike.
                    swipeRefreshLayout?.setRefreshing(true)
                }

                override fun onPageFinished(
                    view: WebView,
                    url: String
                ) {
                    swipeRefreshLayout?.setRefreshing(false)
                }
            }
        )

        // On recreation, onRestoreInstanceState brings back the page and its history, and loading
        // the URL here would replace them.
        if (savedInstanceState == null) {
            if (url != null) webView?.loadUrl(url)
        }
    }

    override fun onSaveInstanceState(outState: android.os.Bundle) {
        super.onSaveInstanceState(outState)
        // Writes the WebView's back/forward list into the same bundle that onRestoreInstanceState
        // later reads.
        webView?.saveState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: android.os.Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        webView?.restoreState(savedInstanceState)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: android.view.MenuItem): Boolean {
        val id = item.getItemId()
        // The toolbar arrow goes through back handling, which closes the activity. The super
        // result is still returned.
        if (id == android.R.id.home) {
            onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onConfigurationChanged(newConfig: android.content.res.Configuration) {
        super.onConfigurationChanged(newConfig)
    }
}

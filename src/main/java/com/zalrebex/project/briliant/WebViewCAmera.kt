package com.zalrebex.project.briliant

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.zalrebex.project.databinding.ActivityWebViewCameraBinding

/**
 * The operator's document page (BriliantSpecificRequest.openAddDocumentPage): shows the "url"
 * extra under the "title" extra and lets the page pick files (a photo of a document) to upload;
 * "multiple_files" allows more than one.
 */
class WebViewCAmera : AppCompatActivity() {
    private lateinit var binding: ActivityWebViewCameraBinding
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    private var multipleFiles = false

    companion object {
        private const val FILE_CHOOSER_REQUEST = 4101
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebViewCameraBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.title = intent.getStringExtra("title") ?: ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        multipleFiles = intent.getBooleanExtra("multiple_files", false)
        val url = intent.getStringExtra("url")
        if (url.isNullOrEmpty()) {
            finish()
            return
        }
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        binding.webView.settings.allowFileAccess = true
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                binding.swipeRefreshLayout.isRefreshing = false
            }
        }
        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(webView: WebView?, callback: ValueCallback<Array<Uri>>?, params: FileChooserParams?): Boolean {
                // Only one chooser at a time: an earlier one still waiting is answered with nothing.
                filePathCallback?.onReceiveValue(null)
                filePathCallback = callback
                val chooser = Intent(Intent.ACTION_GET_CONTENT)
                chooser.addCategory(Intent.CATEGORY_OPENABLE)
                chooser.type = "image/*"
                chooser.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multipleFiles)
                return try {
                    startActivityForResult(Intent.createChooser(chooser, intent.getStringExtra("title") ?: ""), FILE_CHOOSER_REQUEST)
                    true
                } catch (e: Exception) {
                    filePathCallback = null
                    false
                }
            }
        }
        binding.swipeRefreshLayout.setOnRefreshListener { binding.webView.reload() }
        binding.webView.loadUrl(url)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != FILE_CHOOSER_REQUEST) return
        var result: Array<Uri>? = null
        if (resultCode == Activity.RESULT_OK && data != null) {
            val clip = data.clipData
            result = if (clip != null) {
                Array(clip.itemCount) { clip.getItemAt(it).uri }
            } else {
                data.data?.let { arrayOf(it) }
            }
        }
        filePathCallback?.onReceiveValue(result)
        filePathCallback = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
        } else {
            super.onBackPressed()
        }
    }
}

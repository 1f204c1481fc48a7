/*
 * Shows a web page passed in the launching intent's "url" extra in a full-screen WebView wrapped
 * in a pull-to-refresh layout, and titles the action bar from an optional "title" extra. onCreate
 * first builds the view tree through createWebView, which fills the parentView, swipeRefreshLayout
 * and webView fields that the rest of onCreate reads. It then passes one CustomTabsIntent.Builder
 * through private helpers that each set a single option (colors, close icon, animations, share and
 * copy entries). Last, it configures the WebView and loads the URL. The nested receiver copies a
 * link, delivered as intent data, to the clipboard.
 */
package com.zalrebex.project.briliant

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.managers.DrawableManager
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.utils.link.LinkWebView

import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.StringResourceIds

class WebPageActivity : AppCompatActivity() {
    /**
     * These nullable view fields are filled by createWebView during onCreate; until then every
     * safe call on them does nothing.
     */
    private var parentView: LinearLayout? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var webView: WebView? = null
    private var mRequestCode: Int = 100


    companion object {
        var message: ZangiMessage? = null;
        val TAG = LinkWebView::class.java.canonicalName
    }

    var mContext: Context = MainApplication.mainContext
    /**
     * Id passed to addToolbarItem in addToolbarShareItem so the share button can be told apart
     * from other toolbar items.
     */
    val TOOLBAR_SHARE_ITEM_ID = 1

    /**
     * Returning false in every case, home button included, leaves the item unconsumed, so default
     * menu handling still runs.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            Toast.makeText(this, "ssssssss", Toast.LENGTH_LONG).show()
        }
        return false
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = MainApplication.mainContext
        parentView = LinearLayout(mContext).apply {
            orientation = LinearLayout.VERTICAL
        }
        parentView?.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        // This must run after parentView is assigned, because createWebView attaches the refresh
        // layout to parentView through a safe call that would silently do nothing if parentView
        // were still null.
        createWebView(mContext)

        val intent = getIntent()
        val title: CharSequence? = intent.getStringExtra("title")
        // A null or empty title leaves the action bar's current title unchanged.
        if (!title.isNullOrEmpty()) {
            supportActionBar?.setTitle(title)
        }
        val url = intent.getStringExtra("url")
        // With no URL there is nothing to show, so the activity closes before any content view is
        // set, and the return stops the rest of setup.
        if (url.isNullOrEmpty()) {
            finish()
            return
        }

        // Each helper below applies one option to this same builder instance, changing it in
        // place.
        val builder = CustomTabsIntent.Builder()
        enableUrlBarHiding(builder)
        setToolbarColor(mContext, builder)
        setSecondaryToolbarColor(mContext, builder)
        setCloseButtonIcon(mContext, builder)
        setShowTitle(builder)
        setAnimations(mContext, builder)
        // The !! cannot throw here, because the check above already returned for a null URL.
        setShareActionButton(mContext, builder, url!!)
        addShareMenuItem(builder)
        addCopyMenuItem(mContext, builder)

        // Pulling down reloads the current page; the spinner the gesture starts is cleared in
        // onPageFinished below.
        swipeRefreshLayout?.setOnRefreshListener {
            webView?.reload()
        }
        // JavaScript and DOM storage let script-driven pages run; pinch zoom is enabled while the
        // on-screen zoom buttons stay hidden.
        webView?.settings?.javaScriptEnabled = true
        webView?.settings?.builtInZoomControls = true
        webView?.settings?.domStorageEnabled = true
        webView?.settings?.displayZoomControls = false
        // The WebView does not load HTTP subresources on an HTTPS page.
        webView?.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        // Lets content embedded from other domains set cookies in this WebView.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        webView?.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                // Clears the refresh spinner whenever a page load finishes, whether loadUrl or a
                // pull-to-refresh reload started it.
                swipeRefreshLayout?.isRefreshing = false
            }
        }
        webView?.loadUrl(url)
        // The view tree built by createWebView becomes the screen only after loading has started.
        setContentView(parentView)
    }


    /**
     * Builds parentView, then SwipeRefreshLayout, then WebView, each filling its parent; the
     * WebView is the refresh layout's single direct child, which is the child its pull gesture
     * watches.
     */
    private fun createWebView(context: Context) {
        swipeRefreshLayout = SwipeRefreshLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        }
        webView = WebView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        }
        swipeRefreshLayout?.addView(webView)
        parentView?.addView(swipeRefreshLayout)
    }

    private fun enableUrlBarHiding(builder: CustomTabsIntent.Builder) {
        builder.enableUrlBarHiding()
    }

    /**
     * Both toolbar colors use the same app color resource.
     */
    private fun setToolbarColor(context: Context, builder: CustomTabsIntent.Builder) {
        builder.setToolbarColor(ContextCompat.getColor(context, ColorResources.app_main_color))
    }

    private fun setSecondaryToolbarColor(context: Context, builder: CustomTabsIntent.Builder) {
        builder.setSecondaryToolbarColor(ContextCompat.getColor(context, ColorResources.app_main_color))
    }

    /**
     * The back-arrow drawable is decoded to a Bitmap because the builder's close icon takes a
     * Bitmap.
     */
    private fun setCloseButtonIcon(context: Context, builder: CustomTabsIntent.Builder) {
        builder.setCloseButtonIcon(BitmapFactory.decodeResource(context.resources, DrawableIds.ic_toolbar_back))
    }

    private fun setShowTitle(builder: CustomTabsIntent.Builder) {
        builder.setShowTitle(true)
    }

    /**
     * Uses the platform's built-in fade animations for both entering and leaving.
     */
    private fun setAnimations(
            context: Context, builder: CustomTabsIntent.Builder
    ) {
        builder.setStartAnimations(
                context,
                android.R.anim.fade_in,
                android.R.anim.fade_out
        )
        builder.setExitAnimations(context, android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * Shares the page URL as plain text through ACTION_SEND, with NEW_TASK because the intent is
     * started from a PendingIntent outside this activity's task. With request code 0 and
     * FLAG_UPDATE_CURRENT, an existing matching PendingIntent gets its extras replaced by this url
     * instead of a new one being made. icon!! throws if the share drawable is null.
     */
    private fun setShareActionButton(context: Context, builder: CustomTabsIntent.Builder, url: String) {
        val icon = DrawableManager.createShareDrawable
        val intent = Intent(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_TEXT, url)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.type = "text/plain"
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        builder.setActionButton(icon!!, "Share via", pendingIntent)
    }

    private fun addShareMenuItem(builder: CustomTabsIntent.Builder) {
        builder.addDefaultShareMenuItem()
    }

    /**
     * Builds the same share intent as setShareActionButton, but adds it as a toolbar item under
     * TOOLBAR_SHARE_ITEM_ID instead of as the single action button.
     */
    private fun addToolbarShareItem(
            context: Context,
            builder: CustomTabsIntent.Builder,
            url: String
    ) {
        val icon = DrawableManager.createShareDrawable
        val intent = Intent(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_TEXT, url)
        intent.type = "text/plain"
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        builder.addToolbarItem(TOOLBAR_SHARE_ITEM_ID, icon!!, "Share via", pendingIntent)
    }


    /**
     * Adds a "Copy Link" overflow entry whose PendingIntent broadcasts to CopyBroadcastReceiver.
     */
    private fun addCopyMenuItem(context: Context, builder: CustomTabsIntent.Builder) {
        val intent = Intent(context, CopyBroadcastReceiver::class.java)
        var pendingIntent: PendingIntent? = null
        // FLAG_MUTABLE exists only from Android 12 (API 31), where a PendingIntent must state its
        // mutability; older versions make it mutable by default. Being mutable lets the Custom Tab
        // fill in the current page URL as the intent's data when the item is chosen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Log.i(LinkWebView.TAG, "FLAG_IMMUTABLE 18")
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        builder.addMenuItem("Copy Link", pendingIntent)
    }

    class CopyBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Reads the link from the data URI that the broadcast's sender filled in; "Link" is
            // only the clip's label.
            val url = intent.dataString
            val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = ClipData.newPlainText("Link", url)
            clipboardManager.setPrimaryClip(clipData)
            BaseScreen.showCustomToast(context, StringResourceIds.link_copied_text)
        }
    }
}

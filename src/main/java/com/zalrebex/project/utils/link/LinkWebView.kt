/*
 * Shows the URL held in the companion `url` field inside a WebView wrapped in a pull-to-refresh
 * layout, with all views built in code. onCreateView creates the views through createWebView, and
 * onViewCreated then sets up the WebView, so onViewCreated depends on onCreateView having run.
 * onViewCreated also fills a CustomTabsIntent.Builder with colors, a close icon, fade animations,
 * share entries and a copy entry. The copy entry targets the nested CopyBroadcastReceiver, which
 * puts a link on the clipboard. `url` and `message` live in the companion object, so every
 * instance shares them, and `url` must be set before the view is created.
 */
package com.zalrebex.project.utils.link

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.Toast

import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.managers.DrawableManager
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.screens.BaseScreen

import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.StringResourceIds

class LinkWebView : Fragment() {

    private var parentView: LinearLayout? = null
    private var webView: WebView? = null
    private var mRequestCode = 100

    /**
     * Passed as the toolbar item id when addToolbarShareItem attaches its share button to the
     * builder.
     */
    val TOOLBAR_SHARE_ITEM_ID = 1

    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    companion object {
        val TAG = LinkWebView::class.java.canonicalName
        /**
         * Read when onViewCreated loads the page and builds the share action button, so changing
         * it later affects neither.
         */
        var url = ""
        var message: ZangiMessage? = null
    }

    /**
     * Defaults to the application context so the field holds a context before the fragment is
     * attached; onCreateView replaces it.
     */
    var mContext: Context = MainApplication.mainContext

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // `context` is null while the fragment is detached, so the application context is used
        // instead.
        mContext = context ?: MainApplication.mainContext

        parentView = LinearLayout(mContext)
        parentView!!.orientation = LinearLayout.VERTICAL
        parentView?.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // Must follow the creation of parentView, because createWebView adds its layout through
        // `parentView?.`, which would silently skip a null parent.
        createWebView(mContext)

        return parentView
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            Toast.makeText(context, "ssssssss", Toast.LENGTH_LONG).show()
        }
        return false
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val builder = CustomTabsIntent.Builder()
        enableUrlBarHiding(builder)
        setToolbarColor(mContext, builder)
        setSecondaryToolbarColor(mContext, builder)
        setCloseButtonIcon(mContext, builder)
        setShowTitle(builder)
        setAnimations(mContext, builder)
        // The share button captures the value `url` has at this moment.
        setShareActionButton(mContext, builder, url)
        addShareMenuItem(builder)
        addCopyMenuItem(mContext, builder)

        // A pull reloads the page, and the spinner this starts is cleared by onPageFinished below.
        swipeRefreshLayout?.setOnRefreshListener {
            webView?.reload()
        }

        webView?.settings?.javaScriptEnabled = true
        webView?.settings?.builtInZoomControls = true
        webView?.settings?.domStorageEnabled = true
        webView?.settings?.setDisplayZoomControls(false)
        // Compatibility mode lets an HTTPS page load some HTTP subresources instead of blocking
        // all of them.
        webView?.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        // Third-party cookies are enabled only for this WebView instance.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        // Without this client, the refresh indicator would keep spinning after a pull-triggered
        // reload finishes.
        webView?.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                swipeRefreshLayout?.isRefreshing = false
            }
        }
        webView?.loadUrl(url)
    }

    /**
     * From API 31, a PendingIntent must declare whether it is mutable, so the mutable flag is
     * added only there. FLAG_UPDATE_CURRENT with request code 0 reuses any matching PendingIntent
     * and replaces its extras.
     */
    private fun addCopyMenuItem(context: Context, builder: CustomTabsIntent.Builder) {
        var flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Log.i(TAG, "FLAG_IMMUTABLE 18")
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }

        // This explicit intent names the nested receiver, so it differs from the ACTION_SEND share
        // intents even though they all use request code 0.
        val intent = Intent(context, CopyBroadcastReceiver::class.java)
        val pendingIntent = PendingIntent.getBroadcast(context, 0, intent, flags);

        builder.addMenuItem("Copy Link", pendingIntent);
    }

    private fun addShareMenuItem(builder: CustomTabsIntent.Builder) {
        builder.addDefaultShareMenuItem()
    }

    /**
     * Wraps a plain-text ACTION_SEND intent carrying `url` in a broadcast PendingIntent and
     * attaches it as a toolbar item with TOOLBAR_SHARE_ITEM_ID.
     */
    private fun addToolbarShareItem(context: Context, builder: CustomTabsIntent.Builder, url: String) {
        val icon = DrawableManager.createShareDrawable
        var flags = PendingIntent.FLAG_UPDATE_CURRENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Log.i(TAG, "FLAG_IMMUTABLE 18")
            flags = flags or PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_MUTABLE
        }

        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.putExtra(Intent.EXTRA_TEXT, url)
        shareIntent.type = "text/plain"
        val pendingIntent = PendingIntent.getBroadcast(context, 0, shareIntent, flags)

        // `icon!!` throws if DrawableManager.createShareDrawable is null.
        builder.addToolbarItem(TOOLBAR_SHARE_ITEM_ID, icon!!, "Share via", pendingIntent)
    }

    /**
     * Nests the WebView inside the SwipeRefreshLayout inside parentView, all filling their parent.
     * SwipeRefreshLayout watches its single child's scroll position to decide when a pull starts.
     */
    private fun createWebView(context: Context) {
        swipeRefreshLayout = SwipeRefreshLayout(context)
        swipeRefreshLayout!!.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        webView = WebView(context)
        webView!!.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        swipeRefreshLayout?.addView(webView)

        parentView?.addView(swipeRefreshLayout)
    }

    private fun enableUrlBarHiding(builder: CustomTabsIntent.Builder) {
        builder.enableUrlBarHiding()
    }

    private fun setToolbarColor(context: Context, builder: CustomTabsIntent.Builder) {
        builder.setToolbarColor(ContextCompat.getColor(context, ColorResources.app_main_color))
    }

    private fun setSecondaryToolbarColor(context: Context, builder: CustomTabsIntent.Builder) {
        builder.setSecondaryToolbarColor(ContextCompat.getColor(context, ColorResources.app_main_color))
    }

    private fun setCloseButtonIcon(context: Context, builder: CustomTabsIntent.Builder) {
        val icon = BitmapFactory.decodeResource(context.resources, DrawableIds.ic_toolbar_back)
        builder.setCloseButtonIcon(icon)
    }

    private fun setShowTitle(builder: CustomTabsIntent.Builder) {
        builder.setShowTitle(true)
    }

    private fun setAnimations(context: Context, builder: CustomTabsIntent.Builder) {
        // The same fade pair is used for entering and leaving.
        builder.setStartAnimations(context, android.R.anim.fade_in, android.R.anim.fade_out)
        builder.setExitAnimations(context, android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * Has the same action and type as the intent in addToolbarShareItem, and also uses request
     * code 0, so the two resolve to one PendingIntent. With FLAG_UPDATE_CURRENT, whichever is
     * created later sets its url extra.
     */
    private fun setShareActionButton(context: Context, builder: CustomTabsIntent.Builder, url: String) {
        val icon = DrawableManager.createShareDrawable
        var flags = PendingIntent.FLAG_UPDATE_CURRENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Log.i(TAG, "FLAG_IMMUTABLE 18")
            flags = flags or PendingIntent.FLAG_IMMUTABLE
        }

        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.putExtra(Intent.EXTRA_TEXT, url)
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        shareIntent.type = "text/plain"

        val pendingIntent = PendingIntent.getBroadcast(context, 0, shareIntent, flags)

        // `icon!!` throws here too if the share drawable is null.
        builder.setActionButton(icon!!, "Share via", pendingIntent);
    }

    // Copies the link delivered with the intent to the clipboard.
    class CopyBroadcastReceiver : BroadcastReceiver() {
        /**
         * Takes the link from the intent's data URI rather than from an extra; if no data is set,
         * getDataString returns null and the clip holds no text.
         */
        override fun onReceive(context: Context, intent: Intent) {
            val url = intent.getDataString()
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("Link", url)
            clipboard.setPrimaryClip(clip)

            BaseScreen.showCustomToast(context, StringResourceIds.link_copied_text)
        }
    }
}

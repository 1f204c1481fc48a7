package com.zalrebex.project.screens

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.DialogFragment
import com.google.android.youtube.player.YouTubePlayer

/**
 * Plays a YouTube video from a chat link in a dialog over the chat, through YouTube's embedded
 * player page. The chat hears when playing starts and stops, when the dialog goes away, and when
 * the video cannot be played (it then opens the link the ordinary way).
 */
class YoutubePlayerFragment : DialogFragment() {

    interface YoutubePlayerDismissListener {
        fun disMiss()

        fun error()
    }

    private var playbackListener: YouTubePlayer.PlaybackEventListener? = null
    var dismissListener: YoutubePlayerDismissListener? = null
    private var webView: WebView? = null

    companion object {
        private const val VIDEO_ID = "YOUTUBE_VIDEO_ID"

        fun newInstance(listener: YouTubePlayer.PlaybackEventListener, videoId: String?): YoutubePlayerFragment {
            val fragment = YoutubePlayerFragment()
            fragment.playbackListener = listener
            fragment.arguments = Bundle().apply { putString(VIDEO_ID, videoId) }
            return fragment
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val videoId = arguments?.getString(VIDEO_ID)
        if (videoId.isNullOrEmpty()) {
            dismissListener?.error()
            dismissAllowingStateLoss()
            return null
        }
        val view = WebView(requireContext())
        view.settings.javaScriptEnabled = true
        view.settings.mediaPlaybackRequiresUserGesture = false
        view.webChromeClient = WebChromeClient()
        view.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                playbackListener?.onPlaying()
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                if (request?.isForMainFrame == true) {
                    dismissListener?.error()
                    dismissAllowingStateLoss()
                }
            }
        }
        view.loadUrl("https://www.youtube.com/embed/$videoId?autoplay=1")
        webView = view
        return view
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
        playbackListener?.onPaused()
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        webView?.destroy()
        webView = null
        playbackListener?.onStopped()
        dismissListener?.disMiss()
    }
}

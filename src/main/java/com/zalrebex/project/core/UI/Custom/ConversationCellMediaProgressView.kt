/*
 * Draws up to three circular indicators over the same bounds of a conversation cell: conversion
 * progress, upload/download progress and a loading spinner. The upload/download view is shared
 * through ConversationCellProgressManager, keyed by the message id. When a cell is rebound, a
 * running indicator is moved here from its old parent instead of being recreated. Set message
 * before showing progress, because its id names new views and keys the lookup. The spinner and the
 * upload/download view are swapped by a 0.15 fade whenever the upload/download view enters or
 * leaves its loading state.
 */
package com.zalrebex.project.core.UI.Custom

import android.content.Context
import android.graphics.Color

import com.zalrebex.project.core.ZFramework.AnimationManager
import com.zalrebex.project.core.ZFramework.ZView
import com.zalrebex.project.core.model.sms.ZangiMessage

class ConversationCellMediaProgressView(context: Context) : ZView(context) {
    private var convertionProgress: RoundProgressView? = null
    private var uploadDownloadProgressView: RoundProgressView? = null
    private var loadingProgressView: RoundLoadingView? = null
    var message: ZangiMessage? = null

    private fun createLoadingView(): RoundLoadingView {
        val roundLoadingView = RoundLoadingView(this.context)
        roundLoadingView.setBackgroundColor(Color.TRANSPARENT.toInt())
        return roundLoadingView
    }

    private fun createRoundView(): RoundProgressView {
        val roundProgressView = RoundProgressView(this.context)
        roundProgressView.viewId = message?.msgId ?: ""
        roundProgressView.setBackgroundColor(Color.TRANSPARENT.toInt())
        return roundProgressView
    }

    /**
     * Returns the held view or a new one but does not store it; showConvertionProgress stores the
     * result.
     */
    private val convertionProgressView: RoundProgressView
        get() {
            return convertionProgress ?: createRoundView()
        }

    /**
     * Looks up the view registered for this message's id, or creates one and registers it. A
     * registered view still attached to another cell is detached so addSubview can take it here.
     * Throws if the registered model is not a RoundProgressView.
     */
    private val uploadDownloadView: RoundProgressView
        get() {
            val roundProgressView = ConversationCellProgressManager.getModel(message?.msgId ?: "")
            if (roundProgressView == null) {
                return createRoundView().also {
                    ConversationCellProgressManager.addModel(it)
                }
            }
            val res = roundProgressView as? RoundProgressView
            if (res?.superview != this && res != null) {
                res.removeFromSuperview()
            }
            return res!!
        }

    private fun hideLoadingView() {
        // When the spinner is visible and attached, the upload/download view fades in as the
        // spinner fades out. Afterwards the spinner's alpha returns to 1 and it is hidden and
        // detached. Otherwise the upload/download view is simply shown fully opaque.
        if (!(loadingProgressView?.isHidden ?: true) && loadingProgressView?.superview != null) {
            uploadDownloadProgressView?.isHidden = false
            uploadDownloadProgressView?.setAlpha(0f)

            AnimationManager.animate(0.15f, {
                uploadDownloadProgressView?.setAlpha(1f)
                loadingProgressView?.setAlpha(0f)
            }, {
                loadingProgressView?.setAlpha(1f)
                loadingProgressView?.isHidden = true
                showLoadingProgress(false)
            })
        } else {
            uploadDownloadProgressView?.isHidden = false
            uploadDownloadProgressView?.setAlpha(1f)
        }
    }

    private fun showLoadingView() {
        if (!(loadingProgressView?.isHidden ?: true) && loadingProgressView?.superview != null) {
            uploadDownloadProgressView?.isHidden = false
            uploadDownloadProgressView?.setAlpha(1f)
        } else {
            // Attaches the spinner at alpha 0 so it can fade in. The fade runs only if the
            // upload/download view is attached. Either way that view ends hidden with alpha
            // restored to 1, so showing it later needs no alpha reset.
            showLoadingProgress(true)
            loadingProgressView?.isHidden = false
            loadingProgressView?.setAlpha(0f)
            if (uploadDownloadProgressView?.superview != null) {
                uploadDownloadProgressView?.setAlpha(1f)
                AnimationManager.animate(0.15f, {
                    uploadDownloadProgressView?.setAlpha(0f)
                    loadingProgressView?.setAlpha(1f)
                }, {
                    uploadDownloadProgressView?.isHidden = true
                    uploadDownloadProgressView?.setAlpha(1f)
                    loadingProgressView?.setAlpha(1f)
                })
            } else {
                uploadDownloadProgressView?.setAlpha(1f)
                uploadDownloadProgressView?.isHidden = true
                loadingProgressView?.setAlpha(1f)
            }
        }
    }

    private fun showLoadingViewIfNeeded() {
        // Chooses between the spinner and the progress ring from the upload/download view's
        // current state. The loadingStateChanged callback also calls this.
        if (uploadDownloadProgressView?.state == RoundProgressViewState.loading) {
            showLoadingView()
        } else {
            hideLoadingView()
        }
    }

    private fun showView(needShow: Boolean, view: ZView?) {
        if (needShow) {
            if (view != null) {
                addSubview(view)
            }
        } else {
            view?.removeFromSuperview()
        }
    }

    fun hideAllProgress() {
        showConvertionProgress(false)
        showUpDownProgress(false)
        showLoadingProgress(false)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Every indicator fills this view's whole bounds, so they overlap exactly.
        convertionProgress?.layout(0, 0, right - left, bottom - top)
        loadingProgressView?.layout(0, 0, right - left, bottom - top)
        uploadDownloadProgressView?.layout(0, 0, right - left, bottom - top)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        convertionProgress?.measure(widthMeasureSpec, heightMeasureSpec)
        loadingProgressView?.measure(widthMeasureSpec, heightMeasureSpec)
        uploadDownloadProgressView?.measure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Detaches all indicators but keeps the spinner instance for reuse. The upload/download view
     * stays registered in the manager, so the same message can reclaim it in another cell.
     */
    fun prepareForReuse() {
        showView(false, convertionProgress)
        showView(false, uploadDownloadProgressView)
        showView(false, loadingProgressView)
        convertionProgress = null
        uploadDownloadProgressView = null
    }

    fun setConvertProgress(progress: Float) {
        // Does nothing until the conversion view has been shown.
        convertionProgress?.setProgress(progress)
    }

    fun setUploadDownloadProgress(progress: Float) {
        uploadDownloadProgressView?.setProgress(progress)
    }

    fun showConvertionProgress(needShow: Boolean) {
        if (needShow) {
            convertionProgress = convertionProgressView
        }
        showView(needShow, convertionProgress)
    }

    fun showLoadingProgress(needShow: Boolean) {
        if (needShow) {
            if (loadingProgressView == null) {
                loadingProgressView = createLoadingView()
            }
            loadingProgressView?.setHidden(false)
        } else {
            loadingProgressView?.setHidden(true)
        }
        showView(needShow, loadingProgressView)
    }

    fun showUpDownProgress(needShow: Boolean) {
        if (needShow) {
            uploadDownloadProgressView = uploadDownloadView
            showLoadingViewIfNeeded()
        } else {
            // Hiding resets the state and unregisters the shared view, so the next show for this
            // message creates a fresh one.
            uploadDownloadProgressView?.state = RoundProgressViewState.none
            ConversationCellProgressManager.removeModel(message?.msgId ?: "")
        }
        // Assigned on every call, so whichever view is currently held reports loading-state
        // changes back to this cell.
        uploadDownloadProgressView?.loadingStateChanged = {
            this.showLoadingViewIfNeeded()
        }
        showView(needShow, uploadDownloadProgressView)
    }
}

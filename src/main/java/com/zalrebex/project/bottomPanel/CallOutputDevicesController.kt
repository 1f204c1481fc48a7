/*
 * Shows and hides a bottom dialog that lists call audio outputs (speaker, Bluetooth, headset or
 * earpiece) inside a host view group. Setting showDevicesDialog to true builds the dialog if none
 * exists, adds it to the host below the visible area and slides it up by its height. Setting it to
 * false slides the dialog back down and removes it when that animation ends. The active flags are
 * stored even while no dialog exists and are copied onto the rows when one is built, so they may
 * be set before or after opening. Taps on the rows are forwarded to the delegate.
 */
package com.zalrebex.project.bottomPanel

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.view.ViewGroup
import com.zalrebex.project.core.removeFromSuperview
import java.lang.ref.WeakReference

class CallOutputDevicesController(
    contextReference: WeakReference<Context>?,
    contentView: WeakReference<ViewGroup>,
    delegateReference: WeakReference<CallOutputDevicesControllerDelegate>?
) {
    /**
     * Every assignment starts an open or a close, even when the value does not change; an open
     * while a dialog already exists does nothing.
     */
    var showDevicesDialog = false
        set(value) {
            field = value
            if (value) {
                openPickerAnimation()
            } else {
                closePickerAnimation()
            }
        }

    var isBluetoothActive = false
        set(value) {
            field = value
            devicesDialog?.bluetoothLayout?.isActive = field
        }

    var isSpeakerActive = false
        set(value) {
            field = value
            devicesDialog?.speakerLayout?.isActive = field
        }

    /**
     * The earpiece has no row of its own and shares the headset row, so this flag only shows
     * through changeHeadsetAndEarpieceMode.
     */
    var isEarpieceActive = false
        set(value) {
            field = value
            devicesDialog?.headsetLayout?.isActive = field
        }

    var isHeadsetActive = false
        set(value) {
            field = value
            changeHeadsetAndEarpieceMode(field)
        }

    private var devicesDialog: CallOutputDevicesBottomDialog? = null
    private var openAndCloseAnimationDuration = 160L
    private var isInAnimation = false
    private var contentView: ViewGroup? = null
    private var context: Context? = null
    private var delegate: CallOutputDevicesControllerDelegate? = null

    /**
     * Each weak reference is read once here, so the controller keeps whatever it held at
     * construction; with no context, opening does nothing, and with no delegate, row taps go
     * nowhere.
     */
    init {
        this.contentView = contentView.get()
        this.context = contextReference?.get()
        this.delegate = delegateReference?.get()
    }

    /**
     * The headset row stands for the earpiece only when the earpiece is active and the headset is
     * not: for example, earpiece true and headset false gives an active row in earpiece mode. Any
     * other combination shows headset mode with the row mirroring isHeadsetActive.
     */
    private fun changeHeadsetAndEarpieceMode(show: Boolean) {
        if (isEarpieceActive && !show) {
            devicesDialog?.headsetLayout?.isActive = isEarpieceActive
            devicesDialog?.changeFromHeadsetToEarpiece(true)
        } else {
            devicesDialog?.changeFromHeadsetToEarpiece(false)
            devicesDialog?.headsetLayout?.isActive = isHeadsetActive
        }
    }

    private fun openPickerAnimation() {
        if (devicesDialog == null) {
            createGroupMemberPicker()
            isInAnimation = true
            devicesDialog?.animate()?.let {
                it.setDuration(openAndCloseAnimationDuration)
                // The move is relative to the offset given in createGroupMemberPicker, so the
                // dialog rises by exactly dialogHeight from its hidden start.
                val translation =  - (devicesDialog!!.dialogHeight).toFloat()
                it.translationYBy(translation)
                it.setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        isInAnimation = false
                    }
                })
            }
        }
    }

    private fun createGroupMemberPicker() {
        if (devicesDialog != null) {
            return
        }
        if (context == null) {
            return
        }

        // Row states are applied before the dialog is attached, so it first appears with the
        // current flags.
        devicesDialog = CallOutputDevicesBottomDialog(context!!)

        devicesDialog?.speakerLayout?.isActive = isSpeakerActive
        devicesDialog?.bluetoothLayout?.isActive = isBluetoothActive
        changeHeadsetAndEarpieceMode(isHeadsetActive)

        contentView!!.addView(devicesDialog)
        // Pushes the dialog down by the full host height so that it starts out of view and the
        // open animation slides it in.
        devicesDialog?.translationY = contentView!!.height.toFloat()

        devicesDialog?.headsetLayout?.setOnClickListener {
            delegate?.onHeadsetClick(it)
        }

        devicesDialog?.bluetoothLayout?.setOnClickListener {
            delegate?.onBluetoothClick(it)
        }

        devicesDialog?.speakerLayout?.setOnClickListener {
            delegate?.onSpeakerClick(it)
        }
    }

    private fun closePickerAnimation() {
        if (devicesDialog == null) {
            return
        }
        isInAnimation = true
        devicesDialog?.animate()?.let {
            it.setDuration(openAndCloseAnimationDuration)

            // An absolute target rather than a relative move, so the close always ends at the same
            // hidden offset that opening started from.
            val translation = contentView!!.height.toFloat()
            it.translationY(translation)

            it.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    isInAnimation = false
                    closeFinish()
                }
            })
        }
    }

    /**
     * Runs only when the close animation ends; clearing the field lets the next open build a fresh
     * dialog.
     */
    private fun closeFinish() {
        devicesDialog?.let {
            it.removeFromSuperview()
            devicesDialog = null
        }
    }
}

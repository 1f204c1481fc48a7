/*
 * Lets the user set the auto-download size limit for media on one connection type, chosen by the
 * "connectionType" argument. onCreate reads the stored limit for that type and sets the title, and
 * onCreateView hands the value to AutoLoadFragmentView. The view reports each slider change
 * through seekBaronProgressChangedListener, which only updates seekBarProgress in memory. In this
 * class, the limit is written back only when the Back key is pressed. If the argument is missing
 * or is neither CELLULAR nor WIFI, the progress stays 0 and nothing is read or saved.
 */
package com.zalrebex.project.screens.settings.more.settings

import android.os.Bundle
import android.transition.TransitionInflater
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.resources2.AnimIds
import app.resources2.StringResourceIds
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.screens.BaseScreen
import java.lang.ref.WeakReference

class AutoLoadMediaFragment() : BaseScreen(), AutoLoadFragmentView.AutoLoadFragmentViewDelegate {
    /**
     * Null when the argument is absent or is not a ConnectionType; every when-branch then falls to
     * the empty else.
     */
    private var connectionType: ConnectionType? = null
    private lateinit var rootView: AutoLoadFragmentView
    /**
     * In-memory copy of the limit, shared by the read in onCreate, the view callback and
     * saveSeekBarProgress.
     */
    private var seekBarProgress = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.let {
            // The safe cast yields null instead of throwing when the stored value has another
            // type.
            connectionType = it.getSerializable("connectionType") as? ConnectionType?
        }
        when (connectionType) {
            ConnectionType.CELLULAR -> {
                // Falls back to 4 when no limit has been stored for cellular yet.
                seekBarProgress = ZangiConfigurationService.getInt("DOWNLOAD_FROM_CELLULAR_MAX_SIZE", 4)
                activity?.setTitle(context?.resources?.getString(StringResourceIds.via_mobile_network))
            }

            ConnectionType.WIFI -> {
                seekBarProgress = ZangiConfigurationService.getInt("DOWNLOAD_FROM_WI_FI_MAX_SIZE", 4)
                activity?.setTitle(context?.resources?.getString(StringResourceIds.via_wi_fi))
            }

            else -> {
            }
        }

        val inflater = TransitionInflater.from(requireContext())
        enterTransition = inflater.inflateTransition(AnimIds.slide_right)
        exitTransition = inflater.inflateTransition(AnimIds.slide_left)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view gets the starting progress and a weak reference to this fragment as its
        // delegate.
        rootView = AutoLoadFragmentView(context, seekBarProgress, connectionType, WeakReference(this))
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The root view must be focusable and focused for the key listener below to receive the
        // Back key.
        view.isFocusableInTouchMode = true
        view.requestFocus()

        view.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                // Saving runs before navigating back, so the limit is persisted while this screen
                // is still alive.
                saveSeekBarProgress()
                activity?.onBackPressed()
            }
            // The Back key is consumed here; other key events are left unconsumed, so other handlers still see them.
            keyCode == KeyEvent.KEYCODE_BACK
        }
    }

    /**
     * Writes under the same key that onCreate read for the current connection type, so the next
     * visit shows the saved value.
     */
    fun saveSeekBarProgress() {
        when (connectionType) {
            ConnectionType.CELLULAR -> {
                ZangiConfigurationService.putInt("DOWNLOAD_FROM_CELLULAR_MAX_SIZE", seekBarProgress, true)
            }

            ConnectionType.WIFI -> {
                ZangiConfigurationService.putInt("DOWNLOAD_FROM_WI_FI_MAX_SIZE", seekBarProgress, true)
            }

            else -> {

            }
        }
    }

    /**
     * Called by AutoLoadFragmentView on each slider change; it only updates memory, and saving
     * waits for Back.
     */
    override fun seekBaronProgressChangedListener(progress: Int) {
        seekBarProgress = progress
    }
}

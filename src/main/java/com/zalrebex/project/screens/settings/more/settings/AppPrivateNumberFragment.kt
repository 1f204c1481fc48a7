/*
 * Shows the user's own in-app number on a screen view and sets the toolbar title. The number is
 * read from stored configuration, and tapping the copy item puts it on the clipboard.
 */
package com.zalrebex.project.screens.settings.more.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import com.zalrebex.project.call.CallHelper
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.screens.BaseScreen

class AppPrivateNumberFragment : BaseScreen() {

    var screen: AppPrivateNumberScreen? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // A new screen view is built each time the view is created, replacing the earlier one.
        screen = AppPrivateNumberScreen(requireContext())

        (activity?.findViewById<View>(ResourceIds.toolbar) as? Toolbar)?.setTitle(StringResourceIds.title_internal_number)

        // A missing stored value becomes an empty string, so the screen and the copy action both
        // get "".
        val number = ZangiConfigurationService.getString("IDENTITY_USERNAME.com.beint.zangi.core.c.b", null) ?: ""

        screen?.setMyNumber(number)
        // The lambda keeps the number read above; a later change in configuration does not reach
        // it.
        screen?.onCopyItemClick { CallHelper.CopyToClipboard(requireActivity(), "app_number_text", number) }

        // The screen view is returned as this fragment's root view.
        return screen
    }
}

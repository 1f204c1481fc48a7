package com.zalrebex.project.screens.settings.more.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.StringResourceIds
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.settings.conversationConfiguration.ConversationConfigurationFragment
import com.zalrebex.project.screens.settings.passCode.LockPasswordFragment

/**
 * More > Privacy settings: one row per privacy page, each opening it. Blocked contacts, who may
 * call the user, the pass code lock (LockPasswordFragment, which sets or changes it), and the code
 * that hides chats (ConversationConfigurationFragment; the page's layout, privicy_settings_fragment,
 * has this hide_conversation row).
 */
class PrivacySettingsFragment : BaseScreen() {

    companion object {
        private val TAG: String? = PrivacySettingsFragment::class.java.canonicalName
    }

    init {
        setScreenId(TAG)
        setScreenType(SCREEN_TYPE.SETTINGS_T)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        activity?.setTitle(StringResourceIds.privacy_settings)
        val scrollView = ScrollView(context)
        scrollView.setBackgroundColor(ContextCompat.getColor(context, ColorResources.background_color))
        val list = LinearLayout(context)
        list.orientation = LinearLayout.VERTICAL
        scrollView.addView(list, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        list.addView(createRow(getString(StringResourceIds.block_contact_header)) {
            getScreenService().showFragment(BlockListFragment::class.java)
        })
        list.addView(createRow(getString(StringResourceIds.who_can_call_me_text)) {
            getScreenService().showFragment(PrivacyStatusFragment::class.java)
        })
        list.addView(createRow(getString(StringResourceIds.pass_code_lock)) {
            getScreenService().showFragment(LockPasswordFragment::class.java)
        })
        list.addView(createRow(getString(StringResourceIds.hide_conversation)) {
            getScreenService().showFragment(ConversationConfigurationFragment::class.java)
        })
        return scrollView
    }

    private fun createRow(text: String, onClick: () -> Unit): ChatSettingsItem =
        ChatSettingsItem(requireContext()).also {
            it.text = text
            it.hasSwitch = false
            it.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            it.background = ContextCompat.getDrawable(requireContext(), DrawableIds.list_item_or_button_click_riple_hover)
            it.setOnClickListener { onClick() }
        }
}

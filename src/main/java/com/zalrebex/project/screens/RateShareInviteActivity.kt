package com.zalrebex.project.screens

import android.os.Bundle
import com.zalrebex.project.R
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.databinding.RateShareInviteBinding
import com.zalrebex.project.screens.sms.AppModeNotifierActivity

/**
 * The prompt shown after a long call (CallingFragmentActivity): it hosts the invite page and keeps
 * the prompt state (Constants.RATE_SHARE_INVITE_SCREEN_STATE, RATE_SHARE_INVITE_LAST_TIME) that
 * decides when it is shown again.
 */
class RateShareInviteActivity : AppModeNotifierActivity(), IRateShareInviteActivity {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = RateShareInviteBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val fragment = InviteFragment()
        fragment.setInterface(this)
        supportFragmentManager.beginTransaction().replace(R.id.main_layout_general, fragment).commit()
    }

    override fun saveState(counter: Int, time: Long, dontShow: Boolean) {
        StorageService.setSettings(Constants.RATE_SHARE_INVITE_SCREEN_STATE, counter.toString())
        StorageService.setSettings(Constants.RATE_SHARE_INVITE_LAST_TIME, time.toString())
    }
}

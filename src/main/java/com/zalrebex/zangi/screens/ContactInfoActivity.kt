/*
 * Shows contact info in a full-screen activity whose root FrameLayout is built in code and filled
 * with a ContactInfoFragment. onCreate stores the activity in a static weak holder, gives the
 * layout the id the fragment transaction targets, then adds the fragment. Successful results for
 * one request code are passed on to that fragment.
 */
package com.zalrebex.zangi.screens

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.zalrebex.zangi.screens.contacts.ContactInfoFragment
import com.zalrebex.zangi.screens.sms.AppModeNotifierActivity
import com.brilliant.connect.com.bd.R
import java.lang.ref.WeakReference

class ContactInfoActivity : AppModeNotifierActivity() {
    private lateinit var fragment: ContactInfoFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a weak reference is kept, so getSInstance callers can get a reference whose
        // activity is already gone and must check it.
        setSInstance(WeakReference(this))

        val rootLayout = FrameLayout(this)
        setContentView(rootLayout)

        // Must be set before openContactInfoFragment runs, since replace finds its container by
        // this id.
        rootLayout.id = R.id.contact_info_activity_root_layout
        if (Build.VERSION.SDK_INT >= 21) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        openContactInfoFragment()
        // The reference is replaced only when one is already held; if none is held, it stays
        // unset.
        if (ActivityHolder.PlaybackManager.getActivityReference() != null) {
            ActivityHolder.PlaybackManager.setActivityReference(WeakReference(this))
        }
    }

    companion object InstanceHolder {
        private var sInstance: WeakReference<ContactInfoActivity>? = null

        fun setSInstance(sInstance: WeakReference<ContactInfoActivity>?) {
            InstanceHolder.sInstance = sInstance
        }

        fun getSInstance(): WeakReference<ContactInfoActivity>? {
            return sInstance
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    private fun openContactInfoFragment() {
        val ft = supportFragmentManager.beginTransaction()
        // Assigned here during onCreate, so the lateinit field is set before any onActivityResult
        // call uses it.
        fragment = ContactInfoFragment()
        ft.replace(R.id.contact_info_activity_root_layout, fragment, ContactInfoFragment::class.java.canonicalName)
        ft.commitAllowingStateLoss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results with request code 2445 reach the fragment; all others stop after
        // the super call.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2445) {
                fragment.onActivityResult(requestCode, resultCode, data)
            }
        }
    }
}

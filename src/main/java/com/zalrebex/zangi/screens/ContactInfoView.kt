/*
 * Inflates a layout and hands this activity, as a ContactInfoHost, to a new ContactInfoPresenter;
 * openContactInfoFragment is the host method that puts a new ContactInfoFragment into the
 * frameLayout container.
 */
package com.zalrebex.zangi.screens

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.zalrebex.zangi.screens.contract.ContactInfoHost
import com.zalrebex.zangi.screens.presenter.ContactInfoPresenter
import com.zalrebex.zangi.screens.contacts.ContactInfoFragment
import com.brilliant.connect.com.bd.R

class ContactInfoView: AppCompatActivity(), ContactInfoHost {
    private val manager = supportFragmentManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.contact_info_view)
        ContactInfoPresenter(this)
    }

    override fun openContactInfoFragment() {
        val transaction = manager.beginTransaction()
        transaction.replace(R.id.frameLayout, ContactInfoFragment(), ContactInfoFragment::class.java.canonicalName)
        // Plain commit throws an IllegalStateException if called after the activity's state is
        // saved, unlike the commitAllowingStateLoss used in ContactInfoActivity.
        transaction.commit()
    }
}

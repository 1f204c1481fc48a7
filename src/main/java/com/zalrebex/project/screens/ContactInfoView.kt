/*
 * Activity implementing ContactInfoViewInt; openContactInfoFragment puts a new
 * ContactInfoFragmentView into the frameLayout container, tagged by class name.
 */
package com.zalrebex.project.screens

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import app.resources2.LayoutIds
import app.resources2.ResourceIds
import com.zalrebex.project.screens.contacts.ContactInfoFragmentView
import com.zalrebex.project.screens.interfaces.ContactInfoViewInt

class ContactInfoView : AppCompatActivity(), ContactInfoViewInt {

    private val manager: FragmentManager = supportFragmentManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.contact_info_view)
    }

    override fun openContactInfoFragment() {
        val transaction = manager.beginTransaction()
        transaction.replace(ResourceIds.frameLayout, ContactInfoFragmentView(), ContactInfoFragmentView::class.java.canonicalName)
        // commitAllowingStateLoss lets the commit run even after state is saved, but then the
        // change can be lost if the activity is restored.
        transaction.commitAllowingStateLoss()
    }

}

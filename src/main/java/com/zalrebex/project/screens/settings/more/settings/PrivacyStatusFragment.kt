/*
 * Hosts PrivacyStatusScreen as a fragment. onCreateView sets the host action bar title from the
 * premium string, then builds the screen view in code and returns it as the fragment content. The
 * home/up menu item triggers the activity's back handling, and the base class then also gets the
 * item.
 */
package com.zalrebex.project.screens.settings.more.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import app.resources2.StringResourceIds
import com.zalrebex.project.screens.BaseScreen

class PrivacyStatusFragment : BaseScreen() {
    private var rootView: PrivacyStatusScreen? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The compat host keeps its own bar; the platform getter returns null there.
        (activity as? AppCompatActivity)?.supportActionBar?.title = getString(StringResourceIds.premium)

        (activity as AppCompatActivity).apply {
            // A new screen is built on every onCreateView, so nothing from an earlier view
            // instance carries over.
            rootView = PrivacyStatusScreen(requireContext())
        }

        return rootView
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            android.R.id.home -> {
                activity?.onBackPressed()
            }
        }

        // super is called even after handling home, so the returned value always comes from the
        // base class.
        return super.onOptionsItemSelected(item)
    }

}

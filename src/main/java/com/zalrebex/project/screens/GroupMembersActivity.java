/*
 * Hosts one of two fragments in a toolbar layout, chosen by the "ABC" string extra. The value
 * "FROM_HOME_ACTIVITY" (matched case-insensitively) adds GroupChatContactsInfoScreen with the
 * toolbar shown. Any other non-null value adds GroupInfoFragmentView with the toolbar hidden, and
 * a missing extra adds no fragment. Back handling in back(), onBackPressed and processKeyDown
 * works on the fragment back stack. On creation the activity registers itself with
 * ConversationManager through a weak reference, but only when that manager already holds an
 * activity.
 */
package com.zalrebex.project.screens;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.zalrebex.project.screens.sms.AppModeNotifierActivity;
import com.zalrebex.project.screens.sms.groupchat.GroupChatContactsInfoScreen;
import com.zalrebex.project.screens.sms.groupchat.GroupInfoFragmentView;

import java.lang.ref.WeakReference;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.StringResourceIds;

public class GroupMembersActivity extends AppModeNotifierActivity {

    /**
     * Set only in onCreate when the info fragment path is taken; onBackPressed treats non-null as
     * the signal to let that fragment close itself.
     */
    private GroupInfoFragmentView groupInfoFragmentView = null;

    /**
     * Pops one entry if any exist and reports whether the stack is empty. popBackStack only queues
     * the pop, so the count read afterwards normally still includes that entry: with 1 entry the
     * result is false, and with 0 entries it is true.
     */
    public boolean back() {
        int backstack = getSupportFragmentManager().getBackStackEntryCount();
        if (backstack >= 1) {
            getSupportFragmentManager().popBackStack();
        }
        return getSupportFragmentManager().getBackStackEntryCount() == 0 ? true : false;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // The layout extends behind the status bar only when the attached fragment is
        // GroupInfoFragmentView.
        if (fragment instanceof GroupInfoFragmentView) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    public void onBackPressed() {
        // Only the case of a held info fragment with an empty back stack is routed to the
        // fragment's animated close; every other case gets the default back handling.
        if (groupInfoFragmentView != null) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                groupInfoFragmentView.closeFragmentWithAnimator();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing zero for both animations suppresses the window transition; onPause does the same
        // for the exit.
        overridePendingTransition(0, 0);
        setContentView(LayoutIds.base_fragment_activity);
        Toolbar toolbar = findViewById(ResourceIds.toolbar);
        toolbar.setTitle(StringResourceIds.info_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // A null intent is handled the same as a missing extra, so no fragment is added.
        String valueOrEmpty = getIntent() != null ? getIntent().getStringExtra("ABC") : null;
        if (valueOrEmpty != null) {
            if (valueOrEmpty.equalsIgnoreCase("FROM_HOME_ACTIVITY")) {
                getSupportFragmentManager().beginTransaction().add(ResourceIds.main_layout_general, new GroupChatContactsInfoScreen()).commit();
                // Runs the queued add at once, so the fragment is attached before onCreate
                // continues.
                getSupportFragmentManager().executePendingTransactions();

            } else {
                groupInfoFragmentView = new GroupInfoFragmentView();
                getSupportActionBar().hide();
                toolbar.setVisibility(View.GONE);
                getSupportFragmentManager().beginTransaction().add(ResourceIds.main_layout_general, groupInfoFragmentView).commit();
                getSupportFragmentManager().executePendingTransactions();
            }
        }

        // The weak reference lets this activity be garbage-collected even while the manager still
        // holds the reference.
        ConversationManager cMgr = ConversationManager.INSTANCE;
        if (cMgr.getActivity() != null) {
            cMgr.setGroupMembersActivity(new WeakReference<GroupMembersActivity>(this));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the options menu show, although nothing is added to it here.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The Up arrow pops the back stack; the result of back() is ignored and the superclass
            // still receives the item.
            this.back();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean processKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) // back button
        {
            // Returns the negation of back(): true when back stack entries remained, false when
            // the stack was already empty.
            return ! back();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            // Keys other than back return false.
            return false;
        }
    }
}

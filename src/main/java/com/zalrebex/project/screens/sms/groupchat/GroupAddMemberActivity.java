/*
 * Hosts one of two group screens in a layout built in code. The layout is a vertical LinearLayout
 * holding an app bar with a Toolbar, followed by a FrameLayout with id ResourceIds.axmax that
 * receives the fragment. onCreate takes the conversation from RoomManager and the mode from the
 * intent extra "Key". ADD_MEMBERS shows a ScreenTabContacts picker and any other mode shows a
 * GroupEditFragment. In edit mode, both back and Up call removeModel on that fragment before
 * leaving.
 */
package com.zalrebex.project.screens.sms.groupchat;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import app.resources2.ColorResources;
import app.resources2.ResourceIds;
import app.resources2.StringResourceIds;
import app.resources2.StyleIds;

import com.zalrebex.project.core.managers.RoomManager;
import com.zalrebex.project.core.model.sms.Conversation;
import com.zalrebex.project.screens.ConversationManager;
import com.zalrebex.project.screens.contacts.ScreenTabContacts;
import com.zalrebex.project.screens.sms.AppModeNotifierActivity;
import com.google.android.material.appbar.AppBarLayout;

public class GroupAddMemberActivity extends AppModeNotifierActivity {

    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private LinearLayout linearLayout;
    private GroupEditFragment groupEditFragment;
    private Conversation conversation;
    private boolean isgroupEditFragment = false;
    /**
     * This is only the default: onCreate overwrites it from the extra whenever there is an intent.
     * A missing extra gives null, which falls to the edit branch.
     */
    private CreateEnumTypes createEnumTypes = CreateEnumTypes.ADD_MEMBERS;

    private View getView() {
        // linearLayout must be assigned before createAppBarLayout, which adds the app bar to it.
        // The app bar is added before the FrameLayout so it sits above the content.
        linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
        );
        linearLayout.setLayoutParams(lp);
        linearLayout.setBackgroundColor(getResources().getColor(ColorResources.background_color));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        createAppBarLayout();
        FrameLayout fm = new FrameLayout(this);
        fm.setId(ResourceIds.axmax);
        linearLayout.addView(fm);
        return linearLayout;
    }

    void createAppBarLayout() {
        appBarLayout = new AppBarLayout(this);
        setTheme(StyleIds.AppTheme_AppBarOverlay);
        appBarLayout.setBackgroundColor(getResources().getColor(ColorResources.app_main_color));
        // The support action bar is set by setSupportActionBar inside createToolbar, so the
        // getSupportActionBar calls below depend on this call coming first.
        createToolbar();
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        linearLayout.addView(appBarLayout);
    }

    void createToolbar() {
        toolbar = new Toolbar(this);
        toolbar.setPopupTheme(StyleIds.AppTheme_PopupOverlay);
        toolbar.setSubtitleTextAppearance(this, StyleIds.ToolbarSubtitleAppearance);
        toolbar.setTitleTextAppearance(this, StyleIds.ToolbarTitleAppearance);
        appBarLayout.addView(toolbar);
        setSupportActionBar(toolbar);
    }

    @Override
    public void onBackPressed() {
        if (isgroupEditFragment) {
            if (groupEditFragment != null) {
                groupEditFragment.removeModel();
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getView());
        if (getIntent() != null) {
            // The conversation comes from the RoomManager singleton, not from the intent, so
            // whatever it holds when this screen opens is used, and it may be null.
            conversation = RoomManager.INSTANCE.getConversation();
            createEnumTypes = (CreateEnumTypes) getIntent().getSerializableExtra("Key");
        }
        if (createEnumTypes == CreateEnumTypes.ADD_MEMBERS) {
            isgroupEditFragment = false;
            ScreenTabContacts screenTabContacts = new ScreenTabContacts();
            screenTabContacts.setForWhichScreen(ScreenTabContacts.ForWhichScreen.GROUP_INFO, conversation);
            screenTabContacts.setActualContactList(ConversationManager.INSTANCE.getActualList());
            // The current members are the picker's check list: one picked again is refused, and
            // none is joined a second time.
            if (conversation != null) {
                screenTabContacts.setActualMembers(conversation.getMembers());
            }
            // ConversationManager's actual list is cleared once it has been handed to the picker,
            // so a later screen does not read the same list again.
            ConversationManager.INSTANCE.setActualList(null);
            // commitAllowingStateLoss does not throw if state was already saved, but the
            // transaction can then be lost on restore.
            getSupportFragmentManager().beginTransaction().replace(ResourceIds.axmax, screenTabContacts).commitAllowingStateLoss();
        } else {
            isgroupEditFragment = true;
            groupEditFragment = new GroupEditFragment();
            groupEditFragment.setConversation(conversation);
            getSupportFragmentManager().beginTransaction().replace(ResourceIds.axmax, groupEditFragment).commitAllowingStateLoss();
            getSupportActionBar().setTitle(getResources().getString(StringResourceIds.msg_status_info));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This is the value passed under the extra "Key". Any value other than ADD_MEMBERS, or no
     * value at all, selects the edit screen.
     */
    public enum CreateEnumTypes {
        ADD_MEMBERS,
        GROUP_EDIT
    }
}

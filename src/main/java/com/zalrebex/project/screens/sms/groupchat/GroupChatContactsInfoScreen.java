package com.zalrebex.project.screens.sms.groupchat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zalrebex.project.core.managers.ConferenceManager;
import com.zalrebex.project.core.model.contact.ContactNumber;
import com.zalrebex.project.core.model.sms.Conversation;
import com.zalrebex.project.core.services.impl.ZangiNetworkService;
import com.zalrebex.project.databinding.GroupChatContactsInfoScreenBinding;
import com.zalrebex.project.screens.ConversationManager;

import java.util.ArrayList;
import java.util.List;

import app.resources2.DrawableIds;
import app.resources2.StringResourceIds;

/**
 * The new-group screen GroupMembersActivity shows for "ABC" = "FROM_HOME_ACTIVITY": it lists the
 * members the contacts tab put into ConversationManager.groupChatMembersForTransfer, offers their
 * names as the group name, and the confirm item creates the group and opens its conversation.
 */
public class GroupChatContactsInfoScreen extends Fragment {

    private static final int CONFIRM_ITEM_ID = 0;

    private GroupChatContactsInfoScreenBinding binding;

    private List<ContactNumber> members = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = GroupChatContactsInfoScreenBinding.inflate(inflater, container, false);
        List<ContactNumber> transferred = ConversationManager.INSTANCE.getGroupChatMembersForTransfer();
        if (transferred != null) {
            members = new ArrayList<>(transferred);
        }
        String defaultName = ConferenceManager.INSTANCE.createGroupNameByChatMembers(members);
        binding.groupName.setText(defaultName);
        binding.groupNameEdit.setHint(StringResourceIds.enter_group_name);
        binding.groupNameEdit.setText(defaultName);
        binding.memberSize.setText(String.valueOf(members.size()));
        return binding.getRoot();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        menu.add(Menu.NONE, CONFIRM_ITEM_ID, Menu.NONE, getString(StringResourceIds.confirm))
                .setIcon(DrawableIds.confirm).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != CONFIRM_ITEM_ID || members.isEmpty()) {
            return super.onOptionsItemSelected(item);
        }
        if (!ZangiNetworkService.INSTANCE.isOnline()) {
            Toast.makeText(getActivity(), StringResourceIds.not_connected, Toast.LENGTH_SHORT).show();
            return true;
        }
        String name = binding.groupNameEdit.getText().toString().trim();
        if (name.isEmpty()) {
            name = ConferenceManager.INSTANCE.createGroupNameByChatMembers(members);
        }
        Conversation conversation = ConferenceManager.INSTANCE.createGroup(members, name);
        ConversationManager.INSTANCE.setGroupChatMembersForTransfer(null);
        if (conversation != null) {
            ConversationManager.INSTANCE.openConversation(conversation, null, null, null, false, false);
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}

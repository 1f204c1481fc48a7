/*
 * Lets the user pick chat members, either from a searchable contact list or from a typed number,
 * and then starts a one-to-one chat or creates a group. Each chosen member appears as a chip in a
 * horizontal strip. Three things stay in step with each other: chatmembersList, its parallel
 * ContactNumber list and the chips. Adds and removes touch all three together, and the
 * ContactNumber list's size decides what the confirm button does. Group creation is two-step:
 * startConversationFromGroupFragment sends the create request. The GROUP_CHAT_CREATED observer
 * registered in onCreateView then receives the room id and calls stratGroupChat, which opens
 * ConversationView and finishes the activity. onDestroy removes that observer.
 */
package com.zalrebex.project.screens.sms.groupchat;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrebex.project.adapter.SearchContactAdapter;
import com.zalrebex.project.core.model.contact.Contact;
import com.zalrebex.project.core.model.contact.ContactNumber;
import com.zalrebex.project.core.model.sms.Conversation;
import com.zalrebex.project.core.model.sms.Group;
import com.zalrebex.project.core.services.impl.MessagingService;
import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.core.services.impl.ZangiMessagingService;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.NotificationCenter;
import com.zalrebex.project.core.utils.ZangiContactUtils;
import com.zalrebex.project.core.utils.ZangiEngineUtils;
import com.zalrebex.project.screens.BaseScreen;
import com.zalrebex.project.screens.contacts.GroupChatContactsFragment;
import com.zalrebex.project.screens.sms.ConversationView;
import com.zalrebex.project.screens.utils.ContactAvatarAndInitialLoder;
import com.zalrebex.project.utils.EsyLoader;
import com.zalrebex.project.utils.ProjectUtils;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.MenuIds;
import app.resources2.ResourceIds;
import app.resources2.StringResourceIds;

public class GroupChatMembersFragment extends BaseScreen {
    /**
     * Also used as this screen's id in the constructor.
     */
    private static final String TAG = GroupChatMembersFragment.class.getCanonicalName();

    /**
     * Child fragment that hosts the contact ListView; its mAdapter is read on taps and rewritten
     * on every search.
     */
    private GroupChatContactsFragment mContactsListFragment;

    private RelativeLayout listPlaceHolder;
    private RelativeLayout singleMessageContactLayout;
    private HorizontalScrollView membersHorizontalScrollView;
    private LinearLayout groupNameLayout;

    private TextView singleContactNumber;
    private LinearLayout groupChatMembersLayout;
    private EditText groupNaneEditText;
    private EditText searchContactPlase;

    /**
     * These are filled from the Group built on confirm; only the description is read later, when
     * the creation notification arrives.
     */
    private String currentRoomId;
    private String currentGroupTitle;
    private String currentGroupDescription;

    private MenuItem mMenuDoneBtn;

    /**
     * Selected contacts, in the same order as the chips in groupChatMembersLayout, so an index
     * here is also a chip index.
     */
    private List<Contact> chatmembersList;
    /**
     * One ContactNumber per selected member, added and removed alongside chatmembersList; size 1
     * means a one-to-one chat, 2 or more means a group.
     */
    private List<ContactNumber> zangiContactList;

    private ContactAvatarAndInitialLoder avatarInitialLoader = null;

    public GroupChatMembersFragment() {
        super();
        setScreenId(TAG);
        this.setScreenType(SCREEN_TYPE.GROUP_CHAT);
    }

    /**
     * Latest search result; an empty result switches the screen to the single typed-number row.
     */
    private List<Contact> searchContacts;
    private SearchContactAdapter searchContactsAdapter;

    /**
     * Toggles a tapped contact in or out of the selection, using its isAddGroup flag; attached to
     * the child ListView in onResume.
     */
    private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The item comes from the child adapter at the tapped position, so it reflects the
            // current search filter.
            Contact contact = (Contact) mContactsListFragment.mAdapter.getItem(position);
            if (contact.isAddGroup()) {
                // Chips are kept in the same order as chatmembersList, so the contact's index there
                // is what finds the chip to remove.
                for (int i = 0; i < groupChatMembersLayout.getChildCount(); i++) {
                    if (chatmembersList.indexOf(contact) == i) {
                        groupChatMembersLayout.removeView(groupChatMembersLayout.getChildAt(i));
                        zangiContactList.remove(contact.getContactNumbers().get(0));
                        chatmembersList.remove(contact);
                    }
                }
                // Cleared after the loop so the adapter redraws the row as unselected.
                contact.setAddGroup(false);

            } else {
                // The number comes from the stored contact looked up by identifier, not from the
                // list item; if checkContactNumber rejects it, nothing is added and the flag stays
                // false.
                Contact zContact = StorageService.INSTANCE.getContactByIdentifire(contact.getIdentifire());
                ContactNumber contactNumber = zContact.getContactNumbers().get(0);
                if (checkContactNumber(contactNumber.getNumber())) {
                    // The list position becomes the chip's id, which a tap on the chip later uses
                    // as a scroll target.
                    groupChatMembersLayout.addView(createNewView(contact, position));
                    chatmembersList.add(contact);
                    zangiContactList.add(contactNumber);
                    contact.setAddGroup(true);
                }
            }
            // Both branches then refresh the panels and redraw the list so the selection marks
            // match.
            showInfoPanel();
            mContactsListFragment.mAdapter.notifyDataSetChanged();
        }

    };

    /**
     * Reruns the contact search on each text change and swaps the list for the typed-number row
     * when nothing matches.
     */
    private TextWatcher searchTextChangedListener = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            String filter = searchContactPlase.getText().toString();
            int length = filter.length();
            // Each keystroke replaces the adapter's content with the new result for the full field
            // text.
            searchContacts = ZangiContactUtils.searchContacts(filter, 1, true);
            mContactsListFragment.mAdapter.update(searchContacts, filter);
            mContactsListFragment.mAdapter.notifyDataSetChanged();
            // No match: the list is hidden and the raw typed text is copied into the single-number
            // row, which the click listener in onCreateView can turn into an ad hoc member.
            if (searchContacts.size() == 0) {
                listPlaceHolder.setVisibility(View.GONE);
                singleContactNumber.setText(filter);
            } else {
                listPlaceHolder.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Accepts a number only if it is non-empty, converts to E.164 without the plus sign using the
     * current zip code, and is not the registered user's own id. An empty string is rejected
     * silently; the other two failures show a message.
     */
    private boolean checkContactNumber(String number) {
        if (number == null || number.length() == 0) {
            return false;
        }
        // The converted form is local to this check; callers keep and store the original text.
        number = ZangiEngineUtils.getE164WithoutPlus(number, ZangiEngineUtils.getZipCode(), false);
        if (number == null) {
            showInfoMessage(StringResourceIds.invalid_number);
            return false;
        }
        // Comparing against the registered user's id stops the user from adding themselves.
        if (number.equals(ZangiEngineUtils.getCurrentRegisteredUserId())) {
            showInfoMessage(StringResourceIds.same_number_as_registred);
            return false;
        }
        return true;
    }

    /**
     * Same conversion without messages: null for null, empty or unconvertible input, otherwise the
     * E.164 form without the plus sign.
     */
    private String checkNumber(String number) {
        if (number == null || number.length() == 0) {
            return null;
        }
        return ZangiEngineUtils.getE164WithoutPlus(number, ZangiEngineUtils.getZipCode(), false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuIds.group_member_menu, menu);
        // Kept so the confirm item stays reachable; its taps are handled in onOptionsItemSelected.
        mMenuDoneBtn = menu.findItem(ResourceIds.confirm_button).setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutIds.group_chat_members_layout, container, false);
        setHasOptionsMenu(true);
        // Fresh lists on each view creation, so a recreated view starts with no selection,
        // matching its empty chip strip.
        chatmembersList = new ArrayList<Contact>();
        zangiContactList = new ArrayList<ContactNumber>();

        groupChatMembersLayout = (LinearLayout) v.findViewById(ResourceIds.group_chat_members_layout);
        searchContactPlase = (EditText) v.findViewById(ResourceIds.name_or_number_edit_text);
        groupNaneEditText = (EditText) v.findViewById(ResourceIds.group_mane_edit_text);
        singleMessageContactLayout = (RelativeLayout) v.findViewById(ResourceIds.single_message_contact_layout);
        singleContactNumber = (TextView) v.findViewById(ResourceIds.single_contact_number);
        membersHorizontalScrollView = (HorizontalScrollView) v.findViewById(ResourceIds.members_horizontal_scroll_view);
        groupNameLayout = (LinearLayout) v.findViewById(ResourceIds.group_name_layout);

        mContactsListFragment = new GroupChatContactsFragment();
        listPlaceHolder = (RelativeLayout) v.findViewById(ResourceIds.list_place_holder);
        // The child fragment's ListView may not exist yet after this commit, which is why onResume
        // checks for null before attaching the click listener.
        getChildFragmentManager().beginTransaction().add(ResourceIds.list_place_holder, mContactsListFragment).commitAllowingStateLoss();

        avatarInitialLoader = new ContactAvatarAndInitialLoder(DrawableIds.ic_default_contact_avatar);

        searchContactPlase.addTextChangedListener(searchTextChangedListener);

        // Turns the typed-number row into a new Contact holding a single ContactNumber and adds it
        // like a picked contact.
        singleMessageContactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the filter text copied in onTextChanged when the search found no
                // contacts.
                String number = singleContactNumber.getText().toString();
                if (number != null) {
                    if (checkContactNumber(number)) {
                        Contact contact = new Contact();
                        List<ContactNumber> contactNumbers = new ArrayList<ContactNumber>();
                        ContactNumber contactNumber = new ContactNumber();
                        // The raw typed text, not its E.164 form, is stored as both number and
                        // full number.
                        contactNumber.setNumber(number);
                        contactNumber.setFullNumber(number);
                        contactNumbers.add(contactNumber);
                        contact.addContactNumbers(contactNumbers);

                        // Typed numbers get chip ids offset by 100: with two chips already
                        // present, the new chip's id is 102.
                        groupChatMembersLayout.addView(createNewView(contact, 100 + groupChatMembersLayout.getChildCount()));
                        chatmembersList.add(contact);
                        zangiContactList.add(contactNumber);
                        contact.setAddGroup(true);
                        // Clearing the field fires the TextWatcher with an empty filter, which
                        // reruns the search and shows the list again.
                        searchContactPlase.setText("");
                        showInfoPanel();
                    }
                } else {
                    showInfoMessage(StringResourceIds.invalid_number);
                }
            }
        });

        // Runs after the create request sent on confirm: reads the room id from the Intent extra
        // and continues with the selected numbers and stored description. Payloads that are not
        // Intents are ignored, and the lambda returns Unit for the Kotlin callback type.
        NotificationCenter.INSTANCE.addObserver(this, NotificationCenter.NotificationType.GROUP_CHAT_CREATED, (n) -> {
            if (n instanceof Intent) {
                Intent intent = (Intent) n;
                String roomId = intent.getStringExtra("com.brilliant.connect.com.bd.GROUP_CHAT_ROOMID");
                stratGroupChat(zangiContactList, roomId, currentGroupDescription);
            }
            return Unit.INSTANCE;
        });
        return v;
    }

    /**
     * The group-name field and the chip strip are shown while at least one member is selected and
     * both are hidden when the selection is empty.
     */
    private void showInfoPanel() {
        if (chatmembersList.size() > 0) {
            if (chatmembersList.size() >= 1) {
                if (groupNameLayout.getVisibility() == View.GONE) {
                    groupNameLayout.setVisibility(View.VISIBLE);
                }
            } else {
                groupNameLayout.setVisibility(View.GONE);
            }
            if (membersHorizontalScrollView.getVisibility() == View.GONE) {
                membersHorizontalScrollView.setVisibility(View.VISIBLE);
            }
        } else {
            groupNameLayout.setVisibility(View.GONE);
            membersHorizontalScrollView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        searchContactsAdapter = new SearchContactAdapter(null, getActivity());

    }

    /**
     * Builds a chip of avatar over name; its id is later used as a list position for scrolling on
     * tap.
     */
    private LinearLayout createNewView(Contact contact, final int viewId) {
        final LinearLayout layout = new LinearLayout(getActivity());
        // The id doubles as a list position: for picked contacts it is their list index, for typed
        // numbers 100 plus the chip count at creation.
        layout.setId(viewId);
        layout.setClickable(true);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ListView chatmembersListView = mContactsListFragment.getListView();
                // Scrolls the contact list toward the position stored as this chip's id.
                chatmembersListView.smoothScrollToPosition(layout.getId());
            }
        });

        ImageView imAvatarImageView = new ImageView(getActivity());
        TextView tvNameTextView = new TextView(getActivity());
        tvNameTextView.setTextSize(12);

        // Chips wrap their content, are centred and have 3dp side margins; the avatar is fixed at
        // 40x40dp.
        LinearLayout.LayoutParams layoutPrms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutPrms.gravity = Gravity.CENTER;
        layoutPrms.setMargins(ProjectUtils.dpToPx(3), 0, ProjectUtils.dpToPx(3), 0);
        RelativeLayout.LayoutParams imagePrm = new RelativeLayout.LayoutParams(ProjectUtils.dpToPx(40), ProjectUtils.dpToPx(40));

        tvNameTextView.setText(contact.getName());
        // The avatar is looked up by the contact's first number in E.164 form, with its name and
        // the default avatar drawable as fallbacks.
        EsyLoader.INSTANCE.loadAvatar(getContext(), imAvatarImageView, contact.getContactNumbers().get(0).getE164Number(), contact.getName(), false, DrawableIds.ic_default_contact_avatar, null);

        imAvatarImageView.setLayoutParams(imagePrm);
        layout.addView(imAvatarImageView);
        layout.addView(tvNameTextView);
        layout.setLayoutParams(layoutPrms);
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the child ListView is not built yet, no click listener is attached on this resume.
        if (mContactsListFragment.getListView() != null) {

            mContactsListFragment.getListView().setOnItemClickListener(listItemClickListener);
            // Runs an empty-filter search once, so searchContacts is non-null before any typing.
            if (searchContacts == null) {
                searchContacts = ZangiContactUtils.searchContacts("", 1, true);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the addObserver call in onCreateView so the callback stops once the screen is
        // destroyed.
        NotificationCenter.INSTANCE.removeObserver(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ResourceIds.confirm_button) {
            // The confirm item is the only one handled here; every item still goes on to the
            // superclass.
            startConversationFromGroupFragment();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the stored conversation for the room id, marks it as a complete group and asks for
     * online status of its jid. It returns true on every path through this code, so the caller's
     * check always passes.
     */
    private boolean initGroupChatData(List<ContactNumber> contacts, String roomId, String groupDescription) {
        Conversation mConversation = StorageService.INSTANCE.getConversationItemByChat(roomId);
        mConversation.setGroup(true);
        mConversation.setComplete(true);
        ArrayList<String> jidList = new ArrayList<String>();
        jidList.add(mConversation.getConversationJid());
        MessagingService.INSTANCE.requestUsersOnlineStatuses(jidList);
        return true;
    }

    /**
     * Opens ConversationView and then finishes the host activity, which leaves the member picker.
     */
    private void stratGroupChat(List<ContactNumber> contacts, String roomId, String groupDescription) {
        boolean success = initGroupChatData(contacts, roomId, groupDescription);

        if (success) {
            BaseScreen.getScreenService().showFragment(ConversationView.class);
            getActivity().finish();
        }
    }

    /**
     * No members shows a prompt; exactly one member starts a direct chat with that number and
     * closes the activity; two or more require a non-empty group name before a group is created.
     */
    public void startConversationFromGroupFragment() {
        if (zangiContactList.size() == 0) {
            showInfoMessage(StringResourceIds.enter_name_or_number);
            return;
        }
        if (zangiContactList.size() > 1) {
            if (groupNaneEditText.getText().toString().length() > 0) {
                Conversation conversation = new Conversation();
                Group group = new Group();
                // Builds the group from the selected numbers and the entered name with an empty
                // description.
                group.createGroupChat(zangiContactList, groupNaneEditText.getText().toString(), "");
                currentRoomId = group.getFiledUid();
                currentGroupTitle = group.getFiledName();
                currentGroupDescription = group.getFiledStatus();
                conversation.setConversationJid(group.getFiledUid());
                // If this returns null, the method ends without a message and nothing is sent.
                Conversation conversation1 = StorageService.INSTANCE.createOrGetConversationForGroup(group.getFiledUid());
                if (conversation1 != null) {
                    // Copies the stored group's id onto the new group and every member, so the
                    // group-table update targets the existing row.
                    group.setFiledId(conversation1.getGroup().getFiledId());
                    for (int i = 0; i < group.getAllMembers().size(); i++) {
                        group.getAllMembers().get(i).setGroupId(conversation1.getGroup().getFiledId());
                    }
                    StorageService.INSTANCE.updatetGroupTable(group);
                    conversation1.setGroup(group);
                    conversation1.setLastUpdateDate(System.currentTimeMillis());
                    conversation1.setGroup(true);
                    StorageService.INSTANCE.updateConversation(conversation1);

                    Log.i("GOUP_CREATE", "     MEMBERS_FRAGMENT_JID ==== " + conversation1.getConversationJid());

                    ZangiMessagingService msgService = ZangiMessagingService.getInstance();
                    // Sends the create request; navigation happens only when the
                    // GROUP_CHAT_CREATED notification for it arrives.
                    msgService.sendCreateGroup(conversation1);
                }
            } else {
                showInfoMessage(StringResourceIds.set_group_name_text);
            }
        } else {
            startConversation(zangiContactList.get(0).getNumber(), false);
            getActivity().finish();
        }
    }
}

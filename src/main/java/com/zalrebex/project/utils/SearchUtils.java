/*
 * Turns chat system messages into display text and builds the mixed result list for chat search.
 * getDisplayMessage picks a localized string for each message type and resolves people through
 * getContactNameAsync, which tries the contact list, then cached or fetched profiles, then the
 * name packed into the jid string. setInfoText runs that and writes the text on the main thread.
 * getChatSearchList matches conversations by name, then contacts by phone number against the
 * unmatched one-to-one chats, and appends matching messages, with enum header markers between
 * sections. The username is read once from configuration and cached in a static field that all
 * methods share.
 */
package com.zalrebex.project.utils;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.dataaccess.dao.MessageDao;
import com.zalrebex.project.core.enums.ObjTypesEnum;
import com.zalrebex.project.core.model.contact.Contact;
import com.zalrebex.project.core.model.contact.ContactNumber;
import com.zalrebex.project.core.model.contact.Profile;
import com.zalrebex.project.core.model.sms.Conversation;
import com.zalrebex.project.core.model.sms.GroupMember;
import com.zalrebex.project.core.model.sms.MemberRole;
import com.zalrebex.project.core.model.sms.MessageType;
import com.zalrebex.project.core.model.sms.ZangiMessage;
import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl;
import com.zalrebex.project.core.utils.AppUserManager;
import com.zalrebex.project.core.utils.Constants;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.StealthTimeEnum;
import com.zalrebex.project.core.utils.ZangiEngineUtils;
import com.zalrebex.project.core.utils.contactutils.ContactList;
import com.zalrebex.project.screens.settings.premium.ZGiftPremiumManager;
import com.zalrebex.project.screens.sms.ZMessagePinManager;
import com.zalrebex.project.screens.utils.UiUtilKt;
import com.zalrebex.project.services.PassCodeController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.resources2.StringResourceIds;

public class SearchUtils {
    private static final String TAG = SearchUtils.class.getCanonicalName();

    /**
     * Cache for getUsername. It stays null until a configuration read returns a value, so a
     * missing setting is looked up again on each call.
     */
    public static String username;


    public static String getUsername() {
        if (username == null) {
            username = ZangiConfigurationService.INSTANCE.getString("IDENTITY_USERNAME.com.beint.zangi.core.c.b", null);
        }
        return username;
    }

    /**
     * Leaves the view untouched when it is null or when the message has no display text, for
     * example an unhandled type or a stealth message with rel set. The text is built on the
     * calling thread, and only setText moves to the main thread, because views may only be changed
     * there.
     */
    public static void setInfoText(final Context context, final TextView textView, final ZangiMessage message) {
        if (textView == null) {
            return;
        }
        final String messageText = getDisplayMessage(context, message);
        if (messageText == null) {
            return;
        }
        // Compares the current thread with the main looper's thread. Off that thread, the posted
        // Runnable captures the final string and applies it later.
        if (Thread.currentThread().equals(android.os.Looper.getMainLooper().getThread())) {
            textView.setText(messageText);
        } else {
            MainApplication.Companion.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    textView.setText(messageText);
                }
            });

        }
    }

    /**
     * Returns null when the message or context is null, for types without a case, and for branches
     * that set no text. isIAmWritter is true for every outgoing message and for incoming ones
     * whose sender contains the username. isIAmObject is true when msgInfo, which holds the
     * affected member in the join and kick texts, contains the username.
     */
    public static String getDisplayMessage(Context context, ZangiMessage message) {
        if (message == null || context == null) {
            return null;
        }
        // The ternary binds last, so the whole or-expression is its condition. For example, an
        // outgoing message with a null sender still counts as written by the user.
        boolean isIAmWritter = message.isIncoming() && message.getFrom() != null && getUsername() != null && message.getFrom().contains(getUsername())
                || !message.isIncoming() ? true : false;
        boolean isIAmObject = message.getMsgInfo() != null && getUsername() != null && message.getMsgInfo().contains(getUsername());
        String from = ZangiEngineUtils.getNumberFromJidWithPlus(message.getFrom());
        String objectFrom = "";

        // objectFrom stays empty when msgInfo is null or empty, and that also keeps the contact
        // lookup below from running.
        if (message.getMsgInfo() != null && !message.getMsgInfo().equals("")) {
            objectFrom = ZangiEngineUtils.getNumberFromJidWithPlus(message.getMsgInfo());
        }
        // For group creation and deletion, the actor number comes from the group chat jid through
        // UiUtilKt, with the sender number also passed in.
        if (message.getMessageType() == MessageType.group_create || message.getMessageType() == MessageType.group_delete) {
            from = UiUtilKt.getGroupCreatorNumberFromJid(message.getChat(), from);
        }
        String fromContact = getContactNameAsync(from, message.getEmail());
        String objectFromContact = "";
        // Values containing "callId" are not resolved as contacts, so objectFromContact stays
        // empty for them.
        if (!objectFrom.equals("") && !objectFrom.contains("callId")) {
            objectFromContact = getContactNameAsync(objectFrom, "");
        }
        String infoText = null;
        switch (message.getMessageType()) {
            case join_group_call:
                if (isIAmWritter) {
                    infoText = context.getString(StringResourceIds.you_joined_group_call);
                } else {
                    // Texts for another member's action format the resolved actor name. The
                    // two-name formats below take the actor first and the affected member second.
                    infoText = String.format(context.getString(StringResourceIds.member_joined_group_call), new Object[]{fromContact});
                }
                break;
            case start_group_call:
                if (isIAmWritter) {
                    infoText = context.getString(StringResourceIds.you_started_group_call);
                } else {
                    infoText = String.format(context.getString(StringResourceIds.member_started_group_call), new Object[]{fromContact});
                }
                break;
            case leave_group_call:
            case decline_group_call:
                if (isIAmWritter) {
                    infoText = context.getString(StringResourceIds.you_leave_group_call);
                } else {
                    infoText = String.format(context.getString(StringResourceIds.member_leave_group_call), new Object[]{fromContact});
                }
                break;
            case end_group_call:
                infoText = context.getString(StringResourceIds.end_group_call);
                break;
            case join:
                if (isIAmWritter) {
                    infoText = String.format(context.getString(StringResourceIds.member_you_added), new Object[]{objectFromContact});
                } else if (isIAmObject) {
                    infoText = String.format(context.getString(StringResourceIds.member_added_you), new Object[]{fromContact});
                } else {
                    infoText = String.format((context.getString(StringResourceIds.member_added)), new Object[]{fromContact, objectFromContact});
                }
                break;
            case kick:
                // This is the only case that guards formatting. An exception is logged and
                // infoText stays null, so setInfoText then leaves the view as it was.
                try {
                    if (isIAmWritter) {
                        infoText = String.format(context.getString(StringResourceIds.member_you_kicked), new Object[]{objectFromContact});
                    } else if (isIAmObject) {
                        infoText = String.format(context.getString(StringResourceIds.member_kicked_you), new Object[]{fromContact});
                    } else {
                        infoText = String.format(context.getString(StringResourceIds.member_kicked), new Object[]{fromContact, objectFromContact});
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "kick_room: " + ex);
                }
                break;
            case leave:
                if (isIAmWritter) {
                    infoText = context.getString(StringResourceIds.member_you_left);
                } else {
                    // When someone else leaves, the name comes from msgInfo, not from the sender.
                    infoText = String.format(context.getString(StringResourceIds.member_left), new Object[]{objectFromContact});
                }
                break;
            case changename:
                if (isIAmWritter) {
                    infoText = context.getString(StringResourceIds.you_changed_name);
                } else {
                    infoText = String.format(context.getString(StringResourceIds.member_changed_name), new Object[]{fromContact});
                }
                break;
            case change_avatar:
                if (isIAmWritter) {
                    infoText = context.getString(StringResourceIds.you_changed_avatar);
                } else {
                    infoText = String.format(context.getString(StringResourceIds.member_changed_avatar), new Object[]{fromContact});
                }
                break;
            case contact_join:
                // The message body is shown before the localized suffix, so a body of "Ann" gives
                // "Ann " followed by the just_joined_to text.
                infoText = (message.getMsg() + " " + context.getString(StringResourceIds.just_joined_to));
                break;
            case delete:
                // Uses the same test as isIAmObject, checking whether msgInfo contains the
                // username. Otherwise the name is resolved from the number in msgInfo together
                // with the message email.
                if (getUsername() != null && message.getMsgInfo() != null && message.getMsgInfo().contains(getUsername())) {
                    infoText = context.getString(StringResourceIds.you_deleted_message);
                } else {
                    String deletedUserId = ZangiEngineUtils.getNumberFromJidWithPlus(message.getMsgInfo());
                    infoText = String.format(context.getString(StringResourceIds.deleted_message), new Object[]{getContactNameAsync(deletedUserId, message.getEmail())});
                }
                break;
            case group_create:
                // Strips the plus sign from the number taken from the jid before comparing it with
                // the stored user number, as the stealth and capture cases below do.
                if (!TextUtils.isEmpty(AppUserManager.INSTANCE.getUserNumber()) && from.replace("+", "").equals(AppUserManager.INSTANCE.getUserNumber())) {
                    infoText = String.format(context.getString(StringResourceIds.you_create_group), new Object[]{fromContact});
                } else {
                    infoText = String.format(context.getString(StringResourceIds.user_create_group), new Object[]{fromContact});
                }
                break;
            case group_delete:
                if (!TextUtils.isEmpty(AppUserManager.INSTANCE.getUserNumber()) && from.replace("+", "").equals(AppUserManager.INSTANCE.getUserNumber())) {
                    infoText = String.format(context.getString(StringResourceIds.you_delete_group), new Object[]{fromContact});
                } else {
                    infoText = String.format(context.getString(StringResourceIds.user_delete_group), new Object[]{fromContact});
                }
                break;
            case pin: {
                // The text for these three types comes entirely from their managers, and the names
                // resolved above are not used.
                infoText = ZMessagePinManager.INSTANCE.getPinDisplayMessage(message);
                break;
            }
            case premium_gift: {
                infoText = ZGiftPremiumManager.INSTANCE.getGiftPremiumDisplayMessage(message);
                break;
            }
            case premium_gift_event: {
                infoText = ZGiftPremiumManager.INSTANCE.getGiftPremiumEventMessage(message);
                break;
            }
            case stealth_message: {
                // Only stealth messages without a rel produce text; when rel is set, infoText
                // stays null.
                if (TextUtils.isEmpty(message.getRel())){
                    boolean isMe = false;
                    // isMe compares the sender number without its plus sign to the stored user
                    // number, so "+15550100" becomes "15550100". On a match, the actor name is
                    // replaced with the localized word for you.
                    if (!TextUtils.isEmpty(AppUserManager.INSTANCE.getUserNumber())) {
                        String messgeFrom = from.replace("+", "");
                        if (messgeFrom.equals(AppUserManager.INSTANCE.getUserNumber())) {
                            isMe = true;
                            fromContact = context.getResources().getString(StringResourceIds.you);
                        }
                    }
                    long stealthTime = message.getStealthTime();
                    // A stealth time of zero reads as the mode turned off. Any other value is
                    // narrowed to int and mapped to a StealthTimeEnum, whose text is shown.
                    if (stealthTime == 0) {
                        if (isMe) {
                            infoText = context.getString(StringResourceIds.stealth_mode_message_off_you);
                        } else {
                            infoText = String.format(context.getString(StringResourceIds.stealth_mode_message_off), new Object[]{fromContact});
                        }
                    } else {
                        StealthTimeEnum stealthTimeEnum = StealthTimeEnum.Companion.stealthTime((int) stealthTime);

                        if (isMe) {
                            infoText = String.format(context.getString(StringResourceIds.stealth_mode_message_you), stealthTimeEnum.getValueText(context));
                        } else {
                            infoText = String.format(context.getString(StringResourceIds.stealth_mode_message), fromContact, stealthTimeEnum.getValueText(context));
                        }
                    }
                }
                break;
            }
            case prevent_capture: {
                // Uses the same sender test as the stealth case. A zero stealth time reads as
                // capture prevention deactivated, and any other value as activated.
                if (TextUtils.isEmpty(message.getRel())) {
                    boolean isMe = false;
                    if (!TextUtils.isEmpty(AppUserManager.INSTANCE.getUserNumber())) {
                        String messageFrom = from.replace("+", "");
                        if (messageFrom.equals(AppUserManager.INSTANCE.getUserNumber())) {
                            isMe = true;
                            fromContact = context.getResources().getString(StringResourceIds.you);
                        }
                    }
                    long stealthTime = message.getStealthTime();
                    if (stealthTime == 0) {
                        if (isMe) {
                            infoText = context.getString(StringResourceIds.prevent_capture_mode_deactivated_you);
                        } else {
                            infoText = String.format(context.getString(StringResourceIds.prevent_capture_mode_deactivated), new Object[]{fromContact});
                        }
                    } else {
                        if (isMe) {
                            infoText = context.getString(StringResourceIds.prevent_capture_mode_activated_you);
                        } else {
                            infoText = String.format(context.getString(StringResourceIds.prevent_capture_mode_activated), new Object[]{fromContact});
                        }
                    }
                }
                break;
            }
            case reaction: {
                if (message.getRel() != null) {
                    // Loads the reacted-to message by the id in rel. With message body "x" and
                    // related message "hi", this gives "Reacted x to hi". If the related message
                    // is missing, it gives "Reacted x". A null rel leaves infoText null.
                    ZangiMessage rel = MessageDao.INSTANCE.getMessageById(message.getRel());
                    if (rel == null) {
                        infoText = "Reacted " + message.getMsg();
                    } else {
                        infoText = "Reacted " + message.getMsg() + " to " + rel.getMsg();
                    }
                }
                break;
            }
            default:
                // Unhandled types are only logged, and the method returns null for them.
                Log.d(TAG, "Zangi message type ______________________________________" + message.getMessageType().toString());
                break;
        }

        return infoText;
    }

    // message holds "jid|name"; the name part is used when no contact or profile name is found
    public static String getContactNameAsync(String message, String email) {
        // Lookups run in this order: a device contact by number or email, then a profile from the
        // in-memory map, then a profile from getUserProfile, then the fallbacks below. The first
        // hit wins.
        Log.info("getContactNameAsync ", "getContactNameAsync ----------------------------------------------------------------------------start");
        String number = "";
        String contactName = null;
        // Splits on a literal pipe, so "123@host|Ann" gives two parts and a bare jid gives one. A
        // null message throws here.
        String[] parts = message.split("\\|");
        number = ZangiEngineUtils.getNumberFromJidWithPlus(parts[0]);

        // Passes the number without its plus sign together with the email, so a contact can match
        // on either.
        Contact contact = ContactList.INSTANCE.getContactByFullNumberOrEmail(number.replace("+", ""), email);
        if (contact != null) {
            return contact.getName();
        }

        String numberWithoutPlus = number.replace("+", "");
        Profile profile = ZangiProfileServiceImpl.getInstance().getProfileFromMap(numberWithoutPlus);
        if (profile == null) {
            profile = ZangiProfileServiceImpl.getInstance().getUserProfile(numberWithoutPlus);
        }
        if (profile != null) {
            // Stores a found profile in the map so the next call for this number finds it there
            // before getUserProfile.
            ZangiProfileServiceImpl.getInstance().putProfileInMap(numberWithoutPlus, profile);
            // The profile display name comes first, then the name part of message, then the number
            // with its plus sign.
            if (!TextUtils.isEmpty(profile.getDisplayName())) {
                contactName = profile.getDisplayName();
            } else {
                if (parts.length > 1) {
                    contactName = parts[1];
                } else {
                    contactName = number;
                }
            }
        } else {
            ZangiProfileServiceImpl.getInstance().putProfileInMap(numberWithoutPlus, null);

            // With no profile but with a name part, IS_CONTACTS_SEND_TO_SERVER decides: when it is
            // false the jid part is shown, and when true the name part, so "123@host|Ann" gives
            // "Ann". With no name part, the email is shown only when IS_DISPLAY_EMAIL_TURN_ON is
            // set and the email is non-empty; otherwise the number is shown.
            if (parts.length > 1) {
                if (!Constants.IS_CONTACTS_SEND_TO_SERVER && !message.isEmpty()) {
                    contactName = parts[0];
                } else {
                    contactName = parts[1];
                }
            } else if (!TextUtils.isEmpty(email) && Constants.IS_DISPLAY_EMAIL_TURN_ON) {
                contactName = email;
            } else {
                contactName = number;
            }

        }

        return contactName;
    }

    /**
     * With an empty query and ownOnly false, returns a plain copy of the conversations with no
     * headers. Otherwise the list holds, in order: TITLE_CHAT_CONTACTS and the matching
     * conversations, TITLE_OTHER_CONTACTS and contacts with no matching chat, then TITLE_MESSAGES
     * and the matching messages. Each header appears only when its section has items, so callers
     * tell rows apart by type.
     */
    public static List<Object> getChatSearchList(String searchResult, boolean ownOnly) {
        List<Conversation> cords;
        // With the hiding feature on, only the conversations StorageService reports as visible are
        // searched.
        if (!PassCodeController.INSTANCE.conversationHideFutureIsEnable()) {
            cords = StorageService.INSTANCE.getConversations();
        } else {
            cords = StorageService.INSTANCE.getVisibilityConversations();

        }

        List<ZangiMessage> smsList;
        List<Object> resTotalList = new ArrayList<>();


        if (TextUtils.isEmpty(searchResult) && !ownOnly) {
            return new ArrayList<>(cords);
        }
        if (ownOnly) {
            // Removal acts on the list StorageService returned. Group chats whose actual members
            // do not contain a GroupMember built from the username with the owner role are
            // dropped, with the match decided by GroupMember equality. Nothing is removed when the
            // username is null.
            Iterator<Conversation> iterator = cords.iterator();
            while (iterator.hasNext()) {
                Conversation conversation = iterator.next();
                if (conversation.getZangiMessages() != null && conversation.getZangiMessages().getMsg() != null) {
                    conversation.getZangiMessages().getZangiMessageInfo();
                }
                // drop groups the current user is not a member of
                if (ownOnly) {
                    if (getUsername() != null) {
                        GroupMember user = new GroupMember(getUsername(), (MemberRole.OWNER));
                        if (conversation.isGroup() && !conversation.getGroup().getActualMembers().contains(user)) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
        // The zip code lets contact numbers in local form be normalized below for comparison with
        // the conversation keys.
        String zipCode = ZangiEngineUtils.getZipCode();
        smsList = StorageService.INSTANCE.getSearchMessages(searchResult);

        String name = "";
        String nameLowerCase = "";
        String value = "";
        Map<String, Conversation> conversationMap = new HashMap<>();
        List<String> phones = new ArrayList<String>();

        List<Contact> allContacts = new ArrayList<Contact>();
        List<Conversation> chatContacts = new ArrayList<Conversation>();


        // The query must be non-null here. searchValue adds a leading space so the query can match
        // the start of a later word.
        String searchLowerCase = searchResult.toLowerCase();
        String searchValue = " " + searchLowerCase;
        for (Conversation c : cords) {
            String number = null;
            Profile profile = null;
            if (c.isGroup()) {
                name = c.getName();
                nameLowerCase = name.toLowerCase();
                // A group name matches when it starts with the query or one of its later words
                // does. For the query "an", "Mary Ann" matches through " an", but "Joan" does not.
                if (nameLowerCase.startsWith(searchLowerCase) || nameLowerCase.contains(searchValue)) {
                    chatContacts.add(c);
                }
            } else {
                // One-to-one chats are first matched on the profile display name by the same
                // word-start rule, then on the conversation name with a plain substring test,
                // where "Joan" does match. Chats still unmatched, including those without a
                // profile, go into conversationMap keyed by their number for the phone-number
                // pass.
                number = ZangiEngineUtils.getNumberFromJid(c.getConversationJid());
                profile = ZangiProfileServiceImpl.getInstance().getUserProfile(number);
                if (profile != null) {
                    if (!TextUtils.isEmpty(profile.getDisplayName())) {
                        name = profile.getDisplayName();
                        nameLowerCase = name.toLowerCase();

                        if (nameLowerCase.startsWith(searchLowerCase) || nameLowerCase.contains(searchValue)) {
                            chatContacts.add(c);
                        } else {
                            name = c.getName();
                            nameLowerCase = name.toLowerCase();
                            if (nameLowerCase.contains(searchLowerCase) || nameLowerCase.contains(searchValue)) {
                                chatContacts.add(c);
                            } else {
                                conversationMap.put(number, c);
                            }
                        }
                    } else {
                        name = c.getName();
                        nameLowerCase = name.toLowerCase();
                        if (nameLowerCase.contains(searchLowerCase) || nameLowerCase.contains(searchValue)) {
                            chatContacts.add(c);
                        } else {
                            conversationMap.put(number, c);
                        }
                    }
                } else {
                    conversationMap.put(number, c);
                }
            }

        }

        // A contact whose number, normalized to E.164 without a plus, equals an unmatched chat key
        // adds that key to phones once. This way the chat is added once even if several numbers
        // point to it, and that contact is not listed separately. Contacts with no hit go to
        // allContacts.
        List<Contact> contactList = ContactList.INSTANCE.searchContactsWithNumbers(searchResult, 1, true);
        boolean isExit;
        for (Contact c : contactList) {
            ContactNumber number = null;
            isExit = true;
            Iterator<ContactNumber> iterator = c.getContactNumbers().iterator();

            while (iterator.hasNext()) {
                number = iterator.next();
                value = ZangiEngineUtils.getE164WithoutPlus(number.getNumber(), zipCode, false);

                if (conversationMap.containsKey(value)) {
                    if (!phones.contains(value)) {
                        phones.add(value);
                    }

                    conversationMap.put(value, conversationMap.get(value));
                    isExit = false;
                }
            }

            if (isExit) {
                allContacts.add(c);
            }
        }
        if (!phones.isEmpty()) {
            for (String phone : phones) {
                chatContacts.add(conversationMap.get(phone));
            }
        }

        // Both lists are sorted by the natural ordering of their element types. Messages keep the
        // order in which StorageService returned them.
        Collections.sort(chatContacts);
        Collections.sort(allContacts);

        if (!chatContacts.isEmpty()) {
            resTotalList.add(ObjTypesEnum.TITLE_CHAT_CONTACTS);
            resTotalList.addAll(chatContacts);
        }
        if (!allContacts.isEmpty()) {
            resTotalList.add(ObjTypesEnum.TITLE_OTHER_CONTACTS);
            resTotalList.addAll(allContacts);
        }
        if(smsList.size() > 0) {
            resTotalList.add(ObjTypesEnum.TITLE_MESSAGES);
        }

        resTotalList.addAll(smsList);

        return resTotalList;
    }
}

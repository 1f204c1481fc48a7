/*
 * Sends, receives and tracks chat messages and group-chat changes through a shared instance held
 * by InstanceHolder. An outgoing message is built here, stored through
 * MessagingService.INSTANCE.storeOutgoingMessage, and passed to sendMessagePacket, which on the
 * signaling executor encrypts it or goes straight to sendMessageBytes; that method turns it into a
 * Pending entry for MessagingService's queue. Signaling callbacks (server receipt, delivery, seen,
 * typing, group info and group results) update stored status or group state and notify the
 * presenter, NotificationCenter and the managers. Group requests set a GroupState on the group
 * before sending, the matching result callback clears it, and GroupCheckThread re-sends a request
 * for each state still set. The presenter is optional and is checked for null before it is called.
 */
package com.zalrebex.project.core.services.impl;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.ZangiEngine;
import com.zalrebex.project.core.MessageEvent;
import com.zalrebex.project.core.Pending.Pending;
import com.zalrebex.project.core.Pending.PendingMessageType;
import com.zalrebex.project.core.Pending.PendingType;
import com.zalrebex.project.core.Signaling.SignalingGroupInfo;
import com.zalrebex.project.core.Signaling.SignalingMessage;
import com.zalrebex.project.core.Signaling.SignalingTyping;
import com.zalrebex.project.core.configfile.UrlConfigType;
import com.zalrebex.project.core.dataaccess.dao.ConversationDao;
import com.zalrebex.project.core.dataaccess.dao.MemberConfigurationDAO;
import com.zalrebex.project.core.dataaccess.dao.MessageDao;
import com.zalrebex.project.core.endtoend.enums.CryptType;
import com.zalrebex.project.core.endtoend.services.CryptManager;
import com.zalrebex.project.core.events.RegistrationEventArgs;
import com.zalrebex.project.core.fileWorker.BadMessageBean;
import com.zalrebex.project.core.fileWorker.FileTransferBean;
import com.zalrebex.project.core.fileWorker.FileTransferManager;
import com.zalrebex.project.core.fileWorker.FileWorkerStatic;
import com.zalrebex.project.core.fileWorker.MessageStatus;
import com.zalrebex.project.core.fileWorker.MessageTransferStatus;
import com.zalrebex.project.core.gifs.GiphyResult;
import com.zalrebex.project.core.gifs.IMediaSearchPresenterWrapper;
import com.zalrebex.project.core.gifs.IMediaSearchPresenterWrapperDelegate;
import com.zalrebex.project.core.gifs.MediaSearchPresenterWrapper;
import com.zalrebex.project.core.managers.AvatarManager;
import com.zalrebex.project.core.managers.ConferenceManager;
import com.zalrebex.project.core.managers.PremiumManager;
import com.zalrebex.project.core.managers.PreventCaptureManager;
import com.zalrebex.project.core.managers.RecordingManager;
import com.zalrebex.project.core.managers.RoomManager;
import com.zalrebex.project.core.managers.SendingManager;
import com.zalrebex.project.core.managers.StealthManager;
import com.zalrebex.project.core.managers.SystemServiceManager;
import com.zalrebex.project.core.managers.TypingManager;
import com.zalrebex.project.core.model.MessageCalculation;
import com.zalrebex.project.core.model.contact.Contact;
import com.zalrebex.project.core.model.contact.ContactNumber;
import com.zalrebex.project.core.model.contact.Profile;
import com.zalrebex.project.core.model.sms.AdminState;
import com.zalrebex.project.core.model.sms.Conversation;
import com.zalrebex.project.core.model.sms.Group;
import com.zalrebex.project.core.model.sms.GroupMember;
import com.zalrebex.project.core.model.sms.GroupState;
import com.zalrebex.project.core.model.sms.LiveDuration;
import com.zalrebex.project.core.model.sms.MemberConfigeState;
import com.zalrebex.project.core.model.sms.MemberConfiguration;
import com.zalrebex.project.core.model.sms.MemberRole;
import com.zalrebex.project.core.model.sms.MessageConversationType;
import com.zalrebex.project.core.model.sms.MessageType;
import com.zalrebex.project.core.model.sms.MessageTypeHelper;
import com.zalrebex.project.core.model.sms.OnlineStatus;
import com.zalrebex.project.core.model.sms.PreventCapture;
import com.zalrebex.project.core.model.sms.RecordingObject;
import com.zalrebex.project.core.model.sms.SendingObject;
import com.zalrebex.project.core.model.sms.SmileGetterItem;
import com.zalrebex.project.core.model.sms.Stealth;
import com.zalrebex.project.core.model.sms.TypingObject;
import com.zalrebex.project.core.model.sms.ZangiGroupChatJson;
import com.zalrebex.project.core.model.sms.ZangiMessage;
import com.zalrebex.project.core.model.sms.info.ConversationSize;
import com.zalrebex.project.core.model.sms.info.MessageStatusInfo;
import com.zalrebex.project.core.model.sms.info.ZangiMessageInfo;
import com.zalrebex.project.core.model.sms.links.ContactMessageInfo;
import com.zalrebex.project.core.services.IZangiMessagingService;
import com.zalrebex.project.core.services.aws.GroupChatFileTransferServiceImpl;
import com.zalrebex.project.core.services.aws.interfaces.AwsEventCallback;
import com.zalrebex.project.core.services.aws.interfaces.IZangiFileTransferService;
import com.zalrebex.project.core.signal.AVSession;
import com.zalrebex.project.core.utils.AppUserManager;
import com.zalrebex.project.core.utils.Constants;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.NotificationCenter;
import com.zalrebex.project.core.utils.ZangiEngineUtils;
import com.zalrebex.project.core.utils.ZangiFileUtils;
import com.zalrebex.project.core.utils.ZangiPermissionUtils;
import com.zalrebex.project.core.utils.ZangiStringUtils;
import com.zalrebex.project.core.wrapper.MessagingCallback;
import com.zalrebex.project.core.wrapper.ProjectWrapper;
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder;
import com.zalrebex.project.screens.ConversationManager;
import com.zalrebex.project.screens.sms.ZMessagePinManager;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.resources2.StringResourceIds;

/**
 * Also acts as the delegate of gifPresenter, so GIF fetches started in downloadGifMessage finish
 * in onCompleted near the end of this class.
 */
public class ZangiMessagingService extends BaseService implements IZangiMessagingService, IMediaSearchPresenterWrapperDelegate {
    private static final String TAG = ZangiMessagingService.class.getCanonicalName();

    /**
     * Screen-side receiver of message and group events, set through setPresenter and possibly
     * null. It is also read from executor tasks and transfer callbacks, not only from the caller
     * that set it.
     */
    IConversationPresenter presenter;
    private boolean mShowNotification = false;

    /**
     * Held by GroupCheckThread for a whole pass over the group conversations, so two passes
     * started by checkGroups one after another run one at a time. The thread reaches it through
     * getGroupLockObj.
     */
    private final Object groupLockObj = new Object();

    /**
     * Keyed by chat jid and handed out by getSyncProfileMaps. serverRecivedMessage removes a
     * chat's key on the first server receipt for that chat and then updates the group sync profile
     * or the number sync, so each entry leads to one update. Its values are not read here.
     */
    HashMap<String, String> sincProfileMaps = new HashMap<>();
    /**
     * Looks up a GIF by remote path; because the constructor sets this service as its listener,
     * each lookup ends in onCompleted.
     */
    private IMediaSearchPresenterWrapper gifPresenter = new MediaSearchPresenterWrapper();
    /**
     * Lock that lets only one onCompleted call at a time scale a thumbnail, store its aspect ratio
     * and write it to the temp directory.
     */
    private final Object syncObj = new Object();

    private boolean recordingSent = false;

    /**
     * Byte data per message id, read by getQuickCHatImageByteData. After
     * removeMessageImagesByteList sets the map to null, every lookup returns null instead of
     * failing.
     */
    HashMap<String,byte[]> imageMessageDatas = new HashMap<>();

    /**
     * The same StorageService.INSTANCE that many methods call directly; the group-state code goes
     * through this interface-typed field instead.
     */
    private IStorageService mStorageService = StorageService.INSTANCE;

    /**
     * Uploads and downloads group avatar files; its callbacks report each finished file by path,
     * which downloadGroupChatAvatars and uploadGroupChatAvatars sort by file-name ending.
     */
    private IZangiFileTransferService<Conversation, Long> groupFileTransferService;

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and class
     * initialisation runs that constructor once.
     */
    private static class InstanceHolder {
        private final static ZangiMessagingService instance = new ZangiMessagingService();
    }

    /**
     * Callback handed to ProjectWrapper by the constructor; each MessageEvent from the wrapper
     * goes straight to MessagingService.INSTANCE.onEvent.
     */
    static class MsgCallback implements MessagingCallback {
        private final ZangiMessagingService mMessagingService;

        @Override
        public void handleMessage(MessageEvent mE) {
            MessagingService.INSTANCE.onEvent(mE);
        }

        private MsgCallback(ZangiMessagingService me) {
            mMessagingService = me;
        }
    }

    public static ZangiMessagingService getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Order of setup: the wrapper callback is registered first, then the group transfer service is
     * created, this service becomes the GIF listener, and MessagingService receives the
     * application context.
     */
    public ZangiMessagingService() {
        ProjectWrapper.setMsgCallBack(new MsgCallback(this));
        groupFileTransferService = new GroupChatFileTransferServiceImpl();
        gifPresenter.setListener(this);

        // A WeakReference lets MessagingService reach the context without being the thing that
        // keeps it reachable.
        MessagingService.INSTANCE.setContext(new WeakReference<>(MainApplication.Companion.getMainContext()));
    }

    @Override
    public void setPresenter(IConversationPresenter value) {
        presenter = value;
    }

    @Override
    public IConversationPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setShowNotification(boolean value) {
        mShowNotification = value;
    }

    /**
     * Removes from notificationMessages each message that some older message points to through its
     * rel id. Example: old messages [o1 rel "m2"] and new [m1, m2, m3] leave [m1, m3]. Old
     * messages whose rel is null remove nothing.
     */
    private void checkValidMessages(List<ZangiMessage> notificationMessages, List<ZangiMessage> oldMessage) {
        for (ZangiMessage old : oldMessage) {
            for (ZangiMessage newM : notificationMessages) {
                if (old.getRel() != null && old.getRel().equals(newM.getMsgId())) {
                    // Breaking right after the removal stops the inner for-each before it touches
                    // the changed list, which would otherwise throw
                    // ConcurrentModificationException; each old message removes at most one new
                    // message.
                    notificationMessages.remove(newM);
                    break;
                }
            }
        }
    }

    @Override
    public synchronized boolean stop() {
        Log.i(TAG, "MessagingService stopping");
        return true;
    }

    @Override
    public boolean start() {
        Log.i(TAG, "Messaging Service started");
        return true;
    }

    @Override
    public void sendSticker(String info, final boolean group, final ZangiMessage replayedMsg) {
        if (presenter == null){
            return;
        }
        Conversation currentConversation = presenter.getCurrentConversation();
        if (currentConversation == null){
            return;
        }
        String chat = currentConversation.getConversationJid();
        if (chat != null) {
            sendSticker(chat, info, group, replayedMsg);
        }
    }

    @Override
    public ZangiMessage sendSticker(final String to, String info, final boolean group, final ZangiMessage replayedMsg) {
        ZangiMessage msgObj = new ZangiMessage();
        msgObj.setTo(to);
        msgObj.setChat(to);
        msgObj.setFrom(getUsername());
        msgObj.setMsgInfo(info);
        msgObj.setIncoming(false);
        msgObj.setGroup(group);
        msgObj.setMessageType(MessageType.sticker);
        // Time and id come from the same timestamp, so the id follows the message's own time
        // order.
        long time = MessagingService.INSTANCE.timeForMessage();
        msgObj.setTime(time);
        msgObj.setMsgId(MessagingService.INSTANCE.msgIdForMessage(time));

        if (replayedMsg != null) {
            // The reply target is stored as a separate clone with its own id and a null chat, so
            // later changes to the original message do not alter this reply preview.
            ZangiMessage rep = cloneMessage(replayedMsg);
            StorageService.INSTANCE.addReplyMessage(rep);
            msgObj.setRepId(rep.getRepId());
            msgObj.setReplyMessage(rep);
        }

        // Storing before sending means the record already exists when the signaling task and any
        // later resend look it up by id.
        storeOutgoingMessage(msgObj, CryptType.NEED_TO_ENCRYPT);
        if (!msgObj.isPersonal()) {
            sendMessagePacket(msgObj);
        }

        addToChat(msgObj);
        return msgObj;
    }

    @Override
    public void addToChat(ZangiMessage message) {
        if (message != null && presenter != null) {
            presenter.messageSent(message);
        }
        if (message != null) {
            // The intent carries no action or component; listeners recognise it by its extras.
            Intent intent = new Intent();
            intent.putExtra("com.brilliant.connect.com.bd.c_jid", message.getChat());
            intent.putExtra("com.brilliant.connect.com.bd.c_update_position", true);
            MainApplication.Companion.getMainContext().sendBroadcast(intent);
            NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.CONVERSATION_CHANGED, intent);
        }
    }

    @Override
    public ZangiMessage sendLocation(String info, boolean group, String msg, ZangiMessage replayedMsg) {
        if (presenter == null){
            return null;
        }
        Conversation currentConversation = presenter.getCurrentConversation();
        if (currentConversation == null || currentConversation.getConversationJid() == null){
            return null;
        }
        return sendLocation(currentConversation.getConversationJid(), info, group, msg, replayedMsg);
    }

    @Override
    public ZangiMessage sendLocation(final String to, String info, final boolean group, String msg, ZangiMessage replayedMsg) {
        final ZangiMessage msgObj = new ZangiMessage();
        msgObj.setTo(to);
        msgObj.setChat(to);
        msgObj.setFrom(getUsername());
        msgObj.setIncoming(false);
        msgObj.setGroup(group);
        msgObj.setMsg(msg);
        msgObj.setMsgInfo(info);
        msgObj.setMessageType(MessageType.location);
        long time = MessagingService.INSTANCE.timeForMessage();
        msgObj.setTime(time);
        msgObj.setMsgId(MessagingService.INSTANCE.msgIdForMessage(time));
        // Location messages get the fixed horizontal aspect ratio instead of one measured from an
        // image.
        msgObj.setAspectRatio(ZangiMessage.Companion.getHORIZONTAL());

        if (replayedMsg != null) {
            ZangiMessage rep = cloneMessage(replayedMsg);
            StorageService.INSTANCE.addReplyMessage(rep);
            msgObj.setRepId(rep.getRepId());
            msgObj.setReplyMessage(rep);
        }

        storeOutgoingMessage(msgObj, CryptType.NEED_TO_ENCRYPT);
        if (!msgObj.isPersonal()) {
            sendMessagePacket(msgObj);
        }

        // saveLocationImage runs before addToChat inside the same task, so the chat never shows
        // the message without its image attempt finished.
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                StorageService.INSTANCE.saveLocationImage(msgObj);
                addToChat(msgObj);
            }
        };
        MainApplication.Companion.getMainExecutor2().execute(task);

        return msgObj;
    }

    @Override
    public ZangiMessage sendContact(String to, final ZangiMessage replayedMsg, List<ContactMessageInfo> msgList, String zid, boolean stealth, ZangiMessage replyMessage) {
        return MessagingService.INSTANCE.sendContact(to, replayedMsg, msgList, zid, stealth, replyMessage);
    }

    @Override
    public void storeOutgoingMessage(ZangiMessage message, CryptType ce) {
        MessagingService.INSTANCE.storeOutgoingMessage(message, ce);
    }

    @Override
    public void generateAndStoreContactJoinMessage(String chat, String firstContatJid) {
        ZangiMessage zangiMessage = new ZangiMessage();
        zangiMessage.setTo(chat);
        zangiMessage.setChat(chat);
        zangiMessage.setFrom(chat);
        zangiMessage.setMsgInfo("");
        zangiMessage.setMsg(firstContatJid);
        zangiMessage.setIncoming(true);
        zangiMessage.setGroup(false);
        zangiMessage.setMessageType(MessageType.contact_join);
        long time = MessagingService.INSTANCE.timeForMessage();
        zangiMessage.setTime(time);
        zangiMessage.setMsgId(MessagingService.INSTANCE.msgIdForMessage(time));
        receivedMessage(zangiMessage);
        Log.info("GROUP_SENDING ", "generateAndStoreContactJoinMessage, msg ", zangiMessage.toString());
    }

    /**
     * Server confirmation of a group create request. Clearing GROUP_CREATED stops GroupCheckThread
     * from re-sending the request, and resendPendingMessages then sends group messages that
     * canSendMessage held back while the group was not created. The conversation must exist; a
     * null lookup throws NullPointerException at getGroup.
     */
    void createGroupResult(SignalingGroupInfo event2) {
        Conversation conversation = mStorageService.getConversationItemByChat(event2.getRoomUid());
        Group itemGroup = conversation.getGroup();
        if (itemGroup != null) {
            itemGroup.removeFromStateSet(GroupState.GROUP_CREATED);
            mStorageService.updatetGroupState(itemGroup);

            resendPendingMessages();
        }
    }

    /**
     * Applies the received group info and asks for the list refresh, unlike createdGroup, which
     * posts its own GROUP_CHANGED.
     */
    void groupInfoRecived(SignalingGroupInfo event2) {
        recivedGroupInfo(event2, true);
    }

    /**
     * Server confirmation of a kick: deletes each member whose role is DELETED from storage. The
     * loop runs while holding the lock of the list returned by getAllMembers; itemGroup is not
     * checked for null.
     */
    void groupKickResult(SignalingGroupInfo event) {
        Conversation conversation = mStorageService.getConversationItemByChat(event.getRoomUid());
        Group itemGroup = conversation.getGroup();
        List<GroupMember> members = itemGroup.getAllMembers();
        // Locking the member list keeps other code that synchronizes on the same list from
        // changing it while the loop walks it.
        synchronized (itemGroup.getAllMembers()) {
            for (GroupMember member : members) {
                if (member.getMemberType() == MemberRole.DELETED) {
                    mStorageService.deleteGroupMemberById(member);
                }
            }
        }
    }

    /**
     * Server confirmation of a join; clearing MEMBER_ADDED stops GroupCheckThread from sending the
     * join request again. groupInviteResult near the end does the same.
     */
    void groupJoinResult(SignalingGroupInfo event) {
        Conversation conversation = mStorageService.getConversationItemByChat(event.getRoomUid());
        Group itemGroup = conversation.getGroup();
        if (itemGroup != null) {
            itemGroup.removeFromStateSet(GroupState.MEMBER_ADDED);
            mStorageService.updatetGroupState(itemGroup);
        }
    }

    /**
     * Server confirmation of a leave; clearing MEMBER_REMOVED ends the leave retries in
     * GroupCheckThread.
     */
    void groupLeaveResult(SignalingGroupInfo event) {
        Conversation conversation = mStorageService.getConversationItemByChat(event.getRoomUid());
        Group itemGroup = conversation.getGroup();
        if (itemGroup != null) {
            itemGroup.removeFromStateSet(GroupState.MEMBER_REMOVED);
            mStorageService.updatetGroupState(itemGroup);
        }
    }

    /**
     * Server confirmation of a rename; clearing NAME_CHANGED ends the rename retries in
     * GroupCheckThread.
     */
    void groupChangeNameResult(SignalingGroupInfo event) {
        Conversation conversation = mStorageService.getConversationItemByChat(event.getRoomUid());
        Group itemGroup = conversation.getGroup();
        if (itemGroup != null) {
            itemGroup.removeFromStateSet(GroupState.NAME_CHANGED);
            mStorageService.updatetGroupState(itemGroup);
        }
    }

    /**
     * Server confirmation of an avatar change; clears the change-avatar state that
     * uploadGroupChatAvatars set, so the upload is not started again.
     */
    void groupChangeAvatarResult(SignalingGroupInfo event) {
        Conversation conversation = mStorageService.getConversationItemByChat(event.getRoomUid());
        Group itemGroup = conversation.getGroup();
        if (itemGroup != null) {
            itemGroup.removeChangeGroupAvatarState();
            mStorageService.updatetGroupState(itemGroup);
        }
    }

    /**
     * Handles the event announcing a created group. For an unknown room the conversation is
     * created, filled from the event and its avatars downloaded; for a known room the pending
     * create state is cleared, member settings refreshed, pending messages resent and the
     * conference state checked. Both paths then add one group_create notice and post
     * GROUP_CHANGED.
     */
    void createdGroup(SignalingGroupInfo event2) {
        Log.e(TAG, "createdGroup event.getRoomUid() == " + event2.getRoomUid());

        Conversation conversation = mStorageService.getConversationItemByChat(event2.getRoomUid());

        // recivedGroupInfo is called with false here because this method posts GROUP_CHANGED
        // itself at the end.
        if (conversation == null) {
            StorageService.INSTANCE.createOrGetConversationForGroup(event2.getRoomUid());
            conversation = recivedGroupInfo(event2, false);
            downloadGroupChatAvatars(conversation);
        } else {
            Group group = conversation.getGroup();
            if (group != null) {
                group.removeFromStateSet(GroupState.GROUP_CREATED);
                Log.i(TAG, "Group CREATE ZLChatGroup_CREATE_INFO needed gr_name=" + group.getFiledName());
                // Member settings are rewritten only when none exist or the admin state in the
                // event differs from the stored one; the add-member and edit flags are rewritten
                // together with it.
                if (group.getConfiguration() == null || group.getConfiguration().getAdminState() != AdminState.Companion.valueOf(event2.getAllAdmins())) {
                    updateMemberConfiguration(event2, conversation, group);
                }
                conversation.setGroup(group);
                mStorageService.updateConversation(conversation);
                mStorageService.updatetGroupTable(group);

                // The group now counts as created, so messages held by canSendMessage can go out.
                resendPendingMessages();
                final Group finalGroup = group;
                        // The conference check and its notification run on a separate thread so
                        // the signaling callback is not held up by them.
                        new Thread(() -> {
                            ConferenceManager.INSTANCE.checkConferenceCallId(finalGroup);
                            NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.IS_CONFERENCE_CALL_STARTED, finalGroup.getFiledUid());
                        }).start();
            }
        }

        // hasCreatedGroupMessage keeps a repeated create event from adding a second group_create
        // notice to the same chat.
        if (!conversationHaseCreateGroupMessage(conversation.getConversationJid())) {
            if (conversation.getOwner() != null) {
                createGroupInfoMessage(event2.getRoomUid(), conversation.getOwner().getNumber(), conversation.getOwner().getMemberEmail(), event2.getMsgId());
            }
            // The unread count becomes 1 only when no conversation screen is open; an open screen
            // shows the notice directly.
            if (!ConversationManager.INSTANCE.isConversationOpened()) {
                StorageService.INSTANCE.setConversationUnreadMsgCount(1, conversation);
            }
        }
        Log.e(TAG, "createdGroup Invalidate ->inProgressCreatedConversationForGroupJid");
        // Posted on both paths, so the conversation list refreshes whether the group was new or
        // known.
        NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.GROUP_CHANGED, conversation);
    }

    /**
     * Merges a received group info event into the conversation's group and stores it. Returns null
     * when no conversation exists for the room, and returns early, marking the group left or
     * deleted, when the info no longer contains this user. Only when isNeedUpdateList is true does
     * it post GROUP_CHANGED and the avatar event.
     */
    private Conversation recivedGroupInfo(SignalingGroupInfo event2, Boolean isNeedUpdateList) {
        Conversation conversation = mStorageService.getConversationItemByChat(event2.getRoomUid());
        if (conversation == null) {
            return null;
        }
        String oldGroupName = conversation.getConversationGroupName();
        Group group2 = conversation.getGroup();
        if (group2 == null) {
            group2 = new Group();
        }

        // configure fills the group from the event; afterwards the sync profile comes from the
        // conversation and INFO_NEEDED is cleared because the requested info has arrived.
        group2.configure(event2);
        group2.setSyncProfile(conversation.getConversationSyncProfile());
        group2.removeFromStateSet(GroupState.INFO_NEEDED);

        // When the conversation already had a group, its state set is copied onto group2 after
        // configure, so pending request states survive the refresh.
        Group group3 = conversation.getGroup();
        if (group3 != null) {
            group2.setStateInt(group3.getStateSet());
        }
        MemberConfiguration configuration = group2.getConfiguration();
        // A new configuration is inserted under the conversation jid before its fields are set, so
        // the update on the following lines has a stored row to write to.
        if (configuration == null) {
            configuration = new MemberConfiguration();
            MemberConfigurationDAO.INSTANCE.insert(configuration, conversation.getConversationJid());
        }
        configuration.setAdminState(AdminState.Companion.valueOf(event2.getAllAdmins()));
        configuration.setAddMember(MemberConfigeState.Companion.valueOf(event2.getMemberAddMember()));
        configuration.setEditName(MemberConfigeState.Companion.valueOf(event2.getMemberEditName()));
        configuration.setEditPhoto(MemberConfigeState.Companion.valueOf(event2.getMemberEditAvatar()));
        configuration.setConversationId(conversation.getConversationJid());
        group2.setConfiguration(configuration);
        MemberConfigurationDAO.INSTANCE.update(configuration);

        Log.i(TAG, "Group INFO RECEIVED needed gr_name=" + group2.getFiledName());

        // A null getMe means the member list from the server does not include this user. A group
        // that still has a name is marked LEAVED, one without a name DELETED, and the member data
        // is not stored further.
        if (group2.getMe() == null) {
            if ((group2.getFiledName() != null) && !group2.getFiledName().equals("")) {
                conversation.changeGroupState(GroupState.LEAVED, false);
            } else {
                conversation.changeGroupState(GroupState.DELETED, false);
            }
            mStorageService.updatetGroupTable(conversation.getGroup());
            //remove conversation stealth mode if removed from group
            StealthManager.INSTANCE.removeStealthModeFromConversation(conversation);
            //remove conversation prevent capture mode if removed from group
            PreventCaptureManager.INSTANCE.removePreventCaptureModeFromConversation(conversation);
            return conversation;
        }

        // The conference manager sees the refreshed group before it is stored.
        ConferenceManager.INSTANCE.checkRecentUpdate(group2);

        // The conversation receives the new group and listeners are notified only when the group
        // table update reports success.
        if (mStorageService.updatetGroupTable(group2)) {
            conversation.setGroup(group2);
            if (isNeedUpdateList) {
                NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.GROUP_CHANGED, conversation);
                // A conversation without its own avatar image gets an avatar event when the name
                // changed, so views that draw from the name redraw.
                if (!conversation.isGroupAvatarExist() && !conversation.getConversationGroupName().equals(oldGroupName)) {
                    broadcastGroupAvatarEvent(conversation);
                }
            }

        }
        return conversation;
    }

    /**
     * Same settings update as in recivedGroupInfo, used by createdGroup on a group that already
     * exists; a missing configuration is inserted first so the update has a row.
     */
    private void updateMemberConfiguration(SignalingGroupInfo event2, Conversation conversation, Group group) {
        MemberConfiguration configuration = group.getConfiguration();
        if (configuration == null) {
            configuration = new MemberConfiguration();
            MemberConfigurationDAO.INSTANCE.insert(configuration, conversation.getConversationJid());
        }
        configuration.setAdminState(AdminState.Companion.valueOf(event2.getAllAdmins()));
        configuration.setAddMember(MemberConfigeState.Companion.valueOf(event2.getMemberAddMember()));
        configuration.setEditName(MemberConfigeState.Companion.valueOf(event2.getMemberEditName()));
        configuration.setEditPhoto(MemberConfigeState.Companion.valueOf(event2.getMemberEditAvatar()));
        configuration.setConversationId(conversation.getConversationJid());
        group.setConfiguration(configuration);
        MemberConfigurationDAO.INSTANCE.update(configuration);
    }

    void receiveLastMessage(ZangiMessage msg) {
        ConversationManager.INSTANCE.receiveLastMessage(msg);
    }

    /**
     * Server acknowledgement for a stored message. Crypt and edit records are deleted on
     * acknowledgement, thumbnail messages are ignored, and the status is raised to serverRecived
     * only when its value is lower, so a late acknowledgement never lowers a status. Each raise
     * notifies listeners, stores the status, may play a sound and refreshes the chat.
     */
    public void serverRecivedMessage(String imdnMsgId) {
        StorageService storageService = StorageService.INSTANCE;
        ZangiMessage message = storageService.getMessageById(imdnMsgId, true);

        if (message == null) {
            return;
        }
        // Crypt and edit records are deleted once the server has them; the second crypt check
        // below repeats this one.
        if (message.getMessageType() == MessageType.crypt) {
            storageService.deleteMessage(message.getMsgId());
            return;
        }

        if (message.getMessageType() == MessageType.edit) {
            storageService.deleteMessage(message.getMsgId());
            return;
        }

        if (message.getMessageType() == MessageType.crypt) {
            storageService.deleteMessage(message.getMsgId());
            return;
        }

        // Thumbnail messages are skipped before any status change, so they never move the chat or
        // play a sound.
        if (message.isThumbnailMessage()) {
            return;
        }

        MessageStatus statusFromServer = MessageStatus.serverRecived;
        // Comparing values keeps the status moving one way: a message at a value below
        // serverRecived is raised, one already at or above it, such as after a delivery receipt,
        // is left alone.
        if (message.getStatus().getValue() < statusFromServer.getValue()) {
            message.setStatus(statusFromServer);
            notifyMessageStatusChanged(message);
            storageService.updateMessageStatus(message);
            // With the chat-sound setting on (default true), voice and file messages play the file
            // sound; other messages play the delivery sound unless they are file messages still
            // transferring.
            if (storageService.getBooleanSetting("com.brilliant.connect.com.bd.CHAT_SOUND", true)) {
                if (message.getMessageType() == MessageType.voice || message.getMessageType() == MessageType.file) {
                    SoundService.INSTANCE.playSendFileSound();
                } else {
                    if (!message.isFileMessage() || (message.isFileMessage() && message.getTransferStatus() == MessageTransferStatus.transferDone)) {
                        SoundService.INSTANCE.startDeliverySeenVoiceMessageSound();
                    }
                }
            }
            // The first server receipt in a chat with a pending sync-profile entry updates the
            // group sync profile or the number sync by email; removing the key first means a
            // second receipt does not repeat the update.
            String jid = message.getChat();
            if (sincProfileMaps.containsKey(jid)) {
                sincProfileMaps.remove(jid);
                if (message.isGroup()) {
                    storageService.updateGroupSyncProfile(message.getChat());
                } else {
                    storageService.updateNumberSync(jid, message.getEmail());
                }
            }

            // The chat row is refreshed first, then the conversation's cached last message is
            // replaced if it is this one.
            updateChat(message, message.getChat());
            updateConversationLastMessageForMessageStatusIfNeeded(message);
        }
    }

    /**
     * Delivery receipt. Group messages keep one status record per recipient; one-to-one messages
     * also record whether the peer reported encryption. The message is marked read and outgoing
     * messages rise to delivery only when below it. messageProcessEnd is called on the crypt path,
     * after normal processing and when the message is not found.
     */
    public void deliveryRecived(String imdnMsgId, String sender, Boolean isCrypt) {
        StorageService storageService = StorageService.INSTANCE;
        ZangiMessage message = storageService.getMessageById(imdnMsgId, true);

        if (message != null) {
            // A delivered crypt record is deleted and its processing ended right away; it has no
            // status of its own to show.
            if (message.getMessageType() == MessageType.crypt) {
                storageService.deleteMessage(message.getMsgId());
                ProjectWrapperHolder.INSTANCE.messageProcessEnd(message.getMsgId());
                return;
            }

            if (message.isThumbnailMessage()) {
                return;
            }

            // In a group each recipient's delivery is a separate MessageStatusInfo row keyed by
            // message id and sender.
            if (message.isGroup()) {
                // A receipt whose sender is this user's own username changes nothing, nor does one
                // with a null sender.
                if (sender != null && !sender.equals(getUsername())) {
                    MessageStatusInfo statusInfo = storageService.getMsgStatusInfoByMsgIdAndUserId(imdnMsgId, sender);
                    if (statusInfo != null) {
                        // An existing record is rewritten only when it is neither delivery nor
                        // seen, so a late delivery receipt cannot turn a seen record back into
                        // delivered.
                        if (statusInfo.getMsgStatus() != MessageStatus.delivery.getValue() && statusInfo.getMsgStatus() != MessageStatus.seen.getValue()) {
                            statusInfo = new MessageStatusInfo(imdnMsgId, message.getChat(), sender, MessageStatus.delivery.getValue(), System.currentTimeMillis());
                            storageService.update(statusInfo);
                        }
                    } else {
                        statusInfo = new MessageStatusInfo(imdnMsgId, message.getChat(), sender, MessageStatus.delivery.getValue(), System.currentTimeMillis());
                        storageService.insert(statusInfo);
                    }

                    // Outgoing messages rise to delivery only from a lower value; incoming ones
                    // only refresh the chat row.
                    message.setUnread(false);
                    if (!message.isIncoming()) {
                        if (message.getStatus().getValue() < MessageStatus.delivery.getValue()) {
                            message.setStatus(MessageStatus.delivery);
                            notifyMessageStatusChanged(message);
                        }
                    } else {
                        updateChat(message, message.getChat());
                    }
                    storageService.updateMessageStatus(message);
                    updateConversationLastMessageForMessageStatusIfNeeded(message);
                }
            } else {
                // The peer's number is taken from the jid the message was sent to, and its
                // encryption state is set from the receipt.
                String jid = message.getTo();
                jid = ZangiEngineUtils.getNumberFromJid(jid);
                // isCrypt is a Boolean that is unboxed here, so a null value throws
                // NullPointerException.
                if (isCrypt) {
                    CryptManager.INSTANCE.changeEncryptionState(true, jid);
                } else {
                    CryptManager.INSTANCE.changeEncryptionState(false, jid);
                }
                if (!message.isIncoming()) {
                    if (message.getStatus().getValue() < MessageStatus.delivery.getValue()) {
                        message.setStatus(MessageStatus.delivery);
                        notifyMessageStatusChanged(message);
                    }
                } else {
                    // For incoming one-to-one messages the status is set to delivery without
                    // comparing the current value.
                    message.setStatus(MessageStatus.delivery);
                    notifyMessageStatusChanged(message);
                }
                message.setUnread(false);
                storageService.updateMessageStatus(message);
                updateConversationLastMessageForMessageStatusIfNeeded(message);
            }
        }

        // Runs for found and missing messages alike, except on the crypt path, which already
        // called it, and the thumbnail return.
        ProjectWrapperHolder.INSTANCE.messageProcessEnd(imdnMsgId);
    }

    /**
     * The conversation keeps its own copy of its last message; when that copy has this message's
     * id it is replaced by this object, so the list shows the new status. Nothing is stored here.
     */
    private void updateConversationLastMessageForMessageStatusIfNeeded(ZangiMessage message) {
        StorageService storageService = StorageService.INSTANCE;
        Conversation conversation = storageService.getConversationItemByChat(message.getChat());

        if (conversation == null) {
            return;
        }
        if (conversation.getZangiMessages() == null || conversation.getZangiMessages().getMsgId() == null) {
            return;
        }

        // A conversation without a last message, or with one whose id is null, is left unchanged
        // by the checks above.
        if (conversation.getZangiMessages().getMsgId().equals(message.getMsgId())) {
            conversation.setZangiMessages(message);
        }
    }

    /**    IS ALSO DELIVERED */
    void seenRecived(String imdnMsgId, String seenInfo, Boolean isCrypt) {
        // Seen receipt. seenInfo holds the reader as the text before the first "/"; for example
        // "u1/d1" gives user "u1". A seen from another user first raises a lower status to
        // delivery, then the SHOW_SEEN setting decides whether the seen state is recorded at all.
        StorageService mStorageService = StorageService.INSTANCE;
        ZangiMessage message = mStorageService.getMessageById(imdnMsgId, true);

        MessageStatus defaultValue = MessageStatus.seen;
        // Listeners hear about the seen even when the message is not stored; the map's jid entry
        // carries the raw seenInfo string.
        notifyMessageStatusChanged(imdnMsgId, seenInfo, defaultValue);

        // A null seenInfo gives an empty user, which skips both the delivery raise and the group
        // record below.
        String user = seenInfo != null ? seenInfo.split("/")[0] : "";
        if (message == null) {
            Log.i(TAG, "seen -> message is null " + imdnMsgId);
            return;
        }
        Log.i(TAG, "seen -> update start " + imdnMsgId);
        // Being seen implies being delivered, so a message still below delivery is raised and
        // stored before the SHOW_SEEN check can return.
        if (!TextUtils.isEmpty(user) && !getUsername().equals(user)) {
            if (message.getStatus().getValue() < MessageStatus.delivery.getValue()) {
                message.setStatus(MessageStatus.delivery);
                mStorageService.updateMessageStatus(message);
            }
        }

        // With SHOW_SEEN off (default on) the method stops here: the message stays at delivery and
        // no seen record is written.
        if (!mStorageService.getBooleanSetting("SHOW_SEEN", true)) {
            Log.i(TAG, "seen -> seen is off return " + imdnMsgId);
            return;
        }

        // In a group each reader gets a seen record; the current user's own seen receipt returns
        // before any record or status change.
        if (message.isGroup() && seenInfo != null && !TextUtils.isEmpty(user)) {
            if (getUsername().equals(user)) {
                Log.i(TAG, "seen -> return " + imdnMsgId);
                return;
            }
            MessageStatusInfo statusInfo = mStorageService.getMsgStatusInfoByMsgIdAndUserId(message.getMsgId(), user);
            if (statusInfo != null) {
                if (statusInfo.getMsgStatus() != defaultValue.getValue()) {
                    Log.i(TAG, "seen -> update in storage 1 " + imdnMsgId);
                    statusInfo = new MessageStatusInfo(message.getMsgId(), message.getChat(), user, defaultValue.getValue(), System.currentTimeMillis());
                    mStorageService.update(statusInfo);
                }
            } else {
                Log.i(TAG, "seen -> update in storage 2 " + imdnMsgId);
                statusInfo = new MessageStatusInfo(message.getMsgId(), message.getChat(), user, defaultValue.getValue(), System.currentTimeMillis());
                mStorageService.insert(statusInfo);
            }
        }
        // A message already at seen is not written again; only the first seen receipt reaches
        // storage and the presenter.
        if (message.getStatus() == defaultValue) {
            Log.i(TAG, "seen -> message already seen return " + imdnMsgId);
            return;
        }
        Log.i(TAG, "seen -> update in storage 3 " + imdnMsgId);
        // Storage is marked seen and the conversation's cached last message replaced before the
        // in-memory status and flag change.
        mStorageService.setMessageSeen(message.getMsgId(), message.getFrom());
        updateConversationLastMessageForMessageStatusIfNeeded(message);
        message.setStatus(defaultValue);
        message.setSeen(true);

        if (presenter != null) {
            Log.i(TAG, "notifyMessageStatusChanged with id -> " + message.getMsgId());
            presenter.updateMessageStatus(message);
        }
        Log.i(TAG, "seen -> update chat " + imdnMsgId);
        updateChat(message, message.getChat());
    }

    /**
     * Recording notice from another user. In a group the notice is tied to the group id instead of
     * the sender. Notices from the current user's own number and from blocked numbers are dropped,
     * and a null email becomes empty.
     */
    void recordingRecived(SignalingTyping event) {
        String jid = event.getFrom();
        String email = "";
        Boolean isGroup = false;
        String secondJid = jid;
        // A non-zero is_group marks a group notice.
        if (event.is_group() != 0) {
            isGroup = true;
            secondJid = event.getGroupId();
        }
        jid = event.getFrom();
        // The number in the event is compared with the current user's number so that this user's
        // own notices, echoed back, do not show an indicator.
        if ((jid == null) || jid.equals(AppUserManager.INSTANCE.getUserNumber())) {
            return;
        }
        email = event.getEmail();
        if (email == null) {
            email = "";
        }
        // A blocked sender shows no indicator.
        if (BlockContactServiceImpl.getInstance().getZangiBlockNumber(jid) != null) {
            return;
        }
        RecordingObject recording = new RecordingObject(jid, email, secondJid, isGroup);
        // The stored object is replaced and then announced, so listeners read the newest notice.
        RecordingManager.INSTANCE.setRecordingObject(recording);

        RecordingManager.INSTANCE.notifyForRecording();
    }

    /**
     * Typing notice; follows the same filtering as recordingRecived and hands the result to
     * TypingManager.
     */
    void typingRecived(SignalingTyping event) {
        String jid = event.getFrom();
        String email = "";
        Boolean isGroup = false;
        String secondJid = jid;
        if (event.is_group() != 0) {
            isGroup = true;
            secondJid = event.getGroupId();
        }
        jid = event.getFrom();
        if ((jid == null) || jid.equals(AppUserManager.INSTANCE.getUserNumber())) {
            return;
        }
        email = event.getEmail();
        if (email == null) {
            email = "";
        }
        if (BlockContactServiceImpl.getInstance().getZangiBlockNumber(jid) != null) {
            return;
        }
        TypingObject typing = new TypingObject(jid, email, secondJid, isGroup);
        TypingManager.INSTANCE.setTypingObject(typing);

        TypingManager.INSTANCE.notifyForTyping();
    }

    /**
     * Early acknowledgement that raises a message to preAckServer. Because the check is "less than
     * or equal", a repeated acknowledgement at the same status notifies and stores again.
     */
    public void recived(String id) {
        StorageService st = StorageService.INSTANCE;
        ZangiMessage message = st.getMessageById(id, true);
        if (message == null) {
            return;
        }

        // Edit and crypt records are ignored here without being deleted; serverRecivedMessage
        // deletes them later.
        if (message.getMessageType() == MessageType.edit) {
            return;
        }

        if (message.getMessageType() == MessageType.crypt) {
            return;
        }

        if (message.isThumbnailMessage()) {
            return;
        }

        // A message already above preAckServer, for example one the server has acknowledged, is
        // not lowered.
        MessageStatus defaultValue = MessageStatus.preAckServer;
        if (message.getStatus().getValue() <= defaultValue.getValue()) {
            message.setStatus(defaultValue);
            notifyMessageStatusChanged(message);
            st.updateMessageStatus(message);
            updateChat(message, message.getChat());
            updateConversationLastMessageForMessageStatusIfNeeded(message);
        }
    }

    /**
     * Handles an incoming group-chat message: asks for group info once when the local group has no
     * name, works out the sender's display name, and dispatches leave, join, rename, avatar and
     * kick notices to their handlers, which write the notice text into the message and store it.
     */
    public void processGroupMessage(ZangiMessage message) {

        // Messages of any other conversation type pass through untouched.
        if (message.getConversationType().equals(MessageConversationType.GROUP_CHAT)) {
            String conversationJid = message.getChat();

            Conversation conversation = mStorageService.getConversationItemByChat(conversationJid);
            String groupName = null;
            if (conversation != null) {
                if (conversation.getGroup() != null) {
                    groupName = conversation.getGroup().getFiledName();
                }
            }
            // A null or empty group name shows that the group's info has not arrived yet.
            if (groupName == null || groupName.equals("")) {
                if (conversation != null) {
                    if (conversation.getGroup() != null) {
                        Group group = conversation.getGroup();
                        Log.i(TAG, "Group INFO needed gr_name=" + group.getFiledUid());
                        // INFO_NEEDED stays set until recivedGroupInfo clears it, so further
                        // messages do not send more requests; GroupCheckThread re-sends while it
                        // is set.
                        if (!group.isStateExist(GroupState.INFO_NEEDED)) {

                            group.addToStateSet(GroupState.INFO_NEEDED);
                            mStorageService.updatetGroupTable(group);
                            sendChatGroupINFOJson(conversation);

                            downloadGroupChatAvatars(conversation);
                            ConferenceManager.INSTANCE.checkGroupExist(message, group);
                        } else {
                            Log.i(TAG, "Group INFO already in process gr_name=" + group.getFiledUid());
                        }
                    }
                }
            }

            // iappGroup is true when the sender string contains the current username, that is, for
            // this user's own messages echoed back.
            boolean iappGroup = false;
            if (message.getFrom() != null) {
                iappGroup = message.getFrom().contains(getUsername());
            }

            // When this user's own leave comes back, listeners and the presenter get the leave
            // event; processing stops when the group has at most one member left.
            if (iappGroup && (message.getMessageType() == MessageType.leave)) {
                broadcastGroupEvent(conversationJid, "com.brilliant.connect.com.bd.GROUP_CHAT_LEAVE_ROOM");
                Conversation conv = mStorageService.getConversationItemByChat(conversationJid);
                if (presenter != null) {
                    presenter.groupEvent(conv, "com.brilliant.connect.com.bd.GROUP_CHAT_LEAVE_ROOM");
                }

                if (conv.getGroup() != null && conv.getGroup().getAllMembers().size() <= 1) {
                    return;
                }
            } else if (iappGroup && (message.getMessageType() == MessageType.text)) {
                return;
            }

            StorageService storageService = StorageService.INSTANCE;
            String name = null;
            Contact contact = null;
            // Display name order: the first saved contact's display name, then the profile's first
            // and last name, then the first name alone, then the email, and otherwise "+" and the
            // sender number.
            ContactNumber contactNumber = storageService.getContactNumber(message.getFrom(), message.getEmail());
            if (contactNumber != null) {
                contact = contactNumber.getFirstContact();
            }
            if (contact != null) {
                name = contact.getDisplayName();
            } else {
                Profile profile = ZangiProfileServiceImpl.getInstance().getUserProfile(message.getFrom());
                if (profile != null) {
                    if (!ZangiStringUtils.isNullOrEmpty(profile.getFirstName()) && !ZangiStringUtils.isNullOrEmpty(profile.getLastName())) {
                        name = profile.getFirstName() + " " + profile.getLastName();
                    } else if (!ZangiStringUtils.isNullOrEmpty(profile.getFirstName())) {
                        name = profile.getFirstName();
                    } else {
                        if (TextUtils.isEmpty(message.getEmail())) {
                            String plus = "+";
                            // The configured prefix is removed from the sender before "+" is
                            // added; for a sender "P123" with prefix "P" the name is "+123".
                            name = plus + message.getFrom().replace(ProjectWrapperHolder.INSTANCE.getUrlByType(UrlConfigType.PREFIX.ordinal()), "");
                        } else {
                            name = message.getEmail();
                        }
                    }
                } else {

                    if (TextUtils.isEmpty(message.getEmail())) {
                        String plus = "+";
                        name = plus + message.getFrom().replace(ProjectWrapperHolder.INSTANCE.getUrlByType(UrlConfigType.PREFIX.ordinal()), "");
                    } else {
                        name = message.getEmail();
                    }
                }
            }

            // For joins, the added member is described by msgInfo in the form "number" or
            // "number|email", the form that sendAddMember produces.
            String addedName = "";
            boolean addedYou = false;
            if (message.getMessageType() == MessageType.join) {
                Contact addedContact = null;
                // With an email part the contact is looked up by email, otherwise by number.
                String[] numAddedEmail = message.getMsgInfo().split("\\|");
                if (numAddedEmail.length > 1) {
                    ContactNumber contactNumb = storageService.getContactNumber(null, numAddedEmail[1]);
                    if (contactNumb != null) {
                        addedContact = contactNumb.getFirstContact();
                    }
                } else {
                    ContactNumber contactNumb = storageService.getContactNumber(numAddedEmail[0], null);
                    if (contactNumb != null) {
                        addedContact = contactNumb.getFirstContact();
                    }
                }
                // A known contact is named by the email of its first number when present,
                // otherwise by its display name.
                if (addedContact != null) {
                    ContactNumber contactNumbder = addedContact.getContactNumbers().get(0);
                    if (TextUtils.isEmpty(contactNumbder.getEmail())) {
                        addedName = addedContact.getDisplayName();
                    } else {
                        addedName = String.valueOf(contactNumbder.getEmail());
                    }
                } else {
                    // Without a contact the email or "+number" is shown, and addedYou is set when
                    // the number part contains this user's username.
                    String[] joinedEmail = message.getMsgInfo().split("\\|");
                    if (joinedEmail.length > 1) {
                        addedName = joinedEmail[1];
                        if (joinedEmail[0].contains(getUsername())) {
                            addedYou = true;
                        } else {
                            addedYou = false;
                        }
                    } else {
                        addedName = "+" + joinedEmail[0];
                        if (addedName.contains(getUsername())) {
                            addedYou = true;
                        } else {
                            addedYou = false;
                        }
                    }
                }
            }

            // Each notice type goes to its own handler; the leave is also passed to the conference
            // manager.
            if (message.getMessageType() == MessageType.leave) {
                groupLeaveRecive(iappGroup, message, conversation, name);
                ConferenceManager.INSTANCE.receivedLeaveGroupMessage(message);
            } else if (message.getMessageType() == MessageType.join) {
                groupJoinRecive(conversation, message, iappGroup, addedName, name, addedYou);
            } else if (message.getMessageType() == MessageType.changename) {
                groupChangeNameRecive(iappGroup, conversation, message);
            } else if (message.getMessageType() == MessageType.change_avatar) {
                groupChangeAvatarRecive(conversation, iappGroup, name, message);
            } else if (message.getMessageType() == MessageType.kick) {
                groupKickRecive(iappGroup, conversation, message, contact, addedYou, name);
            } else {
                // Any other message in a group this user was marked as having left or been removed
                // from shows the membership is active again, so those states are cleared.
                if (conversation != null && conversation.isKicked()) {
                    groupKickAckRecived(conversation);
                }
            }

        }
    }

    /**
     * Clears both membership-ended states with the true flag; groupJoinRecive clears the same
     * states with false.
     */
    private void groupKickAckRecived(Conversation conversation) {
        conversation.removeGroupState(GroupState.LEAVED, true);
        conversation.removeGroupState(GroupState.DELETED, true);
    }

    /**
     * Avatar change notice. For another member's change the cached avatar is dropped, listeners
     * told and the new files downloaded. The text depends only on who changed it.
     */
    private void groupChangeAvatarRecive(Conversation conversation, boolean iappGroup, String name, ZangiMessage message) {
        if (conversation.isKicked()) {
            conversation.removeGroupState(GroupState.LEAVED, true);
            conversation.removeGroupState(GroupState.DELETED, true);
        }
        // This user's own change already has the new avatar locally, so nothing is downloaded.
        if (!iappGroup) {
            conversation.removeGroupAvatar();
            broadcastGroupAvatarEvent(conversation);
            downloadGroupChatAvatars(conversation);
        }

        Log.i(TAG, "Group change_avatar gr_name=" + conversation.getGroup().getFiledName());

        // The notice text is written into the message and stored by updateMessage at the end.
        if (iappGroup) {
            message.setMsg(MainApplication.Companion.getMainContext().getString(StringResourceIds.you_changed_avatar));
        } else {
            message.setMsg(String.format(MainApplication.Companion.getMainContext().getString(StringResourceIds.member_changed_avatar), name));
        }

        mStorageService.updateMessage(message);
    }

    /**
     * Rename notice: for another member's change the new name is taken from msgInfo, where
     * sendChangeGroup puts it. A removed state is cleared, GROUP_CHANGED is posted and, when there
     * is no avatar image, the avatar event too.
     */
    private void groupChangeNameRecive(boolean iappGroup, Conversation conversation, ZangiMessage message) {
        if (!iappGroup) {
            Group group = conversation.getGroup();
            group.setFiledName(message.getMsgInfo());
            mStorageService.updatetGroupTable(group);
        }
        Log.i(TAG, "Group change_room grid=" + conversation.getGroup().getFiledUid());

        // Receiving a rename in the group shows membership is active again.
        if (conversation.isKicked()) {
            conversation.removeGroupState(GroupState.LEAVED, true);
            conversation.removeGroupState(GroupState.DELETED, true);
        }
        NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.GROUP_CHANGED, conversation);
        if (!conversation.isGroupAvatarExist()) {
            broadcastGroupAvatarEvent(conversation);
        }
    }

    /**
     * Join notice. When msgInfo names this user and the chat has no group_create notice yet, one
     * is made first. For another member's join the new member is added with a role that follows
     * the group's admin state, listeners are told, and the notice text is written and stored.
     */
    private void groupJoinRecive(Conversation conversation, ZangiMessage message, boolean iappGroup, String addedName, String name, boolean addedYou) {
        if (conversation == null){
            return;
        }
        // A missing msgInfo skips only this check; the equals call further down needs a non-null
        // msgInfo.
        if (message.getMsgInfo() != null && message.getMsgInfo().contains(getUsername())) {
            if (!StorageService.INSTANCE.hasCreatedGroupMessage(conversation.getConversationJid())) {
                generateGroupMessage(message, conversation.getConversationJid(), MessageType.group_create);
            }
        }
        // Joins this user made were already applied locally by sendJoinToGroup, so only others'
        // joins change the member list here.
        if (!iappGroup) {
            if (conversation.isKicked()) {
                conversation.removeGroupState(GroupState.LEAVED, false);
                conversation.removeGroupState(GroupState.DELETED, false);
            }

            // In a group where everyone is admin the new member is added as ADMIN, otherwise as
            // MEMBER.
            MemberRole type = MemberRole.ADMIN;
            AdminState state = conversation.getAdminState();
            if (state != AdminState.ALL_ADMIN) {
                type = MemberRole.MEMBER;
            }

            // When the added member is exactly this user, the group's avatars are downloaded
            // because none are stored yet.
            if (message.getMsgInfo().equals(getUsername())) {
                downloadGroupChatAvatars(conversation);
            }

            // The member is added to the in-memory group and the group table stored only when the
            // conversation has a group.
            if (conversation.getGroup() != null) {
                GroupMember member = new GroupMember(message.getMsgInfo(), type);
                conversation.getGroup().addMember(member);
                mStorageService.updatetGroupTable(conversation.getGroup());
            }

            if (presenter != null) {
                presenter.groupEvent(conversation, "com.brilliant.connect.com.bd.GROUP_CHAT_JOIN_ROOM");
            }
            broadcastGroupEvent(conversation, "com.brilliant.connect.com.bd.GROUP_CHAT_JOIN_ROOM");
            RoomManager.INSTANCE.membersChanged(conversation);
        }

        if (conversation.getGroup() != null) {
            Log.i(TAG, "Group JOIN room needed gr_name=" + conversation.getGroup().getFiledName());
        } else {
            Log.i(TAG, "Group JOIN room needed conversation.getGroup() = null");
        }

        // Three texts: this user added someone, someone added this user (group info is then
        // requested too), or one member added another.
        if (iappGroup) {
            addedName = String.format(MainApplication.Companion.getMainContext().getString(StringResourceIds.member_you_added), addedName);
        } else if (addedYou) {
            addedName = String.format(MainApplication.Companion.getMainContext().getString(StringResourceIds.member_added_you), name);
            sendChatGroupINFOJson(conversation);
        } else {
            addedName = String.format(MainApplication.Companion.getMainContext().getString(StringResourceIds.member_added), name, addedName);
        }

        message.setMsg(addedName);

        mStorageService.updateMessage(message);
    }

    /**
     * Kick notice. For another member's kick the named member is removed from the group and from
     * storage; if the number in msgInfo is this user's, the group is marked LEAVED and stealth and
     * prevent-capture modes end. The notice text follows the join parsing of "number" or
     * "number|email".
     */
    private void groupKickRecive(boolean iappGroup, Conversation conversation, ZangiMessage message, Contact contact, boolean addedYou, String name) {
        if (!iappGroup) {
            // The member object is built only to find the member by jid for removeMember and
            // deleteGroupMemberByJid.
            GroupMember member = new GroupMember(message.getMsgInfo(), MemberRole.ADMIN);
            conversation.getGroup().removeMember(member);
            mStorageService.deleteGroupMemberByJid(member);
            // A substring match on this user's number marks the group left.
            if (message.getMsgInfo().contains(AppUserManager.INSTANCE.getUserNumber())) {
                conversation.changeGroupState(GroupState.LEAVED, false);
                //remove conversation stealth mode if kicked from group
                StealthManager.INSTANCE.removeStealthModeFromConversation(conversation);

                //remove conversation prevent capture if kicked from group
                PreventCaptureManager.INSTANCE.removePreventCaptureModeFromConversation(conversation);
            }
            mStorageService.updatetGroupTable(conversation.getGroup());

            if (presenter != null) {
                presenter.groupEvent(conversation, "com.brilliant.connect.com.bd.GROUP_CHAT_KICK_USER");
            }
            broadcastGroupEvent(conversation, "com.brilliant.connect.com.bd.GROUP_CHAT_KICK_USER");

        }
        Log.i(TAG, "Group LEAVE room needed gr_name=" + conversation.getGroup().getFiledName());

        Contact finalContact = null;
        // msgInfo is split into number and optional email as sendKickMember builds it.
        String[] loggedNumber = message.getMsgInfo().split("\\|");
        if (loggedNumber.length > 1) {
            ContactNumber contactNumber = StorageService.INSTANCE.getContactNumber(null, loggedNumber[1]);
            if (contactNumber != null) {
                finalContact = contactNumber.getFirstContact();
            }
        } else {
            ContactNumber contactNumber = StorageService.INSTANCE.getContactNumber(loggedNumber[0], null);
            if (contactNumber != null) {
                finalContact = contactNumber.getFirstContact();
            }
        }

        String email = "";
        // A saved contact is named by its name; otherwise the email or "+number" is used and
        // addedYou is set when the number part contains this user's username.
        if (finalContact != null) {
            email = finalContact.getName();
        } else {
            if (loggedNumber.length > 1) {
                email = loggedNumber[1];
                if (loggedNumber[0].contains(getUsername())) {
                    addedYou = true;
                }
            } else {
                email = "+" + loggedNumber[0];
                if (email.contains(getUsername())) {
                    addedYou = true;
                }
            }
        }

        // Three texts: this user removed someone, someone removed this user, or one member removed
        // another.
        if (iappGroup) {
            email = String.format(MainApplication.Companion.getMainContext().getString(StringResourceIds.member_you_kicked), email);
        } else if (addedYou) {
            email = String.format(MainApplication.Companion.getMainContext().getString(StringResourceIds.member_kicked_you), name);
        } else {
            email = String.format(MainApplication.Companion.getMainContext().getString(StringResourceIds.member_kicked), name, email);
        }

        message.setMsg(email);

        mStorageService.updateMessage(message);
        RoomManager.INSTANCE.membersChanged(conversation);
    }

    /**
     * Leave notice; account is true for this user's own leave. Another member's leave removes that
     * member and, if the number matches this user, marks the group left and ends its modes. In
     * both cases the text is stored and listeners get the leave event.
     */
    private void groupLeaveRecive(boolean account, ZangiMessage message, Conversation conversation, String firstName) {
        if (!account) {
            GroupMember member = new GroupMember(message.getMsgInfo(), MemberRole.ADMIN);
            conversation.getGroup().removeMember(member);
            mStorageService.deleteGroupMemberByJid(member);
            if (message.getMsgInfo().contains(AppUserManager.INSTANCE.getUserNumber())) {
                conversation.changeGroupState(GroupState.LEAVED, false);
                //remove conversation stealth mode if leaved from group
                StealthManager.INSTANCE.removeStealthModeFromConversation(conversation);
                //remove group prevent capture mode if leaved from group
                PreventCaptureManager.INSTANCE.removePreventCaptureModeFromConversation(conversation);
            }
            mStorageService.updatetGroupTable(conversation.getGroup());
        }
        Log.i(TAG, "Group LEAVE room needed gr_name=" + conversation.getGroup().getFiledName());

        // This user's own leave gets the fixed text; another member's uses the leave text filled
        // with the resolved name.
        if (account) {
            message.setMsg(MainApplication.Companion.getMainContext().getString(StringResourceIds.member_you_left));
        } else {
            String res = MainApplication.Companion.getMainContext().getString(StringResourceIds.member_left);
            String email = String.format(res, firstName);

            message.setMsg(email);
        }

        mStorageService.updateMessage(message);

        if (presenter != null) {
            presenter.groupEvent(conversation, "com.brilliant.connect.com.bd.GROUP_CHAT_LEAVE_ROOM");
        }
        broadcastGroupEvent(conversation, "com.brilliant.connect.com.bd.GROUP_CHAT_LEAVE_ROOM");
        RoomManager.INSTANCE.membersChanged(conversation);
    }

    /**
     * Builds an intent from a room id and posts it only for the created and leave actions; any
     * other action posts nothing.
     */
    private void broadcastGroupEvent(String conversationRoomId, String action) {
        Intent intent = new Intent(action);
        intent.putExtra("com.brilliant.connect.com.bd.GROUP_CHAT_ROOMID", conversationRoomId);
        intent.putExtra("com.brilliant.connect.com.bd.c_jid", conversationRoomId);
        // The same intent object is what listeners receive, so they read the room id and jid from
        // its extras.
        if (action.equals("com.brilliant.connect.com.bd.GROUP_CHAT_CREATED")) {
            NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.GROUP_CHAT_CREATED, intent);
        } else if (action.equals("com.brilliant.connect.com.bd.GROUP_CHAT_LEAVE_ROOM")) {
            NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.GROUP_CHAT_LEAVE_ROOM, intent);
        }


    }

    /**
     * Conversation-based version that handles leave, kick and join; the room id extra is added
     * only when the conversation has a group. The created action is posted through the room-id
     * version instead.
     */
    private void broadcastGroupEvent(Conversation conversation, String action) {
        Intent intent = new Intent(action);
        if (conversation.getGroup() != null) {
            intent.putExtra("com.brilliant.connect.com.bd.GROUP_CHAT_ROOMID", conversation.getGroup().getFiledUid());
        }
        intent.putExtra("com.brilliant.connect.com.bd.c_jid", conversation.getConversationJid());
        if (action.equals("com.brilliant.connect.com.bd.GROUP_CHAT_LEAVE_ROOM")) {
            NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.GROUP_CHAT_LEAVE_ROOM, intent);
        } else if (action.equals("com.brilliant.connect.com.bd.GROUP_CHAT_KICK_USER")) {
            NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.GROUP_CHAT_KICK_USER, intent);
        } else if (action.equals("com.brilliant.connect.com.bd.GROUP_CHAT_JOIN_ROOM")) {
            NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.GROUP_CHAT_JOIN_ROOM, intent);
        }
    }

    /**
     * Notifies that the group's image file changed; the conversation must have a group or
     * getFiledUid fails.
     */
    private void broadcastGroupImageEvent(Conversation conversation) {
        Intent intent = new Intent();
        intent.putExtra("com.brilliant.connect.com.bd.GROUP_CHAT_ROOMID", conversation.getGroup().getFiledUid());
        intent.putExtra("com.brilliant.connect.com.bd.c_jid", conversation.getConversationJid());

        NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.GROUP_IMAGE_CHANGED, intent);
    }

    /**
     * The cached profile image is dropped only when the engine's avatar view exists; the
     * GROUP_AVATAR_CHANGED notice is posted in either case.
     */
    private void broadcastGroupAvatarEvent(Conversation conversation) {
        if (ZangiEngine.getAvatarImageView() != null) {
            AvatarManager.INSTANCE.removeProfileImageCache(conversation.getConversationJid(),conversation.getDisplayEmail());
        }
        Intent intent = new Intent();
        intent.putExtra("com.brilliant.connect.com.bd.GROUP_CHAT_ROOMID", conversation.getGroup().getFiledUid());
        intent.putExtra("com.brilliant.connect.com.bd.c_jid", conversation.getConversationJid());

        NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.GROUP_AVATAR_CHANGED, intent);
    }


    /**
     * Re-sends queued work unless an audio/video session is active. If an online-status message is
     * still waiting (see sendUserStatus) it is sent first, then MessagingService.resend runs.
     */
    private void startResendingThreads() {
        if (AVSession.Companion.hasActiveSession()) {
            return;
        }
        // sendUserStatus sets this flag to true when it cannot send and to false once the status
        // is built, so true means a status is still waiting.
        boolean delivery = StorageService.INSTANCE.getBooleanSetting("DELIVERED_ONLINE_STATUS", false);
        if (delivery) {
            Log.i(TAG, "sta -> startResendingThreads");
            sendUserStatus();
        }
        MessagingService.INSTANCE.resend();
    }

    @Override
    public byte[] getQuickCHatImageByteData(String msgId) {
        if (imageMessageDatas != null) {
            return imageMessageDatas.get(msgId);
        }
        return null;
    }

    @Override
    public void removeMessageImagesByteList() {
        imageMessageDatas = null;
    }

    /**
     * Returns null when no user email is configured; callers check it with TextUtils.isEmpty.
     */
    private String getUserEmail() {
        return ZangiConfigurationService.INSTANCE.getString("IDENTITY_USER_EMAIL.com.beint.zangi.core.c.b", null);
    }

    /**
     * Null when there is no presenter or no open conversation.
     */
    private String getCurrJid() {
        if (presenter == null){
            return null;
        }
        Conversation currentConversation = presenter.getCurrentConversation();
        if (currentConversation != null) {
            return currentConversation.getConversationJid();
        }
        return null;
    }

    @Override
    public HashMap<String, String> getSyncProfileMaps() {
        return sincProfileMaps;
    }

    @Override
    public void sendChangeRoleAndLeave(String data) {
        ProjectWrapperHolder.INSTANCE.sendChangeRoleAndLeave(data);
    }

    @Override
    public void sendGroupRequest(String data) {
        ProjectWrapperHolder.INSTANCE.changeRoles(data);
    }

    void sendBadMessage(String imdnMsgId) {
    }

    /**
     * Stores a message-info row whose smile flag is 1 or 0 from the emoji parser. The link flag
     * and both widths get -1, the same value editMessage writes when it resets them after a
     * change.
     */
    public void createMessageInfoAndSaveToDb(ZangiMessage message) {
        ZangiMessageInfo messageInfo = new ZangiMessageInfo();
        StringBuilder shortStr = new StringBuilder();
        boolean hasSmile = SmileGetterItem.Companion.parseEmojisResult(message.getMsg(), shortStr);
        messageInfo.setMsgId(message.getMsgId());
        if (hasSmile) {
            messageInfo.setHasSmile(1);
        } else {
            messageInfo.setHasSmile(0);
        }
        messageInfo.setHasLink(-1);
        messageInfo.setlWidth(-1);
        messageInfo.setWidth(-1);

        StorageService.INSTANCE.addMessageInfo(messageInfo);
        message.setZangiMessageInfo(messageInfo);
    }

    @Override
    public void downloadGroupChatAvatars(final Conversation conversation) {
        groupFileTransferService.downloadFile(conversation, new AwsEventCallback() {
            @Override
            public void onCreateId(int id) {

            }

            @Override
            public void onProgress(int id, long progress) {

            }

            @Override
            public void onError(int id, Object error) {

            }

            @Override
            public void onComplete(int id, String filePath) {
                // The check is on the end of the path, so "groups/g1/avatar.png" counts as the
                // avatar and "groups/g1/image" as the image.
                if (filePath.endsWith("avatar.png") || filePath.endsWith("avatar")) {
                    relayBroadcastGroupAvatarEvent(ZangiMessagingService.this, conversation);
                } else if (filePath.endsWith("image.png") || filePath.endsWith("image")) {
                    relayBroadcastGroupImageEvent(ZangiMessagingService.this, conversation);
                }
            }

            @Override
            public void onFailed(int id) {
            }

            @Override
            public void onFetchFailed() {

            }

            // The only callback besides completion that has an effect: with a presenter, the user
            // is told memory is full.
            @Override
            public void onLowMemory(int id) {
                if (presenter != null) {
                    presenter.memoryIsFull();
                }
            }
        });
    }

    @Override
    public void uploadGroupChatAvatars(final Conversation conversation, final boolean sendAvatarImgSize) {
        Group group = conversation.getGroup();
        // The state is stored first; if the upload never completes, the stored state remains and
        // the next group check repeats the upload.
        group.addChangeGroupAvatarState();
        mStorageService.updatetGroupTable(group);
        Log.i(TAG, "uploading group avatars");

        groupFileTransferService.uploadFile(conversation, new AwsEventCallback() {
            @Override
            public void onCreateId(int id) {

            }

            @Override
            public void onProgress(int id, long progress) {

            }

            @Override
            public void onError(int id, Object error) {

            }

            @Override
            public void onComplete(int id, String filePath) {
                Log.i("GROUP_CHAT_AVATAR_UPLOAD_LISTENER", "uploading group avatars file path ===== " + filePath);
                if (filePath.endsWith("avatar.png") || filePath.endsWith("avatar")) {
                    // With sendAvatarImgSize true only the in-memory avatar size is set to 100 and
                    // the state stays set; with false the state is cleared, stored, and a
                    // change_avatar notice is sent to the group.
                    if (sendAvatarImgSize) {
                        conversation.getGroup().setAvatarSize(100L);
                    } else {
                        Log.i(TAG, "uploading group avatars SUCCESSFUL grid=" + conversation.getGroup().getFiledUid());
                        conversation.getGroup().removeChangeGroupAvatarState();
                        getStorageService(ZangiMessagingService.this).updatetGroupState(conversation.getGroup());
                        relaySendChangeGroupAvatar(ZangiMessagingService.this, conversation, conversation.getGroup());
                    }
                }
            }

            @Override
            public void onFailed(int id) {

            }

            @Override
            public void onFetchFailed() {

            }

            @Override
            public void onLowMemory(int id) {
                if (presenter != null) {
                    presenter.memoryIsFull();
                }
            }
        }, 0);
    }

    @Override
    public ZangiMessage sendMessagePacket(String chatJid, String messageBody, String email, boolean isGroup,Map<String, Integer> hasSmileAndhasLinked, ZangiMessage replyMessage, String msgInfo, Boolean isOutGoingSMS, Boolean isGifFromStore) {
        Conversation conversation = mStorageService.getConversationItemByChat(chatJid);

        final ZangiMessage msgObj = new ZangiMessage();
        msgObj.setOutgoingSMS(isOutGoingSMS);
        msgObj.setTo(chatJid);
        msgObj.setChat(chatJid);
        msgObj.setEmail(email);
        msgObj.setFrom(getUsername());
        msgObj.setMsg(messageBody);
        msgObj.setIncoming(false);
        msgObj.setGroup(isGroup);
        msgObj.setMessageType(MessageType.text);
        msgObj.setTransferStatus(MessageTransferStatus.transferDone);
        long time = MessagingService.INSTANCE.timeForMessage();
        msgObj.setTime(time);
        msgObj.setMsgId(MessagingService.INSTANCE.msgIdForMessage(time));
        msgObj.setMsgInfo(msgInfo);

        // A conversation in stealth mode stamps its stealth duration on the message before it is
        // stored.
        if (conversation != null && conversation.isStealthModeOn()) {
            Stealth stealth = conversation.getStealth();
            if (stealth != null) {
                msgObj.setStealthTime(stealth.getStealthDuration().getValue());
            }
        }

        // A null map creates no message-info row at all.
        if (hasSmileAndhasLinked != null) {
            ZangiMessageInfo info = new ZangiMessageInfo();
            info.setMsgId(msgObj.getMsgId());
            // Missing keys default to 1; for example {"hasSmile": 0} gives hasSmile 0 and hasLink
            // 1. The widths are set to -1.
            if (hasSmileAndhasLinked.containsKey("hasSmile")) {
                info.setHasSmile(hasSmileAndhasLinked.get("hasSmile"));
            } else {
                info.setHasSmile(1);
            }
            if (hasSmileAndhasLinked.containsKey("hasLink")) {
                info.setHasLink(hasSmileAndhasLinked.get("hasLink"));
            } else {
                info.setHasLink(1);
            }
            info.setWidth(-1);
            info.setlWidth(-1);

            StorageService.INSTANCE.addMessageInfo(info);
            msgObj.setZangiMessageInfo(info);
        }

        if (replyMessage != null) {
            ZangiMessage rep = cloneMessage(replyMessage);
            StorageService.INSTANCE.addReplyMessage(rep);
            // Here the reply is linked by the clone's message id, while sendSticker and
            // sendLocation link by getRepId.
            msgObj.setRepId(rep.getMsgId());
            msgObj.setReplyMessage(rep);
        }


        // Marking it seen and done here means it needs no receipts later.
        if (isGifFromStore) {
            msgObj.setStatus(MessageStatus.seen);
            msgObj.setSeen(true);
        }

        storeOutgoingMessage(msgObj, CryptType.NEED_TO_ENCRYPT);
        if (!msgObj.isPersonal() && !isGifFromStore) {
            sendMessagePacket(msgObj);
        }

        if (!isGifFromStore) {
            addToChat(msgObj);
        }

        return msgObj;
    }

    @Override
    public void sendKickOrAddGroupUser(Conversation conversation, GroupMember groupMember) {
        if (conversation != null) {
            Group group = conversation.getGroup();

            // A null conversation does nothing at all, a null member or group only notifies.
            if (groupMember == null || group == null) {
                if (presenter != null) {
                    presenter.groupEvent(conversation, "com.brilliant.connect.com.bd.GROUP_CHAT_KICK_USER");
                }
                broadcastGroupEvent(conversation, "com.brilliant.connect.com.bd.GROUP_CHAT_KICK_USER");
                return;
            }

            group.removeMember(groupMember);

            mStorageService.updatetGroupTable(group);

            if (presenter != null) {
                presenter.groupEvent(conversation, "com.brilliant.connect.com.bd.GROUP_CHAT_KICK_USER");
            }
            broadcastGroupEvent(conversation, "com.brilliant.connect.com.bd.GROUP_CHAT_KICK_USER");

            // The notice is sent after the local removal, so the chat shows the member gone before
            // the server confirms.
            sendKickMember(conversation, groupMember);
        }
    }

    @Override
    public void sendChangeGroupName(Conversation conversation, String name) {
        if (conversation != null) {
            Group group = conversation.getGroup();

            if (group != null) {
                group.setFiledName(name);

                Log.i(TAG, "Group change_room grid=" + group.getFiledUid());

                mStorageService.updatetGroupTable(group);
                NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.GROUP_CHANGED, conversation);
                sendChangeGroup(conversation, group);
            }
        }
    }

    @Override
    public void sendJoinToGroup(Conversation conversation, GroupMember member, Boolean state) {
        if (conversation != null) {
            // A missing stored conversation here throws NullPointerException before anything is
            // sent.
            Group group = mStorageService.getConversationItemById(conversation.getConversationFildId()).getGroup();
            group.addMember(member);
            conversation.setGroup(group);

            // state is a Boolean that is unboxed here, so null throws NullPointerException.
            if (state) {
                mStorageService.updatetGroupTable(group);

                if (presenter != null) {
                    presenter.groupEvent(conversation, "com.brilliant.connect.com.bd.GROUP_CHAT_JOIN_ROOM");
                }
                broadcastGroupEvent(conversation, "com.brilliant.connect.com.bd.GROUP_CHAT_JOIN_ROOM");
            }

            sendAddMember(conversation, member);
        }
    }


    @Override
    public void sendLeaveGroup(Conversation conversation, boolean removeConversation) {
        if (conversation != null) {
            Group group = conversation.getGroup();
            if (group != null) {
                group.removeMember(new GroupMember(getUsername(), MemberRole.MEMBER));
                conversation.changeGroupState(GroupState.LEAVED, false);
                mStorageService.updatetGroupTable(group);
                //remove group stealth mode if leaved from group
                StealthManager.INSTANCE.removeStealthModeFromConversation(conversation);

                //remove conversation prevent capture if self leaved group
                PreventCaptureManager.INSTANCE.removePreventCaptureModeFromConversation(conversation);

                // The notice is sent before the conversation is deleted, because sendLeaveGroup
                // reads the group's uid from it.
                if (removeConversation) {
                    sendLeaveGroup(conversation);

                    StorageService.INSTANCE.deleteConversation(conversation);
                } else {
                    // Only the path that keeps the conversation posts the leave event; a deleted
                    // conversation has nothing left to refresh.
                    broadcastGroupEvent(conversation, "com.brilliant.connect.com.bd.GROUP_CHAT_LEAVE_ROOM");
                    sendLeaveGroup(conversation);
                }
            }
            if (presenter != null && conversation.getGroup() != null) {
                // This runs only when the conversation still has a group.
                presenter.leavedFromConversation(conversation.getConversationJid(),conversation.getGroup().getActualMembers());
            }
        }
    }

    @Override
    public void sendDeleteGroup(String jid) {
        ProjectWrapperHolder.INSTANCE.sendDeleteSupperGroup(jid);
    }

    private void deleteGroupInfoMessage(String chat, String userName, String email, String msgId) {
        // Builds an incoming group_delete notice from the group's owner and hands it to
        // generateGroupMessage, which stores and shows it.
        ZangiMessage msgObj = new ZangiMessage();

        long time = MessagingService.INSTANCE.timeForMessage();

        // An id from the event is reused, so a repeated delete event keeps the same notice id.
        // With no id, msgObj has none and generateGroupMessage derives one from the time.
        if (TextUtils.isEmpty(msgId)) {
            msgId = MessagingService.INSTANCE.msgIdForMessage(time);
        } else {
            msgObj.setMsgId(msgId);
        }
        msgObj.setTime(time);
        msgObj.setEmail(email);
        msgObj.setMessageType(MessageType.group_delete);
        msgObj.setIncoming(true);
        msgObj.setUnread(true);
        msgObj.setGroup(true);
        msgObj.setSeen(true);
        msgObj.setFrom(userName);
        msgObj.setChat(chat);
        generateGroupMessage(msgObj, chat, MessageType.group_delete);
    }

    /**
     * Group deletion from the server. A known group is marked DELETED, its unread count raised by
     * one, a delete notice added from the owner, and the presenter sent the kick event. For an
     * unknown room the room id is added to a stored set of deleted groups.
     */
    public void reciveGroupDelete(SignalingGroupInfo event) {
        if (event == null) {
            Log.e(TAG, "can't delete group event is null");
            return;
        }
        Conversation conversation = mStorageService.getConversationItemByChat(event.getRoomUid());
        if (conversation != null && conversation.getConversationJid() != null) {
            conversation.changeGroupState(GroupState.DELETED, false);
            mStorageService.updatetGroupTable(conversation.getGroup());
            // One more unread item for the delete notice added next.
            StorageService.INSTANCE.setConversationUnreadMsgCount(conversation.getUnreadMsgCount() + 1, conversation);
            if (conversation.getOwner() != null) {
                deleteGroupInfoMessage(conversation.getConversationJid(), conversation.getOwner().getNumber(), conversation.getOwner().getMemberEmail(), event.getMsgId());
            }

            if (presenter != null) {
                presenter.groupEvent(conversation, "com.brilliant.connect.com.bd.GROUP_CHAT_KICK_USER");
            }
            NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.GROUP_CHANGED, conversation);
        } else {
            Log.e(TAG, "can't delete group conversation allready deleted is null");
            Context context = MainApplication.Companion.getMainContext();
            // The set lives in the "DELETED_GROUP" preferences file under "DELETED_GROUP_SET"; a
            // missing set starts empty.
            SharedPreferences prefs = context.getSharedPreferences("DELETED_GROUP", Context.MODE_PRIVATE);
            Set<String> deletedGroup = prefs.getStringSet("DELETED_GROUP_SET", null);
            if (deletedGroup == null) {
                deletedGroup = new HashSet<>();
            }

            deletedGroup.add(event.getRoomUid());
            SharedPreferences.Editor editor = prefs.edit();
            // clear removes every key in this preferences file before the set is written back, so
            // the file holds only the set afterwards.
            editor.clear();
            editor.putStringSet("DELETED_GROUP_SET", deletedGroup).apply();
        }
    }

    @Override
    public void checkGroups() {
        GroupCheckThread task = new GroupCheckThread();
        task.start();
    }

    @Override
    public void profileChanged(String email) {
        if (presenter != null) {
            presenter.profileChanged(email);
        }
    }

    @Override
    public void registrationEcent(RegistrationEventArgs args) {
        if (presenter != null) {
            presenter.registrationEvent(args);
        }
    }

    @Override
    public void updateGroupInfo(String mJid) {
        if (mJid == null) {
            return;
        }
        sendChatGroupINFOJson(StorageService.INSTANCE.getConversationItemByChat(mJid));
    }

    @Override
    public ZangiMessage cloneMessage(ZangiMessage replayedMsg) {
        ZangiMessage message = new ZangiMessage();
        message.setMsg(replayedMsg.getMsg());
        message.setMsgId("msgId" + (System.currentTimeMillis() + 1));
        message.setConvId(-1);
        message.setIncoming(replayedMsg.isIncoming());

        // Conversation id -1 and a null chat keep the copy out of every conversation.
        message.setChat(null);
        message.setRel(replayedMsg.getMsgId());
        message.setMsgInfo(replayedMsg.getMsgInfo());
        message.setReplyMessage(replayedMsg.getReplyMessage());
        message.setAspectRatio(replayedMsg.getAspectRatio());
        message.setByteData(replayedMsg.getByteData());

        message.setExt(replayedMsg.getExt());
        message.setFileDescription(replayedMsg.getFileDescription());
        // For a non-GIF image the copy's extra holds the original's local file path; GIFs and
        // other types keep the original's extra.
        if (replayedMsg.getMessageType() == MessageType.image) {
            if (replayedMsg.isGif()) {
                message.setExtra(replayedMsg.getExtra());
            } else {
                message.setExtra(replayedMsg.getFilePath());
            }
        } else {
            message.setExtra(replayedMsg.getExtra());
        }

        // The preview is marked seen so it never counts as unread.
        message.setStatus(MessageStatus.seen);

        message.setFilePath(replayedMsg.getFilePath());
        message.setEdited(replayedMsg.isEdited());
        message.setImageUrl(replayedMsg.getImageUrl());
        message.setFileRemotePath(replayedMsg.getFileRemotePath());
        message.setZangiMessageInfo(replayedMsg.getZangiMessageInfo());
        message.setZangiFileInfo(replayedMsg.getZangiFileInfo());
        message.setTime(replayedMsg.getTime());
        message.setFrom(replayedMsg.getFrom());
        message.setMessageType(replayedMsg.getMessageType());

        return message;
    }


    @Override
    public void networkChange() {
        if (AVSession.Companion.hasActiveSession()) {
            return;
        }
        MainApplication.Companion.getMainExecutor2().execute(this::startResendingThreads);
        checkGroups();
    }

    @Override
    public void setBackgrounMode(boolean bck) {
        if (!bck) {
            startResendingThreads();
        }
    }

    /**
     * Stops a transfer: incoming transfers end as failed, outgoing ones as cancelled. Returns
     * false only for a null message or id, which sendDeletedMessages uses to skip the message.
     */
    public boolean cancelUploadDownloadProcess(ZangiMessage message) {
        if (message == null || message.getMsgId() == null) {
            return false;
        }
        MessageTransferStatus status = MessageTransferStatus.transferCancel;
        if (message.isIncoming()) {
            status = MessageTransferStatus.transferFailed;
        }
        FileTransferManager.INSTANCE.cancelTransfer(message.getMsgId(), status);
        return true;
    }

    @Override
    public void uploadFile(final ZangiMessage message, String msgId, String fromJid) {
        Log.i(TAG, "Start uploading " + message.getMsgId());

        // A null length, for example for a missing file, leaves the earlier size in place.
        Long length = FileWorkerStatic.INSTANCE.getFileLenght(message.getFilePath());
        if (length != null) {
            message.setFileSize(length);
        }
        MessagingService.INSTANCE.updateMessageAndNotifyView(message);

        FileTransferBean fileTransferBean = new FileTransferBean();
        fileTransferBean.configure(message);

        FileTransferManager.INSTANCE.uploadFile(fileTransferBean);
    }

    @Override
    public void removeAll() {
        StorageService.INSTANCE.removeAllConversations();
    }

    /**
     * Copies both lists and clears the originals, so the caller can refill them while
     * notifications are built. Messages replaced by a newer one (see checkValidMessages) are
     * dropped before showing. An empty message list returns without clearing forNotification.
     */
    public void showNotifications(List<ZangiMessage> messages, List<ZangiMessage> forNotification) {
        if (messages.size() == 0) {
            return;
        }
        Log.i(TAG, "NT -> showNotifications");
        List<ZangiMessage> messages1 = new ArrayList<ZangiMessage>(messages);
        List<ZangiMessage> forNotification1 = new ArrayList<ZangiMessage>(forNotification);

        // The caller's lists are emptied here, after the copies have been taken.
        messages.clear();
        forNotification.clear();

        checkValidMessages(messages1, forNotification1);

        ConversationManager.INSTANCE.showNotification(messages1, false);
    }

    public void updateDeleteMessageNotificationWhenExist(ZangiMessage message) {
        ConversationManager.INSTANCE.updateNotificationFromDeleteMsg(message);
    }

    /**
     * Builds and stores, without a conversation, an outgoing message mirroring a file-transfer
     * bean, with this user as sender. A personal transfer is already seen and done. In a
     * prevent-capture conversation, non-info messages carry the prevent-capture value as stealth
     * time.
     */
    public static ZangiMessage generateMessageForTransfer(FileTransferBean fileTransferBean) {
        ZangiMessage message = new ZangiMessage();
        message.setMsgId(fileTransferBean.getMsgId());
        message.setMessageType(fileTransferBean.getMessageType());

        message.setEmail(fileTransferBean.getEmail());
        message.setExt(fileTransferBean.getFileExtension());
        message.setIncoming(false);
        message.setStatus(fileTransferBean.getStatus());
        message.changeTransferStatus(fileTransferBean.getTransferStatus());
        message.setFileSize(fileTransferBean.getLenght());
        message.setFileRemotePath(fileTransferBean.getFileRemotePath());
        message.setMsgInfo(fileTransferBean.getMsgInfo());
        message.setMsg(fileTransferBean.getMsg());
        message.setTo(fileTransferBean.getTo());
        message.setFrom(AppUserManager.INSTANCE.getUserNumber());
        message.setGroup(fileTransferBean.isGroup());
        if (fileTransferBean.getForwardId() != null) {
            message.setRel(fileTransferBean.getForwardId());
        }
        if (fileTransferBean.getFileUrl() != null) {
            message.setExtra(fileTransferBean.getFileUrl());
        }

        // Personal transfers are shown as finished at once because no server step follows.
        if (fileTransferBean.isPersonal()) {
            message.setStatus(MessageStatus.seen);
            message.changeTransferStatus(MessageTransferStatus.transferDone);
        }

        Conversation conversation = message.getConversation();
        // Info messages and stealth/prevent-capture notices keep their stealth time.
        if (conversation != null && conversation.isPreventCaptureModeOn()){
            if (!message.isInfoMessage() && !(message.getMessageType() == MessageType.stealth_message || message.getMessageType() == MessageType.prevent_capture)){
                PreventCapture preventCapture = conversation.getPreventCapture();
                if (preventCapture != null){
                    message.setStealthTime(preventCapture.getPreventCaptureOnOrOff());
                    MessageDao.INSTANCE.updateMsgStealthTime(message);

                }
            }
        }

        StorageService.INSTANCE.addMessageWithoutConversation(message);
        return message;
    }

    /**
     * Attaches an uploaded media message to its chat and shows it. Returns null when no message
     * with the bean's id is stored. Personal messages are stored and shown at once; others are
     * marked for encryption, set to sending, given a live duration for image and video, a reply
     * and a stealth time.
     */
    public static ZangiMessage addMediaMessageToConversation(FileTransferBean fileTransferBean) {
        StorageService storageService = StorageService.INSTANCE;
        ZangiMessage msg = storageService.getMessageById(fileTransferBean.getMsgId());
        if (msg == null) {
            return null;
        }

        msg.setChat(fileTransferBean.getTo());
        // An empty remote path keeps the stored one; a null path here throws NullPointerException.
        if (!fileTransferBean.getFileRemotePath().equals("")) {
            msg.setFileRemotePath(fileTransferBean.getFileRemotePath());
        }

        String fileUrl = fileTransferBean.getFileUrl();
        if (fileUrl != null) {
            msg.setExtra(fileUrl);
        }

        msg.setTime(System.currentTimeMillis());
        msg.createThumbnails();
        msg.setMsg(fileTransferBean.getMsg());

        // Personal messages skip encryption, the sending status and the reply lookup.
        if (msg.isPersonal()) {
            storageService.updateMessageWithoutConversation(msg);
            ZangiMessagingService.getInstance().addToChat(msg);
            return msg;
        } else {
            msg.setCryptInfo(CryptType.NEED_TO_ENCRYPT);
        }
        // A message still compressing keeps that status; any other becomes sending.
        if (msg.getTransferStatus() != MessageTransferStatus.transferCompress){
            msg.changeTransferStatus(MessageTransferStatus.transferSending);
        }

        switch (msg.getMessageType()) {
            case image:
            case video:
                msg.setLiveDuration(ZangiMessagingService.getInstance().createAndGetLiveDuration(msg.getMsgId()));
                break;
            default:
                break;
        }

        // The reply id comes from the bean, otherwise from the one ConversationManager is holding;
        // a reply id with no stored message adds no reply.
        String replayedMsgId = fileTransferBean.getReplyId();
        if (replayedMsgId == null) {
            replayedMsgId = ConversationManager.INSTANCE.getReplyId();
        }

        if (replayedMsgId != null) {
            ZangiMessage replayedMsg = storageService.getMessageById(replayedMsgId);
            if (replayedMsg != null) {
                ZangiMessage rep = ZangiMessagingService.getInstance().cloneMessage(replayedMsg);
                storageService.addReplyMessage(rep);
                msg.setRepId(rep.getRepId());
                msg.setReplyMessage(rep);
            }
        }

        //change stealth time
        if (msg.getConversation() != null && msg.getConversation().getStealth() != null){
            msg.setStealthTime(msg.getConversation().getStealth().getStealthDuration().getValue());
        }
        storageService.updateMessageWithoutConversation(msg);
        ZangiMessagingService.getInstance().addToChat(msg);

        return msg;
    }

    /**
     * Re-sends each group request whose state is still set. It runs only while registered and
     * online, skips groups the user left or was removed from, and waits 200 ms before handling
     * each state.
     */
    private class GroupCheckThread extends Thread {
        @Override
        public void run() {
            // Requests made while offline would fail, so the whole pass is skipped.
            if (!SignalingService.INSTANCE.isRegistered() || !SystemServiceManager.INSTANCE.isNetworkConnected()) {
                Log.i(TAG, "GroupCheckThread NOT REGISTERED, SKIPPING");
                return;
            }

            // The lock is held for the whole pass; the wait below releases only this thread
            // object's monitor, not groupLockObj. Three groups with two states each keep the lock
            // for at least 1.2 seconds.
            synchronized (getGroupLockObj(ZangiMessagingService.this)) {

                List<Conversation> groups = getStorageService(ZangiMessagingService.this).getGroupConversationList();
                if (groups != null) {
                    for (Conversation conversation : groups) {
                        if (conversation.isKicked()) {
                            continue;
                        }

                        Group group = conversation.getGroup();
                        // A group can carry several states, for example a pending create and a
                        // pending rename, and each gets its own request.
                        for (GroupState state : group.getStateSet()) {
                            // wait(200) on the thread's own monitor is a 200 ms pause between
                            // requests.
                            synchronized (this) {
                                try {
                                    wait(200);
                                } catch (InterruptedException e) {
                                    Log.e(TAG, e.getMessage());
                                }
                            }

                            // Each state maps to the request that sets it; the result callbacks
                            // such as createGroupResult clear the state, which ends the retries.
                            switch (state) {
                                case INFO_NEEDED:
                                    Log.d(TAG, "GroupCheckThread group INFO needed g_name=" + conversation.getGroup().getFiledName());
                                    relaySendChatGroupInfoJson(ZangiMessagingService.this, conversation);
                                    break;
                                case GROUP_CREATED:
                                    Log.d(TAG, "GroupCheckThread group CREATE needed g_name=" + conversation.getGroup().getFiledName());
                                    relaySendGroupCreateJson(ZangiMessagingService.this, conversation);
                                    break;
                                case MEMBER_ADDED:
                                    Log.d(TAG, "GroupCheckThread group JOIN needed g_name=" + conversation.getGroup().getFiledName());
                                    relaySendJoinToGroupJson(ZangiMessagingService.this, conversation.getGroup());
                                    break;
                                case MEMBER_REMOVED:
                                    Log.d(TAG, "GroupCheckThread group LEAVE needed g_name=" + conversation.getGroup().getFiledName());
                                    relaySendLeaveGroupJson(ZangiMessagingService.this, conversation);
                                    break;
                                case NAME_CHANGED:
                                    Log.d(TAG, "GroupCheckThread group NAME_CHANGED needed g_name=" + conversation.getGroup().getFiledName());
                                    relaySendChangeGroupNameJson(ZangiMessagingService.this, conversation);
                                    break;
                                case AVATAR_CHANGED:
                                    Log.d(TAG, "GroupCheckThread group AVATAR_CHANGED needed g_name=" + conversation.getGroup().getFiledName());
                                    uploadGroupChatAvatars(conversation, false);
                                    break;
                                case AVATAR_CHANGED_FIRST_TIME:
                                    Log.d(TAG, "GroupCheckThread group AVATAR_CHANGED needed g_name=" + conversation.getGroup().getFiledName());
                                    uploadGroupChatAvatars(conversation, true);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * These static helpers let the nested thread class and the callbacks reach this instance's
     * private fields and methods.
     */
    static String getTag() {
        return TAG;
    }

    static Object getGroupLockObj(ZangiMessagingService service) {
        return service.groupLockObj;
    }

    static IStorageService getStorageService(ZangiMessagingService service) {
        return service.mStorageService;
    }

    static void relayDownloadFile(ZangiMessagingService service, ZangiMessage message) {
        service._downloadFile(message);
    }

    static void relayBroadcastGroupAvatarEvent(ZangiMessagingService service, Conversation conversation) {
        service.broadcastGroupAvatarEvent(conversation);
    }

    static void relayBroadcastGroupImageEvent(ZangiMessagingService service, Conversation conversation) {
        service.broadcastGroupImageEvent(conversation);
    }

    static void relaySendChatGroupInfoJson(ZangiMessagingService service, Conversation conversation) {
        service.sendChatGroupINFOJson(conversation);
    }

    static void relaySendGroupCreateJson(ZangiMessagingService service, Conversation conversation) {
        service.sendGroupCreateJson(conversation);
    }

    static void relaySendJoinToGroupJson(ZangiMessagingService service, Group group) {
        service.sendJoinToGroupJson(group);
    }

    static void relaySendLeaveGroupJson(ZangiMessagingService service, Conversation conversation) {
        service.sendLeaveGroupJson(conversation);
    }

    static void relaySendChangeGroupNameJson(ZangiMessagingService service, Conversation conversation) {
        service.sendChangeGroupNameJson(conversation);
    }

    static void relaySendChangeGroupAvatar(ZangiMessagingService service, Conversation conversation, Group group) {
        service.sendChangeGroupAvatar(conversation, group);
    }

    static void relaySendMessageBytes(ZangiMessagingService service, ZangiMessage msg) {
        service.sendMessageBytes(msg);
    }

    /**
     * Never returns null; with no configured username the result is an empty string.
     */
    private String getUsername() {
        String username = ZangiConfigurationService.INSTANCE.getString("IDENTITY_USERNAME.com.beint.zangi.core.c.b", null);
        return username == null ? "" : username;
    }

    /**
     * Posts the chat jid, message id, status value and seen flag under two notification types, for
     * the open chat and for lists, then updates the presenter.
     */
    private void notifyMessageStatusChanged(ZangiMessage message) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("jid", message.getChat());
        map.put("msgId", message.getMsgId());
        map.put("status", message.getStatus().getValue());
        map.put("seen", message.isSeen());

        NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.MESSAGE_STATUS_CHANGED, map);
        NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.MESSAGE_STATUS_CHANGED_LIST, map);
        if (presenter != null) {
            presenter.updateMessageStatus(message);
        }
    }

    /**
     * Id-based version used when the message object is not at hand; it posts no seen flag and does
     * not call the presenter.
     */
    private void notifyMessageStatusChanged(String message, String jid, MessageStatus status) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("jid", jid);
        map.put("msgId", message);
        map.put("status", status.getValue());

        NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.MESSAGE_STATUS_CHANGED, map);
        NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.MESSAGE_STATUS_CHANGED_LIST, map);
    }

    private boolean conversationHaseCreateGroupMessage(String chatJid) {
        return StorageService.INSTANCE.hasCreatedGroupMessage(chatJid);
    }

    /**
     * Sends the group info request built from the group. Without a conversation, a group or built
     * JSON nothing is sent.
     */
    private void sendChatGroupINFOJson(Conversation conversation) {
        if ((conversation == null) || (conversation.getGroup() == null)) {
            return;
        }

        String infoMessage = Group.Companion.toGroupInfoJsonObj(conversation.getGroup()).toJsonString();
        // A null JSON string sends nothing.
        if ((infoMessage == null)) {
            return;
        }

        Log.info("GROUP_SENDING ", "sendChatGroupINFOJson, json ", infoMessage);
        ProjectWrapperHolder.INSTANCE.sendChatGroupINFO(infoMessage);
    }

    /**
     * Sends the create request built from the conversation's group; the conversation must have a
     * group.
     */
    private void sendGroupCreateJson(Conversation conversation) {
        String infoMessage = Group.Companion.toJsonObjForCreateGroup(conversation.getGroup()).toJsonString();

        Log.info("GROUP ", "sendGroupCreateJson : ", infoMessage, ", zangiConversation: " + conversation);

        ProjectWrapperHolder.INSTANCE.sendCreateGroup(infoMessage);
    }

    /**
     * Sends the group's members as an invitation to join; the JSON comes from
     * Group.Companion.toJsonObj.
     */
    private void sendJoinToGroupJson(Group group) {
        String groupMessage = ZangiGroupChatJson.toJsonString(Group.Companion.toJsonObj(group));
        ProjectWrapperHolder.INSTANCE.sendInviteMembersToJoinGroup(groupMessage);
    }

    /**
     * The leave request carries only the room uid.
     */
    private void sendLeaveGroupJson(Conversation conversation) {
        ZangiGroupChatJson infoMessageJson = new ZangiGroupChatJson();
        infoMessageJson.setRoomUid(conversation.getGroup().getFiledUid());

        String infoMessage = ZangiGroupChatJson.toJsonString(infoMessageJson);

        Log.info("GROUP ", "sendLeaveGroup Json : ", infoMessage, ", conversation: " + conversation);
        ProjectWrapperHolder.INSTANCE.sendLeaveFromGroup(infoMessage);
    }

    /**
     * Sends a change_avatar notice to the group, signed with the user's email when set and
     * otherwise the username; msgInfo carries this user's number. It is stored unencrypted, sent
     * and shown.
     */
    private void sendChangeGroupAvatar(Conversation conversation, Group group) {
        ZangiMessage msgObj = new ZangiMessage();
        msgObj.setTo(conversation.getGroup().getFiledUid());
        msgObj.setChat(conversation.getGroup().getFiledUid());
        // Sender rule shared by the group notices below: the configured email, otherwise the
        // username.
        if (TextUtils.isEmpty(getUserEmail())) {
            msgObj.setFrom(getUsername());
        } else {
            msgObj.setFrom(getUserEmail());
        }
        // Receivers compare this number with their own in the group handlers above.
        msgObj.setMsgInfo(ZangiEngineUtils.getNumberFromJid(getUsername()));
        msgObj.setIncoming(false);
        msgObj.setGroup(true);
        msgObj.setMessageType(MessageType.change_avatar);
        long time = MessagingService.INSTANCE.timeForMessage();
        msgObj.setTime(time);
        msgObj.setMsgId(MessagingService.INSTANCE.msgIdForMessage(time));
        // Group notices are stored with DO_NOT_ENCRYPT, so encryptAndSendMessage does not encrypt
        // them.
        storeOutgoingMessage(msgObj, CryptType.DO_NOT_ENCRYPT);
        sendMessagePacket(msgObj);

        addToChat(msgObj);

        Log.info("GROUP_SENDING ", "sendChangeGroupAvatar, msg ", msgObj.toString());
    }

    /**
     * The rename request carries the room uid and the current name.
     */
    private void sendChangeGroupNameJson(Conversation conversation) {
        ZangiGroupChatJson infoMessageJson = new ZangiGroupChatJson();
        infoMessageJson.setRoomUid(conversation.getGroup().getFiledUid());
        infoMessageJson.setTitle(conversation.getGroup().getFiledName());

        String infoMessage = ZangiGroupChatJson.toJsonString(infoMessageJson);

        ProjectWrapperHolder.INSTANCE.sendChangeGroupName(infoMessage);
    }

    /**
     * The avatar request carries the room uid, avatar size and name.
     */
    private void sendChangeGroupAvatarJson(Conversation conversation) {
        ZangiGroupChatJson infoMessageJson = new ZangiGroupChatJson();
        infoMessageJson.setRoomUid(conversation.getGroup().getFiledUid());
        infoMessageJson.setAvatarSize(conversation.getGroup().getAvatarSize());
        infoMessageJson.setTitle(conversation.getGroup().getFiledName());

        String infoMessage = ZangiGroupChatJson.toJsonString(infoMessageJson);

        ProjectWrapperHolder.INSTANCE.sendChangeGroupAvatar(infoMessage);
    }

    /**
     * Builds a temporary group with only the room uid and the removed member, so the JSON names
     * just that member.
     */
    private void sendKickUserGroupJson(GroupMember groupMember) {
        Group group = new Group();
        group.setFiledUid(groupMember.getGroupUid());
        group.addMember(new GroupMember(groupMember.getMemberJid(), MemberRole.ADMIN));
        String groupMessage = ZangiGroupChatJson.toJsonString(Group.Companion.toJsonObj(group));

        ProjectWrapperHolder.INSTANCE.sendKickMemberFromGroup(groupMessage);
    }

    /**
     * Sends a kick notice to the group. msgInfo is the member's number, with "|" and the email
     * added when one exists; a member with number 111 and email a@b gives "111|a@b", the form
     * groupKickRecive splits.
     */
    private void sendKickMember(Conversation conversation, GroupMember groupMember) {
        ZangiMessage msgObj = new ZangiMessage();
        msgObj.setTo(conversation.getGroup().getFiledUid());
        msgObj.setChat(conversation.getGroup().getFiledUid());
        if (TextUtils.isEmpty(getUserEmail())) {
            msgObj.setFrom(getUsername());
        } else {
            msgObj.setFrom(getUserEmail());
        }
        String jid = ZangiEngineUtils.getNumberFromJid(groupMember.getMemberJid());
        // An empty email leaves just the number.
        msgObj.setMsgInfo(TextUtils.isEmpty(groupMember.getMemberEmail()) ? jid : jid + "|" + groupMember.getMemberEmail());

        msgObj.setIncoming(false);
        msgObj.setGroup(true);
        msgObj.setMessageType(MessageType.kick);
        long time = MessagingService.INSTANCE.timeForMessage();
        msgObj.setTime(time);
        msgObj.setMsgId(MessagingService.INSTANCE.msgIdForMessage(time));
        storeOutgoingMessage(msgObj, CryptType.DO_NOT_ENCRYPT);
        sendMessagePacket(msgObj);

        addToChat(msgObj);

        Log.info("GROUP_SENDING ", "sendKickMember, msg ", msgObj.toString());
    }

    /**
     * Sends a join notice in the same "number" or "number|email" form that processGroupMessage
     * splits on "|".
     */
    private void sendAddMember(Conversation conversation, GroupMember groupMember) {
        ZangiMessage msgObj = new ZangiMessage();
        msgObj.setTo(conversation.getGroup().getFiledUid());
        msgObj.setChat(conversation.getGroup().getFiledUid());
        if (TextUtils.isEmpty(getUserEmail())) {
            msgObj.setFrom(getUsername());
        } else {
            msgObj.setFrom(getUserEmail());
        }
        String jid = ZangiEngineUtils.getNumberFromJid(groupMember.getMemberJid());
        msgObj.setMsgInfo(TextUtils.isEmpty(groupMember.getMemberEmail()) ? jid : jid + "|" + groupMember.getMemberEmail());

        msgObj.setIncoming(false);
        msgObj.setGroup(true);
        msgObj.setMessageType(MessageType.join);
        long time = MessagingService.INSTANCE.timeForMessage();
        msgObj.setTime(time);
        msgObj.setMsgId(MessagingService.INSTANCE.msgIdForMessage(time));

        storeOutgoingMessage(msgObj, CryptType.DO_NOT_ENCRYPT);
        sendMessagePacket(msgObj);

        addToChat(msgObj);

        Log.info("GROUP_SENDING ", "sendAddMember, msg ", msgObj.toString());
    }

    /**
     * Sends a changename notice whose msgInfo is the new name; groupChangeNameRecive on other
     * devices reads the name from it.
     */
    private void sendChangeGroup(Conversation conversation, Group group) {
        ZangiMessage msgObj = new ZangiMessage();
        msgObj.setTo(conversation.getGroup().getFiledUid());
        msgObj.setChat(conversation.getGroup().getFiledUid());
        if (TextUtils.isEmpty(getUserEmail())) {
            msgObj.setFrom(getUsername());
        } else {
            msgObj.setFrom(getUserEmail());
        }
        // The name is read from the passed group, which sendChangeGroupName has just updated.
        msgObj.setMsgInfo(group.getFiledName());
        msgObj.setIncoming(false);
        msgObj.setGroup(true);
        msgObj.setMessageType(MessageType.changename);
        long time = MessagingService.INSTANCE.timeForMessage();
        msgObj.setTime(time);
        msgObj.setMsgId(MessagingService.INSTANCE.msgIdForMessage(time));

        storeOutgoingMessage(msgObj, CryptType.DO_NOT_ENCRYPT);
        sendMessagePacket(msgObj);

        addToChat(msgObj);

        Log.info("GROUP_SENDING ", "sendChangeGroup, msg ", msgObj.toString());
    }

    /**
     * Sends this user's leave notice; msgInfo is the user's number, with "|" and the email when
     * one is configured.
     */
    private void sendLeaveGroup(Conversation conversation) {
        ZangiMessage msgObj = new ZangiMessage();
        msgObj.setTo(conversation.getGroup().getFiledUid());
        msgObj.setChat(conversation.getGroup().getFiledUid());
        if (TextUtils.isEmpty(getUserEmail())) {
            msgObj.setFrom(getUsername());
        } else {
            msgObj.setFrom(getUserEmail());
        }
        String jid = ZangiEngineUtils.getNumberFromJid(getUsername());
        // The same "number|email" form as kick and join notices.
        msgObj.setMsgInfo(!TextUtils.isEmpty(getUserEmail()) ? jid + "|" + getUserEmail() : jid);
        msgObj.setIncoming(false);
        msgObj.setGroup(true);
        msgObj.setMessageType(MessageType.leave);
        long time = MessagingService.INSTANCE.timeForMessage();
        msgObj.setTime(time);
        msgObj.setMsgId(MessagingService.INSTANCE.msgIdForMessage(time));
        // Unlike the other group notices, this one is sent without storeOutgoingMessage or
        // addToChat.
        sendMessagePacket(msgObj);

        Log.info("GROUP_SENDING ", "sendLeaveGroup, msg ", msgObj.toString());
    }

    /**
     * Builds the incoming group_create notice, marked unread and seen, from the owner, and hands
     * it to generateGroupMessage to store and show.
     */
    private void createGroupInfoMessage(String chat, String userName, String email, String msgId) {
        ZangiMessage msgObj = new ZangiMessage();

        long time = MessagingService.INSTANCE.timeForMessage();
        // An id from the event is reused so a repeated event keeps the same notice id; an empty id
        // leaves the notice without one and generateGroupMessage derives it from the time.
        if (TextUtils.isEmpty(msgId)) {
            msgId = MessagingService.INSTANCE.msgIdForMessage(time);
        } else {
            msgObj.setMsgId(msgId);
        }

        msgObj.setTime(time);
        msgObj.setEmail(email);
        msgObj.setMessageType(MessageType.group_create);
        msgObj.setIncoming(true);
        msgObj.setUnread(true);
        msgObj.setGroup(true);

        msgObj.setSeen(true);

        msgObj.setFrom(userName);
        msgObj.setChat(chat);

        msgObj.setConversationType(MessageConversationType.GROUP_CHAT);

        generateGroupMessage(msgObj, chat, MessageType.group_create);
    }

    /**
     * Builds an incoming leave notice for the creator with a fresh time-based id and passes it to
     * generateGroupMessage.
     */
    private void creatorLeaveGroupInfoMessage(String chat, String userName, String email) {
        ZangiMessage msgObj = new ZangiMessage();

        long time = MessagingService.INSTANCE.timeForMessage();
        String msgId = MessagingService.INSTANCE.msgIdForMessage(time);

        msgObj.setMsgId(msgId);
        msgObj.setTime(time);
        msgObj.setEmail(email);
        msgObj.setMessageType(MessageType.leave);

        msgObj.setIncoming(true);
        msgObj.setUnread(true);
        msgObj.setGroup(true);

        msgObj.setSeen(true);

        msgObj.setFrom(userName);
        msgObj.setChat(chat);

        generateGroupMessage(msgObj, chat, MessageType.leave);
    }

    /**
     * Stores and shows a conference-call notice of the given type in a group chat. The id is
     * "msgId" plus the time, so two notices at the same time get the same id. Stored with
     * DO_NOT_DECRYPT, it is never decrypted.
     */
    private void conferenceCallInfoMessage(String chat, String userName, String email, MessageType messageType, Long time) {
        ZangiMessage msgObj = new ZangiMessage();

        msgObj.setTo(getUsername());
        msgObj.setChat(chat);
        msgObj.setFrom(userName);
        msgObj.setEmail(email);
        msgObj.setMsgInfo("");
        msgObj.setIncoming(true);
        msgObj.setGroup(true);
        msgObj.setStatus(MessageStatus.seen);

        // A null time falls back to now; a given time keeps the notice in the position of the
        // incoming message.
        if (time != null) {
            time = time;
        } else {
            time = System.currentTimeMillis();
        }
        msgObj.setMessageType(messageType);
        msgObj.setTime(time);
        // With a time of 5000 the id is "msgId5000".
        String msgId = "msgId" + msgObj.getTime();
        msgObj.setMsgId(msgId);

        storeIncomingMessage(msgObj, CryptType.DO_NOT_DECRYPT);

        addToChat(msgObj);
    }

    /**
     * Copies sender, email, info, conversation and time from the template into a new incoming
     * message addressed to this user, with the given type and status seen. The message is stored
     * and shown, and a notification is shown unless this user is the group's owner.
     */
    private void generateGroupMessage(ZangiMessage message, String chat, MessageType type) {
        ZangiMessage msgObj = new ZangiMessage();

        msgObj.setTo(getUsername());
        msgObj.setChat(chat);
        msgObj.setFrom(message.getFrom());
        msgObj.setEmail(message.getEmail());
        msgObj.setMsgInfo(message.getMsgInfo());
        msgObj.setIncoming(true);
        msgObj.setGroup(true);
        msgObj.setStatus(MessageStatus.seen);
        msgObj.setConvId(message.getConvId());
        msgObj.setConversation(message.getConversation());
        Long date = message.getTime();
        msgObj.setMessageType(type);
        msgObj.setTime(date);
        // A template id is kept; otherwise one is derived from the message time.
        if (!TextUtils.isEmpty(message.getMsgId())) {
            msgObj.setMsgId(message.getMsgId());
        } else {
            msgObj.setMsgId(MessagingService.INSTANCE.msgIdForMessage(msgObj.getTime()));
        }

        msgObj.setConversationType(message.getConversationType());
        Conversation conversation = storeIncomingMessage(msgObj, CryptType.DO_NOT_DECRYPT);

        addToChat(msgObj);

        // The owner made the change, so the owner is not notified about it.
        if (conversation.getMemberType(AppUserManager.INSTANCE.getUserNumber()) != MemberRole.OWNER) {
            ConversationManager.INSTANCE.showNotification(msgObj, false);
        }
    }

    private Boolean isMessageFromOldTransfer(ZangiMessage message) {
        return (message.getPartCount() == 0);
    }

    @Override
    public void sendCreateGroup(Conversation conversation) {
        if (conversation != null) {
            Group group = conversation.getGroup();

            if (group != null) {
                // Set before sending so a request that never arrives is repeated.
                group.addToStateSet(GroupState.GROUP_CREATED);

                mStorageService.updatetGroupState(group);
                conversation.setGroup(group);

                sendGroupCreateJson(conversation);
                Log.i("GOUP_CREATE","     MESSAGING_SERVICE_CREATE_JID ==== " + conversation.getConversationJid());

                mStorageService.updateConversation(conversation);

                if (presenter != null) {
                    presenter.groupEvent(conversation, "com.brilliant.connect.com.bd.GROUP_CHAT_CREATED");
                }
                // The created action goes through the room-id version of broadcastGroupEvent, the
                // one that handles it.
                broadcastGroupEvent(group.getFiledUid(), "com.brilliant.connect.com.bd.GROUP_CHAT_CREATED");
            }
        }
    }

    /**
     * Passes the new transfer id and its message to the presenter.
     */
    private void tarnsferIdCreated(final ZangiMessage message, String transferId) {
        Log.d(TAG, "tarnsferIdCreated msgId = " + message.getMsgId() + "relId = " + message.getRel());
        Intent intent = new Intent();
        intent.putExtra("msgId", message.getMsgId());
        intent.putExtra("trId", message.getFileTransferId());
        if (presenter != null) {
            presenter.tarnsferIdCreated(transferId, message);
        }
    }

    /**
     * Marks a file transfer failed, stores it and refreshes the chat. A message already failed
     * returns at once, so repeated failures do not write or refresh again.
     */
    public void fileLoadingFailed(ZangiMessage item) {
        if (item.isMessageTransferStatusFaild()) {
            return;
        }
        Log.e(TAG, "File loading fail " + item.getMsgId());
        item.setTransferStatus(MessageTransferStatus.transferFailed);

        StorageService.INSTANCE.updateMessageTransferStatus(item);
        updateChat(item, item.getChat());
    }

    /**
     * Marks a download stopped by the data-usage limit; unlike fileLoadingFailed it writes even
     * when the status is already set.
     */
    public void fileCancelDownloadLowData(final ZangiMessage item) {
        Log.e(TAG, "File loading fail " + item.getMsgId());
        item.setTransferStatus(MessageTransferStatus.transferFaildByLowDataUsage);

        StorageService.INSTANCE.updateMessageTransferStatus(item);
        updateChat(item, item.getChat());
    }

    /**
     * Posts CONVERSATION_CHANGED with the update-position flag and hands the message to the
     * presenter; it stores nothing.
     */
    private void receivedMessage(ZangiMessage message) {
        Intent intent = new Intent();
        intent.putExtra("com.brilliant.connect.com.bd.c_jid", message.getChat());
        intent.putExtra("com.brilliant.connect.com.bd.c_update_position", true);
        NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.CONVERSATION_CHANGED, intent);
        if (presenter != null) {
            presenter.messageRecived(message);
        }
    }

    /**
     * A null message asks about the chat " ", which matches no real conversation.
     */
    public Boolean isConversationOpened(ZangiMessage message) {
        if (message != null) {
            return ConversationManager.INSTANCE.isConversationOpened(message.getChat());
        }
        return ConversationManager.INSTANCE.isConversationOpened(" ");
    }


    /**
     * Applies an edit: the second argument becomes the message text. The link preview is cleared
     * and its row deleted, the message-info fields reset to -1, and the message stored. After the
     * presenter is told, links are detected again, and if this is the chat's last message the
     * conversation list is updated too.
     */
    public void editMessage(ZangiMessage message, String imdnMsgId) {
        message.setEdited(true);
        message.setMsg(imdnMsgId);
        message.setExtra("");
        message.setImageUrl(null);
        StorageService.INSTANCE.deleteMessageLink(message.getMsgId());

        // -1 marks widths, link and smile flags as unset, the same value
        // createMessageInfoAndSaveToDb uses.
        if (message.getZangiMessageInfo() != null) {
            message.getZangiMessageInfo().setWidth(-1);
            message.getZangiMessageInfo().setlWidth(-1);
            message.getZangiMessageInfo().setHasLink(-1);
            message.getZangiMessageInfo().setHasSmile(-1);

            StorageService.INSTANCE.updateMessageInfo(message.getZangiMessageInfo());
        }
        StorageService.INSTANCE.updateMessage(message);

        if (presenter != null) {
            presenter.messageEdited(message);
        }

        // Runs after the presenter update, so a link in the new text is stored again.
        StorageService.INSTANCE.saveLinkIfMessageContainsLink(message);

        ZangiMessage last = StorageService.INSTANCE.getLastMessage(message.getChat());

        // Only an edit of the chat's newest message changes what the conversation list shows.
        if (last != null && last.getMsgId() != null && last.getMsgId().equals(message.getMsgId())) {
            updateChat(last, last.getChat());
            Conversation zangiConversation = StorageService.INSTANCE.getConversationItemByChat(message.getChat());
            if (zangiConversation != null) {
                // The last update date is set one millisecond before the message time before the
                // last message is stored.
                zangiConversation.setLastUpdateDate(last.getTime() - 1);
                StorageService.INSTANCE.setConversationLastMessage(zangiConversation, last, null);
            }
        }
    }

    @Override
    public void updateConversationUnreadMessageCount(ZangiMessage message) {
        Conversation conversation = mStorageService.getConversationItemByChat(message.getChat());
        MessagingService.INSTANCE.setConversationUnreadMessagesCount(message, conversation);
        updateConversationUnreadMessageCount(conversation);
    }

    /**
     * Encrypts the message when its crypt info and key allow it, then sends it. A null message
     * sends nothing.
     */
    public void encryptAndSendMessage(final ZangiMessage message) {
        if (message == null) {
            return;
        }
        // Records marked DO_NOT_ENCRYPT or DO_NOT_DECRYPT, and messages with no key (isExistKey
        // 0), are sent as they are.
        if (message.getCryptInfo() == CryptType.DO_NOT_ENCRYPT || message.getCryptInfo() == CryptType.DO_NOT_DECRYPT || message.isExistKey() == 0) {
            sendMessageBytes(message);
        } else {

            MessagingService.INSTANCE.encryptMessage(message);
            sendMessageBytes(message);
        }
    }

    /**
     * Turns a stored message into a queued Pending entry. In order: the conversation is looked up
     * by chat, the conversation type set, to set to the number from the conversation jid, email
     * set from configuration, stealth time applied, the message's calculation object prepared, the
     * group-created gate checked, and the entry queued. Any exception is logged and the message is
     * not queued.
     */
    private void sendMessageBytes(ZangiMessage message) {
        try {
            // A message whose conversation no longer exists is deleted by this lookup and not
            // sent.
            Conversation conversation = getConversationForSendMessageOrDeleteMessage(message);
            if (conversation == null) {
                return;
            }

            // Group messages carry their group and the GROUP_CHAT type, others SINGLE_CHAT.
            setSyncProfileTypeToMessage(message,conversation);
            String jid = ZangiEngineUtils.getNumberFromJid(conversation.getConversationJid());
            message.setTo(jid);

            // A missing email becomes an empty string here, not null.
            String email = ZangiConfigurationService.INSTANCE.getString("IDENTITY_USER_EMAIL.com.beint.zangi.core.c.b", "");

            message.setEmail(email);

            // In stealth mode every normal message gets the conversation's stealth duration,
            // written to the stored record too; info messages and stealth notices keep theirs.
            if (conversation.isStealthModeOn() && !message.isInfoMessage() && message.getMessageType() != MessageType.stealth_message){
              Stealth stealth = conversation.getStealth();
              if (stealth != null){
                  message.setStealthTime(stealth.getStealthDuration().getValue());
                  MessageDao.INSTANCE.updateMsgStealthTime(message);
              }
            }

            // This runs after the stealth step, so when both modes are on the prevent-capture
            // value ends up as the stealth time.
            if (conversation.isPreventCaptureModeOn()){
                if (!message.isInfoMessage() && !(message.getMessageType() == MessageType.stealth_message || message.getMessageType() == MessageType.prevent_capture)){
                    PreventCapture preventCapture = conversation.getPreventCapture();
                    if (preventCapture != null){
                        message.setStealthTime(preventCapture.getPreventCaptureOnOrOff());
                        MessageDao.INSTANCE.updateMsgStealthTime(message);

                    }
                }
            }


            // A message without an id gets no calculation object.
            if (message.getMsgId() != null) {
                MessageCalculation.Companion.getCalculationObject(message.getMsgId(), message, true);
            }

            // Group messages wait while the group is not created; they stay stored and
            // resendPendingMessages sends them once it is.
            if (!canSendMessage(message)) {
                return;
            }

            // The pending entry takes the signaling map, time and id from the message, plus
            // whether it is internal, with type message and no pending sub-type.
            Pending pending = new Pending(message.toSignalingMap(), message.getSignalingTime(),
                    message.getSignalingMsgId(), message.isInternalMessage(), PendingMessageType.message, PendingType.none);

            MessagingService.INSTANCE.addMessageToQueue(pending);
        } catch (Exception ex) {
            Log.e(TAG, "CANT SENT MESSAGE" + ex.getMessage() + "  " + ex.toString());
        }
    }

    /**
     * Only group messages with a conversation can be held back; one-to-one messages and group
     * messages without a loaded conversation pass.
     */
    private Boolean canSendMessage(ZangiMessage message) {
        if (message.isGroup() && message.getConversation() != null) {
            return message.getConversation().isGroupCreated();
        }
        return true;
    }

    /**
     * Looks up the conversation by the message's chat; the conversation id appears only in the
     * log. When no conversation is found the stored message is deleted and null returned.
     */
    private Conversation getConversationForSendMessageOrDeleteMessage(ZangiMessage message) {
        long cnvId = message.getConvId();
        Conversation conversation = ConversationDao.INSTANCE.getConversationByChat(message.getChat());
        if (conversation == null) {
            Log.e(TAG, "NO SUCH CONVERSATION id=" + cnvId);
            StorageService.INSTANCE.deleteMessage(message.getMsgId());
        }

        return conversation;
    }

    /**
     * Sets the group and the conversation type on the message from its conversation; a null
     * conversation changes nothing.
     */
    private void setSyncProfileTypeToMessage(ZangiMessage message, Conversation conversation) {
        if (conversation == null) {
            return;
        }
        if (conversation.isGroup()) {
            message.setZGroup(conversation.getGroup());
            message.setConversationType(MessageConversationType.GROUP_CHAT);
        } else {
            message.setConversationType(MessageConversationType.SINGLE_CHAT);
        }
    }

    @Override
    public void singleStickerDownloaded(boolean isSuccess, ZangiMessage message) {
        if (presenter != null && message != null) {
            presenter.singleStickerDownloaded(isSuccess, message);
        }
    }

    /**
     * Starts the download, gives GIF messages transfer id 1, then stores the transfer status.
     * onCompleted later sets the id back to 0.
     */
    private void _downloadFile(ZangiMessage message) {
        downloadFileMessage(message);
        if (message.isGif()) {
            // GIF downloads get the fixed id 1.
            message.setFileTransferId(1);
        }
        StorageService.INSTANCE.updateMessageTransferStatus(message);
    }

    /**
     * Downloads a file unless it is larger than the limit for the active network. Network type 1
     * reads the DOWNLOAD_FROM_WI_FI_MAX_SIZE setting, type 0 the cellular setting, and other types
     * use option 0; both settings default to 4. GIFs go to downloadGifMessage instead.
     */
    private void downloadFileMessage(ZangiMessage message) {
        if (message.isGif()) {
            downloadGifMessage(message);
            return;
        }
        ZangiNetworkService networkService = ZangiNetworkService.INSTANCE;
        int activeNetworkType = networkService.getActiveNetworkType();
        int maxFileSize = 0;
        int sizeOption;
        // The network type is read again for the second check instead of reusing
        // activeNetworkType.
        if (activeNetworkType == 1) {
            sizeOption = ZangiConfigurationService.INSTANCE.getInt("DOWNLOAD_FROM_WI_FI_MAX_SIZE", 4);
        } else if (networkService.getActiveNetworkType() == 0) {
            sizeOption = ZangiConfigurationService.INSTANCE.getInt("DOWNLOAD_FROM_CELLULAR_MAX_SIZE", 4);
        } else {
            sizeOption = 0;
        }
        // Options 0 to 3 give 10000000, 50000000, 100000000 and 250000000; any other option, such
        // as the default 4, leaves maxFileSize at 0. With option 2 a file of 150000000 is above
        // the limit.
        if (sizeOption == 0) {
            maxFileSize = 10000000;
        } else if (sizeOption == 1) {
            maxFileSize = 50000000;
        } else if (sizeOption == 2) {
            maxFileSize = 100000000;
        } else if (sizeOption == 3) {
            maxFileSize = 250000000;
        }
        // a max size of 0 means no limit
        if (maxFileSize != 0 && maxFileSize < message.getFileSize()) {
            MessageTransferStatus lowDataStatus = MessageTransferStatus.transferFaildByLowDataUsage;
            // Only the first attempt over the limit is stopped. A message already at the low-data
            // or failed status falls through and downloads, so asking again gets past the limit.
            if (message.getTransferStatus() != lowDataStatus
                    && message.getTransferStatus() != MessageTransferStatus.transferFailed) {
                message.changeTransferStatus(lowDataStatus);
                MessagingService.INSTANCE.updateMessage(message);
                if (presenter != null) {
                    presenter.updateItem(message);
                }
                return;
            }
        }
        // The status becomes downloading before the async download starts.
        message.changeTransferStatus(MessageTransferStatus.transferDownloading);
        FileTransferManager.INSTANCE.downloadFileAsync(message);
    }

    /**
     * The thumbnail is found through the message's rel id; a found message that is not a
     * thumbnail, or none at all, gives null.
     */
    private ZangiMessage findThumbnail(ZangiMessage message) {
        if (message == null) {
            return null;
        }
        ZangiMessage thumbnail = StorageService.INSTANCE.getMessageById(message.getRel());
        if (thumbnail != null && thumbnail.isThumbnailMessage()) {
            return thumbnail;
        }
        return null;
    }

    /**
     * Builds an outgoing text message with a file path, text and info, addressed to the chat, with
     * a time-based id. It is neither stored nor sent here.
     */
    public static ZangiMessage generateAmazonLogMessage(String filePath, String msg, String chat, boolean isGroup, String msgInfo) {
        ZangiMessage message = new ZangiMessage();
        long time = MessagingService.INSTANCE.timeForMessage();
        message.setTo(chat);
        message.setChat(chat);
        message.setIncoming(false);
        message.setGroup(isGroup);
        message.setFilePath(filePath);
        message.setTime(time);
        message.setMsg(msg);
        message.setMsgInfo(msgInfo);
        message.setMsgId(MessagingService.INSTANCE.msgIdForMessage(time));
        message.setMessageType(MessageType.text);
        return message;
    }

    /**
     * Builds an outgoing file message with the sender email and file path; it is neither stored
     * nor sent here.
     */
    public static ZangiMessage generateDocumentMessage(String filePath, String msg, String chat, String email, boolean isGroup, String msgInfo) {
        ZangiMessage message = new ZangiMessage();
        long time = MessagingService.INSTANCE.timeForMessage();
        message.setTo(chat);
        message.setChat(chat);
        message.setEmail(email);
        message.setIncoming(false);
        message.setGroup(isGroup);
        message.setFilePath(filePath);
        message.setTime(time);
        message.setMsg(msg);
        message.setMsgInfo(msgInfo);
        message.setMsgId(MessagingService.INSTANCE.msgIdForMessage(time));
        message.setMessageType(MessageType.file);
        return message;
    }

    /**
     * Builds an outgoing message of the given type with no chat or recipient. The time is the
     * message time plus timeOffset, for example plus 2 for the third of several files, and the id
     * is derived from that shifted time.
     */
    public static ZangiMessage generateGroupMessage(boolean isGroup, int messageType, String filePath, String chat, int timeOffset) {
        ZangiMessage message = new ZangiMessage();
        // Adding the offset to the time also changes the id built from it.
        long time = MessagingService.INSTANCE.timeForMessage() + timeOffset;
        message.setIncoming(false);
        message.setGroup(isGroup);
        message.setFilePath(filePath);
        message.setTime(time);
        message.setMsgId(MessagingService.INSTANCE.msgIdForMessage(time));
        message.setMessageType(MessageTypeHelper.Companion.messageTypeFromInt(messageType));
        return message;
    }

    /**
     * Builds an outgoing image message with a description; the video builder below does the same
     * for video. The email argument is not stored.
     */
    public static ZangiMessage generateImageMessage(String chat, String email, String filePath, String description, boolean isGroup) {
        ZangiMessage message = new ZangiMessage();
        long time = MessagingService.INSTANCE.timeForMessage();
        message.setTo(chat);
        message.setChat(chat);
        message.setIncoming(false);
        message.setGroup(isGroup);
        message.setFilePath(filePath);
        message.setTime(time);
        message.setMsgId(MessagingService.INSTANCE.msgIdForMessage(time));
        message.setMessageType(MessageType.image);
        message.setFileDescription(description);
        return message;
    }

    public static ZangiMessage generateVideoMessage(String chat, String email, String filePath, String description, boolean isGroup) {
        ZangiMessage message = new ZangiMessage();
        long time = MessagingService.INSTANCE.timeForMessage();
        message.setTo(chat);
        message.setChat(chat);
        message.setIncoming(false);
        message.setGroup(isGroup);
        message.setFilePath(filePath);
        message.setTime(time);
        message.setMsgId(MessagingService.INSTANCE.msgIdForMessage(time));
        message.setMessageType(MessageType.video);
        message.setFileDescription(description);
        return message;
    }

    /**
     * Copies chat, email and id into a BadMessageBean when they are present, together with the
     * reset flag. An expired encryption session is marked by the extension "expire".
     */
    private BadMessageBean getBadModelBySafeMessage(ZangiMessage message) {
        BadMessageBean bean = new BadMessageBean();
        if (message.getChat() != null) {
            bean.setTo(message.getChat());
        }
        if (message.getEmail() != null) {
            bean.setEmail(message.getEmail());
        }
        if (message.getMsgId() != null) {
            bean.setBadMsgId(message.getMsgId());
        }
        bean.setReset(message.isReset());
        // Only this case sets an extension.
        if (message.getEncryptionSessionExpire()) {
            bean.setExt("expire");
        }
        return bean;
    }

    /**
     * Reads the digits between the removed "gid" and the first "-" as a time. When those digits
     * are longer than the current time's digit count, the last five are dropped; an 18-digit part
     * becomes 13 digits. A jid without "-" throws StringIndexOutOfBoundsException, and non-digits
     * throw NumberFormatException.
     */
    private static long getGroupCreatedDateFromJid(String jid, long defaultDate) {
        if (jid != null && !TextUtils.isEmpty(jid)) {
            String withoutPrefix = jid.replace("gid", "");
            String datePart = withoutPrefix.substring(0, withoutPrefix.indexOf("-"));
            defaultDate = Long.parseLong(datePart);
            String now = String.valueOf(System.currentTimeMillis());
            // The length is compared with the current time's digit count.
            if (datePart.length() > now.length()) {
                defaultDate = Long.parseLong(datePart.substring(0, datePart.length() - 5));
            }
        }
        return defaultDate;
    }

    /**
     * Prefers the encrypted thumbnail data, then a GIF's own thumbnail, then the message byte
     * data.
     */
    private byte[] getThumbnailForSend(ZangiMessage message) {
        if (message.getEncryptThumbnailData() != null) {
            return message.getEncryptThumbnailData();
        }
        if (message.isGif()) {
            return message.getGifThumb();
        }
        return message.getByteData();
    }

    /**
     * Returns true when there is enough room: free internal memory minus the file length must be
     * more than 10485760. With 20000000 free and a 5000000 file the result is 15000000, which is
     * enough. Despite the name, true means there is room.
     */
    private boolean memoryFullOrNot(Context context, ZangiMessage message) {
        long length = new File(message.getFilePath()).length();
        // A missing file has length 0, so only free memory counts.
        return ZangiFileUtils.getAvailableInternalMemorySize() - length > 10485760L;
    }

    private void replaceMessage(ZangiMessage message, ZangiMessage newMessage) {
        if (presenter != null) {
            presenter.replaceMessage(message.getChat(), message.getMsgId(), newMessage.getMsgId());
        }
    }

    @Override
    public Bitmap blureImage(Bitmap bitmap, int radius) {
        ProjectWrapperHolder.INSTANCE.blurBitmap(bitmap, radius, 1, bitmap.getWidth(), bitmap.getHeight(),
                bitmap.getRowBytes());
        Log.i(TAG, "ejrgkhegij");
        return bitmap;
    }

    @Override
    public void configureFile(ZangiMessage message) {
        if (!memoryFullOrNot(MainApplication.Companion.getMainContext(), message)) {
            if (getPresenter() != null) {
                getPresenter().memoryIsFull();
            }
        } else {
            message.setFrom(getUsername());
            try {
                String filePath = message.getFilePath();
                if (message.getMessageType() == MessageType.image) {
                    String fileName = message.getMsgId() + message.getFileName();
                    ZangiFileUtils.scaleImageForSendingFile(MainApplication.Companion.getMainContext(), message, fileName);
                    message.createThumbnails();
                }
                if (message.getMessageType() == MessageType.video) {
                    message.createThumbnails();
                }
                // The scaled temporary file's size is used; when it is empty or missing, the
                // original file's size is used.
                long length = new File(message.getTmpFilePath()).length();
                message.setFileSize(length == 0L ? new File(filePath).length() : length);
                message.setExtra(filePath);
                // The remote path is the sender and message id, for example "u1/m7".
                message.setFileRemotePath(message.getFrom() + "/" + message.getMsgId());
                String thumbnail = ZangiFileUtils.compressThumbnailForMsgInfo(message);
                // A missing thumbnail throws into the catch below, which marks the file failed.
                if (thumbnail == null) {
                    throw new FileNotFoundException("Couldnt find message file to make thumb");
                }
                // With this constant set, msgInfo stays empty instead of holding the thumbnail.
                if (Constants.SEND_REQUEST_BY_ZANGI_PATH) {
                    message.setMsgInfo("");
                } else {
                    message.setMsgInfo(thumbnail);
                }
                // The compressing status tells addMediaMessageToConversation to keep this status
                // instead of switching to sending.
                message.setTransferStatus(MessageTransferStatus.transferCompress);
                message.setLiveDuration(createAndGetLiveDuration(message.getMsgId()));
            } catch (Exception e) {
                fileLoadingFailed(message);
                Log.e(TAG, "faild -> 4");
                Log.e(TAG, "!!!!!Fail to send file" + e.getMessage());
            }
        }
    }

    @Override
    public LiveDuration createAndGetLiveDuration(String msgId) {
        LiveDuration duration = new LiveDuration(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()), msgId);
        StorageService.INSTANCE.addLiveDuration(duration);
        return duration;
    }

    /**
     * Server confirmation of an invitation; clears MEMBER_ADDED like groupJoinResult. The
     * conversation must exist.
     */
    void groupInviteResult(SignalingGroupInfo event) {
        Conversation conversation = mStorageService.getConversationItemByChat(event.getRoomUid());
        Group itemGroup = conversation.getGroup();
        if (itemGroup != null) {
            itemGroup.removeFromStateSet(GroupState.MEMBER_ADDED);
            mStorageService.updatetGroupState(itemGroup);
        }
    }

    @Override
    public void deleteGif(GiphyResult result) {
        MessagingService.INSTANCE.deleteGif(result);
    }

    @Override
    public void saveGif(GiphyResult result) {
        MessagingService.INSTANCE.saveGif(result);
    }

    @Override
    public void downloadFile(final ZangiMessage fileMsg) {
        if (ZangiPermissionUtils.hasPermission(ZangiEngine.getCurrentActivity(), 1007, true,
                new ZangiPermissionUtils.OnPermissionResult() {
            @Override
            public void onResult(ArrayList<Pair<String, Boolean>> list, boolean granted) {
                if (granted) {
                    relayDownloadFile(ZangiMessagingService.this, fileMsg);
                    NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.UPLOAD_GALLERY_IF_NEEDED, null);
                } else {
                    fileLoadingFailed(fileMsg);
                    Log.e(TAG, "faild -> 1");
                }
            }
        })) {
            // The permission was already there, so the download starts now.
            _downloadFile(fileMsg);
        } else {
            // The failure is recorded right away, even if the user later grants the permission
            // through the callback above.
            fileLoadingFailed(fileMsg);
            Log.e(TAG, "faild -> 2");
        }
    }

    /**
     * Fetches a GIF by its remote path. An empty path marks it failed with transfer id 0 and
     * refreshes the chat; otherwise it is marked downloading, stored, refreshed and passed to
     * gifPresenter, which answers through onCompleted.
     */
    void downloadGifMessage(ZangiMessage message) {
        // A null remote path throws NullPointerException here.
        if (message.getFileRemotePath().isEmpty()) {
            message.setTransferStatus(MessageTransferStatus.transferFailed);
            message.setFileTransferId(0);
            StorageService.INSTANCE.updateMessageTransferStatus(message);
            updateChat(message, message.getChat());
        } else {
            message.changeTransferStatus(MessageTransferStatus.transferDownloading);
            StorageService.INSTANCE.updateMessageTransferStatus(message);
            updateChat(message, message.getChat());
            gifPresenter.getGifsById(message.getFileRemotePath(), message);
        }
    }

    @Override
    public Conversation getCurrChat() {
        if (presenter == null) {
            return null;
        }
        return presenter.getCurrentConversation();
    }

    /**
     * Applies edits that arrive in the same batch as their originals. Each "EDITE_MSG" record with
     * a rel copies its text and info into the message with that id and marks it edited. The edit
     * records stay in the list. With [A(id "a"), E(rel "a", msg "x")], A ends with msg "x".
     */
    public ArrayList<SignalingMessage> margeOriginalAndEditedMessage(ArrayList<SignalingMessage> list) {
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                SignalingMessage edited = list.get(i);
                // Records without rel or type are never treated as edits.
                if (edited.getRel() != null && edited.getMsgType() != null && edited.getMsgType().equals("EDITE_MSG")) {
                    for (int j = 0; j < list.size(); j++) {
                        if (i != j) {
                            SignalingMessage original = list.get(j);
                            // Only the first matching original is changed.
                            if (edited.getRel().equals(original.getMsgId())) {
                                original.setEdit(true);
                                original.setMsg(edited.getMsg());
                                original.setMsgInfo(edited.getMsgInfo());
                                break;
                            }
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Same merge as above without the edited flag, but the result leaves out the edit records.
     * [A(id "a"), E(rel "a", msg "x")] becomes [A] with msg "x". A null or empty list is returned
     * unchanged.
     */
    public List<ZangiMessage> margeOriginalAndEditedMessageIfNeeded(List<ZangiMessage> list) {
        if (list != null && list.size() != 0) {
            ArrayList<ZangiMessage> result = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                ZangiMessage edited = list.get(i);
                if (edited.getRel() != null && edited.getMsgType() != null && edited.getMsgType().equals("EDITE_MSG")) {
                    for (int j = 0; j < list.size(); j++) {
                        if (i != j) {
                            ZangiMessage original = list.get(j);
                            if (edited.getRel().equals(original.getMsgId())) {
                                original.setMsg(edited.getMsg());
                                original.setMsgInfo(edited.getMsgInfo());
                                break;
                            }
                        }
                    }
                }
            }
            // Edit records are dropped even when no original was found for them.
            for (ZangiMessage message : list) {
                if (message.getRel() != null && message.getMsgType() != null && message.getMsgType().equals("EDITE_MSG")) {
                    continue;
                }
                result.add(message);
            }
            return result;
        }
        return list;
    }

    @Override
    public void onCompleted(String filePath, Object item) {
        ZangiMessage message = (ZangiMessage) item;
        StorageService storageService = StorageService.INSTANCE;
        ZangiMessage storedMessage = storageService.getMessageById(message.getMsgId());
        // A failed status set while the fetch ran, for example by a cancel, wins over the finished
        // download.
        if (storedMessage != null && storedMessage.getTransferStatus() == MessageTransferStatus.transferFailed) {
            MessagingService.INSTANCE.deleteGifFileFromDirectory(storedMessage.getExtra(), false);
            return;
        }
        // A missing extra becomes the remote path, which the delete above reads on a later
        // cancelled fetch.
        if (message.getExtra() == null || message.getExtra().isEmpty()) {
            message.setExtra(message.getFileRemotePath());
        }
        message.setFilePath(filePath);
        try {
            // One thumbnail at a time is written, so two fetches do not write the temp directory
            // at once.
            synchronized (syncObj) {
                Bitmap bitmap = ZangiFileUtils.scaleImageMinimum(message.getThumbPath(),
                        ZangiFileUtils.getThumbnailSize());
                int aspectRatio = ZangiFileUtils.getAspectRatioFromBitmap(bitmap);
                // -1 from the helper keeps the previous aspect ratio.
                if (aspectRatio != -1) {
                    message.setAspectRatio(aspectRatio);
                }
                storageService.updateAspectRatio(message);
                ZangiFileUtils.writeBitmapToFile(PathManager.INSTANCE.getTEMP_DIR() + message.getFileName(), bitmap);
            }
        } catch (IOException e) {
            Log.e(TAG, "IOException = " + e.toString());
        }
        message.setFileDuration(0);
        ConversationManager.INSTANCE.removeThumbImageCache(message.getMsgId());
        ConversationSize.recalculate(message, Boolean.TRUE);
        // A file that is not valid is marked failed instead of done.
        if (!message.isValidFile()) {
            Log.e(TAG, "file NOT YET DOWNLOADED, CANT delete");
            message.setTransferStatus(MessageTransferStatus.transferFailed);
        } else {
            message.setTransferStatus(MessageTransferStatus.transferDone);
            if (!message.isIncoming()) {
                message.setStatus(MessageStatus.serverRecived);
            }
            // Transfer id 0 undoes the 1 set in _downloadFile.
            message.setFileTransferId(0);
        }
        StorageService.INSTANCE.updateMessage(message);
        updateChat(message, message.getChat());
    }

    @Override
    public Boolean processConferenceIns(ZangiMessage message) {
        String chat = message.getChat();
        if (chat != null && !chat.isEmpty()) {
            Conversation conversation = mStorageService.getConversationItemByChat(chat);
            if (conversation == null) {
                return Boolean.FALSE;
            }
            Group group = conversation.getGroup();
            // Only a group still waiting for creation is changed.
            if (group != null && !conversation.isGroupCreated()) {
                group.removeFromStateSet(GroupState.GROUP_CREATED);
                conversation.setGroup(group);
                mStorageService.updateConversation(conversation);
                mStorageService.updatetGroupTable(group);
                resendPendingMessages();
            }
            GroupMember member = StorageService.INSTANCE.getMember(message.getFrom());
            String email = member != null ? member.getMemberEmail() : "";
            // The sender's email comes from the stored member, or is empty when the member is not
            // stored.
            conferenceCallInfoMessage(chat, message.getFrom(), email, message.getMessageType(), message.getTime());
            NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.GROUP_CHANGED, conversation);
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    @Override
    public void resendPendingMessages() {
        // With the flag off nothing is resent.
        if (!ZangiConfigurationService.INSTANCE.getBoolean("continue", false)) {
            return;
        }
        // The loop runs on the executor, so the caller returns before any message is sent.
        MainApplication.Companion.getMainExecutor2().execute(() -> {
            for (ZangiMessage message : StorageService.INSTANCE.getPendingMessages()) {
                // Failed messages, file messages and messages still downloading, sending or
                // compressing are skipped; file transfers go through FileTransferManager.
                if (message.isMessageTransferStatusFaild() || message.isFileMessage()
                        || message.getTransferStatus() == MessageTransferStatus.transferDownloading
                        || message.getTransferStatus() == MessageTransferStatus.transferSending
                        || message.getTransferStatus() == MessageTransferStatus.transferCompress) {
                    continue;
                }
                Conversation conversation = StorageService.INSTANCE.getConversationItemByChat(message.getChat());
                // A message is resent only when its conversation exists, its group is created and
                // the conversation is active.
                if (conversation != null && conversation.isGroupCreated()
                        && conversation.isActive() && message.getMsgId() != null) {
                    sendMessagePacket(message);
                }
            }
        });
    }

    @Override
    public void sendDeletedMessages(List<ZangiMessage> list) {
        if (presenter == null) {
            return;
        }
        Conversation currentConversation = presenter.getCurrentConversation();
        if (currentConversation == null) {
            return;
        }
        // The last message is read before any change, so the check further down compares against
        // the message that was last before deleting.
        ZangiMessage lastMessage = StorageService.INSTANCE.getLastMessage(currentConversation.getConversationJid());
        ArrayList<ZangiMessage> messages = new ArrayList<>();
        for (ZangiMessage message : list) {
            // A combined message is replaced by its parts, each deleted separately.
            if (message.isCombinedMessage() && message.getCombinedMessages() != null) {
                messages.addAll(message.getCombinedMessages());
                continue;
            }
            messages.add(message);
        }
        for (ZangiMessage message : messages) {
            // A running transfer is cancelled first; only a null id, which makes the cancel return
            // false, skips the message.
            if (message.isFileMessage() && (message.getTransferStatus() == MessageTransferStatus.transferDownloading
                    || message.getTransferStatus() == MessageTransferStatus.transferSending)
                    && !cancelUploadDownloadProcess(message)) {
                continue;
            }
            // Media messages are removed from the conversation's size total.
            switch (message.getMessageType()) {
                case voice:
                case video:
                case image:
                case file:
                    ConversationSize.recalculate(message, Boolean.FALSE);
                    break;
                default:
                    break;
            }
            // The delete packet points at the original through rel and names the deleting user in
            // msgInfo.
            ZangiMessage deleteMessage = new ZangiMessage();
            deleteMessage.setTo(message.getChat());
            deleteMessage.setChat(message.getChat());
            deleteMessage.setFrom(message.getFrom());
            deleteMessage.setIncoming(false);
            deleteMessage.setGroup(message.isGroup());
            MessageType delete = MessageType.delete;
            deleteMessage.setMessageType(delete);
            deleteMessage.setMsgInfo(getUsername());
            deleteMessage.setMsg("");
            deleteMessage.setRel(message.getMsgId());
            // The packet gets a new id but keeps the original message's time.
            deleteMessage.setMsgId(MessagingService.INSTANCE.msgIdForMessage(MessagingService.INSTANCE.timeForMessage()));
            // Using the original time keeps the packet in the original's place in the order.
            deleteMessage.setTime(message.getTime());
            deleteMessage.setConvId(message.getConvId());
            sendMessagePacket(deleteMessage);
            // The local message stays in storage but becomes a delete notice with empty text.
            message.setMessageType(delete);
            message.setMsgInfo(getUsername());
            message.setMsg("");
            StorageService.INSTANCE.updateMessage(message);
            updateConversationLastMessageForMessageStatusIfNeeded(message);
            if (presenter != null) {
                presenter.messageDeleted(message.getMsgId());
            }
            // The conversation list is refreshed only when the deleted message was the last one,
            // or when there was none.
            if (lastMessage == null || lastMessage.getId() == message.getId()) {
                updateChat(message, message.getChat());
            }
            NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.FILE_DELETED,
                    message.getMsgId());
            // Pins pointing at the message are refreshed with its pin type.
            ZMessagePinManager.INSTANCE.refreshDataForDeletedMessage(message, message.getPinnedType());
        }
    }

    @Override
    public void sendDocumentFile(ZangiMessage message, ZangiMessage replyMessage) {
        long length = new File(message.getFilePath()).length();
        // length 0 covers both an empty and a missing file.
        if (length == 0L) {
            MainApplication.Companion.getMainHandler().post(() ->
                    Toast.makeText(MainApplication.Companion.getMainContext(), StringResourceIds.file_not_found, Toast.LENGTH_SHORT).show());
        } else if (!memoryFullOrNot(MainApplication.Companion.getMainContext(), message)) {
            // A false result means too little memory (see memoryFullOrNot).
            if (getPresenter() != null) {
                getPresenter().memoryIsFull();
            }
        } else {
            message.setFrom(getUsername());
            try {
                String filePath = message.getFilePath();
                message.setFileSize(length);
                message.setExtra(filePath);
                message.setFileRemotePath(message.getFrom() + "/" + message.getMsgId());
                if (replyMessage != null) {
                    ZangiMessage rep = cloneMessage(replyMessage);
                    StorageService.INSTANCE.addReplyMessage(rep);
                    message.setRepId(rep.getRepId());
                    message.setReplyMessage(rep);
                }
                StorageService storageService = StorageService.INSTANCE;
                // A message not yet stored gets the current time and is stored; one already stored
                // is updated.
                if (storageService.getMessageById(message.getMsgId(), true) == null) {
                    message.setTime(System.currentTimeMillis());
                    storeOutgoingMessage(message, CryptType.NEED_TO_ENCRYPT);
                } else {
                    storageService.updateMessage(message);
                }
                addToChat(message);
                if (!message.isPersonal()) {
                    // The transfer status is reset to none before uploadFile starts the upload.
                    message.setTransferStatus(MessageTransferStatus.transferNone);
                    uploadFile(message, message.getChat(), message.getTo());
                }
            } catch (Exception e) {
                fileLoadingFailed(message);
                Log.e(TAG, "faild -> 5");
                Log.e(TAG, "!!!!!Fail to send file" + e.getMessage());
            }
        }
    }

    @Override
    public void sendFile(ZangiMessage message, ZangiMessage replyMessage) {
        if (!memoryFullOrNot(MainApplication.Companion.getMainContext(), message)) {
            if (getPresenter() != null) {
                getPresenter().memoryIsFull();
            }
        } else {
            message.setFrom(getUsername());
            String filePath = message.getFilePath();
            if (message.getMessageType() == MessageType.image) {
                message.getMsgId();
                message.getFileName();
                message.createThumbnails();
            }
            if (message.getMessageType() == MessageType.video) {
                message.createThumbnails();
            }
            // An empty or missing temporary file falls back to the original's size.
            long length = new File(message.getTmpFilePath()).length();
            message.setFileSize(length == 0L ? new File(filePath).length() : length);
            message.setExtra(filePath);
            message.setFileRemotePath(message.getFrom() + "/" + message.getMsgId());
            String thumbnail = ZangiFileUtils.compressThumbnailForMsgInfo(message);
            if (Constants.SEND_REQUEST_BY_ZANGI_PATH) {
                message.setMsgInfo("");
            } else {
                message.setMsgInfo(thumbnail);
            }
            message.setMsg(message.getFileDescription());
            if (replyMessage != null) {
                ZangiMessage rep = cloneMessage(replyMessage);
                StorageService.INSTANCE.addReplyMessage(rep);
                message.setRepId(rep.getRepId());
                message.setReplyMessage(rep);
            }
            // Personal messages are stored with the current time and shown, and are never
            // uploaded.
            if (message.isPersonal()) {
                message.setTime(System.currentTimeMillis());
                storeOutgoingMessage(message, CryptType.NEED_TO_ENCRYPT);
                addToChat(message);
                return;
            }
            // The sending status is set before storing, so the chat shows the upload at once.
            message.setTransferStatus(MessageTransferStatus.transferSending);
            switch (message.getMessageType()) {
                case video:
                case image:
                    message.setLiveDuration(createAndGetLiveDuration(message.getMsgId()));
                    break;
                default:
                    break;
            }
            StorageService storageService = StorageService.INSTANCE;
            if (storageService.getMessageById(message.getMsgId(), true) == null) {
                message.setTime(System.currentTimeMillis());
                storeOutgoingMessage(message, CryptType.NEED_TO_ENCRYPT);
            } else {
                storageService.updateMessage(message);
            }
            addToChat(message);
            FileTransferBean fileTransferBean = new FileTransferBean();
            fileTransferBean.configure(message);
            // Only non-premium users get compressed uploads.
            fileTransferBean.setCompress(!PremiumManager.INSTANCE.isPremium());
            FileTransferManager.INSTANCE.uploadFile(fileTransferBean);
        }
    }

    @Override
    public void sendGif(GiphyResult result, String chat, Boolean isGroup, Boolean isPersonal, ZangiMessage replyMessage) {
        MessagingService.INSTANCE.sendGif(result, chat, isGroup, isPersonal, replyMessage);
    }

    /**
     * Runs after a media upload. The temporary file is deleted, and the stored record, unless
     * deleted meanwhile, is sent again under its rel id as an image or video. The presenter
     * replaces the old id with the new one and the old record is deleted. With id "t1" and rel
     * "m1", the message is stored under "m1" with rel "t1", and "t1" is removed.
     */
    public void sendMessageAfterSuccessfulUpload(ZangiMessage message) {
        String tmpFilePath = message.getTmpFilePath();
        File file = new File(tmpFilePath);
        // The temporary upload copy is no longer needed once the upload has finished.
        if (file.exists()) {
            file.delete();
        }
        String rel = message.getRel();
        String msgId = message.getMsgId();
        StorageService storageService = StorageService.INSTANCE;
        ZangiMessage storedMessage = storageService.getMessageById(msgId);
        // A message the user deleted during the upload is not sent.
        if (storedMessage.getMessageType() == MessageType.delete) {
            return;
        }
        if (storedMessage.isGroup()) {
            storedMessage.setConversationType(MessageConversationType.GROUP_CHAT);
        } else {
            storedMessage.setConversationType(MessageConversationType.SINGLE_CHAT);
        }
        // The ids swap: the stored id becomes rel and the former rel becomes the message id.
        storedMessage.setRel(storedMessage.getMsgId());
        storedMessage.setMsgId(rel);
        storedMessage.setTransferStatus(MessageTransferStatus.transferNone);
        // thumb_image becomes image; every other type becomes video.
        storedMessage.setMessageType(storedMessage.getMessageType() == MessageType.thumb_image ? MessageType.image
                : MessageType.video);
        storeOutgoingMessage(storedMessage, CryptType.NEED_TO_ENCRYPT);
        sendMessagePacket(storedMessage);
        if (presenter != null) {
            // The presenter swaps ids before the old record is deleted, so the view does not lose
            // the message.
            presenter.replaceMessage(storedMessage.getChat(), msgId, rel);
        }
        // The old record is deleted last, after the new one is stored and queued.
        storageService.deleteMessage(msgId);
    }

    @Override
    public void sendMessagePacket(final ZangiMessage msg) {
        Log.i(TAG, "sendMessagePacket " + msg.getMsgId());
        MainApplication.Companion.getSignalingExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "asyncSingnalingThread sendMessagePacket start");
                Log.i(TAG, "!!!!!Sending sendMessagePacket MSG ID " + msg.getMsgId());
                // Group and file messages always go to sendMessageBytes directly, whatever their
                // crypt info.
                if (Constants.IS_ENCRYPTION && !msg.isGroup() && !msg.isFileMessage()) {
                    encryptAndSendMessage(msg);
                } else {
                    relaySendMessageBytes(ZangiMessagingService.this, msg);
                }
                Log.i(TAG, "asyncSingnalingThread sendMessagePacket finish");
            }
        });
    }

    @Override
    public void sendUserStatus() {
        // An unregistered client cannot send, so the status is marked as waiting.
        if (!SignalingService.INSTANCE.isRegistered()) {
            StorageService.INSTANCE.setSettings("DELIVERED_ONLINE_STATUS", String.valueOf(true));
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                String status = null;
                try {
                    ObjectMapper mapper = new ObjectMapper();
                    mapper.configure(JsonParser.Feature.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER, true);
                    mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                    mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
                    StorageService storageService = StorageService.INSTANCE;
                    // The stored SHOW_ONLINE_STATUS setting wins; without it, the configuration
                    // value is used, which defaults to true.
                    status = mapper.writeValueAsString(new OnlineStatus(storageService.getBooleanSetting("SHOW_ONLINE_STATUS",
                            ZangiConfigurationService.INSTANCE.getBoolean("SHOW_ONLINE_STATUS", true))));
                    // The flag is cleared only after the status has been serialized.
                    storageService.setSettings("DELIVERED_ONLINE_STATUS", String.valueOf(false));
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
                Log.i(TAG, "sta -> sendUserStatus " + status);
                ProjectWrapperHolder.INSTANCE.sendUserStatus(status);
            }
        };
        MainApplication.Companion.getProjectWrapperExecutor().execute(task);
    }

    void sendingReceived(SignalingTyping event) {
        // Sending-activity notice; it follows the same filtering as recordingRecived and hands the
        // result to SendingManager.
        String jid = event.getFrom();
        String email = "";
        Boolean isGroup = false;
        String secondJid = jid;
        if (event.is_group() != 0) {
            isGroup = true;
            secondJid = event.getGroupId();
        }
        jid = event.getFrom();
        if ((jid == null) || jid.equals(AppUserManager.INSTANCE.getUserNumber())) {
            return;
        }
        email = event.getEmail();
        if (email == null) {
            email = "";
        }
        if (BlockContactServiceImpl.getInstance().getZangiBlockNumber(jid) != null) {
            return;
        }
        SendingObject sending = new SendingObject(jid, email, secondJid, isGroup);
        SendingManager.INSTANCE.setSendingObject(sending);

        SendingManager.INSTANCE.notifyForSending();
    }

    /**
     * Voice, video and image messages get a live duration starting now; other types are unchanged.
     * sendFile gives one only to video and image.
     */
    public void setMessageLiveDuration(ZangiMessage message) {
        switch (message.getMessageType()) {
            case voice:
            case video:
            case image:
                message.setLiveDuration(createAndGetLiveDuration(message.getMsgId()));
                break;
            default:
                break;
        }
    }

    /**
     * Stores an incoming message and returns its conversation, or null, without storing, when it
     * has no id. Messages from this user's other devices keep their recipient; others are
     * addressed to this user. A missing time is filled in before storing.
     */
    public Conversation storeIncomingMessage(ZangiMessage message, CryptType type) {
        if (message.getMsgId() == null) {
            return null;
        }
        // A message this user sent from another device keeps its original recipient.
        if (!message.isMyMessageFromOtherDevice()) {
            message.setTo(getUsername());
        }
        message.setCryptInfo(type);
        // A time of zero or less is replaced: non-media messages get the current time, media
        // messages their sortedIndex.
        if (message.getTime() <= 0L) {
            if (!message.isMedia()) {
                Log.i(TAG, "tm -> msgId = " + message.getMsgId() + " time = 0");
                message.setTime(System.currentTimeMillis());
            } else {
                // Media messages use sortedIndex instead of arrival time to keep their place in
                // the order.
                long sortedIndex = message.sortedIndex();
                Log.i(TAG, "tm -> msgId = " + message.getMsgId() + " time = " + sortedIndex + " current time = "
                        + sortedIndex);
                message.setTime(sortedIndex);
            }
        } else {
            Log.i(TAG, "tm -> msgId = " + message.getMsgId() + " msg  time = " + message.getTime());
        }
        return StorageService.INSTANCE.addMessage(message);
    }

    /**
     * Refreshes one chat row: the presenter first, then CONVERSATION_CHANGED with the chat jid.
     * Unlike addToChat, the intent has no update-position flag.
     */
    void updateChat(ZangiMessage message, String chat) {
        if (presenter != null) {
            presenter.updateConversationWithMessage(message, chat);
        }
        // The jid is read from the message, not from the chat argument that was given to the
        // presenter.
        Intent intent = new Intent();
        intent.putExtra("com.brilliant.connect.com.bd.c_jid", message.getChat());
        NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.CONVERSATION_CHANGED, intent);
    }

    @Override
    public void updateConversationUnreadMessageCount(Conversation conversation) {
        mStorageService.updateConversationUnreadMesssageCount(conversation);
    }

    @Override
    public void sendBalanceTransfer(String to, String amount, String currency) {
    }

    public enum MediaFileState {
        COMPRESSING,
        COMPRESSED,
        UPLOADING,
        DOWNLOADING,
        UPLOADED,
        DOWNLOADED,
        COMPRESS_FAILED,
        DOWNLOAD_FAILED,
        UPLOAD_FAILED
    }
}

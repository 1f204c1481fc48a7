/*
 * Messaging service contract for one-to-one and group chat. Sends of locations, contacts,
 * stickers, GIFs, files and raw packets take a target string and an isGroup or toGroup flag, and
 * many also take a replayMessage for the message being replied to. Group management (create,
 * delete, join, kick or add, rename, leave, avatar upload and download) sits beside conversation
 * bookkeeping such as unread counts and pending resends. A presenter is attached with setPresenter
 * and read back with getPresenter.
 */
package com.zalrebex.project.core.services;

import android.graphics.Bitmap;

import com.zalrebex.project.core.endtoend.enums.CryptType;
import com.zalrebex.project.core.events.RegistrationEventArgs;
import com.zalrebex.project.core.gifs.GiphyResult;
import com.zalrebex.project.core.model.sms.Conversation;
import com.zalrebex.project.core.model.sms.GroupMember;
import com.zalrebex.project.core.model.sms.LiveDuration;
import com.zalrebex.project.core.model.sms.ZangiMessage;
import com.zalrebex.project.core.model.sms.links.ContactMessageInfo;
import com.zalrebex.project.core.services.impl.IConversationPresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface IZangiMessagingService extends IBaseService{
	/**
	 * Takes a status flag together with the message the sticker belongs to.
	 */
	void singleStickerDownloaded(boolean status, ZangiMessage message);
    IConversationPresenter getPresenter();
    void setPresenter(IConversationPresenter presenter);
	byte[] getQuickCHatImageByteData(String path);
	void uploadGroupChatAvatars(Conversation cconv, boolean isGroupCreate);
	void setShowNotification(boolean isShowNotification);

	/**
	 * The two sendLocation overloads differ only by the extra displayName in the second.
	 */
	ZangiMessage sendLocation(String from, boolean isGroup, String locationInfo, ZangiMessage replayMessage);
	ZangiMessage sendLocation(String from, String displayName, boolean isGroup, String locationInfo, ZangiMessage replayMessage);
	ZangiMessage sendContact(String from, ZangiMessage replayMessage, List<ContactMessageInfo> msgSendContactInfoList,String displayName, boolean isGroup, ZangiMessage message);
	/**
	 * Builds and returns a message from a recipient and sticker name; the void overload below
	 * sends an existing message object instead.
	 */
	ZangiMessage sendSticker(String to, String stickerName, boolean isGroup, ZangiMessage replayMessage);
	void sendSticker(String vg, boolean isGroup, ZangiMessage message);
    void sendDeletedMessages(List<ZangiMessage> msg);
	void addToChat(ZangiMessage msg);
	/**
	 * Takes two messages, msg and dMsg; sendDocumentFile below takes two message parameters as
	 * well.
	 */
	void sendFile(ZangiMessage msg, ZangiMessage dMsg);
	void downloadFile(ZangiMessage msg);
	void sendKickOrAddGroupUser(Conversation conv, final GroupMember member);
    void sendJoinToGroup(Conversation cconv, GroupMember member, Boolean sendTo);

    void sendChangeGroupName(Conversation conversation, String name);
    /**
     * Returns a new ZangiMessage built from the one passed in.
     */
    ZangiMessage cloneMessage(ZangiMessage droppedMessage);
    void downloadGroupChatAvatars(Conversation conv);
    void resendPendingMessages();
    void configureFile(ZangiMessage msg);
    void setBackgrounMode(boolean backgound);
    /**
     * Takes a source Bitmap and an int radius and returns a Bitmap.
     */
    Bitmap blureImage(Bitmap originalBitmap, int radius);
    Conversation getCurrChat();

    void removeAll();
    /**
     * The CryptType chosen by the caller goes with the message when it is stored.
     */
    void storeOutgoingMessage(ZangiMessage zangiMessage, CryptType cryptType);
    /**
     * Returns a boxed Boolean, so the result can be null as well as true or false.
     */
    Boolean processConferenceIns(ZangiMessage zangiMessage);
    /**
     * Overloaded to take either one message or a whole conversation.
     */
    void updateConversationUnreadMessageCount(ZangiMessage zangiMessage);
    void updateConversationUnreadMessageCount(Conversation conversation);

    /**
     * The flag tells the implementation whether the conversation should also be deleted.
     */
    void sendLeaveGroup(Conversation conversation, boolean conversationShouldDelete);
    void sendChangeRoleAndLeave(String groupId);
    void profileChanged(String key);
    void updateGroupInfo(String id);
    void checkGroups();
	void uploadFile(ZangiMessage fileObj, String key, String fileName);
	void networkChange();
    void sendUserStatus();

	/**
	 * Sends a packet built from its parts and returns a ZangiMessage; addresses maps strings to
	 * Integer values, and the boxed sendServer and saveMessage flags can be passed null. The
	 * one-argument overload at the end takes a message that is already built.
	 */
	ZangiMessage sendMessagePacket(String to, String subject, String type, boolean isGroup,
								   Map<String, Integer> addresses, ZangiMessage replayMessage, String uniqueId, Boolean sendServer, Boolean saveMessage);
	/**
	 * toGroup and isResend are boxed Booleans, so they can be null as well as true or false.
	 */
	void sendGif(GiphyResult gif, String toNumber, Boolean toGroup, Boolean isResend, ZangiMessage message);
	void saveGif(GiphyResult giphyResult);
    void deleteGif(GiphyResult giphyResult);
	void removeMessageImagesByteList();
	void sendDocumentFile(ZangiMessage messageObj, ZangiMessage zangiMessage);
	/**
	 * Returns a HashMap of string keys to string values.
	 */
	HashMap<String, String> getSyncProfileMaps();
	void sendCreateGroup(Conversation conv);
	void sendDeleteGroup(String groupJId);
	void generateAndStoreContactJoinMessage(String contactPhone, String contactName);
	void sendBalanceTransfer(String amount, String to, String currency);
	/**
	 * Returns a LiveDuration for the message id.
	 */
	LiveDuration createAndGetLiveDuration(String messageId);
	void sendGroupRequest(String toJId);
	void registrationEcent(RegistrationEventArgs args);
	void sendMessagePacket(ZangiMessage msg);
}

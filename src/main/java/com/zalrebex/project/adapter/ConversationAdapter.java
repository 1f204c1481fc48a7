/*
 * Feeds a chat conversation's messages into a RecyclerView and handles taps, long presses,
 * multi-selection, deletion, forwarding, reactions and link opening for them. The ordered list
 * items is the one data source: ConversationAdapterHelper gets the same reference, many methods
 * synchronize on it, and it can hold a synthetic unread-marker message besides real ones. New
 * messages arrive through addItem and _addItem, which insert in compareTo order, fold bursts of
 * outgoing images and videos into combined rows and place the unread marker. Older pages are
 * prepended by addItems, and whole lists are installed by setItems. onBindViewHolder recomputes
 * date headers, avatar grouping and selection highlight each time a row is bound, while screen
 * actions go through a weakly held ConversationAdapterDelegate and MessageClickHandler.
 */
package com.zalrebex.project.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrebex.project.Engine;
import com.zalrebex.project.MainApplication;
import com.zalrebex.project.bottomPanel.GroupMemberTagModel;
import com.zalrebex.project.call.CallHelper;
import com.zalrebex.project.core.dataaccess.dao.MessageDao;
import com.zalrebex.project.core.enums.SearchBy;
import com.zalrebex.project.core.fileWorker.MessageStatus;
import com.zalrebex.project.core.fileWorker.TransferModelMessageHelper;
import com.zalrebex.project.core.managers.MessageReactionSignalingManager;
import com.zalrebex.project.core.managers.OrientationManager;
import com.zalrebex.project.core.managers.StealthManager;
import com.zalrebex.project.core.model.MessageCalculation;
import com.zalrebex.project.core.model.sms.Conversation;
import com.zalrebex.project.core.model.sms.MemberRole;
import com.zalrebex.project.core.model.sms.MessageHiddenType;
import com.zalrebex.project.core.model.sms.MessageType;
import com.zalrebex.project.core.model.sms.ZangiMessage;
import com.zalrebex.project.core.services.BadgeManager;
import com.zalrebex.project.core.services.impl.MessagingService;
import com.zalrebex.project.core.services.impl.PathManager;
import com.zalrebex.project.core.services.impl.RegistrationService;
import com.zalrebex.project.core.services.impl.SoundService;
import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.core.services.impl.ZangiNetworkService;
import com.zalrebex.project.core.services.impl.ZangiStickerServiceImpl;
import com.zalrebex.project.core.utils.AvatarImageView;
import com.zalrebex.project.core.utils.Constants;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.NotificationCenter;
import com.zalrebex.project.core.utils.ZangiEngineUtils;
import com.zalrebex.project.core.utils.ZangiPermissionUtils;
import com.zalrebex.project.interfaces.LinkMovementMethodClickListener;
import com.zalrebex.project.interfaces.MessageClickHandler;
import com.zalrebex.project.items.conversationAdapterItems.BuildViewSystemInvite;
import com.zalrebex.project.items.conversationAdapterItems.ConversationItemView;
import com.zalrebex.project.items.conversationAdapterItems.ConversationItemViewDelegate;
import com.zalrebex.project.items.conversationAdapterItems.EventItem;
import com.zalrebex.project.items.conversationAdapterItems.EventItemDelegate;
import com.zalrebex.project.items.conversationAdapterItems.IncomingMessagesContainer;
import com.zalrebex.project.items.conversationAdapterItems.UnreadInfoItem;
import com.zalrebex.project.items.conversationAdapterItems.ZReactionMenuManager;
import com.zalrebex.project.mediabrowser.ShowDeleteDialogEnum;
import com.zalrebex.project.mediabrowser.ShowDeleteDialogListener;
import com.zalrebex.project.mediabrowser.ShowDeleteDialogs;
import com.zalrebex.project.screens.BaseScreen;
import com.zalrebex.project.screens.ClearChatManager;
import com.zalrebex.project.screens.ConversationManager;
import com.zalrebex.project.screens.ConversationScreen;
import com.zalrebex.project.screens.ConversationSelectionManager;
import com.zalrebex.project.screens.ReplyedView;
import com.zalrebex.project.screens.settings.free.minutes.ScreenMyFreeMinutes;
import com.zalrebex.project.screens.sms.GroupMsgStatusInfoScreen;
import com.zalrebex.project.screens.sms.ZConversationOptionsMenuManager;
import com.zalrebex.project.screens.sms.ZConversationOptionsMenuModel;
import com.zalrebex.project.screens.sms.ZMessagePinManager;
import com.zalrebex.project.screens.sms.ZOptionsMenuModelType;
import com.zalrebex.project.screens.sms.ZPinnedMessageType;
import com.zalrebex.project.screens.sms.ZReactionsMembersListScreen;
import com.zalrebex.project.screens.utils.UiUtilKt;
import com.zalrebex.project.utils.AlertDialogUtils;
import com.zalrebex.project.utils.ConversationAdapterHelper;
import com.zalrebex.project.utils.DateTimeUtils;
import com.zalrebex.project.utils.link.LinkWebView;
import com.zalrebex.project.voice.managers.VoiceManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import app.resources2.ColorResources;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.StringIds;
import app.resources2.StringResourceIds;

/**
 * Implements the helper, delete-dialog, item-view and event-item callback interfaces, so those
 * collaborators call back into this adapter for selection, deletion, refreshes and navigation.
 */
public class ConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        ConversationAdapterHelper.AdapterHelperDelegate, ShowDeleteDialogListener, ConversationItemViewDelegate, EventItemDelegate {

    /**
     * Callbacks into the hosting conversation screen. The adapter holds it through a WeakReference
     * and guards many calls with checkDelegateToNullSafety, so once the screen is collected those
     * calls are silently dropped.
     */
    public interface ConversationAdapterDelegate {
        void onEventItemClick(ZangiMessage zangiMessage);

        /**
         * When this returns false, item clicks, bubble clicks, media clicks, selection taps and
         * long presses are all ignored.
         */
        boolean canHandleClickListeners();

        void onItemClick(View v);

        void openImageBrowser(View v, ZangiMessage zangiMessage, String link);

        void playYoutubeVideo(ZangiMessage zangiMessage);

        void onAvatarClick(ZangiMessage zangiMessage);

        void loadMap(ZangiMessage zangiMessage);

        void scrollToReplyedMessageById(long id);

        boolean isKeyboardOrSmilesViewsOpen();

        void hideKeyboard();

        void setupInfoNewMessage(View.OnClickListener infoClickListener);

        TextView getInfoNewMessage();

        void removeUnreadInfoMessage();

        /**
         * A false result makes _menuDialogForTextMessage build the reduced menu branch instead of
         * the full one.
         */
        boolean isValidConversation();

        void openForwardMessageFragment(List<String> list);

        void hideOpened();

        void onReplyMenuButtonClick(boolean isSingleMessage, ZangiMessage zangiMessage);

        void editMessage(ZangiMessage zangiMessage);

        boolean isLoading();

        void updateOrAddZangiMessageInfo(ZangiMessage zangiMessage);

        void stopAudioMessage();

        void showNotStoredInfo(boolean isP2P);

        void hideNotStoredInfo();

        void hideConversatonScrollButton();

        void showTransparentLayerOnBackground(Boolean isShow);

        void onGroupMemberTagClick(GroupMemberTagModel itemModel);
    }

    private static final String TAG = "ConversationAdapter";
    /**
     * Rows in display order, including the unread marker while it is shown. setItems with isClear
     * swaps this reference for the caller's list and hands the new one to the helper.
     */
    private List<ZangiMessage> items = new ArrayList<>();
    /**
     * Incoming messages that arrived while the user was scrolled away from the bottom. Its size
     * sets where _addItem puts the unread marker, and it is emptied when the banner is tapped,
     * hidden on bind, or the marker is removed.
     */
    private List<ZangiMessage> unreaditems = new ArrayList<>();

    /**
     * The pending incoming message whose row, once bound, hides the new-message banner in
     * onBindViewHolder. _addItem picks either the newest or the oldest entry of unreaditems.
     */
    private ZangiMessage unreedmessage = null;
    /**
     * Day key in the default time zone; isSameDay compares two formatted keys as strings. The
     * field is static, so every adapter instance shares it.
     */
    private static SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
    public ConversationAdapterHelper conversationAdapterHelper;

    /**
     * Read once in the constructor and passed to every item view created in onCreateViewHolder and
     * buildViewSystemInvite.
     */
    private boolean isRTL;
    /**
     * Background colour for selected rows, applied in onBindViewHolder. Rows that are not selected
     * get Color.TRANSPARENT.
     */
    private int black_20_percent_opacity;
    /**
     * Number of unread messages the caller reports before setItems, which turns it into a marker
     * index and then resets it to 0.
     */
    private int unreadMessagesCount;
    /**
     * Cached chat-sound setting: -1 not read yet, 1 on, 0 off. Once read, later changes to the
     * stored setting are not seen by this adapter instance.
     */
    private int isTurnChatSounds = -1;

    /**
     * Created lazily by getSelectionManager. isInSelectedMode tests the field directly so that the
     * check alone never creates a manager.
     */
    private ConversationSelectionManager _selectionManager;

    private ConversationScreen conversationScreen;
    private Context context;

    private WeakReference<Activity> mActivity;
    public WeakReference<ConversationAdapterDelegate> delegate;
    private WeakReference<MessageClickHandler> messageClickHandler;
    private SearchBy searchBy;
    private String searchKey;
    /**
     * Lock that serializes emoji-width calculation across the single-item and list variants, which
     * run on different executors.
     */
    private final Object smilesDynWidthSync = new Object();
    /**
     * True while unreadMsg sits in items. It stops _addItem from inserting a second marker, and
     * removeUnreadInfoMessage resets it.
     */
    private boolean isUnreadMessage = false;
    /**
     * The single marker object reused for every insertion, so indexOf and remove locate it by the
     * same reference each time.
     */
    private ZangiMessage unreadMsg = new ZangiMessage();
    /**
     * Set by linkClickFunctional on a mailto link. The next menu built by
     * _menuDialogForTextMessage while it is still true uses the email option set and clears it
     * again.
     */
    private boolean isEmailText = false;
    /**
     * One-shot flag set by animateTransparentLayout and consumed by the next onBindViewHolder
     * call, which starts the highlight animation.
     */
    private boolean isScrolledByMsgId = false;

    /**
     * Last holder bound at each adapter position. bubbleClick, selection taps and long presses
     * look rows up here to anchor menus and the reaction bar, and a position with no entry gets no
     * anchor.
     */
    private Map<Integer, RecyclerView.ViewHolder> viewHolderMap = new HashMap<>();

    /**
     * Tapping the new-message banner drops pending unread items, scrolls smoothly to the end of
     * the list and hides the banner.
     */
    private View.OnClickListener infoClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            synchronized (items) {
                unreaditems.clear();
                if (conversationScreen != null) {
                    int uplimit = items.indexOf(unreadMsg);
                    conversationScreen.recyclerView.smoothScrollToPosition(items.size());
                }
                v.setVisibility(View.GONE);
            }
        }
    };

    private LinkMovementMethodClickListener mLinkMovementMethodClickListener = new LinkMovementMethodClickListener() {
        @Override
        public void onClickListener(View view, String link, int position) {
            // In selection mode any tap on message text toggles that row's selection instead of
            // following the link.
            if (isInSelectedMode()) {
                SelectedItemsOnClickFunctionality(position);
            } else {
                if (link != null) {
                    Log.i(TAG, "LK -> link != null");
                    // Following a link needs a network connection. When offline, the only result
                    // is a not-connected toast.
                    if (ZangiNetworkService.INSTANCE.isOnline()) {
                        Log.i(TAG, "LK -> ZangiNetworkService.INSTANCE.isOnline()");
                        // The position comes from the view and the list may have shrunk since the
                        // row was bound, so out-of-range taps are logged and dropped.
                        if (position > items.size() - 1) {
                            Log.e(TAG, "LK -> Invalid index, size is " + items.size() + " index is" + position);
                            return;
                        }
                        ZangiMessage zm = items.get(position);

                        Log.i(TAG, "LK -> linkClickFunctional");
                        linkClickFunctional(link, zm);
                    } else {
                        Log.i(TAG, "LK -> !ZangiNetworkService.INSTANCE.isOnline()");
                        Log.i(TAG, "LK -> ctx != null");
                        BaseScreen.showCustomToast(context, StringResourceIds.not_connected);
                    }
                } else {
                    // A tap on text that is not a link opens the message options menu, just as a
                    // tap on the bubble does.
                    Log.i(TAG, "LK -> link == null");
                    if (position > items.size() - 1) {
                        Log.e(TAG, "LK -> Invalid index, size is " + items.size() + " index is" + position);
                        return;
                    }
                    ZangiMessage zm = items.get(position);
                    menuDialogForMessages(zm.getMsg(), context, zm, view);
                }
            }
        }

        @Override
        public void onLongClickListener(View view, String link, int position) {
            if (isInSelectedMode()) {
                SelectedItemsOnClickFunctionality(position);
            } else {
                if (link != null) {
                    // Outside selection mode a long press on a link copies the link text to the
                    // clipboard. A long press on plain text does nothing here.
                    CallHelper.CopyToClipboard(mActivity.get(), "conversation_text", link);
                }
            }
        }
    };
    /**
     * Time of the last accepted mailto tap, used by linkClickFunctional's 1500 ms debounce.
     */
    private Long emailMessageItemClickTime = 0L;

    /**
     * conversationScreen may be null. In that case the field stays null, and scroll and visibility
     * lookups that check it are skipped.
     */
    public ConversationAdapter(Context context, WeakReference<Activity> mActivity,
                               ConversationScreen conversationScreen) {
        this.context = context;
        this.mActivity = mActivity;

        // Resources.getColor(int, Theme) exists from API 23 on, so older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.black_20_percent_opacity = context.getResources().getColor(ColorResources.color_blue_trans_22, context.getTheme());
        } else {
            this.black_20_percent_opacity = context.getResources().getColor(ColorResources.color_blue_trans_22);
        }

        if (conversationScreen != null) {
            this.conversationScreen = conversationScreen;
        }

        // The helper gets the same list reference as items, so insertions made here are visible to
        // it without copying. A weak reference back to this adapter avoids a strong cycle.
        conversationAdapterHelper = new ConversationAdapterHelper(context);
        conversationAdapterHelper.setItems(items);
        conversationAdapterHelper.setDelegate(new WeakReference<>(this));

        // The marker's type, time and id are set once, so later insertions reuse one fully formed
        // marker.
        createUnreadMessageType();

        isRTL = OrientationManager.INSTANCE.isRtl();

        addObservers();
    }

    /**
     * Toggles the row at position in or out of the selection, but only once a selection exists;
     * with an empty selection it only rebinds the row. Afterwards the reaction bar is shown or
     * hidden from the holder last bound at that position.
     */
    private void SelectedItemsOnClickFunctionality(int position) {
        if (_selectionManager != null) {
            // A missing delegate does not block the toggle; only a delegate that reports it cannot
            // handle clicks does.
            if (!checkDelegateToNullSafety() || delegate.get().canHandleClickListeners()) {
                List<ZangiMessage> selectedMsgList = getSelectionManager().getSelectedMessages();
                if (selectedMsgList.size() > 0) {
                    // This check skips stale positions beyond the list end, so no toggle happens
                    // and no rebind is requested.
                    if (items.size() > position) {
                        ZangiMessage zangiMessage = getItem(position);
                        if (selectedMsgList.contains(zangiMessage)) {
                            getSelectionManager()
                                    .removeItem(
                                            zangiMessage, position);
                        } else {
                            getSelectionManager()
                                    .addItem(
                                            zangiMessage, position);
                        }
                        notifyItemChanged(position);
                    }
                } else {
                    notifyItemChanged(position);
                }
                RecyclerView.ViewHolder viewHolder = getViewHolder(position);
                if (viewHolder != null) {
                    View view = viewHolder.itemView;
                    showOrHideReaction(view, selectedMsgList);
                }
            }
        }
    }


    /**
     * A long press starts selection mode with the pressed row when nothing is selected yet. It is
     * ignored for conversations that come from the server, when the delegate refuses clicks, or
     * while the options menu is already created.
     */
    private boolean SelectedItemsOnLongClickFunctionality(int position, View view) {
        if (ConversationManager.INSTANCE.getCurrentConversation() == null || !ConversationManager.INSTANCE.getCurrentConversation().isFromServer()) {
            if (!checkDelegateToNullSafety() || (delegate.get().canHandleClickListeners())) {
                if (!ZConversationOptionsMenuManager.INSTANCE.isMenuCreated()) {
                    List<ZangiMessage> selectedMsgList = getSelectionManager().getSelectedMessages();
                    // Only an empty selection can be started by a long press. With items already
                    // selected the row is only refreshed and false is returned, leaving the press
                    // unconsumed.
                    if (selectedMsgList.size() == 0) {
                        if (position >= getItemCount()) {
                            Log.w(TAG, "Wrong position, size is " + getItemCount() + " position is" + position);
                            return false;
                        }
                        ZangiMessage zangiMessage = null;
                        try {
                            zangiMessage = getItem(position);
                        } catch (Exception e) {
                            Log.w(TAG, "Wrong position, error message = " + e.getMessage());
                        }
                        if (zangiMessage != null) {
                            getSelectionManager().addItem(zangiMessage, position);
                            showOrHideReaction(view, selectedMsgList);
                            // Every row is rebound, not just this one, so all rows show their
                            // selection-mode look as soon as the first item is picked.
                            updateAllList();
                            return true;
                        } else {
                            showOrHideReaction(view, selectedMsgList);
                            notifyItemChanged(position);
                        }
                    } else {
                        showOrHideReaction(view, selectedMsgList);
                        notifyItemChanged(position);
                    }
                }
            }
        }
        // Returning false tells the framework the long press was not consumed, so the view's
        // ordinary click can still follow on release.
        return false;
    }

    /**
     * Builds the list of options for a message and passes it, with the view's on-screen location,
     * to the MessageClickHandler, which shows the menu. Which options appear depends on the
     * delegate's conversation validity, a pending email link and the message's type, direction,
     * pin state and reactions.
     */
    private void _menuDialogForTextMessage(final String text, Context ctx, final ZangiMessage item, View view) {
        // getLocationOnScreen fills x and y in screen pixels; the handler receives them to place
        // the menu next to the bubble.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        List<ZConversationOptionsMenuModel> optionsList = new ArrayList<>();
        if (item == null) {
            return;
        }
        Boolean isGroup = false;
        if (ConversationManager.INSTANCE.getCurrentConversation() != null) {
            isGroup = ConversationManager.INSTANCE.getCurrentConversation().isGroup();
        }
        // The reaction count header and a divider appear only for group messages that already have
        // reactions.
        if (canShowReactions(item, isGroup)) {
            String title;
            // More than one reaction uses the plural format string. For example, three reactions
            // use more_reactions_count_text with "3", while one reaction uses reaction_count_text
            // with "1".
            if (item.getReactions().size() > 1) {
                title = String.format(ctx.getResources().getString(StringResourceIds.more_reactions_count_text), String.valueOf(item.getReactions().size()));
            } else {
                title = String.format(ctx.getResources().getString(StringResourceIds.reaction_count_text), String.valueOf(item.getReactions().size()));
            }
            optionsList.add(new ZConversationOptionsMenuModel(DrawableIds.ic_emoji_emotions_outline, title, ZOptionsMenuModelType.REACTIONS));
            optionsList.add(new ZConversationOptionsMenuModel(-1, "", ZOptionsMenuModelType.DIVIDER));
        }
        // Reduced menu: with no valid conversation a normal message offers copy, info, pin or
        // unpin, delete and forward, and a system message offers copy and delete. Reply and edit
        // are never offered in this branch.
        if (checkDelegateToNullSafety() && !delegate.get().isValidConversation()) {
            if (MessageType.system != item.getMessageType()) {
                optionsList.add(new ZConversationOptionsMenuModel(DrawableIds.ic_action_copy, ctx.getResources().getString(StringResourceIds.copy_title_message), ZOptionsMenuModelType.COPY));
                if (canShowInfo(item, isGroup)) {
                    optionsList.add(new ZConversationOptionsMenuModel(DrawableIds.ic_action_info, ctx.getResources().getString(StringResourceIds.msg_status_info), ZOptionsMenuModelType.INFO));
                }
                // All three UNPIN states mean the message is not pinned now, so the menu offers
                // Pin. Any other pinned type offers Unpin.
                if (item.getPinnedType() == ZPinnedMessageType.UNPIN || item.getPinnedType() == ZPinnedMessageType.UNPIN_SENT || item.getPinnedType() == ZPinnedMessageType.UNPIN_RECEIVED) {
                    optionsList.add(new ZConversationOptionsMenuModel(DrawableIds.ic_action_pin, ctx.getResources().getString(StringResourceIds.pin_text), ZOptionsMenuModelType.PIN_MESSAGE));
                } else {
                    optionsList.add(new ZConversationOptionsMenuModel(DrawableIds.ic_action_unpin, ctx.getResources().getString(StringResourceIds.unpin_text), ZOptionsMenuModelType.UNPIN_MESSAGE));
                }
                optionsList.add(new ZConversationOptionsMenuModel(DrawableIds.ic_action_delete, ctx.getResources().getString(StringResourceIds.delete), ZOptionsMenuModelType.DELETE));
                optionsList.add(new ZConversationOptionsMenuModel(DrawableIds.ic_action_forward, ctx.getResources().getString(StringResourceIds.forward_title), ZOptionsMenuModelType.FORWARD));
            } else {
                optionsList.add(new ZConversationOptionsMenuModel(DrawableIds.ic_action_copy, ctx.getResources().getString(StringResourceIds.copy_title_message), ZOptionsMenuModelType.COPY));
                optionsList.add(new ZConversationOptionsMenuModel(DrawableIds.ic_action_delete, ctx.getResources().getString(StringResourceIds.delete), ZOptionsMenuModelType.DELETE));
            }
            if (messageClickHandler != null && messageClickHandler.get() != null) {
                messageClickHandler.get().onMessageClick(optionsList, item, location, null, null);
            }
            return;
        } else if (isEmailText) {
            optionsList.add(new ZConversationOptionsMenuModel(DrawableIds.send_email_icon_svg, ctx.getResources().getString(StringResourceIds.send_email_btn), ZOptionsMenuModelType.SEND_EMAIL));
            optionsList.add(new ZConversationOptionsMenuModel(DrawableIds.ic_action_copy, ctx.getResources().getString(StringResourceIds.copy_title_message), ZOptionsMenuModelType.COPY));
            optionsList.add(new ZConversationOptionsMenuModel(DrawableIds.ic_action_forward, ctx.getResources().getString(StringResourceIds.forward_title), ZOptionsMenuModelType.FORWARD));
            optionsList.add(new ZConversationOptionsMenuModel(DrawableIds.ic_action_reply, ctx.getResources().getString(StringResourceIds.reply), ZOptionsMenuModelType.REPLY));
            optionsList.add(new ZConversationOptionsMenuModel(DrawableIds.ic_action_edit, ctx.getResources().getString(StringResourceIds.edit), ZOptionsMenuModelType.EDIT));
            optionsList.add(new ZConversationOptionsMenuModel(DrawableIds.ic_action_delete, ctx.getResources().getString(StringResourceIds.delete), ZOptionsMenuModelType.DELETE));
            isEmailText = false;
            if (messageClickHandler != null && messageClickHandler.get() != null) {
                messageClickHandler.get().onMessageClick(optionsList, item, location, null, null);
            }
        } else {
            // Full menu for non-system messages. A media, music or file save option comes first,
            // then reply, copy for text, group info, pin or unpin, delete, edit, forward and share
            // as the checks below allow.
            if (MessageType.system != item.getMessageType()) {
                // Videos, images and GIFs save to the gallery, mp3 or voice messages save to
                // music, and other files save to downloads. All three use the SAVE_TO_GALLERY
                // action type.
                if (item.isVideoMessage() || item.isImageMessage() || item.isGif()) {
                    optionsList.add(new ZConversationOptionsMenuModel(DrawableIds.ic_save_to_gallery, ctx.getResources().getString(StringResourceIds.save_to_gallery), ZOptionsMenuModelType.SAVE_TO_GALLERY));
                } else if (Objects.equals(item.getExt(), "mp3") || item.getMessageType() == MessageType.voice) {
                    optionsList.add(new ZConversationOptionsMenuModel(DrawableIds.ic_download_file, ctx.getResources().getString(StringResourceIds.save_to_music), ZOptionsMenuModelType.SAVE_TO_GALLERY));
                } else if (item.isFileMessage()) {
                    optionsList.add(new ZConversationOptionsMenuModel(DrawableIds.ic_download_file, ctx.getResources().getString(StringResourceIds.save_to_downloads), ZOptionsMenuModelType.SAVE_TO_GALLERY));
                }
                // isKicked reads the kick bar's visibility, so a removed group member is not
                // offered Edit.
                boolean isKicked = isKicked();
                optionsList.add(new ZConversationOptionsMenuModel(DrawableIds.ic_action_reply, ctx.getResources().getString(StringResourceIds.reply), ZOptionsMenuModelType.REPLY));
                if (canCopyMessage(item)) {
                    optionsList.add(new ZConversationOptionsMenuModel(DrawableIds.ic_action_copy, ctx.getResources().getString(StringResourceIds.copy_title_message), ZOptionsMenuModelType.COPY));
                }
                if (canShowInfo(item, isGroup)) {
                    optionsList.add(new ZConversationOptionsMenuModel(DrawableIds.ic_action_info, ctx.getResources().getString(StringResourceIds.msg_status_info), ZOptionsMenuModelType.INFO));
                }

                if (item.getPinnedType() == ZPinnedMessageType.UNPIN || item.getPinnedType() == ZPinnedMessageType.UNPIN_SENT || item.getPinnedType() == ZPinnedMessageType.UNPIN_RECEIVED) {
                    optionsList.add(new ZConversationOptionsMenuModel(DrawableIds.ic_action_pin, ctx.getResources().getString(StringResourceIds.pin_text), ZOptionsMenuModelType.PIN_MESSAGE));
                } else {
                    optionsList.add(new ZConversationOptionsMenuModel(DrawableIds.ic_action_unpin, ctx.getResources().getString(StringResourceIds.unpin_text), ZOptionsMenuModelType.UNPIN_MESSAGE));
                }

                optionsList.add(new ZConversationOptionsMenuModel(DrawableIds.ic_action_delete, ctx.getResources().getString(StringResourceIds.delete), ZOptionsMenuModelType.DELETE));
                // Edit is offered only for the user's own plain-text messages while they are not
                // kicked from the group.
                if (!item.isIncoming() && !isKicked && item.getMessageType() == MessageType.text) {
                    optionsList.add(new ZConversationOptionsMenuModel(DrawableIds.ic_action_edit, ctx.getResources().getString(StringResourceIds.edit), ZOptionsMenuModelType.EDIT));
                }
                optionsList.add(new ZConversationOptionsMenuModel(DrawableIds.ic_action_forward, ctx.getResources().getString(StringResourceIds.forward_title), ZOptionsMenuModelType.FORWARD));
                // Share is left out for stickers and for combined media rows.
                if (item.getMessageType() != MessageType.sticker && !item.isCombinedMessage()) {
                    optionsList.add(new ZConversationOptionsMenuModel(DrawableIds.ic_share, ctx.getResources().getString(StringResourceIds.share_media), ZOptionsMenuModelType.SHARE_MEDIA));
                }
            } else {
                optionsList.add(new ZConversationOptionsMenuModel(DrawableIds.ic_action_copy, ctx.getResources().getString(StringResourceIds.copy_title_message), ZOptionsMenuModelType.COPY));
                optionsList.add(new ZConversationOptionsMenuModel(DrawableIds.ic_action_delete, ctx.getResources().getString(StringResourceIds.delete), ZOptionsMenuModelType.DELETE));
            }
            if (messageClickHandler != null && messageClickHandler.get() != null) {
                messageClickHandler.get().onMessageClick(optionsList, item, location, null, null);
            }
            return;
        }
    }

    /**
     * Builds the row for system invite messages: an incoming-style bubble container with a
     * BuildViewSystemInvite added to its main card, and every sub-view cached in the holder.
     * fillViewSystemInvite and updateViewSystemInvite cast bubbleContainer to
     * BuildViewSystemInvite, so the view found under system_message_container must be of that
     * type.
     */
    private View buildViewSystemInvite(SystemInviteViewHolder holder, Context context) {
        View v = new IncomingMessagesContainer(context, isRTL);
        BuildViewSystemInvite bitv = new BuildViewSystemInvite(context, conversationAdapterHelper);

        holder.groupText = (TextView) v.findViewById(ResourceIds.incoming_messages_group_text);
        holder.layoutCloudView = (RelativeLayout) v.findViewById(ResourceIds.incoming_messages_cloud_layout);
        holder.avatarImage = (AvatarImageView) v.findViewById(ResourceIds.incoming_messages_contact_avatar);
        holder.cardRl = (RelativeLayout) v.findViewById(ResourceIds.incoming_messages_card_relative);
        holder.smallBubble = v.findViewById(ResourceIds.incoming_messages_small_bubble);
        holder.mainCardView = (CardView) v.findViewById(ResourceIds.incoming_messages_main_card);
        ((CardView) holder.mainCardView).addView(bitv);

        // The card content has already been added at this point, so lookups from v can reach the
        // views inside it.
        holder.bubbleContainer = v.findViewById(ResourceIds.system_message_container);
        holder.contactName = (TextView) v.findViewById(ResourceIds.system_contact_name);
        holder.incomingMessage = (TextView) v.findViewById(ResourceIds.system_incoming_message);
        holder.linckDescription = (TextView) v.findViewById(ResourceIds.system_link_description);
        holder.btnInvite = (TextView) v.findViewById(ResourceIds.system_invite_button);
        holder.thankTextView = (TextView) v.findViewById(ResourceIds.system_thank_text_view);
        holder.messageTime = (TextView) v.findViewById(ResourceIds.system_message_date);

        return v;
    }

    /**
     * Computes one message's emoji width on the global executor, holding the same lock as the list
     * variant so the helper never runs two calculations at once.
     */
    private void calculateEmojiAndWidth(final ZangiMessage item) {
        MainApplication.Companion.getGlobalExecutor().submit(() -> {
            synchronized (smilesDynWidthSync) {
                conversationAdapterHelper.calculateEmojiWidthIfNeeded(item);
            }
        });
    }

    /**
     * Runs on the calling thread and walks the list from the last element to the first, holding
     * the lock for the whole pass. An empty or null list is ignored.
     */
    private void calculateEmojisAndWidths(final List<ZangiMessage> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        synchronized (smilesDynWidthSync) {
            for (int i = list.size() - 1; i >= 0; --i) {
                conversationAdapterHelper.calculateEmojiWidthIfNeeded(list.get(i));
            }
        }
    }

    /**
     * Moves the list calculation onto getMainExecutor2, which addItems uses so that a prepended
     * page does not block binding.
     */
    private void calculateEmojisAndWidthsAsync(final List<ZangiMessage> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        MainApplication.Companion.getMainExecutor2().submit(() -> calculateEmojisAndWidths(list));
    }

    /**
     * Only plain-text messages can be copied. Media, files, stickers and other types are left out
     * of the copy option.
     */
    private boolean canCopyMessage(ZangiMessage item) {
        return item.getMessageType() == MessageType.text;
    }

    /**
     * Delivery info applies only to the user's own group messages whose status value is above
     * pending, that is, past the pending stage.
     */
    private boolean canShowInfo(ZangiMessage zangiMessage, boolean isGroup) {
        if (zangiMessage == null) {
            return false;
        }
        return isGroup && !zangiMessage.isIncoming() && zangiMessage.getStatus().getValue() > MessageStatus.pending.getValue();
    }

    /**
     * Selection variant: the toolbar info button needs exactly one selected message that is a
     * group message, outgoing and past pending. Zero selected or two or more selected both give
     * false.
     */
    private boolean canShowInfo(List<ZangiMessage> zangiMessages, boolean isGroup) {
        if (zangiMessages == null || zangiMessages.size() != 1) {
            return false;
        } else if (zangiMessages.size() > 0) {
            if (!zangiMessages.get(0).isGroup()) {
                return false;
            } else {
                return isGroup && !zangiMessages.get(0).isIncoming() && zangiMessages.get(0).getStatus().getValue() > MessageStatus.pending.getValue();
            }
        } else {
            return false;
        }
    }

    /**
     * Reactions are listed only in group conversations and only when the message has at least one
     * reaction.
     */
    private boolean canShowReactions(ZangiMessage zangiMessage, boolean isGroup) {
        if (zangiMessage == null) {
            return false;
        }
        return isGroup && !zangiMessage.getReactions().isEmpty();
    }

    private boolean checkActivityToNullSafety() {
        return mActivity != null && mActivity.get() != null;
    }

    /**
     * Guards most delegate calls. The weak reference can be cleared once the screen is gone.
     */
    private boolean checkDelegateToNullSafety() {
        return delegate != null && delegate.get() != null;
    }

    private void clearAndRefreshAllSelectedItemsBySelectedPositionList() {
        getSelectionManager().clearSelectedMessages();
        if (!getSelectionManager().getPositionsList().isEmpty()) {
            int positionsListSize = getSelectionManager().getPositionsList().size();
            for (int i = 0; i < positionsListSize; i++) {
                notifyAdapterByPosition(getSelectionManager().getPositionsList().get(i));
            }
        }
        getSelectionManager().clearPositionsList();
    }

    /**
     * Clears the selected messages and the remembered positions without notifying the adapter, so
     * callers refresh rows themselves.
     */
    private void clearSelectedMessagesAndPositionList() {
        getSelectionManager().clearSelectedMessages();
        getSelectionManager().clearPositionsList();
    }

    /**
     * The marker gets the unread type, the current message time and a fresh message id from
     * MessagingService, so lookups by msgId can tell it apart from real messages.
     */
    private void createUnreadMessageType() {
        unreadMsg.setMessageType(MessageType.unread);
        long currentTime = MessagingService.INSTANCE.timeForMessage();
        unreadMsg.setTime(currentTime);
        String msgId = MessagingService.INSTANCE.msgIdForMessage(currentTime);
        unreadMsg.setMsgId(msgId);
    }

    /**
     * Removes message from currentItem's combined children. If fewer than four remain, the
     * combined row at position is dropped and each remaining child goes back into the list as its
     * own row through addItem. For example, deleting one of four photos leaves three separate
     * photo rows.
     */
    private void deleteMessageFromCombinedMessage(ZangiMessage message, ZangiMessage currentItem, int position) {
        for (ZangiMessage combinedMessage : currentItem.getCombinedMessages()) {
            if (message.getMsgId().equals(combinedMessage.getMsgId())) {
                currentItem.getCombinedMessages().remove(combinedMessage);
                if (currentItem.getCombinedMessages().size() < 4) {
                    this.items.remove(position);
                    // The group counter is reset first, so addItem does not fold the re-added
                    // children straight back into a combined message.
                    TransferModelMessageHelper.INSTANCE.setGroupMessagesCount(0);
                    for (ZangiMessage zangiMessage : currentItem.getCombinedMessages()) {
                        addItem(zangiMessage);
                    }
                }
                // The whole list is refreshed on the main thread, because the row count may have
                // changed by several rows.
                MainApplication.Companion.getMainHandler().post(this::notifyDataSetChanged);
                // The loop stops right after the removal, because continuing a for-each over a
                // list that was just changed would fail.
                break;
            }
        }
    }

    /**
     * Opens the dialer prefilled with the number through a chooser. Nothing happens when no app
     * can handle ACTION_DIAL.
     */
    private void dialPhoneNumber(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(Intent.createChooser(intent, context.getResources().getString(StringResourceIds.open_with_text)));
        }
    }

    private void editMessage(ZangiMessage message) {
        if (checkDelegateToNullSafety()) {
            delegate.get().editMessage(message);
        }
    }

    /**
     * Calls getZangiFileInfo on every file message on an executor, so that work happens off the
     * main thread before the rows are bound. The loop holds a lock on the list it was given.
     */
    private void fileInfoJsonParseThread(final List<ZangiMessage> items) {
        MainApplication.Companion.getMainExecutor2().execute(() -> {
            synchronized (items) {
                for (ZangiMessage item : items) {
                    if (item.getMessageType() == MessageType.file) {
                        item.getZangiFileInfo();
                    }
                }
            }
        });

    }

    /**
     * Fills a system invite row through its BuildViewSystemInvite. isLine is false for view type
     * 133 and true for 131, which onBindViewHolder passes on.
     */
    private void fillViewSystemInvite(ZangiMessage message, SystemInviteViewHolder viewHolder, int position, boolean isLine) {
        BuildViewSystemInvite container = (BuildViewSystemInvite) viewHolder.bubbleContainer;
        container.configureView(message, getSearchKey(), position, viewHolder, mLinkMovementMethodClickListener, isLine);
    }

    private void forwardMessages(ArrayList<String> forwardMsgIds) {
        delegate.get().openForwardMessageFragment(forwardMsgIds);
    }

    /**
     * Localized day label for a message time. It is both the text of the date header and the value
     * isShowGroup compares.
     */
    private String getConversationGroup(ZangiMessage item) {
        return DateTimeUtils.getDateForRecentHistory(context, item.getTime());
    }

    /**
     * The setting is read once, with true as the default when it is not stored, and cached in
     * isTurnChatSounds.
     */
    private Boolean getIsTurnChatSounds() {
        if (this.isTurnChatSounds == -1) {
            this.isTurnChatSounds = (StorageService.INSTANCE.getBooleanSetting("com.brilliant.connect.com.bd.CHAT_SOUND", true)) ? 1 : 0;
        }
        return (this.isTurnChatSounds == 1);
    }

    /**
     * Creates the selection manager on first use. Its group flag is taken from the current
     * conversation at that moment and is not updated later.
     */
    private ConversationSelectionManager getSelectionManager() {
        if (_selectionManager == null) {
            boolean isGroup = false;
            if (ConversationManager.INSTANCE.getCurrentConversation() != null) {
                isGroup = ConversationManager.INSTANCE.getCurrentConversation().isGroup();
            }
            _selectionManager = new ConversationSelectionManager(isGroup);
            // Each change in selection size updates the toolbar count and shows the info button
            // only when canShowInfo accepts the selection. A selection that contains media hides
            // the copy button.
            _selectionManager.setDelegate(new ConversationSelectionManager.ConversationSelectionManagerDelegate() {
                @Override
                public void selectionSizeChanged(int size) {
                    ConversationManager.INSTANCE.selectedMessagesCountChanged(size);
                    if (canShowInfo(_selectionManager.getSelectedMessages(), _selectionManager.isGroup())) {
                        ConversationManager.INSTANCE.isShowToolBarInfoButton(true);
                    } else {
                        ConversationManager.INSTANCE.isShowToolBarInfoButton(false);
                    }
                }

                @Override
                public void messagesTypesChanged(boolean isMedia) {
                    ConversationManager.INSTANCE.isShowToolBarCopyButton(!isMedia);
                }
            });
        }

        return _selectionManager;
    }

    /**
     * True while the conversation screen shows its kicked-member bar. Any exception along the
     * lookup chain, for example a missing screen, counts as not kicked.
     */
    private boolean isKicked() {
        boolean result = false;

        try {
            result = ConversationManager.INSTANCE.getConversationScreen().get().getMKickBottomLayout().getVisibility() == View.VISIBLE;
        } catch (Exception ignored) {

        }

        return result;
    }

    /**
     * Two times fall on the same day when their yyyyMMdd keys match. For example, 23:59 and 00:01
     * the next day give different keys, so each shows its own header.
     */
    private Boolean isSameDay(long itemtime, long oldtime) {
        String itemdate = fmt.format(itemtime);
        String olddate = fmt.format(oldtime);
        return itemdate.equals(olddate);
    }

    /**
     * Decides whether the row at position starts a new day section by comparing the previous row's
     * day label with currentDate. The first row always shows a header.
     */
    private boolean isShowGroup(int position, String currentDate) {
        if (position == 0) {
            return true;
        }

        ZangiMessage zangiMessage = items.get(position - 1);
        // A row right after the unread marker never repeats the header, since the marker shows the
        // date itself.
        if (zangiMessage.getMessageType() == MessageType.unread) {
            return false;
        }
        if (items.size() > position - 1) {
            return !getConversationGroup(zangiMessage).equals(currentDate);
        }
        return false;
    }

    /**
     * Tap on a message row. It is ignored while recording a voice message, for conversations from
     * the server, when the delegate refuses clicks, or when the view has no message bound.
     */
    private void itemClickListener(ZangiMessage item, final ConversationItemViewHolder holder, int position) {
        if (VoiceManager.INSTANCE.isRecording()) {
            return;
        }
        if (ConversationManager.INSTANCE.getCurrentConversation() != null && ConversationManager.INSTANCE.getCurrentConversation().isFromServer()) {
            return;
        }
        if (checkDelegateToNullSafety() && !delegate.get().canHandleClickListeners()) {
            return;
        }
        if (item == null) {
            return;
        }

        // Incoming stickers have their own handler, which can ignore taps on stickers that are not
        // downloaded.
        if (item.getMessageType() == MessageType.sticker && item.isIncoming()) {
            stickerClickHandler(item, holder.itemView, position);
        } else if (isInSelectedMode()) {
            SelectedItemsOnClickFunctionality(position);
        } else if (ZReactionMenuManager.INSTANCE.isWaitForEmojiFromChatSmileView()) {
            delegate.get().hideKeyboard();
        } else {
            menuDialogForMessages(item.getMsg(), context, item, holder.itemView);
        }
    }

    /**
     * Lets the delegate close open panels first, then builds the menu 100 ms later on the current
     * thread's Looper, so the panels are closed before the menu appears.
     */
    private void menuDialogForMessages(final String text, final Context ctx, final ZangiMessage item, View view) {
        if (checkDelegateToNullSafety()) {
            delegate.get().hideOpened();
        }
        new Handler().postDelayed(() -> _menuDialogForTextMessage(text, ctx, item, view), 100);
    }

    /**
     * Tap handler for holder-based rows such as system invites. Unlike itemClickListener, an open
     * keyboard or smiles panel is closed instead of opening the menu.
     */
    private void oldItemClickListener(final ZangiMessage item, final BaseViewHolder holder, int position) {
        if (item.getMessageType() == MessageType.sticker && item.isIncoming()) {
            stickerClickHandler(item, holder, position);
        } else if (isInSelectedMode()) {
            SelectedItemsOnClickFunctionality(position);
        } else if (checkDelegateToNullSafety() && delegate.get().isKeyboardOrSmilesViewsOpen()) {
            delegate.get().hideKeyboard();
        } else {
            menuDialogForMessages(item.getMsg(), context, item, null);
        }
    }

    /**
     * Removes the unread marker and resets the unread state. The index is read before removal, so
     * the posted update can animate that one slot; if the marker was not in the list (-1), the
     * whole list is refreshed.
     */
    private void removeUnreadInfoMessage() {
        int position;
        synchronized (items) {
            position = items.indexOf(unreadMsg);
            items.remove(unreadMsg);
        }
        // Date flags are recomputed because rows that followed the marker may now need their own
        // header.
        setDateVisibility(items);
        unreaditems.clear();
        if (checkDelegateToNullSafety()) {
            delegate.get().removeUnreadInfoMessage();
        }
        isUnreadMessage = false;
        unreadMessagesCount = 0;

        MainApplication.Companion.getMainHandler().post(() -> {
            if (position == -1) {
                updateAllList();
            } else {
                notifyAdapterRemovedByPosition(position);
            }
        });
    }

    private void scrollIfNeeded(ZangiMessage item) {
        // Outgoing messages always jump to the bottom. Incoming ones scroll only when the row
        // before the new one, at getItemCount() - 2, was the last visible row, meaning the user
        // was already at the bottom.
        if (item != null && !item.isIncoming()) {
            //Scroll after sending message
            conversationScreen.recyclerView.scrollToPosition(getItemCount() - 1);
        } else {
            //Scroll if near bottom
            if (conversationScreen.linearLayoutManager.findLastVisibleItemPosition() == getItemCount() - 2) {
                conversationScreen.recyclerView.scrollToPosition(getItemCount() - 1);
            }
        }
    }

    /**
     * Scrolling is posted with a short delay so it runs after the RecyclerView has laid out the
     * newly set rows.
     */
    private void scrollToFirstUnreadMessageIfNeeded(int unreadMessageIndex) {
        RecyclerView.LayoutManager layoutManager = conversationScreen.recyclerView.getLayoutManager();
        if (layoutManager != null) {
            conversationScreen.recyclerView.postDelayed(() -> layoutManager.scrollToPosition(unreadMessageIndex), 9L);
        }
    }

    /**
     * Returns true when the row ends a run of messages from one side, so its avatar should show.
     * That is the case for the last row, a row followed by a group-change event, a switch between
     * incoming and outgoing, or a change of sender. Info messages never show one.
     */
    private boolean setAvatarsVisibilityByMessage(int i, ZangiMessage currentItem) {
        if (currentItem.isInfoMessage()) {
            return false;
        }
        if (i + 1 >= items.size()) {
            return true;
        }
        ZangiMessage nextItem = items.get(i + 1);
        // Type values from group_create through kick, plus delete and group_delete, count as
        // group-change events that end the current run.
        if (nextItem.getMessageType().getValue() >= MessageType.group_create.getValue() && nextItem.getMessageType().getValue() <= MessageType.kick.getValue() || nextItem.getMessageType() == MessageType.delete || nextItem.getMessageType() == MessageType.group_delete) {
            // next is group change
            return true;
        }
        if (nextItem.isIncoming() != currentItem.isIncoming()) {
            return true;
        }
        if (currentItem.getFrom() != null && !currentItem.getFrom().equals(nextItem.getFrom())) {
            return true;
        }
        return false;
    }

    /**
     * Header logic for holder-based rows, using isShowGroup's day-label comparison rather than
     * isSameDay.
     */
    private void setDate(final ZangiMessage item, final BaseViewHolder holder, int position) {
        if (isShowGroup(position, getConversationGroup(item))) {
            item.setShowDate(true);
        } else {
            item.setShowDate(false);
        }
        if (item.isShowDate()) {
            holder.groupText.setVisibility(View.VISIBLE);
            holder.groupText.setText(getConversationGroup(item));
        } else {
            holder.groupText.setVisibility(View.GONE);
        }
    }

    /**
     * Header logic for message bubbles. A row shows the date when it is first or when its day key
     * differs from the previous row's.
     */
    private void setDate(ZangiMessage item, ConversationItemView view, int position) {
        if (position == 0) {
            item.setShowDate(true);
        } else {
            long pTime = items.get(position - 1).getTime();
            if (!isSameDay(item.getTime(), pTime)) {
                item.setShowDate(true);
            } else {
                item.setShowDate(false);
            }
        }
        if (item.isShowDate()) {
            view.getSectionNameByDate().setVisibility(View.VISIBLE);
            view.getSectionNameByDate().setText(getConversationGroup(item));
        } else {
            if (view.getMSectionNameByDate() != null)
                view.getSectionNameByDate().setVisibility(View.GONE);
        }
    }

    /**
     * Same day-boundary rule as for bubbles, applied to the unread marker row.
     */
    private void setDate(ZangiMessage item, UnreadInfoItem unreadInfoItem, int position) {
        if (position == 0) {
            item.setShowDate(true);
        } else {
            long pTime = items.get(position - 1).getTime();
            if (!isSameDay(item.getTime(), pTime)) {
                item.setShowDate(true);
            } else {
                item.setShowDate(false);
            }
        }
        if (item.isShowDate()) {
            unreadInfoItem.getSectionNameByDate().setVisibility(View.VISIBLE);
            unreadInfoItem.getSectionNameByDate().setText(getConversationGroup(item));
        } else {
            if (unreadInfoItem.getSectionNameByDate() != null)
                unreadInfoItem.getSectionNameByDate().setVisibility(View.GONE);
        }
    }

    /**
     * Recomputes every row's showDate flag in one pass, using the same rule as isShowGroup.
     */
    private void setDateVisibility(List<ZangiMessage> items) {
        if (items == null) {
            return;
        }
        for (int position = 0; position < items.size(); position++) {
            if (isShowGroup(position, getConversationGroup(items.get(position)))) {
                items.get(position).setShowDate(true);
            } else {
                items.get(position).setShowDate(false);
            }
        }
    }

    /**
     * Same day-boundary rule, applied to event rows.
     */
    private void setEventDate(ZangiMessage item, EventItem eventItem, int position) {
        if (position == 0) {
            item.setShowDate(true);
        } else {
            long pTime = items.get(position - 1).getTime();
            if (!isSameDay(item.getTime(), pTime)) {
                item.setShowDate(true);
            } else {
                item.setShowDate(false);
            }
        }
        if (item.isShowDate()) {
            eventItem.getSectionNameByDate().setVisibility(View.VISIBLE);
            eventItem.getSectionNameByDate().setText(getConversationGroup(item));
        } else {
            if (eventItem.get_sectionNameByDate() != null)
                eventItem.getSectionNameByDate().setVisibility(View.GONE);
        }
    }

    /**
     * Marks which rows start a visual group (setFirstInGroup). myLast holds the side of the
     * previous counted row: -1 none, 1 incoming, 0 outgoing. In groups a new sender also starts a
     * group: incoming A, A, B, then outgoing, outgoing give true, false, true, true, false.
     */
    private void setItemsContactNameVisibility() {
        synchronized (items) {
            String prevSender = null;
            int myLast = -1;
            for (int i = 0; i < items.size(); i++) {
                ZangiMessage currentItem = items.get(i);
                // A null row or the lack of a current conversation ends the pass early, so later
                // rows keep their old flags.
                if (currentItem == null) {
                    return;
                }
                if (ConversationManager.INSTANCE.getCurrentConversation() == null) {
                    return;
                }
                if (!currentItem.isInfoMessage()) {
                    if (ConversationManager.INSTANCE.getCurrentConversation().isGroup()) {
                        if (currentItem.isIncoming()) {
                            String sender = currentItem.getFrom();
                            // An incoming row whose sender is null or equal to the previous sender
                            // continues the run only if the previous counted row was also
                            // incoming. After an outgoing row it starts a new group.
                            if (sender == null || sender.equals(prevSender)) {
                                if (myLast == 1) {
                                    currentItem.setFirstInGroup(false);
                                } else {
                                    currentItem.setFirstInGroup(true);
                                    prevSender = sender;
                                    myLast = 1;
                                }
                            } else {
                                currentItem.setFirstInGroup(true);
                                prevSender = sender;
                                myLast = 1;
                            }
                        } else {
                            if (myLast == 0) {
                                currentItem.setFirstInGroup(false);
                            } else {
                                currentItem.setFirstInGroup(true);
                                myLast = 0;
                            }
                        }
                    } else {
                        if (currentItem.isIncoming()) {
                            if (myLast == 1) {
                                currentItem.setFirstInGroup(false);
                            } else {
                                currentItem.setFirstInGroup(true);
                                myLast = 1;
                            }
                        } else {
                            if (myLast == 0) {
                                currentItem.setFirstInGroup(false);
                            } else {
                                currentItem.setFirstInGroup(true);
                                myLast = 0;
                            }
                        }
                    }
                } else {
                    // An info message breaks every run, so the next real message always starts a
                    // new group.
                    prevSender = null;
                    myLast = -1;
                }
            }
        }
    }

    /**
     * Opens the group delivery-info screen, passing the chat id and message id in a Bundle.
     */
    private void showGroupMsgInfoScreen(ZangiMessage item) {
        Bundle data = new Bundle();
        data.putString("com.brilliant.connect.com.bd.c_jid", item.getChat());
        data.putString("com.brilliant.connect.com.bd.msg_id", item.getMsgId());
        Engine.getInstance().getScreenService().showFragment(GroupMsgStatusInfoScreen.class, data);
    }

    /**
     * The reaction bar appears only when exactly one message is selected in a conversation that is
     * not personal. Any other selection size hides it.
     */
    private void showOrHideReaction(View view, List<ZangiMessage> selectedMsgList) {
        Conversation conversation = ConversationManager.INSTANCE.getCurrentConversation();
        if (selectedMsgList.size() == 1 && conversation != null && !conversation.isPersonal()) {
            ZangiMessage zangiMessage = selectedMsgList.get(0);
            ZReactionMenuManager.INSTANCE.show(zangiMessage, view);
            return;
        }
        ZReactionMenuManager.INSTANCE.hide();
    }

    /**
     * Opens the list of members who reacted, with the same chat and message arguments as the info
     * screen.
     */
    private void showReactionsMsgInfoScreen(ZangiMessage item) {
        Bundle data = new Bundle();
        data.putString("com.brilliant.connect.com.bd.c_jid", item.getChat());
        data.putString("com.brilliant.connect.com.bd.msg_id", item.getMsgId());
        Engine.getInstance().getScreenService().showFragment(ZReactionsMembersListScreen.class, data);
    }

    private void showToastMessageForClearChat(boolean isDeleteForAll) {
        MainApplication.Companion.getMainHandler().post(() -> {
            Conversation conversation = ConversationManager.INSTANCE.getCurrentConversation();
            if (conversation == null) {
                return;
            }
            boolean isGroup = conversation.isGroup();
            String msg;
            if (isDeleteForAll) {
                if (isGroup) {
                    msg = context.getString(StringResourceIds.all_messages_have_been_permanently_deleted_in_the_group_chat_for_everyone_text);
                } else {
                    msg = String.format(context.getString(StringResourceIds.all_messages_with_have_been_permanently_deleted_for_everyone_text), conversation.getName());
                }
            } else {
                if (isGroup) {
                    msg = context.getString(StringResourceIds.all_messages_have_been_permanently_deleted_in_the_group_chat_text);
                } else {
                    msg = String.format(context.getString(StringResourceIds.all_messages_have_been_permanently_deleted_text), conversation.getName());
                }
            }
            BaseScreen.showCustomToast(context, msg);
        });
    }

    /**
     * Inserts value just after the last element it compares greater than or equal to, scanning
     * from the end, so among equal elements it lands last. For example, with keys k1, k3, k5 and a
     * value k4, the scan stops at index 1 and inserts at 2. A group-create value that precedes
     * every element is placed at index 0. The return value is the index used by the scan, 0 for an
     * empty list.
     */
    private synchronized int sortedAdd(List<ZangiMessage> list, ZangiMessage value, boolean isGroupCreateType) {
        boolean append = isGroupCreateType;
        int position = 0;
        if (!list.isEmpty()) {
            for (int i = list.size() - 1; i >= 0; i--) {
                if (value.compareTo(list.get(i)) >= 0) {
                    position = i + 1;
                    list.add(position, value);
                    append = false;
                    break;
                }
            }
        } else {
            list.add(value);
            append = false;
        }
        if (append) {
            list.add(0, value);
        }
        return position;
    }

    /**
     * Sticker tap for holder-based rows: it toggles selection in selection mode, otherwise it
     * opens the menu unless the sticker cannot be used yet.
     */
    private void stickerClickHandler(ZangiMessage item, BaseViewHolder holder, int position) {
        if (isInSelectedMode()) {
            SelectedItemsOnClickFunctionality(position);
        } else {
            ZangiStickerServiceImpl.StickerMarketData stickerMarketData = ZangiStickerServiceImpl.getInstance().getStickerDataFromInfo(item.getMsgInfo());
            if (stickerMarketData == null) {
                return;
            }
            String stName = stickerMarketData.getStickName(true);
            File file = ZangiStickerServiceImpl.getInstance().searchSingleSticker(stName, context);
            // Stickers whose bucket number is 2000 or more are ignored until their file exists on
            // disk. Lower buckets open the menu regardless.
            if (Integer.parseInt(stickerMarketData.getBuckName()) >= 2000 && !file.exists()) {
                return;
            }
            menuDialogForMessages(item.getMsg(), context, item, null);
        }
    }

    /**
     * Same sticker rules for message bubbles, with the bubble itself as the anchor for the menu.
     */
    private void stickerClickHandler(ZangiMessage item, View view, int position) {
        if (isInSelectedMode()) {
            SelectedItemsOnClickFunctionality(position);
        } else {
            ZangiStickerServiceImpl.StickerMarketData stickerMarketData = ZangiStickerServiceImpl.getInstance().getStickerDataFromInfo(item.getMsgInfo());
            if (stickerMarketData == null) {
                return;
            }
            String stName = stickerMarketData.getStickName(true);
            File file = ZangiStickerServiceImpl.getInstance().searchSingleSticker(stName, context);
            if (Integer.parseInt(stickerMarketData.getBuckName()) >= 2000 && !file.exists()) {
                return;
            }
            menuDialogForMessages(item.getMsg(), context, item, view);
        }
    }

    /**
     * Refreshes a system invite row's content and then its date header. valueNotHidden comes from
     * setAvatarsVisibilityByMessage.
     */
    private void updateViewSystemInvite(ZangiMessage message, SystemInviteViewHolder viewHolder, int position,
                                        boolean isLine, boolean valueNotHidden) {
        BuildViewSystemInvite container = (BuildViewSystemInvite) viewHolder.bubbleContainer;
        container.updateItem(message, viewHolder, position, isLine, valueNotHidden);
        setDate(message, viewHolder, position);
    }

    /**
     * Cached sub-views of holder-based rows. mId records the message id last bound to the holder.
     */
    public class BaseViewHolder {

        public TextView groupText;
        public RelativeLayout layoutCloudView;
        public AvatarImageView avatarImage;
        public RelativeLayout cardRl;
        public View smallBubble;
        public View mainCardView;
        public View bubbleContainer;

        private String mId;

        public String getId() {
            return mId;
        }

        void setId(String id) {
            this.mId = id;
        }

        TextView messageTime;
    }

    /**
     * Extra views specific to system invite rows, filled in buildViewSystemInvite.
     */
    public class SystemInviteViewHolder extends BaseViewHolder {
        TextView contactName;
        TextView incomingMessage;
        TextView linckDescription;
        TextView btnInvite;
        TextView thankTextView;
    }

    private static class UnreadInfoItemHolder extends RecyclerView.ViewHolder {

        private UnreadInfoItemHolder(View itemView) {
            super(itemView);
        }
    }

    private static class EventItemHolder extends RecyclerView.ViewHolder {

        private EventItemHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Wraps a row view. holder is set only for system invite rows and is null for
     * ConversationItemView rows created in onCreateViewHolder's default branch.
     */
    public static class ConversationItemViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder holder;

        private ConversationItemViewHolder(View itemView, BaseViewHolder holder) {
            super(itemView);
            this.holder = holder;
        }
    }


    /**
     * Inserts one message in sort order, or merges an outgoing image or video into the previous
     * combined row. It then decides on the new-message banner and the unread marker, sets the date
     * flag, plays a sound, notifies the adapter and scrolls if needed.
     */
    public void _addItem(ZangiMessage item) {
        int position;
        synchronized (items) {
            position = sortedAdd(items, item, item.getMessageType() == MessageType.group_create);
            // A non-GIF outgoing image or video that follows an outgoing combined row within
            // MessageDao's allowed time window is merged into that row. The inserted copy is
            // removed and the method returns early, with no sound and no scroll.
            if (!item.isGif() && (item.getMessageType() == MessageType.image || item.getMessageType() == MessageType.video) && !item.isIncoming()) {
                if (items.size() > position - 1 && position != 0) {
                    ZangiMessage previousItem = items.get(position - 1);
                    if (previousItem.isCombinedMessage() && !previousItem.isIncoming() && (item.getTime() - previousItem.getTime()) < MessageDao.INSTANCE.getGroupMessagesAllowedTime()) {
                        items.remove(position);
                        if (item.isCombinedMessage()) {
                            previousItem.addToCombinedMessages(item.getCombinedMessages());
                        } else {
                            previousItem.addToCombinedMessages(item);
                        }
                        notifyAdapterByPosition(position - 1);
                        return;
                    }
                }
            }
        }

        // Other components are told that an incoming message was added, with the sender in the
        // "number" extra.
        if (item.isIncoming()) {
            Intent userInfo = new Intent();
            userInfo.putExtra("number", item.getFrom());
            NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.ADD__INCOMMIG_MESSAGE_ITEM_IN_CONVERSATION, userInfo);
        }


        // topVisiblePosition receives the last visible position and bottomVisiblePosition the
        // first. Both stay 0 without a conversation screen.
        int topVisiblePosition = 0;
        int bottomVisiblePosition = 0;
        boolean showButton = false;
        int unreadMarkerIndex = -1;
        if (conversationScreen != null) {
            topVisiblePosition = conversationScreen.linearLayoutManager.findLastVisibleItemPosition();
            bottomVisiblePosition = conversationScreen.linearLayoutManager.findFirstVisibleItemPosition();
        }
        // When the list shows its first row, or nothing, the not-stored banner is hidden as the
        // conversation gets content.
        if ((bottomVisiblePosition == 0 || bottomVisiblePosition == -1) && (delegate != null) && (ConversationManager.INSTANCE.getCurrentConversation() != null)) {
            if (checkDelegateToNullSafety())
                delegate.get().hideNotStoredInfo();
        }
        int itemIndex = items.indexOf(item);
        // Distance from the last visible row to the new item. Example: last visible 20 and new
        // index 22 gives 2, which shows the banner. Index 21 gives 1, which shows it only while
        // the app is in the background.
        int oldunreedSize = itemIndex - topVisiblePosition;

        if (RegistrationService.INSTANCE.getOnBackground()) {
            if (oldunreedSize >= 1) {
                showButton = true;
            }
        } else {
            if (oldunreedSize > 1) {
                showButton = true;
            }
        }
        // Banner logic applies only to incoming messages. The marker is inserted once, at size
        // minus the pending count: with 30 rows and one pending message it goes in at index 29,
        // just above the new message.
        if (item.isIncoming() && !items.isEmpty()) {
            if (showButton) {
                if (checkDelegateToNullSafety()) {
                    delegate.get().setupInfoNewMessage(infoClickListener);
                }
                sortedAdd(unreaditems, item, true);
                if (isUnreadMessage == false) {
                    synchronized (items) {
                        unreadMarkerIndex = items.size() - unreaditems.size();
                        items.add(unreadMarkerIndex, unreadMsg);
                    }
                    isUnreadMessage = true;
                }
                // If the new item sits at or below the last visible row, the newest pending
                // message becomes the one whose binding hides the banner; otherwise the oldest
                // does.
                if (itemIndex >= topVisiblePosition) {
                    unreedmessage = unreaditems.get(unreaditems.size() - 1);
                } else {
                    unreedmessage = unreaditems.get(0);
                }
            }
        }

        calculateEmojiAndWidth(item);

        // The date check runs against the row before the last one, the new item's neighbour when
        // it was appended at the end. A group_create message always shows its date.
        if (isShowGroup(items.size() - 1, getConversationGroup(item))) {
            item.setShowDate(true);
        } else {
            if (item.getMessageType() == MessageType.group_create) {
                item.setShowDate(true);
            } else {
                item.setShowDate(false);
            }
        }
        // Incoming messages play the receive sound. Outgoing voice and file messages play the
        // send-file sound, and other outgoing types stay silent.
        if (getIsTurnChatSounds()) {
            if (item.isIncoming()) {
                SoundService.INSTANCE.initReceiveMessageSound(StringIds.receive_message);
                SoundService.INSTANCE.startReceiveMessageSound();
            } else if (item.getMessageType() == MessageType.voice || item.getMessageType() == MessageType.file) {
                SoundService.INSTANCE.initSendFileSound(StringIds.send_voice_message);
                SoundService.INSTANCE.startSendFileSound();
            }
        }

        notifyItemInserted(position);
        if (unreadMarkerIndex != -1) {
            notifyItemInserted(unreadMarkerIndex);
        }
        // The previous row is rebound as well, because its avatar and grouping may change now that
        // a message follows it.
        notifyAdapterByPosition(position - 1);

        scrollIfNeeded(item);
    }

    /**
     * Entry point for one new message. Hidden messages are skipped, messages already present (even
     * inside a combined row) are ignored, and an outgoing image or video is offered to
     * TransferModelMessageHelper while a group send is in progress.
     */
    public void addItem(ZangiMessage item) {
        if (item.getHidden() == MessageHiddenType.yes) {
            return;
        }

        synchronized (items) {
            if (TransferModelMessageHelper.INSTANCE.getGroupMessagesCount() != 0 && !item.isIncoming() && ((item.getMessageType() == MessageType.image && !item.isGif()) || item.getMessageType() == MessageType.video)) {
                item = TransferModelMessageHelper.INSTANCE.addToCombinedMessage(item);
                // A null result means the helper absorbed the message into a combined message, so
                // no new row is added.
                if (item == null) {
                    return;
                }
            }
            ConversationAdapterMessageFinderBean message = isMessageExist(item);
            if (message != null) {
                return;
            }
        }
        _addItem(item);
    }

    /**
     * Prepends a page of older messages. Nothing happens without a current conversation. Emoji
     * widths and file info are computed in the background, every row's date flag is recomputed,
     * and the range 0 to list.size() is reported as inserted.
     */
    public void addItems(List<ZangiMessage> list) {
        if (list != null && list.size() != 0) {
            if (ConversationManager.INSTANCE.getCurrentConversation() == null) {
                return;
            }
            synchronized (items) {
                items.addAll(0, list);
            }
            calculateEmojisAndWidthsAsync(list);
            fileInfoJsonParseThread(list);
            setDateVisibility(items);
            notifyItemRangeInserted(0, list.size());
        }
    }


    /**
     * Asks the row at position to play its highlight animation on the next bind, unless the
     * animation has already started or selection mode is on. -1 means no target row.
     */
    public void animateTransparentLayout(int position, boolean isScrolled) {
        if (position == -1) {
            return;
        }
        ZangiMessage item = getItem(position);
        if (item.isStartCreatingTopLayoutAnimation() || isInSelectedMode()) {
            return;
        }
        isScrolledByMsgId = isScrolled;
        notifyAdapterByPosition(position);
    }

    /**
     * Tap on a message bubble: it toggles selection in selection mode, closes the keyboard while
     * an emoji is awaited, and otherwise opens the menu anchored to the last holder bound at
     * position. If there is no holder, no menu opens.
     */
    @Override
    public void bubbleClick(int position, ZangiMessage item) {
        if (checkDelegateToNullSafety() && !delegate.get().canHandleClickListeners()) {
            return;
        }
        if (isItemInSelectionMode()) {
            SelectedItemsOnClickFunctionality(position);
        } else if (ZReactionMenuManager.INSTANCE.isWaitForEmojiFromChatSmileView()) {
            delegate.get().hideKeyboard();
        } else {
            RecyclerView.ViewHolder viewHolder = getViewHolder(position);
            if (viewHolder != null) {
                menuDialogForMessages(item.getMsg(), context, item, viewHolder.itemView);
            }
        }
    }

    /**
     * Leaves selection mode and rebinds the visible rows plus up to four rows on each side, so
     * highlighted off-screen rows are cleared too. Without a layout manager the selection is
     * cleared and nothing is rebound.
     */
    public void clearAndRefreshAllSelectedItems() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) conversationScreen.recyclerView.getLayoutManager();
        if (layoutManager == null) {
            clearSelectedMessagesAndPositionList();
            return;
        }
        // The start moves back by up to four rows without going below 0. For example, first
        // visible 10 becomes 6 and first visible 2 becomes 0.
        int OFFSET = 4;
        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastItemPosition = layoutManager.findLastVisibleItemPosition();
        if (firstItemPosition > 3) {
            firstItemPosition = firstItemPosition - OFFSET;
        } else if (firstItemPosition > 2) {
            firstItemPosition = firstItemPosition - (OFFSET - 1);
        } else if (firstItemPosition > 1) {
            firstItemPosition = firstItemPosition - (OFFSET - 2);
        } else if (firstItemPosition > 0) {
            firstItemPosition = firstItemPosition - (OFFSET - 3);
        }

        // The end moves forward by at most the rows left after it. With 50 rows, last visible 40
        // becomes 44 and last visible 47 becomes 49, so the end stays within the list.
        int size = items.size() - lastItemPosition;
        if (size > 4) {
            lastItemPosition = lastItemPosition + OFFSET;
        } else if (size > 3) {
            lastItemPosition = lastItemPosition + (OFFSET - 1);
        } else if (size > 2) {
            lastItemPosition = lastItemPosition + (OFFSET - 2);
        } else if (size > 1) {
            lastItemPosition = lastItemPosition + (OFFSET - 3);
        }
        if (firstItemPosition == -1 || lastItemPosition == -1) {
            clearSelectedMessagesAndPositionList();
            return;
        }
        // If the range still reaches past the list, the selection is cleared and the whole list
        // refreshed instead of rebinding row by row.
        for (int i = firstItemPosition; i <= lastItemPosition; i++) {
            if (lastItemPosition >= items.size()) {
                clearSelectedMessagesAndPositionList();
                updateAllList();
                return;
            }
            // Position -1 tells the selection manager that no tracked position needs updating for
            // this removal.
            getSelectionManager().removeItem(getItem(i), -1);
            notifyAdapterByPosition(i);
        }
        clearSelectedMessagesAndPositionList();
    }

    /**
     * Clears the whole conversation. The chat id comes from the first row, so an empty list or a
     * null id does nothing. Stored messages are deleted in the background and the conversation's
     * last message is reset. With deleteForAll, a clear-chat message is also sent to the other
     * members.
     */
    public void clearChat(boolean deleteForAll) {
        String jid;
        synchronized (items) {
            if (items.isEmpty()) {
                return;
            }
            jid = items.get(0).getChat();
            if (jid == null) {
                return;
            }
            items.clear();
        }
        Conversation conversation = StorageService.INSTANCE.getConversationItemByChat(jid);
        if (conversation == null) {
            return;
        }
        // Every stored message for the chat is loaded and deleted, not just the rows currently
        // held by the adapter.
        List<ZangiMessage> zangiMessageList = MessageDao.INSTANCE.getAllMessages(jid);
        StorageService.INSTANCE.deleteMessagesAsync(zangiMessageList);
        long time = MessagingService.INSTANCE.timeForMessage();
        conversation.setLastUpdateDate(time);
        StorageService.INSTANCE.setConversationLastMessage(conversation, null, null);
        BadgeManager.INSTANCE.calculateMessageBadges();
        if (checkDelegateToNullSafety()) {
            delegate.get().showNotStoredInfo(conversation.isPersonal());
            delegate.get().hideConversatonScrollButton();
            delegate.get().stopAudioMessage();
        }
        Intent userInfo = new Intent();
        userInfo.putExtra("com.brilliant.connect.com.bd.c_jid", jid);
        NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.CONVERSATION_CHANGED, userInfo);
        if (deleteForAll) {
            MessagingService.INSTANCE.sendClearChatMessage(jid);
        }
        ClearChatManager.INSTANCE.showToastMessageForClearChat(context, conversation, deleteForAll);
        notifyDataSetChanged();
    }

    public void copyToClipboard(String msgText) {
        if (checkActivityToNullSafety()) {
            CallHelper.CopyToClipboard(mActivity.get(), "conversation_text", msgText);
        }
    }

    /**
     * Removes one message from the list, the visible views and storage, then updates the
     * conversation's last message, badges, empty-state banner and observers. A message without an
     * id is ignored.
     */
    public void deleteMessage(ZangiMessage item) {
        if (item.getMsgId() == null) {
            return;
        }
        // The index is taken before removal. Later steps use it to hide the on-screen view and to
        // rebind whichever row moves into that slot.
        int position = items.indexOf(item);
        StealthManager.INSTANCE.removeFromQueue(item.getMsgId());
        synchronized (items) {
            if (items.size() >= 2) {
                if (position < items.size() - 1) {
                    // When the deleted row carried the date header, the header passes to the row
                    // that follows it.
                    if (item.isShowDate()) {
                        ZangiMessage zangiMessage = items.get(position + 1);
                        zangiMessage.setShowDate(true);
                    }
                }
            }
            for (int i = 0; i < items.size(); ++i) {
                ZangiMessage currentItem = items.get(i);
                // A single message may live inside a combined row. Each combined row is searched
                // for it, and a direct id match removes the row itself.
                if (!item.isCombinedMessage() && currentItem.isCombinedMessage() && currentItem.getCombinedMessages() != null) {
                    deleteMessageFromCombinedMessage(item, currentItem, i);
                } else if (item.getMsgId().equals(currentItem.getMsgId())) {
                    items.remove(i);
                    int cnst = i;
                    // The removal notice is posted to the main thread with the index captured at
                    // removal time.
                    MainApplication.Companion.getMainHandler().post(() -> notifyAdapterRemovedByPosition(cnst));
                    break;
                }
            }
        }

        // The child view is hidden and detached right away, so it disappears before the posted
        // notification is handled.
        View v = null;
        if (conversationScreen != null) {
            int firstItem = conversationScreen.linearLayoutManager.findFirstVisibleItemPosition();
            v = conversationScreen.recyclerView.getChildAt(position - firstItem);
        }
        if (v != null) {
            v.setVisibility(View.GONE);
            if (conversationScreen != null)
                conversationScreen.recyclerView.removeViewInLayout(v);
        }
        // The message that now occupies the deleted slot is rebound through updateItem, which also
        // refreshes its date and grouping flags.
        if (position < items.size() && position > -1) {
            ZangiMessage zangiMessage = items.get(position);
            updateItem(zangiMessage);
        }


        // The conversation's last message becomes the newest stored message, with its time minus
        // one as the last update date.
        Conversation conversation = StorageService.INSTANCE.getConversationItemByChat(item.getChat());
        StorageService.INSTANCE.deleteMessageAsync(item);
        ZMessagePinManager.INSTANCE.refreshDataForDeletedMessage(item, item.getPinnedType());
        if (conversation != null) {
            ZangiMessage lastMessage = StorageService.INSTANCE.getLastMessage(conversation.getConversationJid());
            if (lastMessage != null) {
                long time = (lastMessage.getTime() - 1);
                conversation.setLastUpdateDate(time);
                StorageService.INSTANCE.setConversationLastMessage(conversation, lastMessage, null);
            }
        }
        // The unread marker is removed when it sits at the last visible row.
        if (conversationScreen != null) {
            int lastItem = conversationScreen.linearLayoutManager.findLastVisibleItemPosition();
            if (items.indexOf(unreadMsg) == lastItem) {
                removeUnreadInfoMessage();
            }
        }

        if (conversation != null) {
            BadgeManager.INSTANCE.calculateMessageBadges();
        }

        if (checkDelegateToNullSafety()) {
            if (items.size() == 0) {
                if (ConversationManager.INSTANCE.getCurrentConversation() != null) {
                    delegate.get().showNotStoredInfo(ConversationManager.INSTANCE.getCurrentConversation().isPersonal());
                    delegate.get().hideConversatonScrollButton();
                } else {
                    delegate.get().hideNotStoredInfo();
                }
            } else {
                delegate.get().hideNotStoredInfo();
            }
        }
        Intent userInfo = new Intent();
        userInfo.putExtra("com.brilliant.connect.com.bd.c_jid", item.getChat());
        NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.CONVERSATION_CHANGED, userInfo);
        NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.FILE_DELETED, item.getMsgId());
    }

    /**
     * Hands the single-message delete to ShowDeleteDialogs, which calls back into this adapter.
     */
    @Override
    public void deleteForMe(ZangiMessage zangiMessage, ShowDeleteDialogEnum isFromImageBrowser) {
        ShowDeleteDialogs.deleteForMe(this, zangiMessage, isFromImageBrowser);
    }

    @Override
    public void deleteEverywhere(ZangiMessage zangiMessage, ShowDeleteDialogEnum isFromImageBrowser) {
        ShowDeleteDialogs.deleteEverywhere(this, zangiMessage, isFromImageBrowser);
    }

    /**
     * Starts deleting one message. Outside personal conversations "delete everywhere" is allowed,
     * but for incoming group messages only when the user is an admin or owner. A message without a
     * sender is deleted locally with no dialog.
     */
    public void deleteSelectedMessage(ZangiMessage item, boolean deleteForAll) {
        List<ZangiMessage> mList = new ArrayList<>();
        mList.add(item);
        String senderJid = ZangiEngineUtils.getCurrentRegisteredUserId();
        if (ConversationManager.INSTANCE.getCurrentConversation() == null) {
            return;
        }
        boolean canDeleteEveryWhere = !ConversationManager.INSTANCE.getCurrentConversation().isPersonal();
        if (item.getFrom() != null) {
            if (mActivity.get() != null) {
                if (ConversationManager.INSTANCE.getCurrentConversation().isGroup() && item.isIncoming()) {
                    canDeleteEveryWhere &= ConversationManager.INSTANCE.getCurrentConversation().getMe().getMemberType() == MemberRole.ADMIN
                            || ConversationManager.INSTANCE.getCurrentConversation().getMe().getMemberType() == MemberRole.OWNER;
                }
                showDeleteDialog(mActivity.get(), mList, canDeleteEveryWhere, ShowDeleteDialogEnum.NONE);
            }
        } else {
            deleteMessage(item);
        }
    }

    /**
     * Deletes the messages on every device. The selection is kept while a video call is active.
     */
    @Override
    public void deleteEverywhere(List<ZangiMessage> zangiMessages, ShowDeleteDialogEnum isFromImageBrowser) {
        ConversationManager.INSTANCE.deleteMessagesEverywhere(zangiMessages);
        if (!ConversationManager.INSTANCE.isInVideoCall()) {
            getSelectionManager().clearSelectedMessages();
        }
    }

    /**
     * Deletes each message locally, stopping audio playback first for voice messages, then
     * dismisses the current dialog.
     */
    @Override
    public void deleteForMe(List<ZangiMessage> zangiMessages, ShowDeleteDialogEnum isFromImageBrowser) {
        ZangiMessage zangiMessage;
        int size = zangiMessages.size();
        for (int i = 0; i < size; ++i) {
            zangiMessage = zangiMessages.get(i);
            if (zangiMessage.getMessageType() == MessageType.voice) {
                if (checkDelegateToNullSafety()) {
                    delegate.get().stopAudioMessage();
                }
            }
            deleteMessage(zangiMessage);
        }
        if (!ConversationManager.INSTANCE.isInVideoCall()) {
            getSelectionManager().clearSelectedMessages();
        }
        AlertDialogUtils.dismissCurrentDialog();
    }

    /**
     * Removes the marker when it lies above the row with id and sits directly above first.
     * getPositionById falls back to the last index for unknown ids. Example: marker at 9, row with
     * id at 12, first 10 removes it.
     */
    public void deleteUnreadInfoMessageIfLastMessageIsDeleted(long id, int first) {
        if (getPositionById(unreadMsg.getId()) < getPositionById(id)) {
            if (first != -1) {
                if (getPositionById(unreadMsg.getId()) == (first - 1)) {
                    removeUnreadInfoMessage();
                }
            }
        }

    }

    public void editSelectedMessage(ZangiMessage zangiM) {
        editMessage(zangiM);
    }

    /**
     * Delete, pin and premium-gift events open the delete dialog with only "delete for me". Other
     * events go to the delegate.
     */
    @Override
    public void eventItemClicked(ZangiMessage zangiMessage) {
        if (zangiMessage.getMessageType() == MessageType.delete || zangiMessage.getMessageType() == MessageType.pin
                || zangiMessage.getMessageType() == MessageType.premium_gift_event) {
            List<ZangiMessage> mList = new ArrayList<>(Collections.singleton(zangiMessage));
            showDeleteDialog(mActivity.get(), mList, false, ShowDeleteDialogEnum.NONE);
        } else {
            if (checkDelegateToNullSafety())
                delegate.get().onEventItemClick(zangiMessage);
        }
    }


    /**
     * Ends editing by clearing the selection, except during a video call, where the selection is
     * kept.
     */
    public void finishEdit() {
        if (ConversationManager.INSTANCE.isInVideoCall()) return;

        getSelectionManager().clearSelectedMessages();
    }

    /**
     * Forwards one message, or all children of a combined row. The call is ignored in selection
     * mode, which forwards from the toolbar.
     */
    @Override
    public void forwardMessage(ZangiMessage message) {
        if (isInSelectedMode()) {
            return;
        }
        List<ZangiMessage> forwardList = new ArrayList<>();
        if (message.isCombinedMessage() && message.getCombinedMessages() != null) {
            forwardList.addAll(message.getCombinedMessages());
        } else {
            forwardList.add(message);
        }
        this.onMenuForwardButtonClick(forwardList);
    }

    public void forwardSelectedMessage(ZangiMessage message) {
        // The cached formatted text is cleared before forwarding, so it is rebuilt from the raw
        // message.
        message.setmSpannedHtml(null);
        forwardMessage(message);
    }

    public Map<String, Float> getDynamicWidthMap() {
        return conversationAdapterHelper.getDynamicWidthMap();
    }

    public ZangiMessage getFirstSelectedMessage() {
        if (getSelectionManager().getSelectedMessages().isEmpty())
            return null;

        return getSelectionManager().getSelectedMessages().get(0);
    }

    /**
     * Reads under the list lock. An out-of-range position throws IndexOutOfBoundsException.
     */
    public ZangiMessage getItem(int position) {
        synchronized (items) {
            return items.get(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The strict type code is the view type matched by the switch in onCreateViewHolder and
        // onBindViewHolder.
        ZangiMessage zangiMessage = getItem(position);
        return zangiMessage.getMsgStrictType(false);
    }

    public List<ZangiMessage> getItems() {
        return items;
    }


    /**
     * Finds the most recent row with msgId by scanning from the end, or -1. Combined children are
     * not searched.
     */
    public int getPosition(String msgId) {
        synchronized (items) {
            for (int i = items.size() - 1; i >= 0; --i) {
                ZangiMessage zangiMessage = items.get(i);
                if (zangiMessage.getMsgId() != null && zangiMessage.getMsgId().equals(msgId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Looks up by database id from the start. An unknown id returns the last index, or -1 for an
     * empty list.
     */
    public int getPositionById(long id) {
        for (int i = 0; i < items.size(); ++i) {
            ZangiMessage message = items.get(i);
            if (message.getId() == id) {
                return i;
            }
        }
        return items.size() - 1;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public RecyclerView.ViewHolder getViewHolder(int position) {
        return viewHolderMap.get(position);
    }

    /**
     * A null argument means the current selection. The result is true as soon as one message
     * exceeds the maximum file size.
     */
    public boolean hasSelectedItemsMaxFileSize(List<ZangiMessage> itemsList) {
        if (itemsList == null) {
            itemsList = getSelectionManager().getSelectedMessages();
        }
        for (ZangiMessage zangiMessage : itemsList) {
            if (zangiMessage.isFileSizeLargeThanMaxSize()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when a manager exists and has at least one selected message.
     */
    public boolean isInSelectedMode() {
        return this._selectionManager != null && !getSelectionManager().getSelectedMessages().isEmpty();
    }

    @Override
    public boolean isItemInSelectionMode() {
        return _selectionManager != null && !getSelectionManager().getSelectedMessages().isEmpty();
    }

    /**
     * Finds a message by msgId, scanning from the end. For combined rows only the children are
     * compared, and the result records both the row index and the child index; for other rows only
     * the row is recorded. Null means not present.
     */
    public ConversationAdapterMessageFinderBean isMessageExist(ZangiMessage it) {
        ZangiMessage items;
        for (int i = this.items.size() - 1; i >= 0; --i) {
            items = this.items.get(i);
            if (items.isCombinedMessage() && items.getCombinedMessages() != null) {
                for (int j = items.getCombinedMessages().size() - 1; j >= 0; j--) {
                    ZangiMessage combinedMessage = items.getCombinedMessages().get(j);
                    if (combinedMessage.getMsgId() != null && combinedMessage.getMsgId().equals(it.getMsgId())) {
                        ConversationAdapterMessageFinderBean message = new ConversationAdapterMessageFinderBean();
                        message.setMessage(items);
                        message.setPositionInList(i);
                        message.setCombinedMessage(combinedMessage);
                        message.setCombinedPosition(j);
                        return message;
                    }
                }
            } else {
                if (items.getMsgId() != null && items.getMsgId().equals(it.getMsgId())) {
                    ConversationAdapterMessageFinderBean message = new ConversationAdapterMessageFinderBean();
                    message.setMessage(items);
                    message.setPositionInList(i);
                    return message;
                }
            }
        }
        return null;
    }

    @Override
    public void itemsOnClickFunctionality(int position) {
        SelectedItemsOnClickFunctionality(position);
    }

    /**
     * Long-press callback from item views. Without a holder bound at position the long press is
     * ignored.
     */
    @Override
    public void itemsOnLongClickFunctionality(int position) {
        RecyclerView.ViewHolder viewHolder = getViewHolder(position);
        if (viewHolder != null) {
            View view = viewHolder.itemView;
            SelectedItemsOnLongClickFunctionality(position, view);
        }
    }

    /**
     * Handles a tapped link by scheme. Map short links open in an external app, other http links
     * in the in-app web view, and tel: links dial after E.164 normalisation. mailto: links open an
     * email app with a debounce, and the minutes link opens the free-minutes screen when that
     * feature is enabled.
     */
    public void linkClickFunctional(String url, ZangiMessage item) {
        Log.i(TAG, "LK -> linkClickFunctional " + url);
        isEmailText = false;
        Context ctx = context != null
                ? context
                : MainApplication.Companion.getMainContext();
        if (url.startsWith("http")) {
            Log.i(TAG, "LK -> url.startsWith http");
            try {
                // Links with this map prefix bypass the in-app web view and go to whatever app
                // handles ACTION_VIEW. NEW_TASK allows starting the activity from the application
                // context.
                if (url.startsWith("https://maps.app.goo.gl/")) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (ctx != null) {
                        try {
                            ctx.startActivity(browserIntent);
                        } catch (ActivityNotFoundException e) {
                            Log.i(TAG, "" + e);
                        }
                    }
                } else {
                    // The web view screen reads its message and URL from companion statics, so
                    // they must be set before showFragment.
                    LinkWebView.Companion.setMessage(item);
                    LinkWebView.Companion.setUrl(url);
                    BaseScreen.getScreenService().showFragment(LinkWebView.class);
                }
            } catch (ActivityNotFoundException e) {
                Log.i(TAG, "" + e);
            } catch (SecurityException e) {
                Log.i(TAG, "" + e);
            }
        } else if (url.startsWith("tel:") && url.length() > 12) {
            Log.i(TAG, "LK -> url.startsWith(tel:) && url.length() > 12");
            String number = url.substring(url.indexOf(":") + 1, url.length());
            String validNumber = ZangiEngineUtils.getE164(number, ZangiEngineUtils.getZipCode(), false);
            Log.i(TAG, "valid number=" + validNumber);
            if (validNumber != null) {
                dialPhoneNumber(validNumber);
            } else {
                Toast.makeText(ctx, StringResourceIds.invalid_number, Toast.LENGTH_LONG).show();
            }

        } else if (url.startsWith("mailto:") && url.length() > 10) {
            // The flag is set before the debounce check, so the next menu uses the email options
            // even for a debounced tap.
            Log.i(TAG, "LK -> url.startsWith(mailto:) && url.length() > 10");
            isEmailText = true;
            Long nowTime = System.currentTimeMillis();
            long dTime = nowTime - emailMessageItemClickTime;
            // A second mailto tap within 1500 ms is ignored. The timestamp moves only on accepted
            // taps: taps at 0, 1000 and 1600 ms open the email app at 0 and 1600.
            int DELAY = 1500;
            if (dTime < DELAY) {
                return;
            }
            emailMessageItemClickTime = System.currentTimeMillis();
            try {
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:"));
                // The recipient goes in EXTRA_EMAIL with the scheme stripped, while the intent
                // data stays a bare mailto: URI, so only email apps match ACTION_SENDTO.
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{url.startsWith("mailto:") ? url.replace("mailto:", "").trim() : url});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                if (ctx != null)
                    ctx.startActivity(emailIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(ctx, "There are no email client installed on your device.", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (Constants.IS_MY_FREE_MINUTES_ENABLED && url.startsWith("minutes")) {
                Engine.getInstance().getScreenService().showFragment(ScreenMyFreeMinutes.class);
            } else {
                return;
            }
        }
    }

    /**
     * A null message is ignored. Otherwise the delegate is called without the usual null check.
     */
    @Override
    public void loadMap(ZangiMessage zangiMessage) {
        if (zangiMessage == null) {
            return;
        }

        delegate.get().loadMap(zangiMessage);
    }

    /**
     * Image tap: it toggles selection in selection mode, otherwise opens the image browser with
     * the shared-element transition name.
     */
    @Override
    public void mediaImageClick(int position, ZangiMessage item, View v, String transitionName) {
        if (checkDelegateToNullSafety() && !delegate.get().canHandleClickListeners()) {
            return;
        }
        if (isItemInSelectionMode()) {
            SelectedItemsOnClickFunctionality(position);
        } else if (checkDelegateToNullSafety()) {
            delegate.get().openImageBrowser(v, item, transitionName);
        }
    }

    @Override
    public void notifyAdapter() {
        updateAllList();
    }

    @Override
    public void notifyAdapterByPosition(int position) {
        notifyItemChanged(position);
    }

    /**
     * After a removal, the rows from the one before the removed slot to the end are rebound, so
     * their date and avatar flags refresh. Example: removing slot 5 leaves 10 rows and rebinds
     * positions 4 through 9.
     */
    @Override
    public void notifyAdapterRemovedByPosition(int position) {
        notifyItemRemoved(position);
        if (position > 0) {
            --position;
        }
        notifyItemRangeChanged(position, getItemCount() - position);
    }

    @Override
    public void onAvatarTaped(ZangiMessage item) {
        if (checkDelegateToNullSafety())
            delegate.get().onAvatarClick(item);
    }

    /**
     * Binds one row. It records the holder, fills a missing display email in one-to-one chats,
     * hides the new-message banner once its target row is shown, refreshes group flags and fills
     * the view for its type. The selection highlight and a pending highlight animation are applied
     * last.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // Entries are overwritten per position as holders are rebound, so the map reflects the
        // most recent bind at each position.
        viewHolderMap.put(position, viewHolder);
        final ZangiMessage item = getItem(position);

        // Computed before the switch because the system invite update uses it.
        boolean valueNotHidden = setAvatarsVisibilityByMessage(position, item);

        // In a one-to-one chat with no display email, the first incoming message that carries one
        // sets it on the conversation and stores it.
        if (ConversationManager.INSTANCE.getCurrentConversation() != null && !ConversationManager.INSTANCE.getCurrentConversation().isGroup()
                && TextUtils.isEmpty(ConversationManager.INSTANCE.getCurrentConversation().getDisplayEmail()) && !TextUtils.isEmpty(item.getEmail())
                && item.isIncoming()) {
            ConversationManager.INSTANCE.getCurrentConversation().setDisplayEmail(item.getEmail());
            StorageService.INSTANCE.updateConversation(ConversationManager.INSTANCE.getCurrentConversation());
        }

        // When the pending unread row is bound while the banner shows and no loading is in
        // progress, the user has reached it, so the banner hides and pending items are dropped.
        if (checkDelegateToNullSafety() && delegate.get().getInfoNewMessage() != null && unreedmessage != null) {

            if (item.getMsgId() != null && item.getMsgId().equals(unreedmessage.getMsgId())) {

                if (delegate.get().getInfoNewMessage().getVisibility() == View.VISIBLE && !delegate.get().isLoading()) {
                    delegate.get().getInfoNewMessage().setVisibility(View.GONE);
                    unreaditems.clear();
                }
            }
        }

        // Group rows recompute firstInGroup across the whole list on each bind.
        if (item.isGroup()) {
            setItemsContactNameVisibility();
        }

        // isOldItem selects the holder-based path below (system invites). calculateDynamicWidth
        // makes bubble rows get their calculation object, message and position. Types not listed
        // keep isOldItem true with a null holder, so the holder block does nothing for them.
        boolean calculateDynamicWidth = true;
        boolean canSetContextMenuListeners = true;
        boolean isOldItem = true;
        // View types: 100 message bubble, 122 event, 126 unread marker, 131 and 133 system invite
        switch (viewHolder.getItemViewType()) {
            case 122:
                EventItemHolder viewHolderEventItem = (EventItemHolder) viewHolder;
                setEventDate(item, (EventItem) viewHolderEventItem.itemView, position);
                EventItem eventView = (EventItem) viewHolderEventItem.itemView;
                eventView.updateItem(item);
                eventView.setDelegate(new WeakReference<>(this));
                calculateDynamicWidth = false;
                isOldItem = false;
                break;
            // The unread marker configures itself from its position and carries the date header
            // for the day it sits in.
            case 126:
                ((UnreadInfoItem) viewHolder.itemView).configure(position);
                setDate(item, (UnreadInfoItem) viewHolder.itemView, position);
                calculateDynamicWidth = false;
                isOldItem = false;
                break;
            // Both system invite types share one view, differing only in the isLine flag.
            case 133:
                SystemInviteViewHolder systemInviteViewHolder = (SystemInviteViewHolder) ((ConversationItemViewHolder) viewHolder).holder;
                systemInviteViewHolder.setId(item.getMsgId());
                fillViewSystemInvite(item, systemInviteViewHolder, position, false);
                updateViewSystemInvite(item, systemInviteViewHolder, position, false, valueNotHidden);
                calculateDynamicWidth = false;
                canSetContextMenuListeners = false;
                isOldItem = true;
                break;
            case 131:
                systemInviteViewHolder = (SystemInviteViewHolder) ((ConversationItemViewHolder) viewHolder).holder;
                systemInviteViewHolder.setId(item.getMsgId());
                fillViewSystemInvite(item, systemInviteViewHolder, position, true);
                updateViewSystemInvite(item, systemInviteViewHolder, position, true, valueNotHidden);
                calculateDynamicWidth = false;
                canSetContextMenuListeners = false;
                isOldItem = true;
                break;
            // Bubble rows are filled by ConversationItemView.updateItem with the message's cached
            // width calculation and the current search key.
            case 100:
                ConversationItemView view = (ConversationItemView) viewHolder.itemView;
                setDate(item, view, position);
                MessageCalculation messageCalculation = MessageCalculation.Companion.getCalculationObject(item.getMsgId(), item, true);

                view.updateItem(item, valueNotHidden, viewHolder.getItemViewType(), position, getSearchKey(), messageCalculation);
                calculateDynamicWidth = true;
                canSetContextMenuListeners = false;
                isOldItem = false;
                break;
            default:
                break;
        }
        // Holder-based rows get click and long-click listeners when allowed, plus a background
        // tint matching their selection state.
        if (isOldItem) {
            BaseViewHolder holder = ((ConversationItemViewHolder) viewHolder).holder;
            if (holder != null) {
                if (canSetContextMenuListeners) {
                    if (holder.layoutCloudView != null) {
                        holder.layoutCloudView.setOnClickListener(v -> oldItemClickListener(item, holder, position));

                        holder.layoutCloudView.setOnLongClickListener(v -> SelectedItemsOnLongClickFunctionality(position, holder.layoutCloudView));
                    }
                }

                if (holder.layoutCloudView != null) {
                    if (_selectionManager != null && getSelectionManager().getSelectedMessages().contains(item)) {
                        holder.layoutCloudView.setBackgroundColor(black_20_percent_opacity);
                    } else {
                        holder.layoutCloudView.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            }
        } else {
            // Bubble rows store the message and position in the view, because the click listeners
            // set in onCreateViewHolder read them back at tap time.
            ConversationItemView view = null;
            if (calculateDynamicWidth) {
                String msgId = item.getMsgId();
                MessageCalculation messageCalculation = MessageCalculation.Companion.getCalculationObject(msgId, item, true);

                view = (ConversationItemView) viewHolder.itemView;
                view.setCalculationObj(messageCalculation);

                view.setMessage(item);
                view.setPosition(position);
            }
            if (view != null) {
                if (_selectionManager != null && getSelectionManager().getSelectedMessages().contains(item)) {
                    view.setBgColor(black_20_percent_opacity);
                } else {
                    view.setBgColor(Color.TRANSPARENT);
                }
            }
        }

        // The flag is cleared on first use, so only one bind runs the highlight animation.
        if (isScrolledByMsgId) {
            isScrolledByMsgId = false;
            if (viewHolder.itemView instanceof ConversationItemView) {
                ((ConversationItemView) viewHolder.itemView).createAnimationAlphaTopLayoutWithAnimation(item);
            }
        }
        viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Creates a view per type: event rows, the unread marker, which removes itself when tapped,
     * and system invites with their holder. Every other type becomes a ConversationItemView.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 122:
                EventItem eventView = new EventItem(parent.getContext());
                return new EventItemHolder(eventView);
            case 126:
                View v = new UnreadInfoItem(parent.getContext(), conversationAdapterHelper);
                v.setOnClickListener(v1 -> {
                    removeUnreadInfoMessage();
                });
                return new UnreadInfoItemHolder(v);
            case 131:
            case 133:
                SystemInviteViewHolder systemInviteViewHolder = new SystemInviteViewHolder();
                View systemView = buildViewSystemInvite(systemInviteViewHolder, parent.getContext());
                return new ConversationItemViewHolder(systemView, systemInviteViewHolder);
            default:
                ConversationItemView view = new ConversationItemView(parent.getContext(), mActivity, isRTL, conversationAdapterHelper, this);
                view.setMSelectionManager(getSelectionManager());
                ConversationItemViewHolder viewHolder = new ConversationItemViewHolder(view, null);
                // Listeners are set once per view. They read the message and position from the
                // view at tap time, which onBindViewHolder updates as the view is reused.
                view.setOnClickListener(v1 -> itemClickListener(view.getMessage(), viewHolder, view.getPosition()));

                view.setOnLongClickListener(v12 -> SelectedItemsOnLongClickFunctionality(view.getPosition(), view));
                view.setLinkMovementMethodClickListener(mLinkMovementMethodClickListener);
                return viewHolder;
        }
    }

    @Override
    public void onGroupTagMemberClick(GroupMemberTagModel itemModel) {
        if (checkDelegateToNullSafety()) {
            delegate.get().onGroupMemberTagClick(itemModel);
        }
    }

    public void onMenuCloseButtonClick() {
        clearAndRefreshAllSelectedItems();
    }

    /**
     * Copies the selected messages' text in order, one per line, then leaves selection mode.
     * Messages "hi" and "yo" become "hi\nyo" after the trailing newline is removed.
     */
    public void onMenuCopyButtonClick() {
        List<ZangiMessage> selectedMsgList = getSelectionManager().getSelectedMessages();
        Collections.sort(selectedMsgList);
        String selectedMsgString = "";
        for (ZangiMessage zangiMessage : selectedMsgList) {
            selectedMsgString += zangiMessage.getMsg() + "\n";
        }

        selectedMsgString = UiUtilKt.removeLastCharacter(selectedMsgString, '\n');

        if (checkActivityToNullSafety()) {
            CallHelper.CopyToClipboard(mActivity.get(), "conversation_text", selectedMsgString);
        }

        clearAndRefreshAllSelectedItems();
    }

    /**
     * Opens the delete dialog for the selection. Whether any selected message is incoming is
     * passed to the selection manager, which decides if "delete everywhere" is available.
     */
    public void onMenuDeleteButtonClick() {
        boolean showDlg = false;
        for (ZangiMessage message : getSelectionManager().getSelectedMessages()) {
            if (message.isIncoming()) {
                showDlg = true;
                break;
            }
        }
        boolean canDoEveryWhereSelected = getSelectionManager().canDeleteEverywhereSelectedMessages(showDlg);
        showDeleteDialog(mActivity.get(), getSelectionManager().getSelectedMessages(), canDoEveryWhereSelected, ShowDeleteDialogEnum.IS_CALLED_FROM_EXTENDED_BAR_DELETE_CLICK);
    }

    /**
     * Forwards the given messages, or the selection when list is null, sorted and passed as
     * message ids. A file that exists neither at its incoming download path nor at its own file
     * path cancels the forward, shows an alert and clears the selection.
     */
    public void onMenuForwardButtonClick(List<ZangiMessage> list) {
        List<ZangiMessage> zangiMessages = list;
        if (zangiMessages == null) {
            zangiMessages = getSelectionManager().getSelectedMessages();
        }
        ArrayList<String> list1 = new ArrayList<>(zangiMessages.size());

        Collections.sort(zangiMessages);

        boolean isFileDeleted = false;
        for (ZangiMessage zangiMessage : zangiMessages) {
            list1.add(zangiMessage.getMsgId());
            // Without storage permission the forward stops and a permission request is started
            // with an empty callback.
            if (zangiMessage.isFileMessage() && checkActivityToNullSafety()) {
                if (!ZangiPermissionUtils.hasPermission(mActivity.get(), ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_STORAGE, true, (permissions, grantResults) -> {
                })) {
                    return;
                }
                String incomingMsgFilePath = "";
                if (zangiMessage.getMessageType() == MessageType.file && zangiMessage.isIncoming() && zangiMessage.getZangiFileInfo() != null) {
                    incomingMsgFilePath = PathManager.INSTANCE.getINCOMING_DIR() + zangiMessage.getZangiFileInfo().getFileName() + "." + zangiMessage.getZangiFileInfo().getFileType();
                }
                String msgPath = incomingMsgFilePath != null ? incomingMsgFilePath : "";
                String filePath = zangiMessage.getFilePath() != null ? zangiMessage.getFilePath() : "";
                File incoming = new File(msgPath);
                File outgoing = new File(filePath);
                if (!incoming.exists() && !outgoing.exists()) {
                    isFileDeleted = true;
                }
            }
        }
        if (isFileDeleted) {
            AlertDialogUtils.showAlertWithMessage(context, StringResourceIds.deleted_item_forward, true);
            getSelectionManager().clearSelectedMessages();
            updateAllList();
        } else {
            forwardMessages(list1);
        }
    }

    /**
     * Assumes a selection exists; the toolbar info button is shown only for a one-message
     * selection.
     */
    public void onMenuInfoButtonClick() {
        showGroupMsgInfoScreen(getSelectionManager().getSelectedMessages().get(0));
    }

    public void onMenuReplyButtonClick() {
        if (!getSelectionManager().getSelectedMessages().isEmpty()) {
            ZangiMessage zangiMessage = getSelectionManager().getSelectedMessages().get(0);
            if (checkDelegateToNullSafety()) {
                delegate.get().onReplyMenuButtonClick(true, zangiMessage);
            }
            onMenuCloseButtonClick();
        }
    }

    /**
     * Replies to the row at position and then leaves selection mode. An invalid position is logged
     * and nothing happens.
     */
    public void onMenuReplyButtonClick(int position) {
        try {
            ZangiMessage zangiMessage = getItems().get(position);
            if (checkDelegateToNullSafety()) {
                delegate.get().onReplyMenuButtonClick(true, zangiMessage);
            }
            onMenuCloseButtonClick();
        } catch (Exception e) {
            Log.e(TAG,e.getMessage());
        }
    }

    /**
     * Sends the chosen emoji as a reaction to the message held by the reaction menu, or to every
     * child of a combined row, on getMainExecutor2. The selection is cleared on the main thread
     * afterwards, and both menus close immediately.
     */
    public void onReactionMenuButtonClick(String emoji) {
        MainApplication.Companion.getMainExecutor2().submit(() -> {
            ZangiMessage message = ZReactionMenuManager.INSTANCE.getMessage();
            if (message == null) {
                return;
            }
            List<ZangiMessage> forwardList = new ArrayList<>();
            if (message.isCombinedMessage() && message.getCombinedMessages() != null) {
                forwardList.addAll(message.getCombinedMessages());
            } else {
                forwardList.add(message);
            }
            MessageReactionSignalingManager.INSTANCE.sendReactionAndAdd(forwardList, emoji);

            MainApplication.Companion.getMainHandler().post(this::clearSelectedMessagesAndPositionList);
        });
        ZConversationOptionsMenuManager.INSTANCE.hide();
        ZReactionMenuManager.INSTANCE.hide();
    }

    /**
     * Jumps to the message a reply refers to. -1 means the reply has no target id.
     */
    @Override
    public void onReplyViewClick(ReplyedView view) {
        if (delegate != null && view != null) {
            long id = view.getRel();
            if (id != -1 && checkDelegateToNullSafety()) {
                delegate.get().scrollToReplyedMessageById(id);
            }
        }
    }

    @Override
    public void playYoutubeVideo(ZangiMessage zangiMessage) {
        if (checkDelegateToNullSafety())
            delegate.get().playYoutubeVideo(zangiMessage);
    }

    public void removeObservers() {
        NotificationCenter.INSTANCE.removeObserver(this);
    }

    /**
     * Removes the unread marker when a message is forwarded, if one is showing.
     */
    public void removeUnreadMessageFromForwardMessage() {
        if (isUnreadMessage) {
            removeUnreadInfoMessage();
        }
    }

    /**
     * Replaces the row with msgId by message and returns its index, or -1 when absent. A hidden
     * replacement removes the row. Outgoing thumbnail rows are swapped without a refresh, and
     * other rows are rebound only while their view is on screen.
     */
    public int replaceMessage(String msgId, ZangiMessage message) {
        int pos;
        boolean visible = true;
        if (message == null)
            return -1;

        synchronized (items) {
            Log.i(TAG, "!!!!!Replace message which=" + msgId + " with " + message.getMsgId());
            for (int i = items.size() - 1; i >= 0; --i) {
                if (items.get(i).getMsgId().equals(msgId)) {
                    View view = null;
                    pos = i;
                    if (items.get(pos).getMessageType() != MessageType.thumb_image && items.get(pos).getMessageType() != MessageType.thumb_video
                            || items.get(pos).isIncoming()) {
                        visible = true;
                    } else
                        visible = false;
                    if (message.getHidden() == MessageHiddenType.yes) {
                        items.remove(pos);
                        notifyAdapterRemovedByPosition(pos);
                        visible = false;
                    } else {
                        items.set(pos, message);
                    }

                    try {
                        if (conversationScreen != null) {
                            int fistItem = conversationScreen.linearLayoutManager.findFirstVisibleItemPosition();
                            // The child index is the offset from the first visible position. Rows
                            // off screen have no child, so no notification is sent for them.
                            view = conversationScreen.recyclerView.getChildAt((pos - fistItem));
                        }

                        if (view != null) {
                            if (visible)
                                notifyItemChanged(pos);
                        }

                        // The selection holds message objects, so the entry with the same id is
                        // replaced to keep it pointing at the current object.
                        if (!getSelectionManager().isEmpty()) {
                            int size = getSelectionManager().getSelectedMessages().size();
                            for (int j = size - 1; j >= 0; --j) {
                                ZangiMessage selectedMsg = getSelectionManager().getSelectedMessages().get(j);
                                if (selectedMsg.getMsgId().equals(message.getMsgId())) {
                                    getSelectionManager().getSelectedMessages().set(j, message);
                                    break;
                                }
                            }
                        }
                    } catch (Exception ex) {
                        updateAllList();
                    }
                    return pos;
                }
            }
        }

        pos = -1;

        return pos;
    }

    private void addObservers() {
    }

    /**
     * Ids equal positions, so an id follows the row slot, not the message.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setCurrentSearchedMessageId(long currentSearchedMessageId) {
        conversationAdapterHelper.setCurrentSearchedMessageId(currentSearchedMessageId);
    }

    /**
     * Installs a list. isClear replaces the list reference and re-points the helper, otherwise the
     * rows are appended. A null list counts as empty. It then updates the empty-state banner,
     * inserts the unread marker from unreadMessagesCount, starts file-info parsing, clears the
     * selection and refreshes everything.
     */
    public void setItems(List<ZangiMessage> list, boolean isClear) {
        if (list == null) {
            list = new ArrayList<>();
        }

        synchronized (items) {
            if (isClear) {
                this.items = list;
                conversationAdapterHelper.setItems(this.items);
            } else {
                items.addAll(list);
            }

            if (checkDelegateToNullSafety()) {
                if (items.size() == 0) {
                    if (ConversationManager.INSTANCE.getCurrentConversation() != null)
                        delegate.get().showNotStoredInfo(ConversationManager.INSTANCE.getCurrentConversation().isPersonal());
                    else
                        delegate.get().hideNotStoredInfo();
                } else {
                    delegate.get().hideNotStoredInfo();
                }
            }

            // The marker goes before the last unreadMessagesCount rows, only when that index is
            // strictly inside the list. With 50 rows and 5 unread it lands at 45. A count of 0
            // gives 50 and no marker; a count of 50 gives 0 and no marker.
            int size = items.size();
            int unreedMsgIndex = size - unreadMessagesCount;
            if (unreedMsgIndex > 0 && unreedMsgIndex < size) {
                items.add(unreedMsgIndex, unreadMsg);
                scrollToFirstUnreadMessageIfNeeded(unreedMsgIndex);
                if (size >= unreadMessagesCount) {
                    isUnreadMessage = true;
                    unreadMessagesCount = 0;
                } else {
                    isUnreadMessage = true;
                    unreadMessagesCount = 0;
                }
            }
        }
        fileInfoJsonParseThread(list);

        if (_selectionManager != null) {
            getSelectionManager().clearSelectedMessages();
        }
        updateAllList();
    }

    public void setMessageClickHandler(WeakReference<MessageClickHandler> messageClickHandler) {
        this.messageClickHandler = messageClickHandler;
    }

    public void setSearchBy(SearchBy searchBy) {
        this.searchBy = searchBy;
    }

    public void setSearchKey(String searchKey, SearchBy searchBy) {
        this.searchKey = searchKey;
        this.setSearchBy(searchBy);
        updateAllList();
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setUnreadMessagesCount(int unreadMessagesCount) {
        this.unreadMessagesCount = unreadMessagesCount;
    }

    /**
     * Shows the clear-history dialog for the current conversation. The "also for everyone" box is
     * hidden for personal conversations, and the chosen state is passed to clearChat.
     */
    public void showClearChatDialog() {
        Activity act = mActivity.get();
        if (act == null) {
            return;
        }
        Conversation conversation = ConversationManager.INSTANCE.getCurrentConversation();
        if (conversation == null) {
            return;
        }
        boolean isGroup = conversation.isGroup();
        String name = conversation.getName();
        AlertDialog.Builder alert = AlertDialogUtils.getAlertDialog(act);
        LayoutInflater inflater = act.getLayoutInflater();
        View dialogView = inflater.inflate(LayoutIds.custom_clear_chat_dialog_layout, null);

        alert.setView(dialogView);
        TextView title = (TextView) dialogView.findViewById(ResourceIds.title_id);
        final TextView deleteTextView = (TextView) dialogView.findViewById(ResourceIds.delete_btn);
        final TextView cancelTextView = (TextView) dialogView.findViewById(ResourceIds.cancel_btn);
        final CheckBox alsoForAll = (CheckBox) dialogView.findViewById(ResourceIds.delete_message_everywhere_check_box);

        if (conversation.isPersonal()) {
            alsoForAll.setVisibility(View.GONE);
        } else {
            alsoForAll.setVisibility(View.VISIBLE);
        }

        if (isGroup) {
            title.setText(context.getString(StringResourceIds.are_you_sure_you_want_to_permanently_clear_history_for_in_the_group_text));
            alsoForAll.setText(context.getString(StringResourceIds.permanently_delete_also_for_all_members_text));
        } else {
            title.setText(String.format(context.getString(StringResourceIds.are_you_sure_you_want_to_permanently_clear_history_text), name));
            alsoForAll.setText(String.format(context.getString(StringResourceIds.permanently_delete_also_text), name));
        }

        AlertDialog alertDialog = alert.create();
        alertDialog.show();

        cancelTextView.setOnClickListener(view -> alertDialog.dismiss());

        deleteTextView.setOnClickListener(view -> {
            alertDialog.dismiss();
            boolean deleteForAll = alsoForAll.isChecked();
            clearChat(deleteForAll);
        });
    }

    @Override
    public void showDeleteDialog(Activity context, ZangiMessage item, boolean canDoEveryWhere, ShowDeleteDialogEnum isFromImageBrowser) {
        ShowDeleteDialogs.showDeleteDialog(this, context, item, canDoEveryWhere, isFromImageBrowser);
    }

    /**
     * Shows the delete confirmation. The "also for everyone" box appears only when
     * canDeleteEveryWhere is true. A null activity shows nothing.
     */
    @Override
    public void showDeleteDialog(Activity context, List<ZangiMessage> itemList, boolean canDeleteEveryWhere, ShowDeleteDialogEnum isFromImageBrowser) {
        if (context == null) {
            return;
        }
        AlertDialog.Builder alert = AlertDialogUtils.getAlertDialog(context);
        LayoutInflater inflater = context.getLayoutInflater();
        View dialogView = inflater.inflate(LayoutIds.custom_delete_dialog_layout, null);
        alert.setView(dialogView);
        final CheckBox alsoForAll = (CheckBox) dialogView.findViewById(ResourceIds.delete_message_everywhere_check_box);
        final TextView deleteTextView = (TextView) dialogView.findViewById(ResourceIds.delete_btn);
        TextView title = (TextView) dialogView.findViewById(ResourceIds.title_id);
        final TextView cancelTextView = (TextView) dialogView.findViewById(ResourceIds.cancel_btn);

        if (canDeleteEveryWhere) {
            alsoForAll.setVisibility(View.VISIBLE);
            title.setText(StringResourceIds.delete_message);
        } else {
            alsoForAll.setVisibility(View.GONE);
            title.setText(StringResourceIds.delete_this_message_for_me_text);
        }

        AlertDialog alertDialog = alert.create();
        alertDialog.show();

        cancelTextView.setOnClickListener(view -> alertDialog.dismiss());

        deleteTextView.setOnClickListener(view -> {
            alertDialog.dismiss();
            // A checked box deletes everywhere. Image-browser and NONE sources delete the given
            // list locally. The toolbar source deletes the current selection instead.
            if (alsoForAll.isChecked()) {
                deleteEverywhere(itemList, isFromImageBrowser);
            } else if (isFromImageBrowser == ShowDeleteDialogEnum.IS_FROM_IMAGE_BROWSER || isFromImageBrowser == ShowDeleteDialogEnum.NONE) {
                deleteForMe(itemList, isFromImageBrowser);
            } else {
                // The selection is copied first, because deleteMessage can change the selection
                // while it is being iterated.
                CopyOnWriteArrayList<ZangiMessage> copyOnWriteArrayList = new CopyOnWriteArrayList<>(getSelectionManager().getSelectedMessages());
                for (ZangiMessage zangiMessage : copyOnWriteArrayList) {
                    deleteMessage(zangiMessage);
                }
                if (!ConversationManager.INSTANCE.isInVideoCall()) {
                    getSelectionManager().clearSelectedMessages();
                }
                if (checkDelegateToNullSafety()) {
                    delegate.get().stopAudioMessage();
                }
            }
        });
    }

    public void showGroupMessageInfo(ZangiMessage item) {
        showGroupMsgInfoScreen(item);
    }

    public void showReactionsMessageInfo(ZangiMessage item) {
        showReactionsMsgInfoScreen(item);
    }

    @Override
    public void showTransparentLayer(boolean isShow) {
        if (checkDelegateToNullSafety()) {
            delegate.get().showTransparentLayerOnBackground(isShow);
        }
    }

    public void updateAllList() {
        notifyDataSetChanged();
    }

    /**
     * Replaces or updates the stored row for item and returns its index. An unknown message is
     * added through addItem and returns -1. The item takes over the old row's date and grouping
     * flags, and a hidden item removes the row.
     */
    public int updateItem(ZangiMessage item) {
        int pst = -1;
        if (item != null && items != null) {
            synchronized (items) {
                ConversationAdapterMessageFinderBean messageFinder = isMessageExist(item);
                if (messageFinder == null || messageFinder.getMessage() == null) {
                    addItem(item);
                    return pst;
                }
                item.setShowDate(messageFinder.getMessage().isShowDate());
                item.setFirstInGroup(messageFinder.getMessage().isFirstInGroup());

                if (item.getHidden() == MessageHiddenType.yes) {
                    items.remove(messageFinder.getPositionInList());
                } else {
                    // For a child of a combined row, a delete-type update removes the child and
                    // adds the delete item as its own row. Any other update changes the child in
                    // place.
                    if (messageFinder.getCombinedMessage() != null) {
                        if (item.getMessageType() == MessageType.delete) {
                            deleteMessageFromCombinedMessage(item, messageFinder.getMessage(), messageFinder.getPositionInList());
                            addItem(item);
                            return pst;
                        }
                        messageFinder.getMessage().updateCombinedMessage(item);
                    } else {
                        items.set(messageFinder.getPositionInList(), item);
                    }
                }
                try {
                    pst = messageFinder.getPositionInList();
                    if (item.getHidden() == MessageHiddenType.yes) {
                        notifyAdapterRemovedByPosition(messageFinder.getPositionInList());
                    } else {
                        notifyItemChanged(messageFinder.getPositionInList());
                    }
                    // The selection is kept in step: a deleted message leaves the selection, and
                    // an updated one replaces its old object.
                    if (!getSelectionManager().isEmpty()) {
                        int size = getSelectionManager().getSelectedMessages().size();
                        for (int j = size - 1; j >= 0; --j) {
                            ZangiMessage selectedMsg = getSelectionManager().getSelectedMessages().get(j);
                            if (selectedMsg.getMsgId() != null && selectedMsg.getMsgId().equals(item.getMsgId())) {
                                if (item.getMessageType() == MessageType.delete) {
                                    if (getSelectionManager().getSelectedMessages().contains(selectedMsg)) {
                                        getSelectionManager().removeItem(
                                                selectedMsg, -1);
                                    }
                                    return  pst;
                                }
                                getSelectionManager().getSelectedMessages().set(j, item);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                }
                return pst;
            }
        }
        return pst;
    }

    /**
     * Copies only status and seen state into the row with the same id, leaving the row object
     * itself in place, and posts the rebind to the main thread.
     */
    public void updateItemStatus(ZangiMessage item) {
        if (item == null || items == null) {
            return;
        }
        synchronized (items) {
            for (int i = items.size() - 1; i >= 0; --i) {
                ZangiMessage zangiMessage = items.get(i);
                if (zangiMessage.getMsgId() != null && zangiMessage.getMsgId().equals(item.getMsgId())) {
                    zangiMessage.setStatus(item.getStatus());
                    zangiMessage.setSeen(item.isSeen());
                    int finalI = i;
                    MainApplication.Companion.getMainHandler().post(() -> notifyAdapterByPosition(finalI));
                    break;
                }
            }
        }
    }

    @Override
    public void updateLinkItem(ZangiMessage item, int position) {
        updateItem(item);
    }

    @Override
    public void updateOrAddZangiMessageInfo(ZangiMessage message) {
        if (checkDelegateToNullSafety())
            delegate.get().updateOrAddZangiMessageInfo(message);
    }

    /**
     * Rebinds every voice and file row so their playback and progress controls refresh. If a
     * single rebind fails, the whole list is refreshed.
     */
    public void updatePlayItems() {
        synchronized (items) {
            Log.i(TAG, "!!!!!Update all voiceMessages");
            for (int i = items.size() - 1; i >= 0; --i) {
                if (items.get(i).getMessageType() == MessageType.voice || items.get(i).getMessageType() == MessageType.file) {
                    try {
                        notifyItemChanged(i);
                    } catch (Exception ex) {
                        updateAllList();
                    }
                }
            }
        }
    }
}

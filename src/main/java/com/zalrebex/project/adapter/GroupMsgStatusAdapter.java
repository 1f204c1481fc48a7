/*
 * Shows a RecyclerView for a group message that mixes section headers (seen / delivered) with one
 * row per user status. setItems stores the list and starts a background thread that resolves each
 * status row's user id to a contact, or else fetches a profile and caches it. After each row it
 * redraws the list on the main thread. onBindViewHolder repeats the contact lookup and, when no
 * contact is found, reads the cached profile. getItemViewType decides the type that both
 * onCreateViewHolder and onBindViewHolder switch on: 1 for MessageStatusInfo, 0 for any other
 * non-null item (treated as GroupMsgStatusInfoScreen.ListSection), -1 out of range.
 */
package com.zalrebex.project.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrebex.project.core.dataaccess.dao.ContactNumberDao;
import com.zalrebex.project.core.fileWorker.MessageStatus;
import com.zalrebex.project.core.model.contact.Contact;
import com.zalrebex.project.core.model.contact.ContactNumber;
import com.zalrebex.project.core.model.contact.Profile;
import com.zalrebex.project.core.model.sms.info.MessageStatusInfo;
import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.ZangiEngineUtils;
import com.zalrebex.project.screens.sms.GroupMsgStatusInfoScreen;
import com.zalrebex.project.screens.utils.ContactAvatarAndInitialLoder;
import com.zalrebex.project.screens.viewholders.MsgStatusInfoViewHolder;
import com.zalrebex.project.screens.viewholders.SectionViewHolder;
import com.zalrebex.project.utils.DateTimeUtils;
import com.zalrebex.project.utils.ProjectUtils;

import java.util.ArrayList;
import java.util.List;

import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.StringResourceIds;

public class GroupMsgStatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced by reference in setItems and returned as-is by getItems, so it is the same list the
     * background thread iterates.
     */
    private List<Object> items = new ArrayList<>();
    private final Context mContext;
    private final String TAG = GroupMsgStatusAdapter.class.getCanonicalName();

    /**
     * Loads avatars for both contacts and bare user ids, with ic_default_contact_avatar as the
     * fallback drawable.
     */
    private ContactAvatarAndInitialLoder mImageLoader;

    public GroupMsgStatusAdapter(Context mContext) {
        this.mContext = mContext;

        mImageLoader = new ContactAvatarAndInitialLoder(DrawableIds.ic_default_contact_avatar);
    }

    /**
     * Runs on its own thread over the list passed in, not the field, so a later setItems does not
     * change what this run visits. Rows that are not MessageStatusInfo are skipped. For each
     * status row it looks up a ContactNumber, by email when the id contains "@" and by number
     * otherwise. Without a contact, it fetches a profile and stores it under the raw user id, the
     * key onBindViewHolder later reads with getProfileFromMap. A list with two status rows and one
     * header yields two lookups and two posted refreshes.
     */
    private void backgroundTask(final List<Object> items) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for(Object item : items) {
                    if(item instanceof MessageStatusInfo) {
                        MessageStatusInfo info = (MessageStatusInfo) item;

                        try {
                            String key = info.getUserId();
                            Contact contact = null;

                            ContactNumber contactNumber = null;
                            if (key.contains("@")) {
                                contactNumber = StorageService.INSTANCE.getContactNumber(null, key);
                            } else {
                                contactNumber = StorageService.INSTANCE.getContactNumber(key, null);
                            }

                            if (contactNumber != null) {
                                contact = contactNumber.getFirstContact();
                            }

                            // Normalised with the zip code from ZangiEngineUtils and without a
                            // plus sign. It is used only to fetch the profile, while the map entry
                            // stays keyed by the unnormalised id.
                            String phoneNumber = ZangiEngineUtils.getE164WithoutPlus(key, ZangiEngineUtils.getZipCode(), true);

                            if(contact == null) {
                                Profile profile = ZangiProfileServiceImpl.getInstance().getUserProfile(phoneNumber);
                                ZangiProfileServiceImpl.getInstance().putProfileInMap(key, profile);
                            }

                            // Adapter notifications must happen on the UI thread, so the refresh
                            // is posted to the main looper. It is posted for every status row,
                            // whether or not a profile was fetched.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    notifyDataSetChanged();
                                }
                            });
                        }catch (Exception e) {
                            Log.e(TAG, e.getMessage());
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Returns null instead of throwing for an out-of-range position, which getItemViewType turns
     * into type -1.
     */
    private Object getItem(int position) {
        if ((position >= 0) && (position < items.size())) {
            return items.get(position);
        }

        return null;
    }

    /**
     * Maps a status value to the header's string resource. Any status other than seen or delivery
     * returns 0.
     */
    private int getTitleByMsgStatus(int status) {
        if(status == MessageStatus.seen.getValue()) {
            return StringResourceIds.msg_status_seen_by;
        }else if (status == MessageStatus.delivery.getValue()) {
            return StringResourceIds.msg_status_delivered_to;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (getItem(position) == null) {
            return -1;
        }
        else if (getItem(position) instanceof MessageStatusInfo) {
            return 1;
        }

        return 0;
    }

    public List<Object> getItems() {
        return items;
    }

    /**
     * Re-reads the item by position and does nothing if it is null.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if(type == 0) {
            GroupMsgStatusInfoScreen.ListSection listSection = (GroupMsgStatusInfoScreen.ListSection) getItem(position);
            if (listSection == null) {
                return;
            }

            SectionViewHolder sectionViewHolder = (SectionViewHolder)holder;
            sectionViewHolder.sectionName.setText(getTitleByMsgStatus(listSection.getStatus()));
        }else if (type == 1) {
            MessageStatusInfo messageStatusInfo = (MessageStatusInfo) getItem(position);
            if (messageStatusInfo == null) {
                return;
            }

            MsgStatusInfoViewHolder msgStatusInfoViewHolder = (MsgStatusInfoViewHolder) holder;
            String fullTime = DateTimeUtils.getTimeForGroupMsgInfo(messageStatusInfo.getStatusTime(), mContext);
            String name = "";
            Contact contact = null;
            // Like the background task, binding treats user ids containing "@" as emails.
            ContactNumber contactNumber;
            if (messageStatusInfo.getUserId().contains("@")) {
                contactNumber = StorageService.INSTANCE.getContactNumber(null, messageStatusInfo.getUserId());
            } else {
                contactNumber = ContactNumberDao.INSTANCE.getContactNumber(messageStatusInfo.getUserId(), null);
            }
            if (contactNumber != null) {
                contact = contactNumber.getFirstContact();
            }
            // A known contact supplies both the name and the avatar. Otherwise the name comes from
            // the profile cached by backgroundTask, and the avatar is loaded from the raw user id.
            if (contact != null) {
                name = contact.getName();
                mImageLoader.loadImage(contact, msgStatusInfoViewHolder.getAvatar(), DrawableIds.ic_default_contact_avatar);
            }else {
                // On the first bind this can still be empty, because the profile is fetched off
                // the main thread. The refresh that backgroundTask posts rebinds the row once the
                // profile is stored.
                Profile profile = ZangiProfileServiceImpl.getInstance().getProfileFromMap(messageStatusInfo.getUserId());
                name = ZangiProfileServiceImpl.setNameByProfile(profile, messageStatusInfo.getUserId());
                mImageLoader.loadImage(messageStatusInfo.getUserId(), msgStatusInfoViewHolder.getAvatar(), DrawableIds.ic_default_contact_avatar);
            }

            // The name goes through localeFormatNumber whether it came from a contact or from a
            // profile.
            msgStatusInfoViewHolder.setUserName(ProjectUtils.localeFormatNumber(name));
            msgStatusInfoViewHolder.setDate(fullTime);
        }
    }

    /**
     * The cases must match getItemViewType: 0 inflates the section layout and 1 the status row
     * layout. Any other type, including -1, returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0: {
                View v = LayoutInflater.from(mContext).inflate(LayoutIds.msg_status_info_section_list_tiem, parent, false);
                return new SectionViewHolder(v);
            }
            case 1: {
                View v = LayoutInflater.from(mContext).inflate(LayoutIds.msg_status_info_list_item, parent, false);
                return new MsgStatusInfoViewHolder(v);
            }

            default:
                return null;
        }
    }

    /**
     * A null argument becomes an empty list. The list is kept by reference, not copied. The
     * immediate notifyDataSetChanged shows rows with what is already known, and the refreshes
     * posted by backgroundTask redraw them as profiles arrive.
     */
    public void setItems(List<Object> items) {
        if(items == null) {
            items = new ArrayList<>();
        }
        this.items = items;
        backgroundTask(items);
        notifyDataSetChanged();
    }
}

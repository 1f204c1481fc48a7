/*
 * Shows the recently used stickers as a grid built entirely in code, with a centred text
 * placeholder when there are none. onCreateView builds the layout and picks a 6- or 3-column grid
 * from the orientation. onResume then registers a broadcast receiver and loads the list from the
 * sticker service singleton, and onPause unregisters that receiver, so the view fields must exist
 * before the first resume. A click reports the sticker's name to the delegate, stamps the item
 * with the current time and re-sorts the list newest first before the grid is redrawn.
 */
package com.zalrebex.project.screens.stikers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrebex.project.core.model.sticker.RecentStickersItem;
import com.zalrebex.project.core.services.impl.ZangiStickerServiceImpl;
import com.zalrebex.project.core.utils.Constants;
import com.zalrebex.project.screens.BaseScreen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.resources2.ColorResources;
import app.resources2.StringResourceIds;

public class RecentStickersFragment extends BaseScreen implements StickerRecentStickersGridAdapter.OnItemClicked {
    /**
     * Receives the name of a clicked sticker. It may stay null; clicks then still update the list
     * order but report nothing.
     */
    public RecentStickersFragmentDelegate delegate;
    private boolean isFragmentShown = false;
    private TextView recentStickersText;
    private StickerRecentStickersGridAdapter stickerRecentStickersGridAdapter;
    private RecyclerView stickersGridView;
    /**
     * Starts empty but is replaced by the service's list on every resume; positions passed to
     * onRecentItemClick index into this list.
     */
    private ArrayList<RecentStickersItem> stickersItemArrayList = new ArrayList<>();
    /**
     * Recreated on every resume; onPause unregisters whichever instance is current.
     */
    private BroadcastReceiver updateListReceiver;

    public interface RecentStickersFragmentDelegate {
        void onStickerCilck(String stickerName);
    }

    /**
     * Builds a full-size RelativeLayout holding the grid and the placeholder text, both centred,
     * and keeps both in fields for initRecentStickers to toggle. Colours are read through the
     * theme-aware getColor overload on API 23 and later, where it exists, and through the
     * single-argument overload below that.
     */
    private View createView() {
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            relativeLayout.setBackgroundColor(getResources().getColor(ColorResources.color_white, getContext().getTheme()));
        } else {
            relativeLayout.setBackgroundColor(getResources().getColor(ColorResources.color_white));
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.setLayoutParams(layoutParams);
        this.stickersGridView = new RecyclerView(getContext());
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.stickersGridView.setLayoutParams(layoutParams2);
        // The grid stays hidden until initRecentStickers finds at least one item.
        this.stickersGridView.setVisibility(View.GONE);
        relativeLayout.addView(this.stickersGridView);
        TextView textView = new TextView(getContext());
        this.recentStickersText = textView;
        textView.setText(getResources().getString(StringResourceIds.recent_stickers));
        this.recentStickersText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.recentStickersText.setTextColor(getResources().getColor(ColorResources.recent_stick_text_color, getContext().getTheme()));
        } else {
            this.recentStickersText.setTextColor(getResources().getColor(ColorResources.recent_stick_text_color));
        }
        // The placeholder text sits centred at its own size.
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams3.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.recentStickersText.setLayoutParams(layoutParams3);
        relativeLayout.addView(this.recentStickersText);
        return relativeLayout;
    }

    /**
     * Fetches the list again from the service and builds a fresh adapter over it on every call, so
     * each resume shows whatever the service returns at that point. With three items the grid
     * shows; with zero the placeholder shows.
     */
    private void initRecentStickers() {
        this.stickersItemArrayList = ZangiStickerServiceImpl.getInstance().getRecentStickersItemArrayList();
        this.stickerRecentStickersGridAdapter = new StickerRecentStickersGridAdapter(this, this.stickersItemArrayList, getContext());
        this.stickersGridView.setAdapter(this.stickerRecentStickersGridAdapter);
        // Exactly one of the grid and the placeholder is visible.
        if (this.stickersItemArrayList.size() > 0) {
            this.stickersGridView.setVisibility(View.VISIBLE);
            this.recentStickersText.setVisibility(View.GONE);
            return;
        }
        this.stickersGridView.setVisibility(View.GONE);
        this.recentStickersText.setVisibility(View.VISIBLE);
    }

    /**
     * Creates a new receiver instance on each call and registers it for the recent-sticker update
     * action through the base screen's registerBroadcast. onPause later unregisters this same
     * instance through the activity.
     */
    private void registerReceiver() {
        this.updateListReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };
        registerBroadcast(this.updateListReceiver, new IntentFilter(Constants.UPDATE_RECENT_STICKER_LIST));
    }

    /**
     * Orders the list by last-used time, newest first: the comparator returns -1 when the first
     * item is more recent, so times 50, 300 and 120 become 300, 120, 50. Equal times compare as 0,
     * and Collections.sort is stable, so such items keep their relative order.
     */
    private void sortRecentStickers() {
        Collections.sort(this.stickersItemArrayList, new Comparator<RecentStickersItem>() {
            @Override
            public int compare(RecentStickersItem recentStickersItem, RecentStickersItem recentStickersItem2) {
                if (recentStickersItem.getLastUsedTime() > recentStickersItem2.getLastUsedTime()) {
                    return -1;
                }
                return recentStickersItem.getLastUsedTime() < recentStickersItem2.getLastUsedTime() ? 1 : 0;
            }
        });
    }

    /**
     * Installs a new grid layout manager on every configuration change, so the column count
     * follows rotation. Any orientation other than landscape, including undefined, takes the
     * 3-column branch.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Landscape gets 6 columns; portrait gets 3.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.stickersGridView.setLayoutManager(new GridLayoutManager(getContext(), 6));
        } else {
            this.stickersGridView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        }
    }

    /**
     * The view is built first because the layout manager is set on the grid field that createView
     * assigns. The column choice mirrors onConfigurationChanged but reads the orientation from the
     * activity's current resources.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        GridLayoutManager gridLayoutManager;
        View createView = createView();
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            gridLayoutManager = new GridLayoutManager(getContext(), 6);
        } else {
            gridLayoutManager = new GridLayoutManager(getContext(), 3);
        }
        this.stickersGridView.setLayoutManager(gridLayoutManager);
        return createView;
    }

    /**
     * Unregisters, through the activity, the receiver created in the latest onResume, so each
     * resume and pause pair adds and removes one receiver.
     */
    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(this.updateListReceiver);
    }

    /**
     * Handles a tap at an adapter position; ArrayList.get throws IndexOutOfBoundsException for a
     * position outside the current list. The item is first passed to the service's recent-list
     * update, then its market data is looked up by file name. When that lookup returns null
     * nothing further happens: the delegate is not called and the local time stamp and order stay
     * unchanged.
     */
    @Override
    public void onRecentItemClick(int position) {
        RecentStickersItem recentStickersItem = this.stickersItemArrayList.get(position);
        if (recentStickersItem != null) {
            ZangiStickerServiceImpl.getInstance().addRecentStickerListItem(recentStickersItem, true);
            ZangiStickerServiceImpl.StickerMarketData stickerDataFromInfo = ZangiStickerServiceImpl.getInstance().getStickerDataFromInfo(recentStickersItem.getFileName());
            if (stickerDataFromInfo != null) {
                String stickName = stickerDataFromInfo.getStickName(false);
                RecentStickersFragmentDelegate recentStickersFragmentDelegate = this.delegate;
                if (recentStickersFragmentDelegate != null) {
                    recentStickersFragmentDelegate.onStickerCilck(stickName);
                }
                // Stamping the time before sorting moves the clicked item to the front; for
                // example, a sticker last used at 100 moves ahead of one used at 500 once it gets
                // the current millisecond time.
                recentStickersItem.setLastUsedTime(System.currentTimeMillis());
                sortRecentStickers();
                this.stickerRecentStickersGridAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Runs after onCreateView has created the grid and text views that initRecentStickers writes
     * to; the receiver registered here is the one onPause removes.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerReceiver();
        initRecentStickers();
    }

    /**
     * Passes the visibility hint to the base class, then keeps a copy in isFragmentShown.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isFragmentShown = isVisibleToUser;
    }
}

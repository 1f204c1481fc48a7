/*
 * Builds the free-minutes promotions screen: onCreateView inflates the layout, caches its views in
 * fields and attaches click listeners. The rate, share and send-gift sections each have a header
 * that flips its arrow icon when tapped. The header then calls closeOtherMenu to collapse
 * whichever dropdown is showing and openDropdown to show its own, so the three dropdown fields are
 * shared state read by every header listener. The rate button opens RateGetFragment through the
 * screen service, and the share button starts ShareFacebookActivity. The share section is shown
 * and wired only when Constants.IS_FB is set, and onDetach cancels any stored background task.
 */
package com.zalrebex.project.screens.settings.free.minutes;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrebex.project.core.services.impl.ZangiSequreServiceImpl;
import com.zalrebex.project.core.utils.Constants;
import com.zalrebex.project.screens.BaseScreen;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.resources2.DrawableIds;
import app.resources2.ResourceIds;
import app.resources2.LayoutIds;

public class UserPromotionsFragment extends BaseScreen {
    private TextView timerValueMls;
    private TextView timerValueSec;
    private TextView timerValueMin;
    private TextView timerValueHour;

    private TextView sendGiftText;
    private ImageView sendGiftDividerLine;

    private Button rateGetButton;
    private Button sendGiftButton;

    private long startTime = 0L;
    private Handler customHandler = new Handler();
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;

    private ImageView sendGiftItemImage;
    private ImageView shareGetItemImage;
    private ImageView rateGetItemImage;

    private TextView rateGateTextView;
    private TextView shareGateTextView;
    private TextView sendGiftTextView;

    ZangiSequreServiceImpl zangiSequreService;

    private RelativeLayout progressLayout;
    private RelativeLayout getRateLayout;
    private RelativeLayout sendGiftLayout;
    private RelativeLayout getRateDropDownMenu;
    private RelativeLayout getShareDropDownMenu;
    private RelativeLayout sendGiftDropDownMenu;

    private boolean firstLimit;
    private AsyncTask newAsyncTask;
    private long currentMiningMinutes;

    public UserPromotionsFragment() {
        super();
        // TAG is a static final field, so it is set when the class is initialised, before any
        // constructor runs. Declaring it further down does not leave it null here.
        setScreenId(TAG);
        setScreenType(SCREEN_TYPE.USER_PROMOTIONS);
    }

    private View.OnClickListener rateGetButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This swaps screens inside the same host through the screen service rather than
            // starting a new activity.
            getScreenService().showFragment(RateGetFragment.class);
        }
    };

    private View.OnClickListener shareGetButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The share flow runs as a separate activity started over the hosting one, not as a
            // fragment of this screen.
            Intent intent = new Intent(getActivity(), ShareFacebookActivity.class);
            startActivity(intent);
        }
    };

    private View.OnClickListener sendGiftButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    /**
     * All three header listeners follow the same order. They set their own arrow to the flipped
     * icon, then close any open dropdown, then open their own, which keeps at most one menu open
     * at a time.
     */
    private View.OnClickListener getRateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            rateGetItemImage.setBackgroundResource(DrawableIds.dropdown_arrow_grey_flip);
            closeOtherMenu();
            openDropdown(getRateDropDownMenu);
        }
    };

    private View.OnClickListener getShareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            shareGetItemImage.setBackgroundResource(DrawableIds.dropdown_arrow_grey_flip);
            closeOtherMenu();
            openDropdown(getShareDropDownMenu);
        }
    };

    private View.OnClickListener sendgiftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendGiftItemImage.setBackgroundResource(DrawableIds.dropdown_arrow_grey_flip);
            closeOtherMenu();
            openDropdown(sendGiftDropDownMenu);
        }
    };

    /**
     * Only the first visible menu is closed, checked in the order rate, share, gift. Its arrow is
     * reset to the plain icon before collapsing. This relies on the header listeners keeping no
     * more than one menu open, and it does nothing when none is visible.
     */
    private void closeOtherMenu() {
        if (getRateDropDownMenu.getVisibility() == View.VISIBLE) {
            rateGetItemImage.setBackgroundResource(DrawableIds.dropdown_arrow_grey);
            closeDropdown(getRateDropDownMenu);
        } else if (getShareDropDownMenu.getVisibility() == View.VISIBLE) {
            shareGetItemImage.setBackgroundResource(DrawableIds.dropdown_arrow_grey);
            closeDropdown(getShareDropDownMenu);
        } else if (sendGiftDropDownMenu.getVisibility() == View.VISIBLE) {
            sendGiftItemImage.setBackgroundResource(DrawableIds.dropdown_arrow_grey);
            closeDropdown(sendGiftDropDownMenu);
        }
    }

    private static final String TAG = UserPromotionsFragment.class.getCanonicalName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(LayoutIds.get_free_minutes_fragment, container, false);
        // A new service object is created and stored each time the view is rebuilt.
        zangiSequreService = new ZangiSequreServiceImpl();
        progressLayout = (RelativeLayout) view.findViewById(ResourceIds.free_minutes_progress_layout);

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat month_date = new SimpleDateFormat("dd:MMMM:yyyy");
        month_date.format(cal.getTime());

        rateGateTextView = (TextView) view.findViewById(ResourceIds.rate_gate_text_view);
        shareGateTextView = (TextView) view.findViewById(ResourceIds.share_get_text_view_id);
        sendGiftTextView = (TextView) view.findViewById(ResourceIds.send_gift_text_view_id);
        sendGiftText = (TextView) view.findViewById(ResourceIds.send_gift_text);
        sendGiftDividerLine = (ImageView) view.findViewById(ResourceIds.send_gift_divider_line);

        timerValueMls = (TextView) view.findViewById(ResourceIds.timer_value_mils);
        timerValueSec = (TextView) view.findViewById(ResourceIds.timer_value_sec);
        timerValueMin = (TextView) view.findViewById(ResourceIds.timer_value_min);
        timerValueHour = (TextView) view.findViewById(ResourceIds.timer_value_hour);

        rateGetItemImage = (ImageView) view.findViewById(ResourceIds.rate_get_item_image);
        shareGetItemImage = (ImageView) view.findViewById(ResourceIds.share_get_item_image);
        sendGiftItemImage = (ImageView) view.findViewById(ResourceIds.send_gift_item_image);

        rateGetButton = (Button) view.findViewById(ResourceIds.rate_get_button);
        // The share button and its header are kept as locals because only the IS_FB branch below
        // uses them.
        Button shareGetButton = (Button) view.findViewById(ResourceIds.share_get_btn);
        sendGiftButton = (Button) view.findViewById(ResourceIds.send_gift_btn);

        rateGetButton.setOnClickListener(rateGetButtonClickListener);
        sendGiftButton.setOnClickListener(sendGiftButtonClickListener);

        getRateLayout = (RelativeLayout) view.findViewById(ResourceIds.rate_get);
        getRateDropDownMenu = (RelativeLayout) view.findViewById(ResourceIds.rate_get_drop_down_menu);
        getRateLayout.setOnClickListener(getRateClickListener);

        RelativeLayout shareGetLayout = (RelativeLayout) view.findViewById(ResourceIds.share_get);
        // This is looked up even when the share section will be hidden, because closeOtherMenu
        // reads its visibility on every header tap.
        getShareDropDownMenu = (RelativeLayout) view.findViewById(ResourceIds.share_get_drop_down_menu);

        sendGiftLayout = (RelativeLayout) view.findViewById(ResourceIds.send_gift);
        sendGiftDropDownMenu = (RelativeLayout) view.findViewById(ResourceIds.send_gift_drop_down_menu);
        sendGiftLayout.setOnClickListener(sendgiftClickListener);

        // When the flag is off, GONE removes the button and header from the layout entirely and no
        // listeners are attached, so the share dropdown can never be opened.
        if (Constants.IS_FB) {
            shareGetButton.setVisibility(View.VISIBLE);
            shareGetLayout.setVisibility(View.VISIBLE);
            shareGetButton.setOnClickListener(shareGetButtonClickListener);
            shareGetLayout.setOnClickListener(getShareClickListener);
        } else {
            shareGetButton.setVisibility(View.GONE);
            shareGetLayout.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onDetach() {
        // cancel(true) may interrupt the task's worker thread if it is running. Doing this before
        // super.onDetach stops the task from outliving its attachment to the activity.
        if (newAsyncTask != null) {
            newAsyncTask.cancel(true);
        }
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag is cleared every time the screen leaves the foreground, so it starts false
        // again on the next resume.
        firstLimit = false;
    }
}

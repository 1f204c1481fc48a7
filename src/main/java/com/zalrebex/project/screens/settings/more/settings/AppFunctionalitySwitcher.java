/*
 * Lists the app's feature flags in a ListFragment, each shown as a FunctionalitySwitchItem with
 * its current value. onCreateView inflates the layout and wires a save button that only shows a
 * restart prompt. onViewCreated then builds a fresh list of twenty-four items, most of them read
 * from Constants, and binds it through a FunctionalitySwitchAdapter. Because the list is rebuilt
 * whenever the view is created, it always reflects the flag values at that moment.
 */
package com.zalrebex.project.screens.settings.more.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.ListFragment;

import com.zalrebex.project.adapter.FunctionalitySwitchAdapter;
import com.zalrebex.project.core.utils.Constants;
import com.zalrebex.project.items.FunctionalitySwitchItem;

import java.util.ArrayList;
import java.util.List;

import app.resources2.ResourceIds;
import app.resources2.LayoutIds;

public class AppFunctionalitySwitcher extends ListFragment {
    FunctionalitySwitchAdapter mAdapter;
    List<FunctionalitySwitchItem> items;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ListFragment requires a custom layout like this one to contain a ListView with the id
        // android.R.id.list, or getListView fails later.
        View view = inflater.inflate(LayoutIds.app_functionality_switcher, container, false);
        View saveConfigButton = view.findViewById(ResourceIds.save_configurations);
        saveConfigButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(items != null) {
                    if (!items.isEmpty()) {
                    }
                }

                // The same prompt appears on every tap, whatever the state of items.
                Toast.makeText(getActivity(), "Please Restart Application", Toast.LENGTH_SHORT).show();
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter and list are built here, not in onCreateView, because getListView works only
        // once the fragment's view exists.
        mAdapter = new FunctionalitySwitchAdapter(this, getContext());
        // A new list on each call means a recreated view never keeps items from an earlier one.
        items = new ArrayList<>();

        // Each item pairs the current value of a Constants flag with a display name that spells
        // that flag's field name. The order of the add calls is the order shown in the list.
        FunctionalitySwitchItem stickerMarket = new FunctionalitySwitchItem();
        stickerMarket.setIsEnabled(Constants.IS_STICKER_MARKET_ENABLED);
        stickerMarket.setFunctionalityName("IS_STICKER_MARKET_ENABLED");
        items.add(stickerMarket);

        FunctionalitySwitchItem callForwarding = new FunctionalitySwitchItem();
        callForwarding.setIsEnabled(Constants.IS_CALL_FORWARDING_ENABLED);
        callForwarding.setFunctionalityName("IS_CALL_FORWARDING_ENABLED");
        items.add(callForwarding);

        FunctionalitySwitchItem freeMinutes = new FunctionalitySwitchItem();
        freeMinutes.setIsEnabled(Constants.IS_MY_FREE_MINUTES_ENABLED);
        freeMinutes.setFunctionalityName("IS_MY_FREE_MINUTES_ENABLED");
        items.add(freeMinutes);

        FunctionalitySwitchItem freeStickers = new FunctionalitySwitchItem();
        freeStickers.setIsEnabled(Constants.IS_GET_FREE_STICKERS);
        freeStickers.setFunctionalityName("IS_GET_FREE_STICKERS");
        items.add(freeStickers);

        FunctionalitySwitchItem isCallHistory = new FunctionalitySwitchItem();
        isCallHistory.setIsEnabled(Constants.IS_CALL_HISTORY_ON);
        isCallHistory.setFunctionalityName("IS_CALL_HISTORY_ON");
        items.add(isCallHistory);

        FunctionalitySwitchItem isVideoEnable = new FunctionalitySwitchItem();
        isVideoEnable.setIsEnabled(Constants.IS_VIDEO_ENABLED);
        isVideoEnable.setFunctionalityName("IS_VIDEO_ENABLED");
        items.add(isVideoEnable);

        FunctionalitySwitchItem isCallBackEnable = new FunctionalitySwitchItem();
        isCallBackEnable.setIsEnabled(Constants.IS_CALL_BACK_ENABLED);
        isCallBackEnable.setFunctionalityName("IS_CALL_BACK_ENABLED");
        items.add(isCallBackEnable);

        FunctionalitySwitchItem isCallOutEnable = new FunctionalitySwitchItem();
        isCallOutEnable.setIsEnabled(Constants.IS_CALL_OUT_ENABLED);
        isCallOutEnable.setFunctionalityName("IS_CALL_OUT_ENABLED");
        items.add(isCallOutEnable);

        FunctionalitySwitchItem isLowBandwidth = new FunctionalitySwitchItem();
        isLowBandwidth.setIsEnabled(Constants.IS_LOW_BANDWIDTH_ENABLED);
        isLowBandwidth.setFunctionalityName("IS_LOW_BANDWIDTH_ENABLED");
        items.add(isLowBandwidth);

        // This item and IS_VIRTUAL_NETWORK further down always start switched off, instead of
        // reading a Constants value like the others.
        FunctionalitySwitchItem isVoipBlocingEnabled = new FunctionalitySwitchItem();
        isVoipBlocingEnabled.setIsEnabled(false);
        isVoipBlocingEnabled.setFunctionalityName("IS_VOIP_BLOCKING_ENABLED");
        items.add(isVoipBlocingEnabled);

        FunctionalitySwitchItem isGettingStartedEnabled = new FunctionalitySwitchItem();
        isGettingStartedEnabled.setIsEnabled(Constants.IS_GETTING_STARTED_ENABLED);
        isGettingStartedEnabled.setFunctionalityName("IS_GETTING_STARTED_ENABLED");
        items.add(isGettingStartedEnabled);

        FunctionalitySwitchItem isWhyAppEnabled = new FunctionalitySwitchItem();
        isWhyAppEnabled.setIsEnabled(Constants.IS_WHY_APP_ENABLED);
        isWhyAppEnabled.setFunctionalityName("IS_WHY_APP_ENABLED");
        items.add(isWhyAppEnabled);

        // The display name here matches the Constants field it reads, even though it lacks the IS_
        // prefix most others use.
        FunctionalitySwitchItem sendRequest = new FunctionalitySwitchItem();
        sendRequest.setIsEnabled(Constants.SEND_REQUEST_BY_ZANGI_PATH);
        sendRequest.setFunctionalityName("SEND_REQUEST_BY_ZANGI_PATH");
        items.add(sendRequest);

        FunctionalitySwitchItem isRatesInfo = new FunctionalitySwitchItem();
        isRatesInfo.setIsEnabled(Constants.IS_RATES_INFO);
        isRatesInfo.setFunctionalityName("IS_RATES_INFO");
        items.add(isRatesInfo);

        FunctionalitySwitchItem isRatesInfoActivity = new FunctionalitySwitchItem();
        isRatesInfoActivity.setIsEnabled(Constants.IS_RATES_INFO_ACTIVITY);
        isRatesInfoActivity.setFunctionalityName("IS_RATES_INFO_ACTIVITY");
        items.add(isRatesInfoActivity);

        FunctionalitySwitchItem isLanguage = new FunctionalitySwitchItem();
        isLanguage.setIsEnabled(Constants.IS_LANGUAGE);
        isLanguage.setFunctionalityName("IS_LANGUAGE");
        items.add(isLanguage);

        FunctionalitySwitchItem askForInvite = new FunctionalitySwitchItem();
        askForInvite.setIsEnabled(Constants.IS_ASK_FOR_INVITE);
        askForInvite.setFunctionalityName("IS_ASK_FOR_INVITE");
        items.add(askForInvite);

        FunctionalitySwitchItem isAudioPin = new FunctionalitySwitchItem();
        isAudioPin.setIsEnabled(Constants.IS_AUDIO_PIN);
        isAudioPin.setFunctionalityName("IS_AUDIO_PIN");
        items.add(isAudioPin);

        // IS_FB is the same flag that decides whether the promotions screen shows its share
        // section.
        FunctionalitySwitchItem isFb = new FunctionalitySwitchItem();
        isFb.setIsEnabled(Constants.IS_FB);
        isFb.setFunctionalityName("IS_FB");
        items.add(isFb);

        FunctionalitySwitchItem canDeleteReferral = new FunctionalitySwitchItem();
        canDeleteReferral.setIsEnabled(Constants.CAN_DELETE_REFERRAL);
        canDeleteReferral.setFunctionalityName("CAN_DELETE_REFERRAL");
        items.add(canDeleteReferral);

        // This is hard-coded off, like the VoIP blocking entry.
        FunctionalitySwitchItem isVirtualNetwork = new FunctionalitySwitchItem();
        isVirtualNetwork.setIsEnabled(false);
        isVirtualNetwork.setFunctionalityName("IS_VIRTUAL_NETWORK");
        items.add(isVirtualNetwork);

        FunctionalitySwitchItem isPasswordEnableInRegistration = new FunctionalitySwitchItem();
        isPasswordEnableInRegistration.setIsEnabled(Constants.IS_PASSWORD_ENABLE_IN_REGISTRATION);
        isPasswordEnableInRegistration.setFunctionalityName("IS_PASSWORD_ENABLE_IN_REGISTRATION");
        items.add(isPasswordEnableInRegistration);

        FunctionalitySwitchItem isPromocodeEnable = new FunctionalitySwitchItem();
        isPromocodeEnable.setIsEnabled(Constants.IS_PROMO_CODE);
        isPromocodeEnable.setFunctionalityName("IS_PROMO_CODE");
        items.add(isPromocodeEnable);

        FunctionalitySwitchItem isNotifyWhoJoinsEnable = new FunctionalitySwitchItem();
        isNotifyWhoJoinsEnable.setIsEnabled(Constants.IS_NOTIFY_WHO_JOINS);
        isNotifyWhoJoinsEnable.setFunctionalityName("IS_NOTIFY_WHO_JOINS");
        items.add(isNotifyWhoJoinsEnable);

        // The items are handed to the adapter before it is attached, so the list first draws with
        // all twenty-four rows.
        mAdapter.setItems(items);
        getListView().setAdapter(mAdapter);
    }
}

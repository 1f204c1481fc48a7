/*
 * Builds the general settings screen: rows that open low-bandwidth, privacy, language and
 * chat-background screens, switches for the quick chat dialog and left-handed layout, and a font
 * size dialog. Switch states are read from StorageService and OrientationManager when the view is
 * built. They are written back both by the row clicks and by the switches' own change listeners.
 * The VoIP-blocking bypass row depends on isVoipBlockingEnable, which is false here, so the row is
 * hidden and a stored true value is reset to false. mVoipBlockingSettings caches the stored flag;
 * the constructor loads it and setVoipBlockingSettings updates it.
 */
package com.zalrebex.project.screens.settings.more.settings;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.zalrebex.project.core.managers.OrientationManager;
import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;
import com.zalrebex.project.core.services.impl.ZangiMessagingService;
import com.zalrebex.project.core.utils.Constants;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.ZangiPermissionUtils;
import com.zalrebex.project.screens.BaseScreen;
import com.zalrebex.project.screens.sms.ScreenChooseBackground;

import java.util.ArrayList;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public class SettingsFragment extends BaseScreen {

    private static final String TAG = SettingsFragment.class.getCanonicalName();
    private SwitchCompat checkBoxBypassVoipBlocking;
    private boolean isVoipBlockingEnable = false;
    private boolean mVoipBlockingSettings;
    private boolean mLowBandwidthSettings;


    private SwitchCompat showChatDialog;
    private SwitchCompat switchLeft;

    public SettingsFragment() {
        setScreenId(TAG);
        setScreenType(SCREEN_TYPE.MORE_T);
        // Read once at construction, so later changes to the stored value made outside
        // setVoipBlockingSettings are not seen by this instance.
        mVoipBlockingSettings = StorageService.INSTANCE.getBooleanSetting(Constants.TURN_ON_VOIP_BLOCKING, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup rootView, Bundle savedInstanceState) {
        View layout = inflater.inflate(LayoutIds.settings_fragment_layout, rootView, false);

        RelativeLayout chatBackgroundLayout;
        RelativeLayout showChatDialogLayout;
        RelativeLayout privace = (RelativeLayout) layout.findViewById(ResourceIds.privace_settings_layout);
        RelativeLayout bandwidth = (RelativeLayout) layout.findViewById(ResourceIds.low_bandwidch_container);
        RelativeLayout bypassVoipBlocking = (RelativeLayout) layout.findViewById(ResourceIds.bypass_voip_blocking_container);
        RelativeLayout switchLeftRight;

        checkBoxBypassVoipBlocking = (SwitchCompat) layout.findViewById(ResourceIds.bypass_voip_blocking_switch);


        if (isVoipBlockingEnable) {
            checkBoxBypassVoipBlocking.setChecked(getVoipBlockingSettings());
            bypassVoipBlocking.setVisibility(View.VISIBLE);
        } else {
            // The value is written only when the cached value is true, which avoids a storage
            // write on every view creation.
            if (getVoipBlockingSettings() != false) {
                setVoipBlockingSettings(false);
            }
            bypassVoipBlocking.setVisibility(View.GONE);
        }

        bandwidth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getScreenService().showFragment(LowDataUsageFragment.class);
            }
        });

        privace.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getScreenService().showFragment(PrivacySettingsFragment.class);
            }
        });

        chatBackgroundLayout = (RelativeLayout) layout.findViewById(ResourceIds.chat_background);
        showChatDialogLayout = (RelativeLayout) layout.findViewById(ResourceIds.show_quick_chat_dialog);
        switchLeftRight = (RelativeLayout) layout.findViewById(ResourceIds.switch_left_right);
        showChatDialog = (SwitchCompat) layout.findViewById(ResourceIds.check_box_quick_dialog);
        switchLeft = (SwitchCompat) layout.findViewById(ResourceIds.check_switch_left_right);


        chatBackgroundLayout.setOnClickListener(clickedView -> {
            // If the storage permission is already held, the chooser opens at once; otherwise the
            // callback opens it later, and only when finalResult is true.
            if (ZangiPermissionUtils.hasPermission(getActivity(), ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_STORAGE, true, new ZangiPermissionUtils.OnPermissionResult() {
                @Override
                public void onResult(ArrayList<Pair<String, Boolean>> permission, boolean finalResult) {
                    if (finalResult) {
                        openBackgroundChooseerScreen();
                    }
                }
            })) {
                openBackgroundChooseerScreen();
            }
        });

        // Both initial states are set before the change listeners below are attached, so loading
        // the screen does not write the values back.
        switchLeft.setChecked(OrientationManager.INSTANCE.isLeftHande());
        // The stored value wins; if nothing is stored, the configuration value is used, and false
        // if neither exists.
        boolean quickChatEnable = StorageService.INSTANCE.getBooleanSetting(Constants.QUICK_CHAT_ENABLE,
                ZangiConfigurationService.INSTANCE.getBoolean(Constants.QUICK_CHAT_ENABLE, false));
        showChatDialog.setChecked(quickChatEnable);

        showChatDialogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row click flips the switch, and setChecked also fires the listener attached
                // below, so the same value is stored twice before sendUserStatus runs. A tap
                // directly on the switch goes only through that listener and sends no status.
                if (showChatDialog.isChecked()) {
                    showChatDialog.setChecked(false);
                    StorageService.INSTANCE.setSettings(Constants.QUICK_CHAT_ENABLE, String.valueOf(false));
                    Log.i(TAG, "sta -> onClick 5");
                    ZangiMessagingService.getInstance().sendUserStatus();
                } else {
                    showChatDialog.setChecked(true);
                    StorageService.INSTANCE.setSettings(Constants.QUICK_CHAT_ENABLE, String.valueOf(true));
                    Log.i(TAG, "sta -> onClick 6");
                    ZangiMessagingService.getInstance().sendUserStatus();
                }
            }
        });

        switchLeftRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with the quick-chat row, setChecked fires the switch listener as well, so
                // setLeftHande is called twice with the same value.
                if (switchLeft.isChecked()) {
                    switchLeft.setChecked(false);
                    OrientationManager.INSTANCE.setLeftHande(false);
                } else {
                    switchLeft.setChecked(true);
                    OrientationManager.INSTANCE.setLeftHande(true);
                }
            }
        });

        showChatDialog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                StorageService.INSTANCE.setSettings(Constants.QUICK_CHAT_ENABLE, String.valueOf(b));
            }
        });

        switchLeft.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                OrientationManager.INSTANCE.setLeftHande(b);
            }
        });

        View languageLayout = layout.findViewById(ResourceIds.language_layout);

        // The language row is shown and clickable only when the IS_LANGUAGE constant is set.
        if (Constants.IS_LANGUAGE) {
            languageLayout.setVisibility(View.VISIBLE);
            languageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getScreenService().showFragment(ChooseLanguageFragment.class);
                }
            });

        } else {
            languageLayout.setVisibility(View.GONE);
        }
        View font_scale_size = layout.findViewById(ResourceIds.font_scale_size);
        font_scale_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The font size dialog comes from showFontAlertDialog, which is not defined in
                // this class.
                showFontAlertDialog();
            }
        });
        return layout;
    }

    private void openBackgroundChooseerScreen() {
        Intent intent = new Intent(getActivity(), ScreenChooseBackground.class);
        intent.putExtra(Constants.USER_INDIVIDUAL_BACKGROUND, "");
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public boolean getLowBandwidthSettings() {
        return mLowBandwidthSettings;
    }

    public boolean getVoipBlockingSettings() {
        return mVoipBlockingSettings;
    }

    /**
     * Storage receives the value as a string and the cache is then updated, so
     * getVoipBlockingSettings matches what was saved.
     */
    public void setVoipBlockingSettings(boolean value) {
        StorageService.INSTANCE.setSettings(Constants.TURN_ON_VOIP_BLOCKING, String.valueOf(value));

        mVoipBlockingSettings = value;
    }
}

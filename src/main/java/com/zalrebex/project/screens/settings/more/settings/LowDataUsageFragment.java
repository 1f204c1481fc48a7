package com.zalrebex.project.screens.settings.more.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.core.utils.Constants;
import com.zalrebex.project.core.utils.NetUtils;
import com.zalrebex.project.databinding.FragmentLowDataUsageBinding;
import com.zalrebex.project.screens.BaseScreen;

import app.resources2.StringResourceIds;

/**
 * Low data usage (More > Low bandwidth mode): one switch for Wi-Fi and one for cellular, saved
 * under the flags NetUtils.getNetworkType reads, and the list of what the mode affects. Calling
 * getNetworkType first moves an older combined flag into the two flags shown here.
 */
public class LowDataUsageFragment extends BaseScreen {
    private static final String TAG = LowDataUsageFragment.class.getCanonicalName();
    private FragmentLowDataUsageBinding binding;

    public LowDataUsageFragment() {
        super();
        setScreenId(TAG);
        setScreenType(BaseScreen.SCREEN_TYPE.SETTINGS_T);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentLowDataUsageBinding.inflate(inflater, container, false);
        if (getActivity() != null) getActivity().setTitle(StringResourceIds.low_bandwidch_mode_title);
        NetUtils.getNetworkType();
        StorageService storage = StorageService.INSTANCE;

        binding.switchWiFi.setText(StringResourceIds.wi_fi);
        binding.switchCellular.setText(StringResourceIds.cellular);
        binding.tvLowDataAffects.setText(StringResourceIds.low_bandwidth_affect);
        binding.tvAffectOne.setText(StringResourceIds.low_bandwidth_affect_one);
        binding.tvAffectTwo.setText(StringResourceIds.low_bandwidth_affect_two);
        binding.tvAffectThree.setText(StringResourceIds.low_bandwidth_affect_three);

        // The saved states are set before the listeners, so restoring them writes nothing back.
        binding.switchWiFi.setChecked(storage.getBooleanSetting(Constants.TURN_ON_LOW_BANDWIDTH_MODE_WI_WI, false));
        binding.switchCellular.setChecked(storage.getBooleanSetting(Constants.TURN_ON_LOW_BANDWIDTH_MODE_CELLULAR, false));
        binding.switchWiFi.setOnCheckedChangeListener((buttonView, isChecked) ->
                storage.setSettings(Constants.TURN_ON_LOW_BANDWIDTH_MODE_WI_WI, String.valueOf(isChecked)));
        binding.switchCellular.setOnCheckedChangeListener((buttonView, isChecked) ->
                storage.setSettings(Constants.TURN_ON_LOW_BANDWIDTH_MODE_CELLULAR, String.valueOf(isChecked)));
        // A tap anywhere on a row flips its switch.
        binding.switchWiFiContainer.setOnClickListener(v -> binding.switchWiFi.toggle());
        binding.switchCellularContainer.setOnClickListener(v -> binding.switchCellular.toggle());
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}

package com.zalrebex.project.screens.settings.more.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.zalrebex.project.core.model.http.ServiceResult;
import com.zalrebex.project.core.services.impl.ZangiHTTPServices;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.databinding.PromoCodeFragmentBinding;
import com.zalrebex.project.screens.BaseScreen;
import com.zalrebex.project.utils.AlertDialogUtils;

import app.resources2.StringResourceIds;

/**
 * Lets the user enter a promo (charging card) code; the server adds its credit to the balance.
 * Opened from the balance screens when promo codes are enabled (Constants.IS_PROMO_CODE).
 */
public class PromoCodeFragment extends BaseScreen {
    private static final String TAG = PromoCodeFragment.class.getCanonicalName();
    private PromoCodeFragmentBinding binding;

    public PromoCodeFragment() {
        super();
        setScreenType(BaseScreen.SCREEN_TYPE.BALANCE_FRAGMENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = PromoCodeFragmentBinding.inflate(inflater, container, false);
        if (getActivity() != null) getActivity().setTitle(StringResourceIds.promo_code_fragment_title);
        binding.codePlaceHolder.setHint(StringResourceIds.settings_promo_code_hint);
        binding.progressLayout.setVisibility(View.GONE);
        binding.codePlaceHolder.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                sendPromoCode(v.getText().toString().trim());
                return true;
            }
            return false;
        });
        return binding.getRoot();
    }

    /** An empty code is not sent. The request runs off the main thread; its answer is shown on it. */
    private void sendPromoCode(final String code) {
        if (code.isEmpty()) return;
        binding.progressLayout.setVisibility(View.VISIBLE);
        new Thread(() -> {
            ServiceResult<Boolean> result = null;
            try {
                result = ZangiHTTPServices.getInstance().enterPromoCode(code, false);
            } catch (Exception e) {
                Log.e(TAG, "enterPromoCode failed " + e.getMessage());
            }
            final boolean ok = result != null && result.isOk() && Boolean.TRUE.equals(result.getBody());
            if (getActivity() == null) return;
            getActivity().runOnUiThread(() -> {
                if (getActivity() == null || binding == null) return;
                binding.progressLayout.setVisibility(View.GONE);
                if (ok) {
                    getActivity().sendBroadcast(new Intent("com.brilliant.connect.com.bd.GET_BALANCE_REQUEST"));
                    AlertDialogUtils.showAlertWithMessage(getActivity(), StringResourceIds.settings_promo_code_success_alert_title, false);
                    binding.codePlaceHolder.setText("");
                } else {
                    AlertDialogUtils.showAlertWithMessage(getActivity(), StringResourceIds.settings_promo_code_incorrect_server_alert_text, false);
                }
            });
        }).start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}

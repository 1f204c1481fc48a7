/*
 * Shows the credits and about-text screen. onCreateView inflates the layout, applies the UI text
 * direction to its three text views and hides the callback section when that feature is off.
 */
package com.zalrebex.project.screens.settings.more.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrebex.project.core.utils.Constants;
import com.zalrebex.project.screens.BaseScreen;
import com.zalrebex.project.screens.utils.UiUtilKt;

import app.resources2.ResourceIds;
import app.resources2.LayoutIds;

public class AboutCreditFragment extends BaseScreen {
	TextView about;
	TextView aboutZangiOut;
	TextView aboutCallback;

	public AboutCreditFragment() {
		super();
		setScreenType(BaseScreen.SCREEN_TYPE.ABOUT_CREDIT);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutIds.about_credit_layout, container, false);
		about = (TextView) view.findViewById(ResourceIds.about_credit_text);
		aboutZangiOut = (TextView) view.findViewById(ResourceIds.about_zangi_out_text);
		aboutCallback = (TextView) view.findViewById(ResourceIds.about_callback_text);
		// Each text view gets the direction setting separately, so a new text view added to this
		// layout needs its own call.
		UiUtilKt.setUITextDirection(about);
		UiUtilKt.setUITextDirection(aboutZangiOut);
		UiUtilKt.setUITextDirection(aboutCallback);

		// When callbacks are disabled, both the callback layout and the p_s_text view are set to
		// GONE. They then take no space and the remaining text closes up.
		if (!Constants.IS_CALL_BACK_ENABLED) {
			view.findViewById(ResourceIds.call_back_layout).setVisibility(View.GONE);
			view.findViewById(ResourceIds.p_s_text).setVisibility(View.GONE);
		}

		return view;
	}
}

/*
 * Screen whose button sends a rateUserPromotions request on the shared request executor. Back on
 * the main thread, onPostExecute opens this app's store page when the body reads "true" and
 * otherwise shows a server connection error.
 */
package com.zalrebex.project.screens.settings.free.minutes;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.model.http.ServiceResult;
import com.zalrebex.project.core.services.impl.ZangiHTTPServices;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.screens.BaseScreen;

import app.resources2.ResourceIds;
import app.resources2.LayoutIds;
import app.resources2.StringResourceIds;

public class RateGetFragment extends BaseScreen {
	
	private static final String TAG = RateGetFragment.class.getCanonicalName();
	
	private Button rateButton;
	private TextView freeMinutesTextId;
	
	public RateGetFragment() {
		setScreenId(TAG);
		setScreenType(SCREEN_TYPE.RATE_GET_FRAGMENT);
	}

	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(LayoutIds.rate_get_fragment, container, false);

		rateButton = (Button) view.findViewById(ResourceIds.rate_get_button);
		
		freeMinutesTextId = (TextView) view.findViewById(ResourceIds.free_minutes_text_id);
		
		// The store page opens in onPostExecute when the server body is "true".
		rateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rateUserPromotions();
			}
		});

		return view;
	}

	/**
	 * Builds a view intent for the store details page of this app's package name. If no activity
	 * can handle it, the ActivityNotFoundException is caught and only logged, so the click has no
	 * visible effect.
	 */
	private void rateApplication() {
		Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName());

		Intent intent = new Intent(Intent.ACTION_VIEW, uri);

		try {
			getActivity().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.i("TAB MORE", e.getMessage());          	 
		}	
	}
		
	private void rateUserPromotions() {
		new AsyncTask<Void, Void, ServiceResult<Boolean>>() {
			
			ServiceResult<Boolean> serviceResult;
			
			@Override
			protected ServiceResult<Boolean> doInBackground(Void... params) {
				serviceResult = ZangiHTTPServices.getInstance().rateUserPromotions(false);
				return serviceResult;
			}
			
			@Override
			protected void onPostExecute(ServiceResult<Boolean> result) {
				super.onPostExecute(result);
				// The fragment may have detached while the request ran, and rateApplication
				// dereferences getActivity(), so the callback stops here in that case.
				if (getActivity() == null) {
					return;
				}
				if (result != null && result.getBody() != null) {
					// Compares the body's string form, so a Boolean TRUE passes. A null result, a
					// null body or any other value falls through to the error message.
					if (result.getBody().toString().equals("true")) {
						rateApplication();
						return;
					}
				}
				showInfoMessage(StringResourceIds.not_connected_server_error);
			}
			
		}.executeOnExecutor(MainApplication.Companion.getRequestServiceExecutor());
	}

}

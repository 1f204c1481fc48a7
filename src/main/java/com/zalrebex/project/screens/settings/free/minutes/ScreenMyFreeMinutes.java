/*
 * Screen showing a free-minutes figure from the server. onCreateView shows the progress bar and
 * starts a getUserMining request on the shared request executor, keeping the task in newTask.
 * onPostExecute hides the bar and, if the fragment is still attached, shows the body divided by 60
 * to two decimals. onDetach cancels the task.
 */
package com.zalrebex.project.screens.settings.free.minutes;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.model.http.ServiceResult;
import com.zalrebex.project.core.services.impl.ZangiHTTPServices;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.screens.BaseScreen;
import com.zalrebex.project.utils.ZProgressBar;

import app.resources2.ResourceIds;
import app.resources2.LayoutIds;
import app.resources2.StringResourceIds;

public class ScreenMyFreeMinutes extends BaseScreen{

	private static final String TAG = ScreenMyFreeMinutes.class.getCanonicalName();
	
	/**
	 * Holds the server value truncated to a whole number, before the division by 60.
	 */
	private long currentMiningMinutes;
	private TextView freeMinutesCount;
	private ZProgressBar dialog;
	private AsyncTask newTask;
	
	public ScreenMyFreeMinutes() {
		setScreenId(TAG);
		setScreenType(SCREEN_TYPE.FREE_MINUTES_LIST);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		View view = inflater.inflate(LayoutIds.my_free_minutes, container, false);
		
		dialog = (ZProgressBar) view.findViewById(ResourceIds.progressBar);
		freeMinutesCount = (TextView) view.findViewById(ResourceIds.free_minutes_count);
		getUserMining();
		
		return view;
	}
	
	
	private void getUserMining() {
		dialog.setVisibility(View.VISIBLE); 
		newTask = new AsyncTask<String, String, ServiceResult<String>>() {
			@Override
			protected ServiceResult<String> doInBackground(String... params) {
				return ZangiHTTPServices.getInstance().getUserMining(false);
			}
			@Override
			protected void onPostExecute(ServiceResult<String> result) {
				super.onPostExecute(result);
				// The bar is hidden before the attach check, so it never stays visible once a
				// result arrives.
				dialog.setVisibility(View.GONE);
				if(getActivity() == null) {
					return;
				}
				// A non-null result with a null body shows nothing and no error; only a null
				// result shows the connection error.
				if (result != null) {
					if(result.getBody() != null) {
						// Example: the body "125.7" parses to 125.7 and truncates to 125. Then 125
						// / 60.0 gives 2.0833, shown as "2.08" plus the min_text_mining string.
						// The cast to double keeps the fraction, where long division would give 2.
						currentMiningMinutes = (long)Float.parseFloat(result.getBody());
						double mining = (double) currentMiningMinutes / 60;
						freeMinutesCount.setText(String.format("%.2f %s", mining, (ScreenMyFreeMinutes.this).getString(StringResourceIds.min_text_mining)));
					}
				} else {
					showInfoMessage(StringResourceIds.not_connected_server_error);
				}
			}
		}.executeOnExecutor(MainApplication.Companion.getRequestServiceExecutor());
	}

	@Override
	public void onDetach() {
		// cancel(true) may interrupt the running request. A cancelled AsyncTask then calls
		// onCancelled instead of onPostExecute, so the views of the detached fragment are not
		// touched.
		if (newTask != null) {
			newTask.cancel(true);
		}
		super.onDetach();
	}
	
	@Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "free minutes list clear");
    }


    @Override
    public void onResume() {
        super.onResume();
    }
}

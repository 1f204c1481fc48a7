/*
 * Backs a filterable list of rate countries: each row shows a flag image read from app assets, the
 * country name and a "+"-prefixed phone code. The constructor stores one list reference in both
 * the displayed field and the original-values field. Filtering always reads the original values.
 * Its result replaces only the displayed list, so clearing the query brings every country back.
 * getCount, getItem and getView all read the displayed list, so they follow whatever the last
 * filter published.
 */
package com.zalrebex.project.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.model.http.RateCountry;
import com.zalrebex.project.utils.ProjectUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public class RateCountryAdapter extends BaseAdapter implements Filterable {
	/**
	 * Rows currently shown; replaced by publishResults after each filter pass.
	 */
	private List<RateCountry> ratesListItemArrayList =  new ArrayList<RateCountry>();
	/**
	 * Full, unfiltered list that every filter pass searches.
	 */
	private List<RateCountry> mOriginalValues = new ArrayList<RateCountry>();
	private LayoutInflater inflater;
	private Context mContext;

	public RateCountryAdapter(List<RateCountry> ratesList, Context context) {
		super();
		this.mOriginalValues = ratesList;
		this.ratesListItemArrayList = ratesList;
		this.inflater = LayoutInflater.from(context);
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return ratesListItemArrayList.size();
	}

	@Override
	public RateCountry getItem(int i) {
		return ratesListItemArrayList.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	private class ViewHolder {
		public TextView countryName;
		public TextView countryGeoCode;
		public ImageView countryFlag;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		// Rows are inflated once and their child views cached in the tag; recycled rows reuse the
		// holder.
		if (convertView == null) {
			convertView = inflater.inflate(LayoutIds.country_rate_lint_item, viewGroup, false);
			viewHolder = new ViewHolder();
			viewHolder.countryFlag = convertView.findViewById(ResourceIds.flag_image);
			viewHolder.countryName = convertView.findViewById(ResourceIds.country_name);
			viewHolder.countryGeoCode = convertView.findViewById(ResourceIds.geo_code_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String countrykCode = ratesListItemArrayList.get(i).getCountryCode();
		AssetManager assetManager = MainApplication.Companion.getMainContext().getAssets();
		InputStream inputStream = null;
		try {
			// The asset path uses the lowercased country code, e.g. "US" becomes "flags/us.png";
			// if opening fails the trace is printed and the stream stays null.
			inputStream = assetManager.open("flags/" + countrykCode.toLowerCase() + ".png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		Bitmap bitmap = null;
		// Decode errors are swallowed, leaving bitmap null.
		try {
			bitmap = BitmapFactory.decodeStream(inputStream);
		}
		catch (Exception ex) {}
		finally {
			// The stream is closed in finally whether or not decoding succeeded.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		viewHolder.countryFlag.setImageBitmap(bitmap);
		viewHolder.countryName.setText(ratesListItemArrayList.get(i).getCountryName());
		String phone = "+" + ProjectUtils.localeFormatNumber(ratesListItemArrayList.get(i).getPhoneCode());
		viewHolder.countryGeoCode.setText(phone);
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				FilterResults filterResults = new FilterResults();
				ArrayList<RateCountry> tempList=new ArrayList<RateCountry>();
				// If no original list exists, one is copied from the displayed list before
				// matching.
				if (mOriginalValues == null) {
					mOriginalValues = new ArrayList<RateCountry>(ratesListItemArrayList);
				}
				if (constraint != null && constraint.length() != 0) {
					// The query is lowercased once. Each item is kept if its lowercased name or
					// phone code starts with it, e.g. "ar" keeps "Argentina" and "37" keeps phone
					// code "374". The else-if adds an item at most once.
					constraint = constraint.toString().toLowerCase();
					for (int i = 0; i < mOriginalValues.size(); i++) {
						String data = mOriginalValues.get(i).getCountryName();
						String code = mOriginalValues.get(i).getPhoneCode();
						if (data != null && data.toLowerCase().startsWith(constraint.toString()))  {
							tempList.add(mOriginalValues.get(i));
						} else if (code != null && code.toLowerCase().startsWith(constraint.toString()))  {
							tempList.add(mOriginalValues.get(i));
						}
					}

					filterResults.count = tempList.size();
					filterResults.values = tempList;
				} else {
					// A null or empty query returns the whole original list.
					filterResults.count = mOriginalValues.size();
					filterResults.values = mOriginalValues;
				}
				return filterResults;
			}


			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// The displayed list is swapped for the result and the view is told to redraw.
				ratesListItemArrayList= (ArrayList<RateCountry>) results.values;
				notifyDataSetChanged();  
			}
		};
	}
}

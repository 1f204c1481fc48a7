/*
 * Shows a list of countries in a RecyclerView, each row with a flag, its dialing code in
 * parentheses, a shortened name and a check mark on the active country. The active country's ISO
 * code is read once from configuration in the constructor, so later changes to it show only in a
 * new adapter. Flags load through an ImageLoader whose processBitmap turns the ISO string passed
 * to loadImage into a flag bitmap taken from assets. A tap on a row reports its position to the
 * delegate set through setDelegate.
 */
package com.zalrebex.project.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrebex.project.core.model.country.Country;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;
import com.zalrebex.project.screens.utils.ImageLoader;
import com.zalrebex.project.utils.ProjectUtils;

import java.util.ArrayList;
import java.util.List;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public class CountryItemListAdapter extends RecyclerView.Adapter<CountryItemListAdapter.CountryItemViewHolder> {

    private static final String TAG = CountryItemListAdapter.class.getCanonicalName();

    private List<Country> mItems = new ArrayList<Country>();
    CountryItemListClick delegate = null;
    private String activeCountryIso = null;
    private ImageLoader imageLoader;


    public CountryItemListAdapter(List<Country> items) {
        this.mItems = items;
        activeCountryIso = ZangiConfigurationService.INSTANCE.getString("ACTIVE_COUNTRY_ISO", "");
        // processBitmap receives the object given to loadImage, which in this adapter is always
        // the country's ISO string; other data types give no bitmap.
        imageLoader = new ImageLoader(false) {
            @Override
            protected Bitmap processBitmap(Object data) {
                if (data instanceof String) {
                    return ProjectUtils.getFlagFromAssets((String) data);
                }
                return null;
            }
        };
    }

    public Country getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the country's own id as the row id instead of its position.
        return getItem(position).getId();
    }

    public interface CountryItemListClick {
        void onClick(int position);
    }

    public class CountryItemViewHolder extends RecyclerView.ViewHolder {
        public TextView countryName;
        public TextView isoCode;
        public ImageView flagimagev;
        public ImageView checkimagev;

        public CountryItemViewHolder(View itemView) {
            super(itemView);
            countryName = (TextView) itemView.findViewById(ResourceIds.itemCountry);
            isoCode = (TextView) itemView.findViewById(ResourceIds.itemZipCode);
            flagimagev = (ImageView) itemView.findViewById(ResourceIds.flag_image_view);
            checkimagev = (ImageView) itemView.findViewById(ResourceIds.chakc_box);
        }
    }

    public void setDelegate(CountryItemListClick delegate) {
        this.delegate = delegate;
    }

    public void setItems(List<Country> items) {
        // Replaces the list reference without notifying the RecyclerView.
        this.mItems = items;
    }

    public void onBindViewHolder(final CountryItemViewHolder holder, final int position) {
        Country country = getItem(position);
        // Countries without an ISO code start no flag load, so a recycled row keeps whatever image
        // its flag view already held.
        if (imageLoader != null && country.getIso() != null) {
            imageLoader.loadImage(country.getIso(), holder.flagimagev, 0);
        }
        // Called on the stored ISO so a country with a null ISO simply compares unequal; the check
        // mark is set both ways because rows are recycled.
        if (activeCountryIso.equals(country.getIso())) {
            holder.checkimagev.setVisibility(View.VISIBLE);
        } else {
            holder.checkimagev.setVisibility(View.GONE);
        }
        if (holder.isoCode != null) {
            // The numeric code is formatted for the current locale and wrapped, so code 374 shows
            // as "(374)" in locale digits.
            String code = String.valueOf(country.getCode());
            code = ProjectUtils.localeFormatNumber(code);
            code = "(" + code + ")";

            holder.isoCode.setText(code);
        }
        if (holder.countryName != null) {
            String title = country.getTitle();
            // Names over 20 characters are cut to their first 20 plus "...", so a 25-character
            // name shows as 23 characters.
            if (title.length() > 20) {
                title = title.substring(0, 20) + "...";
            }
            holder.countryName.setText(title);
        }
        // The listener captures the position given at bind time, so it reports the row's position
        // as of its last bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onClick(position);
            }
        });

    }

    @Override
    public CountryItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).
                inflate(LayoutIds.country_item, parent, false);
        CountryItemViewHolder itemViewHolder = new CountryItemViewHolder(itemLayoutView);
        // Stores the holder on the row view so code holding only the view can reach it.
        itemLayoutView.setTag(itemViewHolder);
        return itemViewHolder;
    }
}

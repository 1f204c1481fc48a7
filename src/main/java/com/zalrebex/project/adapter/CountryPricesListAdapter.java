/*
 * Lists call prices per destination in a ListView and filters them by dialing-code prefix. Two
 * lists are kept: mOriginalValues holds the full set and countryPricesListItems holds the rows
 * shown, and both start as the same list object. A filter reads only the full set and builds its
 * result; publishResults then swaps in the shown list and notifies the view. Each price is
 * multiplied by the currency rate given to the constructor and shown to four decimals, followed by
 * the currency code and a per-minute text.
 */
package com.zalrebex.project.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.zalrebex.project.core.model.http.RatesListItem;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;
import com.zalrebex.project.utils.ProjectUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.resources2.ResourceIds;
import app.resources2.LayoutIds;
import app.resources2.StringResourceIds;

public class CountryPricesListAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater inflater;
    private List<RatesListItem.Price> mOriginalValues;
    private List<RatesListItem.Price> countryPricesListItems = new ArrayList<RatesListItem.Price>();
    private double currencyRate;
    private String currencyCode;
    private Context mContext;

    public CountryPricesListAdapter(List<RatesListItem.Price> countryPricesListItems, Context context, double curRate, String currencyCode) {
        // Both fields point to the same list object until a filter publishes a separate result.
        this.mOriginalValues = countryPricesListItems;
        this.countryPricesListItems = countryPricesListItems;
        this.inflater = LayoutInflater.from(context);
        this.mContext = context;
        this.currencyRate = curRate;
        this.currencyCode = currencyCode;
    }

    @Override
    public int getCount() {
        return countryPricesListItems.size();
    }

    @Override
    public RatesListItem.Price getItem(int position) {
        return countryPricesListItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public Filter getFilter() {
        // A new Filter on each call; Android's Filter runs performFiltering on a worker thread and
        // publishResults on the UI thread.
        Filter filter = new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // For an empty constraint this assigns the full list itself, so shown and full
                // lists are one object again.
                countryPricesListItems = (ArrayList<RatesListItem.Price>) results.values; // has the filtered values
                notifyDataSetChanged();  // notifies the data with new filtered values
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();        // Holds the results of a filtering operation in values
                ArrayList<RatesListItem.Price> FilteredArrList = new ArrayList<RatesListItem.Price>();

                if (mOriginalValues == null) {
                    mOriginalValues = new ArrayList<RatesListItem.Price>(countryPricesListItems); // saves the original data in mOriginalValues
                }

        /********
         *
         *  If constraint(CharSequence that is received) is null returns the mOriginalValues(Original) values
         *  else does the Filtering and returns FilteredArrList(Filtered)
         *
         ********/
                if (constraint == null || constraint.length() == 0) {

                    // set the Original result to return
                    results.count = mOriginalValues.size();
                    // An empty or null constraint shows the full, unfiltered list.
                    results.values = mOriginalValues;
                    FilteredArrList.addAll(mOriginalValues);
                } else {
                    // The stored chosen-country code is put in front of the typed text, so with a
                    // stored "1" and input "21" the filter looks for codes starting with "121".
                    constraint = ZangiConfigurationService.INSTANCE.getString("CHOOSEN_COUNRTY_ZIP_CODEcom.beint.zangi.core.c.b", "") + constraint;
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < mOriginalValues.size(); i++) {
                        RatesListItem.Price data = mOriginalValues.get(i);
                        // Matching is a case-insensitive prefix test on the destination code;
                        // entries keep their original order.
                        if (data.getCode().toLowerCase().startsWith(constraint.toString())) {
                            FilteredArrList.add(mOriginalValues.get(i));
                        }
                    }
                    // set the Filtered result to return
                    results.count = FilteredArrList.size();
                    results.values = FilteredArrList;
                }
                return results;
            }
        };
        return filter;
    }

    private class ViewHolder {
        public TextView countryOperatorName;
        public TextView countryPhoneCode;
        public TextView phoneCodePrice;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;

        // A new row is inflated only when no recycled view is offered; otherwise the holder is
        // read back from the view's tag.
        if (view == null) {
            view = inflater.inflate(LayoutIds.country_prices_list, parent, false);
            holder = new ViewHolder();
            holder.countryOperatorName = (TextView) view.findViewById(ResourceIds.country_operator_name);
            holder.countryPhoneCode = (TextView) view.findViewById(ResourceIds.country_phone_code);
            holder.phoneCodePrice = (TextView) view.findViewById(ResourceIds.country_number_prise);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.countryOperatorName.setText(countryPricesListItems.get(position).getDestination());
        // The code gets a leading "+" and locale-formatted digits.
        String code = "+" + ProjectUtils.localeFormatNumber(countryPricesListItems.get(position).getCode());
        holder.countryPhoneCode.setText(code);

        // A base price of 0.02 at a rate of 400 gives 8.0, shown as "8.0000"; Locale.ENGLISH keeps
        // a dot as the decimal separator whatever the device locale.
        double price = countryPricesListItems.get(position).getPrice() * currencyRate;
        String priceString = String.format(Locale.ENGLISH, "%.4f", price);
        // The currency code and the per-minute text are joined with no space between them.
        holder.phoneCodePrice.setText(priceString + " " + currencyCode + mContext.getString(StringResourceIds.value_minute));
        return view;
    }

}

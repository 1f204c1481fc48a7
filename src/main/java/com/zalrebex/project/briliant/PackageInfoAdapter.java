package com.zalrebex.project.briliant;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalrebex.project.adapter.ItemListAdapter;
import com.zalrebex.project.items.PackageInfoListItemSource;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

import app.resources2.ColorResources;

/**
 * Lists the minute packages of a country (RatesCountryInfoFragment): for each, the mixed package
 * title and countries when there are any, the minutes and validity, and the price. A tap on a row
 * hands the package to the delegate, which buys it or asks for credit.
 */
public class PackageInfoAdapter extends ItemListAdapter<PackageInfoListItemSource> {

    public interface PackageInfoAdapterDelegate {
        void onClick(PackageInfoListItemSource packageInfo);
    }

    private final double balancePrice;
    private final boolean isMyMinutes;
    private WeakReference<PackageInfoAdapterDelegate> delegate;

    public PackageInfoAdapter(Context context, List<PackageInfoListItemSource> items, double balancePrice, boolean isMyMinutes) {
        super(context, items);
        this.balancePrice = balancePrice;
        this.isMyMinutes = isMyMinutes;
    }

    public void setDelegate(WeakReference<PackageInfoAdapterDelegate> delegate) {
        this.delegate = delegate;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
            row.removeAllViews();
        } else {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
            row.setPadding(padding, padding, padding, padding);
        }
        final PackageInfoListItemSource item = getItem(position);
        // "noDescription" marks the later mixed packages: only the first one carries the title.
        if (item.getMixPackageDescription() != null && !item.getMixPackageDescription().isEmpty() && !item.getMixPackageDescription().equals("noDescription")) {
            row.addView(createText(item.getMixPackageDescription(), 16));
        }
        if (item.getMixPackageCountries() != null && !item.getMixPackageCountries().isEmpty()) {
            row.addView(createText(item.getMixPackageCountries(), 13));
        }
        row.addView(createText(item.getMinutes() + ", " + item.getDays(), 15));
        String currency = item.getCurrencyCode() == null ? "" : " " + item.getCurrencyCode();
        row.addView(createText(String.format(Locale.ENGLISH, "%s%s", formatPrice(item.getCode()), currency), 15));
        row.setOnClickListener(v -> {
            PackageInfoAdapterDelegate d = delegate == null ? null : delegate.get();
            if (d != null) {
                d.onClick(item);
            }
        });
        return row;
    }

    private TextView createText(String text, int sizeSp) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setTextColor(ContextCompat.getColor(context, ColorResources.color_black_text_color));
        return textView;
    }

    /** The price with no trailing zeros: 2.5 shows "2.5", 3.0 shows "3". */
    private static String formatPrice(double price) {
        if (price == Math.rint(price)) {
            return String.valueOf((long) price);
        }
        return String.valueOf(price);
    }
}

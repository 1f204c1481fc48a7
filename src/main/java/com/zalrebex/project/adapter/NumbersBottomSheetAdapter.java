/*
 * Builds, once in the constructor, a contact's numbers to offer in a bottom sheet. The numbers
 * come from the contact's getOnlyZangiNumbersList when isZangi is true, or from all its numbers
 * otherwise, and are filtered by LOAD_TYPE. The list does not change after construction. getView
 * renders each entry as email or number text, with an icon shown only when isZangi() returns 1.
 * getZangiNumbers returns the same list, so a caller can map a clicked position to its
 * ContactNumber.
 */
package com.zalrebex.project.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrebex.project.core.model.contact.Contact;
import com.zalrebex.project.core.model.contact.ContactNumber;
import com.zalrebex.project.core.utils.Constants;
import com.zalrebex.project.utils.ProjectUtils;

import java.util.ArrayList;
import java.util.List;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public class NumbersBottomSheetAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private Context mContext;
    private List<ContactNumber> zangiNumbers = new ArrayList<>();

    class BottomSheetHolder {
        TextView sheetItemText;
        TextView icon;
    }

    /**
     * ALL keeps every number. ZANGI_CONTACTS keeps those whose isZangi() returns 1. NO_FAVORITES
     * keeps those not marked favourite. hideEmailNumber is applied only under ALL.
     */
    public enum LOAD_TYPE {
        ALL,
        ZANGI_CONTACTS,
        NO_FAVORITES
    }

    public NumbersBottomSheetAdapter(Context mContext, Contact contact, LOAD_TYPE load_type, boolean isZangi, boolean hideEmailNumber) {
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
        switch (load_type) {
            case ALL:
                if (isZangi) {
                    // Under ALL, a null contact or a null number list leaves the sheet empty.
                    if (contact != null && contact.getOnlyZangiNumbersList() != null) {
                        for (ContactNumber number : contact.getOnlyZangiNumbersList()) {
                            if (hideEmailNumber) {
                                // With hideEmailNumber on, a number is kept only when its email is
                                // null or empty. A number with an email set is dropped.
                                if (number.getEmail() == null || number.getEmail().isEmpty()) {
                                    zangiNumbers.add(number);
                                }
                            } else {
                                zangiNumbers.add(number);
                            }
                        }
                    }
                } else {
                    if (contact != null) {
                        for (ContactNumber number : contact.getContactNumbers()) {
                            if (hideEmailNumber) {
                                if (number.getEmail() == null || number.getEmail().isEmpty()) {
                                    zangiNumbers.add(number);
                                }
                            } else {
                                zangiNumbers.add(number);
                            }
                        }
                    }
                }
                break;
            case ZANGI_CONTACTS:
                if (isZangi) {
                    // The isZangi() == 1 filter applies even when the source is already the
                    // getOnlyZangiNumbersList list.
                    for (ContactNumber number : contact.getOnlyZangiNumbersList()) {
                        if (number.isZangi() == 1) {
                            zangiNumbers.add(number);
                        }
                    }
                } else {
                    if (contact != null) {
                        for (ContactNumber number : contact.getContactNumbers()) {
                            if (number.isZangi() == 1) {
                                zangiNumbers.add(number);
                            }
                        }
                    }
                }
                break;
            case NO_FAVORITES:
                if (isZangi) {
                    for (ContactNumber number : contact.getOnlyZangiNumbersList()) {
                        if(!number.isFavorite()){
                            zangiNumbers.add(number);
                        }
                    }
                } else {
                    if (contact != null) {
                        for (ContactNumber number : contact.getContactNumbers()) {
                            if (!number.isFavorite()) {
                                zangiNumbers.add(number);
                            }
                        }
                    }

                }
                break;
        }
    }

    @Override
    public int getCount() {
        return zangiNumbers.size();
    }

    @Override
    public Object getItem(int i) {
        return zangiNumbers.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are positions, which fit a list that is fixed after construction.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View rowView = view;
        BottomSheetHolder holder;
        if (rowView == null) {
            rowView = inflater.inflate(LayoutIds.numbers_bottom_sheet_item, viewGroup, false);

            holder = new BottomSheetHolder();
            holder.sheetItemText = (TextView) rowView.findViewById(ResourceIds.sheet_item_text);
            holder.icon = (TextView) rowView.findViewById(ResourceIds.sheet_item_icon);
            rowView.setTag(holder);
        } else {
            holder = (BottomSheetHolder) rowView.getTag();
        }
        // Set in both branches because recycled rows keep their previous visibility.
        if (zangiNumbers.get(position).isZangi() == 1) {
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setVisibility(View.GONE);

        }
        String numberText;
        // Text shows the email only when it is non-empty and Constants.IS_DISPLAY_EMAIL_TURN_ON is
        // set; otherwise it shows the number. Either way it passes through localeFormatNumber.
        if (!TextUtils.isEmpty(zangiNumbers.get(position).getEmail()) && Constants.IS_DISPLAY_EMAIL_TURN_ON) {
            numberText = ProjectUtils.localeFormatNumber(zangiNumbers.get(position).getEmail());
        } else {
            numberText = ProjectUtils.localeFormatNumber(zangiNumbers.get(position).getNumber());
        }
        holder.sheetItemText.setText(numberText);
        return rowView;
    }

    /**
     * Returns the adapter's own list, not a copy, so its order matches the rows on screen.
     */
    public List<ContactNumber> getZangiNumbers() {
        return zangiNumbers;
    }
}

package com.zalrebex.project.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrebex.project.core.model.contact.Contact;
import com.zalrebex.project.core.model.contact.ContactNumber;
import com.zalrebex.project.core.utils.Constants;
import com.zalrebex.project.utils.ProjectUtils;

import java.util.ArrayList;
import java.util.List;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

/**
 * The rows of the "choose number" dialog of a contact: all of its numbers, or only those of app
 * users, in the contact's own order, so a row index is an index into the same list. App users
 * are marked, except when the dialog picks a number to invite.
 */
public class AledtDialogAdapter extends ItemListAdapter<ContactNumber> {

    public enum LOAD_TYPE {
        ALL,
        ZANGI_CONTACTS
    }

    private final LayoutInflater inflater;
    private boolean isInvite = false;

    private static class Holder {
        TextView number;
        TextView icon;
    }

    public AledtDialogAdapter(Context context, Contact contact, LOAD_TYPE loadType) {
        super(context, new ArrayList<>());
        this.inflater = LayoutInflater.from(context);
        if (contact == null) {
            return;
        }
        List<ContactNumber> source = loadType == LOAD_TYPE.ZANGI_CONTACTS ? contact.getOnlyZangiNumbersList() : contact.getContactNumbers();
        if (source != null) {
            items.addAll(source);
        }
    }

    /** The numbers of the rows, in row order. */
    public List<ContactNumber> getZangiNumbers() {
        return items;
    }

    public boolean isInvite() {
        return isInvite;
    }

    public void setInvite(boolean invite) {
        isInvite = invite;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        Holder holder;
        if (rowView == null) {
            rowView = inflater.inflate(LayoutIds.alert_dialog_item, parent, false);
            holder = new Holder();
            holder.number = rowView.findViewById(ResourceIds.contact_number);
            holder.icon = rowView.findViewById(ResourceIds.zangi_icon);
            rowView.setTag(holder);
        } else {
            holder = (Holder) rowView.getTag();
        }
        ContactNumber number = items.get(position);
        if (holder.icon != null) {
            holder.icon.setVisibility(!isInvite && number.isZangi() == 1 ? View.VISIBLE : View.GONE);
        }
        // The email stands for the number when emails are shown and the entry has one.
        if (!TextUtils.isEmpty(number.getEmail()) && Constants.IS_DISPLAY_EMAIL_TURN_ON) {
            holder.number.setText(ProjectUtils.localeFormatNumber(number.getEmail()));
        } else {
            holder.number.setText(ProjectUtils.localeFormatNumber(number.getNumber()));
        }
        return rowView;
    }
}

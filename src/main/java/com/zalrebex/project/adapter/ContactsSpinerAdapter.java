/*
 * Spinner adapter over a string array, where slot 0 shows a prompt in the closed spinner.
 * setDefaultText saves the real first element and writes the prompt into the caller's array, which
 * is changed in place. The first time the dropdown opens, the saved element is written back, so
 * the real value appears from then on. An empty string hides its row's label.
 */
package com.zalrebex.project.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public class ContactsSpinerAdapter extends ArrayAdapter<String> {

    Context context;
    String[] objects;
    String firstElement;
    boolean isFirstTime;

    public ContactsSpinerAdapter(Context context, int textViewResourceId, String[] objects, String defaultTex) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.objects = objects;
        this.isFirstTime = true;
        setDefaultText(defaultTex);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call, and convertView is not reused.
        View row = inflater.inflate(LayoutIds.tremps_spinner_row, parent, false);
        TextView label = (TextView) row.findViewById(ResourceIds.tremps_spinner_text);
        if (objects[position].length() > 0) {
            label.setText(objects[position]);
        } else {
            label.setVisibility(View.GONE);
        }
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Runs once: the first dropdown open puts the original first element back in slot 0, and
        // the prompt is not shown again.
        if (isFirstTime) {
            objects[0] = firstElement;
            isFirstTime = false;
        }
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        notifyDataSetChanged();
        return getCustomView(position, convertView, parent);
    }

    /**
     * Saves the current slot 0 before overwriting it. A second call would therefore save the
     * previous prompt, not the original element.
     */
    public void setDefaultText(String defaultText) {
        firstElement = objects[0];
        objects[0] = defaultText;
    }
}

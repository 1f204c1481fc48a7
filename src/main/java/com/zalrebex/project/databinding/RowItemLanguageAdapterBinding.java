/*
 * Wraps the row_item_language_adapter layout in a holder of five typed child views plus the root
 * LinearLayout. inflate creates the tree without letting the inflater attach it, optionally adds
 * it to the parent, and then passes it to bind. bind fetches each child in a fixed order and
 * either returns the filled holder or throws an exception naming the first ID it could not find.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class RowItemLanguageAdapterBinding {
    private final LinearLayout rootView;
    public final View bottomLine;
    public final LinearLayout languageItem;
    public final TextView rowCurrentDefLangCode;
    public final TextView rowCurrentLanguage;
    public final ImageView rowImg;

    private RowItemLanguageAdapterBinding(LinearLayout rootView, View bottomLine, LinearLayout languageItem,
            TextView rowCurrentDefLangCode, TextView rowCurrentLanguage, ImageView rowImg) {
        this.rootView = rootView;
        this.bottomLine = bottomLine;
        this.languageItem = languageItem;
        this.rowCurrentDefLangCode = rowCurrentDefLangCode;
        this.rowCurrentLanguage = rowCurrentLanguage;
        this.rowImg = rowImg;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With a null parent the inflater has no container to build layout parameters from, and
     * nothing is attached.
     */
    public static RowItemLanguageAdapterBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RowItemLanguageAdapterBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.row_item_language_adapter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks run in field order and stop at the first null, so later views are not looked up once
     * one is missing; rootView must be a LinearLayout or the final cast throws ClassCastException.
     */
    public static RowItemLanguageAdapterBinding bind(View rootView) {
        int id;
        View bottomLine;
        LinearLayout languageItem;
        TextView rowCurrentDefLangCode;
        TextView rowCurrentLanguage;
        ImageView rowImg;
        missing_id:
        {
            // id is reassigned before each required lookup so that, after a break, it names the
            // view that was missing.
            id = R.id.bottom_line;
            bottomLine = ViewBindings.findChildViewById(rootView, id);
            if (bottomLine == null) {
                break missing_id;
            }
            id = R.id.language_item;
            languageItem = ViewBindings.findChildViewById(rootView, id);
            if (languageItem == null) {
                break missing_id;
            }
            id = R.id.row_current_def_lang_code;
            rowCurrentDefLangCode = ViewBindings.findChildViewById(rootView, id);
            if (rowCurrentDefLangCode == null) {
                break missing_id;
            }
            id = R.id.row_current_language;
            rowCurrentLanguage = ViewBindings.findChildViewById(rootView, id);
            if (rowCurrentLanguage == null) {
                break missing_id;
            }
            id = R.id.row_img;
            rowImg = ViewBindings.findChildViewById(rootView, id);
            if (rowImg == null) {
                break missing_id;
            }

            return new RowItemLanguageAdapterBinding((LinearLayout) rootView, bottomLine, languageItem,
                    rowCurrentDefLangCode, rowCurrentLanguage, rowImg);
        }
        // For example, if bottom_line and language_item exist but row_current_def_lang_code does
        // not, the third check breaks out and the message ends in id/row_current_def_lang_code.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}

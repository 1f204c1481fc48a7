package com.zalrebex.project.screens.viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources2.ResourceIds;

/**
 * A list row that only shows a section title.
 */
public class SectionViewHolder extends RecyclerView.ViewHolder {
    public final TextView sectionName;

    public SectionViewHolder(View itemView) {
        super(itemView);
        sectionName = itemView.findViewById(ResourceIds.section_name);
    }
}

package com.zalrebex.project.screens.shared.media.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrebex.project.core.model.sms.ZangiMessage;
import com.zalrebex.project.interfaces.BaseClickListeners;
import com.zalrebex.project.screens.shared.media.ShareDocumentItem;
import com.zalrebex.project.screens.shared.media.utils.SharedMediaManager;
import com.zalrebex.project.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the documents tab of the shared media screen: date header rows (messages flagged as
 * shared media dates, inserted by SharedDocumentFragment) and one ShareDocumentItem per document.
 * Taps and long taps go to the listener with the row position; the fragment keeps the selection in
 * the list this adapter holds.
 */
public class SharedDocumentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_DATE = 0;
    private static final int TYPE_DOCUMENT = 1;

    private final Context context;
    private final BaseClickListeners listener;
    private final boolean rtl;
    private List<ZangiMessage> data = new ArrayList<>();
    private List<ZangiMessage> selectedMssagesList = new ArrayList<>();

    /** The current search text; the matching part of each file name is highlighted. */
    public String searchKey = "";

    public SharedDocumentAdapter(Context context, BaseClickListeners listener, boolean rtl) {
        this.context = context;
        this.listener = listener;
        this.rtl = rtl;
    }

    public List<ZangiMessage> getData() {
        return data;
    }

    public void setData(List<ZangiMessage> data) {
        this.data = data != null ? data : new ArrayList<>();
    }

    public List<ZangiMessage> getSelectedMssagesList() {
        return selectedMssagesList;
    }

    public void setSelectedMssagesList(List<ZangiMessage> selectedMssagesList) {
        this.selectedMssagesList = selectedMssagesList;
    }

    public ZangiMessage getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).isSharedMediaMessageTypeIsDate() ? TYPE_DATE : TYPE_DOCUMENT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_DATE) {
            TextView header = new TextView(context);
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            header.setPadding(padding * 2, padding, padding * 2, padding);
            view = header;
        } else {
            view = new ShareDocumentItem(context, rtl);
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ZangiMessage message = data.get(position);
        if (holder.itemView instanceof TextView) {
            ((TextView) holder.itemView).setText(DateTimeUtils.getDateWithMonthNameForSharedItems(message.getTime()));
            holder.itemView.setOnClickListener(null);
            holder.itemView.setOnLongClickListener(null);
            return;
        }
        ShareDocumentItem item = (ShareDocumentItem) holder.itemView;
        item.configureItem(message);
        SharedMediaManager.INSTANCE.highlightingTextIfNeeded(context, item.getDisplayName(), message, searchKey);
        // Selected rows are marked by their activated state (the item background shows it).
        item.setActivated(selectedMssagesList.contains(message));
        item.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && listener != null) listener.OnClickListener(v, pos);
        });
        item.setOnLongClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && listener != null) listener.OnLongClickListener(v, pos);
            return true;
        });
    }
}

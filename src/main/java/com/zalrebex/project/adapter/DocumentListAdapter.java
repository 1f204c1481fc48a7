package com.zalrebex.project.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalrebex.project.core.model.sms.ZangiFileInfo;
import com.zalrebex.project.core.utils.ZangiEngineUtils;
import com.zalrebex.project.databinding.DocumentFileItemBinding;

import java.util.List;

import app.resources2.DrawableIds;

/**
 * Rows of DocumentListFragment: one document found on the phone's storage each, with its file
 * name and size.
 */
public class DocumentListAdapter extends BaseAdapter {

    private final Context context;
    private final List<ZangiFileInfo> items;

    public DocumentListAdapter(Context context, List<ZangiFileInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DocumentFileItemBinding binding;
        if (convertView == null) {
            binding = DocumentFileItemBinding.inflate(LayoutInflater.from(context), parent, false);
            binding.getRoot().setTag(binding);
        } else {
            binding = (DocumentFileItemBinding) convertView.getTag();
        }
        ZangiFileInfo item = items.get(position);
        binding.fileImage.setImageResource(DrawableIds.ic_search_document_black);
        binding.fileName.setText(item.getFileName());
        Long size = item.getFileSize();
        binding.fileSize.setText(ZangiEngineUtils.fileSizeToReadableStr(size == null ? 0 : size));
        return binding.getRoot();
    }
}

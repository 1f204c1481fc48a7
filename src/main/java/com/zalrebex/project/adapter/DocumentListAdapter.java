package com.zalrebex.project.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrebex.project.core.model.sms.ZangiFileInfo;
import com.zalrebex.project.core.utils.ZangiEngineUtils;
import com.zalrebex.project.databinding.DocumentFileItemBinding;

import java.util.List;

import app.resources2.DrawableIds;

/**
 * Rows of DocumentListFragment: one document found on the phone's storage each, with its file
 * name and size.
 */
public class DocumentListAdapter extends ItemListAdapter<ZangiFileInfo> {

    public DocumentListAdapter(Context context, List<ZangiFileInfo> items) {
        super(context, items);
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

package com.zalrebex.project.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrebex.project.core.utils.ZangiEngineUtils;
import com.zalrebex.project.databinding.AudioFileItemBinding;
import com.zalrebex.project.items.AudioItem;

import java.util.List;

import app.resources2.DrawableIds;

/**
 * Rows of AudioFileListFragment: one audio file of the phone each, with its title (else its file
 * name) and its size.
 */
public class AudioFileListAdapter extends ItemListAdapter<AudioItem> {

    public AudioFileListAdapter(Context context, List<AudioItem> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AudioFileItemBinding binding;
        if (convertView == null) {
            binding = AudioFileItemBinding.inflate(LayoutInflater.from(context), parent, false);
            binding.getRoot().setTag(binding);
        } else {
            binding = (AudioFileItemBinding) convertView.getTag();
        }
        AudioItem item = items.get(position);
        binding.fileImage.setImageResource(DrawableIds.ic_search_audio_black);
        binding.fileName.setText(TextUtils.isEmpty(item.getTitle()) ? item.getDisplayName() : item.getTitle());
        long size = 0;
        try {
            size = Long.parseLong(item.getFileSize());
        } catch (NumberFormatException e) {
            // MediaStore gave no size for this file: shown as 0.
        }
        binding.fileSize.setText(ZangiEngineUtils.fileSizeToReadableStr(size));
        return binding.getRoot();
    }
}

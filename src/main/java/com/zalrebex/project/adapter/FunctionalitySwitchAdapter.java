package com.zalrebex.project.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zalrebex.project.databinding.FunctionalitySwitcherListItemBinding;
import com.zalrebex.project.items.FunctionalitySwitchItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of AppFunctionalitySwitcher: each feature flag's name with a check box showing whether it
 * is on; ticking a box changes only the listed item.
 */
public class FunctionalitySwitchAdapter extends ItemListAdapter<FunctionalitySwitchItem> {

    private final Fragment fragment;

    public FunctionalitySwitchAdapter(Fragment fragment, Context context) {
        super(context, new ArrayList<>());
        this.fragment = fragment;
    }

    public void setItems(List<FunctionalitySwitchItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FunctionalitySwitcherListItemBinding binding;
        if (convertView == null) {
            binding = FunctionalitySwitcherListItemBinding.inflate(LayoutInflater.from(context), parent, false);
            binding.getRoot().setTag(binding);
        } else {
            binding = (FunctionalitySwitcherListItemBinding) convertView.getTag();
        }
        final FunctionalitySwitchItem item = getItem(position);
        binding.functionalityNameTv.setText(item.getName());
        binding.functionalityCheckbox.setOnCheckedChangeListener(null);
        binding.functionalityCheckbox.setChecked(item.isEnabled());
        binding.functionalityCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> item.setIsEnabled(isChecked));
        return binding.getRoot();
    }
}

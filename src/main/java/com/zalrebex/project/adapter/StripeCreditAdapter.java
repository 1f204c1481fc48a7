/*
 * Shows one button per string in a RecyclerView, using the string as both label and click value,
 * and passes the clicked string to BuyCreditActivity.onButtonClick. It shares the item layout with
 * BuyCreditAdapter. The list is held by reference and read by position, so changes to it need
 * adapter notifications.
 */
package com.zalrebex.project.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrebex.project.BuyCreditActivity;
import com.zalrebex.project.R;

import java.util.List;

public class StripeCreditAdapter extends RecyclerView.Adapter<StripeCreditAdapter.BuyButtonHolder> {
    private final LayoutInflater inflater;
    private BuyCreditActivity mContext;
    private List<String> buyCreditItems;

    /**
     * The raw List is stored unchecked as List<String>; a non-string element fails with
     * ClassCastException only at bind time.
     */
    public StripeCreditAdapter(BuyCreditActivity mContext, List list) {
        this.mContext = mContext;
        buyCreditItems = list;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public void onBindViewHolder(BuyButtonHolder holder, int position) {
        // The listener is rebuilt on each bind and captures this position's string, so recycled
        // holders never report an earlier item.
        final String item = buyCreditItems.get(position);
        holder.buyButton.setText(item);
        holder.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mContext is assigned only in the constructor, so this guards just against a null
                // activity given there.
                if (mContext != null) {
                    mContext.onButtonClick(item);
                }
            }
        });
    }


    @Override
    public BuyButtonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false since RecyclerView adds the item view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.buy_credit_adapter_item, parent, false);
        return new BuyButtonHolder(view);
    }

    @Override
    public int getItemCount() {
        return buyCreditItems.size();
    }

    /**
     * Inner class holding its adapter reference, and caching the button found once per inflated
     * view.
     */
    public class BuyButtonHolder extends RecyclerView.ViewHolder {
        public Button buyButton;

        public BuyButtonHolder(View v) {
            super(v);
            buyButton = (Button) v.findViewById(R.id.buy_credit_button);
        }
    }
}

/*
 * Shows one button per SkuDetails item in a RecyclerView, labelled with its price, and hands the
 * clicked item back to BuyCreditActivity.onButtonClick. The list is kept by reference and read
 * only by position. Any change to it has to be followed by the usual adapter notifications.
 */
package com.zalrebex.project.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrebex.project.BuyCreditActivity;
import com.zalrebex.project.R;
import com.zalrebex.project.billing.utils.SkuDetails;

import java.util.List;

public class BuyCreditAdapter extends RecyclerView.Adapter<BuyCreditAdapter.BuyButtonHolder> {
    private final LayoutInflater inflater;
    private BuyCreditActivity mContext;
    private List<SkuDetails> buyCreditItems;

    /**
     * The raw List is assigned to a List<SkuDetails> field unchecked; an element of another type
     * only fails, with ClassCastException, when it is bound.
     */
    public BuyCreditAdapter(BuyCreditActivity mContext, List list) {
        this.mContext = mContext;
        buyCreditItems = list;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public void onBindViewHolder(BuyButtonHolder holder, int position) {
        // A new listener is set on every bind and captures the item bound now. A recycled holder
        // therefore always reports the item it currently shows.
        final SkuDetails skuDetails = buyCreditItems.get(position);
        holder.buyButton.setText(skuDetails.getPrice());
        holder.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mContext is only set in the constructor, so this check matters only if a null
                // activity was passed in.
                if (mContext != null) {
                    mContext.onButtonClick(skuDetails);
                }
            }
        });
    }


    @Override
    public BuyButtonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.buy_credit_adapter_item, parent, false);
        return new BuyButtonHolder(view);
    }

    @Override
    public int getItemCount() {
        return buyCreditItems.size();
    }

    /**
     * Non-static inner class, so each holder keeps a reference to its adapter. The button is
     * looked up once per view and reused on every bind.
     */
    public class BuyButtonHolder extends RecyclerView.ViewHolder {
        public Button buyButton;

        public BuyButtonHolder(View v) {
            super(v);
            buyButton = (Button) v.findViewById(R.id.buy_credit_button);
        }
    }
}

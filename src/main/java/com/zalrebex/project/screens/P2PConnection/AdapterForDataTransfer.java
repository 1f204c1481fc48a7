/*
 * Shows the peers found over the P2P connection as a list of tappable rows with one shared
 * connection status. A single instance is reached through getInstance; its constructor subscribes
 * to status changes from the P2PConnectionService singleton, stores each flag in connected and
 * rebinds every row. setContext must be called before rows are created, since layout inflation and
 * the status strings use it. setRemotePeer takes a new peer list, removes entries with duplicate
 * display strings and refreshes the rows.
 */
package com.zalrebex.project.screens.P2PConnection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.StringResourceIds;

public class AdapterForDataTransfer extends RecyclerView.Adapter<AdapterForDataTransfer.ViewHolder> {
    /**
     * Replaced by the list passed to setRemotePeer, so it is the caller's own list object that is
     * later cleared and refilled.
     */
    private List<Model> remotePeer = new ArrayList<>();
    private Context context;
    private static AdapterForDataTransfer adapterForDataTransfer;
    /**
     * Starts as CONNECTING. It is set back to CONNECTING when a view holder is created and when a
     * row is tapped after an ABORT.
     */
    private int connected = P2PConnectionService.FLAG_CONNECTION_CONNECTING;
    private P2PConnectionService connection = P2PConnectionService.getInstance();

    public static AdapterForDataTransfer getInstance() {
        if (adapterForDataTransfer == null) {
            adapterForDataTransfer = new AdapterForDataTransfer();
        }
        return adapterForDataTransfer;
    }


    private AdapterForDataTransfer() {
        // Every status flag from the service is stored and the whole list is rebound, so all
        // visible rows show the same state.
        connection.setConnectionStatus(new P2PConnectionService.ConnectionStatus() {
            @Override
            public void connectionStatus(int flag) {
                connected = flag;
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Uses Model as the comparator, so entries with equal display strings collapse and the rest
     * come out in string order. A TreeSet keeps the first of equal entries, so data "b", "a", "b"
     * becomes "a", "b". The list is cleared and refilled in place.
     */
    private void removeDupliactes() {
        Set<Model> hashSet = new TreeSet<>(new Model());
        hashSet.addAll(remotePeer);
        remotePeer.clear();
        remotePeer.addAll(hashSet);
    }

    public void disableClick(ViewHolder holder, boolean disable) {
        holder.linearLayout.setClickable(false);
    }

    public List<Model> getRemotePeer() {
        return remotePeer;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout linearLayout;
        private TextView textView;
        private TextView userStatus = null;

        public ViewHolder(View view) {
            super(view);
            linearLayout = view.findViewById(ResourceIds.linearLayoutContainer);
            textView = view.findViewById(ResourceIds.textViewItem);
            userStatus = view.findViewById(ResourceIds.userStatus);
        }
    }

    @Override
    public AdapterForDataTransfer.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        itemView = LayoutInflater.from(context)
                .inflate(LayoutIds.item_for_data_transfer, parent, false);
        connected = P2PConnectionService.FLAG_CONNECTION_CONNECTING;
        return new AdapterForDataTransfer.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.textView.setText(remotePeer.get(position).getData());
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the string "2" to the tapped row's peer before the status text is updated.
                connection.sendData(remotePeer.get(position).getRemotePeer(), "2", false);
                // A tap after ABORT retries: the flag is reset, so the check below shows the
                // connecting text on this row.
                if (connected == P2PConnectionService.FLAG_CONNECTION_ABORT) {
                    connected = P2PConnectionService.FLAG_CONNECTION_CONNECTING;
                }
                if (connected == P2PConnectionService.FLAG_CONNECTION_CONNECTING) {
                    holder.userStatus.setVisibility(View.VISIBLE);
                    holder.userStatus.setText(context.getString(StringResourceIds.data_transfer_connecting));
                    disableClick(holder, false);
                }
            }
        });

        // ABORT hides the status on every bound row; the flag goes back to CONNECTING on the next
        // tap.
        if (connected == P2PConnectionService.FLAG_CONNECTION_ABORT) {
            holder.userStatus.setVisibility(View.GONE);
        } else if (connected == P2PConnectionService.FLAG_CONNECTION_CONNECTED) {
            holder.userStatus.setText(context.getString(StringResourceIds.data_transfer_connected));
            disableClick(holder, true);
        }

    }

    @Override
    public int getItemCount() {
        return remotePeer.size();
    }

    public void setRemotePeer(List<Model> peerList) {
        // Keeps a reference to the given list rather than a copy, so the caller's list is
        // deduplicated and sorted as well.
        this.remotePeer = peerList;
        removeDupliactes();
        notifyDataSetChanged();
    }


    public void setContext(Context context) {
        this.context = context;
    }
}

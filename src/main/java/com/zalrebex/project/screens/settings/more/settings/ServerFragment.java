/*
 * Lets the user pick a server host from a fixed, hard-coded list. onCreateView builds one
 * ServersItem per string, hands the list to ServersListAdapter and notifies it. Tapping a row
 * stores that name as SIP_HOST in the configuration, stops Engine, starts SignalingService and
 * navigates back. The serversNames field is filled during view creation and read later by the
 * click listener.
 */
package com.zalrebex.project.screens.settings.more.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalrebex.project.Engine;
import com.zalrebex.project.adapter.ServersListAdapter;
import com.zalrebex.project.core.services.impl.SignalingService;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;
import com.zalrebex.project.core.utils.ZangiConfigurationEntry;
import com.zalrebex.project.items.ServersItem;
import com.zalrebex.project.screens.BaseScreen;

import java.util.ArrayList;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public class ServerFragment extends BaseScreen {

    private ListView serversList;

    private ServersListAdapter serversListAdapter;

    private static final String TAG = ScreenTabMore.class.getCanonicalName();

    public ServerFragment(){
        setScreenId(TAG);
        setScreenType(SCREEN_TYPE.ABOUT_T);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup rootView, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutIds.server_list_fragment, rootView, false);
        serversList = (ListView) v.findViewById(ResourceIds.server_list);

        serversListAdapter = new ServersListAdapter(getActivity());

        serversList.setAdapter(serversListAdapter);

        // Recreated on each onCreateView, so a rebuilt view gets a fresh list instead of appending
        // a second copy of every host.
        serversNames = new ArrayList<ServersItem>();

        // The list shows hosts in this array's order. The click handler relies on this, because it
        // indexes serversNames by the tapped position.
        String[] vars = new String[] {
                "127.0.0.1",
                "192.168.0.135",
                "zms-us1.server.example",
                "vzgo.server.example",
                "smstest.server.example",
                "media.example",
                "zvc7.server.example",
                "zvx1.app.example",
                "zvx2.app.example",
                "203.0.113.12",
                "203.0.113.1",
                "203.0.113.2",
                "203.0.113.22",
                "203.0.113.23",
                "203.0.113.154",
                "203.0.113.132",
                "aws0.server.example",
                "aws.server.example",
                "aws1.server.example",
                "aws2.server.example",
                "aws3.server.example",
                "aws4.server.example",
                "aws5.server.example",
                "aws6.server.example",
                "aws7.server.example",
                "aws8.server.example",
                "aws9.server.example",
                "aws10.server.example"
        };

        for (String var : vars) {
            // A new item is created each iteration; reusing one object would make every row show
            // the last host.
            item = new ServersItem();
            item.setServerName(var);
            serversNames.add(item);
        }
        serversListAdapter.update(serversNames);
        serversListAdapter.notifyDataSetChanged();
        serversList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The host is written before stop and start are called, so the configuration
                // already holds the chosen value when SignalingService.start runs.
                ZangiConfigurationService.INSTANCE.putString(ZangiConfigurationEntry.SIP_HOST, serversNames.get(position).getServerName(), true);
                Engine.getInstance().stop();
                SignalingService.INSTANCE.start();
                back();
            }
        });
        return v;
    }

    /**
     * Only used as a temporary inside the filling loop; serversNames below backs both the adapter
     * contents and the click lookup.
     */
    private ServersItem item;
    private ArrayList<ServersItem> serversNames;
}

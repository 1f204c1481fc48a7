package com.zalrebex.project.screens.P2PConnection;

import java.util.Comparator;

import transfer.Peer;

/**
 * A peer plus its display string. It acts as its own comparator, where 0 means the data strings
 * are equal and otherwise they are ordered as strings.
 */
public class Model implements Comparator<Model> {
    private String data;
    private Peer remotePeer;

    public Model(Peer remotePeer, String data) {
        this.remotePeer = remotePeer;
        this.data = data;
    }


    public String getData() {
        return data;
    }

    public Peer getRemotePeer() {
        return remotePeer;
    }

    @Override
    public int compare(Model o1, Model o2) {
        // Throws a NullPointerException if o1 or o2 was built with a constructor that leaves data unset.
        if (o1.getData().equals(o2.getData())) {
            return 0;
        } else {
            return o1.getData().compareTo(o2.getData());
        }
    }

    public Model(Peer remotePeer) {
        this.remotePeer = remotePeer;
    }

    /**
     * No-argument form, used only as a comparator instance.
     */
    public Model() {
    }
}

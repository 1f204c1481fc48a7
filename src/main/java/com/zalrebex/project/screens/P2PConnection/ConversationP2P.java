package com.zalrebex.project.screens.P2PConnection;

import java.io.Serializable;

/**
 * A group conversation as it travels between peers: its jid, its name, and its members' numbers
 * joined with commas.
 */
public class ConversationP2P implements Serializable {

    private String uid;
    private String name;
    private String members;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMembers() {
        return members;
    }

    public void setMembers(String members) {
        this.members = members;
    }
}

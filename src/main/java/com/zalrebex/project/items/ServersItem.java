package com.zalrebex.project.items;

/**
 * One server name of the server list in the settings.
 */
public class ServersItem {
    private String serverName;

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}

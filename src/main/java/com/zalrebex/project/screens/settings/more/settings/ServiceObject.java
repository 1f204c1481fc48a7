package com.zalrebex.project.screens.settings.more.settings;

import java.io.Serializable;

/**
 * One company service the user has joined, built from the server's service map ("serviceId",
 * "description", "label" as name, "nickname"). Cached as JSON by ServicesFragment and passed to
 * ServicesItemFragment as the "SERVICES_OBJECT" extra, hence Serializable.
 */
public class ServiceObject implements Serializable {
    private String serviceId;
    private String description;
    private String name;
    private String nickname;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}

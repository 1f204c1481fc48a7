/*
 * Two callbacks, each handed a list of LastActivity records: contacts' online statuses and
 * received statuses.
 */
package com.zalrebex.project.core.UserLastActivity;

import java.util.ArrayList;

public interface LastActivityModel {
    void onReceiveContactsOnlineStatuses(ArrayList<LastActivity> lastActivities);

    void onReciveStatus(ArrayList<LastActivity> lastActivities);
}

/*
 * Two orderings for contacts, by name or by last seen.
 */
package com.zalrebex.project.screens.contacts;

public enum ContactsOrderType {
        byName(0),
        byLastSeen(1);

        ContactsOrderType(int value) {
        }
}

/*
 * Callback passing the clicked Contact from the gift premium members adapter.
 */
package com.zalrebex.project.screens.settings.premium;

import com.zalrebex.project.core.model.contact.Contact;

public interface GiftPremiumMembersAdapterDelegate {
    void onClick(Contact contact);
}

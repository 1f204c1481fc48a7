/*
 * Contract for a view that fills itself from one HowToUsePremiumItemModel entry.
 */
package com.zalrebex.project.screens.settings.more.settings.howToUsePremium;

import com.zalrebex.project.core.data.HowToUsePremiumData.HowToUsePremiumItemModel;

public interface HowToUsePremiumItem {
    void configure(HowToUsePremiumItemModel model);
}

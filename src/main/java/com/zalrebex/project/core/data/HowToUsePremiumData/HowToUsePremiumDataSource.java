package com.zalrebex.project.core.data.HowToUsePremiumData;

import kd.Continuation;

/**
 * Source of premium-usage help content.
 */
public interface HowToUsePremiumDataSource {

    /**
     * Result arrives through $completion; the return value is Object.
     */
    public Object readData(Continuation $completion);

}

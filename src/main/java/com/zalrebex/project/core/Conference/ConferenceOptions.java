/*
 * Gathers fixed conference limits and timings as public static final constants. A singleton
 * INSTANCE has a private constructor, so no other instance can be made.
 */
package com.zalrebex.project.core.Conference;

public final class ConferenceOptions {
    /**
     * Primitive constants like these are inlined into calling classes at compile time, so a
     * changed value reaches callers only when they are recompiled.
     */
    public static final double voiceActivityAnimationDiffTimeForStop = 1.0d;
    public static final ConferenceOptions INSTANCE = new ConferenceOptions();
    public static final int conferenceMemberMinMutedNumber = 4;
    /**
     * With membersMaxCountOnView these bound a range of 0 to 4.
     */
    public static final int membersMinCountOnView = 0;
    public static final int membersMaxCountOnView = 4;
    public static final int noPremiumMaximumMembersCount = 4;
    public static final int callEstablishmentWaitTime = 60;
    public static final int groupMemberMaxCount = 1000;
    public static final int unresponsiveTime = 60000;
    public static final int unresponsiveConnectingTime = 15000;
    public static final long timeForStayInMainView = 5000;
    public static final long minActivityIntervalOnView = 2;

    private ConferenceOptions() {
    }
}

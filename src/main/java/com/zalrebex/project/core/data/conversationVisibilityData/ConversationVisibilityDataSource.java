package com.zalrebex.project.core.data.conversationVisibilityData;

import kd.Continuation;

/**
 * Each value has a blocking read and a read through a Continuation; writes go only through a
 * Continuation.
 */
public interface ConversationVisibilityDataSource {

    public Object readEnabledAsync(Continuation $completion);

    /**
     * Blocking read, returning a boolean for whether hiding is on.
     */
    public boolean readEnable();

    public Object writeEnabled(boolean isEnable, Continuation $completion);

    public Object readCodeAsync(Continuation $completion);

    public String readCode();

    public Object writeCode(String passcode, Continuation $completion);

    /**
     * Checks the hidden state of a single conversation, keyed by its jid.
     */
    public boolean getVisibilityStatus(String conversationJid);

    public Object addVisibilityStatus(String conversationJid, Continuation $completion);

    public Object deleteVisibilityStatus(String conversationJid, Continuation $completion);

    /**
     * Removes every per-conversation status at once, while the passcode and enabled flag have
     * their own writers.
     */
    public Object clearVisibilityStatus(Continuation $completion);

    public Object resetHideConversationOldData(Continuation $completion);

}

/*
 * Listener for statistics updates: per-id down and up counts, a peer-to-peer address with a
 * direction flag, and per-media-type figures.
 */
package com.zalrebex.project.core.wrapper;

public interface UpdateStatisticListener {
    void updateBCStatistic(int id, int down, int up);

    void updateP2PStatistic(String ipPort, boolean direction);

    void updateStatistic(int mediatype, int peers, double d0, double d1, double d2, int bitrate, int number);
}

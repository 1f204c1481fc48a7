package com.zalrebex.project.interfaces;

import java.util.List;

/**
 * The selection of conversations (by jid) that a list adapter reads and toggles.
 */
public interface SelectedListListener {
    boolean isAnySelectedItems();

    List<String> getSelectedItems();

    boolean contains(String key);

    boolean addOrRemove(String jid);
}

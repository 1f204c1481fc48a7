/*
 * Generic list-editing callbacks: add one or many items, remove by position, update an item.
 */
package com.zalrebex.project.screens.sms.smile.interfaces;

import java.util.List;

public interface SmileScreenManager<T> {
    void addItem(T item);

    void addItems(List<T> items, boolean flag);

    void removeItem(int position);

    void updateItem(T item);
}

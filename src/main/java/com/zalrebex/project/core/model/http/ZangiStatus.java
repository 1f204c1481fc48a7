/*
 * Four states an item can be in: deleted, existing, updated or new.
 */
package com.zalrebex.project.core.model.http;

public enum ZangiStatus {
    DELETED,
    EXISTS,
    UPDATED,
    NEW
}

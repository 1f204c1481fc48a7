package com.zalrebex.project.core.model.http;

/**
 * One friend entry (or the user) sent with a share request; nothing fills it yet.
 */
public class ListItem {
}

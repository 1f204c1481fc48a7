/*
 * Final subclass of ZBaseCustomText that declares no members of its own.
 */
package com.zalrebex.project.items.conversationAdapterItems;

public final class MediaSizeView extends ZBaseCustomText {

}

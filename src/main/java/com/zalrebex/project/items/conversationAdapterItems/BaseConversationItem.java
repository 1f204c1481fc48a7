/*
 * Empty abstract base type with no fields or methods.
 */
package com.zalrebex.project.items.conversationAdapterItems;

abstract public class BaseConversationItem{

}

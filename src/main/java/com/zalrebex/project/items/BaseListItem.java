/*
 * Empty abstract base type that declares no fields or methods.
 */
package com.zalrebex.project.items;

abstract public class BaseListItem {
}

/*
 * An empty abstract base type with no fields or methods.
 */
package com.zalrebex.project.extended.scrollview;

public abstract class ScrollViewBase  {

}

/*
 * Declares an abstract type with no fields or methods.
 */
package com.zalrebex.project.core.emojies;

public abstract class EmojiBase {


}

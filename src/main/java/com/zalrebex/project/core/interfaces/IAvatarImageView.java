/*
 * Empty marker interface that declares no methods, so implementing it adds no obligations.
 */
package com.zalrebex.project.core.interfaces;

public interface IAvatarImageView {
}

/*
 * Marker interface with no methods; implementing it only adds the type.
 */
package com.zalrebex.project.core.model.sms;

public interface MessagingThreadObject  { }

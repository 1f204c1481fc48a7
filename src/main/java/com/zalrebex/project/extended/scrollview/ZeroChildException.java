/*
 * A checked exception with an optional detail message. The no-argument form leaves the message
 * null.
 */
package com.zalrebex.project.extended.scrollview;

public class ZeroChildException extends Exception{

	private static final long serialVersionUID = 1L;
	
	public ZeroChildException() {
		
	}
	public ZeroChildException(String detailMessage) {
		super(detailMessage);
	}
}

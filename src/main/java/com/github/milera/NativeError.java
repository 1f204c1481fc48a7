/*
 * An Error whose stack trace is the frames in natSt followed by the frames captured at
 * construction, with the thread id appended to the message.
 */
package com.github.milera;

public class NativeError extends Error
{
	private static final long serialVersionUID = 1L;
	static StackTraceElement[] natSt = new StackTraceElement[0];

	public Throwable fillInStackTrace() {
		super.fillInStackTrace();
		StackTraceElement[] fas = getStackTrace();
		StackTraceElement[] nfas = new StackTraceElement[natSt.length + fas.length - 1];
		int i = 0, j = 0;
		while (i < natSt.length)
			nfas[j++] = natSt[i++];
		// Starts at 1, which drops the first captured frame and explains the minus one in the
		// array size.
		for (i = 1; i < fas.length;)
			nfas[j++] = fas[i++];
		setStackTrace(nfas);
		return this;
	}

	public NativeError(String string, int tid) {
		super(string + " in thread " + tid);
	}
}

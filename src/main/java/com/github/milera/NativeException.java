/*
 * A checked exception whose stack trace puts the shared natSt frames ahead of the frames captured
 * when it is built, and whose message names the thread id.
 */
package com.github.milera;

public class NativeException extends Exception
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
		// Index 0 is skipped on purpose, which matches the array being sized one short of both
		// lengths.
		for (i = 1; i < fas.length;)
			nfas[j++] = fas[i++];
		setStackTrace(nfas);
		return this;
	}

	public NativeException(String string, int tid) {
		super(string + " in thread " + tid);
	}
}

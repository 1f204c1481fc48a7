package com.zalrebex.project.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The program's start here: runs {@link StartScreen} under Robolectric (MainApp and the launcher),
 * which prints what the screen shows and writes a PNG of it to the path given as the argument.
 */
public final class StartProgram {
    private StartProgram() {
    }

    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("start.png", args[0]);
        }
        Result result = new JUnitCore().run(StartScreen.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

package com.evnozo.zhongben.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The start: runs StartApp (the HTML5+ host's part) under Robolectric in this JVM and exits with its result. */
public final class Start {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartApp.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

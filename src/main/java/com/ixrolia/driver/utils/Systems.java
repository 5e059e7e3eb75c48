/*
 * Points at System.out, so the debug output goes wherever standard output goes.
 */
package com.ixrolia.driver.utils;

import java.io.PrintStream;

/**
 * The app's debug output.
 */
public class Systems {

    public static final PrintStream out = System.out;
}

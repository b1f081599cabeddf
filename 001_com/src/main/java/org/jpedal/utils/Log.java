package org.jpedal.utils;

/**
 * Diagnostic output of the decoder: one switch, one output stream (standard error).
 * The check and write methods are one each under several names.
 */
public class Log {

    /**
     * Static and false by default, so every output method prints nothing until setEnabled(true) is
     * called.
     */
    private static boolean enabled;

    public static void setEnabled(final boolean enabled) {
        Log.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isLogging() {
        return enabled;
    }

    public static boolean isOutput() {
        return enabled;
    }

    /**
     * All the message methods below end here, so this one check controls every output line.
     */
    public static void write(final String message) {
        if (enabled) {
            System.err.println(message);
        }
    }

    public static void log(final String message) {
        write(message);
    }

    public static void message(final String message) {
        write(message);
    }

    public static void println(final String message) {
        write(message);
    }

    public static void writeLog(final String message) {
        write(message);
    }
}

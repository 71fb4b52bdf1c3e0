/*
 * Stand-in for the host platform's log: writes to standard error.
 */
package kd.bos.logging;

/**
 * Fills each {} in turn with the next argument.
 */
public class Log {
    private final String name;

    Log(String name) {
        this.name = name;
    }

    public void info(String format, Object... args) {
        String text = format;
        for (Object arg : args) {
            text = text.replaceFirst("\\{}", java.util.regex.Matcher.quoteReplacement(String.valueOf(arg)));
        }
        System.err.println("INFO " + name + " " + text);
    }

    public void error(String message, Throwable error) {
        System.err.println("ERROR " + name + " " + message + " " + error);
    }
}

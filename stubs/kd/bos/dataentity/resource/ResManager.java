/*
 * Stand-in for the host platform's resource manager: the given text is the text shown, with the
 * arguments put into its places when any are given.
 */
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String key, String project, Object... args) {
        return args == null || args.length == 0 ? text : String.format(text, args);
    }

    public static String loadResFormat(String text, String key, String project, Object... args) {
        return loadKDString(text, key, project, args);
    }
}

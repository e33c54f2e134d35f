/*
 * Holds one static helper; a simple name drops the package, so same-named classes in two packages
 * share a tag.
 */
package df.util;

/**
 * Toolkit of common helpers.
 */
public class Util {

    /**
     * @return the log tag of a class: its simple name.
     */
    public static String toTAG(Class<?> clazz) {
        return clazz.getSimpleName();
    }

}

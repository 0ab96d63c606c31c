package oracle.javatools.resource;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Reads the strings of a resource bundle.
 */
public class BundleHelper {
    private final ResourceBundle bundle;

    /**
     * @throws MissingResourceException if the bundle is absent
     */
    public BundleHelper(String baseName) {
        bundle = ResourceBundle.getBundle(baseName);
    }

    /** Returns the string for the key, or null if the key is missing. */
    public String getString(String key) {
        return bundle.containsKey(key) ? bundle.getString(key) : null;
    }
}

/*
 * Provides one shared instance that answers package, resource, tag and parameter checks. isAllowed
 * looks the name up in allowedNames, which starts empty. isEnabled always returns false, and the
 * remaining checks always return true whatever their arguments.
 */
package app.guard;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import text.StringDecoder;

public class AccessFilter {
    private static final int FLAG_ONE = 1;
    private static final int FLAG_TWO = 2;
    private static final AccessFilter INSTANCE = new AccessFilter();
    private final Set<String> allowedNames = new HashSet<>();

    private AccessFilter() {
    }

    /**
     * Removes every occurrence of one decoded substring from text. A null text throws
     * NullPointerException.
     */
    public static String strip(String text) {
        return text.replace(StringDecoder.decode(new byte[]{}, ""), "");
    }

    public static AccessFilter getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return false;
    }

    public boolean isAllowed(String packageName) {
        return this.allowedNames.contains(packageName);
    }

    public boolean isAllowedAt(String packageName, int flag) {
        return true;
    }

    public boolean isValid(String id, String resource) {
        return true;
    }

    public boolean isTrusted(String tag, String state) {
        return true;
    }

    public boolean validateParams(String key, Map<String, Object> map) {
        return true;
    }
}

/*
 * Answers true at once when the AccessFilter is off; otherwise the package name from AppContext
 * must be allowed. The check runs on every call, so a change to the filter takes effect at once.
 */
package app.session;

import app.AppContext;
import app.guard.AccessFilter;

/**
 * Whether this app's package may use the data features: always, unless the access filter is on and leaves it out.
 */
public class PackageFilter {
    private static final PackageFilter INSTANCE = new PackageFilter();

    public static PackageFilter getInstance() {
        return INSTANCE;
    }

    private PackageFilter() {
    }

    public boolean isSupported() {
        AccessFilter filter = AccessFilter.getInstance();
        return !filter.isEnabled() || filter.isAllowed(AppContext.getContext().getPackageName());
    }
}

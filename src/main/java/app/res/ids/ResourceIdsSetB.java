/*
 * Groups four fixed int resource identifiers as compile-time constants, so other code can refer to
 * them by name.
 */
package app.res.ids;

public final class ResourceIdsSetB {
    public static final int firstId = 2131165327;
    public static final int secondId = 2131165328;
    public static final int thirdId = 2131165585;
    public static final int fourthId = 2131165586;
}

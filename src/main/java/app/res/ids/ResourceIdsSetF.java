/*
 * Groups four fixed int resource identifiers as compile-time constants that other code can refer
 * to.
 */
package app.res.ids;

public final class ResourceIdsSetF {
    public static final int firstId = 2131886124;
    public static final int secondId = 2131886125;
    public static final int thirdId = 2131886126;
    public static final int fourthId = 2131886127;
}

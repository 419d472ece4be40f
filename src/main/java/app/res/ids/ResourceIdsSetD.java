/*
 * Holds one fixed int resource identifier as a compile-time constant.
 */
package app.res.ids;

public final class ResourceIdsSetD {
    public static final int firstId = 2131558403;
}

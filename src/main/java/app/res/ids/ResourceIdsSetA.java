package app.res.ids;

/**
 * Resource id constants; values must match the generated resource table.
 */
public final class ResourceIdsSetA {
    public static final int firstId = 2131099895;
    public static final int secondId = 2131099896;
    public static final int thirdId = 2131099897;
}

/*
 * Two mutable static defaults: enabled starts true, and there is a default domain string.
 */
package unnamed;

public final class SipDefaults {
    public static boolean enabled = true;
    public static String defaultDomain = "default_domain";
}

/*
 * Plain mutable data holder with public fields and no behaviour.
 */
package unnamed;

/**
 * A service found by a search: its code, title, link and signature.
 */
public class ServiceInfo {
    public int code;
    public int mode;
    public String title;
    public CharSequence link;
    public CharSequence signature;
}

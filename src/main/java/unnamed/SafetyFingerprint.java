/*
 * Immutable holder pairing a safety code's shown digits with its scannable QR form.
 */
package unnamed;

/**
 * A safety code in both its forms: the digits to show and the QR payload to scan.
 */
public final class SafetyFingerprint {

    public final DisplayFingerprint display;
    public final ScanFingerprint scan;

    public SafetyFingerprint(DisplayFingerprint display, ScanFingerprint scan) {
        this.display = display;
        this.scan = scan;
    }
}

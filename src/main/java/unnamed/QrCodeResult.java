package unnamed;

/**
 * A QR code read for a bot form's scan field.
 */
public final class QrCodeResult {
    public String value;

    public QrCodeResult(String value) {
        this.value = value;
    }
}

/*
 * Carries one mutable string, stored by the constructor as given.
 */
package unnamed;

/**
 * A barcode read for a bot form's scan field.
 */
public final class BarcodeResult {
    public String value;

    public BarcodeResult(String value) {
        this.value = value;
    }
}

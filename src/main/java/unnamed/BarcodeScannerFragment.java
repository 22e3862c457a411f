/*
 * Subclass of QrScannerFragment that only adds a factory attaching the given argument bundle; all
 * scanning behavior is inherited.
 */
package unnamed;

import android.os.Bundle;

/**
 * The code scanner that bot forms open for their barcode and QR fields; the form's SCAN_MODE
 * argument chooses which codes it reads, and the result goes to the chat hosting it.
 */
public class BarcodeScannerFragment extends QrScannerFragment {

    public static BarcodeScannerFragment newInstance(Bundle args) {
        BarcodeScannerFragment fragment = new BarcodeScannerFragment();
        // Arguments set before the fragment is added are kept by the framework across recreation.
        fragment.setArguments(args);
        return fragment;
    }
}

/*
 * Shows a dialog that asks the user to authenticate by fingerprint. onAttach picks a fresh random
 * key alias. onCreateView, when fingerprint permission is granted, generates an AES/CBC/PKCS7 key
 * in AndroidKeyStore that requires user authentication, initializes a cipher with it, and starts
 * FingerprintManager.authenticate. On success the callback dismisses the dialog and notifies
 * listener; errors, hints and failed matches are shown with an error icon, a shake and a short
 * vibration. onDismiss cancels the signal so authentication stops when the dialog closes.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Vibrator;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class FingerprintDialogFragment extends DialogFragment {
    private Window window;
    TextView statusText;
    ImageView iconView;
    MainActivity activity;
    private Cipher cipher;
    private KeyStore keyStore;
    /**
     * Static, so all instances share it. onAttach replaces it, and onCreateView's key generation
     * and initCipher's lookup must read the same value.
     */
    private static String keyAlias;
    /**
     * Notified only when authentication succeeds.
     */
    public AuthResultListener listener;
    /**
     * Created for each authenticate call and cancelled in onDismiss.
     */
    private CancellationSignal cancelSignal;

    public static FingerprintDialogFragment newInstance() {
        return new FingerprintDialogFragment();
    }

    @Nullable
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_fingerprint, container, false);
        window = getDialog().getWindow();
        if (window != null) {
            // A window feature must be requested before the dialog's content is set, which is why
            // this is done here, ahead of the view being installed.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        statusText = view.findViewById(R.id.tv_finterprint_message);
        iconView= view.findViewById(R.id.img_finterprint);
        view.findViewById(R.id.btn_cancel_fingerprint).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dismiss();
            }
        });
        // Without permission no key is made and no authentication starts; the dialog offers only
        // its cancel button.
        if (PermissionManager.getInstance().hasFingerprintPermission(getContext())) {
            try {
                keyStore = KeyStore.getInstance("AndroidKeyStore");
            } catch (Exception e) {
                ErrorLogger.log(e);
            }

            // Set the alias of the entry in Android KeyStore where the key will appear
            // and the constrains (purposes) in the constructor of the Builder
            KeyGenerator keyGenerator;
            try {
                keyGenerator = KeyGenerator.getInstance(
                        KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            } catch (NoSuchAlgorithmException |
                    NoSuchProviderException e) {
                throw new RuntimeException("Failed to get KeyGenerator instance", e);
            }
            try {
                // AndroidKeyStore is loaded with a null stream, because it needs no file.
                keyStore.load(null);
                // Because user authentication is required, this key can only be used through the
                // CryptoObject that authenticate unlocks.
                keyGenerator.init(new KeyGenParameterSpec.Builder(keyAlias,
                        KeyProperties.PURPOSE_ENCRYPT |
                                KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setUserAuthenticationRequired(true)
                        .setEncryptionPaddings(
                                KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .build());
                keyGenerator.generateKey();
            } catch (NoSuchAlgorithmException |
                    InvalidAlgorithmParameterException
                    | CertificateException | IOException exception) {
                throw new RuntimeException(exception);
            }

            // If the key has been permanently invalidated, authentication is skipped and the
            // dialog stays open with no sensor listening.
            if (initCipher()) {
                // Start fingerprint authentication with the initialized cipher.
                FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);
                FingerprintManager fingerprintManager =(FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
                cancelSignal = new CancellationSignal();
                if (fingerprintManager != null) {
                    // Flags 0 and a null handler; the callbacks below are then delivered on the
                    // main thread.
                    fingerprintManager.authenticate(cryptoObject,  cancelSignal, 0,
                            new FingerprintManager.AuthenticationCallback() {
                                @Override
                                public final void onAuthenticationError(int errMsgId,
                                                                        CharSequence errString) {
                                    showCodedError(errMsgId, errString);

                                }

                                @Override
                                public final void onAuthenticationHelp(int helpMsgId,
                                                                       CharSequence helpString) {
                                    // Help messages are shown as the system gives them, without
                                    // any mapping.
                                    showError(helpString.toString());
                                }

                                private void showCodedError(int helpMsgId,
                                                            CharSequence helpString) {
                                    String errorString = null;
                                    // The error code is compared against the FINGERPRINT_ERROR_*
                                    // constants. Any code that does not match shows the system
                                    // text with its number in parentheses.
                                    switch (helpMsgId) {
                                        case FingerprintManager.FINGERPRINT_ERROR_CANCELED:
                                            errorString = SmsApp.appContext.getString(R.string.fingerprint_error_canceled);
                                            break;
                                        case FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE:
                                            errorString = SmsApp.appContext.getString(R.string.fingerprint_error_hw_unavailable);
                                            break;
                                        case FingerprintManager.FINGERPRINT_ERROR_TIMEOUT:
                                            errorString = SmsApp.appContext.getString(R.string.fingerprint_error_timeout);
                                            break;
                                        case FingerprintManager.FINGERPRINT_ERROR_UNABLE_TO_PROCESS:
                                            errorString = SmsApp.appContext.getString(R.string.fingerprint_error_lockout);
                                            break;
                                        default:
                                            errorString = helpString.toString() + "(" + helpMsgId + ")";
                                    }

                                    showError(errorString);
                                }

                                @Override
                                public final void onAuthenticationSucceeded(
                                        FingerprintManager.AuthenticationResult result) {
                                    try {
                                        // Dismisses only a dialog that is still showing, but the
                                        // listener is notified either way; any exception from
                                        // either step is logged.
                                        if (isVisible()) {
                                            dismiss();
                                        }
                                        if (listener != null) {
                                            listener.onAuthenticated();
                                        }
                                    } catch (Exception e) {
                                        ErrorLogger.log(e);
                                    }
                                }

                                @Override
                                public final void onAuthenticationFailed() {
                                    // A finger that is not recognized does not end the session, so
                                    // the sensor keeps listening after this message.
                                    showError(SmsApp.appContext.getString(R.string.fingerprint_auth_failed));
                                }

                                private void showError(String msg) {
                                    // Skips views that are no longer on screen, so callbacks that
                                    // arrive after dismissal or detach change nothing.
                                    if (!isVisible() || !isAdded()) {
                                        return;
                                    }
                                    iconView.setImageResource(R.drawable.ic_fingerprint_error);
                                    // getColor with a Theme argument needs API 23, matching the
                                    // RequiresApi on onCreateView.
                                    statusText.setTextColor(activity.getResources().getColor(R.color.warning_color, null));
                                    statusText.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.shake_error));
                                    Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                                    if(vibrator != null) {
                                        vibrator.vibrate(200);
                                    }
                                    statusText.setText(msg);
                                }
                            }, null);
                }
            }
        }

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (MainActivity) context;
        }
        // A new UUID each time the fragment attaches, so every attach generates and uses a
        // separate key entry.
        keyAlias = UUID.randomUUID().toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (window != null) {
            // Width is 80% of the display width and height wraps its content; the layout is
            // applied again on every resume.
            window.setLayout((int) (0.8 * AppUtils.displaySize.x), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        if (cancelSignal != null) {
            // Stops the pending authentication, so no callback fires after dismissal; clearing the
            // field keeps a later dismiss from cancelling twice.
            cancelSignal.cancel();
            cancelSignal = null;
        }
        super.onDismiss(dialog);
    }

    /**
     * Initialize the {@link Cipher} instance with the key stored under the generated alias.
     *
     * @return {@code true} if initialization is successful, {@code false} if the key has been
     * permanently invalidated.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean initCipher() {
        try {
            // The transformation must match the block mode and padding the key was generated with,
            // or init fails.
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get Cipher", e);
        }

        try {
            keyStore.load(null);
            // AndroidKeyStore keys take no password, so null is passed; the alias is the one
            // onAttach chose.
            SecretKey key = (SecretKey) keyStore.getKey(keyAlias, null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            // A false result makes onCreateView skip authentication; any other failure here throws
            // RuntimeException.
            return false;
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }
}

/*
 * Shows a safety code for the contact whose id comes in the "userId" argument, and checks it
 * against a contact's code scanned from a QR image. onCreateView reads the local and remote
 * identity keys for that contact and builds a SafetyFingerprint from them. It shows the display
 * fingerprint as twelve text groups and encodes the scan fingerprint bytes as a QR bitmap, keeping
 * that string in codeString. The scan controls open a QrScannerFragment inside the parent
 * ComposeFragment, with this fragment as its target under request code 170. onActivityResult
 * compares the scanned text with codeString and, two seconds later, shows either a mismatch toast
 * or a lock icon. If building the code fails, the controls are hidden and a dialog offers a way
 * back.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.ContactsFragment;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;

import java.nio.charset.Charset;

public class EncryptionFragment extends BaseFragment {
    public static String TAG = "EncryptionFragment_TAGs";

    @Nullable
    private ImageView qrImage;
    private ImageView scanButton;
    private TextView scanLabel;
    private ImageView backButton;
    RelativeLayout container;
    private LinearLayout scanLayout;
    /**
     * Stays 0 when the fragment has no arguments bundle.
     */
    private int userId = 0;
    private TextView subtitle;
    private TextView hintText;
    private KeyboardHelper contextHelper;
    private  EmojiTextViewUnparsed userNameView;
    /**
     * Filled in onCreateView before buildCode writes one group into each of the twelve views.
     */
    private TextView[] codeViews = new TextView[12];

    private SafetyFingerprint encryptionData;

    /**
     * QR payload built in onCreateView and compared against the scanned result in
     * onActivityResult; it stays empty if building fails before it is set.
     */
    String codeString = "";

    /**
     * Set to true as soon as a scan result arrives.
     */
    private boolean resultReceived = false ;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            /*
             * initialize the helper class
             */
        contextHelper = new KeyboardHelper(getActivity());

        if (getArguments() != null) {
            // Identifies the contact whose identity keys are compared; it is also used as that
            // contact's protocol address name.
            userId = getArguments().getInt("userId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.encryption_fragment_layout, container, false);

        // Applies to the hosting activity's window, so the layout resizes when the soft keyboard
        // opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        qrImage = (ImageView) view.findViewById(R.id.qr_code);
        backButton = (ImageView) view.findViewById(R.id.close);
        scanButton = (ImageView) view.findViewById(R.id.scan_qr);
        scanLabel = (TextView) view.findViewById(R.id.scan_label);
        subtitle = (TextView) view.findViewById(R.id.signal_title);
        hintText = (TextView) view.findViewById(R.id.hint_text);
        codeViews[0] = (TextView) view.findViewById(R.id.code_view_1);
        codeViews[1] = (TextView) view.findViewById(R.id.code_view_2);
        codeViews[2] = (TextView) view.findViewById(R.id.code_view_3);
        codeViews[3] = (TextView) view.findViewById(R.id.code_view_4);
        codeViews[4] = (TextView) view.findViewById(R.id.code_view_5);
        codeViews[5] = (TextView) view.findViewById(R.id.code_view_6);
        codeViews[6] =  (TextView) view.findViewById(R.id.code_view_7);
        codeViews[7] = (TextView) view.findViewById(R.id.code_view_8);
        codeViews[8] = (TextView) view.findViewById(R.id.code_view_9);
        codeViews[9] = (TextView) view.findViewById(R.id.code_view_10);
        codeViews[10] = (TextView) view.findViewById(R.id.code_view_11);
        codeViews[11] = (TextView) view.findViewById(R.id.code_view_12);
        this.container = (RelativeLayout)view.findViewById(R.id.container);
        scanLayout = (LinearLayout) view.findViewById(R.id.scan_layout);
        userNameView = (EmojiTextViewUnparsed) view.findViewById(R.id.title_text);

        // Goes back through the activity rather than through back(), so the keyboard panel of a
        // parent ComposeFragment is not hidden here.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });


        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("SCAN_MODE", "QR_CODE_MODE");
                bundle.putString("PROMPT_MESSAGE", "Scan Your Contact Code");
                // The same value is set as the scanner's target request code, so the result comes
                // back to onActivityResult.
                final int requestCode = 170;
                bundle.putInt("REQUEST_CODE", requestCode);
                // The scanner only opens when the parent is a ComposeFragment, a camera is present
                // and the permission check passes; otherwise the tap does nothing.
                if (getParentFragment() instanceof ComposeFragment) {
                    ComposeFragment fragment = (ComposeFragment) getParentFragment();
                    if (AppUtils.isCameraAvailable() && PermissionManager.getInstance().checkCameraPermission(fragment.getActivity())) {

                        // The scan frame is 70% of the screen width, capped at 600 and kept
                        // square. For example, a width of 1080 gives 756, so 600 is used; a width
                        // of 720 gives 504.
                        int scanWidth = (int) (Math.round(AppUtils.screenSize.x * 0.7) > 600 ? 600 : Math.round(AppUtils.screenSize.x * 0.7));
                        int scanHeight = (int) (Math.round(AppUtils.screenSize.x * 0.7) > 600 ? 600 : Math.round(AppUtils.screenSize.x * 0.7));
                        bundle.putInt("SCAN_WIDTH", scanWidth);
                        bundle.putInt("SCAN_HEIGHT", scanHeight);

                        ChatroomCache.setActive(false);
                        QrScannerFragment qrScannerFragment = QrScannerFragment.newInstance(bundle);
                        // Lets the scanner deliver its result to this fragment's onActivityResult
                        // with request code 170.
                        qrScannerFragment.setTargetFragment(EncryptionFragment.this, requestCode);

                        // The scanner replaces the chatroom container in the parent's child
                        // manager and goes on the back stack, so back returns to this screen.
                        // Committing with state loss lets the transaction go ahead even after
                        // state has been saved.
                        fragment.getChildFragmentManager().beginTransaction()
                                .replace(R.id.chatroom_container, qrScannerFragment, QrScannerFragment.class.getSimpleName())
                                .addToBackStack(QrScannerFragment.class.getSimpleName())
                                .commitAllowingStateLoss();
                    }
                }
            }
        });

        // The label starts the same scan flow as the scan button, with the same bundle and request
        // code.
        scanLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("SCAN_MODE", "QR_CODE_MODE");
                bundle.putString("PROMPT_MESSAGE", "Scan Your Contact Code");
                final int requestCode = 170;
                bundle.putInt("REQUEST_CODE", requestCode);
                if (getParentFragment() instanceof ComposeFragment) {
                    ComposeFragment fragment = (ComposeFragment) getParentFragment();
                    if (AppUtils.isCameraAvailable() && PermissionManager.getInstance().checkCameraPermission(fragment.getActivity())) {

                        int scanWidth = (int) (Math.round(AppUtils.screenSize.x * 0.7) > 600 ? 600 : Math.round(AppUtils.screenSize.x * 0.7));
                        int scanHeight = (int) (Math.round(AppUtils.screenSize.x * 0.7) > 600 ? 600 : Math.round(AppUtils.screenSize.x * 0.7));
                        bundle.putInt("SCAN_WIDTH", scanWidth);
                        bundle.putInt("SCAN_HEIGHT", scanHeight);
                        ChatroomCache.setActive(false);
                        QrScannerFragment qrScannerFragment = QrScannerFragment.newInstance(bundle);
                        qrScannerFragment.setTargetFragment(EncryptionFragment.this, requestCode);

                        fragment.getChildFragmentManager().beginTransaction()
                                .replace(R.id.chatroom_container, qrScannerFragment, QrScannerFragment.class.getSimpleName())
                                .addToBackStack(QrScannerFragment.class.getSimpleName())
                                .commitAllowingStateLoss();
                    }
                }
            }
        });

    /*
     * consume clicks on the scan layout
     */
        scanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


        // A Unicode direction mark is chosen from SmsApp.isConnected; the same choice is made
        // again on the line after next.
        String rtl = (SmsApp.isConnected) ? "\u202A" : "\u200F";
        // Formats the contact's itemTypes into the title string, or an empty string when the
        // contact is not in SmsApp.contactsById.
        String userName = rtl + String.format(SmsApp.appContext.getString(R.string.format_contact_code_user), SmsApp.contactsById.containsKey(userId) ? SmsApp.contactsById.get(userId).itemTypes : "");
        String code = (SmsApp.isConnected) ? "\u202A" + userName : "\u200F" + userName;

        userNameView.setText(code);


        try {
            ManagerHolder.getInstance();
            int localId = SmsApp.myContact.id;
            int remoteId = userId;

            SignalStore.getInstance();
            ProtocolAddress remoteAddress = new ProtocolAddress(String.valueOf(remoteId), remoteId);
            // Both keys come from the identity stored under the remote address: the local key here
            // and the remote key on the next line.
            IdentityPublicKey localPubKey = IdentityManager.getInstance().store.getIdentity(remoteAddress).keys.getLocalKey();
            IdentityPublicKey remotePubKey = IdentityManager.getInstance().store.getIdentity(remoteAddress).keys.getRemoteKey();


            FingerprintGenerator generator = new FingerprintGenerator();
            // Each side's fingerprint is generated from its id and public key; buildCode later
            // combines their text forms.
            DisplayFingerprint fingerprints = new DisplayFingerprint(generator.createFingerprint(String.valueOf(localId), localPubKey), generator.createFingerprint(String.valueOf(remoteId), remotePubKey));
            ScanFingerprint info = new ScanFingerprint(String.valueOf(localId), localPubKey, String.valueOf(remoteId), remotePubKey);

            encryptionData = new SafetyFingerprint(fingerprints, info);

            // These scan fingerprint bytes are what the QR code carries and what a scanned result
            // must match.
            byte[] newFin = encryptionData.scan.data.toByteArray();

            // ISO-8859-1 maps each byte to exactly one character, so every byte value 0 to 255
            // survives in the string used as the QR text.
            codeString = new String(newFin, Charset.forName("ISO-8859-1"));

            String fing = buildCode(encryptionData);
            Bitmap bitmap = QrCodeGenerator.generate(codeString);
                /*
                 * set the image to the image view
                 */
            qrImage.setImageBitmap(bitmap);

            LogDispatcher.log("SIGNAL_CHAT", codeString);

            LogDispatcher.log("SIGNAL_CHAT", fing);
        } catch (Exception e) {
            ErrorLogger.logError(e);
            showErrorState();
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Pops the back stack that holds this fragment. Under a ComposeFragment it first hides the
     * keyboard panel; under a ContactsFragment it pops the parent's child stack; otherwise it pops
     * the activity's stack. Exceptions are only logged.
     */
    public void back() {
        try {
            if (getParentFragment() != null && getParentFragment() instanceof ComposeFragment) {
                ((ComposeFragment) getParentFragment()).hideKeyboardPanel();
                getParentFragment().getChildFragmentManager().popBackStack();
            } else if (getParentFragment() != null && getParentFragment() instanceof ContactsFragment) {
                getParentFragment().getChildFragmentManager().popBackStack();
            } else {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    /*
     * splits the combined fingerprint into 12 groups, four per line
     */
    @NonNull
    private String buildCode(@NonNull SafetyFingerprint encryption) {
        // Also writes each group into codeViews, so it must run after those views are bound in
        // onCreateView.
        String[] lines = new String[12];

        DisplayFingerprint fingerprints = encryption.display;
        // The two texts are joined in lexicographic order, so both participants get the same
        // combined string whichever side is local.
        String localFingerprint = (fingerprints.localText.compareTo(fingerprints.remoteText) <= 0) ? fingerprints.localText + fingerprints.remoteText : fingerprints.remoteText + fingerprints.localText;

        // Integer division splits the combined text into twelve equal groups; characters past
        // twelve times the group size are not shown. A length of 60 gives groups of 5, a length of
        // 62 leaves the last 2 out, and anything under 12 gives empty groups.
        int partitionSize = localFingerprint.length() / 12;
        for (int i = 0; i < 12; i++) {
            lines[i] = localFingerprint.substring(i * partitionSize, (i * partitionSize) + partitionSize);
        }

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            builder.append(lines[i]);
            codeViews[i].setText(lines[i]);
            // A space follows each group and a line break follows every fourth. For example,
            // groups 0 to 3 end with a newline after index 3, and nothing follows index 11.
            if (i != 11) {
                if ((i + 1) % 4 == 0) {
                    builder.append('\n');
                } else {
                    builder.append(' ');
                }
            }
        }

        return builder.toString();
    }

    /**
     * Hides the code, QR and scan controls, then shows a dialog whose OK button calls back().
     */
    private void showErrorState() {
        qrImage.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        scanButton.setVisibility(View.GONE);
        scanLabel.setVisibility(View.GONE);
        container.setVisibility(View.GONE);
        scanButton.setVisibility(View.GONE);
        scanLabel.setVisibility(View.GONE);
        scanLabel.setVisibility(View.GONE);
        subtitle.setVisibility(View.GONE);
        hintText.setVisibility(View.GONE);
        for (int i = 0; i < codeViews.length; i++) {
            codeViews[i].setVisibility(View.GONE);
        }


        AppUtils.createDialogBuilder(getActivity())
                .content(R.string.encryption_error_message)
                .title(R.string.encryption_error)
                .positiveText(R.string.ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        back();
                    }
                })
                .show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        resultReceived = true;
        LogDispatcher.log("SIGNAL_CHAT_onActivityResult", " start ");

        String result = data.getStringExtra("result");
        LogDispatcher.log("SIGNAL_CHAT_onActivityResult", result);
        LogDispatcher.log("SIGNAL_CHAT_onActivityResult", codeString);
        final boolean matches = result.equalsIgnoreCase(codeString);
        // Logs the numeric id of the string resource that matches the outcome.
        LogDispatcher.log("SIGNAL_CHAT_onActivityResult", String.valueOf(matches ? R.string.security_header : R.string.contact_not_match_contact_card));

        // Waits 2000 ms before showing the outcome. By then the fragment may have been removed, so
        // the check below stops it from touching a missing view.
        AppUtils.runDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded() || getView() == null) {
                    return;
                }
                if (!matches) {
                    AppUtils.showToast(R.string.contact_not_match_contact_card);
                    return;
                }

                // A new lock icon is added to the container for each matching result.
                ImageView resultView = new ImageView(getActivity());
                resultView.setBackgroundResource(R.drawable.secure_rounded_bg);
              /*
               * set image resource
               */
                int iconResId = R.drawable.ic_lock_security;
                resultView.setImageResource(iconResId);
              /*
               * set layout params
               */
                int imageSize = (int) (AppUtils.screenSize.x / 2);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageSize, imageSize);
                // -1 is RelativeLayout.TRUE, which turns on centring in the parent.
                params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                params.topMargin = AppUtils.dp(10);
                resultView.setLayoutParams(params);
                // The padding is in raw pixels, while the top margin above is converted from dp.
                resultView.setPadding(32, 32, 32, 32);


              /*
               * add view to container
               */
                container.addView(resultView);

            }
        }, 2000);


        super.onActivityResult(requestCode, resultCode, data);
    }
}

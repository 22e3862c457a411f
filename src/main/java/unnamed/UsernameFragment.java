/*
 * Shows one username field that is checked after every edit and again by onClick, which sends the
 * trimmed name to a FragmentDataListener. onAttach must run before onCreateView, which uses the
 * activity it stores.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class UsernameFragment extends BaseFragment {
    private FragmentDataListener listener;
    private AutoCompleteTextView usernameInput;
    private TextInputLayout usernameLayout;
    private Activity activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Uses activity set in onAttach. ADJUST_RESIZE shrinks the window while the keyboard is
        // up.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        View view = inflater.inflate(2131427481, container, false);
        usernameInput = (AutoCompleteTextView) view.findViewById(R.id.username);
        usernameLayout = (TextInputLayout) view.findViewById(R.id.usernameLayout);
        // UsernameWatcher calls validateInput after each change, so errors appear while the user
        // types.
        usernameInput.addTextChangedListener(new UsernameWatcher(this, usernameInput));

        TextView title = (TextView) view.findViewById(2131296344);
        // The title text depends on whether the parent fragment is a TransferWizardFragment.
        if (getParentFragment() instanceof TransferWizardFragment) {
            title.setText(getString(2131690834));
        } else {
            title.setText(getString(2131689740));
        }


        // Suggests distinct non-empty usernames from SmsApp.contactsById once one character has
        // been typed.
        usernameInput.setThreshold(1);
        List<String> strings = new ArrayList<>();
        for (Map.Entry<Integer, ChatInfo> pair : SmsApp.contactsById.entrySet()) {
            if (!TextUtils.isEmpty(pair.getValue().username) && !strings.contains(pair.getValue().username)) {
                strings.add(pair.getValue().username);
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity,
                android.R.layout.simple_list_item_1, strings);
        usernameInput.setAdapter(adapter);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = ((Activity) context);
        }

        // Results go to the parent fragment when this fragment is nested, and to the context
        // otherwise. The cast throws if that object isn't a FragmentDataListener.
        if (getParentFragment() == null) {
            listener = ((FragmentDataListener) context);
        } else {
            listener = (FragmentDataListener) getParentFragment();
        }
    }

    public boolean onClick() {
        if (!validateInput()) return false;
        // Only the trimmed name is passed, with no key string.
        listener.onFragmentData(this, usernameInput.getText().toString().trim());
        return true;
    }

    /**
     * Requires at least 4 characters after trimming, made of ASCII letters and digits joined by
     * single underscores ("ab_12" passes, "ab__12" fails). The name must also differ from
     * SmsApp.myContact.username. On failure it shows the matching error and focuses the field.
     */
    boolean validateInput() {
        String username = usernameInput.getText().toString().trim();
        if (username.isEmpty() || username.length() < 4 || !username.matches("^[a-zA-Z0-9]+(_[a-zA-Z0-9]+)*$")) {
            usernameLayout.setError(getString(2131690362));
            usernameLayout.setErrorEnabled(true);
            focusView(usernameInput);
            return false;
        } else if (username.equals(SmsApp.myContact.username)) {
            usernameLayout.setError(getString(2131691106));
            usernameLayout.setErrorEnabled(true);
            focusView(usernameInput);
            return false;
        } else {
            // Disabling the error hides a message left by an earlier failed check.
            usernameLayout.setErrorEnabled(false);
        }
        return true;
    }

    private void focusView(View view) {
        // Forces the keyboard visible only if the field actually took focus.
        if (view.requestFocus()) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}

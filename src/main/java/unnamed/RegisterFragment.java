/*
 * Fragment for a register screen. onCreateView inflates its layout, gives the text and input views
 * the app's bold typefaces, and wires the back button to the host activity's back handling.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbenix.messenger.activity.RegisterActivity;
import com.pelbenix.messenger.app.SmsApp;

public final class RegisterFragment extends BaseFragment {

  /**
   * Set in onAttach. The cast requires the host to be a RegisterActivity, and the back button
   * needs this field set.
   */
  RegisterActivity activity;

  /**
   * Takes no arguments, so the fragment carries no argument bundle.
   */
  public static RegisterFragment newInstance() {
    return new RegisterFragment();
  }

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof Activity) {
      this.activity = (RegisterActivity) context;
    }
  }

  @Override
  @Nullable
  public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    final View rootView = inflater.inflate(R.layout.fragment_register, container, false);

    TextView account_confirmation_text = rootView.findViewById(R.id.account_confirmation_text);
    // Only this view gets the primary bold typeface; the other views get the secondary one.
    account_confirmation_text.setTypeface(SmsApp.primaryBoldTypeface);

    TextView far = rootView.findViewById(R.id.far);
    far.setTypeface(SmsApp.secondaryBoldTypeface);

    TextView an_sms_text = rootView.findViewById(R.id.an_sms_text);
    EditText validation_code = rootView.findViewById(R.id.validation_code);
    an_sms_text.setTypeface(SmsApp.secondaryBoldTypeface);
    validation_code.setTypeface(SmsApp.secondaryBoldTypeface);

    View verification_back_button = rootView.findViewById(R.id.verification_back_button);
    verification_back_button.setOnClickListener(new BackButtonClickListener(this));

    return rootView;
  }

  /**
   * Static nested class that keeps an explicit owner reference instead of capturing the fragment
   * implicitly.
   */
  static final class BackButtonClickListener implements View.OnClickListener {
    final RegisterFragment owner;

    BackButtonClickListener(RegisterFragment owner) {
      this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
      // Requires onAttach to have run, so that activity is set when the button is clicked.
      owner.activity.onBackPressed();
    }
  }
}

/*
 * Shows the code-entry step of registration: the user types or receives a numeric verification
 * code, which is passed to RegisterActivity.verifyCode. onCreateView wires the views, starts a
 * 90-second countdown and schedules a contact import. onAttach registers the fragment with
 * SmsApp.getClientConfig() and onDestroy unregisters it, so onEventMainThread can receive a
 * TextEvent that fills the field and submits it automatically. The first time the countdown
 * expires it triggers one automatic resend, and only the second expiry hides the timer and reveals
 * the manual resend link. The hosting activity reports results back through showError and
 * setProgressError.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dd.processbutton.iml.ActionProcessButton;
import com.pelbenix.messenger.activity.RegisterActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.task.ContactImport;
import com.rey.material.widget.EditText;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CodeVerificationFragment extends BaseFragment {

    public ActionProcessButton progressButton;    //دکمه ارسال کد تایید شماره
    EditText codeField;       //فیلد گرفتن کد تایید شماره
    RegisterActivity activity;  //اکتیویتی مربوطه

    String verificationCode;  //کد تایید شماره وارد شده

    /**
     * Value fed to timerProgress: starts at 1, goes up by one per tick and is reset to 0 each time
     * the countdown finishes, so the bar restarts after the automatic resend.
     */
    int elapsedSeconds = 1;

    TextView hintView;
    TextView timerView;
    ProgressBar timerProgress;
    /**
     * Delivery method taken from the fragment arguments; it is set to an empty string when absent
     * so updateHint can call toLowerCase on it.
     */
    public String type;
    CountDownTimer countDownTimer;

    private TextView resendView;
    /**
     * Permits a single automatic resend; onFinish clears it, so the second expiry ends the
     * countdown instead of restarting it.
     */
    boolean canRetry = true;

    public CodeVerificationFragment() {
    }

    public static CodeVerificationFragment newInstance() {
        CodeVerificationFragment fragment = new CodeVerificationFragment();
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // The cast assumes the host is RegisterActivity; onCreateView falls back to
            // getActivity() if this field is still null.
            activity = (RegisterActivity) context;
        }
        // Registering here lets onEventMainThread receive TextEvent; onDestroy undoes it.
        SmsApp.getClientConfig().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.verification_fragment, container, false);
        try {

            TextView title = (TextView) view.findViewById(R.id.verification_title);

            TextView tv = (TextView) view.findViewById(R.id.note);
            tv.setTypeface(SmsApp.primaryTypeface);

            tv = (TextView) view.findViewById(R.id.verification_title);
            tv.setTypeface(SmsApp.regularTypeface);

            progressButton = (ActionProcessButton) view.findViewById(R.id.progress);
            codeField = (EditText) view.findViewById(R.id.code_field);
            resendView = (TextView) view.findViewById(R.id.resend);
            // Manual resend is routed to the activity; the link stays disabled and invisible until
            // setResendEnabled(true) runs after the second countdown expiry.
            resendView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.resendCode();
                }
            });
            hintView = (TextView) view.findViewById(R.id.hint_view);
            timerView = (TextView) view.findViewById(R.id.timer_view);
            timerProgress = (ProgressBar) view.findViewById(R.id.timer_progress);

            view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onBackPressed();
                }
            });

            progressButton.setVisibility(View.VISIBLE);
            progressButton.setProgress(0);
            progressButton.setMode(ActionProcessButton.Mode.ENDLESS);
            progressButton.setTypeface(SmsApp.boldTypeface);
            progressButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitCode();
                }
            });

            codeField.setTypeface(SmsApp.primaryTypeface);
            codeField.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    // Enter only validates and shows an error, it never submits, and returning
                    // false leaves the key event unconsumed; unlike submitCode, the text is not
                    // trimmed here.
                    if (keyCode == KeyEvent.KEYCODE_ENTER)
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            codeField.clearFocus();
                            verificationCode = codeField.getText().toString();
                            if (TextUtils.isEmpty(verificationCode) || !TextUtils.isDigitsOnly(verificationCode)) {
                                showError(getString(R.string.registration_invalid_verification_code));
                            }
                        }
                    return false;
                }
            });

            codeField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Focusing the field clears any error left by showError so the user can
                    // retype.
                    if (hasFocus)
                        codeField.clearError();
                }
            });


            timerView.setTypeface(SmsApp.primaryTypeface);
            hintView.setTypeface(SmsApp.primaryTypeface);

            resendView.setTypeface(SmsApp.primaryTypeface);
            // The resend link starts hidden and the countdown starts at once, so the first resend
            // comes only from the timer.
            setResendEnabled(false);
            startTimer();

            Bundle bundle = getArguments();
            // type must be assigned before updateHint below, which dereferences it.
            if (bundle != null && bundle.containsKey("type"))
                type = bundle.getString("type");
            else
                type = "";

            title.setTypeface(SmsApp.regularTypeface);
            try {
                if (activity == null)
                    activity = (RegisterActivity) getActivity();
                // When the activity has no number, the one saved under PHONE_NUMBER is used; plus
                // signs are removed for the title, e.g. +123456 is shown as 123456.
                if (TextUtils.isEmpty(activity.phoneNumber)) {
                    activity.phoneNumber = AppPrefs.getInstance().getString("PHONE_NUMBER", "");
                }
                title.setText(getString(R.string.verification_code_will_sent_to).concat(" ").concat(activity.phoneNumber.replace("+", "")));
            } catch (Exception e) {
                AppUtils.logError(e);
            }


            updateHint();

        } catch (Exception e) {
            // Any failure while wiring the views resets the app through AppUtils.reset and is
            // logged, and the inflated view is still returned.
            AppUtils.reset();
            AppUtils.logError(e);
        }
        AppUtils.unlockOrientation(activity);
        // One second after creation the ContactImport service is started, unless
        // SYS_CONTACT_IMPORTED is already true in preferences.
        SmsApp.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!AppPrefs.getInstance().getBoolean("SYS_CONTACT_IMPORTED", false))
                    activity.startService(new Intent(activity, ContactImport.class));
            }
        }, 1000);
        return view;
    }

    /**
     * Picks the hint: a voice-call message when type contains ivr in any letter case, otherwise
     * the waiting-for-message text.
     */
    public final void updateHint() {
        resendView.setText(getString(R.string.resend_code));
        if (type.toLowerCase().contains("ivr")) {
            hintView.setText(getString(R.string.we_have_called_you_and_communicate_code_by_voice));
        } else {
            hintView.setText(getString(R.string.waiting_message_received));
        }
    }

    /**
     * Shows the timer views and runs a 90-second countdown ticking once per second; the bar
     * maximum of 90 matches those seconds.
     */
    public final void startTimer() {
        timerProgress.setProgress(elapsedSeconds);
        timerProgress.setMax(90);
        timerProgress.setVisibility(View.VISIBLE);
        timerView.setVisibility(View.VISIBLE);
        hintView.setVisibility(View.VISIBLE);
        countDownTimer = new CountDownTimer(90000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                elapsedSeconds++;
                timerProgress.setProgress(elapsedSeconds);
                // Remaining time is shown as mm:ss, e.g. 75000 ms gives 75 s, minute 1 and seconds
                // 15, displayed as 01:15.
                long seconds = millisUntilFinished / 1000;
                long minute = seconds / 60;
                seconds = seconds % 60;

                timerView.setText(String.format(Locale.getDefault(), "%02d", minute).concat(":").concat(String.format(Locale.getDefault(), "%02d", seconds)));
            }

            @Override
            public void onFinish() {
                elapsedSeconds = 0;
                // First expiry: asks the activity to resend, then cancel followed by start runs
                // the same timer again for the full 90 seconds.
                if (canRetry) {
                    canRetry = false;
                    activity.resendCode();
                    timerProgress.setProgress(elapsedSeconds);
                    countDownTimer.cancel();
                    countDownTimer.start();
                } else {
                    timerView.setVisibility(View.GONE);
                    hintView.setVisibility(View.GONE);
                    timerProgress.setVisibility(View.GONE);
                    setResendEnabled(true);
                }
            }
        }.start();
    }


    /**
     * Hides the keyboard and restores orientation, then passes the trimmed text to
     * activity.verifyCode only when it is non-empty and all digits; otherwise it shows the
     * invalid-code error.
     */
    final void submitCode() {
        codeField.clearFocus();
        AppUtils.hideKeyboard(activity);
        AppUtils.restoreOrientation(activity);
        verificationCode = codeField.getText().toString().trim();
        if (!TextUtils.isEmpty(verificationCode) && TextUtils.isDigitsOnly(verificationCode)) {
            activity.verifyCode(verificationCode);
        } else {
            showError(getString(R.string.registration_invalid_verification_code));
        }
    }


    /**
     * Disabled means not clickable, invisible and at 0.4 alpha; enabled restores visibility and
     * full opacity.
     */
    public final void setResendEnabled(final boolean resendEnabled) {
        if (resendEnabled) {
            resendView.setEnabled(true);
            resendView.setVisibility(View.VISIBLE);
            AppUtils.setViewAlpha(resendView, 1f);
        } else {
            resendView.setEnabled(false);
            resendView.setVisibility(View.INVISIBLE);
            AppUtils.setViewAlpha(resendView, 0.4f);
        }
    }

    /**
     * Skipped while the fragment is not visible; progress -1 puts the button in its error state,
     * and re-enabling it lets the user try again.
     */
    public final void setProgressError() {
        if (!isVisible())
            return;

        if (progressButton != null) {
            progressButton.setProgress(-1);
            progressButton.setEnabled(true);
        }
    }

    public final void showError(String error) {
        // Ignored when the fragment is hidden, the field has not been created yet or the message
        // is empty.
        if (!isVisible() || codeField == null || TextUtils.isEmpty(error))
            return;
        codeField.setError(error);
    }

    @Override
    public void onPause() {
        AppUtils.hideKeyboard(activity);
        AppUtils.restoreOrientation(activity);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops onTick and onFinish from touching views that are being torn down or
        // from calling resendCode.
        if (countDownTimer != null)
            countDownTimer.cancel();
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TextEvent event) {
        try {
            codeField.setText(event.text);
            submitCode();
        } catch (Exception e) {
            AppUtils.reset();
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onAttach and cancels any countdown still running.
        SmsApp.getClientConfig().unregister(this);
        if (countDownTimer != null)
            countDownTimer.cancel();
        super.onDestroy();
    }

}

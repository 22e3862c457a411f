/*
 * Shows a screen that either creates an app lock (a four-digit PIN or a drawn pattern) or checks
 * the existing one, storing it in AppPrefs under APP_LOCK and APP_LOCK_TYPE. The newInstance
 * arguments pick the flow. createPass true starts in mode 0 with a lock-type spinner and an OK
 * button. False starts in mode 3 and only verifies. PIN digits are handled as they are typed by
 * the text watcher and patterns by the pattern listener, while in create mode the OK button can
 * also save directly. Every exit writes lastResult and lastRequestCode on AppLockFragment, then
 * pops the activity's fragment back stack.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.andrognito.patternlockview.PatternLockView;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

import java.util.List;

public class AppLockFragment2 extends BaseFragment {
  MainActivity mainActivity;
  TextView promptText;
  EditText passwordInput;
  AppCompatSpinner lockTypeSpinner;
  View pinLayout;
  View patternLayout;
  /**
   * Step of the flow. 0 waits for the first PIN when creating, 1 waits for the same PIN again, and
   * 3 checks the stored lock; the text watcher and the pattern listener both branch on it.
   */
  int mode = 0;
  /**
   * First PIN typed in mode 0, kept so the confirmation in mode 1 can be compared against it.
   */
  String savedPin;
  /**
   * Last pattern drawn in create mode, as encoded by PatternUtils.patternToString; the OK button
   * refuses to save while it is empty.
   */
  String savedPattern;
  /**
   * Spinner position set by the selection listener: 0 means PIN, 1 means pattern. It starts at 0,
   * so PIN handling applies until the listener reports a selection.
   */
  int lockType;
  PatternLockView patternView;

  /**
   * createPass chooses create (true) or verify (false); title is shown in title_text.
   */
  public static AppLockFragment2 newInstance(boolean createPass, String title){
    Bundle args = new Bundle();
    args.putBoolean("createPass", createPass);
    args.putString("title",title);

    AppLockFragment2 fragment = new AppLockFragment2();
    fragment.setArguments(args);

    return fragment;
  }


  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable final Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.frag_app_lock, container, false);

    TextView titleText = (TextView) view.findViewById(R.id.title_text);
    titleText.setText(getArguments().getString("title"));

    pinLayout = view.findViewById(R.id.pin_layout);
    patternLayout = view.findViewById(R.id.pattern_layout);
    lockTypeSpinner = (AppCompatSpinner)view.findViewById(R.id.spinner_lock_type);
    final View button = view.findViewById(R.id.ok);

    // mainActivity is already set here because onAttach runs before onCreateView.
    ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mainActivity, R.array.locks_list, R.layout.spinner_item);
    adapter.setDropDownViewResource(R.layout.locks_spinner_item);
    lockTypeSpinner.setAdapter(adapter);

    // Preselects the stored type. A stored PATTERN_TYPE (any case) selects position 1. Anything
    // else, including nothing stored since the default is PIN_TYPE, selects 0.
    if(!TextUtils.isEmpty(AppPrefs.getInstance().getString("APP_LOCK_TYPE", LockType.PIN_TYPE)) &&
            LockType.PATTERN_TYPE.equalsIgnoreCase(AppPrefs.getInstance().getString("APP_LOCK_TYPE", LockType.PIN_TYPE)))
      lockTypeSpinner.setSelection(1);
    else
      lockTypeSpinner.setSelection(0);

    lockTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
        // PIN turns the field into a numeric password field and focuses it; pattern hides the
        // keyboard instead.
        lockType = pos;
        if(pos == 0){
          pinLayout.setVisibility(View.VISIBLE);
          patternLayout.setVisibility(View.GONE);
          passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
          AppUtils.hideKeyboard(mainActivity);
          passwordInput.requestFocus();
        }else if(pos == 1){
          pinLayout.setVisibility(View.GONE);
          patternLayout.setVisibility(View.VISIBLE);
          AppUtils.hideKeyboardFrom(passwordInput);
          AppUtils.resetKeyboard(mainActivity);
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView) {

      }
    });

    View lockTypeLayout = view.findViewById(R.id.lock_type_layout);
    // Taps anywhere on the row open the spinner's dropdown.
    lockTypeLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        lockTypeSpinner.performClick();
      }
    });

    promptText = (TextView)view.findViewById(R.id.hint_text);
    passwordInput = (EditText)view.findViewById(R.id.password_text);

    // Create mode keeps the type selector and OK button. Verify mode hides both, so only typing
    // four digits or drawing a pattern can succeed there.
    if(getArguments().getBoolean("createPass")){
      promptText.setText(getString(R.string.enter_password));
      mode = 0;
    }else{
      AppUtils.hideKeyboard(mainActivity);
      lockTypeLayout.setVisibility(View.GONE);
      promptText.setText(getString(R.string.enter_old_password));
      mode = 3;
      button.setVisibility(View.GONE);

      String type = AppPrefs.getInstance().getString("APP_LOCK_TYPE", LockType.PIN_TYPE);

      // Only the stored type's input stays visible; a stored value matching neither constant
      // leaves both inputs shown.
      if(LockType.PIN_TYPE.equalsIgnoreCase(type))
        patternLayout.setVisibility(View.GONE);
      else if(LockType.PATTERN_TYPE.equalsIgnoreCase(type))
        pinLayout.setVisibility(View.GONE);

    }

    passwordInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Reacts only while lockType is 0; patterns go through the pattern listener instead.
        if(lockType == 0){
          String currentPin = passwordInput.getText().toString();
          // Each branch fires when exactly four characters are present. The mode 1 check must stay
          // ahead of the mode 0 check. The mode 0 branch sets mode to 1 while currentPin still
          // holds the same four digits, so if it ran first this same event would count as a
          // matching confirmation and save the PIN without a second entry.
          if (currentPin.length() == 4 && mode == 1){
            if (currentPin.equalsIgnoreCase(savedPin)) {
              // A match stores PIN and type and leaves with request code 10, the code the OK
              // button also uses when saving.
              AppPrefs.getInstance().put("APP_LOCK", savedPin);
              AppPrefs.getInstance().put("APP_LOCK_TYPE", LockType.PIN_TYPE);
              AppLockFragment.lastResult = "RESULT_OK";
              AppLockFragment.lastRequestCode = 10;
              mainActivity.getSupportFragmentManager().popBackStack();
            } else {
              // On mismatch mode stays 1 and savedPin is kept, so the next four digits are
              // compared with the same first entry.
              passwordInput.setText("");
              Animation shake = AnimationUtils.loadAnimation(mainActivity, R.anim.shake);
              promptText.startAnimation(shake);
              Vibrator vibrator = (Vibrator) mainActivity.getSystemService(Context.VIBRATOR_SERVICE);
              vibrator.vibrate(200);
              passwordInput.setText("");
              AppUtils.showToast(getString(R.string.password_dont_match));
            }
          }

          if (currentPin.length() == 4 && mode == 0){
            mode = 1;
            savedPin = currentPin;
            // Clearing re-enters this watcher with an empty string, which no branch acts on.
            passwordInput.setText("");
            promptText.setText(getString(R.string.reenter_password));
          }

          if (currentPin.length() == 4 && mode == 3){
            // Compared with the stored APP_LOCK; the second argument is only the fallback when
            // nothing is stored. Success leaves with request code 11.
            String password = AppPrefs.getInstance().getString("APP_LOCK", "365sdfsdfsdfsdf549");

            if (passwordInput.getText().toString().equalsIgnoreCase(password)) {
              AppLockFragment.lastResult = "RESULT_OK";
              AppLockFragment.lastRequestCode = 11;
              mainActivity.getSupportFragmentManager().popBackStack();
            } else {
              passwordInput.setText("");
              Animation shake = AnimationUtils.loadAnimation(mainActivity, R.anim.shake);
              promptText.startAnimation(shake);
              Vibrator vibrator = (Vibrator) mainActivity.getSystemService(Context.VIBRATOR_SERVICE);
              vibrator.vibrate(200);
              AppUtils.showToast(getString(R.string.password_not_match));
            }
          }
        }
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    });


    passwordInput.setFocusableInTouchMode(true);
    passwordInput.requestFocus();



    view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
          cancelAndClose();
      }
    });

    patternView = (PatternLockView)view.findViewById(R.id.pattern_lock_view);

    // Three dots per side gives a 3 by 3 grid; sizes come from dimension resources cast to int
    // pixels.
    patternView.setDotCount(3);
    patternView.setDotNormalSize((int) DimensionUtils.getDimension(mainActivity, R.dimen.pattern_lock_dot_size));
    patternView.setDotSelectedSize((int) DimensionUtils.getDimension(mainActivity, R.dimen.pattern_lock_dot_selected_size));
    patternView.setPathWidth((int) DimensionUtils.getDimension(mainActivity, R.dimen.pattern_lock_path_width));
    patternView.setAspectRatioEnabled(true);
    patternView.setAspectRatio(2);
    patternView.setViewMode(0);
    patternView.setDotAnimationDuration(150);
    patternView.setPathEndAnimationDuration(100);
    patternView.setCorrectStateColor(Color.WHITE);
    patternView.setInStealthMode(false);
    patternView.setTactileFeedbackEnabled(true);
    patternView.setInputEnabled(true);
    // The listener below works in two ways. In mode 3 it checks the drawn pattern against
    // APP_LOCK: success leaves with code 11, and failure shakes and vibrates without a toast. In
    // create mode it keeps the encoded pattern in the savedPattern field for the OK button. The
    // local savedPattern in the mode 3 branch hides that field, so verifying never changes it.
    patternView.a(new PatternListener() {
      @Override
      public void onPatternComplete(List<PatternLockView.Dot> dots) {
        if(mode == 3){
          String savedPattern = AppPrefs.getInstance().getString("APP_LOCK", "");

          if (savedPattern.equalsIgnoreCase(PatternUtils.patternToString(patternView, dots))) {
            AppLockFragment.lastResult = "RESULT_OK";
            AppLockFragment.lastRequestCode = 11;
            mainActivity.getSupportFragmentManager().popBackStack();
          } else {
            Animation shake = AnimationUtils.loadAnimation(mainActivity, R.anim.shake);
            patternView.startAnimation(shake);
            Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(200);
          }
        }else
          savedPattern = PatternUtils.patternToString(patternView, dots);
      }
    });

    // A PIN needs at least four characters and a pattern must have been drawn. Otherwise the
    // relevant view shakes, the device vibrates for 200 ms, and nothing is saved. On success the
    // chosen type and value are stored and the fragment leaves with request code 10.
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if(lockType == 0 && passwordInput.getText().length() < 4){
          promptText.startAnimation(AnimationUtils.loadAnimation(mainActivity, R.anim.shake));
          ((Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
          return;
        }
        if(lockType == 1 && TextUtils.isEmpty(savedPattern)){
          patternLayout.startAnimation(AnimationUtils.loadAnimation(mainActivity, R.anim.shake));
          ((Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
          return;
        }
        if(lockType == 0){
          AppPrefs.getInstance().put("APP_LOCK", passwordInput.getText().toString());
          AppPrefs.getInstance().put("APP_LOCK_TYPE", LockType.PIN_TYPE);
        }else if(lockType == 1){
          AppPrefs.getInstance().put("APP_LOCK", savedPattern);
          AppPrefs.getInstance().put("APP_LOCK_TYPE", LockType.PATTERN_TYPE);
        }
        AppLockFragment.lastResult = "RESULT_OK";
        AppLockFragment.lastRequestCode = 10;
        mainActivity.getSupportFragmentManager().popBackStack();
      }
    });

    return view;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The cast requires the host to be MainActivity; any other Activity throws ClassCastException,
    // and a non-Activity context leaves mainActivity null.
    if (context instanceof Activity) {
      this.mainActivity = (MainActivity) context;
    }
  }


  @Override
  public void onResume() {
    super.onResume();
    // Runs 100 ms later on SmsApp.mainHandler and hides the keyboard only when the pattern layout
    // exists and is not visible.
    SmsApp.mainHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if(patternLayout != null && patternLayout.getVisibility() != View.VISIBLE)
          AppUtils.hideKeyboard(mainActivity);
      }
    }, 100);
  }

  /**
   * Also public for outside callers. It records RESULT_CANCELED with request code -1, distinct
   * from the success codes 10 and 11, before popping.
   */
  public final void cancelAndClose() {
    AppLockFragment.lastResult = "RESULT_CANCELED";
    AppLockFragment.lastRequestCode = -1;
    mainActivity.getSupportFragmentManager().popBackStack();
  }
}

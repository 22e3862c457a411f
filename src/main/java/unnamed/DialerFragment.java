/*
 * Backs the dial pad screen. Keypad buttons append characters to phoneField. A text watcher on
 * that field decides between number and username input and filters a snapshot of all contacts. It
 * then shows the first match with the typed part highlighted, plus the number of matches. The dial
 * button reads the same field and sets numberMode, allContacts and the saved last entry. From
 * these it either switches the call mode, restarts the SIP service, or starts a call through
 * MainActivity. All the views are bound in onCreateView, which must run before any listener fires.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.WrapLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class DialerFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = DialerFragment.class.getSimpleName();

    private MainActivity activity;

    EditText phoneField;
    SimpleDraweeView avatarView;
    TextView nameText;
    TextView subtitleText;
    TextView countText;

    LinearLayout searchResultsLayout;
    LinearLayout addContactLayout;

    /**
     * Highlight range from the last match where the typed text was found, passed to
     * SearchResultAdapter for the "more" dialog. It is not reset when a later match lacks the
     * text.
     */
    int matchStart;
    int matchEnd;
    private SoundPlayer soundPlayer = new SoundPlayer();
    /**
     * allContacts is the snapshot that both the username lookup and filterContacts search.
     * filteredContacts holds the current matches: its first entry fills the result row, and the
     * whole list fills the "more" dialog.
     */
    List<ChatInfo> allContacts = new ArrayList<>();
    List<ChatInfo> filteredContacts = new ArrayList<>();

    /**
     * Rewritten by the text watcher on every change. It picks the field to filter on, the
     * highlight layout, and the branch the dial button takes.
     */
    boolean numberMode = true;

    private LooperThread looperThread = new LooperThread(DialerFragment.class.getSimpleName());

    public static DialerFragment newInstance() {
        return new DialerFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dialer, container, false);

        // The fields outlive the view, so a second onCreateView on the same fragment would
        // otherwise add every contact twice.
        allContacts.clear();
        filteredContacts.clear();

        // The snapshot is filled by a task posted to looperThread, not inline in this method.
        looperThread.post(new Runnable() {
            @Override
            public void run() {
                allContacts.addAll(SmsApp.contactsById.values());
            }
        }, 0);

        addContactLayout = (LinearLayout) v.findViewById(R.id.addContactLayout);
        addContactLayout.setOnClickListener(this);

        searchResultsLayout = (LinearLayout) v.findViewById(R.id.searchResultsLayout);
        searchResultsLayout.setOnClickListener(this);
        v.findViewById(R.id.searchResultsMoreLayout).setOnClickListener(this);

        LinearLayout backSpace = (LinearLayout) v.findViewById(R.id.bs);
        backSpace.setOnClickListener(this);
        // Returning false leaves the long press unconsumed, so the ordinary backspace click can
        // still follow. On the now empty field it only plays the delete sound.
        backSpace.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                phoneField.setText("");
                return false;
            }
        });
        TextView dialerTitle = ((TextView) v.findViewById(R.id.dialerTitle));
        dialerTitle.setTypeface(SmsApp.primaryBoldTypeface);
        Button cancelBtb = (Button) v.findViewById(R.id.cancel);
        cancelBtb.setTypeface(SmsApp.secondaryTypeface);
        cancelBtb.setOnClickListener(this);

        v.findViewById(R.id.dial_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldCalledNumber = phoneField.getText().toString();
                if (phoneField.getText().toString().length() == 0) {
                    // an empty field is refilled with the last dialed entry
                    String str = "";
                    if (AppPrefs.getInstance().getString("oldCalledNumber", "") != null) {
                        str = AppPrefs.getInstance().getString("oldCalledNumber", "");
                    }
                    phoneField.setText(str);
                    return;
                } else {
                    // The text is saved before any mode check, so keywords such as "reset" or "00"
                    // are also what a later press on an empty field brings back.
                    AppPrefs.getInstance().put("oldCalledNumber", phoneField.getText().toString());
                }

                if(numberMode){

                    // "00" and "0" switch the call backend instead of dialing
                    if(oldCalledNumber.equalsIgnoreCase("00")){
                        Toast.makeText(getActivity(), "Linphone Mode Activated!", Toast.LENGTH_SHORT).show();
                        ApiConfig.riphoneMode =false;
                        return;
                    }

                    // Both checks compare the raw text before normalizing, so only these exact
                    // strings switch mode. For example "000" falls through to a normal dial.
                    if(oldCalledNumber.equalsIgnoreCase("0")){
                        Toast.makeText(getActivity(), "Riphone Mode Activated!", Toast.LENGTH_SHORT).show();
                        ApiConfig.riphoneMode =true;
                        return;
                    }

                    // A number found in userIdByPhone is called through startCall with that user's
                    // id and the local user's name. Any other number goes to doVoiceCall.
                    String number = AppUtils.normalizePhone(oldCalledNumber);

                    if (SmsApp.userIdByPhone.containsKey(number)) {
                        Integer useIdVal = SmsApp.userIdByPhone.get(number);
                        String useName = SmsApp.myContact.userName;
                        ((MainActivity) getActivity()).startCall(new ChatOpenEvent(number, useName, useIdVal, false));
                    } else {
                        ((MainActivity) getActivity()).doVoiceCall(number,SmsApp.myContact.userName);
                    }

                }else{

                    // Username mode also accepts three case-insensitive keywords, so "RESET" or
                    // "Riphone" act the same as the lowercase forms.
                    if(String.valueOf(oldCalledNumber).equalsIgnoreCase("reset")){
                        Toast.makeText(getActivity(), "Restarting Linphone...", Toast.LENGTH_SHORT).show();
                        SipManager.startServiceWithRegister();
                        return;
                    }
                    if(String.valueOf(oldCalledNumber).equalsIgnoreCase("linphone")){
                        Toast.makeText(getActivity(), "Linphone Mode Activated!", Toast.LENGTH_SHORT).show();
                        ApiConfig.riphoneMode =false;
                        return;
                    }
                    if(String.valueOf(oldCalledNumber).equalsIgnoreCase("riphone")){
                        Toast.makeText(getActivity(), "Riphone Mode Activated!", Toast.LENGTH_SHORT).show();
                        ApiConfig.riphoneMode =true;
                        return;
                    }

                    // look up the contact whose username was typed
                    boolean find = false;
                    int userId = 0;
                    // The match is exact and case-sensitive against the current field text, and
                    // the first contact found wins. On a hit, oldCalledNumber is replaced by that
                    // contact's phone and userId is kept for the call.
                    for (int i = 0; i < allContacts.size(); i++) {
                        if( allContacts.get(i).username!=null && allContacts.get(i).username.equals(phoneField.getText().toString()))
                        {
                            oldCalledNumber = allContacts.get(i).phoneNumber;
                            find = true;
                            userId = (int) allContacts.get(i).userId;
                            break;
                        }
                    }

                    if(find) {
                        // A contact found by username may have no phone. In that case a toast is
                        // shown and no call starts.
                        if (!oldCalledNumber.isEmpty()) {
                            String useName = SmsApp.myContact.userName;
                            ((MainActivity) getActivity()).startCall(new ChatOpenEvent(oldCalledNumber, useName, userId, false));
                        } else {
                            AppUtils.showToast(" \u0634\u062e\u0635 \u0645\u0648\u0631\u062f \u0646\u0638\u0631 \u0641\u0627\u0642\u062f \u0634\u0645\u0627\u0631\u0647 \u0628\u0631\u0627\u06cc \u062a\u0645\u0627\u0633 \u0645\u06cc \u0628\u0627\u0634\u062f ");
                        }
                    }else{
                        // The toast ends with the text that was typed.
                        AppUtils.showToast(" \u0646\u0627\u0645 \u06a9\u0627\u0631\u0628\u0631\u06cc \u0648\u0627\u0631\u062f \u0634\u062f\u0647 \u0635\u062d\u06cc\u062d \u0646\u0645\u06cc \u0628\u0627\u0634\u062f " + oldCalledNumber);
                    }
                }
            }
        });

        // Every keypad button uses this fragment as its click listener. The onClick switch maps
        // each id to its tone and character.
        Button zero, one, two, three, four, five, six, seven, eight, nine;
        Button star, hashtag;

        zero = (Button) v.findViewById(R.id.dialerZeroBtn);
        one = (Button) v.findViewById(R.id.dialerOneBtn);
        two = (Button) v.findViewById(R.id.dialerTwoBtn);
        three = (Button) v.findViewById(R.id.dialerThreeBtn);
        four = (Button) v.findViewById(R.id.dialerFourBtn);
        five = (Button) v.findViewById(R.id.dialerFiveBtn);
        six = (Button) v.findViewById(R.id.dialerSixBtn);
        seven = (Button) v.findViewById(R.id.dialerSevenBtn);
        eight = (Button) v.findViewById(R.id.dialerEightBtn);
        nine = (Button) v.findViewById(R.id.dialerNineBtn);
        star = (Button) v.findViewById(R.id.dialerStarBtn);
        hashtag = (Button) v.findViewById(R.id.dialerHashTagBtn);

        zero.setTypeface(SmsApp.secondaryTypeface);
        one.setTypeface(SmsApp.secondaryTypeface);
        two.setTypeface(SmsApp.secondaryTypeface);
        three.setTypeface(SmsApp.secondaryTypeface);
        four.setTypeface(SmsApp.secondaryTypeface);
        five.setTypeface(SmsApp.secondaryTypeface);
        six.setTypeface(SmsApp.secondaryTypeface);
        seven.setTypeface(SmsApp.secondaryTypeface);
        eight.setTypeface(SmsApp.secondaryTypeface);
        nine.setTypeface(SmsApp.secondaryTypeface);
        star.setTypeface(SmsApp.primaryBoldTypeface);
        hashtag.setTypeface(SmsApp.primaryBoldTypeface);

        avatarView = (SimpleDraweeView) v.findViewById(R.id.targetAvatar);

        subtitleText = (TextView) v.findViewById(R.id.subtitle);
        subtitleText.setTypeface(SmsApp.primaryBoldTypeface);

        nameText = (TextView) v.findViewById(R.id.target);
        nameText.setTypeface(SmsApp.secondaryTypeface);

        countText = (TextView) v.findViewById(R.id.targetCount);
        countText.setTypeface(SmsApp.secondaryTypeface);

        zero.setOnClickListener(this);
        one.setOnClickListener(this);
        two.setOnClickListener(this);
        three.setOnClickListener(this);
        four.setOnClickListener(this);
        five.setOnClickListener(this);
        six.setOnClickListener(this);
        seven.setOnClickListener(this);
        eight.setOnClickListener(this);
        nine.setOnClickListener(this);

        star.setOnClickListener(this);
        hashtag.setOnClickListener(this);

        phoneField = (EditText) v.findViewById(R.id.dialerPhone);
        phoneField.setTypeface(SmsApp.secondaryTypeface);
        phoneField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Number mode requires the whole text to match. That means an optional +, *, # in
                // that order, then one or more digits, an optional #, apostrophes, and an optional
                // *. For example "*123#" and "+98912" give true, while "ali" or "12a" give false.
                if (String.valueOf(s).matches("\\+?\\*?#?\\d+#?'*'?\\*?"))
                    numberMode = true;
                else
                    numberMode = false;

                // Below 3 characters, filterContacts is skipped, so filteredContacts keeps its
                // earlier content while the result row is hidden.
                if (s.length() >= 3 && filterContacts(numberMode, s)) {
                    addContactLayout.setVisibility(View.GONE);
                    searchResultsLayout.setVisibility(View.VISIBLE);

                    if (numberMode) {

                        // A leading 0 is dropped, as in filterContacts, so the highlight searches
                        // the same text the filter matched. For example "0912" becomes "912".
                        if (s.charAt(0) == '0') {
                            s = s.toString().substring(1, s.length());
                        }

                        // For phone "+989121234567" and text "912", matchStart is 3 and matchEnd
                        // is 3 + 3 = 6. That covers characters 3 to 5.
                        int matchStart = filteredContacts.get(0).phoneNumber.toLowerCase(java.util.Locale.US).indexOf(s.toString().toLowerCase(java.util.Locale.US));
                        int matchEnd = s.toString().length() + matchStart;
                        if (matchStart != -1) {
                            Spannable spanString = new SpannableString(
                                    filteredContacts.get(0).phoneNumber);
                            ColorStateList highlightedColor;
                            highlightedColor = new ColorStateList(
                                    new int[][]{new int[]{}},
                                    new int[]{Color.parseColor("#FFC107")});
                            // Style 1 is bold and size -1 leaves the text size unchanged. Flag 33
                            // is SPAN_EXCLUSIVE_EXCLUSIVE. The color list has one empty state set,
                            // so the amber applies in every state.
                            spanString.setSpan(new TextAppearanceSpan(null, 1, -1,
                                    highlightedColor, null), matchStart, matchEnd, 33);

                            // The locals shadow the fields. The fields are updated only when the
                            // text was found, so a miss keeps the previous range.
                            DialerFragment.this.matchStart = matchStart;
                            DialerFragment.this.matchEnd = matchEnd;
                            nameText.setText(spanString);
                        } else {
                            nameText.setText(filteredContacts.get(0).phoneNumber);
                        }
                        subtitleText.setText(filteredContacts.get(0).displayName);
                    } else {

                        if (s.charAt(0) == '0') {
                            s = s.toString().substring(1, s.length());
                        }

                        // In username mode the roles swap: the highlighted username goes to
                        // subtitleText, the phone to nameText, and the highlight uses
                        // color_primary.
                        int matchStart = filteredContacts.get(0).username.toLowerCase(java.util.Locale.US).indexOf(s.toString().toLowerCase(java.util.Locale.US));
                        int matchEnd = s.toString().length() + matchStart;
                        if (matchStart != -1) {
                            Spannable spanString = new SpannableString(
                                    filteredContacts.get(0).username);
                            ColorStateList highlightedColor;
                            highlightedColor = new ColorStateList(
                                    new int[][]{new int[]{}},
                                    new int[]{AppUtils.getColor(R.color.color_primary)});
                            spanString.setSpan(new TextAppearanceSpan(null, 1, -1,
                                    highlightedColor, null), matchStart, matchEnd, 33);

                            DialerFragment.this.matchStart = matchStart;
                            DialerFragment.this.matchEnd = matchEnd;

                            subtitleText.setText(spanString);
                        } else {
                            subtitleText.setText(filteredContacts.get(0).username);
                        }
                        nameText.setText(filteredContacts.get(0).phoneNumber);
                    }

                    // Shows the total number of matches, while only the first match is shown in
                    // full.
                    countText.setText(String.valueOf(filteredContacts.size()));

                    if (avatarView != null) {
                        // An empty avatarUrl is passed as a null URI. The circular profile_default
                        // placeholder is set for the image view either way.
                        new ImageRequestBuilder().setUri(
                                TextUtils.isEmpty(filteredContacts.get(0).avatarUrl) ? null : filteredContacts.get(0).avatarUrl
                            )
                                .setHierarchyBuilder(new ImageBuilder().setPlaceholderRes(R.drawable.profile_default).asCircle())
                                .into(avatarView);
                    }
                } else {
                    // With no matches or a short entry, the add-contact row is offered only in
                    // number mode, and is hidden again once the field is empty.
                    if (numberMode)
                        addContactLayout.setVisibility(View.VISIBLE);
                    searchResultsLayout.setVisibility(View.GONE);

                    if (s.length() == 0) {
                        addContactLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return v;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // ADJUST_PAN makes the window pan above the soft keyboard rather than resize the dial pad
        // layout.
        if (activity instanceof Activity)
            this.activity = (MainActivity) activity;
        this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Rebuilds the whole text and calls setText, which fires the text watcher, so each keypress
     * filters the contacts again.
     */
    private void appendDigit(String character) {
        if (phoneField.getText().toString().length() > 0)
            character = phoneField.getText().toString().concat(character);
        phoneField.setText(character);
    }

    @Override
    public void onClick(View v) {
        // Any exception from a branch below is caught and dropped here, so it never leaves
        // onClick.
        try {
            switch (v.getId()) {
                case R.id.bs:
                    soundPlayer.playDeleteSound();
                    // Removes the last character, for example "0912" becomes "091". This also
                    // refires the text watcher.
                    if (phoneField.getText().toString().length() > 0)
                        phoneField.setText(phoneField.getText().toString().subSequence(0, phoneField.getText().toString().length() - 1));
                    break;
                case R.id.addContactLayout: {
                    // Opens ContactCreateFragment with the typed number in place of the content
                    // frame, adding it to the back stack. commitAllowingStateLoss does not throw
                    // if the activity state has already been saved.
                    String number = phoneField.getText().toString();
                    activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_slide_right_enter,
                            R.anim.pull_from_right,
                            R.anim.fragment_slide_left_enter,
                            R.anim.pull_from_left)
                            .replace(R.id.content_frame, ContactCreateFragment.newInstance("",number), ContactCreateFragment.TAG).addToBackStack(ContactCreateFragment.TAG).
                            commitAllowingStateLoss();
                    break;
                }
                case R.id.cancel:
                    break;
                case R.id.searchResultsLayout: {
                    // Fills the field with the first match's phone. The watcher then switches to
                    // number mode and filters on that number.
                    phoneField.setText(filteredContacts.get(0).phoneNumber);
                    break;
                }
                case R.id.searchResultsMoreLayout: {
                    // Builds a list of every current match inside a frame with 10dp margins and
                    // shows it in a dialog. The adapter gets numberMode and the stored highlight
                    // range.
                    final FrameLayout view = new FrameLayout(activity);
                    RecyclerView list = new RecyclerView(activity);
                    list.setLayoutManager(new WrapLinearLayoutManager(activity));
                    list.setItemAnimator(new DefaultItemAnimator());
                    list.setAdapter(new SearchResultAdapter(filteredContacts, numberMode, matchStart, matchEnd));

                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    lp.setMargins(AppUtils.dp(10), AppUtils.dp(10), AppUtils.dp(10), AppUtils.dp(10));
                    view.addView(list, lp);

                    final MaterialDialog dialog = AppUtils.dialogBuilder(activity)
                            .customView(view, false).show();

                    list.addOnItemTouchListener(new RecyclerClickListener(activity, list, new ItemClickCallback() {
                        @Override
                        public void onItemClick(int position) {
                            // The dialog is closed before the field is set, and the chosen
                            // contact's phone goes into the field.
                            dialog.dismiss();
                            phoneField.setText(filteredContacts.get(position).phoneNumber);
                        }
                    }));

                    break;
                }
                case R.id.dialerZeroBtn:
                    // Tone indices run 0–9 for the digits, 10 for star and 11 for hash.
                    soundPlayer.playSound(0);
                    appendDigit("0");
                    break;
                case R.id.dialerOneBtn:
                    soundPlayer.playSound(1);
                    appendDigit("1");
                    break;
                case R.id.dialerTwoBtn:
                    soundPlayer.playSound(2);
                    appendDigit("2");
                    break;
                case R.id.dialerThreeBtn:
                    soundPlayer.playSound(3);
                    appendDigit("3");
                    break;
                case R.id.dialerFourBtn:
                    soundPlayer.playSound(4);
                    appendDigit("4");
                    break;
                case R.id.dialerFiveBtn:
                    soundPlayer.playSound(5);
                    appendDigit("5");
                    break;
                case R.id.dialerSixBtn:
                    soundPlayer.playSound(6);
                    appendDigit("6");
                    break;
                case R.id.dialerSevenBtn:
                    soundPlayer.playSound(7);
                    appendDigit("7");
                    break;
                case R.id.dialerEightBtn:
                    soundPlayer.playSound(8);
                    appendDigit("8");
                    break;
                case R.id.dialerNineBtn:
                    soundPlayer.playSound(9);
                    appendDigit("9");
                    break;
                case R.id.dialerStarBtn:
                    soundPlayer.playSound(10);
                    appendDigit("*");
                    break;
                case R.id.dialerHashTagBtn:
                    soundPlayer.playSound(11);
                    appendDigit("#");
                    break;
            }
        }catch (Exception e){
        }

    }


    public void back() {
        // Pops the back stack of the activity's fragment manager.
        getActivity().getSupportFragmentManager().popBackStack();
    }


    /**
     * Rebuilds filteredContacts from allContacts and returns true if at least one contact matched.
     * Its only caller passes at least 3 characters, so charAt(0) exists.
     */
    private boolean filterContacts(boolean filterNumber, CharSequence s) {
        if (filterNumber) {
            String number = s.toString();
            filteredContacts.clear();

            // Example: "0912" is searched as "912", so it matches a stored "+98912..." number that
            // lacks the leading 0.
            if (s.charAt(0) == '0') {
                number = s.toString().substring(1, s.length());
            }

            for (int i = 0; i < allContacts.size(); i++) {
                // The match is a plain, case-sensitive substring test on the phone number.
                if (allContacts.get(i).phoneNumber.contains(number)) {
                    filteredContacts.add(allContacts.get(i));
                }
            }
        } else {
            String name = s.toString();

            filteredContacts.clear();

            for (int i = 0; i < allContacts.size(); i++) {
                // Contacts without a username are skipped. The match is a case-sensitive
                // substring, so "Ali" does not match "ali".
                if (allContacts.get(i).username != null && allContacts.get(i).username.contains(name)) {
                    filteredContacts.add(allContacts.get(i));
                }
            }
        }
        return filteredContacts.size() > 0;
    }

}

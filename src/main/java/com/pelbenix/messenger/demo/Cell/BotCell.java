/*
 * Renders the interactive part of a bot message inside a chat list row: a grid of reply buttons
 * parsed from message.category and an input form parsed from message.description. bind() attaches
 * a Message2 and its list position, then builds the form first and the buttons second. Both are
 * placed left, right or centred depending on the message and the message before it. Typed text,
 * checkbox, radio and select choices, and scan results are written back into the Message2, so the
 * event handlers can rebuild the views without losing input. A submit button sends the collected
 * fields as one form-encoded string through CommandSender. The cell registers for bus events only
 * while it is attached to a window.
 */
package com.pelbenix.messenger.demo.Cell;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.ComposeServiceFragment;
import com.pelbenix.messenger.adapter.MsgServiceAdapter;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.demo.Cell.CustomView.BalloonLayout;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;
import com.pelbenix.messenger.view.SingleRadioItemForm;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.BarcodeScannerFragment;
import unnamed.BotButtonListener;
import unnamed.ButtonsRefreshEvent;
import unnamed.ButtonsUpdateEvent;
import unnamed.ChatGroup;
import unnamed.ChatroomCache;
import unnamed.CommandSender;
import unnamed.FormRefreshEvent;
import unnamed.BarcodeResult;
import unnamed.ItemInfo;
import unnamed.LayoutParamsFactory;
import unnamed.QrCodeResult;
import unnamed.MessageAdapter;
import unnamed.MessageController;
import unnamed.Message2;
import unnamed.Option;
import unnamed.PermissionManager;
import unnamed.Range;
import unnamed.Section;

/**
 * A FrameLayout that a list adapter reuses for bot messages. It holds at most one buttons balloon
 * and one form balloon as children, and replaces them on every bind() or refresh event.
 */
@SuppressLint("ViewConstructor")
public class BotCell extends FrameLayout {

    /**
     * Cast from the constructor's context, so that context must be an Activity. The form's text
     * fields use its window to switch the soft input mode.
     */
    public Activity activity;
    public long messageId;
    /**
     * Set by an inbuilt scan button's click to the index of that field in formFields, together
     * with messageId, just before the scanner fragment is opened.
     */
    public int clickedIndex;
    Message2 message;
    /**
     * Adapter position passed to bind(). position - 1 is used to look up the preceding message for
     * alignment and as the message id sent with a submitted form.
     */
    int position;
    BotButtonListener actionListener;
    BalloonLayout buttonsLayout;
    BalloonLayout formLayout;
    /**
     * Parsed from message.category in buildButtons(): an array of rows, each row an array of
     * button objects.
     */
    JSONArray buttonsJson = new JSONArray();
    /**
     * One Section per entry of formFieldsJson, in the same order. Each Section's tag is filled in
     * addFormViews() and is later used to find that field's view again on submit.
     */
    List<Section> formFields;
    JSONArray formFieldsJson;
    int verticalOffset = 3 ;
    LayoutInflater inflater = (LayoutInflater) getContext().
            getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    /**
     * Overwritten for every parsed button item. 0 stays only while no item has carried url,
     * cb_data or iap.
     */
    int buttonType = 0; //url - cb - iap
    /**
     * Only one of recyclerAdapter and serviceAdapter is set, depending on which constructor built
     * the cell. The Range handler notifies whichever one is non-null.
     */
    protected MessageAdapter recyclerAdapter;
    protected MsgServiceAdapter serviceAdapter;
    public Fragment fragment;
    public RecyclerView.ViewHolder viewHolder;

    final int textColor = AppUtils.getColor(R.color.bot_text_bubble);
    /**
     * Left null until the first form or buttons are placed. It is then computed once from the
     * preceding message and kept across later bind() calls on this cell.
     */
    private Boolean alignedRight;

    /**
     * Used by the message list adapter. The context is cast to Activity here, so a non-Activity
     * context fails at construction.
     */
    public BotCell(@NonNull Context context,@NonNull Fragment fragment, MessageAdapter r) {
        super(context);
        this.recyclerAdapter = r;
        this.activity = (Activity) context;

        this.fragment = fragment;
    }
    /**
     * Same as the other constructor, but for the service message list. Only serviceAdapter is set
     * here.
     */
    public BotCell(@NonNull Context context,@NonNull Fragment fragment, MsgServiceAdapter r) {
        super(context);
        this.serviceAdapter = r;
        this.activity = (Activity) context;

        this.fragment = fragment;
    }



    /**
     * Stretches the cell to the parent's width with wrapped height and stores the listener that
     * receives button clicks. It returns this so calls can be chained. The listener must be set
     * before any button is tapped, because onClick calls it without a null check.
     */
    public final BotCell setActionListener(
            BotButtonListener actionListener) {

        setLayoutParams(new FrameLayout.
                LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        this.actionListener = actionListener;
        return this;
    }

    /**
     * Parses message.category into rows of buttons and adds them as one vertical balloon. Any JSON
     * or lookup failure is logged and the cell is returned with whatever was already added.
     * Callers must remove the previous buttonsLayout first; bind() and the refresh handlers do so.
     */
    @SuppressLint("RtlHardcoded")
    final BotCell buildButtons() {
        try{
            // A new balloon is created on every build, even when the category text turns out too
            // short to produce buttons.
            buttonsLayout = new BalloonLayout(getContext(), message.flags==2);

            buttonsLayout.setGravity(Gravity.BOTTOM);

            // Width that each row's buttons share. For a non-centred message on a 1080 px wide
            // display this is round(1080 * 0.9) = 972.
            int msgWidth = message.centered ? SmsApp.displayWidth :
                    Math.round(AppUtils.displaySize.x * 0.9f);
            buttonsLayout.setOrientation(LinearLayout.VERTICAL);
            buttonsLayout.setMinimumWidth(AppUtils.dp(160));
            // The category text is parsed before the length check, so text that is not a JSON
            // array throws here and lands in the outer catch. Text of four characters or fewer,
            // such as "[]" or "[[]]", then builds nothing.
            buttonsJson = new JSONArray(message.category);
            if(message.category.length()>4) {
                for (int i = 0; i < buttonsJson.length(); i++) {
                    JSONArray buttonsRow = buttonsJson.getJSONArray(i);
                    // One horizontal LinearLayout per row of the JSON. Each row is weighted 1 and
                    // given a 4 dp bottom margin.
                    final LinearLayout ll = new LinearLayout(getContext());
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                    lp.setMargins(0, 0, 0, AppUtils.dp(4));
                    ll.setLayoutParams(lp);
                    for (int j = 0; j < buttonsRow.length(); j++) {
                        // Each button's share of the row, minus 4 dp. For example, 972 px across 3
                        // buttons gives 324 px minus dp(4). The weights set below still stretch
                        // the buttons to fill the row.
                        int eachMaxWidth = ((msgWidth / buttonsRow.length())) - AppUtils.dp(4);
                        final JSONObject item = buttonsRow.getJSONObject(j);

                        final ItemInfo data = new ItemInfo();

                        // "text" is required: a button object without it throws and ends the whole
                        // build in the outer catch.
                        data.title = item.getString("text");
                        // The message id is carried into the ItemInfo, so the listener can tell
                        // which message the tapped button belongs to.
                        data.length = message.id;// msg id
                        data.kind = -1;

                        final EmojiTextViewUnparsed tv = new EmojiTextViewUnparsed(getContext());
                        // The keys are checked in order url, cb_data, iap. When an object has more
                        // than one of them, the last one checked decides data.kind (0, 1 or 2) and
                        // buttonType.
                        if (item.has("url")) {
                            data.path = item.getString("url");
                            data.kind = 0;
                            buttonType = 1;
                        }
                        if (item.has("cb_data")) {
                            data.url = item.getString("cb_data");
                            data.kind = 1;
                            buttonType = 2;
                            // Only callback buttons get a tag on their TextView, holding the
                            // cb_data string.
                            tv.setTag(data.url);
                        }
                        // In-app payment button. Currency defaults to "" and amount to 0 when
                        // absent. For example {"text":"Pay","iap":"p1","amount":5} yields kind 2,
                        // name "p1", label "", count 5 and selected false.
                        if (item.has("iap")) {
                            data.name = item.getString("iap");
                            data.kind = 2;
                            data.label = item.has("currency") ? item.getString("currency") : "";
                            data.count = item.has("amount") ? item.getInt("amount") : 0;
                            data.selected = false;
                            // selected becomes true only when a charge_url is given; that URL is
                            // stored in summary.
                            if (item.has("charge_url")) {
                                data.summary = item.getString("charge_url");
                                data.selected = true;
                            }
                            buttonType = 3;
                        }

                        final RelativeLayout rl = new RelativeLayout(getContext());
                        rl.setBackgroundResource(R.drawable.bt_bot_transparent);

                        // Fixed 45 dp height with weight 1. Titles longer than the width are cut
                        // in the middle with an ellipsis, and "&nbsp;" is stripped from the title
                        // before display.
                        LinearLayout.LayoutParams lpTv = new LinearLayout.LayoutParams(eachMaxWidth, AppUtils.dp(45), 1.0f);
                        lpTv.weight = 1.0f;
                        tv.setGravity(Gravity.CENTER);
                        tv.setPadding(0, AppUtils.dp(5), 0, AppUtils.dp(5));
                        tv.setSingleLine();
                        tv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                        tv.setTypeface(SmsApp.appTypeface, Typeface.BOLD);

                        tv.setTextColor(Color.WHITE);
                        tv.setText(data.title.replace("&nbsp;",""));
                        tv.setLayoutParams(lpTv);

                        rl.addView(tv);
                        // On tap, a progress overlay is pinned to the top-right of the button
                        // unless buttonType is 1 or 3. Then the listener receives the ItemInfo and
                        // this cell.
                        tv.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (buttonType != 1 && buttonType != 3) {
                                    View inner = inflater.inflate(R.layout.bot_cell_progressbar, null);
                                    inner.findViewById(R.id.progressBar).setVisibility(VISIBLE);
                                    inner.findViewById(R.id.img_arrow).setVisibility(GONE);
                                    rl.removeView(inner);
                                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                                    rl.addView(inner, lp);
                                }
                                // Fires for every button kind. The listener gets this cell so it
                                // can reach messageId, the fragment and the view holder.
                                actionListener.onBotButtonClick(data, BotCell.this);
                            }
                        });
                        // For buttonType 1 and 3, an arrow overlay is shown from the start instead
                        // of a progress bar. Type 1 uses the external-link drawable and type 3
                        // uses the other one.
                        if (buttonType == 1 || buttonType == 3) {
                            View inner = inflater.inflate(R.layout.bot_cell_progressbar, null);
                            inner.findViewById(R.id.img_arrow).setVisibility(View.VISIBLE);
                            inner.findViewById(R.id.progressBar).setVisibility(View.GONE);
                            switch (buttonType) {
                                case 1:
                                    inner.findViewById(R.id.img_arrow).setBackgroundResource(R.drawable.bt_bot_external);
                                    break;
                                case 3:
                                    inner.findViewById(R.id.img_arrow).setBackgroundResource(R.drawable.bot_str);
                                    break;
                            }
                            RelativeLayout.LayoutParams arrowLp = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            arrowLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                            arrowLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);

                            rl.addView(inner, arrowLp);
                        }
                        // Each button cell gets 2 dp side margins and the same weight of 1, so the
                        // buttons in a row split it evenly.
                        LinearLayout.LayoutParams lpRl = new LinearLayout.LayoutParams(
                                eachMaxWidth, AppUtils.dp(45), 1.0f);
                        lpRl.weight = 1.0f;
                        lpRl.setMargins(AppUtils.dp(2), 0, AppUtils.dp(2), 0);
                        lpRl.gravity = Gravity.CENTER;

                        ll.addView(rl, lpRl);

                    }
                    // Weight sum equals the number of buttons, so 3 buttons of weight 1 each take
                    // a third of the row.
                    ll.setWeightSum(ll.getChildCount());
                    buttonsLayout.addView(ll);
                }

                verticalOffset = 3 ;
                // The form is built before the buttons in bind(); formLayout stays null when no
                // form was built. The posted height only runs after layout, so this build is placed
                // with offset 3, and the measured value only takes effect on a later rebuild.
                if (message.locked && formLayout != null) {
                    formLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            verticalOffset = (int) ((formLayout.getHeight() + formLayout.getPaddingBottom()) / AppUtils.density);
                        }
                    });
                }

                try {
                    // Centred messages get a 308-wide balloon with gravity 17, which is
                    // Gravity.CENTER, and no side margins.
                    if (message.centered) {
                        BotCell.this.addView(buttonsLayout, LayoutParamsFactory.createFrame(308, FrameLayout.LayoutParams.WRAP_CONTENT, 17, 0, verticalOffset, 0, 3));
                    } else {
                        // First placement on this cell: if the previous message has type 2 the
                        // buttons go right, otherwise left. The result is cached in alignedRight.
                        if (alignedRight == null) {
                            Message2 previousMessage = MessageController.getMessageAt(position - 1);
                            // Needs position >= 1 and a message at position - 1. Otherwise the
                            // exception is caught below and the balloon is not added.
                            if (previousMessage.type == 2) {
                                alignedRight = true;
                                BotCell.this.addView(buttonsLayout, LayoutParamsFactory.createFrame(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT, 9, verticalOffset, 10, 3));
                            } else {
                                alignedRight = false;
                                // Left side margin is 49 only for a message with id 0 in a group
                                // chatroom that is not a channel; every other case uses 10.
                                BotCell.this.addView(buttonsLayout, LayoutParamsFactory.createFrame(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT,
                                        (ChatroomCache.getChatroom(message.chatroomId).isGroup && message.id == 0 && !ChatroomCache.getChatroom(message.chatroomId).isChannel) ? 49 : 10,
                                        verticalOffset, 9, 3));
                            }
                        } else {
                            if (alignedRight) {
                                BotCell.this.addView(buttonsLayout, LayoutParamsFactory.createFrame(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT, 9, verticalOffset, 10, 3));
                            } else {
                                BotCell.this.addView(buttonsLayout, LayoutParamsFactory.createFrame(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT,
                                        (ChatroomCache.getChatroom(message.chatroomId).isGroup && message.id == 0 && !ChatroomCache.getChatroom(message.chatroomId).isChannel) ? 49 : 10,
                                        verticalOffset, 9, 3));
                            }
                        }
                    }

                } catch (Exception e) {
                    AppUtils.logError();
                }
            }}catch (Exception e){
            // Catches JSON errors from the category or from a button object. Buttons added before
            // the failure stay in buttonsLayout, but the balloon is not attached.
            AppUtils.logError();
        }return this;
    }

    /**
     * Parses message.description into Section objects and hands them to addFormViews().
     * Descriptions that are null or four characters or shorter build no form, and formLayout keeps
     * its previous value. Any JSON error is logged and no form is added.
     */
    final void buildForm(){
        try{
            // Length above 4 filters out empty arrays like "[]" before parsing.
            if(message.description!= null && message.description.length()>4) {
                formFieldsJson = new JSONArray(message.description);
                formFields = new ArrayList<>();
                for (int i = 0; i < formFieldsJson.length(); i++) {
                    Section f = new Section();
                    // Each key is copied only when present, so absent keys leave the Section
                    // defaults. "type" is needed later, because addFormViews() lower-cases it
                    // without a null check.
                    if (formFieldsJson.getJSONObject(i).has("name") && formFieldsJson.getJSONObject(i).getString("name") != null)
                        f.name = formFieldsJson.getJSONObject(i).getString("name");
                    if (formFieldsJson.getJSONObject(i).has("type") && formFieldsJson.getJSONObject(i).getString("type") != null)
                        f.type = formFieldsJson.getJSONObject(i).getString("type");
                    if (formFieldsJson.getJSONObject(i).has("label") && formFieldsJson.getJSONObject(i).getString("label") != null)
                        f.label = formFieldsJson.getJSONObject(i).getString("label");
                    if (formFieldsJson.getJSONObject(i).has("value") && formFieldsJson.getJSONObject(i).getString("value") != null)
                        f.value = formFieldsJson.getJSONObject(i).getString("value");
                    if (formFieldsJson.getJSONObject(i).has("secure") && formFieldsJson.getJSONObject(i).getString("secure") != null)
                        f.secure = formFieldsJson.getJSONObject(i).getBoolean("secure");
                    // Each option is a one-key object, such as {"m":"Male"}, giving key "m" (sent
                    // on submit) and text "Male" (shown to the user).
                    if (formFieldsJson.getJSONObject(i).has("options") && formFieldsJson.getJSONObject(i).getJSONArray("options") != null) {

                        JSONArray options = formFieldsJson.getJSONObject(i).getJSONArray("options");
                        List<Option> op = new ArrayList<>();
                        for (int j = 0; j < options.length(); j++) {
                            Option o = new Option();
                            JSONObject jsonObject = options.optJSONObject(j);
                            // Only the first key the iterator returns is used; with one-key
                            // objects that is the only key. An empty object throws here, and the
                            // whole form build stops.
                            o.key = (String) jsonObject.keys().next();
                            o.text = jsonObject.getString(o.key);
                            op.add(o);
                        }
                        f.options = op;
                    }
                    // "select" fills the same options list as "options". If a field has both, the
                    // "select" list replaces the other one.
                    if (formFieldsJson.getJSONObject(i).has("select") && formFieldsJson.getJSONObject(i).getJSONArray("select") != null) {

                        JSONArray options = formFieldsJson.getJSONObject(i).getJSONArray("select");
                        List<Option> op = new ArrayList<>();
                        for (int j = 0; j < options.length(); j++) {
                            Option o = new Option();
                            JSONObject jsonObject = options.optJSONObject(j);
                            o.key = (String) jsonObject.keys().next();
                            o.text = jsonObject.getString(o.key);
                            op.add(o);
                        }
                        f.options = op;
                    }
                    formFields.add(f);
                }
                // Views are built only after every entry parsed; a failure in any entry skips the
                // whole form.
                addFormViews(formFields);
            }}catch (Exception e){
            AppUtils.logError();
        }
    }

    /**
     * Builds one view row per Section and gives each input a view tag. Text fields use 100 +
     * index, textareas 200, checkboxes 300, radio groups 400, selects 500 and inbuilt buttons 600.
     * The same number keys that field's state in the Message2 maps and is looked up again on
     * submit. These ranges stay apart while the form has fewer than 100 fields. Field types other
     * than the seven handled here add no row.
     */
    private void addFormViews(final List<Section> formFields) {
        try{
            // main view
            formLayout = new BalloonLayout(getContext(), message.flags == 2);
            formLayout.setGravity(Gravity.BOTTOM);
            AppUtils.setBackground(formLayout,AppUtils.getDrawable(R.drawable.draw_form_bg));

            formLayout.setMinimumWidth(AppUtils.dp(160));

            // fill form :

            LinearLayout formLL = new LinearLayout(getContext());
            formLL.setOrientation(LinearLayout.VERTICAL);
            formLL.setBackgroundResource(R.drawable.bot_form_bubble);
            LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // These margins are plain pixels, not dp.
            mainParams.setMargins(50, 50, 50, 50);
            formLL.setLayoutParams(mainParams);
            // Field order in the JSON is the order of the rows on screen and the order of the
            // pairs in the submitted data.
            for (int i =0; i<formFields.size();i++){
                switch (formFields.get(i).type.toLowerCase()){
                    // //////////////////   TEXT FIELD
                    case "text":
                        // Example: a text field at index 2 gets tag 102. The same number is stored
                        // in Section.tag, so the submit handler can find this EditText with
                        // findViewWithTag.
                        final int textId = 100 + i;
                        View row = inflater.inflate(R.layout.form_cell_edit, null);
                        TextView labelTV = (TextView) row.findViewById(R.id.form_cell_ed_desc_tv);
                        labelTV.setTypeface(SmsApp.appTypeface);
                        final EditText textEd = (EditText) row.findViewById(R.id.form_cell_et);
                        textEd.setTypeface(SmsApp.appTypeface);
                        // Restores text typed before a rebuild. The refresh and scan-result events
                        // rebuild the form, and this keeps the input across them.
                        if (message.textValues != null) {
                            textEd.setText(!message.textValues.isEmpty() ? message.textValues.get(textId) : "");
                        }

                        textEd.setBackgroundResource(R.drawable.bot_form_edit_bg);
                        // Fields marked secure get password input, which masks the characters.
                        textEd.setInputType(formFields.get(i).secure ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_TEXT);
                        textEd.setTag(textId);
                        formFields.get(i).tag = textId;
                        if (formFields.get(i).label != null) {
                            labelTV.setText(formFields.get(i).label);
                        }
                        // Every change is copied into message.textValues under the field's tag, so
                        // message.textValues must exist before the user types.
                        textEd.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                message.textValues.put(textId, s.toString());
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        // On finger up, the window is switched to resize mode so the keyboard
                        // pushes the list up rather than covering the field. Returning false lets
                        // the EditText still handle the touch itself, for example to place the
                        // cursor.
                        textEd.setOnTouchListener(new OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                                    textEd.requestFocus();
                                }
                                return false;
                            }
                        });
                        formLL.addView(row, LayoutParamsFactory.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT, 0, 0, 0, 10));
                        break;
                    //  //////////////////  TEXTAREA
                    case "textarea":
                        // Same as a text field but multi-line: tag 200 + index, and its text is
                        // kept in message.textareaValues.
                        final int textareaId = 200 + i;
                        View row2 = inflater.inflate(R.layout.form_cell_textarea, null);
                        TextView labelTV2 = (TextView) row2.findViewById(R.id.form_cell_txtarea_desc_tv);
                        labelTV2.setTypeface(SmsApp.appTypeface);
                        final EditText textAreaEd = (EditText) row2.findViewById(R.id.form_cell_txtarea);
                        textAreaEd.setTypeface(SmsApp.appTypeface);
                        textAreaEd.setBackgroundResource(R.drawable.bot_form_edit_bg);
                        textAreaEd.setTag(textareaId);
                        formFields.get(i).tag = textareaId;

                        if (message.textareaValues != null) {
                            textAreaEd.setText(!message.textareaValues.isEmpty() ? message.textareaValues.get(textareaId) : "");
                        }
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(30, 30, 30, 30);
                        textAreaEd.setLayoutParams(params);

                        if (formFields.get(i).label != null) {
                            labelTV2.setText(formFields.get(i).label);
                        }
                        textAreaEd.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                message.textareaValues.put(textareaId, s.toString());
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        textAreaEd.setOnTouchListener(new OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                                    textAreaEd.requestFocus();
                                }
                                return false;
                            }
                        });
                        formLL.addView(row2, LayoutParamsFactory.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT, 0, 0, 0, 10));
                        break;
                    // //////////////////   CHECKBOX
                    case "checkbox":
                        // Tag 300 + index. Restoring reads message.checkboxStates only when that
                        // map is non-empty, and each toggle writes back to it.
                        final int checkId = 300 + i;
                        View checkboxRow = inflater.inflate(R.layout.form_cell_checkbox, null);
                        final CheckBox chk = (CheckBox) checkboxRow.findViewById(R.id.form_cell_chkbox_chk);
                        chk.setTag(checkId);
                        formFields.get(i).tag = checkId;
                        TextView checkboxTv = (TextView) checkboxRow.findViewById(R.id.form_cell_chkbox_tv);
                        checkboxTv.setTypeface(SmsApp.appTypeface);
                        // A non-empty map without an entry for this tag cannot be unboxed. The
                        // error goes to the method's catch, which stops the rest of the form.
                        if (message.checkboxStates != null && message.checkboxStates.size() > 0) {
                            chk.setChecked(message.checkboxStates.get(checkId));
                        }
                        chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                message.checkboxStates.put(checkId, isChecked);
                            }
                        });
                        if (formFields.get(i).label != null) {
                            checkboxTv.setText(formFields.get(i).label);
                        }

                        formLL.addView(checkboxRow, LayoutParamsFactory.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT, 0, 0, 0, 10));
                        break;
                    // //////////////////   RADIO
                    case "radio":
                        // The RadioGroup gets tag 400 + index. Each option row inside it gets its
                        // own id, built below.
                        final int radioId = 400 + i;
                        View radioRow = inflater.inflate(R.layout.form_cell_radiobutton, null);
                        final RadioGroup radioRG = (RadioGroup) radioRow.findViewById(R.id.form_cell_radio_rg);
                        radioRG.setTag(radioId);
                        formFields.get(i).tag = radioId;
                        TextView radioTv = (TextView) radioRow.findViewById(R.id.form_cell_radio_tv);
                        radioTv.setTypeface(SmsApp.appTypeface);

                        if (formFields.get(i).label != null) {
                            radioTv.setText(formFields.get(i).label);
                        }

                        // One SingleRadioItemForm per option, showing the option text. The key is
                        // only read back on submit, by index j.
                        for (int j = 0; j < formFields.get(i).options.size(); j++) {
                            final RadioGroup group = radioRG;
                            final SingleRadioItemForm ri = new SingleRadioItemForm(getContext(), null);
                            // Option ids combine the field index and the option index, so each
                            // radio field keeps its own keys in radioStates, and a click clears
                            // only the entries of its own field.
                            final int optionId = 4000 + 100 * i + j;
                            ri.setTag(optionId);
                            ri.setKey(formFields.get(i).options.get(j).text);
                            // When any radio state is stored, options without an entry are shown
                            // unchecked. When the map is empty, the item keeps its default state.
                            if (message.radioStates != null && message.radioStates.size() > 0) {
                                if (message.radioStates.get(optionId) != null) {
                                    ri.setCheckedState(message.radioStates.get(optionId));
                                } else {
                                    ri.setCheckedState(false);
                                }
                            }
                            // Tapping the row and tapping its RadioButton run the same toggle. It
                            // unchecks every button in the group, flips this item, and leaves at
                            // most one entry for the field. For example, with ids 4100 to 4102, a
                            // tap on 4101 removes all three entries and stores 4101 as true. A
                            // second tap stores it as false.
                            ri.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // This inner i shadows the loop index of addFormViews. It only
                                    // walks the group's children.
                                    for (int i = 0; i < group.getChildCount(); i++) {
                                        ((RadioButton) group.getChildAt(i).findViewById(R.id.rd_btn)).setChecked(false);
                                    }
                                    // The clicked item's own state decides the new value, so
                                    // tapping a selected option deselects it.
                                    if (ri.getCheckedState()) {
                                        ri.setCheckedState(false);
                                        clearRadioStates(group);
                                        message.radioStates.put(optionId, false);
                                    } else {
                                        ri.setCheckedState(true);
                                        clearRadioStates(group);
                                        message.radioStates.put(optionId, true);
                                    }
                                }
                            });
                            // The RadioButton gets its own listener, so a tap that lands on the
                            // button itself toggles the same way as a tap on the row.
                            ri.getRadioButton().setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    for (int i = 0; i < group.getChildCount(); i++) {
                                        ((RadioButton) group.getChildAt(i).findViewById(R.id.rd_btn)).setChecked(false);
                                    }
                                    if (ri.getCheckedState()) {
                                        ri.setCheckedState(false);
                                        clearRadioStates(group);
                                        message.radioStates.put(optionId, false);
                                    } else {
                                        ri.setCheckedState(true);
                                        clearRadioStates(group);
                                        message.radioStates.put(optionId, true);
                                    }
                                }
                            });
                            radioRG.addView(ri);
                        }
                        formLL.addView(radioRow, LayoutParamsFactory.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT, 0, 0, 0, 10));

                        break;
                    // //////////////////   SELECT
                    case "select":
                        // Tag 500 + index. The spinner shows option texts, while submit sends the
                        // key at the selected position.
                        final int selectId = 500 + i;
                        View selectRow = inflater.inflate(R.layout.form_cell_spinner, null);
                        Spinner spnn = (Spinner) selectRow.findViewById(R.id.spinner);
                        spnn.setTag(selectId);
                        formFields.get(i).tag = selectId;
                        TextView selectTV = (TextView) selectRow.findViewById(R.id.form_cell_spinner_tv);
                        selectTV.setTypeface(SmsApp.appTypeface);

                        if (formFields.get(i).label != null) {
                            selectTV.setText(formFields.get(i).label);
                        }

                        // Spinner entries are in the same order as Section.options, so a selected
                        // position maps straight back to an option key.
                        List<String> spinnerArray = new ArrayList<String>();
                        for (int j = 0; j < formFields.get(i).options.size(); j++) {
                            spinnerArray.add(formFields.get(i).options.get(j).text);
                        }
                        // Create an ArrayAdapter using the string array and a default spinner layout
                        ArrayAdapter<String> spAdapter = new ArrayAdapter<String>(getContext(),
                                android.R.layout.simple_list_item_1, spinnerArray);
                        // Specify the layout to use when the list of choices appears
                        spAdapter.setDropDownViewResource(R.layout.spinner);
                        // Apply the adapter to the spinner
                        spnn.setAdapter(spAdapter);
                        spnn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                // selectStates holds each select field's selection, by its tag,
                                // and is restored below on rebuild.
                                message.selectStates.put(selectId, i);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {
                                message.selectStates.put(selectId, 0);
                            }
                        });
                        // Restores the last selection, or the first entry when none is stored.
                        // message.selectStates is used without a null check, so it must exist.
                        spnn.setSelection(message.selectStates.containsKey(selectId) ? message.selectStates.get(selectId) : 0);

                        formLL.addView(selectRow, LayoutParamsFactory.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT, 0, 0, 0, 10));
                        break;
                    // //////////////////   INBUILT
                    case "inbuilt":
                        // This local position is the field index. It shadows the cell's position
                        // field inside the click listener below.
                        final int position = i;
                        LinearLayout ll = new LinearLayout(getContext());
                        ll.setOrientation(LinearLayout.VERTICAL);

                        final int buildInId = 600 + i;
                        final RelativeLayout inbuiltRL = new RelativeLayout(getContext());
                        inbuiltRL.setTag(buildInId);
                        formFields.get(i).tag = buildInId;


                        final EmojiTextViewUnparsed inbuiltTv = new EmojiTextViewUnparsed(getContext());
                        LinearLayout.LayoutParams inbuiltLp = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dp(45));
                        inbuiltTv.setGravity(Gravity.CENTER);
                        inbuiltTv.setPadding(0, AppUtils.dp(5), 0, AppUtils.dp(5));
                        inbuiltTv.setSingleLine();
                        inbuiltTv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                        inbuiltTv.setTypeface(SmsApp.appTypeface, Typeface.BOLD);

                        // inner halfRes:
                        EmojiTextViewUnparsed halfResultTV = new EmojiTextViewUnparsed(getContext());
                        halfResultTV.setPadding(AppUtils.dp(5), AppUtils.dp(5), AppUtils.dp(5), AppUtils.dp(5));
                        halfResultTV.setTextColor(AppUtils.getColor(R.color.bot));
                        halfResultTV.setBackground((AppUtils.getDrawable(R.drawable.half_res_bg)));
                        LinearLayout.LayoutParams halfResultParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        halfResultParams.setMargins(AppUtils.dp(0), AppUtils.dp(2), AppUtils.dp(0), AppUtils.dp(2));
                        halfResultTV.setLayoutParams(halfResultParams);

                        // This local color shadows the textColor field. The label stays white
                        // until a scan result is stored.
                        int textColor = Color.WHITE;
                        // Barcode results are kept in message.notes and QR results in
                        // message.subtitle; both are filled by the BarcodeResult and QrCodeResult events further
                        // down. A stored result shows under the button and turns its background
                        // green.
                        if ("barcode".equalsIgnoreCase(formFields.get(i).value)) {
                            if (!TextUtils.isEmpty(message.notes)) {
                                halfResultTV.setVisibility(View.VISIBLE);
                                halfResultTV.setText(message.notes);
                                textColor = AppUtils.getColor(R.color.bot_txt);
                                inbuiltRL.setBackgroundResource(R.drawable.bot_form_inbuilt_green_bg);
                            } else {
                                halfResultTV.setVisibility(View.GONE);
                                inbuiltRL.setBackgroundResource(R.drawable.bot_form_inbuilt_blue_bg);
                            }
                        } else if ("qrcode".equalsIgnoreCase(formFields.get(i).value)) {
                            if (!TextUtils.isEmpty(message.subtitle)) {
                                halfResultTV.setVisibility(View.VISIBLE);
                                halfResultTV.setText(message.subtitle);
                                textColor = AppUtils.getColor(R.color.bot_txt);
                                inbuiltRL.setBackgroundResource(R.drawable.bot_form_inbuilt_green_bg);
                            } else {
                                halfResultTV.setVisibility(View.GONE);
                                inbuiltRL.setBackgroundResource(R.drawable.bot_form_inbuilt_blue_bg);
                            }
                        }
                        inbuiltTv.setTextColor(textColor);
                        inbuiltTv.setText(formFields.get(i).label != null ? formFields.get(i).label : "");
                        inbuiltTv.setLayoutParams(inbuiltLp);

                        inbuiltRL.addView(inbuiltTv);

                        // Records which field and message started the scan, then opens the scanner
                        // for barcode or QR fields. If the field value is neither, the bundle
                        // carries no request code or scan mode.
                        inbuiltRL.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clickedIndex = position;
                                messageId = message.id;
                                Bundle bundle = new Bundle();
                                int requestCode;
                                // Request code 160 asks for one-dimensional barcodes and 150 asks
                                // for QR codes. Both are passed to the scanner in the bundle.
                                if ("barcode".equalsIgnoreCase(formFields.get(position).value)) {
                                    requestCode = 160;
                                    bundle.putInt("REQUEST_CODE",requestCode);
                                    bundle.putString("SCAN_MODE", "ONE_D_MODE");
                                } else if ("qrcode".equalsIgnoreCase(formFields.get(position).value)) {
                                    requestCode = 150;
                                    bundle.putInt("REQUEST_CODE",requestCode);
                                    bundle.putString("SCAN_MODE", "QR_CODE_MODE");
                                }
                                // The scanner opens only from the two compose fragments, and only
                                // if the device has a camera and the camera permission check
                                // passes. In every other case the tap only updates clickedIndex
                                // and messageId.
                                if(fragment instanceof ComposeFragment || fragment instanceof ComposeServiceFragment) {
                                    Fragment composeFragment = fragment;
                                    // Example: a 1080 px wide display gives round(756) = 756,
                                    // which is capped to 600. A 720 px display gives 504. Height
                                    // always equals width, so the scan area is square.
                                    if (AppUtils.hasCamera() && PermissionManager.getInstance().checkCameraPermission(composeFragment.getActivity())) {
                                        // scanner size: 70% of the screen width, at most 600
                                        int w = (int) (Math.round(AppUtils.displaySize.x * 0.7) > 600 ? 600 : Math.round(AppUtils.displaySize.x * 0.7));
                                        int h = (int) (Math.round(AppUtils.displaySize.x * 0.7) > 600 ? 600 : Math.round(AppUtils.displaySize.x * 0.7));
                                        bundle.putInt("SCAN_WIDTH", w);
                                        bundle.putInt("SCAN_HEIGHT", h);
                                        // Marks the chatroom as not active before the scanner
                                        // covers it.
                                        ChatroomCache.setActive(false);
                                        FragmentManager fragmentManager = composeFragment.getChildFragmentManager();
                                        BarcodeScannerFragment zBarcodeScannerFragment = BarcodeScannerFragment.newInstance(bundle);
                                        // The scanner replaces the main container through the
                                        // compose fragment's child fragment manager and is added
                                        // to the back stack, so Back returns to the chat.
                                        // commitAllowingStateLoss avoids the exception a normal
                                        // commit throws after the host's state is saved.
                                        fragmentManager.beginTransaction().replace(R.id.main_activity_container,
                                                zBarcodeScannerFragment,
                                                BarcodeScannerFragment.class.
                                                        getSimpleName()).
                                                addToBackStack(BarcodeScannerFragment.class.
                                                        getSimpleName()).commitAllowingStateLoss();
                                    }
                                }
                            }
                        });

                        ll.addView(inbuiltRL);
                        ll.addView(halfResultTV);
                        formLL.addView(ll, LayoutParamsFactory.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER, 50, AppUtils.dp(2), 50, AppUtils.dp(2)));
                        break;
                    //  //////////////////  SUBMIT
                    case "submit":

                        // The submit row. Its label comes from the field's label or is empty, and
                        // the field itself sends no value.
                        final RelativeLayout rl = new RelativeLayout(getContext());
                        rl.setBackgroundResource(R.drawable.bot_form_submit_bg);

                        EmojiTextViewUnparsed tv = new EmojiTextViewUnparsed(getContext());
                        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dp(45));
                        tv.setGravity(Gravity.CENTER);
                        tv.setPadding(0, AppUtils.dp(5), 0, AppUtils.dp(5));
                        tv.setSingleLine();
                        tv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                        tv.setTypeface(SmsApp.appTypeface, Typeface.BOLD);
                        tv.setTextColor(Color.WHITE);

                        tv.setText(formFields.get(i).label != null ? formFields.get(i).label : "");
                        tv.setLayoutParams(lp3);

                        rl.addView(tv);
                        formLL.addView(rl, LayoutParamsFactory.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 50, 20, 50, 20));
                        // rl click
                        rl.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A progress bar is pinned to the top-right of the submit button
                                // before sending. Nothing in this method removes it.
                                View inner = inflater.inflate(R.layout.bot_cell_progressbar, null);
                                inner.findViewById(R.id.progressBar).setVisibility(VISIBLE);
                                rl.removeView(inner);
                                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                                rl.addView(inner, lp);
                                // Send message:
                                String strdata = "";
                                // The body is built as name=value& pairs. Typed and scanned
                                // values are percent-encoded. Field types not listed add nothing.
                                for (int i = 0; i < formFields.size(); i++) {
                                    // The submit handler reads current values from the views,
                                    // found by the tags stored in each Section, rather than from
                                    // the Message2 maps.
                                    switch (formFields.get(i).type.toLowerCase()) {
                                        case "text":
                                            // Example: fields name (text "John Doe"), agree
                                            // (checked checkbox) and src (hidden "app") give
                                            // "name=John%20Doe&agree=true&src=app&".
                                            final EditText textEd = (EditText) formLayout.findViewWithTag(formFields.get(i).tag);
                                            if (textEd.getText().toString().length() > 0) {
                                                strdata += formFields.get(i).name + "=" + Uri.encode(textEd.getText().toString()) + "&";
                                            } else {
                                                strdata += formFields.get(i).name + "=" + "" + "&";
                                            }
                                            break;
                                        case "textarea":
                                            final EditText textAreaEd = (EditText) formLayout.findViewWithTag(formFields.get(i).tag);
                                            if (textAreaEd.getText().toString().length() > 0) {
                                                strdata += formFields.get(i).name + "=" + Uri.encode(textAreaEd.getText().toString()) + "&";
                                            } else {
                                                strdata += formFields.get(i).name + "=" + "" + "&";
                                            }
                                            break;
                                        case "checkbox":
                                            final CheckBox cb = (CheckBox) formLayout.findViewWithTag(formFields.get(i).tag);
                                            if (cb.isChecked()) {
                                                strdata += formFields.get(i).name + "=" + "true" + "&";
                                            } else {
                                                strdata += formFields.get(i).name + "=" + "" + "&";
                                            }
                                            break;
                                        // Sends the key of the first checked option. Only when the
                                        // loop reaches the last child without a match does it add
                                        // an empty value. A group with no options adds nothing.
                                        case "radio":
                                            final RadioGroup radioRg = (RadioGroup) formLayout.findViewWithTag(formFields.get(i).tag);
                                            for (int j = 0; j < radioRg.getChildCount(); j++) {
                                                RadioButton radioBtn = (RadioButton) radioRg.getChildAt(j).findViewById(R.id.rd_btn);
                                                if (radioBtn.isChecked()) {
                                                    strdata += formFields.get(i).name + "=" + formFields.get(i).options.get(j).key + "&";
                                                    break;
                                                } else if (j == radioRg.getChildCount() - 1) {
                                                    strdata += formFields.get(i).name + "=" + "" + "&";
                                                }
                                            }

                                            break;
                                        // Example: options [{"r":"Red"},{"g":"Green"}] with
                                        // position 1 selected give "color=g&". A spinner that is
                                        // not found adds nothing.
                                        case "select":
                                            final Spinner spinner = (Spinner) formLayout.findViewWithTag(formFields.get(i).tag);
                                            if (spinner != null) {
                                                strdata += formFields.get(i).name + "=" + formFields.get(i).options.
                                                        get(spinner.getSelectedItemPosition()).key + "&";
                                            }

                                            break;
                                        // Hidden fields send their JSON "value" unchanged, and no
                                        // view is involved.
                                        case "hidden":
                                            strdata += formFields.get(i).name + "=" + formFields.get(i).value
                                                    + "&";
                                            break;
                                        // Scan results come from message.notes for barcode fields
                                        // and message.subtitle for QR fields, where the result
                                        // events stored them.
                                        case "inbuilt":
                                            if (formFields.get(i).value.equalsIgnoreCase("barcode")) {
                                                strdata += formFields.get(i).name + "=" + Uri.encode(message.notes)
                                                        + "&";
                                            } else if (formFields.get(i).value.equalsIgnoreCase("qrcode")) {
                                                strdata += formFields.get(i).name + "=" + Uri.encode(message.subtitle)
                                                        + "&";
                                            }
                                            break;
                                    }

                                }
                                // Errors in building or publishing the request are logged, and the
                                // progress bar stays shown.
                                try {
                                    CommandSender commandSender = CommandSender.getInstance();
                                    ChatGroup chatGroup = ChatroomCache.getChatroom(ChatroomCache.getCurrentChatroomId());
                                    // The message id sent is that of the message one position
                                    // above this cell in MessageController, not this cell's own
                                    // message.
                                    long targetMessageId = MessageController.getMessageAt(BotCell.this.position - 1).id;
                                    // Drops the trailing "&". If no field added anything, strdata
                                    // is empty, substring(0, -1) throws, and nothing is sent.
                                    String formData = strdata.substring(0, strdata.length() - 1);
                                    String identifier = CommandSender.newIdentifier();
                                    JSONObject request = new JSONObject();
                                    // Request shape: {"topic": ..., "type": "submitForm", "data":
                                    // {"data": formData, "message_id": ..., "identifier": ...}}.
                                    // The identifier is fresh for each submit.
                                    request.put("topic", AppUtils.getTopic(chatGroup));
                                    request.put("type", "submitForm");
                                    JSONObject payload = new JSONObject();
                                    payload.put("data", formData);
                                    payload.put("message_id", targetMessageId);
                                    payload.put("identifier", identifier);
                                    request.put("data", payload);
                                    // The request goes to the current chatroom's topic, which is
                                    // looked up by the current chatroom id rather than
                                    // message.chatroomId.
                                    commandSender.publish(request.toString(), AppUtils.getTopic(chatGroup), null, 2);
                                    // The identifier is recorded with a null value only after
                                    // publish returns.
                                    CommandSender.pendingRequests.put(identifier, null);
                                    new StringBuilder("strdata edited :  ").append(strdata.substring(0, strdata.length() - 1));

                                } catch (Exception e) {
                                    AppUtils.logError();
                                }
                            }
                        });
                        break;
                }
            }

            // The field rows are added to the balloon first; then the balloon is placed with the
            // same alignment rules as the buttons, but with a fixed top offset of 3.
            formLayout.addView(formLL);

            // Centred messages use a 308-wide balloon at Gravity.CENTER.
            if (message.centered) {
                addView(formLayout, LayoutParamsFactory.createFrame(308, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0, 3, 0, 3));
            } else {
                // When the form is built first in bind(), this is where alignedRight is decided.
                // The buttons then reuse the cached value.
                if (alignedRight == null) {
                    Message2 previousMessage = MessageController.getMessageAt(position - 1);
                    if (previousMessage.type == 2) {
                        alignedRight = true;
                        addView(formLayout, LayoutParamsFactory.createFrame(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT, 9, 3, 10, 3));
                    } else {
                        alignedRight = false;
                        addView(formLayout, LayoutParamsFactory.createFrame(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT,
                                (ChatroomCache.getChatroom(message.chatroomId).isGroup && message.id == 0 && !ChatroomCache.getChatroom(message.chatroomId).isChannel) ? 49 : 10,
                                3, 9, 3));
                    }
                } else {
                    if (alignedRight) {
                        addView(formLayout, LayoutParamsFactory.createFrame(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT, 9, 3, 10, 3));
                    } else {
                        addView(formLayout, LayoutParamsFactory.createFrame(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT,
                                (ChatroomCache.getChatroom(message.chatroomId).isGroup && message.id == 0 && !ChatroomCache.getChatroom(message.chatroomId).isChannel) ? 49 : 10,
                                3, 9, 3));
                    }
                }
            }
        }catch(Exception e){
            AppUtils.logError();
            new StringBuilder("addFormViews: ").append(e.getMessage());
        }
    }

    /**
     * Removes the stored state of every option in the group, found by each child's tag. A later
     * put then leaves only the tapped option's entry for this radio field.
     */
    private void clearRadioStates(RadioGroup group) {
        for (int k = 0; k < group.getChildCount(); k++) {
            message.radioStates.remove((Integer) group.getChildAt(k).getTag());
        }
    }

    public RecyclerView.ViewHolder getViewHolder() {
        return viewHolder;
    }

    /**
     * Attaches a message to a recycled cell. It drops the old form and buttons and rebuilds them
     * only for flags 11. The form needs locked and the buttons need starred. The form is built
     * first so the buttons can measure it. Returns this for chaining.
     */
    public final BotCell bind(Message2 m,final int pos) {
        this.message = m;
        this.position = pos;
        // Views from the previous bind must go before rebuilding, otherwise a reused cell would
        // show both the old and the new balloons.
        removeView(formLayout);
        if (message.flags==11 && message.locked) {
            buildForm();
        }

        removeView(buttonsLayout);
        // Messages whose flags differ from 11, such as 8 set by the Range handler, show neither
        // form nor buttons after the next bind.
        if (message.flags==11 && message.starred) {
            buildButtons();
        }

        if(message.selected){
            // Only the alpha of this constant is kept. The red, green and blue come from the first
            // theme color, so the highlight follows the theme.
            int backColor = 855638016 ;
            backColor = Color.argb(Color.alpha(backColor),
                    Color.red(AppUtils.getThemeColors(getContext())[0]),
                    Color.green(AppUtils.getThemeColors(getContext())[0]),
                    Color.blue(AppUtils.getThemeColors(getContext())[0]));
            setBackgroundColor(backColor);
        }else{
            setBackgroundColor(Color.parseColor("#00000000"));
        }

        // The message id, boxed as a Long, becomes the cell's tag, so the cell can be found by
        // message id.
        setTag(message.id);
        return this;
    }
    /*
     *   Stores the updated buttons of the current chatroom and rebuilds them.
    */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(final ButtonsUpdateEvent bu) {
        try {
            // ASYNC delivery runs this off the main thread, so only the message fields are changed
            // here and the view work is posted to the UI thread. Every registered cell of the
            // current chatroom takes the new button JSON into its own message.
            if (ChatroomCache.getCurrentChatroomId() == bu.chatroomId) {
                message.sending = false;
                message.status = 1;
                message.category = bu.buttons;

                    AppUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (BotCell.this.buttonsLayout != null) {
                                BotCell.this.removeView(buttonsLayout);
                                if(message.flags==11) {
                                    buildButtons();
                                }
                            }
                        }
                    });
            }
        }catch (final Exception e){
            AppUtils.logError();
        }
    }
    /*
     *   Rebuilds the buttons.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(final ButtonsRefreshEvent br) {
        try {

            // Rebuilds only when buttons were built before on this cell and the message still has
            // flags 11.
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (BotCell.this.buttonsLayout != null) {
                        BotCell.this.removeView(buttonsLayout);
                        if(message.flags==11) {
                            buildButtons();
                        }
                    }
                }
            });
        }catch (final Exception e){
            AppUtils.logError();
        }
    }

    /*
     *  Rebuilds the form.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(final FormRefreshEvent fr) {
        try {


            // Rebuilds only when a form was built before on this cell and the message still has
            // flags 11. buildForm then re-reads message.description and restores stored input.
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (BotCell.this.formLayout != null) {
                        BotCell.this.removeView(formLayout);
                        if(message.flags==11) {
                            buildForm();
                        }
                    }
                }
            });
        }catch (final Exception e) {
            AppUtils.logError();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!SmsApp.getClientConfig().isRegistered(this)) {
            SmsApp.getClientConfig().register(this);
        }
    }

    /**
     * Unregisters on detach, matching the registration in onAttachedToWindow.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (SmsApp.getClientConfig().isRegistered(this)) {
            SmsApp.getClientConfig().unregister(this);
        }
    }

    /**
     * Delivered on the main thread. The scanned value, or "" when it is empty, is stored in
     * message.notes, where addFormViews and submit read it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final BarcodeResult barcode) {
        if(barcode!=null) {
            message.notes = !TextUtils.isEmpty(barcode.value) ? barcode.value : "";
        }
        // The form is rebuilt even when the event is null, and in every registered cell, not just
        // the one whose field started the scan.
        removeView(formLayout);
        buildForm();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final QrCodeResult qrcode) {
        if(qrcode!=null) {
            message.subtitle = !TextUtils.isEmpty(qrcode.value) ? qrcode.value : "";
        }
        removeView(formLayout);
        buildForm();
    }
    /**
     * Delivered on the main thread. It marks this cell's message with flags 8, so its form and
     * buttons are not rebuilt, and asks the adapter to rebind the row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Range v) {
        new StringBuilder(" BusObject.MessageDelete ").append(v.messageId);
        if (message.id == v.messageId) {
            try {
                // Needs viewHolder to have been set from outside. If it is null, the exception is
                // caught and only a log line is written.
                int serverResult = getViewHolder().getAdapterPosition();
                message.flags = 8;
                (recyclerAdapter != null ? recyclerAdapter : serviceAdapter).notifyItemChanged(serverResult);

            } catch (Exception e) {
                AppUtils.log(BotCell.class,"BusObject.MessageDelete");
            }
        }
    }

}

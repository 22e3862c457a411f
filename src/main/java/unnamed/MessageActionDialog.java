/*
 * A bottom sheet where the user picks chats and groups to forward SmsApp.chatList into.
 * onCreateView builds the whole UI in code: a header with a search field, a selection badge and
 * two send buttons, above a grid of results. It then requests the first page of chatrooms from
 * ChatroomCache. Each page goes through filterResults, which keeps the eligible chatrooms and
 * posts UpdateResultsRunnable to the UI thread to refill the adapter. ScrollListener requests
 * later pages unless searchActive is set, and SearchWatcher sets that flag from the adapter's
 * filter. selectedItems is shared with the adapter's SelectionTracker and read by the two send
 * listeners.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.gallery_picker.Components.EditTextBoldCursor;
import com.pelbenix.messenger.view.WrapGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class MessageActionDialog extends BottomSheetDialogFragment {
    /**
     * Filled through the SelectionTracker; the send listeners forward only to entries that are
     * ChatGroup or ChatInfo and ignore any other type.
     */
    public List<Object> selectedItems = new ArrayList<>();
    /**
     * Handed to the selection tracker as its counter view and starts INVISIBLE.
     */
    public TextView badge;
    ResultsAdapter adapter;
    /**
     * Set from the adapter's filter result on every text change; while it is true, ScrollListener
     * stops loading further pages.
     */
    boolean searchActive = false;
    /**
     * Set in onAttach and used for every view built here. The cast throws if the host activity is
     * not a MainActivity.
     */
    private MainActivity activity;

    /***
     * create new instance
     */
    public static MessageActionDialog newInstance() {
        return new MessageActionDialog();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.activity = (MainActivity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Created outside the try, so a container is returned even if building the rest of the UI
        // fails partway.
        LinearLayout containerLayout = new LinearLayout(activity);

        try {
            containerLayout.setOrientation(LinearLayout.VERTICAL);
            containerLayout.setBackgroundColor(Color.WHITE);
            containerLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
            // TouchConsumer always returns true, so touches that land on the container are
            // consumed there.
            containerLayout.setOnTouchListener(TouchConsumer.instance);

            LinearLayout headerLayout = new LinearLayout(activity);
            headerLayout.setBackground(AppUtils.getDrawable(2131231811));
            headerLayout.setGravity(Gravity.CENTER_VERTICAL);
            headerLayout.setOrientation(LinearLayout.HORIZONTAL);

            RecyclerView recyclerView = new RecyclerView(activity);
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

            // The adapter field is assigned here and must exist before the badge is wired to
            // adapter.selection further down.
            recyclerView.setAdapter(adapter = new ResultsAdapter(new SelectionTracker(selectedItems, null)));
            recyclerView.setHasFixedSize(true);
            // The starting minimum height is half the display height.
            recyclerView.setMinimumHeight(AppUtils.displaySize.y / 2);
            // Once the sheet is shown, the minimum height grows to the sheet's height if that is
            // larger. For example, a 1920 px display gives 960, and a 1200 px sheet raises it to
            // 1200.
            getDialog().setOnShowListener((DialogInterface.OnShowListener) dialog -> {
                BottomSheetDialog parentDialog = (BottomSheetDialog) dialog;
                FrameLayout bottomSheet = (FrameLayout) parentDialog.findViewById(android.support.design.R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    recyclerView.setMinimumHeight(Math.max(AppUtils.displaySize.y / 2, bottomSheet.getHeight()));
                }
            });
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // The span count is two columns per inch of screen width, rounded down and capped at
            // 4. For example, 320 px at 240 dpi gives 1.33 × 2 = 2.67, so 2 columns; 1080 px at
            // 420 dpi gives 5.14, so 5, which is capped to 4.
            int orientation = (int) Math.floor((double) metrics.widthPixels / (double) metrics.densityDpi * 2.0D);
            if (orientation > 4) {
                orientation = 4;
            }

            WrapGridLayoutManager layoutManager = new WrapGridLayoutManager(activity, orientation);
            layoutManager.isLayoutRTL();
            recyclerView.setLayoutManager(layoutManager);
            // Each further page that ScrollListener loads also goes through filterResults.
            recyclerView.addOnScrollListener(new ScrollListener(this, layoutManager));
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            EditTextBoldCursor searchView = new EditTextBoldCursor(activity);
            searchView.setTypeface(SmsApp.regularTypeface);
            searchView.setHint(activity.getString(2131690838));
            searchView.setMaxLines(1);
            searchView.setSingleLine(true);
            searchView.setGravity(19);
            searchView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F);
            searchView.setBackgroundDrawable(null);
            searchView.setHintTextColor(ThemeColors.getColor("dialogTextHint"));
            searchView.setImeOptions(268435456);
            searchView.setInputType(16385);
            searchView.setCursorColor(ThemeColors.getColor("dialogTextBlack"));
            searchView.setCursorSize(DensityUtils.toPixels(20.0F));
            searchView.setCursorWidth(1.5F);
            searchView.setTextColor(ThemeColors.getColor("dialogTextBlack"));
            // Every edit re-filters the adapter and updates searchActive.
            searchView.addTextChangedListener(new SearchWatcher(this, searchView));

            ImageView searchIcon = new ImageView(activity);
            searchIcon.setImageResource(2131231496);
            searchIcon.setColorFilter(new PorterDuffColorFilter(ThemeColors.getColor("dialogIcon"), PorterDuff.Mode.MULTIPLY));
            searchIcon.setScaleType(ImageView.ScaleType.CENTER);

            LinearLayout actionLayout = new LinearLayout(activity);
            actionLayout.setOrientation(LinearLayout.HORIZONTAL);
            actionLayout.setGravity(Gravity.CENTER_VERTICAL);
            actionLayout.setBackground(ThemeColors.applyAlpha(ThemeColors.getColor("dialogButtonSelector"), 0));

            badge = new TextView(activity);
            // Lets the selection tracker show the count of selected items on the badge.
            adapter.selection.counterView = badge;
            badge.setTypeface(SmsApp.secondaryTypeface);
            badge.setTextColor(Color.WHITE);
            badge.setGravity(Gravity.CENTER);
            badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F);
            badge.setVisibility(View.INVISIBLE);
            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.RECTANGLE);
            // All eight corner radii (an x and a y for each of the four corners) are 50, which
            // rounds the badge into a pill shape.
            gd.setCornerRadii(new float[]{50.0F, 50.0F, 50.0F, 50.0F, 50.0F, 50.0F, 50.0F, 50.0F});
            gd.setColor(SmsApp.getPrimaryColor());
            badge.setBackground(gd);

            ImageView forwardButton = new ImageView(activity);
            forwardButton.setImageDrawable(AppUtils.getDrawable(2131231426));
            // This button forwards the messages as they are; the bubble button below clears each
            // message's footer first.
            forwardButton.setOnClickListener(new SendClickListener(this));

            containerLayout.addView(headerLayout, LayoutParamsFactory.createFixedParams(ViewGroup.LayoutParams.MATCH_PARENT, 48));
            containerLayout.addView(recyclerView, LayoutParamsFactory.createFixedParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            ImageView bubbleForwardButton = new ImageView(activity);
            bubbleForwardButton.setImageDrawable(AppUtils.getDrawable(2131231424));
            bubbleForwardButton.setOnClickListener(new SendAndClearClickListener(this));

            actionLayout.addView(badge, LayoutParamsFactory.createMarginParams(40, 25, 5.0F, 1.0F, 15.0F, 2.0F));
            actionLayout.addView(forwardButton, LayoutParamsFactory.createMarginParams(24, 24, 10.0F, 5.0F, 15.0F, 5.0F));
            actionLayout.addView(bubbleForwardButton, LayoutParamsFactory.createMarginParams(24, 24, 10.0F, 5.0F, 5.0F, 5.0F));
            headerLayout.addView(searchIcon, LayoutParamsFactory.createGravityParams(48, 48, Gravity.CENTER_VERTICAL | Gravity.LEFT));
            headerLayout.addView(searchView, LayoutParamsFactory.createWeightedParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F));
            headerLayout.addView(actionLayout, LayoutParamsFactory.createMarginParams(-2, -1, AppUtils.dp(5.0F), AppUtils.dp(0.0F), AppUtils.dp(5.0F), AppUtils.dp(0.0F)));
        } catch (Exception e) {
            AppUtils.logError(MessageActionDialog.class, "onViewCreated");
        }

        // Page 1 is requested even if the try block failed, and the loaded ids arrive in
        // filterResults.
        ChatroomCache.loadSortedChatrooms(1, ChatroomCache.defaultMode, 2L, this::filterResults);

        return containerLayout;
    }

    /**
     * Keeps the eligible chatrooms and posts them to the UI thread, so it can run on whatever
     * thread the callback arrives on. Pinned entries need group access. Non-private entries need a
     * valid chat id that is positive and not 1, a non-negative group id and a non-empty title.
     * Private entries need a type of 0 or less or a passing settings check. The list holds
     * ChatGroup objects rather than ids, and each call replaces the adapter's contents.
     */
    final void filterResults(List<Long> ids) {

        List filteredIds = new ArrayList();

        for (int i = 0; i < ids.size(); i++) {
            ChatGroup c = ChatroomCache.getChatroom((long) ids.get(i));
            if (c.isPinned ? AppUtils.hasGroupAccess(c.groupId) : (!c.isPrivate ? AppUtils.isValidChatId(c.chatId) && c.chatId > 0 && c.groupId >= 0 && c.chatId != 1 && !TextUtils.isEmpty(c.title) : c.type <= 0 || AppUtils.checkSettings(c.settings)))
                filteredIds.add(c);
        }
        AppUtils.runOnUiThread(new UpdateResultsRunnable(this, filteredIds));
    }

    /**
     * Always true; TouchConsumer uses it to report every touch as consumed.
     */
    static final boolean consumeTouch() {
        return true;
    }
}

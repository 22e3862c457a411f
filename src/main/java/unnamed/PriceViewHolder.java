/*
 * Builds the card for one subscription plan entirely in code. The card holds a title bar, a row
 * with the duration and two hint texts, a row with the new and struck-out old price, and an action
 * button. The card width depends on how many plans the adapter holds, so the adapter's item list
 * must be filled before holders are created.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import static android.graphics.Color.WHITE;
import static android.view.Gravity.CENTER;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * Holds the text views that PriceListAdapter fills on each bind; the layout is built once in the
 * constructor.
 */
final class PriceViewHolder extends RecyclerView.ViewHolder {

    TextView titleView;
    TextView countView;
    TextView firstHintView;
    TextView secondHintView;
    TextView priceView;
    TextView oldPriceView;
    TextView actionView;


    final PriceListAdapter adapter;


    /**
     * Creates and assembles every child view inside the given CardView.
     */
    PriceViewHolder(final PriceListAdapter adapter, CardView cv) {
        super(cv);
        this.adapter = adapter;


        // Despite their names, these are 5, 10 and 15 dp converted to pixels.
        final int padding = Utils.dpToPx(5);
        final int padding5 = Utils.dpToPx(10);
        final int padding10 = Utils.dpToPx(15);
        int widthLayout = MATCH_PARENT;
        // Screen width divided by the density scale, e.g. 1080 / 3 gives 360.
        int screenWidth = Utils.screenSize.x / Utils.getDensityScale();

        // a single card fills the row
        if (adapter.items.size() != 1)
            widthLayout = screenWidth;

        // With exactly one plan the card matches the parent width. With zero or several plans each
        // card uses the screenWidth value computed above.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(widthLayout, WRAP_CONTENT);
        cv.setLayoutParams(layoutParams);
        cv.setCardBackgroundColor(WHITE);
        // Corner radius 10 dp and elevation 5 dp; compat padding leaves room for the shadow inside
        // the card bounds.
        cv.setRadius(padding5);
        cv.setCardElevation(padding);
        cv.setUseCompatPadding(true);


        LinearLayout main = new LinearLayout(adapter.activity);
        main.setGravity(CENTER);
        main.setOrientation(LinearLayout.VERTICAL);


        // The title sits centred in an orange bar with 5 dp above and below it.
        RelativeLayout titleLayout = new RelativeLayout(adapter.activity);
        Utils.setBackground(titleLayout, Utils.getDrawable(R.drawable.v_shape_orange_r5));

        titleView = new TextView(adapter.activity);
        titleView.setTextColor(WHITE);
        titleView.setTypeface(SmsApp.secondaryTypeface);


        RelativeLayout.LayoutParams titleLayoutParam = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        titleLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleLayoutParam.setMargins(0, padding, 0, padding);


        // Hint row weights are 1 for the duration and 2 for each hint, so the duration gets 1/5 of
        // the row and each hint 2/5.
        LinearLayout hintLayout = new LinearLayout(adapter.activity);
        hintLayout.setGravity(CENTER);
        hintLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams hintLayoutParam = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        hintLayoutParam.setMargins(0, padding, 0, 0);

        countView = new TextView(adapter.activity);
        // Duration and hint texts are bold and centred; the two hints start hidden until a bind
        // supplies both timestamps.
        countView.setTypeface(SmsApp.secondaryTypeface, Typeface.BOLD);
        countView.setGravity(CENTER);

        firstHintView = new TextView(adapter.activity);
        firstHintView.setTypeface(SmsApp.secondaryTypeface, Typeface.BOLD);
        firstHintView.setGravity(CENTER);
        firstHintView.setVisibility(View.GONE);

        secondHintView = new TextView(adapter.activity);
        secondHintView.setTypeface(SmsApp.secondaryTypeface, Typeface.BOLD);
        secondHintView.setGravity(CENTER);
        secondHintView.setVisibility(View.GONE);

        hintLayout.addView(countView, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f));


        // The order of the two hints is fixed per holder from SmsApp.isConnected at construction
        // time; a later change does not reorder existing cards.
        if (SmsApp.isConnected) {
            hintLayout.addView(firstHintView, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 2f));
            hintLayout.addView(secondHintView, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 2f));
        } else {
            hintLayout.addView(secondHintView, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 2f));
            hintLayout.addView(firstHintView, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 2f));
        }


        LinearLayout priceLayout = new LinearLayout(adapter.activity);
        priceLayout.setOrientation(LinearLayout.HORIZONTAL);

        priceView = new TextView(adapter.activity);
        priceView.setTypeface(SmsApp.secondaryTypeface, Typeface.BOLD);
        priceView.setGravity(CENTER);
        priceView.setTextColor(Utils.getColor(R.color.green));

        oldPriceView = new TextView(adapter.activity);
        oldPriceView.setTypeface(SmsApp.secondaryTypeface, Typeface.BOLD);
        oldPriceView.setGravity(CENTER);
        oldPriceView.setTextColor(Color.RED);
        // The old price is drawn in red with a strike-through line; the new price is drawn in
        // green.
        oldPriceView.setPaintFlags(oldPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // Both price views share this weight-1 parameter object, so they split the price row
        // equally.
        LinearLayout.LayoutParams priceLayoutParam = new LinearLayout.LayoutParams(0, WRAP_CONTENT);
        priceLayoutParam.weight = 1f;


        actionView = new TextView(adapter.activity);
        actionView.setTextColor(WHITE);
        actionView.setTypeface(SmsApp.secondaryTypeface);
        // Horizontal padding 15 dp and vertical padding 10 dp around the button text; the
        // background drawable is set per bind.
        actionView.setPadding(padding10, padding5, padding10, padding5);

        LinearLayout.LayoutParams actionLayoutParam = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        actionLayoutParam.setMargins(0, padding, 0, padding5);


        // Stacks title bar, hint row, price row and action button top to bottom inside the card.
        cv.addView(main, new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        main.addView(titleLayout, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        titleLayout.addView(titleView, titleLayoutParam);
        main.addView(hintLayout, hintLayoutParam);
        main.addView(priceLayout, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        priceLayout.addView(priceView, priceLayoutParam);
        priceLayout.addView(oldPriceView, priceLayoutParam);
        main.addView(actionView, actionLayoutParam);


    }


}

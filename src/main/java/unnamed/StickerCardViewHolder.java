/*
 * Builds a market module card entirely in code, sizing everything in dp through the display
 * density. A vertical column holds a round picture, a two-line name and a rounded status chip with
 * an icon and a word. The holder keeps references to these views and to its adapter; binding the
 * data is left to other code.
 */
package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;

/**
 * Card of a market module built in code: its round picture, its name and a status line (icon and
 * text such as owned or download).
 */
final class StickerCardViewHolder extends RecyclerView.ViewHolder {

    final ModuleListAdapter adapter;
    final View container;
    final SimpleDraweeView image;
    final TextView subtitle;
    final View status;
    final ImageView badge;
    final TextView title;

    StickerCardViewHolder(ModuleListAdapter adapter, CardView card) {
        super(card);
        this.adapter = adapter;
        // Density converts dp to pixels. At density 2, the 110 dp card is 220 px wide and each 4
        // dp margin is 8 px.
        float density = card.getResources().getDisplayMetrics().density;
        // The card has a fixed width with wrap-content height, so every card in a row is equally
        // wide while its height follows the text.
        RecyclerView.LayoutParams cardParams = new RecyclerView.LayoutParams((int) (110 * density), RecyclerView.LayoutParams.WRAP_CONTENT);
        int margin = (int) (4 * density);
        cardParams.setMargins(margin, margin, margin, margin);
        card.setLayoutParams(cardParams);
        card.setRadius(6 * density);
        // Compat padding reserves room for the card shadow on all API levels, so the content sits
        // inside the 6 dp rounded corners.
        card.setUseCompatPadding(true);

        LinearLayout column = new LinearLayout(card.getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        // The column itself is clickable, and it is exposed as container so the binding code can
        // attach the tap handler there.
        column.setClickable(true);
        container = column;
        card.addView(column);

        image = new SimpleDraweeView(card.getContext());
        int imageSize = (int) (72 * density);
        // The picture is a 72 dp square with 8 dp above it, centred by the column's horizontal
        // gravity.
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(imageSize, imageSize);
        imageParams.topMargin = (int) (8 * density);
        column.addView(image, imageParams);

        subtitle = new TextView(card.getContext());
        subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        subtitle.setGravity(Gravity.CENTER);
        // Names longer than two lines are cut with an ellipsis, so long names do not change the
        // card height beyond two lines.
        subtitle.setMaxLines(2);
        subtitle.setEllipsize(TextUtils.TruncateAt.END);
        subtitle.setPadding(margin, margin, margin, margin);
        column.addView(subtitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout status = new LinearLayout(card.getContext());
        status.setOrientation(LinearLayout.HORIZONTAL);
        status.setGravity(Gravity.CENTER);
        status.setPadding(margin, margin, margin, margin);
        // The status word and icon are white or near white: a coloured chip behind them.
        GradientDrawable chip = new GradientDrawable();
        chip.setColor(card.getResources().getColor(R.color.primary));
        // A corner radius of 12 dp rounds the chip into a pill once its content height is about 24
        // dp.
        chip.setCornerRadius(12 * density);
        status.setBackground(chip);
        this.status = status;
        badge = new ImageView(card.getContext());
        // The status icon is a 16 dp square to the left of the status word.
        int badgeSize = (int) (16 * density);
        status.addView(badge, new LinearLayout.LayoutParams(badgeSize, badgeSize));
        title = new TextView(card.getContext());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        title.setSingleLine(true);
        // Half the margin (2 dp at the 4 dp margin) separates the word from the icon.
        title.setPadding(margin / 2, 0, 0, 0);
        status.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The bottom margin keeps the chip off the card's lower edge by the same 4 dp used
        // elsewhere.
        statusParams.bottomMargin = margin;
        column.addView(status, statusParams);
    }
}

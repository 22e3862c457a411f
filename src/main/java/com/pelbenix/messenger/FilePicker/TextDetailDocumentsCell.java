/*
 * Builds, entirely in code, a 64dp-high row for one file. The title and a grey subtitle sit on the
 * right. On the left, a 40dp square shows either a badge with the file_bubble background or a
 * thumbnail, and a small check box sits over that square's corner. The constructor creates and
 * positions every child once. setTextAndValueAndTypeAndThumb then fills the row for a given file,
 * and setChecked toggles its selection mark.
 */
package com.pelbenix.messenger.FilePicker;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.view.AnimCheckBox;

import java.io.File;

import unnamed.AppUtils;
import unnamed.ImageBuilder;
import unnamed.ImageRequestBuilder;

import static unnamed.AppUtils.dpToPx;

public class TextDetailDocumentsCell extends FrameLayout {

    private TextView titleView;
    private TextView subtitleView;
    private TextView extensionView;
    private SimpleDraweeView thumbnailView;
    private AnimCheckBox checkBox;

    public TextDetailDocumentsCell(Context context) {
        super(context);

        titleView = new TextView(context);
        titleView.setTextColor(0xff212121);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setLines(1);
        titleView.setMaxLines(1);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.LEFT);
        addView(titleView);
        // addView gave the child FrameLayout's default LayoutParams, which makes the cast work;
        // width and height are reset because that default is MATCH_PARENT.
        LayoutParams layoutParams = (LayoutParams) titleView.getLayoutParams();
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        layoutParams.topMargin = dpToPx(10);
        // The 71dp left margin clears the 40dp icon square, which is placed at 16dp and ends at
        // 56dp, leaving a 15dp gap.
        layoutParams.leftMargin = dpToPx(71);
        layoutParams.rightMargin = dpToPx(16);
        layoutParams.gravity = Gravity.LEFT;
        titleView.setLayoutParams(layoutParams);

        subtitleView = new TextView(context);
        subtitleView.setTextColor(0xff8a8a8a);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        subtitleView.setLines(1);
        subtitleView.setMaxLines(1);
        subtitleView.setSingleLine(true);
        subtitleView.setGravity(Gravity.LEFT);
        addView(subtitleView);
        layoutParams = (LayoutParams) subtitleView.getLayoutParams();
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        // Sits 35dp down, below the 16dp title that starts at 10dp.
        layoutParams.topMargin = dpToPx(35);
        layoutParams.leftMargin = dpToPx(71);
        layoutParams.rightMargin = dpToPx(16);
        layoutParams.gravity = Gravity.LEFT;
        subtitleView.setLayoutParams(layoutParams);

        extensionView = new TextView(context);
        extensionView.setBackgroundDrawable(AppUtils.getDrawable(R.drawable.file_bubble));
        extensionView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        extensionView.setGravity(Gravity.CENTER);
        extensionView.setSingleLine(true);
        extensionView.setTextColor(0xffffffff);
        extensionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        extensionView.setTypeface(Typeface.DEFAULT_BOLD);
        addView(extensionView);
        layoutParams = (LayoutParams) extensionView.getLayoutParams();
        layoutParams.width = dpToPx(40);
        layoutParams.height = dpToPx(40);
        layoutParams.leftMargin = dpToPx(16);
        layoutParams.rightMargin = dpToPx(0);
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        extensionView.setLayoutParams(layoutParams);

        // Occupies the same 40dp square as the extension badge; added later, so it draws over the
        // badge when both are visible.
        thumbnailView = new SimpleDraweeView(context);
        addView(thumbnailView);
        layoutParams = (LayoutParams) thumbnailView.getLayoutParams();
        layoutParams.width = dpToPx(40);
        layoutParams.height = dpToPx(40);
        layoutParams.leftMargin = dpToPx(16);
        layoutParams.rightMargin = dpToPx(0);
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        thumbnailView.setLayoutParams(layoutParams);

        checkBox = new AnimCheckBox(context);
        checkBox.setStrokeColor(AppUtils.getThemeColors(context)[0]);
        checkBox.setCircleColor(AppUtils.getThemeColors(context)[0]);
        checkBox.setStrokeWidth(dpToPx(1.5f));
        checkBox.setVisibility(View.GONE);
        addView(checkBox);
        // The 22dp box spans 38–60dp across and 34–56dp down. The icon square, centred in the 64dp
        // row, spans 16–56dp and 12–52dp, so the box overlaps its lower-right corner.
        layoutParams = (LayoutParams) checkBox.getLayoutParams();
        layoutParams.width = dpToPx(22);
        layoutParams.height = dpToPx(22);
        layoutParams.topMargin = dpToPx(34);
        layoutParams.leftMargin = dpToPx(38);
        layoutParams.rightMargin = 0;
        layoutParams.gravity = Gravity.LEFT;
        checkBox.setLayoutParams(layoutParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to exactly 64dp whatever the parent offers; the width follows the
        // parent's spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(dpToPx(64), MeasureSpec.EXACTLY));
    }

    /**
     * A null type hides the badge. For the thumbnail, a file path wins over a resource id; with no
     * path and an id of 0 the thumbnail is hidden, leaving the badge, if shown, visible in that
     * square.
     */
    public void setTextAndValueAndTypeAndThumb(String text, String value, String type, String resPath, int resId) {
        titleView.setText(text);
        subtitleView.setText(value);
        if (type != null) {
            extensionView.setVisibility(View.VISIBLE);
            extensionView.setText(type);
        } else {
            extensionView.setVisibility(View.GONE);
        }

        if (resPath == null && resId == 0) {
            thumbnailView.setVisibility(View.GONE);
        } else {

            if (resPath != null) {
                ImageRequestBuilder builder = new ImageRequestBuilder();
                builder.uri = Uri.fromFile(new File(resPath));

                ImageBuilder hierarchy = new ImageBuilder();
                // Uses the badge's left compound drawable as the placeholder for the file image.
                hierarchy.placeholderImage = extensionView.getCompoundDrawables()[0];
                builder.setHierarchyBuilder(hierarchy)
                        .into(thumbnailView);

            } else {
                thumbnailView.setImageResource(resId);
            }
            thumbnailView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The box is made visible before setChecked so a check animation can be seen. On uncheck it is
     * hidden right after the call, as INVISIBLE rather than the GONE set at construction.
     */
    public void setChecked(boolean checked, boolean animated) {
        if (checked)
            checkBox.setVisibility(VISIBLE);
        checkBox.setChecked(checked, animated);
        if (!checked)
            checkBox.setVisibility(INVISIBLE);
    }
}

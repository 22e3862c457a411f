/*
 * Builds a tooltip PopupWindow around a BubbleLayout; the caller still has to show it.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pelbenix.messenger.tooltip.BubbleLayout;

public final class TooltipPopups {


    /**
     * Focusable and outside-touchable, sized to its content, with dialog animations. The same
     * background drawable is loaded through Context.getDrawable from Lollipop on and through
     * AppUtils.getDrawable below it.
     */
    public static PopupWindow createBubblePopup(@NonNull final Context context, @NonNull final BubbleLayout bubbleLayout) {
        final PopupWindow toolTipPopup = new PopupWindow(context);
        toolTipPopup.setContentView(bubbleLayout);
        toolTipPopup.setOutsideTouchable(true);
        toolTipPopup.setFocusable(true);
        toolTipPopup.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        toolTipPopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        toolTipPopup.setAnimationStyle(android.R.style.Animation_Dialog);
        toolTipPopup.setBackgroundDrawable(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? context.getDrawable(R.drawable.unit_alpha_black) : AppUtils.getDrawable(R.drawable.unit_alpha_black));
        return toolTipPopup;
    }

}

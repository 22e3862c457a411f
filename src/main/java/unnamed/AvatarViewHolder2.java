/*
 * Holds the avatar view of one recycler row and, when the holder is created, sizes that avatar as
 * a square from the screen width.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;

public final class AvatarViewHolder2 extends RecyclerView.ViewHolder {
    public SimpleDraweeView avatar;

    public AvatarViewHolder2(View view) {
        super(view);
        avatar = (SimpleDraweeView) view.findViewById(2131296903);

        // one avatar per centimetre of screen width
        int count = (int) Math.floor((double) AppUtils.screenSize.x / AppUtils.displayMetrics.densityDpi * 2.54);
        // Example: a screen 1080 px wide at 480 dpi gives 1080 / 480 * 2.54 = 5.715, floored to 5,
        // so each slot is 216 px and the avatar is 216 - 20 = 196 px.
        int size = (AppUtils.screenSize.x / count);
        size -= 20;

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(size, size);
        param.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;

        param.setMargins(0, 10, 0, 0);
        avatar.setLayoutParams(param);


        // Returning false leaves the touch unconsumed, so the view's own touch handling still
        // runs.
        avatar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });


    }
}

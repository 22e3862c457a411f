package unnamed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;

import com.pelbenix.messenger.R;
import com.rey.material.widget.ProgressView;

/**
 * Process-wide cache of themed drawables and two progress views, filled once by init; fields stay
 * null until init runs.
 */
public final class ThemeDrawables {


    public static PorterDuffColorFilter tintFilter;
    public static Drawable markAllReadDrawable;
    public static Drawable clearAllDrawable;
    public static Drawable arrowRightDrawable;
    public static Drawable drawableFifth;
    public static Drawable drawableSixth;
    public static Drawable drawableSeventh;
    public static Drawable drawableEighth;
    public static Drawable drawableNinth;
    public static Drawable drawableTenth;
    public static Drawable drawableEleventh;
    public static Drawable plusDrawable;
    public static Drawable wallpaperDrawable;
    public static Drawable drawableTwelfth;
    public static Drawable savedMessagesDrawable;
    public static Drawable newGroupDrawable;
    public static Drawable addUsersDrawable;
    public static Drawable timeDrawable;
    public static Drawable shareDrawable;
    public static Drawable chatDrawable;
    public static Drawable kickUsersDrawable;
    public static Drawable drawableFirst;
    public static Drawable drawableSecond;
    public static Drawable drawableThird;
    public static Drawable drawableFourth;
    public static ProgressView progressViewPrimary;

    public static ProgressView progressViewSecondary;
    public static boolean initialized;
    public static boolean flagLoaded;



    @SuppressWarnings("deprecation")
    public static void init(Context context) {
            // The flag is set before loading, so if anything below throws, later calls will not
            // retry and the remaining fields stay null.
            if (!initialized) {
                initialized = true;

                // Tint derived from theme color index 3 blended toward a mostly opaque white at
                // ratio 0.46; SRC_IN keeps each drawable's shape and replaces its color.
                tintFilter = new PorterDuffColorFilter(AppUtils.blendColors(AppUtils.getThemeColors(context)[3], 0xe0ffffff, 0.46f), PorterDuff.Mode.SRC_IN);
                plusDrawable = AppUtils.tintDrawable(AppUtils.getDrawable(R.drawable.plus), 0);
                wallpaperDrawable = AppUtils.tintDrawable(AppUtils.getDrawable(R.drawable.defualtwallpaper), 0);
                arrowRightDrawable = AppUtils.getDrawable(R.drawable.arrow_right);
                savedMessagesDrawable = AppUtils.getDrawable(R.drawable.saved_messages);
                addUsersDrawable = AppUtils.getDrawable(R.drawable.addusers);
                newGroupDrawable = AppUtils.getDrawable(R.drawable.new_group);
                timeDrawable = AppUtils.getDrawable(R.drawable.time);
                shareDrawable = AppUtils.getDrawable(R.drawable.share);
                chatDrawable = AppUtils.getDrawable(R.drawable.ic_chat);
                kickUsersDrawable = AppUtils.getDrawable(R.drawable.kick_users);
                markAllReadDrawable = AppUtils.getDrawable(R.drawable.mark_all_read);
                // Several drawables are fetched untinted while plus, wallpaper and clear-all go
                // through tintDrawable with the second argument shown.
                clearAllDrawable = AppUtils.tintDrawable(AppUtils.getDrawable(R.drawable.clear_all), 0x08);

                // Inflation failures are swallowed, leaving both progress views null; callers must
                // tolerate that.
                try {
                    LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Both views come from the same layout but are separate instances, inflated
                    // without a parent so they can be attached anywhere later.
                    progressViewPrimary = (ProgressView) li.inflate(R.layout.layout_progress_primary, null);
                    progressViewSecondary = (ProgressView) li.inflate(R.layout.layout_progress_primary, null);

                } catch (Exception e) {}


            }
    }





}

/*
 * Loads shared UI resources once into static fields. These are colour filters built from the theme
 * colour, icons for message status, likes, pins and media actions, transparent placeholders, and
 * two inflated progress views. init fills them all on its first call and returns at once on later
 * calls, because the initialized flag is set before loading begins. Any code that reads these
 * fields needs init to have run first, since they hold null until then.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;

import com.pelbenix.messenger.R;
import com.rey.material.widget.ProgressView;

public final class ThemeDrawables {


    /**
     * SRC_IN keeps each pixel's alpha from the drawable and replaces its colour with the filter
     * colour. An icon drawn with this filter keeps its shape but takes one flat colour.
     */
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
    /** Icons of the message cells and chat rows, loaded by init. */
    public static Drawable archivedIcon;
    public static Drawable cancelIcon;
    public static Drawable deliveredIcon;
    public static Drawable downloadIcon;
    public static Drawable failedDrawable;
    public static Drawable failedIcon;
    public static Drawable fileIcon;
    public static Drawable gifIcon;
    public static Drawable groupIcon;
    public static Drawable largeOverlayBackground;
    public static Drawable likedDrawable;
    public static Drawable likedIcon;
    public static Drawable likeIcon;
    public static Drawable notLikedDrawable;
    public static Drawable pauseIcon;
    public static Drawable pendingDrawable;
    public static Drawable pendingIcon;
    public static Drawable pinnedGroupIcon;
    public static Drawable pinnedIcon;
    public static Drawable pinnedIconEnd;
    public static Drawable pinnedIconMirrored;
    public static Drawable pinnedIconStart;
    public static Drawable pinnedServiceIcon;
    public static Drawable playIcon;
    public static Drawable privateIcon;
    public static Drawable resendIcon;
    public static Drawable seenIcon;
    public static Drawable sentIcon;
    public static Drawable serviceIcon;
    public static Drawable smallOverlayBackground;
    public static Drawable statusDeliveredIcon;
    public static Drawable statusFailedIcon;
    public static Drawable statusPendingIcon;
    public static Drawable statusSeenIcon;
    public static Drawable statusSentIcon;
    public static Drawable unlikedDrawable;
    public static Drawable uploadIcon;
    public static Drawable viewsDrawable;
    public static Drawable emptyDrawable;
    public static Drawable emptyIcon;
    public static ColorFilter bubbleColorFilter;
    /**
     * Inflated once and shared. A View can have only one parent at a time, so each progress view
     * can sit in only one layout at once.
     */
    public static ProgressView progressViewPrimary;

    public static ProgressView progressViewSecondary;
    /**
     * Set before any resource is loaded, so a failure partway through init is not retried by later
     * calls.
     */
    public static boolean initialized;
    public static boolean flagLoaded;



    /**
     * Does nothing after the first call. The context supplies the theme colours, the ContextCompat
     * lookups and the layout inflater.
     */
    @SuppressWarnings("deprecation")
    public static void init(Context context) {
            if (!initialized) {
                initialized = true;

                // Index 3 of the theme colour array is blended with a translucent white at weight
                // 0.46, so the array needs at least four entries.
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
                clearAllDrawable = AppUtils.tintDrawable(AppUtils.getDrawable(R.drawable.clear_all), 0x08);

                // A sent bubble is a light tint of the theme colour, which its secondary lines are drawn in.
                bubbleColorFilter = new PorterDuffColorFilter(AppUtils.blendColors(AppUtils.getThemeColors(context)[3], Color.WHITE, 0.85f), PorterDuff.Mode.SRC_IN);
                // Transparent ColorDrawables fill a slot while drawing nothing.
                emptyDrawable = new ColorDrawable(Color.TRANSPARENT);
                emptyIcon = new ColorDrawable(Color.TRANSPARENT);
                // ContextCompat.getDrawable resolves each resource against the given context's
                // theme.
                archivedIcon = ContextCompat.getDrawable(context, R.drawable.ic_cloud_black);
                cancelIcon = ContextCompat.getDrawable(context, R.drawable.ic_cancel_download);
                deliveredIcon = ContextCompat.getDrawable(context, R.drawable.v_shape_green);
                downloadIcon = ContextCompat.getDrawable(context, R.drawable.ic_download);
                // Fields loaded from the same resource, such as the three from R.drawable.no, are
                // separate Drawable objects that share constant state. Changing one's tint or
                // alpha without mutate() can show up on the others.
                failedDrawable = ContextCompat.getDrawable(context, R.drawable.no);
                failedIcon = ContextCompat.getDrawable(context, R.drawable.no);
                fileIcon = ContextCompat.getDrawable(context, R.drawable.file_bubble);
                gifIcon = ContextCompat.getDrawable(context, R.drawable.ic_gif_download);
                groupIcon = ContextCompat.getDrawable(context, R.drawable.ic_group_photo);
                largeOverlayBackground = ContextCompat.getDrawable(context, R.drawable.unit_alpha_black);
                likedDrawable = ContextCompat.getDrawable(context, R.drawable.ic_favorite);
                likedIcon = ContextCompat.getDrawable(context, R.drawable.ic_favorite);
                likeIcon = ContextCompat.getDrawable(context, R.drawable.ic_favorite_border);
                notLikedDrawable = ContextCompat.getDrawable(context, R.drawable.ic_favorite_border);
                pauseIcon = ContextCompat.getDrawable(context, R.drawable.pause_blue);
                pendingDrawable = ContextCompat.getDrawable(context, R.drawable.time);
                pendingIcon = ContextCompat.getDrawable(context, R.drawable.time);
                pinnedGroupIcon = ContextCompat.getDrawable(context, R.drawable.ic_pin_l);
                pinnedIcon = ContextCompat.getDrawable(context, R.drawable.ic_pin);
                pinnedIconEnd = ContextCompat.getDrawable(context, R.drawable.ic_pin);
                pinnedIconMirrored = ContextCompat.getDrawable(context, R.drawable.ic_pin_l);
                pinnedIconStart = ContextCompat.getDrawable(context, R.drawable.ic_pin_l);
                pinnedServiceIcon = ContextCompat.getDrawable(context, R.drawable.ic_pin);
                playIcon = ContextCompat.getDrawable(context, R.drawable.ic_play);
                privateIcon = ContextCompat.getDrawable(context, R.drawable.ic_lock);
                resendIcon = ContextCompat.getDrawable(context, R.drawable.ic_repeat_white_24px);
                seenIcon = ContextCompat.getDrawable(context, R.drawable.v_shape_blue);
                sentIcon = ContextCompat.getDrawable(context, R.drawable.ic_done);
                serviceIcon = ContextCompat.getDrawable(context, R.drawable.bot_str);
                smallOverlayBackground = ContextCompat.getDrawable(context, R.drawable.half_res_bg);
                statusDeliveredIcon = ContextCompat.getDrawable(context, R.drawable.v_shape_green);
                statusFailedIcon = ContextCompat.getDrawable(context, R.drawable.no);
                statusPendingIcon = ContextCompat.getDrawable(context, R.drawable.time);
                statusSeenIcon = ContextCompat.getDrawable(context, R.drawable.v_shape_blue);
                statusSentIcon = ContextCompat.getDrawable(context, R.drawable.ic_done);
                unlikedDrawable = ContextCompat.getDrawable(context, R.drawable.ic_favorite_border);
                uploadIcon = ContextCompat.getDrawable(context, R.drawable.ic_upload);
                viewsDrawable = ContextCompat.getDrawable(context, R.drawable.online);

                // If the service lookup, inflation or cast throws, the exception is dropped and
                // the progress views stay null on the first run. Since initialized is already
                // true, init does not try again.
                try {
                    LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflated with no parent, so the layout root's layout parameters are not
                    // applied. The root must be a ProgressView for the cast. Both views come from
                    // the same layout but are independent instances.
                    progressViewPrimary = (ProgressView) li.inflate(R.layout.layout_progress_primary, null);
                    progressViewSecondary = (ProgressView) li.inflate(R.layout.layout_progress_primary, null);

                } catch (Exception e) {}


            }
    }





}

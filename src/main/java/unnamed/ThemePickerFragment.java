/*
 * Shows the app's colour themes as a horizontally paged row of sample screens and fades the screen
 * background to the colour of the selected page. On Apply it saves the chosen theme and restarts
 * the app. ThemePagerAdapter produces the pages over a large page count, and each position maps to
 * a theme by position modulo themeCount. onPageSelected keeps currentColor and currentTheme in
 * step with the selected page, and the Apply handler reads currentTheme.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.JazzyViewPager;
import com.pelbenix.messenger.view.OutlineContainer;
import com.nineoldandroids.view.ViewHelper;

public class ThemePickerFragment extends BaseFragment {
    public static final String TAG = "zm";

    /**
     * position % themeCount indexes this array, so themeCount must not exceed its length.
     */
    int[] themeColors = {R.color.theme_bg_1, R.color.theme_bg_2, R.color.theme_bg_3,
            R.color.theme_bg_4, R.color.theme_bg_5, R.color.theme_bg_6, R.color.theme_bg_7,
            R.color.theme_bg_8, R.color.theme_bg_9, R.color.theme_bg_10, R.color.theme_bg_11,
            R.color.theme_bg_12, R.color.theme_bg_13, R.color.theme_bg_14, R.color.theme_bg_15,
            R.color.theme_bg_16, R.color.theme_bg_17, R.color.theme_bg_18};

    private int[] altThemeColors = {R.color.theme_bg_1_alt, R.color.theme_bg_2, R.color.theme_bg_3,
            R.color.theme_bg_4, R.color.theme_bg_5, R.color.theme_bg_6, R.color.theme_bg_7,
            R.color.theme_bg_8, R.color.theme_bg_9, R.color.theme_bg_10, R.color.theme_bg_11,
            R.color.theme_bg_12, R.color.theme_bg_13, R.color.theme_bg_14, R.color.theme_bg_15,
            R.color.theme_bg_16, R.color.theme_bg_17, R.color.theme_bg_18};

    // The pager has many pages and starts in the middle so the themes can be scrolled in both directions.
    int centerPosition = 4050;
    /**
     * Both values are multiples of 18. Since 4050 = 225 × 18, page 4050 + t shows theme t; for
     * example, theme 5 opens at page 4055, and 4055 % 18 = 5.
     */
    int pageCount = 8100;
    int themeCount = 18;
    /**
     * Colour the background currently shows; the next page change fades from it.
     */
    int currentColor;
    /**
     * Starts at the active theme, so Apply does nothing until another page is chosen.
     */
    int currentTheme = SmsApp.getThemeIndex();

    ImageView background;
    JazzyViewPager pager;
    MainActivity activity;
    
    public static ThemePickerFragment newInstance() {
        return new ThemePickerFragment();
    }
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof Activity)
            this.activity = (MainActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_theme_picker, container, false);

        TextView title = (TextView)view.findViewById(R.id.item_title);
        title.setTypeface(SmsApp.primaryTypeface);

        pager = (JazzyViewPager)view.findViewById(R.id.view_pager);
        background = (ImageView)view.findViewById(R.id.item_container);
        // The layout's background must be a ColorDrawable for this cast; its colour is where the
        // first fade starts.
        currentColor = ((ColorDrawable)background.getBackground()).getColor();

        pager.setAdapter(new ThemePagerAdapter());

        // ScreenInfo is filled lazily; the pager gets 80% of the screen height.
        if (ScreenInfo.height <= 0)
            ScreenInfo.init(activity);
        pager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int)((float)ScreenInfo.height * 0.8)));

        pager.setTransitionEffect(PagerTransitionEffect.ZoomIn);
        pager.setOutlineEnabled(false);
        pager.setAdapter(new ThemePagerAdapter());

        pager.setCurrentItem(centerPosition + currentTheme);

        // Two pages are kept on each side, so the neighbours visible at the edges are already
        // built.
        pager.setOffscreenPageLimit(2);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Failures in the alpha step are only logged, so the background fade below still
                // runs.
                try{
                    if (position > 0)
                        ViewHelper.setAlpha(pager.a(position - 1), 0.48999998f);
                    if (position < pageCount)
                        ViewHelper.setAlpha(pager.a(position + 1), 0.48999998f);

                    ViewHelper.setAlpha(pager.a(position), 1.0f);
                } catch (Exception e){
                    AppUtils.logError(ThemePickerFragment.class, "onPageSelected");
                }

                // The background fades over 200 ms from the last colour to the selected theme's
                // colour. currentColor is then updated so that a quick second swipe starts its
                // fade from here.
                int fromColor = currentColor;
                int toColor = AppUtils.getColor(themeColors[position % themeCount]);
                ColorDrawable[] drawables = {new ColorDrawable(fromColor), new ColorDrawable(toColor)};
                TransitionDrawable transition = new TransitionDrawable(drawables);
                AppUtils.setBackground(background, transition);
                transition.startTransition(200);
                currentColor = toColor;
                // This modulo gives the theme index that Apply will save.
                currentTheme = position % themeCount;
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        view.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.getSupportFragmentManager().popBackStack();
            }
        });

        view.findViewById(R.id.apply_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking the active theme again does nothing and leaves the screen open.
                if(currentTheme != SmsApp.getThemeIndex()) {
                    AppPrefs.getInstance().put("APP_THEME", currentTheme);
                    AppPrefs.getInstance().put("THEME_CHANGED", true);
                    // The ThemeDrawables flags are reset together with the saved theme, before
                    // applyTheme runs and the app is relaunched.
                    ThemeDrawables.flagLoaded = false;
                    ThemeDrawables.initialized = false;
                    SmsApp.applyTheme();
                    // The launch intent with NEW_TASK and CLEAR_TASK replaces the whole current
                    // task with a fresh start, and overridePendingTransition(0, 0) turns off the
                    // switch animation.
                    Intent i = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    activity.overridePendingTransition(0, 0);
                }
            }
        });
        return view;
    }

    private final class ThemePagerAdapter extends PagerAdapter {
        @Override
        public final Object instantiateItem(ViewGroup collection, int position) {
            // Each page is tinted from the theme at position % themeCount, so pages 18 apart look
            // the same.
            View layout = ThemePickerFragment.this.activity.getLayoutInflater().inflate(R.layout.fragment_theme_picker_item, collection, false);
            layout.findViewById(R.id.theme_action_bar).setBackgroundColor(AppUtils.getColor(ThemePickerFragment.this.themeColors[position % ThemePickerFragment.this.themeCount]));
            // The reply bubble uses the theme colour blended with a mostly opaque white at 0.54,
            // drawn through SRC_IN so that only the bubble's shape takes the tint.
            PorterDuffColorFilter filter = new PorterDuffColorFilter(AppUtils.blendColors(AppUtils.getColor(ThemePickerFragment.this.themeColors[position % ThemePickerFragment.this.themeCount]), 0xEEFFFFFF, 0.54f), PorterDuff.Mode.SRC_IN);
            layout.findViewById(R.id.telegram_out_reply_layout).getBackground().setColorFilter(filter);
            ((TextView) layout.findViewById(R.id.telegram_out_filename_text)).setTextColor(AppUtils.getColor(ThemePickerFragment.this.themeColors[position % ThemePickerFragment.this.themeCount]));
            ((TextView) layout.findViewById(R.id.telegram_out_name_text)).setTextColor(AppUtils.getColor(ThemePickerFragment.this.themeColors[position % ThemePickerFragment.this.themeCount]));
            if (ScreenInfo.width <= 0)
                ScreenInfo.init(ThemePickerFragment.this.activity);
            // New pages start scaled to 0.7, shifted right by a fifth of the screen width and
            // dimmed to 0.49. Only the opening page is made opaque, and onPageSelected updates
            // alpha after that.
            ViewHelper.setTranslationX(layout, ScreenInfo.width * 0.39999998f / 2.0f);
            ViewHelper.setScaleX(layout, 0.7f);
            ViewHelper.setScaleY(layout, 0.7f);
            ViewHelper.setAlpha(layout, 0.48999998f);
            if (position == ThemePickerFragment.this.centerPosition + ThemePickerFragment.this.currentTheme)
                ViewHelper.setAlpha(layout, 1.0f);
            collection.addView(layout);
            // Registers the page with the pager under its position; destroyItem looks it up again
            // by the same position.
            pager.setObjectForPosition(layout, position);
            return layout;
        }

        @Override
        public final void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView(pager.a(position));
        }

        @Override
        public final int getCount() {
            return ThemePickerFragment.this.pageCount;
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            // When the view is an OutlineContainer, the page object is compared against its first
            // child instead.
            if (view instanceof OutlineContainer)
                return ((OutlineContainer) view).getChildAt(0) == object;
            return view == object;
        }

        /**
         * Each page takes 60% of the pager width, which leaves room for the neighbouring pages at
         * the sides.
         */
        @Override
        public final float getPageWidth(int position) {
            return 0.6f;
        }
    }
}

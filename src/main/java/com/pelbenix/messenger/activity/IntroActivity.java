/*
 * Runs a five-page introduction before registration. onCreate wires a ViewPager to a page-change
 * listener, five dot buttons and next and skip buttons, and inflates five page layouts. It applies
 * the app's typefaces to each page's text and hands the pages to an inline PagerAdapter, which
 * loads a screen-sized image into each page as the page is instantiated. Next moves the pager one
 * page on, while skip and the start button on the last page both open RegisterActivity and close
 * this screen. Before returning, onCreate initialises device data and stores the current app
 * version code in secure preferences.
 */
package com.pelbenix.messenger.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbenix.messenger.app.SmsApp;
import com.rey.material.widget.Button;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.ErrorLogger;
import unnamed.IntroPageChangeListener;
import unnamed.SecurePreferences;

public class IntroActivity extends BaseActivity {
    private ImageButton dot1;
    private ImageButton dot2;
    private ImageButton dot3;
    private ImageButton dot4;
    private ImageButton dot5;
    private View nextButton;
    private View skipButton;
    /**
     * Set to this same activity in onCreate; the click handlers use it to build the register
     * intent and to finish.
     */
    IntroActivity activityRef;

    /**
     * Static accessors hand the private dots and buttons of a given intro activity to outside
     * code; the fields are assigned only in onCreate, so before that these return null.
     */
    public static View getNextButton(IntroActivity introActivity) {
        return introActivity.nextButton;
    }

    public static View getSkipButton(IntroActivity introActivity) {
        return introActivity.skipButton;
    }

    public static ImageButton getDot1(IntroActivity introActivity) {
        return introActivity.dot1;
    }

    public static ImageButton getDot2(IntroActivity introActivity) {
        return introActivity.dot2;
    }

    public static ImageButton getDot3(IntroActivity introActivity) {
        return introActivity.dot3;
    }

    public static ImageButton getDot4(IntroActivity introActivity) {
        return introActivity.dot4;
    }

    public static ImageButton getDot5(IntroActivity introActivity) {
        return introActivity.dot5;
    }

    @Override
    @SuppressLint({"InflateParams"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityRef = this;
        // The pager is a local that the next-button listener captures; the adapter is attached to
        // it further down.
        ViewPager vp = (ViewPager) findViewById(2131297913);
        vp.addOnPageChangeListener(new IntroPageChangeListener(this, (byte) 0));
        this.dot1 = (ImageButton) findViewById(2131297340);
        this.dot2 = (ImageButton) findViewById(2131297341);
        this.dot3 = (ImageButton) findViewById(2131297342);
        this.dot4 = (ImageButton) findViewById(2131297343);
        this.dot5 = (ImageButton) findViewById(2131297344);
        this.nextButton = findViewById(2131297315);
        this.skipButton = findViewById(2131297569);
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Moves one page forward; ViewPager clamps a target past the end, so on the fifth
                // page (index 4) asking for index 5 leaves the pager on index 4.
                vp.setCurrentItem(vp.getCurrentItem() + 1);
            }
        });
        this.skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Skipping goes straight to registration and finishes the intro, so back does not
                // return to it.
                IntroActivity.this.startActivity(new Intent(IntroActivity.this.activityRef, RegisterActivity.class));
                IntroActivity.this.activityRef.finish();
            }
        });
        LayoutInflater inflater = LayoutInflater.from(this);
        // All five pages are inflated up front without a parent and kept for the life of the
        // activity; the adapter adds and removes these same view objects rather than creating new
        // ones.
        View p1 = inflater.inflate(2131427537, null);
        View p2 = inflater.inflate(2131427538, null);
        View p3 = inflater.inflate(2131427539, null);
        View p4 = inflater.inflate(2131427540, null);
        View p5 = inflater.inflate(2131427541, null);
        // Only the last page carries this start button, and it does the same as skip.
        com.rey.material.widget.Button btnStart = (Button) p5.findViewById(2131297599);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                IntroActivity.this.startActivity(new Intent(IntroActivity.this.activityRef, RegisterActivity.class));
                IntroActivity.this.activityRef.finish();
            }
        });
        btnStart.setTypeface(SmsApp.titleTypeface);
        TextView txt1 = (TextView) p1.findViewById(2131297731);
        TextView txt2 = (TextView) p2.findViewById(2131297745);
        TextView txt3 = (TextView) p3.findViewById(2131297753);
        TextView txt4 = (TextView) p4.findViewById(2131297732);
        TextView txt5 = (TextView) p5.findViewById(2131297730);
        // With the title typeface, each page's text also gets size 16 in unit 1; the body typeface
        // branch keeps the sizes from the layouts.
        if (SmsApp.useTitleTypeface) {
            txt1.setTypeface(SmsApp.titleTypeface);
            txt1.setTextSize(1, 16.0f);
            txt2.setTypeface(SmsApp.titleTypeface);
            txt2.setTextSize(1, 16.0f);
            txt3.setTypeface(SmsApp.titleTypeface);
            txt3.setTextSize(1, 16.0f);
            txt4.setTypeface(SmsApp.titleTypeface);
            txt4.setTextSize(1, 16.0f);
            txt5.setTypeface(SmsApp.titleTypeface);
            txt5.setTextSize(1, 16.0f);
        } else {
            txt1.setTypeface(SmsApp.bodyTypeface);
            txt2.setTypeface(SmsApp.bodyTypeface);
            txt3.setTypeface(SmsApp.bodyTypeface);
            txt4.setTypeface(SmsApp.bodyTypeface);
            txt5.setTypeface(SmsApp.bodyTypeface);
        }
        // List order is page order: adapter position n is page n+1 and pairs with IMAGES[n].
        final ArrayList<View> items = new ArrayList<>();
        items.add(p1);
        items.add(p2);
        items.add(p3);
        items.add(p4);
        items.add(p5);
        vp.setAdapter(new PagerAdapter() {
            // One image resource per page, indexed by adapter position, so its length has to stay
            // equal to the number of pages in items.
            private final int[] IMAGES = {2131231580, 2131231581, 2131231582, 2131231583, 2131231584};

            @Override
            public final int getCount() {
                return items.size();
            }

            @Override
            public final boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so identity comparison
                // is enough here.
                return view == object;
            }

            // Removing a page detaches its view from the pager but keeps it in items, so the same
            // view can be added again when the page comes back into range.
            @Override
            public final void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView((View) items.get(position));
            }

            @Override
            public final Object instantiateItem(View container, int position) {
                try {
                    // For the page being created, the image is decoded from its resource and
                    // scaled to AppUtils.screenSize. It is then set on the page's image view, and
                    // only after that is the page added to the pager.
                    ImageView img = (ImageView) ((View) items.get(position)).findViewById(2131296913);
                    Bitmap scaledBitmap = AppUtils.scaleBitmap(null, AppUtils.decodeResource(this.IMAGES[position]), AppUtils.screenSize.x, AppUtils.screenSize.y, true, false);
                    img.setImageBitmap(scaledBitmap);
                    ((ViewPager) container).addView((View) items.get(position));
                } catch (Exception e) {
                    // A failure is logged and reported with the page position; for example,
                    // position 3 gives a message starting "IntroActivity->instantiateItem->3 ** ".
                    // The page view is still returned below.
                    ErrorLogger.logError(e);
                    AppUtils.reportError(new Exception("IntroActivity->instantiateItem->" + position + " ** " + e.getMessage()));
                }
                return items.get(position);
            }
        });
        // Runs after the pager is set up. Device data is initialised, and the app version code is
        // saved under "APP_VERSION_CODE". getInstance is called before the static putValue, the
        // same order MaintenanceActivity uses.
        AppUtils.initDevice();
        SecurePreferences.getInstance();
        SecurePreferences.putValue("APP_VERSION_CODE", Integer.valueOf(AppUtils.getAppVersionCode()));
    }

    @Override
    protected final int getLayoutResId() {
        // Layout resource this screen supplies through its BaseActivity override.
        return 2131427374;
    }

    @Override
    protected final View getToolbarView() {
        // No toolbar view is supplied for this screen.
        return null;
    }
}

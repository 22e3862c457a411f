/*
 * Settings screen with one switch that turns categories on or off and a card that opens the
 * category list. Both the card's visibility and the switch's state come from the same preference,
 * with AppConfig's default when it is unset. Toggling the switch stores the new value, shows or
 * hides the card, and posts an Enabled event followed by a CategoriesChangedEvent on the client
 * event bus.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.rey.material.widget.Switch;

public class CategorySettingsFragment extends BaseFragment {

    public static final String TAG = "zj";

    private LinearLayout contentLayout;

    private View rootView;

    CardView cardView;
    MainActivity activity;
    private ImageView backButton;
    private Switch enabledSwitch;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // The cast assumes the host is a MainActivity; any other Activity throws
            // ClassCastException here.
            activity = (MainActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public static CategorySettingsFragment newInstance() {
        return new CategorySettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;

        cardView = (CardView) rootView.findViewById(R.id.card_view_categories);
        // The preference key must stay spelled exactly as in the switch code below, or the card
        // and the switch read and write different values.
        cardView.setVisibility((AppPrefs.getInstance().getBoolean("CategoryEnabeldByUser", AppConfig.getInstance().isCategoryEnabledByDefault()))?View.VISIBLE:View.GONE);
        enabledSwitch = (Switch) rootView.findViewById(R.id.switch_category_enabled);

        contentLayout = (LinearLayout) rootView.findViewById(R.id.content_settings);

        backButton = (ImageView) rootView.findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    activity.getSupportFragmentManager().popBackStack();
                } catch (Exception ex) {
                    AppUtils.logError(CategorySettingsFragment.class, "initViews->ivBack");
                }
            }
        });

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CategoryListFragment fragment = new CategoryListFragment();
                fragment.setArguments(new Bundle());
                // Handler() binds to the looper of the click's thread, the main thread, so
                // openFragment runs there 250 ms after the tap.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.openFragment(fragment, "MY_CATEGORIES_TAG", "MY_CATEGORIES_TAG");
                    }
                }, 250);
            }
        });
        // The checked state is restored before the listener is attached, so restoring it neither
        // rewrites the preference nor posts any events.
        enabledSwitch.setChecked(AppPrefs.getInstance().getBoolean("CategoryEnabeldByUser", AppConfig.getInstance().isCategoryEnabledByDefault()));
        enabledSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch aSwitch, boolean checked) {
                AppPrefs.getInstance().put("CategoryEnabeldByUser", Boolean.valueOf(checked));
                if (checked) {
                    cardView.setVisibility(View.VISIBLE);
                    // Enabled carries the new state; CategoriesChangedEvent follows it in both
                    // branches.
                    SmsApp.getClientConfig().post(new Enabled(true));
                } else {
                    cardView.setVisibility(View.GONE);
                    SmsApp.getClientConfig().post(new Enabled(false));
                }
                SmsApp.getClientConfig().post(new CategoriesChangedEvent());
            }
        });


    }
}

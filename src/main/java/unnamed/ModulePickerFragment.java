/*
 * Shows the module picker: fixed rows for official groups, favorite groups and developers, plus a
 * grid of categories from CategoryAdapter2. Every choice pops this fragment off the back stack and
 * then delivers its result by calling the hosting MainActivity's onActivityResult directly, with
 * request code 161 and RESULT_OK. The Intent it passes carries a module url in result, an isSearch
 * flag that tells a search url from a list url, and the heading in Title. The activity reference
 * comes from onAttach, which the fragment lifecycle runs before onCreateView builds the views.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelbenix.messenger.Market.RtlGridLayoutManager;
import com.pelbenix.messenger.activity.MainActivity;

public class ModulePickerFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "xp";
    MainActivity activity;

    public ModulePickerFragment() {
    }

    public static ModulePickerFragment newInstance() {
        return new ModulePickerFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is stored, cast to MainActivity, and every result below goes
        // through this reference.
        if (context instanceof Activity)
            activity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_module_picker, container, false);

        view.findViewById(R.id.button_back).setOnClickListener(this);
        view.findViewById(R.id.my_groups_container).setOnClickListener(this);
        view.findViewById(R.id.favorite_container).setOnClickListener(this);
        view.findViewById(R.id.developers_container).setOnClickListener(this);

        // The developers row is shown only when crash reporting is enabled in AppConfig.
        LinearLayout developersContainer = (LinearLayout) view.findViewById(R.id.developers_layout);
        if (!AppConfig.getInstance().getCrashReporting())
            developersContainer.setVisibility(View.GONE);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // A span of 0 is raised to 1, since a grid layout manager rejects a span count below 1.
        int span = AppUtils.getSpanCount();
        if (span == 0)
            span = 1;
        RtlGridLayoutManager gridLayoutManager = new RtlGridLayoutManager(activity, span);
        gridLayoutManager.isLayoutRTL();
        gridLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(new CategoryAdapter2(activity, new ModuleSelectListener() {
            @Override
            public void onModuleSelected(String url, String title) {
                goBack();
                Intent selectionResult = new Intent();
                selectionResult.putExtra("result", "/modules/search_service/" + url + ".jsonp");
                selectionResult.putExtra("isSearch", true);
                selectionResult.putExtra("Title", title);
                activity.onActivityResult(161, Activity.RESULT_OK, selectionResult);
            }
        }));
        return view;
    }

    /**
     * Pops this fragment; any exception from the fragment manager is caught here, so callers still
     * go on to deliver their result.
     */
    public final void goBack() {
        try {
            activity.getSupportFragmentManager().popBackStack();
        } catch (Exception e) {
            new StringBuilder("onBackPressed()").append(e.getMessage());
        }
    }

    @Override
    public void onClick(View view) {
        // Every click pops first, including the back button, whose id matches no branch below, so
        // that click only closes the picker.
        goBack();
        if (view.getId() == R.id.my_groups_container) {
            Intent selectionResult = new Intent();
            // The fixed rows give list urls, so isSearch is false and the title comes from string
            // resources.
            selectionResult.putExtra("result", "/modules/groups/m0-channel_type:officials.jsonp");
            selectionResult.putExtra("isSearch", false);
            selectionResult.putExtra("Title", getString(R.string.my_groups));
            activity.onActivityResult(161, Activity.RESULT_OK, selectionResult);
        } else if (view.getId() == R.id.favorite_container) {
            Intent selectionResult = new Intent();
            selectionResult.putExtra("result", "/modules/groups/m0-channel_type:favorite.jsonp");
            selectionResult.putExtra("isSearch", false);
            selectionResult.putExtra("Title", getString(R.string.favorite_groups));
            activity.onActivityResult(161, Activity.RESULT_OK, selectionResult);
        } else if (view.getId() == R.id.developers_container) {
            Intent selectionResult = new Intent();
            selectionResult.putExtra("result", "/modules/developers.jsonp");
            selectionResult.putExtra("isSearch", false);
            selectionResult.putExtra("Title", getString(R.string.developers));
            activity.onActivityResult(161, Activity.RESULT_OK, selectionResult);
        }

    }
}

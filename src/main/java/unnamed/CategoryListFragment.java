/*
 * Screen that lists categories and lets the user add one or go back. On view creation it wires the
 * RecyclerView to a CategoryAdapter and attaches an ItemTouchHelper driven by ReorderCallback for
 * drag-reordering. It also hides the list when CategoryController holds no categories. The
 * fragment doubles as the adapter's ItemDragCallback, turning a press on a row's drag handle into
 * touchHelper.startDrag. Adding a category opens a title dialog and hands the text on to a
 * SearchFragment.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.view.WrapLinearLayoutManager;

public class CategoryListFragment extends BaseFragment implements ItemDragCallback {

    public static final String TAG = "ach";
    RecyclerView recyclerView;
    /**
     * Hosting activity, set in onAttach. The adapter and the dialogs use it for strings and
     * fragment navigation.
     */
    MainActivity activity;
    private View rootView;
    private ItemTouchHelper touchHelper;
    private CategoryAdapter categoryAdapter;
    private ImageView addButton;
    private ImageView backButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // The host must be a MainActivity, or this cast throws ClassCastException.
            activity = (MainActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;


        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(activity));

        addButton = (ImageView) rootView.findViewById(R.id.button_add_item);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Title dialog accepting 1 to 20 characters. The input is passed on, not saved
                // here.
                AppUtils.createDialog((Context) activity)
                        .title(activity.getString(R.string.new_category_message))
                        .content(activity.getString(R.string.enter_category_title_message))
                        .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                        .inputRange(1, 20)
                        .positiveText(activity.getString(R.string.dialog_ok))
                        .negativeText(activity.getString(R.string.dialog_cancel))
                        .input(activity.getString(R.string.category_hint), "", true, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                // Blank or whitespace-only input does nothing. Otherwise the
                                // untrimmed text goes to a new SearchFragment as
                                // "CategoryCaption". That fragment opens 250 ms later on a Handler
                                // bound to this thread's Looper, which in a click callback is the
                                // main thread.
                                if (!TextUtils.isEmpty(input.toString().trim())) {
                                    final SearchFragment searchFragment = new SearchFragment();

                                    Bundle bundle = new Bundle();
                                    bundle.putString("CategoryCaption", input.toString());
                                    searchFragment.setArguments(bundle);

                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            activity.openFragment(searchFragment, "ADD_CATEGORY_TAG", "ADD_CATEGORY_TAG");
                                        }
                                    }, 250);
                                }
                            }
                        }).show();
            }

        });

        backButton = (ImageView) rootView.findViewById(R.id.back_category_list);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Pops the activity's back stack; any exception is logged rather than
                    // crashing.
                    activity.getSupportFragmentManager().popBackStack();
                } catch (Exception e) {
                    AppUtils.logError(CategoryListFragment.class, "initViews->ivBack");
                }
            }
        });

        // Visibility is decided here from the list size at view creation. DeleteConfirmCallback
        // updates it after each delete.
        if (CategoryController.getCategories().size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }

        // The fragment is both the adapter's host and its drag listener. The adapter must exist
        // before ReorderCallback wraps it, and touchHelper must be attached before onStartDrag is
        // used.
        this.categoryAdapter = new CategoryAdapter(this, this);
        this.touchHelper = new ItemTouchHelper(new ReorderCallback(categoryAdapter));
        touchHelper.attachToRecyclerView(recyclerView);

        recyclerView.addItemDecoration(
                new DividerDecoration(activity).withDivider().withPadding().build());
        recyclerView.setAdapter(categoryAdapter);
    }

    @Override
    public final void onStartDrag(RecyclerView.ViewHolder holder) {
        // Called from a drag handle's ACTION_DOWN. touchHelper is only set in onViewCreated, so
        // this relies on the view having been created.
        touchHelper.startDrag(holder);
    }

    /**
     * Does nothing, so a dismissed row leaves the category list unchanged.
     */
    @Override
    public final void onItemDismissed(int position) {
    }
}

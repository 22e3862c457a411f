/*
 * Shows chatrooms that can be picked for one category and writes the picked set back on confirm.
 * The category id and title come from the fragment arguments. Chatroom ids come from
 * ChatroomCache: page 1 when the view is built, then further pages as the endless scroll listener
 * asks. The first result creates the ContactListAdapter that holds the selection. The search box
 * filters that adapter, and no pages load while it holds text. Selection counts arrive over the
 * event bus between onViewCreated and onDestroyView.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;
import com.pelbenix.messenger.view.WrapLinearLayoutManager;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CategoryItemsFragment extends BaseFragment {

    public static final String TAG = "zh";

    RecyclerView recyclerView;
    TextView countText;
    ProgressBar progressBar;
    ImageView searchIcon;
    ImageView clearSearchButton;

    EditText searchEdit;


    ContactListAdapter adapter;

    MainActivity activity;

    /**
     * Stays 0 when the fragment has no arguments or the key is missing; the adapter gets this id
     * and the confirm step writes the selection to it.
     */
    long categoryId;
    private TextView titleText;
    private String categoryTitle;
    private ImageView backButton;
    private ImageView confirmButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // The cast assumes the host is a MainActivity: any other Activity throws
            // ClassCastException here, and a non-Activity context leaves activity null.
            activity = (MainActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Without arguments, categoryId keeps its previous value, 0 on a new instance, and
        // categoryTitle stays null, so the title view shows nothing.
        if (arguments != null) {
            categoryId = arguments.getLong("CategoryId", 0);
            categoryTitle = arguments.getString("CategoryTitle");
        }
        return inflater.inflate(R.layout.fragment_category_items, parent, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The check keeps the bus from registering this fragment twice when the view is rebuilt.
        // Registration is needed for onEventMainThread to receive SelectionCount events.
        if (!SmsApp.getClientConfig().isRegistered(this)) {
            SmsApp.getClientConfig().register(this);
        }
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        titleText = (EmojiTextViewUnparsed) view.findViewById(R.id.text_view_title);
        titleText.setText(categoryTitle);
        // Tints the spinner with the first colour AppUtils returns for the activity's theme, so
        // activity must already be set by onAttach.
        PorterDuffColorFilter f = new PorterDuffColorFilter(AppUtils.getThemeColors(activity)[0], PorterDuff.Mode.SRC_IN);
        progressBar.getIndeterminateDrawable().setColorFilter(f);
        countText = (TextView) view.findViewById(R.id.text_view_count);
        countText.setTypeface(SmsApp.secondaryTypeface);

        WrapLinearLayoutManager layoutManager = new WrapLinearLayoutManager(getActivity());
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_contact_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        EndlessScrollListener endlessScrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void loadMore(final int page) {
                // The page is stored on category 2 before the search check, so a page asked for
                // during a search is still remembered and the next listener built for this view
                // starts from it.
                CategoryController.findCategory(2L).savedPage = page;
                // The clear button is visible exactly while the search box holds text, so this
                // return skips paging for the whole search.
                if (clearSearchButton.getVisibility() != View.GONE) {
                    return;
                }
                // The callback may run off the main thread, so all view work below is posted to
                // the UI thread.
                ChatroomCache.loadSortedChatrooms(CategoryController.findCategory(2L).savedPage, ChatroomCache.defaultMode, 2, new IdListCallback() {
                    @Override
                    public void onIdsLoaded(final List<Long> chatroomIds) {
                        // A null view means the fragment's view was torn down before the result
                        // arrived; the result is dropped rather than touching destroyed views.
                        if (getView() == null) {
                            return;
                        }
                        AppUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                // Only the first result builds the adapter from chatroomIds; later
                                // results only call notifyDataSetChanged on the adapter already
                                // set.
                                if (adapter == null) {
                                    adapter = new ContactListAdapter(activity, categoryId, chatroomIds);
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                                countText.setText("(" + adapter.selectedIds.size() + ")");
                            }
                        });
                    }
                });
            }

            @Override
            public void onStateChanged(int state) {

            }
        };
        // Starts the listener from the page saved on category 2 rather than from the listener's
        // own starting value.
        endlessScrollListener.currentPage = CategoryController.findCategory(2L).savedPage;
        recyclerView.addOnScrollListener(endlessScrollListener);

        backButton = (ImageView) view.findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception from popping the back stack is logged instead of crashing the
                // click, and the screen then stays open.
                try {
                    activity.getSupportFragmentManager().popBackStack();
                } catch (Exception ex) {
                    AppUtils.logError(CategoryItemsFragment.class, "initViews->ivBack");
                }
            }
        });

        confirmButton = (ImageView) view.findViewById(R.id.iv_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both confirm paths, and the clear button and text watcher, expect adapter to be
                // set. Before the first load finishes it is null; confirm, the clear button and the
                // text watcher then do nothing.
                if (adapter == null) {
                    return;
                }
                // With nothing selected only a toast is shown; with a selection that has not
                // changed the screen closes without rewriting the category.
                if (adapter.selectedIds.size() > 0) {
                    if (adapter.selectionChanged) {
                        AppUtils.createDialog(activity)
                                .title(activity.getString(R.string.clear_categorization))
                                .content(activity.getString(R.string.sure_clear_categorization))
                                .positiveText(activity.getString(R.string.ok))
                                .negativeText(activity.getString(R.string.no))
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        // Order matters: the cached list and the stored membership
                                        // are emptied first, so after the loop the category holds
                                        // exactly the selected ids. The cache must already hold a
                                        // list for categoryId, because get is dereferenced
                                        // directly.
                                        ChatroomCache.getCategoryChatrooms().get(categoryId).clear();
                                        CategoryController.removeAllFromCategory(categoryId, CategoryController.getConversations(categoryId));

                                        for (Long chatroomId : adapter.selectedIds) {
                                            CategoryController.addToCategory(categoryId, chatroomId);
                                            ChatroomCache.categorizeChatroom(ChatroomCache.getChatroom(chatroomId), categoryId, new boolean[]{true});
                                        }
                                        CategoryController.addConversations(categoryId, adapter.selectedIds);
                                        back();
                                    }
                                })
                                .show();
                    } else {
                        back();
                    }
                } else {
                    AppUtils.showToast(getString(R.string.no_selection));
                }

            }
        });

        searchEdit = (EditText) view.findViewById(R.id.tf_search);
        searchIcon = (ImageView) view.findViewById(R.id.iv_search);
        clearSearchButton = (ImageView) view.findViewById(R.id.iv_clear_search);
        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text already fires afterTextChanged with an empty string; the
                // explicit filter(null) then resets the adapter's filter.
                searchEdit.getText().clear();
                if (adapter != null) {
                    adapter.filter(null);
                }
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Swapping these icons is also what turns paging off and on, since loadMore checks
                // the clear button's visibility.
                if (charSequence.length() > 0) {
                    searchIcon.setVisibility(View.GONE);
                    clearSearchButton.setVisibility(View.VISIBLE);
                } else {
                    searchIcon.setVisibility(View.VISIBLE);
                    clearSearchButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Until the first load creates the adapter, typed text is not applied, and nothing
                // here reapplies it once the adapter appears.
                if (adapter != null) {
                    adapter.filter(searchEdit.getText().toString());
                }
            }
        });
        progressBar.setVisibility(View.VISIBLE);
        // Requests page 1 once per built view; the callback follows the same path as the loadMore
        // callback.
        ChatroomCache.loadSortedChatrooms(1, ChatroomCache.defaultMode, 2, new IdListCallback() {
            @Override
            public void onIdsLoaded(final List<Long> chatroomIds) {
                if (getView() == null) {
                    return;
                }
                AppUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        if (adapter == null) {
                            adapter = new ContactListAdapter(activity, categoryId, chatroomIds);
                            recyclerView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        countText.setText("(" + adapter.selectedIds.size() + ")");
                    }
                });
            }
        });
    }

    public void back() {
        activity.getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onViewCreated, so count events stop once countText
        // belongs to a destroyed view. The adapter outlives the view in this field, so its search
        // filter is reset too.
        SmsApp.getClientConfig().unregister(this);
        if (adapter != null) {
            adapter.filter(null);
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectionCount selection) {
        if (selection != null) {
            countText.setText("(" + selection.count + ")");
        }
    }
}

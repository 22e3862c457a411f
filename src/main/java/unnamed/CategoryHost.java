/*
 * Adapter for the category strip. Each entry of CategoryController.getCategories() becomes a
 * CategoryTab row, and while the segment's addButtonEnabled flag is set one extra item of view
 * type 0 is added at the end as the add button. Tabs get their tap handlers once, when they are
 * created. Every bind rebuilds a tab's title and badge from the category at its adapter position.
 * A tap updates the selection in CategoryController and posts an event, and a confirmed long press
 * removes the category and refreshes the whole list.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;
import com.pelbenix.messenger.view.CategorySegment;

public final class CategoryHost extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final CategorySegment segment;

    public CategoryHost(CategorySegment segment) {
        this.segment = segment;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An add holder is made only while addButtonEnabled is set; getItemViewType yields 0 under
        // the same condition.
        if (viewType == 0 && segment.addButtonEnabled) {
            return new AddButtonViewHolder(this, new LinearLayout(CategorySegment.getHostContext(segment)));
        } else {
            CategoryTab container = new CategoryTab(segment, segment.getContext(), this);
            // Both handlers find the category through categoryTab.categoryId, which
            // onBindViewHolder sets to the adapter position, so it is a list index rather than a
            // Category.id.
            container.listener = new CategoryTabListener() {
                public final void onTabClick(final CategoryTab categoryTab) {
                    try {
                        // For the category whose id is 0, a ViewRef for the tab is posted on each
                        // tap for as long as the CATEGORIES_WORKMODE_MARKED marker is unset.
                        if (((Category) CategoryController.getCategories().get(categoryTab.categoryId)).id == 0L) {
                            MarkerPrefs.getInstance();
                            if (!MarkerPrefs.isMarked("CATEGORIES_WORKMODE_MARKED")) {
                                (SmsApp.getClientConfig()).post(new ViewRef(categoryTab));
                            }
                        }

                        // Clicking the already-selected tab does nothing. Otherwise the category
                        // is flagged muted, its id and position become the selection, and a
                        // CategorySelected event with its id is posted.
                        if (categoryTab.categoryId != CategoryController.getSelectedCategoryPosition()) {
                            ((Category) CategoryController.getCategories().get(categoryTab.categoryId)).muted = true;
                            CategoryController.setSelectedCategoryId(((Category) CategoryController.getCategories().get(categoryTab.categoryId)).id);
                            CategoryController.setSelectedCategoryPosition(categoryTab.categoryId);

                            (SmsApp.getClientConfig()).post(new CategorySelected(categoryTab.category.id));
                        }
                    } catch (Exception e) {
                        // Any exception is logged, and steps already taken before it, such as
                        // setting muted, stay in effect.
                        ErrorLogger.log(e);
                    }

                }

                public final void onTabLongClick(final CategoryTab categoryTab) {
                    // The confirmation text is formatted with the category's title. When the
                    // positive button is pressed, the category is looked up again by position, so
                    // the removal acts on whatever category is at that position at that moment.
                    AppUtils.dialogBuilder(CategorySegment.getHostContext(segment)).title(CategorySegment.getHostContext(segment).getString(R.string.delete_category_title)).content(CategorySegment.getHostContext(segment).getString(R.string.category_delete_text, new Object[]{((Category) CategoryController.getCategories().get(categoryTab.categoryId)).title})).positiveText(CategorySegment.getHostContext(segment).getString(2131690588)).negativeText(CategorySegment.getHostContext(segment).getString(R.string.cancel)).onPositive(new MaterialDialog.SingleButtonCallback() {
                        public final void onClick(MaterialDialog dialog, DialogAction which) {
                            try {
                                CategoryController.removeCategory(((Category) CategoryController.getCategories().get(categoryTab.categoryId)).id);
                                // A full refresh rebinds every tab, which reassigns each
                                // categoryId so the positions match the shortened list.
                                notifyDataSetChanged();
                            } catch (Exception e) {
                                AppUtils.logError(e);
                            }

                        }
                    }).show();
                }
            };
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
            params.setMargins(AppUtils.dp(1.0F), 0, AppUtils.dp(1.0F), 0);
            container.setLayoutParams(params);
            container.setOrientation(0);
            container.setGravity(17);
            // Each tab is at least 60 dp wide and has 1 dp margins on each side.
            container.setMinimumWidth(AppUtils.dp(60.0F));
            // Listeners are attached once, when the view is created; binding replaces the tab's
            // children but not these listeners.
            container.setOnClickListener(new CategoryClickListener(container));
            container.setOnLongClickListener(new CategoryLongClickListener(container));
            return new CategoryViewHolder3(this, container);
        }
    }

    /**
     * Type 0 needs no binding, because the add button is fully built in its holder's constructor.
     */
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 0:
                return;
            case 1:
                CategoryTab itemView = (CategoryTab) holder.itemView;
                int adapterPosition = holder.getAdapterPosition();
                // Recycled tabs are already registered, so the check stops a tab from being
                // registered twice.
                if (!SmsApp.getClientConfig().isRegistered(itemView)) {
                    SmsApp.getClientConfig().register(itemView);
                }

                itemView.categoryId = adapterPosition;
                // The children are removed and recreated on every bind, so a recycled tab never
                // keeps the title or badge of its previous category.
                itemView.removeAllViews();
                // SmsApp.isConnected decides the order of the children: title then badge when it
                // is set, badge then title otherwise. Only the first branch sets an emoji size of
                // 17.
                if (SmsApp.isConnected) {
                    itemView.titleView = new EmojiTextViewUnparsed(itemView.getContext());
                    itemView.titleView.setEmojiSize(17);
                    itemView.titleView.setTextSize(14.0F);
                    itemView.titleView.setSingleLine(true);
                    itemView.titleView.setGravity(17);
                    itemView.titleView.setTypeface(SmsApp.primaryTypeface);
                    itemView.addView(itemView.titleView, LayoutParamsFactory.createLinear(-1, 22, 17, 5, 5, 5, 5));
                    itemView.badgeView = new TextView(itemView.getContext());
                    itemView.badgeView.setGravity(17);
                    itemView.badgeView.setTextSize(9.0F);
                    itemView.badgeView.setTypeface(SmsApp.primaryBoldTypeface);
                    itemView.badgeView.setMinimumWidth(AppUtils.dp(22.0F));
                    itemView.badgeView.setPadding(AppUtils.dp(4.0F), 0, AppUtils.dp(4.0F), 0);
                    itemView.addView(itemView.badgeView, LayoutParamsFactory.createLinear(-2, 22, 21, 0, 0, 5, 0));
                } else {
                    itemView.badgeView = new TextView(itemView.getContext());
                    itemView.badgeView.setGravity(17);
                    itemView.badgeView.setTextSize(9.0F);
                    itemView.badgeView.setTypeface(SmsApp.primaryBoldTypeface);
                    itemView.badgeView.setMinimumWidth(AppUtils.dp(22.0F));
                    itemView.badgeView.setPadding(AppUtils.dp(4.0F), 0, AppUtils.dp(4.0F), 0);
                    itemView.addView(itemView.badgeView, LayoutParamsFactory.createLinear(-2, 22, 19, 5, 0, 0, 0));
                    itemView.titleView = new EmojiTextViewUnparsed(itemView.getContext());
                    itemView.titleView.setTextSize(14.0F);
                    itemView.titleView.setSingleLine(true);
                    itemView.titleView.setGravity(17);
                    itemView.titleView.setTypeface(SmsApp.primaryTypeface);
                    itemView.addView(itemView.titleView, LayoutParamsFactory.createLinear(-1, 22, 17, 5, 5, 5, 5));
                }

                // category and titleView are assigned before updateSelection and updateBadge are
                // called at the end of the bind.
                itemView.category = (Category) CategoryController.getCategories().get(adapterPosition);
                itemView.setTag(adapterPosition);
                itemView.titleView.setText(itemView.category.title);
                itemView.updateSelection();
                itemView.updateBadge();
            default:
                break;
        }

    }

    public final int getItemCount() {
        // With 3 categories and the add button enabled, the count is 4.
        return segment.addButtonEnabled ? CategoryController.getCategories().size() + 1 : CategoryController.getCategories().size();
    }

    public final int getItemViewType(int position) {
        // Only the position equal to the category count, just after the last tab, is the add
        // button; in the example above that is position 3.
        return position == CategoryController.getCategories().size() && segment.addButtonEnabled ? 0 : 1;
    }
}

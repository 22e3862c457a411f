/*
 * Shows the shared category list from CategoryController in a RecyclerView and handles each edit
 * the user can make to it: opening, renaming, deleting and drag-reordering a category. The adapter
 * keeps no list of its own. Every count and bind reads CategoryController.getCategories(), so that
 * list and the rows must change together. Drag support runs through the StickerEventListener
 * callbacks: onItemRemoved stores a start position, onItemMoved only animates rows, and
 * onItemInserted rewrites and saves the list on drop. Delete confirmation is handed to
 * DeleteConfirmCallback, and drags start through the ItemDragCallback the fragment passes in.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.MotionEventCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.app.SmsApp;

import android.support.annotation.NonNull;

class CategoryAdapter extends RecyclerView.Adapter implements StickerEventListener {

    /**
     * Hosting fragment. Dialogs take their MainActivity from it, and DeleteConfirmCallback reaches
     * its RecyclerView through it.
     */
    final CategoryListFragment fragment;
    ItemDragCallback dragListener;
    /**
     * Index in the category list where the current drag began. It is set in onItemRemoved and read
     * when the row is dropped.
     */
    private int dragStartPosition;

    public CategoryAdapter(CategoryListFragment fragment, ItemDragCallback dragListener) {
        this.fragment = fragment;
        this.dragListener = dragListener;
    }

    @Override
    public int getItemCount() {
        // The row count follows the controller's list directly, so notify calls must come after
        // the list itself has changed.
        return CategoryController.getCategories().size();
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // Only animates the row. The underlying list is not touched until onItemInserted, so
        // during a drag the screen order and the list order differ.
        notifyItemMoved(fromPosition, toPosition);
    }

    // Remembers the position where the drag started
    @Override
    public void onItemRemoved(int position) {
        dragStartPosition = position;
    }

    // Moves the dragged category to its drop position and saves the new order
    @Override
    public void onItemInserted(int position) {
        try {
            // A negative drop position, or a drop back on the start, skips the update. Example:
            // list [A,B,C,D] with start 1 and drop 3 removes B, giving [A,C,D], then inserts it at
            // 3, giving [A,C,D,B].
            if (position >= 0 && dragStartPosition != position) {
                Category category;
                category = CategoryController.getCategories().remove(dragStartPosition);
                CategoryController.getCategories().add(position, category);
                // Persists the whole reordered list, then posts a CategoryHolder event on
                // SmsApp.getClientConfig() so subscribers learn the order changed.
                CategoryController.saveCategories(CategoryController.getCategories());
                SmsApp.getClientConfig().post(new CategoryHolder());
            }
        } catch (Exception e) {
            // Any failure, such as a stored index outside the list, is logged and not rethrown.
            AppUtils.logError(CategoryAdapter.class, "onEndMove");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_category, parent, false);
        return new CategoryViewHolder(this, layout);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
        final Category category = CategoryController.getCategories().get(position);
        viewHolder.titleView.setText(category.title);
        // Categories whose id passes isValidId get no delete button; the rest can be deleted.
        viewHolder.deleteButton.setVisibility((CategoryController.isValidId(category.id)) ? View.GONE : View.VISIBLE);

        // The dialog names the category bound here. It passes the row's adapter position as of the
        // click, which DeleteConfirmCallback uses to report the removal.
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AppUtils.createDialog((Context) fragment.activity)
                        .title(fragment.activity.getString(R.string.remove_category_title))
                        .content(fragment.activity.getString(R.string.remove_category_prompt, category.title))
                        .positiveText(fragment.activity.getString(R.string.dialog_ok))
                        .negativeText(fragment.activity.getString(R.string.dialog_cancel))
                        .onPositive(new DeleteConfirmCallback(CategoryAdapter.this, category, viewHolder.getAdapterPosition()))
                        .show();
            }
        });


        viewHolder.titleView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The position is read at click time rather than taken from the bind, so a row
                // shifted by a drag opens the right category. NO_POSITION means the row is being
                // removed or laid out, and the click is ignored.
                final int currentPosition = viewHolder.getAdapterPosition();
                if (currentPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                // Only ids above 10 open a detail view. The id and title go into the fragment's
                // arguments, and the fragment is opened after 250 ms.
                if (CategoryController.getCategories().get(currentPosition).id > 10) {
                    final CategoryItemsFragment categoryItemsFragment = new CategoryItemsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putLong("CategoryId", CategoryController.getCategories().get(currentPosition).id);
                    bundle.putString("CategoryTitle", CategoryController.getCategories().get(currentPosition).title);

                    categoryItemsFragment.setArguments(bundle);
                    AppUtils.runDelayed(new Runnable() {
                        public void run() {
                            fragment.activity.openFragment(categoryItemsFragment, "CATEGORY_DETAIL_TAG", "CATEGORY_DETAIL_TAG");
                        }
                    }, 250);

                } else {
                    AppUtils.showToast("");
                }
            }
        });

        viewHolder.titleView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                // Renaming is offered only for ids that fail isValidId, the same ones that show a
                // delete button. The long click is consumed either way.
                if (!CategoryController.isValidId(category.id)) {
                    AppUtils.createDialog((Context) fragment.activity)
                            .title(fragment.activity.getString(R.string.title_title))
                            .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                            .inputRange(1, 20)
                            .positiveText(fragment.activity.getString(R.string.dialog_ok))
                            .negativeText(fragment.activity.getString(R.string.dialog_cancel))
                            .input("", category.title, true, new MaterialDialog.InputCallback() {
                                @Override
                                public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                    // Blank input does nothing. A trimmed value equal to the
                                    // current title just closes the dialog. Otherwise the
                                    // untrimmed text is saved to the controller, copied onto the
                                    // bound Category, and all rows are redrawn.
                                    if (!TextUtils.isEmpty(input.toString().trim())) {
                                        if (!input.toString().trim().equals(category.title)) {
                                            CategoryController.renameCategory(category.id, input.toString());
                                            category.setTitle(input.toString());
                                            notifyDataSetChanged();
                                        } else {
                                            dialog.dismiss();
                                        }
                                    }
                                }
                            }).show();
                }

                return true;
            }
        });

        viewHolder.dragHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Pressing the handle starts a drag at once through the fragment. Returning false
                // leaves the touch unconsumed.
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    dragListener.onStartDrag(viewHolder);
                }
                return false;
            }
        });
    }
}

/*
 * Builds the trailing "add" cell of the category strip: the constructor turns the given
 * LinearLayout item view into a holder for one small image button. Tapping the button opens a
 * text-input dialog, and a name that is not blank is handed to CategorySegment.createCategory
 * together with the adapter's segment. The adapter is kept so that the click handler can reach
 * that segment, which also supplies every Context used here through
 * CategorySegment.getHostContext.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.view.CategorySegment;

final class AddButtonViewHolder extends RecyclerView.ViewHolder {
    final CategoryHost adapter;
    LinearLayout container;
    ImageButton addButton;

    AddButtonViewHolder(final CategoryHost adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        // The cast requires the item view to be a LinearLayout; CategoryHost always passes a new
        // LinearLayout for this holder.
        this.container = (LinearLayout) itemView;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -1);
        params.gravity = 17;
        this.container.setLayoutParams(params);
        this.addButton = new ImageButton(CategorySegment.getHostContext(adapter.segment));
        this.addButton.setBackgroundResource(R.drawable.ripple_round_blue);
        this.addButton.setImageResource(AppUtils.getThemedDrawable(R.drawable.category_plus));
        // The button is a fixed 30 dp square with 5 dp margins on its left and right, so the cell
        // is about 40 dp wide.
        params = new LinearLayout.LayoutParams(AppUtils.dp(30.0F), AppUtils.dp(30.0F));
        params.gravity = 17;
        params.setMargins(AppUtils.dp(5.0F), 0, AppUtils.dp(5.0F), 0);
        this.addButton.setLayoutParams(params);
        this.container.addView(this.addButton);
        this.addButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                AppUtils.dialogBuilder(CategorySegment.getHostContext(adapter.segment)).title(CategorySegment.getHostContext(adapter.segment).getString(R.string.new_category_title)).content(CategorySegment.getHostContext(adapter.segment).getString(R.string.new_category_text)).inputType(8193).inputRange(1, 20).positiveText(CategorySegment.getHostContext(adapter.segment).getString(2131690588)).negativeText(CategorySegment.getHostContext(adapter.segment).getString(R.string.cancel)).input(CategorySegment.getHostContext(adapter.segment).getString(R.string.name), "", true, new MaterialDialog.InputCallback() {
                    public final void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        // Input made only of whitespace is ignored; any other input is passed
                        // exactly as typed, so leading and trailing spaces are kept in the name.
                        if (!TextUtils.isEmpty(input.toString().trim())) {
                            CategorySegment.createCategory(adapter.segment, input.toString());
                        }

                    }
                }).show();
            }
        });
    }
}

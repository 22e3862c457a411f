/*
 * Builds one dialog list row entirely in code, as a horizontal LinearLayout holding a title
 * TextView and an icon ImageView. The row is sized from dimension resources and the theme's
 * actionBarSize. The holder also forwards clicks to the adapter's listener along with the row's
 * adapter position. The adapter fills the views when binding; this class only sets up the layout,
 * the pressed background and the click handling.
 */
package unnamed;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

@SuppressWarnings("all")
final class DialogItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final TextView titleView;
    final ImageView iconView;
    final DialogItemAdapter owner;
    private final DialogItemAdapter adapter;

    DialogItemViewHolder(DialogItemAdapter owner, LinearLayout itemView, DialogItemAdapter adapter, boolean iconOnRight) {
        super(itemView);

        this.owner = owner;
        this.adapter = adapter;

        this.titleView = new TextView(owner.context);
        this.titleView.setId(android.R.id.title);
        // COMPLEX_UNIT_PX is used because getDimension already returns pixels.
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.context.getResources().getDimension(R.dimen.list_item_option_size));

        this.iconView = new ImageView(owner.context);
        this.iconView.setId(android.R.id.icon);
        this.iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.iconView.setBackgroundDrawable(AppUtils.getDrawable(R.drawable.background_circle));
        this.iconView.setBackgroundColor(Color.parseColor("#f5f5f5"));

        // The row gets a minimum height, but the layout params below fix its height to
        // actionBarSize.
        itemView.setMinimumHeight((int) (owner.context.getResources()).getDimension(R.dimen.list_item_option_height));

        int actionBarHeight = 0;
        TypedArray styledAttributes = owner.context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        // The height falls back to 0 when the theme has no actionBarSize; recycle releases the
        // TypedArray afterwards.
        actionBarHeight = (int) styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();
        // -1 is MATCH_PARENT, so the row spans the list's width at action-bar height.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(-1, actionBarHeight));
        itemView.setOrientation(LinearLayout.HORIZONTAL);

        TypedValue backgroundValue = new TypedValue();
        owner.context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, backgroundValue, true);
        // The theme's selectableItemBackground gives the row its pressed feedback.
        itemView.setBackgroundResource(backgroundValue.resourceId);

        itemView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        int dimension = (int) (owner.context.getResources()).getDimension(R.dimen.list_item_option_margin);

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-2, -2);
        // The margin goes to the title when iconOnRight is false and to the icon when it is true.
        // With a 16px margin and false, the title gets 16px on each side and the icon gets none.
        textParams.setMargins(iconOnRight ? 0 : dimension, 0, iconOnRight ? 0 : dimension, 0);

        int iconSize = (int) (owner.context.getResources()).getDimension(R.dimen.list_item_option_icon_size);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        iconParams.setMargins(iconOnRight ? dimension : 0, 0, iconOnRight ? dimension : 0, 0);

        // One integer resource sets the horizontal scale of the row, the icon and the title alike.
        itemView.setScaleX(owner.context.getResources().getInteger(R.integer.scale));
        iconView.setScaleX(owner.context.getResources().getInteger(R.integer.scale));
        titleView.setScaleX(owner.context.getResources().getInteger(R.integer.scale));

        // When true the icon is added before the title; when false the title comes first.
        if (iconOnRight == true) {
            itemView.addView(iconView, iconParams);
            itemView.addView(titleView, textParams);
        } else {
            itemView.addView(titleView, textParams);
            itemView.addView(iconView, iconParams);
        }

        itemView.setOnClickListener(this);
    }

    public final void onClick(View v) {
        if (adapter.listener == null) {
            return;
        }
        // This can be NO_POSITION (-1) while the layout is pending, and the click is then
        // ignored.
        int position = getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        adapter.items.get(getAdapterPosition());
        // The listener receives the dialog and the position, not the item, so it has to look the
        // item up itself.
        adapter.listener.onItemSelected(adapter.dialog, position);
    }
}

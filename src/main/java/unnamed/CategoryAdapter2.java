/*
 * Shows the service categories saved in the preferences as a grid of icon-and-title cells; a tap
 * reports the category's id and title to the listener. The JSON list is parsed once, in the
 * constructor, so a change to the saved value shows only in a new adapter. Entries may use
 * different key names, and the small lookup helpers take whichever key an entry has.
 * CategoryHolder builds each cell entirely in code.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.activity.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the service categories (the list stored from /category.json): icon and title; a tap
 * picks the category.
 */
public class CategoryAdapter2 extends RecyclerView.Adapter<CategoryAdapter2.CategoryHolder> {

    private final MainActivity activity;
    private final ModuleSelectListener listener;
    private final List<JSONObject> categories = new ArrayList<>();

    public CategoryAdapter2(MainActivity activity, ModuleSelectListener listener) {
        this.activity = activity;
        this.listener = listener;
        try {
            // A missing value parses as an empty list; a value that is not a JSON array gives no
            // categories, and an element that is not an object ends parsing with the categories
            // read so far kept.
            JSONArray array = new JSONArray(AppPrefs.getString("CATEGORY_SERVICE", "[]"));
            for (int i = 0; i < array.length(); i++) {
                categories.add(array.getJSONObject(i));
            }
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
    }

    private static String idOf(JSONObject category) {
        // Prefers "_id" over "id"; with neither key, optString gives an empty string.
        return category.has("_id") ? category.optString("_id") : category.optString("id");
    }

    private static String titleOf(JSONObject category) {
        // Same fallback for the title: "title", else "name", else an empty string.
        return category.has("title") ? category.optString("title") : category.optString("name");
    }

    private static String iconOf(JSONObject category) {
        // An avatar object is read only at key "128", and an avatar string is used as it is;
        // "icon" is read only when there is neither, so an avatar object without "128" yields
        // null.
        Object avatar = category.opt("avatar");
        if (avatar instanceof JSONObject) {
            return ((JSONObject) avatar).optString("128", null);
        }
        return avatar instanceof String ? (String) avatar : category.optString("icon", null);
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder builds its own child views, so each cell starts here as a bare LinearLayout.
        return new CategoryHolder(new LinearLayout(activity));
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {
        final JSONObject category = categories.get(position);
        holder.title.setText(titleOf(category));
        String icon = iconOf(category);
        // A null or empty icon makes no image request.
        if (!TextUtils.isEmpty(icon)) {
            holder.icon.setImageURI(icon);
        }
        // The listener is set anew on each bind, so a click reports the category bound now rather
        // than one from an earlier use of the recycled cell.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onModuleSelected(idOf(category), titleOf(category));
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /** One category cell. */
    static class CategoryHolder extends RecyclerView.ViewHolder {

        final SimpleDraweeView icon;
        final TextView title;

        CategoryHolder(LinearLayout cell) {
            super(cell);
            // dp sizes are scaled by density: at density 3.0 the padding is 24 px and the 56 dp
            // icon 168 px.
            float density = cell.getResources().getDisplayMetrics().density;
            int padding = (int) (8 * density);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.setPadding(padding, padding, padding, padding);
            cell.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            icon = new SimpleDraweeView(cell.getContext());
            int size = (int) (56 * density);
            cell.addView(icon, new LinearLayout.LayoutParams(size, size));
            title = new TextView(cell.getContext());
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            title.setMaxLines(2);
            // Half the padding, 4 dp, sits above the title to separate it from the icon.
            title.setPadding(0, padding / 2, 0, 0);
            cell.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }
}

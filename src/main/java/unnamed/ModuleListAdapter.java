/*
 * Fills the rows of one market section with cards whose subtitle, action label, badge icon and
 * colours depend on the section's module type. A tap builds a
 * "/modules/<kind>_detail/<moduleName>.jsonp" link and hands it, with a title, to the listener.
 * The listener field is not set by the constructor and must be assigned before any row is tapped.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;

import static android.graphics.Color.WHITE;

/**
 * Adapter over data.items; every branch is chosen from data.module.type and matched ignoring case.
 */
class ModuleListAdapter extends RecyclerView.Adapter {

    MainActivity activity;
    MarketSection data;
    ListActionListener listener;


    /**
     * joinNames runs on the item at each bind, before any of its fields are read. The image needs
     * at least two entries: index 0 for the controller URI and index 1 for the image. Any
     * exception, including a short image list, is logged and leaves the row partly bound. Module
     * types other than the four handled get only the image and the click handler.
     */
    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rh, final int i) {
        StickerCardViewHolder holder = (StickerCardViewHolder) rh;
        data.items.get(i).joinNames();

        try {
            new ImageRequestBuilder()
                    .setControllerUri(data.items.get(i).images.get(0))
                    .setUri(data.items.get(i).images.get(1))
                    .setHierarchyBuilder(new ImageBuilder().asCircle().useFadeAnimation())
                    .into(holder.image);


            // A sticker pack shows "owned" with a white checkmark when owned is "yes". Otherwise
            // it shows "update" when count > 0 and pending == 0, e.g. count 3 and pending 0, and
            // "download" for any other pair, e.g. count 3 and pending 1.
            if ("Stickers".equalsIgnoreCase(data.module.type)) {

                holder.subtitle.setText(data.items.get(i).title);

                if (!TextUtils.isEmpty(data.items.get(i).owned) && "yes".equalsIgnoreCase(data.items.get(i).owned)) {

                    holder.title.setText(R.string.owned);
                    holder.badge.setImageDrawable(Utils.getDrawable(R.drawable.ic_checkmark));

                    holder.title.setTextColor(WHITE);
                    holder.badge.setColorFilter(WHITE);

                } else {

                    if (data.items.get(i).count > 0 && data.items.get(i).pending == 0) {

                        holder.title.setText(R.string.update);
                    } else {

                        holder.title.setText(R.string.download);

                    }

                    holder.badge.setImageDrawable(Utils.getDrawable(R.drawable.ic_arrow_down));
                    holder.title.setTextColor(Utils.getColor(R.color.keyBack));
                    holder.badge.setColorFilter(Utils.getColor(R.color.keyBack));


                }


            } else if ("Groups".equalsIgnoreCase(data.module.type)) {

                // Group rows show the group name and hide the status view.
                holder.subtitle.setText(data.items.get(i).groupName);
                holder.status.setVisibility(View.GONE);


            } else if ("Services".equalsIgnoreCase(data.module.type)) {


                // Status 1 shows "enabled" in white. Otherwise a non-empty subscription list shows
                // "update", and a null or empty list shows "active".
                holder.subtitle.setText(data.items.get(i).title);

                if (data.items.get(i).status == 1) {

                    holder.title.setText(R.string.enabled);
                    holder.badge.setImageDrawable(Utils.getDrawable(R.drawable.ic_checkmark));

                    holder.title.setTextColor(WHITE);
                    holder.badge.setColorFilter(WHITE);

                } else {

                    if (data.items.get(i).subscriptions != null && data.items.get(i).subscriptions.size() > 0)


                        holder.title.setText(R.string.update);
                    else
                        holder.title.setText(R.string.active);


                    holder.badge.setImageDrawable(Utils.getDrawable(R.drawable.ic_arrow_down));
                    holder.title.setTextColor(Utils.getColor(R.color.keyBack));
                    holder.badge.setColorFilter(Utils.getColor(R.color.keyBack));


                }

            } else if ("SearchService".equalsIgnoreCase(data.module.type)) {

                // Search-service rows follow exactly the same label and colour rules as Services.
                holder.subtitle.setText(data.items.get(i).title);

                if (data.items.get(i).status == 1) {

                    holder.title.setText(R.string.enabled);
                    holder.badge.setImageDrawable(Utils.getDrawable(R.drawable.ic_checkmark));

                    holder.title.setTextColor(WHITE);
                    holder.badge.setColorFilter(WHITE);

                } else {

                    if (data.items.get(i).subscriptions != null && data.items.get(i).subscriptions.size() > 0)


                        holder.title.setText(R.string.update);
                    else
                        holder.title.setText(R.string.active);


                    holder.badge.setImageDrawable(Utils.getDrawable(R.drawable.ic_arrow_down));
                    holder.title.setTextColor(Utils.getColor(R.color.keyBack));
                    holder.badge.setColorFilter(Utils.getColor(R.color.keyBack));


                }


            }

            // Example: type "Stickers" and moduleName "cats" give
            // "/modules/sticker_detail/cats.jsonp". An unmatched type gives "/modules/cats.jsonp".
            // The position i is captured at bind time.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String title = data.items.get(i).title;
                    String link = "/modules/";


                    if ("Stickers".equalsIgnoreCase(data.module.type)) {

                        link = link.concat("sticker_detail/");


                    } else if ("Services".equalsIgnoreCase(data.module.type)) {

                        link = link.concat("service_detail/");

                    } else if ("SearchService".equalsIgnoreCase(data.module.type)) {

                        link = link.concat("service_detail/");

                    } else if ("Groups".equalsIgnoreCase(data.module.type)) {
                        // Groups report the group name as the title; every other type reports the
                        // item's title.
                        title = data.items.get(i).groupName;
                        link = link.concat("group_detail/");
                    }

                    link = link.concat(data.items.get(i).moduleName + ".jsonp");
                    listener.onModuleClick(title, link);


                }
            });


        } catch (Exception e) {
            Utils.logError(ModuleListAdapter.class, "onBindViewHolder");
            Utils.logException(e);
        }


    }


    /**
     * Keeps the activity for view creation and the section as the sole data source.
     */
    ModuleListAdapter(MainActivity activity, MarketSection so) {
        this.activity = activity;
        this.data = so;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Each holder gets a new CardView, which the holder fills with its own child views.
        return new StickerCardViewHolder(this, new CardView(activity));
    }

    @Override
    public int getItemCount() {
        // A null section is shown as an empty list.
        if (data == null)
            return 0;
        else
            return data.items.size();
    }
}

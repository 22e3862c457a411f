/*
 * Adapter over data.items. Each row is a SimpleDraweeView created in code, sized in
 * density-independent units, showing the first banner url of its ModuleDetails. Taps go to the
 * listener field, which is set after construction and may stay null.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.activity.MainActivity;

/**
 * Banner pictures of the services of a feed section, side by side; a tap opens the service.
 */
class ServiceImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    final MainActivity activity;
    final MarketSection data;
    ListActionListener listener;

    ServiceImageAdapter(MainActivity activity, MarketSection data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SimpleDraweeView image = new SimpleDraweeView(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        // Fixed 260 by 130 dp cards with 4 dp margins. At density 2.0 that is 520 by 260 px, with
        // 8 px on each side.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams((int) (260 * density), (int) (130 * density));
        int margin = (int) (4 * density);
        params.setMargins(margin, margin, margin, margin);
        image.setLayoutParams(params);
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ModuleDetails item = data.items.get(position);
        SimpleDraweeView image = (SimpleDraweeView) holder.itemView;
        // A service with no banner gets no new image set.
        if (item.banner != null && !item.banner.isEmpty()) {
            image.setImageURI(item.banner.get(0));
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The detail path is built from the module name: moduleName chat gives
                    // /modules/service_detail/chat.jsonp. With no listener, the tap does nothing.
                    listener.onModuleClick(item.title, "/modules/service_detail/" + item.moduleName + ".jsonp");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.items.size();
    }
}

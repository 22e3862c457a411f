/*
 * Supplies the image pages of a market section's banner carousel, on top of the recycling pager
 * base class, which hands instantiateView a scrapped view to reuse. Each page loads the item's two
 * banner urls into a SimpleDraweeView. On click, a page turns the section's model and the item's
 * id into a module url and reports it to listener along with a title. When looping is set,
 * getCount reports Integer.MAX_VALUE and getRealPosition folds every pager position back onto the
 * real item list.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.activity.MainActivity;

class ModuleCarouselAdapter extends RecycledPagerAdapter {

    MarketSection section;
    ListActionListener listener;
    private MainActivity activity;
    private Drawable placeholder;
    /**
     * Item count taken once at construction; the modulo in getRealPosition uses it, so it does not
     * follow later changes to section.items.
     */
    private int realCount;
    boolean looping;

    ModuleCarouselAdapter(MainActivity activity, MarketSection section) {
        this.activity = activity;
        this.section = section;
        realCount = AppUtils.getListSize(this.section.items);
        looping = false;
        placeholder = AppUtils.getDrawable(R.drawable.details_item_placeholder);
    }

    @Override
    public int getCount() {
        if (looping)
            return Integer.MAX_VALUE;
        else
            return AppUtils.getListSize(section.items);
    }

    /**
     * With looping on and 5 items, page 12 maps to item 2; with looping off the position passes
     * through unchanged.
     */
    final int getRealPosition(int position) {
        return looping ? (position % realCount) : position;
    }

    @Override
    public final View instantiateView(final int position, View reuseView) {
        SimpleDraweeView imageView;
        View view;
        if (reuseView == null) {
            imageView = new SimpleDraweeView(activity);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view = imageView;
        } else {
            view = reuseView;
            imageView = (SimpleDraweeView) view;
        }
        try {
            // The item's first banner entry goes to setControllerUri and the second to setUri; an
            // item with fewer than two entries throws here and is caught below, leaving the page
            // without an image.
            ImageRequestBuilder requestBuilder =
                    new ImageRequestBuilder()
                            .setControllerUri(section.items.get(getRealPosition(position)).banner.get(0))
                            .setUri(section.items.get(getRealPosition(position)).banner.get(1));

            final ImageBuilder hierarchyBuilder = new ImageBuilder();
            hierarchyBuilder.placeholderDrawable = placeholder;
            requestBuilder.setHierarchyBuilder(hierarchyBuilder.setScaleType(ImageScale.DEFAULT_SCALE)).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {

                    // Models other than Stickers, Services or Groups fall back to the bare
                    // /modules/ prefix.
                    String url = "/modules/";
                    if ("Stickers".equalsIgnoreCase(section.module.model)) {
                        url = "/modules/" + "sticker_detail/";
                    } else if ("Services".equalsIgnoreCase(section.module.model)) {
                        url = "/modules/" + "service_detail/";
                    } else if ("Groups".equalsIgnoreCase(section.module.model)) {
                        url = "/modules/" + "group_detail/";
                    }
                    // For a Stickers item with id 42 this gives /modules/sticker_detail/42.jsonp.
                    url += section.items.get(getRealPosition(position)).id + ".jsonp";
                    String title = section.items.get(getRealPosition(position)).title;
                    // Group items are titled by their name rather than their title.
                    if ("Groups".equalsIgnoreCase(section.module.model)) {
                        title = section.items.get(getRealPosition(position)).name;
                    }
                    // listener is never assigned in this class, so whoever creates the adapter
                    // sets it.
                    listener.onModuleClick(title, url);
                }
            });
        } catch (Exception ex) {
            AppUtils.logWarning(ModuleCarouselAdapter.class, "getView");
            AppUtils.logException(ex);
        }

        return view;
    }
}

/*
 * Feeds a ViewPager with one full-screen zoomable photo page per message in the shared list. Each
 * page wraps a ZoomableDraweeView with the id photo_view and the message's serverId as its tag.
 * Code holding the pager can therefore find that view again and refill it through the static
 * loadMedia. getItemPosition always answers POSITION_NONE, so every notifyDataSetChanged rebuilds
 * all live pages instead of keeping ones that may be stale.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelbenix.messenger.util.fresco.zoomable.ZoomableDraweeView;

import java.util.List;

/**
 * Pages of the media viewer: one zoomable photo per media message, tagged with its server id so
 * the viewer can find the page again when a download finishes.
 */
public class MediaPagerAdapter2 extends PagerAdapter {

    private final Context context;
    private final List<Message2> messages;
    private final MediaViewerFragment fragment;

    public MediaPagerAdapter2(Context context, List<Message2> messages, MediaViewerFragment fragment) {
        this.context = context;
        this.messages = messages;
        this.fragment = fragment;
    }

    /** Shows the downloaded file of the message, or its thumbnail until it is there. */
    public static void loadMedia(ZoomableDraweeView view, Message2 message) {
        // contentUri takes priority over thumbnail. If both are empty, the view is left untouched
        // and keeps whatever image it already showed.
        if (!TextUtils.isEmpty(message.contentUri)) {
            view.setImageURI(message.contentUri);
        } else if (!TextUtils.isEmpty(message.thumbnail)) {
            view.setImageURI(message.thumbnail);
        }
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough here.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FrameLayout page = new FrameLayout(context);
        ZoomableDraweeView photo = new ZoomableDraweeView(context);
        photo.setId(R.id.photo_view);
        Message2 message = messages.get(position);
        photo.setTag(message.serverId);
        loadMedia(photo, message);
        page.addView(photo, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}

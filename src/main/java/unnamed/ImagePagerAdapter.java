/*
 * Supplies full-screen zoomable image pages to a ViewPager from a list of attachments. Each page
 * is inflated on demand. When SmsApp.fileCache has a file for that position, the file is decoded,
 * scaled to fit the screen and used as the image; otherwise the attachment's file is loaded by
 * path. Pages are removed on destroy and rebuilt after data changes.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.util.fresco.zoomable.ZoomableDraweeView;

import java.io.File;
import java.util.List;

public final class ImagePagerAdapter extends PagerAdapter {
	private final List<AttachmentItem> items;
	private LayoutInflater inflater;
    int imageSize = 480;

	public ImagePagerAdapter(Context context, List<AttachmentItem> items) {
		this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // imageSize takes the longer screen side, and anything over 1000 drops to 700: 1080x1920
        // gives 700, while 480x800 gives 800.
        if(AppUtils.screenSize.x >= AppUtils.screenSize.y)
            imageSize = AppUtils.screenSize.x;
        else
            imageSize = AppUtils.screenSize.y;
        if(imageSize > 1000)
            imageSize = 700;
	}

    @Override
	public final int getCount() {
		return items.size();
	}

    @Override
	public final boolean isViewFromObject(View view, Object o) {
        // Each page object is the inflated layout itself, so comparing identity is enough.
        return view == o;
    }

    @Override
	public final int getItemPosition(Object object) {
		// POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged.
		return POSITION_NONE;
	}

    @Override
	public final  Object instantiateItem(ViewGroup view, int position) {
        ZoomableDraweeView photoView;
        View layout = inflater.inflate(R.layout.image_viewpager, null);
        photoView = (ZoomableDraweeView) layout.findViewById(R.id.image);
        // The cache is keyed by page position, not by attachment.
        if(SmsApp.fileCache.containsKey(position)){
            File item = SmsApp.fileCache.get(position);
            ImageLoader.getInstance().prefetch(Uri.parse(item.getAbsolutePath()));
            String path = item.getAbsolutePath();
            Bitmap backgroundBitmap = AppUtils.decodeBitmap(path, null,PhotoPreviewFragment.maxImageSize, PhotoPreviewFragment.maxImageSize, true, false);
            // If decoding fails, no image is loaded on this page.
            if(backgroundBitmap != null) {
                Matrix matrix = new Matrix();
                // CENTER scaling keeps the aspect ratio and fits the bitmap inside the screen: a
                // 1000x500 bitmap on a 1080x1920 screen scales by 1.08 to 1080x540.
                matrix.setRectToRect(new RectF(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight()),
                        new RectF(0, 0, AppUtils.screenSize.x, AppUtils.screenSize.y), Matrix.ScaleToFit.CENTER);
                Bitmap scaledBitmap = Bitmap.createBitmap(backgroundBitmap, 0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), matrix, true);
                ImageRequestBuilder request = new ImageRequestBuilder().setUri("");
                ImageBuilder hierarchy = new ImageBuilder();
                hierarchy.placeholder = new BitmapDrawable(SmsApp.appContext.getResources(), scaledBitmap);
                request.setHierarchyBuilder(hierarchy).into(photoView);
            }
        }else {
            ImageRequestBuilder request = new ImageRequestBuilder();
            request.uri = Uri.parse("file://" + items.get(position).fileName);
            request.into(photoView);
        }
		view.addView(layout);
        return layout;
	}

    @Override
	public final void destroyItem(ViewGroup container, int position,
			Object object) {
		// The cast relies on the image_viewpager layout's root being a RelativeLayout.
		container.removeView((RelativeLayout) object);
	}
}

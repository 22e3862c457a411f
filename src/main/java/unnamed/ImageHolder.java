/*
 * Caches the image view of one image row for reuse.
 */
package unnamed;

import com.facebook.drawee.view.SimpleDraweeView;

final class ImageHolder {
	SimpleDraweeView image;

}

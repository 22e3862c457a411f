/*
 * Sets up each picker cell once, when it is created: padding, square size, a slide-in animation, a
 * ripple background and the click listener that reports the pick.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;

public final class AssetImageViewHolder extends RecyclerView.ViewHolder {
  final AssetImageAdapter adapter;
  
  public AssetImageViewHolder(AssetImageAdapter paramAssetImageAdapter, SimpleDraweeView paramSimpleDraweeView) {
      super(paramSimpleDraweeView);
      this.adapter = paramAssetImageAdapter;
      paramSimpleDraweeView.setPadding(AppUtils.dpToPx(10.0F), AppUtils.dpToPx(10.0F), AppUtils.dpToPx(10.0F), AppUtils.dpToPx(10.0F));
      // Square cells: screen width split over the five grid columns
      int i = AppUtils.displaySize.x / 5;
      // On a 1080-pixel-wide screen each cell is 216 by 216 pixels, padding included.
      paramSimpleDraweeView.setLayoutParams(new AbsListView.LayoutParams(i, i));
      // The animation runs only when a holder is created, not when a recycled holder is rebound.
      paramSimpleDraweeView.startAnimation(AnimationUtils.loadAnimation(paramAssetImageAdapter.owner.activity, R.anim.slide_in_from_right_0));
      paramSimpleDraweeView.setBackground(AppUtils.getDrawable(R.drawable.ripple_6));
      paramSimpleDraweeView.setOnClickListener(new AssetImageViewHolder$1(this, paramAssetImageAdapter));
  }
}

/*
 * Feeds the picker grid with one cell per URI in the owning fragment's list. Each cell is a drawee
 * view that loads its asset image and shows a placeholder until the image arrives.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;

final class AssetImageAdapter extends RecyclerView.Adapter {
  final AssetImageFragment owner;
  
  AssetImageAdapter(AssetImageFragment paramAssetImageFragment) {
    this.owner = paramAssetImageFragment;
  }
  
  public final void onBindViewHolder(RecyclerView.ViewHolder paramViewHolder, int paramInt) {
    AssetImageViewHolder assetImageViewHolder = (AssetImageViewHolder)paramViewHolder;
    ImageRequestBuilder imageRequestBuilder = new ImageRequestBuilder();
    imageRequestBuilder.uri = this.owner.uris.get(paramInt);
    // The request is rebuilt on every bind, so a recycled cell switches to the image for its new
    // position.
    imageRequestBuilder.setHierarchyBuilder((new ImageBuilder()).setPlaceholder(R.drawable.placeholder_image).setPlaceholderScaleType(ImageScale.PLACEHOLDER_SCALE)).into((SimpleDraweeView)assetImageViewHolder.itemView);
  }
  
  public final int getItemCount() {
    // A null list counts as an empty grid.
    return (this.owner.uris == null) ? 0 : this.owner.uris.size();
  }
  
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt) {
    return new AssetImageViewHolder(this, new SimpleDraweeView(this.owner.activity));
  }
}

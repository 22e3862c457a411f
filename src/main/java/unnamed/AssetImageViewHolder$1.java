/*
 * Click handler for one picker cell, which sends the chosen asset URI to the parent fragment.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class AssetImageViewHolder$1 implements View.OnClickListener {
  final AssetImageViewHolder holder;
  
  final AssetImageAdapter adapter;
  
  AssetImageViewHolder$1(AssetImageViewHolder paramAssetImageViewHolder, AssetImageAdapter paramAssetImageAdapter) {
    this.holder = paramAssetImageViewHolder;
    this.adapter = paramAssetImageAdapter;
  }
  
  public final void onClick(View paramView) {
    // Hands the picked asset back to the parent fragment, then closes the picker
    Intent intent = new Intent();
    // The position is read at click time, so it matches the cell's current binding.
    intent.putExtra("src", ((Uri)this.holder.adapter.owner.uris.get(this.holder.getAdapterPosition())).toString());
    // Request code 8585 with result -1 (RESULT_OK); the parent must handle that code to read the
    // "src" extra.
    this.holder.adapter.owner.getParentFragment().onActivityResult(8585, -1, intent);
    this.holder.adapter.owner.dismiss();
  }
}

/*
 * Caches a language row's icon and title views so reused rows skip findViewById.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

final class LanguageViewHolder {
  final LanguageAdapter owner;
  
  ImageView icon;
  
  TextView title;
  
  LanguageViewHolder(LanguageAdapter paramLanguageAdapter) {
    this.owner = paramLanguageAdapter;
  }
}

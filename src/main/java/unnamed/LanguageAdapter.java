/*
 * Backs the language settings ListView, where each row shows a display name from the list passed
 * in. Rows are reused through a LanguageViewHolder kept in the view's tag. Each bind sets the
 * row's click handler and its background. The background is green when the fragment's entry at
 * that position matches the saved LANGUAGE preference.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.List;

final class LanguageAdapter extends BaseAdapter {
  final LanguageFragment owner;
  
  private List<String> languages = new ArrayList<>();
  
  private LayoutInflater inflater;
  
  LanguageAdapter(LanguageFragment paramLanguageFragment, List paramList) {
    this.owner = paramLanguageFragment;
    this.languages = paramList;
    // The fragment's activity must be set first, as LanguageFragment does before it creates the
    // adapter.
    this.inflater = (LayoutInflater)paramLanguageFragment.activity.getSystemService("layout_inflater");
  }
  
  public final int getCount() {
    return this.languages.size();
  }
  
  public final Object getItem(int paramInt) {
    return this.languages.get(paramInt);
  }
  
  public final long getItemId(int paramInt) {
    return paramInt;
  }
  
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
    LanguageViewHolder languageViewHolder;
    if (paramView == null) {
      paramView = this.inflater.inflate(R.layout.item_label, paramViewGroup, false);
      languageViewHolder = new LanguageViewHolder(this);
      languageViewHolder.icon = (ImageView)paramView.findViewById(R.id.icon_view);
      languageViewHolder.title = (TextView)paramView.findViewById(R.id.title_text_view);
      // Rows are text only, so the icon slot is hidden.
      languageViewHolder.icon.setVisibility(View.GONE);
      languageViewHolder.title.setTypeface(SmsApp.primaryTypeface);
      paramView.setTag(languageViewHolder);
    } else {
      languageViewHolder = (LanguageViewHolder)paramView.getTag();
    } 
    // A new listener is set on each bind, because a reused row may now sit at another position.
    paramView.setOnClickListener(new LanguageAdapter$1(this, paramInt));
    languageViewHolder.title.setText(this.languages.get(paramInt));
    // Highlight the row of the language currently in use
    if (AppPrefs.getInstance().getString("LANGUAGE", "").equalsIgnoreCase(this.owner.languages.get(paramInt))) {
      paramView.setBackgroundColor(AppUtils.getColor(R.color.colorGreenAlpha));
    } else {
      // Both branches set a background, so a reused row never keeps an old highlight.
      AppUtils.setViewBackground(paramView, AppUtils.getDrawable(R.drawable.rectangle_light_gray_border_0));
    } 
    return paramView;
  }
}

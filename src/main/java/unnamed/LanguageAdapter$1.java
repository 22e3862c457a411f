/*
 * Applies the language chosen in the settings list. It saves the choice, resets caches that hold
 * text in the old language and restarts the main activity.
 */
package unnamed;

import android.view.View;

final class LanguageAdapter$1 implements View.OnClickListener {
  final LanguageAdapter adapter;
  
  final int position;
  
  LanguageAdapter$1(LanguageAdapter paramLanguageAdapter, int paramInt) {
    this.adapter = paramLanguageAdapter;
    this.position = paramInt;
  }
  
  public final void onClick(View paramView) {
    // Reads the fragment's language list at this row's position, not the adapter's display names.
    String str = (String)this.adapter.owner.languages.get(this.position);
    // Tapping the language that is already in use does nothing.
    if (AppPrefs.getInstance().getString("LANGUAGE", "").equalsIgnoreCase(str))
      return; 
    AppPrefs.getInstance().put("LANGUAGE", (Object)str);
    AppPrefs.getInstance().put("LANGUAGE_CHANGED", Boolean.valueOf(true));
    AppUtils.applyLanguage();
    ChatroomCache.clearAll();
    if (AppConfig.getInstance().getChannels()) {
      Log.log("categories", "LanguageSettingsFragment -> change language");
      CategoryController.clear();
    } 
    AppUtils.onLanguageChanged();
    AbuseReportHelper.loadAbuseSections();
    ProfileSettingsFragment.restartMainActivity(this.adapter.owner.getActivity());
  }
}

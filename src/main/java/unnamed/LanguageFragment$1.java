/*
 * Back button handler that pops the top entry off the host activity's support fragment back stack.
 */
package unnamed;

import android.view.View;

final class LanguageFragment$1 implements View.OnClickListener {
  final LanguageFragment fragment;
  
  LanguageFragment$1(LanguageFragment paramLanguageFragment) {
    this.fragment = paramLanguageFragment;
  }
  
  public final void onClick(View paramView) {
    this.fragment.activity.getSupportFragmentManager().popBackStack();
  }
}

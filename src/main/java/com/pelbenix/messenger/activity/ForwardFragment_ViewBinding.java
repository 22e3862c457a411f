/*
 * Assigns ForwardFragment's annotated view fields from an inflated view and clears them again.
 * Required views must be present with the expected type, while the tab strip, tab pager, bottom
 * pager and bottom bar are looked up as optional and may stay null.
 */
package com.pelbenix.messenger.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationViewPager;
import com.pelbenix.messenger.MaterialSearchView.MaterialSearchView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.view.MainViewPager;
import com.pelbenix.messenger.view.smarttablayout.SmartTabLayout;

import unnamed.ViewFinder;

public class ForwardFragment_ViewBinding implements Unbinder {
  /**
   * Set only until unbind runs and null after that.
   */
  private ForwardFragment target;

  @UiThread
  public ForwardFragment_ViewBinding(ForwardFragment target, View source) {
    this.target = target;

    // Required lookups, each given the field name as its description.
    target.searchView = ViewFinder.findRequiredViewAsType(source, R.id.materialsearch, "field 'searchView'", MaterialSearchView.class);
    target.rl_footer_send = ViewFinder.findRequiredViewAsType(source, R.id.rl_footer_send, "field 'rl_footer_send'", RelativeLayout.class);
    target.ItemSelectedCount = ViewFinder.findRequiredViewAsType(source, R.id.ItemSelectedCount, "field 'ItemSelectedCount'", TextView.class);
    target.txt_title = ViewFinder.findRequiredViewAsType(source, R.id.txt_title, "field 'txt_title'", TextView.class);
    // Optional lookups, so a layout without these views leaves the fields null instead of failing.
    target.viewPagerTab = ViewFinder.findOptionalViewAsType(source, R.id.sliding_tabs, "field 'viewPagerTab'", SmartTabLayout.class);
    target.tabViewPager = ViewFinder.findOptionalViewAsType(source, R.id.tabViewPager, "field 'tabViewPager'", MainViewPager.class);
    target.viewPager = ViewFinder.findOptionalViewAsType(source, R.id.viewPager, "field 'viewPager'", AHBottomNavigationViewPager.class);
    target.bottomNavigation = ViewFinder.findOptionalViewAsType(source, R.id.nv_bottom, "field 'bottomNavigation'", AHBottomNavigation.class);
  }

  @Override
  @CallSuper
  public final void unbind() {
    ForwardFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field, required and optional alike.
    target.searchView = null;
    target.rl_footer_send = null;
    target.ItemSelectedCount = null;
    target.txt_title = null;
    target.viewPagerTab = null;
    target.tabViewPager = null;
    target.viewPager = null;
    target.bottomNavigation = null;
  }
}

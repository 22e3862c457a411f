/*
 * Scroll listener for the chat list. onScrolled counts vertical travel: more than 100 dp down
 * shows the scroll-down button, the same distance back up hides it, and it is hidden at once when
 * the last item is visible. It then hands the loading work to ComposeFragment$68$1 through
 * AppUtils.execute. When the scroll state becomes 0, the fragment's idle handling and a refresh of
 * the visible items run.
 */
package com.pelbenix.messenger.activity;

import android.support.v7.widget.RecyclerView;

import unnamed.DensityUtils;
import unnamed.LogDispatcher;
import unnamed.AppUtils;

final class ComposeFragment$68 extends RecyclerView.OnScrollListener {
  private final int threshold;
  final ComposeFragment fragment;
  /**
   * Sum of dy since the counted distance last showed or hid the button; it is reset to 0 at each
   * of those changes.
   */
  private float scrollDistance;

  ComposeFragment$68(ComposeFragment composefragment) {
    fragment = composefragment;
    scrollDistance = 0.0F;
    threshold = DensityUtils.dp(100F);
  }

  @Override
  public final void onScrollStateChanged(RecyclerView recyclerview, int i) {
    LogDispatcher.log("state", String.valueOf(i));
    if(i != 0 || fragment.chatList == null) {
    } else {
      try {
          fragment.onScrollIdle();
          fragment.refreshVisibleItems(true);
          return;
      }catch (Exception exception) {
        return;
      }
    }
  }

  @Override
  public final void onScrolled(RecyclerView recyclerview, int i, int j)
  {
    int k = fragment.layoutManager.findFirstVisibleItemPosition();
    // l is the number of visible rows: first 10 and last 19 give l = 10, and k + l = 20 equals the
    // item count when the list ends at position 19, meaning the bottom is in view.
    int l;
    if(k == -1)
      l = 0;
    else
      l = 1 + Math.abs(fragment.layoutManager.findLastVisibleItemPosition() - k);
    if(l > 0)
    {
      if(k + l != fragment.adapter.getItemCount())
      {
        if(j > 0)
        {
          // Downward distance is counted only while iv_down has no tag, and the upward branch
          // needs both scrollDownShown and a tag.
          if(fragment.iv_down.getTag() == null)
          {
            scrollDistance += j;
            if(scrollDistance > (float)threshold)
            {
              scrollDistance = 0.0F;
              fragment.showScrollDownButton(true);
              fragment.scrollDownShown = true;
            }
          }
        } else
        if(fragment.scrollDownShown && fragment.iv_down.getTag() != null)
        {
          scrollDistance += j;
          if(scrollDistance < (float)(-threshold))
          {
            fragment.showScrollDownButton(false);
            scrollDistance = 0.0F;
          }
        }
      } else
      {
        fragment.showScrollDownButton(false);
      }
    }
      AppUtils.execute(new ComposeFragment$68$1(this, j, recyclerview));


  }
}

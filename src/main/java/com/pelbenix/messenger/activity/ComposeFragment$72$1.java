/*
 * Runnable that parses hashtags from the text it was built with, using the shared HashtagManager
 * instance.
 */
package com.pelbenix.messenger.activity;

import unnamed.HashtagManager;

final class ComposeFragment$72$1 implements Runnable
{
  final String text;
  final ComposeFragment$72 listener;

  ComposeFragment$72$1(ComposeFragment$72 composefragment$72, String s)
  {
    listener = composefragment$72;
    text = s;
  }

  @Override
  public final void run()
  {
    HashtagManager.getInstance().parseHashtags(text);
  }
}

/*
 * Toggles the favorite state of the message whose id is in fragment.selectedMessageId. If its
 * favoriteId is zero or less, the favorite lists are loaded into the fragment. With several lists,
 * a chooser dialog of their titles opens and ComposeFragment$107 handles the pick; with exactly
 * one, the message is added to it directly; with none, the fragment just goes back. Otherwise the
 * favorite icon is reset and the message's favorite id is set to 0.
 */
package com.pelbenix.messenger.activity;

import android.content.Context;
import android.view.View;

import com.afollestad.materialdialogs.GravityEnum;
import com.pelbenix.messenger.app.SmsApp;

import unnamed.MessageController;
import unnamed.ContactManager;
import unnamed.AppUtils;

// добавить удалить из избранных
final class ComposeFragment$64 implements View.OnClickListener {
    final ComposeFragment fragment;

    ComposeFragment$64(ComposeFragment composefragment)
    {
        fragment = composefragment;
    }

    @Override
    public final void onClick(
    View view)
    {
        if(MessageController.getMessage(fragment.selectedMessageId).favoriteId <= 0L)
        {
            // Reset to -1 so a list id left over from an earlier choice is not reused before the
            // user picks.
            fragment.favoriteListId = -1L;
            fragment.favoriteLists = ContactManager.getFavoriteLists();

            if(fragment.favoriteLists.size() > 1)
            {
                // Titles are copied in list order, so an item index in the dialog matches the same
                // index in favoriteLists.
                String as[] = new String[fragment.favoriteLists.size()];
                for(int j = 0; j < fragment.favoriteLists.size(); j++) {
                    as[j] = fragment.favoriteLists.get(j).title;
                }

                AppUtils.createDialogBuilder((Context) fragment.getActivity()).items(as).backgroundColor(AppUtils.getColor(0x7f060156)).typeface(SmsApp.primaryTypeface, SmsApp.primaryTypeface).itemsGravity(GravityEnum.END).itemsCallback(new ComposeFragment$107(fragment)).show();
                return;
            }
            if(fragment.favoriteLists.size() == 1)
            {
                fragment.favoriteListId = fragment.favoriteLists.get(0).id;
                fragment.addToFavorites(fragment.favoriteListId, -1, false);
                return;
            }
            fragment.back();
            return;
        } else
        {
            fragment.icon_fav.setImageDrawable(AppUtils.getIcon(3));

            MessageController.setFavorite(MessageController.getMessage(fragment.selectedMessageId).id, 0L);

            return;
        }
    }
}

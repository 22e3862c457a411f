/*
 * A click handler bound to a MarketFragment2 owner that acts through the owner's activity, its
 * dialog field and its parent fragment. Module clicks and clicks on unbought paid stickers push a
 * ModuleListFragment onto whichever fragment manager hosts the owner. Install, removal and
 * subscribe actions first show the owner's shared progress dialog, then start StickerManager or an
 * ApiClient request; this class never dismisses that dialog.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes list clicks. Sticker rows toggle install or open a paid detail page; service and group
 * rows subscribe, or confirm an unsubscribe.
 */
final class MarketItemActionListener implements ListActionListener {
    final MarketFragment2 owner;

    MarketItemActionListener(MarketFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onModuleClick(String title, String url) {
        // When the owner is nested in a parent fragment, the page goes into that parent's child
        // manager and container; otherwise it goes into the activity's manager and container.
        // Either way it joins the back stack under ModuleListFragment.TAG, and
        // commitAllowingStateLoss avoids an exception if state was already saved.
        if (owner.getParentFragment() != null)
            owner.getParentFragment().getChildFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(2130772004, 2130772005, 2130772003, 2130772006)
                    .add(2131297604, ModuleListFragment.newInstance(title, url), ModuleListFragment.TAG)
                    .addToBackStack(ModuleListFragment.TAG)
                    .commitAllowingStateLoss();
        else
            owner.activity.getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(2130772004, 2130772005, 2130772003, 2130772006)
                    .add(2131296621, ModuleListFragment.newInstance(title, url), ModuleListFragment.TAG)
                    .addToBackStack(ModuleListFragment.TAG)
                    .commitAllowingStateLoss();
    }

    /**
     * Sticker clicks and title clicks are ignored by this listener.
     */
    @Override
    public final void onStickerClick(View v, StickerItem2 item) {
    }

    @Override
    public final void onTitleClick(String type) {
    }

    @Override
    public final void onSectionItemClick(MarketSection section, int position) {
        // Sections are told apart by their module title, compared case-insensitively.
        ModuleDetails item = section.items.get(position);
        /* handle sticker section clicks */
        if ("Stickers".equalsIgnoreCase(section.module.title)) {
            // An installed sticker is removed; the progress dialog stays open until the matching
            // notice event arrives.
            if (!TextUtils.isEmpty(item.hasInstalled) && "yes".equalsIgnoreCase(item.hasInstalled)) {
                // The dialog is created once and kept on the owner, so later actions reuse it and
                // show it again.
                if (null == owner.dialog) {
                    owner.dialog = AppUtils
                            .createDialog(owner.activity, 2131690673).show();
                } else
                    owner.dialog.show();

                StickerManager.removeSticker(item.name, -1);
            } else {
                // A paid sticker that has not been bought opens its detail page instead of
                // installing.
                if (item.price > 0 && item.purchase == 0) {
                    String title = item.title;
                    // Example: an item with id 42 yields "/modules/sticker_detail/42.jsonp", which
                    // is opened the same way as in onModuleClick.
                    String url = "/modules/sticker_detail/" + item.id + ".jsonp";
                    if (owner.getParentFragment() != null)
                        owner.getParentFragment().getChildFragmentManager()
                                .beginTransaction()
                                .setCustomAnimations(2130772004, 2130772005, 2130772003, 2130772006)
                                .add(2131297604, ModuleListFragment.newInstance(title, url), ModuleListFragment.TAG)
                                .addToBackStack(ModuleListFragment.TAG)
                                .commitAllowingStateLoss();
                    else
                        owner.activity.getSupportFragmentManager()
                                .beginTransaction()
                                .setCustomAnimations(2130772004, 2130772005, 2130772003, 2130772006)
                                .add(2131296621, ModuleListFragment.newInstance(title, url), ModuleListFragment.TAG)
                                .addToBackStack(ModuleListFragment.TAG)
                                .commitAllowingStateLoss();
                } else {
                    if (null == owner.dialog) {
                        owner.dialog = AppUtils
                                .createDialog(owner.activity, 2131690673).show();
                    } else
                        owner.dialog.show();

                    // Examples: price 0 installs, and price 5 with purchase 1 installs; only price
                    // 5 with purchase 0 takes the detail-page branch above.
                    StickerManager.addSticker(item.name);
                }
            }
        } else {
            // For groups, membership (isJoined) decides, and it overrides the services check.
            boolean needToSubscribe = ("Services".equalsIgnoreCase(section.module.title) ||
                    "SearchService".equalsIgnoreCase(section.module.title)) &&
                    section.items.get(position).isSubscribed == 0;

            // Example: a Groups item with isJoined 0 needs subscribing whatever isSubscribed
            // holds; any module title other than these three leaves the flag false and goes to the
            // confirm branch.
            if ("Groups".equalsIgnoreCase(section.module.title))
                needToSubscribe = section.items.get(position).isJoined == 0;

            if (needToSubscribe) {
                if (null == owner.dialog) {
                    owner.dialog = AppUtils
                            .createDialog(owner.activity, 2131690673).show();
                } else
                    owner.dialog.show();

                Map<String, String> map = new HashMap<>();
                // The item's id is sent as service_id for groups as well as for services.
                map.put("service_id", item.id);
                // The reply is handled by SubscribeCallback, which is constructed with this
                // listener.
                ApiClient.getInstance().requestWithParams(ApiConfig.BASE_URL + "/subscribes.json",
                        1,
                        map,
                        new SubscribeCallback(MarketItemActionListener.this));
            } else {
                // Items already subscribed or joined, and items of any other module, land here to
                // confirm unsubscribing.
                String message = owner.getString(2131690947);
                // Items that already list subscriptions get an extra sentence in the confirmation
                // text.
                if (item.subscriptions != null && item.subscriptions.size() > 0)
                    message += owner.getString(2131690769);
                // Only the positive button has a handler: SubscribeConfirmListener receives the
                // item, and no handler is attached to the negative button.
                AppUtils.createMaterialDialog((Context) owner.activity)
                        .title(2131690120)
                        .content(message)
                        .positiveText(2131690588)
                        .negativeText(2131689777)
                        .onPositive(new SubscribeConfirmListener(MarketItemActionListener.this, item))
                        .show();
            }
        }
    }
}

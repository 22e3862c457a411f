/*
 * Handles taps from the feed. A module tap opens its list screen. A section item tap either joins
 * the service with a POST or, if the item is already subscribed, asks for confirmation before
 * leaving. The join and leave paths share the fragment's single progress dialog.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.pelbenix.messenger.R;

import java.util.HashMap;
import java.util.Map;

final class ItemActionListener implements ListActionListener {
    final MarketFragment owner;

    ItemActionListener(MarketFragment marketFragment) {
        owner = marketFragment;
    }

    @Override
    public final void onModuleClick(String id, String title) {
        // add keeps MarketFragment underneath the new screen, and addToBackStack lets goBack's
        // popBackStack return to it. Committing with state loss allowed avoids the exception
        // thrown once the activity has saved its state.
        owner.activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.push_res_to_menu_in, R.anim.push_res_to_menu_out, R.anim.push_menu_to_res_in, R.anim.push_menu_to_res_out)
                .add(R.id.contentFrame, ModuleListFragment.newInstance(id, title), ModuleListFragment.TAG)
                .addToBackStack(ModuleListFragment.TAG).commitAllowingStateLoss();
    }

    @Override
    public final void onSectionItemClick(MarketSection section, int position) {
        ModuleDetails item = section.items.get(position);
        // Only isSubscribed 0 takes the join path; any other value, whether 1 or -1, leads to the
        // leave confirmation.
        if (section.items.get(position).isSubscribed == 0) {
            // The dialog is created once and reused on later taps.
            if (owner.progressDialog == null)
                owner.progressDialog = AppUtils.createProgressDialog(owner.activity, R.string.sendingToServer).show();
            else
                owner.progressDialog.show();

            Map<String, String> data = new HashMap<>();
            data.put("service_id", item.id);
            ServiceHandler.create().postWithParams(ApiConfig.baseUrl + "/subscribes.json", 1, data, new JoinCallback(this));

        } else {
            String text = owner.getString(R.string.leaveModuleQMessage);
            // Items with at least one subscription get an extra warning appended to the question.
            if (item.subscriptions != null && item.subscriptions.size() > 0)
                text += owner.getString(R.string.leaveSubscriptionQMessage);
            AppUtils.createDialogBuilder((Context) owner.activity).title(R.string.confirmLeaveGroup).content(text).positiveText(R.string.ok).negativeText(R.string.cancel).onPositive(new JoinConfirmListener(this, item)).show();
        }
    }

    @Override
    public final void onStickerClick(View view, StickerItem2 sticker) {
    }

    @Override
    public final void onTitleClick(String url) {
    }
}

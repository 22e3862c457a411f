/*
 * Drives a group's settings screen in a RecyclerView. The viewTypes array chosen by the caller
 * fixes the rows: its length is the item count, and each entry is the view type at that position.
 * onCreateViewHolder maps types 4, 5, 8 and 9 to the user, admin, owner and description holders.
 * onBindViewHolder reads the shared groupInfo and wires listeners that open dialogs and send
 * server requests, storing each request id in pendingRequestId. The EventBus subscriber applies
 * only replies whose path matches that id and then rebinds every row.
 */
package com.pelbenix.messenger.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.tooltip.BubbleLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppUtils;
import unnamed.ApiConfig;
import unnamed.AppConfig;
import unnamed.ChatGroup;
import unnamed.ChatroomCache;
import unnamed.ErrorLogger;
import unnamed.GroupRequests;
import unnamed.MediaItem2;
import unnamed.PlainViewHolder;
import unnamed.TooltipPopups;

public class RVGroupDetailsAdapter extends RecyclerView.Adapter {

    /**
     * One entry per row; it is read by getItemCount and getItemViewType.
     */
    private int[] viewTypes;
    /**
     * Its context hosts the dialogs, and its parent is cast to ComposeFragment for navigation and
     * the mute indicator.
     */
    Fragment fragment;
    long groupId;
    /**
     * Only role 2 shows the description edit icon.
     */
    int role = 0;
    /**
     * Holds the latest trimmed text from the description dialog; set through setPendingInput and
     * read through getPendingInput.
     */
    private String pendingInput;
    GroupRequests groupApi = new GroupRequests();
    /**
     * Shared group state. Every bind reads it, and onEventMainThread updates its description,
     * hash, inviteLink and privacy in place.
     */
    private ChatGroup groupInfo;
    /**
     * Id of the last request sent from this adapter, "-1" until the first one. Each new request
     * overwrites it, so only the newest request's reply is applied.
     */
    public String pendingRequestId = "-1";

    public RVGroupDetailsAdapter(Fragment fragment,
                                 int[] viewTypes,
                                 long groupId,
                                 int role,
                                 ChatGroup groupInfo) {
        this.viewTypes = viewTypes;
        this.groupId = groupId;
        this.role = role;
        this.fragment = fragment;
        this.groupInfo = groupInfo;
    }

    /**
     * These static accessors let the separate listener classes reach private fields.
     * setPendingInput returns the value it stored.
     */
    public static String setPendingInput(RVGroupDetailsAdapter adapter, String input) {
        adapter.pendingInput = input;
        return input;
    }

    public static ChatGroup getGroupInfo(RVGroupDetailsAdapter adapter) {
        return adapter.groupInfo;
    }

    public static String getPendingInput(RVGroupDetailsAdapter adapter) {
        return adapter.pendingInput;
    }

    @Override
    public int getItemCount() {
        // An empty array gives zero rows.
        return viewTypes.length;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the type stored at the position; for example, {8, 9} gives the owner row and
        // then the description row.
        return viewTypes[position];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each type inflates its own layout into parent without attaching it, since RecyclerView
        // attaches the view itself.
        if (viewType == 4) {

            View v = LayoutInflater.from(parent.getContext()).inflate(2131427529, parent, false);
            return new RVGroupDetailsAdapter$GroupSettingsUserViewHolder(this, v);
        } else if (viewType == 8) {
            View v = LayoutInflater.from(parent.getContext()).inflate(2131427528, parent, false);
            return new RVGroupDetailsAdapter$GroupSettingsOwnerViewHolder(this, v);
        } else if (viewType == 9) {
            View v = LayoutInflater.from(parent.getContext()).inflate(2131427527, parent, false);
            return new RVGroupDetailsAdapter$GroupSettingsDescriptionViewHolder(this, v);
        } else if (viewType == 5) {
            View v = LayoutInflater.from(parent.getContext()).inflate(2131427526, parent, false);
            return new RVGroupDetailsAdapter$GroupSettingsAdminViewHolder(this, v);
        }


        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        // All four holders extend PlainViewHolder, so the cast holds for every holder this adapter
        // creates.
        PlainViewHolder holder = ((PlainViewHolder) holder1);
        if (holder.getItemViewType() == 4) {
            RVGroupDetailsAdapter$GroupSettingsUserViewHolder userHolder =
                    (RVGroupDetailsAdapter$GroupSettingsUserViewHolder) holder;
            // The switch state is read from dataManager on every bind. A new listener then
            // replaces the one from any earlier bind.
            userHolder.mute_switch.setChecked(SmsApp.dataManager.isMuted(groupId));

            userHolder.mute_switch.setOnCheckedChangeListener(new RVGroupDetailsAdapter$1(this));
            userHolder.ln_gallery.setOnClickListener(new RVGroupDetailsAdapter$12(this));
            // Group has identifier
            if (groupInfo.privacy >= 2 && !TextUtils.isEmpty(groupInfo.inviteLink)) {
                // Privacy 2 or above with a non-empty inviteLink shows the row as
                // ApiConfig.linkPrefix plus the inviteLink.
                userHolder.ln_link.setVisibility(View.VISIBLE);
                userHolder.tvLink.setText(
                        ApiConfig.linkPrefix + groupInfo.inviteLink
                );
                userHolder.ln_link.setOnClickListener(new RVGroupDetailsAdapter$19(this, userHolder));

                userHolder.ln_link.setOnLongClickListener(new RVGroupDetailsAdapter$20(this));

                userHolder.lnAddMemberParentView.setVisibility(View.VISIBLE);
                userHolder.lnAddMember.setOnClickListener(new RVGroupDetailsAdapter$21(this));
                // The add-member row stays only while the cached chatroom has fewer than 400
                // members: 399 shows it, and 400 hides it.
                if (groupInfo.privacy >= 2 &&
                        ChatroomCache.getChatroom(groupId).memberCount < 400) {
                    userHolder.lnAddMemberParentView.setVisibility(View.VISIBLE);
                    userHolder.lnAddMember.setOnClickListener(new RVGroupDetailsAdapter$22(this));
                } else {
                    userHolder.lnAddMemberParentView.setVisibility(View.GONE);
                }
            } else {
                // Without an identifier the link row is hidden.
                userHolder.ln_link.setVisibility(View.GONE);
            }
        } else if (holder.getItemViewType() == 5) {
            RVGroupDetailsAdapter$GroupSettingsAdminViewHolder adminHolder =
                    (RVGroupDetailsAdapter$GroupSettingsAdminViewHolder) holder;
            // The mute state is re-read from dataManager on each bind, as for the user row.
            adminHolder.mute_switch.setChecked(SmsApp.dataManager.isMuted(groupId));
            adminHolder.mute_switch.setOnCheckedChangeListener(new RVGroupDetailsAdapter$23(this));
            adminHolder.ln_addMember.setOnClickListener(new RVGroupDetailsAdapter$24(this));
            adminHolder.ln_gallery.setOnClickListener(new RVGroupDetailsAdapter$25(this));
            // Group has identifier
            if (groupInfo.privacy >= 2 && !TextUtils.isEmpty(groupInfo.inviteLink)) {
                // Admins get the same identifier condition and link text as the user row, but no
                // member-count check.
                adminHolder.ln_link.setVisibility(View.VISIBLE);
                adminHolder.tvLink.setText(
                        ApiConfig.linkPrefix + groupInfo.inviteLink
                );
                adminHolder.ln_link.setOnClickListener(new RVGroupDetailsAdapter$2(this, adminHolder));
                adminHolder.ln_link.setOnLongClickListener(new RVGroupDetailsAdapter$3(this));
            } else {
                adminHolder.ln_link.setVisibility(View.GONE);
            }
        } else if (holder.getItemViewType() == 8) {
            RVGroupDetailsAdapter$GroupSettingsOwnerViewHolder ownerHolder =
                    (RVGroupDetailsAdapter$GroupSettingsOwnerViewHolder) holder;

            // Tapping lnEmpty opens the confirmation dialog in RVGroupDetailsAdapter$4.
            ownerHolder.lnEmpty.setOnClickListener(new RVGroupDetailsAdapter$4(this));
            // The link-id title uses the same string resource as the title of the invite-link
            // dialog in RVGroupDetailsAdapter$10.
            ownerHolder.tvLinkIdTitle.setText(SmsApp.appContext.getString(2131690204));
            ownerHolder.mute_switch.setChecked(SmsApp.dataManager.isMuted(groupId));

            ownerHolder.mute_switch.setOnCheckedChangeListener(new RVGroupDetailsAdapter$5(this));

            // The ads row and its divider appear only when AppConfig reports payments as enabled;
            // the switch state then comes from dataManager.
            if (AppConfig.getInstance().getPaymentEnabled()) {
                ownerHolder.ln_ads.setVisibility(View.VISIBLE);
                ownerHolder.divider_ads.setVisibility(View.VISIBLE);
                ownerHolder.switch_ads.setChecked(SmsApp.dataManager.isAdsEnabled(groupId));

                ownerHolder.switch_ads.setOnCheckedChangeListener(new RVGroupDetailsAdapter$6(this));
            } else {
                ownerHolder.ln_ads.setVisibility(View.GONE);
                ownerHolder.divider_ads.setVisibility(View.GONE);
            }

            ownerHolder.ln_addMember.setOnClickListener(new RVGroupDetailsAdapter$7(this));
            ownerHolder.ln_gallery.setOnClickListener(new RVGroupDetailsAdapter$8(this));
            // Privacy 1 shows the link built from the hash plus a refresh button.
            // Privacy 2 shows the link built from the invite link and hides refresh. Any other
            // value keeps only the invite-link text.
            switch (groupInfo.privacy) {
                case 1: {
                    ownerHolder.iconRefreshLinkId.setVisibility(View.VISIBLE);
                    // The divider and identifier row are hidden, because the identifier is shown
                    // only for privacy 2.
                    ownerHolder.iv_divider_identifier.setVisibility(View.GONE);
                    ownerHolder.rl_identifier.setVisibility(View.GONE);
                    ownerHolder.tvGroupType.setText(SmsApp.appContext.getString(2131690708));
                    // With no hash, the link row shows just the prefix.
                    if (!TextUtils.isEmpty(groupInfo.hash)) {
                        ownerHolder.tvLink.setText(ApiConfig.linkPrefix
                                + groupInfo.hash);
                    } else {
                        ownerHolder.tvLink.setText(ApiConfig.linkPrefix);
                    }
                    if (!TextUtils.isEmpty(groupInfo.inviteLink)) {
                        // Shows "@" plus the inviteLink, such as "@mygroup"; it is set to empty
                        // text when there is none.
                        ownerHolder.tvLinkId.setText("@" + groupInfo.inviteLink);
                    } else {
                        ownerHolder.tvLinkId.setText("");
                    }
                    // Re-enabled here because a privacy-2 bind on a recycled holder disables the
                    // icon.
                    ownerHolder.iconRefreshLinkId.setEnabled(true);
                    // The refresh icon sends a new hash request through RVGroupDetailsAdapter$9.
                    ownerHolder.iconRefreshLinkId.setOnClickListener(new RVGroupDetailsAdapter$9(this));
                    break;
                }
                case 2: {
                    ownerHolder.iconRefreshLinkId.setVisibility(View.INVISIBLE);
                    ownerHolder.iv_divider_identifier.setVisibility(View.VISIBLE);
                    // The identifier row becomes visible, because privacy 2 has a public
                    // identifier.
                    ownerHolder.rl_identifier.setVisibility(View.VISIBLE);
                    ownerHolder.tvGroupType.setText(SmsApp.appContext.getString(2131690722));
                    if (!TextUtils.isEmpty(groupInfo.inviteLink)) {
                        ownerHolder.tvLink.setText(ApiConfig.linkPrefix
                                + groupInfo.inviteLink);
                        // For privacy 2 both rows come from the inviteLink: with "mygroup", the
                        // link is the prefix plus "mygroup", and the id is "@mygroup".
                        ownerHolder.tvLinkId.setText("@" + groupInfo.inviteLink);
                    } else {
                        ownerHolder.tvLink.setText(ApiConfig.linkPrefix);
                    }

                    // Removing the listener and disabling the icon keep a hidden icon from sending
                    // a hash request.
                    ownerHolder.iconRefreshLinkId.setOnClickListener(null);
                    ownerHolder.iconRefreshLinkId.setEnabled(false);

                    break;
                }
                default: {
                    ownerHolder.iconRefreshLinkId.setVisibility(View.INVISIBLE);
                    ownerHolder.tvGroupType.setText(SmsApp.appContext.getString(2131690722));
                    if (!TextUtils.isEmpty(groupInfo.inviteLink)) {
                        ownerHolder.tvLink.setText(ApiConfig.linkPrefix
                                + groupInfo.inviteLink);
                    } else {
                        ownerHolder.tvLink.setText(groupInfo.inviteLink);
                    }
                    break;
                }
            }
            // The edit-link dialog is wired for every privacy value.
            ownerHolder.iconEditLink.setOnClickListener(new RVGroupDetailsAdapter$10(this));


            // A short tap copies tvLink.
            ownerHolder.rl_groupLink.setOnClickListener(new RVGroupDetailsAdapter$11(this, ownerHolder));

            // A long press shows the bubble popup with the inviteLink.
            ownerHolder.rl_groupLink.setOnLongClickListener(new RVGroupDetailsAdapter$13(this));
            // A tap copies the "@"-prefixed id.
            ownerHolder.rl_groupLinkId.setOnClickListener(new RVGroupDetailsAdapter$14(this, ownerHolder));
            // Opens the type notice or the public/private picker, depending on privacy.
            ownerHolder.ln_groupType.setOnClickListener(new RVGroupDetailsAdapter$15(this));
        } else if (holder.getItemViewType() == 9) {
            RVGroupDetailsAdapter$GroupSettingsDescriptionViewHolder descriptionHolder =
                    (RVGroupDetailsAdapter$GroupSettingsDescriptionViewHolder) holder;
            // Description text comes straight from groupInfo, so an update in onEventMainThread
            // appears after the rebind.
            descriptionHolder.tv_comment.setText(groupInfo.description);
            // Only role 2 sees the edit icon. INVISIBLE keeps the icon's layout space, so the card
            // does not shift.
            if (role != 2) {
                descriptionHolder.icon_editLink.setVisibility(View.INVISIBLE);
            } else {
                descriptionHolder.icon_editLink.setVisibility(View.VISIBLE);
            }
            // The edit listener is attached for every role, whether or not the icon is shown.
            descriptionHolder.icon_editLink.setOnClickListener(new RVGroupDetailsAdapter$16(this));
            descriptionHolder.description_card.setOnClickListener(
                    new RVGroupDetailsAdapter$17(this, descriptionHolder));
        }
    }

    /**
     * Writes the text through the platform ClipboardManager obtained from the app context, so
     * callers need no Context. The message is shown after the copy.
     */
    public static void copyToClipboard(String obj, String message) {
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) SmsApp
                .appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(obj);
        AppUtils.showMessage(message);
    }

    /**
     * Shows a bubble tooltip over the given row, near the window's start edge, with the full
     * invite link.
     */
    public final void showLinkPopup(View anchor) {
        BubbleLayout bubbleLayout = (BubbleLayout) LayoutInflater.from(fragment.getContext())
                .inflate(2131427560, null);

        PopupWindow popupWindow = TooltipPopups
                .createBubblePopup(fragment.getContext(), bubbleLayout);
        TextView title = (TextView) bubbleLayout.findViewById(2131297823);
        // The text is ApiConfig.linkPrefix followed by the group's inviteLink.
        title.setText(ApiConfig.linkPrefix + groupInfo.inviteLink);

        int location[] = new int[2];
        // Stops the parent from intercepting the rest of the current touch stream, so a scroll
        // does not take over the press while the popup opens.
        anchor.getParent().requestDisallowInterceptTouchEvent(true);
        anchor.getLocationInWindow(location);

        // Measuring with UNSPECIFIED specs gives the bubble its natural height before it is shown,
        // which the y offset needs.
        bubbleLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // Puts the bubble's bottom one third of the anchor's height below the anchor's top. For
        // example, an anchor at y 500 with height 90 and a bubble of height 120 gives 500 - (120 -
        // 30) = 410.
        int y = location[1] - (bubbleLayout.getMeasuredHeight() - anchor.getHeight() / 3);
        // Fixed horizontal offset of 40 dp from the start edge.
        int x = AppUtils.dpToPx(40);
        popupWindow.showAtLocation(anchor, Gravity.START | Gravity.TOP, x, y);
    }

    // Applies server responses that belong to the request sent last from this adapter
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MediaItem2 ev) {
        // Skips events with an empty path or a path that does not equal pendingRequestId, ignoring
        // case. For example, with pendingRequestId "17", a reply for "16" changes nothing.
        if (!TextUtils.isEmpty(ev.path) && ev.path.equalsIgnoreCase(pendingRequestId)) {

            // ev.title selects which groupInfo field changes, and ev.description carries the new
            // value.
            switch (ev.title) {

                case "description": {
                    groupInfo.description = ev.description;
                    break;
                }
                case "groupHash": {
                    groupInfo.hash = ev.description;
                    break;
                }
                case "groupIdentifier": {
                    groupInfo.inviteLink = ev.description;
                    break;
                }
                case "groupAccess": {
                    // setPrivacy receives the access string, and the hash is then cleared for both
                    // "public" and "private".
                    groupInfo.setPrivacy(ev.description);

                    switch (ev.description) {

                        case "public": {
                            groupInfo.hash = "";
                            break;
                        }
                        case "private": {
                            groupInfo.hash = "";
                            new GroupRequests();
                            try {
                                // Going private immediately requests a new hash and replaces
                                // pendingRequestId. The later "groupHash" reply is then the one
                                // accepted, while this access reply can no longer match.
                                pendingRequestId = GroupRequests.requestGroupHash(
                                        new RVGroupDetailsAdapter$18(this), groupInfo.groupId);
                            } catch (Exception e) {
                                AppUtils.showToast(2131690072);
                                ErrorLogger.log(e);
                            }
                            break;
                        }
                    }

                    break;
                }
                case "error": {
                    // ev.mime carries the error code. Unknown codes show the same toast as
                    // "operation_failed".
                    switch (ev.mime) {
                        case "operation_failed": {
                            AppUtils.showToast(2131690071);
                            break;
                        }
                        case "invalid_identifier": {
                            AppUtils.showToast(2131690086);
                            break;
                        }
                        case "duplicate_identifier": {
                            AppUtils.showToast(2131690067);
                            break;
                        }
                        case "same_identifier": {
                            AppUtils.showToast(2131690100);
                            break;
                        }
                        default:
                            AppUtils.showToast(2131690071);
                    }
                    break;
                }
                case "empty": {
                    // Shows the same string that RVGroupDetailsAdapter$4$1 shows on success.
                    AppUtils.showToast(2131690023);
                    break;
                }
            }
        }
        // Runs for every event, matched or not, so each event rebinds all rows from groupInfo.
        notifyDataSetChanged();
    }

    // Toggles the mute indicator of the parent ComposeFragment
    static void setMuteIndicatorVisible(RVGroupDetailsAdapter adapter, boolean visible) {
        // Any failure, such as a null parent fragment or a parent that is not a ComposeFragment,
        // is logged under "ComposeMuteChange" instead of being thrown.
        try {
            // true shows the indicator; false makes it INVISIBLE, which keeps its layout space.
            if (visible) {
                ((ComposeFragment) adapter.fragment.getParentFragment()).muteIndicator.setVisibility(View.VISIBLE);
            } else {
                ((ComposeFragment) adapter.fragment.getParentFragment()).muteIndicator.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            AppUtils.logFailure(RVGroupDetailsAdapter.class, "ComposeMuteChange");
        }
    }

}

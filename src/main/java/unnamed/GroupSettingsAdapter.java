/*
 * Shows a group's settings screen as a RecyclerView whose rows come from the type codes in
 * viewTypes: onCreateViewHolder inflates a layout per code, and onBindViewHolder fills it from
 * groupInfo and attaches listeners. Most listeners send a request through CommandSender or
 * GroupRequests and store the returned id in requestId. onEventMainThread receives MediaItem2
 * events on the main thread and applies only those whose path matches that id to groupInfo. It
 * then calls notifyDataSetChanged, so every row is rebound from the updated groupInfo. groupInfo
 * and requestId are the state shared between binding, listeners and the event handler.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDTintHelper;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.tooltip.BubbleLayout;
import com.rey.material.widget.Switch;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import java.util.Locale;

public class GroupSettingsAdapter extends RecyclerView.Adapter {

    /**
     * One code per row: the array length is the row count, and each entry picks both the layout in
     * onCreateViewHolder and the branch in onBindViewHolder (4, 5, 7, 8 or 9).
     */
    private int[] viewTypes;
    /**
     * Key for mute and archive state in dataManager and ChatroomCache, and the id passed to
     * showGroupProfile.
     */
    long groupId;
    /**
     * Used in two places: the value 2 shows the description edit button, and a negative value
     * hides the profile header's edit views when that holder is created.
     */
    int role = 0;
    /**
     * Its parent fragment is cast to ComposeFragment for the mute indicator, the profile screen
     * and the contact picker, so the adapter expects to be hosted inside one. Only the mute
     * listeners catch a failed cast.
     */
    Fragment fragment;
    /**
     * Shared mutable model: binding reads it, and onEventMainThread writes it before forcing a
     * rebind.
     */
    ChatGroup groupInfo;
    Activity activity;
    GroupRequests groupApi = new GroupRequests();
    /**
     * Id of the latest request whose reply this adapter waits for. It starts at "-1" and each new
     * request overwrites it, so only the newest reply is applied. For example, if privacy is
     * changed and the link is reset before the first reply arrives, the privacy reply is ignored.
     */
    String requestId = "-1";

    /**
     * Keeps the viewTypes array by reference, so the row list follows that array.
     */
    public GroupSettingsAdapter(Activity activity, Fragment fragment, int[] viewTypes, long groupId, int role, ChatGroup groupInfo) {
        this.viewTypes = viewTypes;
        this.activity = activity;
        this.groupId = groupId;
        this.role = role;
        this.groupInfo = groupInfo;
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        return viewTypes.length;
    }

    /**
     * position indexes viewTypes directly, which stays in range because RecyclerView only asks for
     * positions below getItemCount.
     */
    @Override
    public int getItemViewType(int position) {
        return viewTypes[position];
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, final int position) {
        // The cast assumes every holder made by onCreateViewHolder is an ItemHolder; the type code
        // then chooses the narrower cast in each branch.
        final ItemHolder holder = (ItemHolder) holder1;

        // Profile header row: mute switch, profile row, and the invite link and @identifier rows
        // when they apply.
        if (holder.getItemViewType() == 4) {
            final ProfileHolder profileHolder = (ProfileHolder) holder;
            // The initial state is read from dataManager, while the listener below writes through
            // ChatroomCache; both are keyed by groupId.
            profileHolder.muteSwitch.setChecked(SmsApp.dataManager.isMuted(groupId));
            profileHolder.muteSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(Switch view, boolean checked) {
                    // The indicator update has its own try, so a missing or wrong parent fragment
                    // is only logged and does not stop the cache update and mute command below.
                    try {
                        if (checked)
                            ((ComposeFragment) fragment.getParentFragment()).muteIndicator.setVisibility(View.VISIBLE);
                        else
                            ((ComposeFragment) fragment.getParentFragment()).muteIndicator.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        AppUtils.logError(GroupSettingsAdapter.class, "ComposeMuteChange");
                    }
                    // The cache is updated before the command is sent, so the local mute state
                    // changes even when sendMute throws a JSONException.
                    ChatroomCache.setMuted(groupId, checked);
                    try {
                        CommandSender.getInstance().sendMute(ChatroomCache.getChatroom(groupId), checked);
                    } catch (JSONException e) {
                        ErrorLogger.log(e);
                    }
                }
            });
            // Opens the full group profile through the hosting ComposeFragment.
            profileHolder.profileRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ComposeFragment) fragment.getParentFragment()).showGroupProfile(groupId);
                }
            });

            // The link rows appear only for privacy 2 or higher with a non-empty inviteLink. For
            // example, privacy 2 with inviteLink "abc" shows linkBase + "abc" and "@abc", while
            // privacy 1 hides both rows.
            if (groupInfo.privacy >= 2 && !TextUtils.isEmpty(groupInfo.inviteLink)) {
                profileHolder.linkLayout.setVisibility(View.VISIBLE);
                profileHolder.identifierLayout.setVisibility(View.VISIBLE);

                profileHolder.linkText.setText(ApiConfig.linkBase + groupInfo.inviteLink);
                profileHolder.identifierText.setText("@" + groupInfo.inviteLink);
                profileHolder.identifierLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Empty text is not copied; the identifier and the link each have their
                        // own toast message.
                        if (!TextUtils.isEmpty(profileHolder.identifierText.getText()))
                            copyText(profileHolder.identifierText.getText().toString(), activity.getResources().getString(R.string.gp_atcopied));
                    }
                });
                profileHolder.linkLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(profileHolder.linkText.getText()))
                            copyText(profileHolder.linkText.getText().toString(), activity.getResources().getString(R.string.gp_linkcopied));
                    }
                });
                // Returning false leaves the long press unconsumed, so the framework still runs
                // the click listener on release and the link is copied as well as shown in the
                // popup.
                profileHolder.linkLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showInfoPopup(v);
                        return false;
                    }
                });

            } else {
                // Both branches set visibility explicitly, so a recycled holder that showed the
                // rows before hides them once privacy or the link changes.
                profileHolder.linkLayout.setVisibility(View.GONE);
                profileHolder.identifierLayout.setVisibility(View.GONE);
            }

            // The optional row is always hidden in the header.
            profileHolder.optionalRow.setVisibility(View.GONE);


        } else if (holder.getItemViewType() == 5) {
            // Add-member row: the same mute, profile and link wiring as the header, plus a button
            // that opens the contact picker.
            final SwitchHolder switchHolder = (SwitchHolder) holder;
            switchHolder.muteSwitch.setChecked(SmsApp.dataManager.isMuted(groupId));
            switchHolder.muteSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(Switch view, boolean checked) {
                    try {
                        if (checked)
                            ((ComposeFragment) fragment.getParentFragment()).muteIndicator.setVisibility(View.VISIBLE);
                        else
                            ((ComposeFragment) fragment.getParentFragment()).muteIndicator.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        AppUtils.logError(GroupSettingsAdapter.class, "ComposeMuteChange");
                    }
                    ChatroomCache.setMuted(groupId, checked);
                    try {
                        CommandSender.getInstance().sendMute(ChatroomCache.getChatroom(groupId), checked);
                    } catch (JSONException e) {
                        ErrorLogger.log(e);
                    }
                }
            });

            // The add-member row is hidden above 400 members: 401 hides it, 400 leaves it as it
            // is.
            if (ChatroomCache.getChatroom(groupId).memberCount > 400)
                switchHolder.addMemberRow.setVisibility(View.GONE);

            // Opens the contact picker through the hosting ComposeFragment, with the arguments
            // passed as given.
            switchHolder.addMemberRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ComposeFragment) fragment.getParentFragment()).openContactPicker(fragment, 0, true, 0, true);
                }
            });
            switchHolder.profileRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ComposeFragment) fragment.getParentFragment()).showGroupProfile(groupId);
                }
            });

            if (groupInfo.privacy >= 2 && !TextUtils.isEmpty(groupInfo.inviteLink)) {
                switchHolder.linkLayout.setVisibility(View.VISIBLE);
                switchHolder.identifierLayout.setVisibility(View.VISIBLE);

                switchHolder.linkText.setText(ApiConfig.linkBase + groupInfo.inviteLink);
                switchHolder.identifierText.setText("@" + groupInfo.inviteLink);
                switchHolder.identifierLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(switchHolder.identifierText.getText()))
                            copyText(switchHolder.identifierText.getText().toString(), activity.getResources().getString(R.string.gp_atcopied));
                    }
                });
                switchHolder.linkLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(switchHolder.linkText.getText()))
                            copyText(switchHolder.linkText.getText().toString(), activity.getResources().getString(R.string.gp_linkcopied));
                    }
                });
                switchHolder.linkLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showInfoPopup(v);
                        return false;
                    }
                });

            } else {
                switchHolder.linkLayout.setVisibility(View.GONE);
                switchHolder.identifierLayout.setVisibility(View.GONE);
            }


        } else if (holder.getItemViewType() == 9) {
            // Description row: shows groupInfo.description and, for role 2, an edit button.
            DescriptionHolder descriptionHolder = (DescriptionHolder) holder;
            descriptionHolder.descriptionText.setText(groupInfo.description);
            // INVISIBLE rather than GONE keeps the button's space, so the text layout is the same
            // for every role.
            if (role != 2) descriptionHolder.editButton.setVisibility(View.INVISIBLE);
            else descriptionHolder.editButton.setVisibility(View.VISIBLE);
            descriptionHolder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The input dialog allows 0 to 250 characters of multi-line text with sentence
                    // capitals and starts with the current description. Its third argument allows
                    // empty input, so the description can be cleared.
                    AppUtils.dialogBuilder(fragment.getActivity()).title(R.string.gp_changedescription).inputRange(0, 250)
                            .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                            .positiveText(R.string.ok)
                            .input("", groupInfo.description, true, new MaterialDialog.InputCallback() {
                                @Override
                                public void onInput(MaterialDialog materialDialog, CharSequence charSequence) {
                                    // The "description" event only updates groupInfo if its path
                                    // equals the value stored here; the trimmed text goes to
                                    // GroupEditor.
                                    requestId = "333";
                                    new GroupEditor(GroupAction.DESCRIPTION, String.valueOf(groupId), charSequence.toString().trim());

                                }
                            }).show();
                }
            });
        } else if (holder.getItemViewType() == 8) {
            // Full settings block: clear history, mute, add member, archive (only with payments
            // enabled), profile, copyable link and identifier, privacy chooser, link reset and
            // identifier editor.
            final SettingsHolder settingsHolder = (SettingsHolder) holder;
            // Uses the same string resource as the title of the identifier editor dialog opened
            // from this row.
            settingsHolder.editIdentifierLabel.setText(activity.getResources().getString(R.string.archived));


            settingsHolder.clearHistoryRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The confirm dialog opens only while the activity window has focus, so a tap
                    // while another window covers it does nothing.
                    if (activity.hasWindowFocus()) {
                        AppUtils.dialogBuilder(activity).title(SmsApp.appContext.getString(R.string.single_clear_history)).content(SmsApp.appContext.getString(R.string.clear_gp_message))
                                .positiveText(R.string.ok)
                                .negativeText(R.string.cancel)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull final MaterialDialog dialog, @NonNull DialogAction which) {
                                        try {
                                            // The callback toasts the result of the clear request;
                                            // an exception thrown while sending is turned into a
                                            // generic failure toast plus two log entries.
                                            CommandSender.getInstance().sendEmpty(new RequestCallback() {
                                                @Override
                                                public void onSuccess(Request2 request2) {
                                                    AppUtils.showToastText(activity.getString(R.string.gp_clearmsg));
                                                }

                                                @Override
                                                public void onFailure(Request2 request2, Throwable t) {
                                                    AppUtils.showToastText(activity.getString(R.string.message_clear_fail));
                                                }
                                            }, groupInfo);
                                        } catch (Exception e) {
                                            AppUtils.showToastText(activity.getString(R.string.failed));
                                            AppUtils.logError(GroupSettingsAdapter.class, "tvEmpty.setOnClickListener");
                                            AppUtils.logException(e);
                                        }
                                    }
                                }).show();

                    }
                }
            });


            // Same mute wiring as in the other two row types.
            settingsHolder.muteSwitch.setChecked(SmsApp.dataManager.isMuted(groupId));
            settingsHolder.muteSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(Switch view, boolean checked) {
                    try {
                        if (checked)
                            ((ComposeFragment) fragment.getParentFragment()).muteIndicator.setVisibility(View.VISIBLE);
                        else
                            ((ComposeFragment) fragment.getParentFragment()).muteIndicator.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        AppUtils.logError(GroupSettingsAdapter.class, "ComposeMuteChange");
                    }
                    ChatroomCache.setMuted(groupId, checked);
                    try {
                        CommandSender.getInstance().sendMute(ChatroomCache.getChatroom(groupId), checked);
                    } catch (JSONException e) {
                        ErrorLogger.log(e);
                    }
                }
            });

            // Same 400-member limit as in the add-member row.
            if (ChatroomCache.getChatroom(groupId).memberCount > 400)
                settingsHolder.addMemberRow.setVisibility(View.GONE);

            settingsHolder.addMemberRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ComposeFragment) fragment.getParentFragment()).openContactPicker(fragment, 0, true, 0, true);
                }
            });
            // With payments disabled, both the archive row and its separator are removed from the
            // layout.
            AppConfig config = AppConfig.getInstance();
            if (config.getPaymentEnabled()) {
                settingsHolder.archiveRow.setVisibility(View.VISIBLE);
                settingsHolder.archiveSeparator.setVisibility(View.VISIBLE);
                settingsHolder.archiveSwitch.setChecked(SmsApp.dataManager.isArchived(groupId));

                settingsHolder.archiveSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(Switch view, boolean checked) {
                        // The command is sent before the cache is updated, so if sending throws
                        // the archive flag stays unchanged, unlike mute, which updates the cache
                        // first.
                        try {
                            CommandSender.getInstance().sendGroupAds(ChatroomCache.getChatroom(groupId), checked);
                            ChatroomCache.setArchived(groupId, checked);
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }
                    }
                });
            } else {
                settingsHolder.archiveRow.setVisibility(View.GONE);
                settingsHolder.archiveSeparator.setVisibility(View.GONE);
            }


            settingsHolder.profileRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ComposeFragment) fragment.getParentFragment()).showGroupProfile(groupId);
                }
            });
            settingsHolder.linkSettingsLabel.setText(activity.getString(R.string.gp_settingslink));
            settingsHolder.linkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(settingsHolder.linkText.getText()))
                        copyText(settingsHolder.linkText.getText().toString(), activity.getResources().getString(R.string.gp_linkcopied));
                }
            });
            settingsHolder.linkLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showInfoPopup(v);
                    return false;
                }
            });
            settingsHolder.identifierLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Concatenating with an empty string turns the CharSequence into a String for
                    // copyText.
                    if (!TextUtils.isEmpty(settingsHolder.identifierText.getText()))
                        copyText("" + settingsHolder.identifierText.getText(), activity.getResources().getString(R.string.gp_identifiercopied));
                }
            });
            // Privacy chooser: index 0 is preselected when privacy is 2 and index 1 otherwise.
            // Choosing 0 asks for "public" and choosing 1 asks for "private". The returned id goes
            // into requestId, and the "groupAccess" reply updates groupInfo. For example, from
            // privacy 1, choosing 0 sends "public", and the reply calls setPrivacy("public") and
            // clears the hash.
            settingsHolder.privacyRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.dialogBuilder(activity)
                            .title(R.string.gp_settingslink)
                            .items(R.array.groupIdentifiers)
                            .itemsCallbackSingleChoice(
                                    groupInfo.privacy == 2 ? 0 : 1,
                                    new MaterialDialog.ListCallbackSingleChoice() {
                                        @Override
                                        public boolean onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                            switch (position) {
                                                case 0:
                                                    try {
                                                        // No request is sent when the choice matches the
                                                        // current privacy.
                                                        if (groupInfo.privacy != 2) {
                                                            requestId = GroupRequests.setGroupIdentifierAlt(new RequestCallback() {
                                                                @Override
                                                                public void onFailure(Request2 response, Throwable t) {
                                                                    AppUtils.showToast(R.string.failed);
                                                                }

                                                                @Override
                                                                public void onSuccess(Request2 r) {

                                                                }
                                                            }, groupInfo.groupId, "public");
                                                        }
                                                    } catch (Exception e) {
                                                        AppUtils.showToast(R.string.failed_to_confirm_privacy);
                                                        ErrorLogger.log(e);
                                                    }
                                                    break;
                                                case 1:
                                                    try {
                                                        if (groupInfo.privacy != 1) {
                                                            requestId = GroupRequests.setGroupIdentifier(new RequestCallback() {
                                                                @Override
                                                                public void onFailure(Request2 response, Throwable t) {
                                                                    AppUtils.showToast(R.string.failed);
                                                                }

                                                                @Override
                                                                public void onSuccess(Request2 r) {

                                                                }
                                                            }, groupInfo.groupId, "private");

                                                        }
                                                    } catch (Exception e) {
                                                        AppUtils.showToast(R.string.failed_to_confirm_privacy);
                                                        ErrorLogger.log(e);
                                                    }
                                                    break;
                                            }
                                            // Returning true accepts the radio selection in the
                                            // dialog.
                                            return true;
                                        }
                                    })
                            .positiveText(R.string.Choose)
                            .negativeText(R.string.cancel)
                            .show();
                }
            });
            settingsHolder.linkSettingsLabel.setText(activity.getString(R.string.gp_settingslink));

            // The link section depends on privacy. Privacy 1 builds the link from hash, shows the
            // reset button and hides the identifier row; privacy 2 builds it from inviteLink and
            // shows the identifier row; any other value builds it from inviteLink with the reset
            // button hidden.
            switch (groupInfo.privacy) {
                case 1:
                    settingsHolder.resetLinkButton.setVisibility(View.VISIBLE);
                    settingsHolder.identifierRow.setVisibility(View.GONE);
                    settingsHolder.identifierSeparator.setVisibility(View.GONE);

                    // A hash of "h" gives linkBase + "h"; an empty hash shows linkBase alone.
                    if (!TextUtils.isEmpty(groupInfo.hash))
                        settingsHolder.linkText.setText(ApiConfig.linkBase + groupInfo.hash);
                    else settingsHolder.linkText.setText(ApiConfig.linkBase);

                    if (!TextUtils.isEmpty(groupInfo.inviteLink)) {
                        settingsHolder.identifierText.setText("@" + groupInfo.inviteLink);
                    } else settingsHolder.identifierText.setText("");
                    settingsHolder.linkTypeText.setText(SmsApp.appContext.getString(R.string.identifier));
                    settingsHolder.resetLinkButton.setEnabled(true);
                    // Asks for a new hash; the later "groupHash" reply stores it and the rebind
                    // shows the new link.
                    settingsHolder.resetLinkButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This local instance shadows the groupApi field.
                            GroupRequests groupApi = new GroupRequests();
                            try {
                                requestId = groupApi.requestGroupHash(new RequestCallback() {
                                    @Override
                                    public void onFailure(Request2 response, Throwable t) {
                                        AppUtils.showToast(R.string.failed);
                                    }

                                    @Override
                                    public void onSuccess(Request2 r) {

                                    }
                                }, groupInfo.groupId);
                            } catch (Exception e) {
                                AppUtils.showToast(R.string.failed);
                                ErrorLogger.log(e);
                            }
                        }
                    });
                    break;
                case 2:
                    settingsHolder.resetLinkButton.setVisibility(View.INVISIBLE);
                    settingsHolder.identifierRow.setVisibility(View.VISIBLE);
                    settingsHolder.identifierSeparator.setVisibility(View.VISIBLE);

                    if (!TextUtils.isEmpty(groupInfo.inviteLink)) {
                        settingsHolder.linkText.setText(ApiConfig.linkBase + groupInfo.inviteLink);
                        settingsHolder.identifierText.setText("@" + groupInfo.inviteLink);
                    } else settingsHolder.linkText.setText(ApiConfig.linkBase);
                    settingsHolder.linkTypeText.setText(SmsApp.appContext.getString(R.string.inviteLinkEnabled));
                    // Clearing the listener and disabling the button matter because a recycled
                    // holder may still carry the reset listener from a privacy 1 bind.
                    settingsHolder.resetLinkButton.setOnClickListener(null);
                    settingsHolder.resetLinkButton.setEnabled(false);

                    break;
                default:
                    settingsHolder.resetLinkButton.setVisibility(View.INVISIBLE);


                    if (!TextUtils.isEmpty(groupInfo.inviteLink))
                        settingsHolder.linkText.setText(ApiConfig.linkBase + groupInfo.inviteLink);
                    else settingsHolder.linkText.setText(ApiConfig.linkBase);
                    settingsHolder.linkTypeText.setText(SmsApp.appContext.getString(R.string.inviteLinkEnabled));
                    break;
            }


            // Identifier editor: a custom dialog whose OK button is enabled only for 4 to 32
            // characters after trimming.
            settingsHolder.editIdentifierRow.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("InflateParams")
                @Override
                public void onClick(final View v) {
                    // Inflated without a root, hence the InflateParams suppression; the dialog
                    // supplies the layout parameters.
                    final View inflatedView = LayoutInflater.from(activity).inflate(R.layout.profile_edit_layout, null);
                    final TextView tv1 = (TextView) inflatedView.findViewById(R.id.tv1);
                    final EditText text = (EditText) inflatedView.findViewById(R.id.first);
                    final TextView errorText = (TextView) inflatedView.findViewById(R.id.error);

                    // Both colors are captured before any change, so afterTextChanged can restore
                    // the normal look after showing red.
                    final int accentColor = SmsApp.getPrimaryColor();
                    final int errorColor = errorText.getTextColors().getDefaultColor();


                    tv1.setTypeface(SmsApp.regularTypeface);
                    text.setTypeface(SmsApp.regularTypeface);
                    errorText.setTypeface(SmsApp.regularTypeface);

                    text.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @SuppressLint("SetTextI18n")
                        @Override
                        public void afterTextChanged(Editable editable) {
                            // The range is inclusive and counts trimmed text: "ab" gives 2 and
                            // disables OK in red, while "abcd" gives 4 and enables it with normal
                            // colors.
                            if (4 <= editable.toString().trim().length() && editable.toString().trim().length() <= 32) {
                                // positiveButton is this listener's own field, set after the
                                // dialog is built and before the first text change.
                                positiveButton.setEnabled(true);
                                errorText.setTextColor(errorColor);
                                MDTintHelper.setTint(text, accentColor);
                            } else {
                                positiveButton.setEnabled(false);
                                errorText.setTextColor(Color.RED);
                                MDTintHelper.setTint(text, Color.RED);
                            }
                            // The counter shows trimmed length over 32, for example "  abc " shows
                            // "3/32".
                            errorText.setText(AppUtils.formatText(String.format(Locale.getDefault(), "%d/%d", editable.toString().trim().length(), 32)));
                        }
                    });

                    // autoDismiss(false) keeps the dialog open after button presses; each callback
                    // dismisses it itself, so a failed request leaves it open for another try.
                    final MaterialDialog profileDialog = AppUtils.dialogBuilder(activity)
                            .title(R.string.archived)
                            .customView(inflatedView, false)
                            .positiveText(R.string.ok)
                            .negativeText(R.string.cancel)
                            .autoDismiss(false)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull final MaterialDialog dialog, @NonNull DialogAction which) {
                                    // The text as typed is compared with the current inviteLink;
                                    // an unchanged value closes the dialog without sending a
                                    // request.
                                    final String description = text.getText().toString();
                                    try {
                                        if (!description.equals(groupInfo.inviteLink)) {
                                            // Success hides the keyboard and closes the dialog,
                                            // and the "groupIdentifier" reply later updates
                                            // inviteLink. Failure only shows a toast.
                                            requestId = GroupRequests.sendGroupIdentifier(new RequestCallback() {
                                                @Override
                                                public void onSuccess(Request2 request2) {
                                                    AppUtils.hideKeyboard(text);
                                                    dialog.dismiss();
                                                }

                                                @Override
                                                public void onFailure(Request2 request2, Throwable t) {
                                                    AppUtils.showToastText(SmsApp.appContext.getString(R.string.failed));
                                                }
                                            }, groupInfo.groupId, description);
                                        } else {
                                            AppUtils.hideKeyboard(text);
                                            dialog.dismiss();
                                        }
                                    } catch (Exception e) {
                                        // Any exception while sending gives a failure toast, and
                                        // the dialog stays open.
                                        AppUtils.showToastText(SmsApp.appContext.getString(R.string.failed));

                                    }
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                // Cancel also hides the keyboard, which would otherwise stay up
                                // because SOFT_INPUT_STATE_VISIBLE opened it.
                                @Override
                                public void onClick(@NonNull final MaterialDialog dialog, @NonNull DialogAction which) {
                                    AppUtils.hideKeyboard(text);
                                    dialog.dismiss();
                                }
                            }).build();

                    // This must come after build and before setText below, because setting the
                    // text runs the watcher, which reads positiveButton.
                    positiveButton = profileDialog.getActionButton(DialogAction.POSITIVE);
                    tv1.setText(AppUtils.formatText(activity.getString(R.string.inviteLinkEnabled2)));
                    // Setting the initial text runs the watcher, so the counter and OK state are
                    // right on opening; a null or empty link starts at 0/32 with OK disabled.
                    text.setText(groupInfo.inviteLink);
                    // Places the cursor after the existing identifier.
                    text.setSelection(text.length());

                    Window window = profileDialog.getWindow();
                    // Opens the soft keyboard together with the dialog.
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    profileDialog.show();

                }

                // Holds the positive button of the dialog opened by the latest click and is
                // replaced each time a new dialog is built.
                View positiveButton;
            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // role is checked when the holder is created, not when it is bound, so header holders
        // already created keep their edit views if role changes.
        if (viewType == 4) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_settings_profile, parent, false);
            if (role < 0) {
                view.findViewById(R.id.editPLinear).setVisibility(View.GONE);
                view.findViewById(R.id.edit).setVisibility(View.GONE);
            }
            return new ProfileHolder(this, view);

        } else if (viewType == 5) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_settings_add, parent, false);
            return new SwitchHolder(this, view);

        } else if (viewType == 8) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_settings_settings, parent, false);
            return new SettingsHolder(this, view);

        } else if (viewType == 9) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_settings_description, parent, false);
            return new DescriptionHolder(this, view);

        } else if (viewType == 7) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_settings_footer, parent, false);
            return new FooterHolder(this, view);
        }
        // Any other code gives no holder, so viewTypes may contain only 4, 5, 7, 8 and 9; type 7
        // is a footer with no bind step.
        return null;
    }

    /**
     * ThreadMode.MAIN delivers events on the main thread, so this handler can change groupInfo and
     * views in step with binding. The path must equal requestId, ignoring case, and title picks
     * the field to update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MediaItem2 event) {
    if (event.path.equalsIgnoreCase(requestId)) {
        switch (event.title) {
            case "groupAccess":
                // setPrivacy receives the text value ("private" or "public") from the reply.
                groupInfo.setPrivacy(event.description);
                // After a switch to private, a group hash is requested at once. Its id replaces
                // requestId, so the later "groupHash" reply passes the check above and fills
                // groupInfo.hash.
                switch (event.description) {
                    case "private":
                        // The hash is cleared on every privacy change so an old link is never
                        // shown; after a switch to private a fresh hash is requested at once.
                        groupInfo.hash = "";
                        GroupRequests groupApi = new GroupRequests();
                        try {
                            requestId = groupApi.requestGroupHash(new RequestCallback() {
                                @Override
                                public void onFailure(Request2 response, Throwable t) {
                                    AppUtils.showToast(R.string.failed);
                                }

                                @Override
                                public void onSuccess(Request2 r) {

                                }
                            }, groupInfo.groupId);
                        } catch (Exception e) {
                            AppUtils.showToast(R.string.failed);
                            ErrorLogger.log(e);
                        }
                        break;
                    case "public":
                        groupInfo.hash = "";
                        break;

                }
                break;
            case "groupHash":
                // For privacy 1 the link row is built from hash, so the hash stored here
                // becomes the visible link.
                groupInfo.hash = event.description;
                break;
            case "groupIdentifier":
                // inviteLink feeds the link and @identifier rows, the editor's starting text and
                // the info popup.
                groupInfo.inviteLink = event.description;
                break;
            case "description":
                // description is the field the description row binds to and the description editor
                // starts from.
                groupInfo.description = event.description;
                break;
            // Confirms a cleared history when the reply's path matches requestId.
            case "empty":
                AppUtils.showToast(R.string.gp_clearmsg);
                break;
            case "error":


                // mime carries the error code; operation_failed and any unknown code share the
                // same generic message.
                switch (event.mime) {
                    case "same_identifier":
                        AppUtils.showToast(R.string.gp_sameidentifier);
                        break;
                    case "invalid_identifier":
                        AppUtils.showToast(R.string.gp_invalididentifier);
                        break;
                    case "duplicate_identifier":
                        AppUtils.showToast(R.string.gp_takenidentifier);
                        break;
                    case "operation_failed":
                        AppUtils.showToast(R.string.gp_errorchanging);
                        break;
                    default:
                        AppUtils.showToast(R.string.gp_errorchanging);
                        break;

                }

                break;
        }


    }
    // Runs after every event, matched or not, and rebinds all rows so they read the current
    // groupInfo.
    this.notifyDataSetChanged();
}

    /**
     * Puts plain text on the system clipboard through the activity's clipboard service, then shows
     * the given toast.
     */
    public final void copyText(String textToCopy, String copyToast) {
        android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) activity
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(textToCopy);
        AppUtils.showToastText(copyToast);
    }

    /**
     * Shows a bubble popup with the full invite link above the pressed view, at a fixed 40 dp from
     * the window's start edge.
     */
    public final void showInfoPopup(View v) {

        BubbleLayout bubbleLayout = (BubbleLayout) LayoutInflater.from(activity).inflate(R.layout.chat_message_bruger, null);
        PopupWindow popupWindow = TooltipPopups.createBubblePopup(activity, bubbleLayout);
        TextView linkView = (TextView) bubbleLayout.findViewById(R.id.linkView);

        linkView.setText(ApiConfig.linkBase + groupInfo.inviteLink);

        int[] pos = new int[2];
        ViewParent parent = v.getParent();
        // Stops the parent list from taking over this touch stream, for example to scroll, while
        // the popup appears.
        parent.requestDisallowInterceptTouchEvent(true);
        v.getLocationInWindow(pos);
        // The bubble is not laid out yet, so measuring with UNSPECIFIED gives its natural height
        // for the offset below.
        bubbleLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bubbleLayout.getMeasuredWidth();
        v.getWidth();

        // The bubble is raised by its height minus a third of the view's height. For a view top of
        // 500, view height 90 and bubble height 200: 500 - (200 - 30) = 330, so the bubble ends at
        // 530, over the view's top third.
        int yOffset = pos[1] - (bubbleLayout.getMeasuredHeight() - v.getHeight() / 3);
        popupWindow.showAtLocation(v, Gravity.START | Gravity.TOP, AppUtils.dpToPx(40), yOffset);

    }


}

/*
 * Lists contacts as chips, with one of two row layouts chosen by whether a contact's id is
 * positive. Each row's icon opens a popup menu of call, dial or copy actions. Each row's action
 * button either opens the contact's chat or composes an SMS invite. getView builds a
 * PopupMenuAdapter for each row, and the icon's click handler fills it with menu strings. The menu
 * handler reads the shared menuItems field, so that field must still hold the shown list when a
 * choice arrives, and the last shown popup is kept in dialog so a choice can close it.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

import java.util.List;

public final class ContactChipAdapter extends BaseAdapter {


    /**
     * Backing list, kept by reference; getCount and getItem read it directly, so changes to it
     * show after the next redraw.
     */
    List<ChatInfo> items;
    /**
     * Strings of the popup currently shown; a chosen index is looked up in this array.
     */
    String[] menuItems;
    /**
     * Most recently shown popup; the menu handler dismisses it after a choice.
     */
    MaterialDialog dialog;
    PopupMenuAdapter menuAdapter;
    Context context;

    public ContactChipAdapter(Context context, List<ChatInfo> list) {
        this.context = context;
        this.items = list;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Returns the first index of an equal item, so duplicate entries share that id; for
        // distinct items it equals i.
        return items.indexOf(getItem(i));
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts: chip_contact_app for positive ids and chip_contact for the rest.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with the layout test in getView, or a recycled view of the wrong layout would
        // be handed back for this row.
        return items.get(position).id > 0 ? 1 : 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RowHolder holder = new RowHolder(this);

        if (view == null) {
            // The layout is chosen only when the view is created. Recycled views match this row's
            // layout through getItemViewType.
            if (items.get(position).id > 0) {
                view = mInflater.inflate(R.layout.chip_contact_app, viewGroup, false);
                holder.iconView = view.findViewById(R.id.imageView3);
                // Only the positive-id layout tints its icon and action views with the first theme
                // color.
                holder.iconView.setColorFilter(AppUtils.getThemeColors(context)[0]);
                holder.actionView = view.findViewById(R.id.actionView);
                holder.actionView.setColorFilter(AppUtils.getThemeColors(context)[0]);
            } else {
                view = mInflater.inflate(R.layout.chip_contact, viewGroup, false);
                holder.iconView = view.findViewById(R.id.imageView3);
                holder.actionView = view.findViewById(R.id.actionView);
            }
            holder.titleView = view.findViewById(R.id.rowTitle);

            view.setTag(holder);
        } else {
            // Recycled views carry the holder stored when they were created, so the findViewById
            // lookups above run once per view.
            holder = (RowHolder) view.getTag();
        }

        final ChatInfo contact = items.get(position);
        holder.titleView.setTypeface(SmsApp.secondaryTypeface);
        holder.titleView.setText(contact.phone);

        // menuItems is a shared field refilled before each popup, and menuAdapter is set to the
        // tapped row's adapter. The handler matches choices by their text, not their index.
        menuItems = context.getResources().getStringArray(R.array.menu_array);
        // Created on every bind and capturing this row's contact, so its actions always use the
        // phone and id of the row that was tapped.
        final PopupMenuAdapter rowMenuAdapter = new PopupMenuAdapter(context, new MenuItemClickListener() {
            @Override
            public void onItemSelected(MaterialDialog dialog, int which) {
                if (menuItems[which].equals(context.getString(R.string.voice_call))) {
                    // Needs context to be a MainActivity; the event carries the contact's phone,
                    // the user's own phone and the contact id.
                    ChatOpenEvent event = new ChatOpenEvent(contact.phone, SmsApp.myContact.phone, contact.id, false);
                    ((MainActivity) context).startCall(event);


                } else if (menuItems[which].equals(context.getString(R.string.dialPhone))) {

                    AppUtils.dialNumber(contact.phone);

                } else if (menuItems[which].equals(context.getString(R.string.copyThis))) {
                    // Copies the phone as plain text and confirms with a toast.
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("text label", contact.phone);
                    clipboard.setPrimaryClip(clip);
                    AppUtils.showToast(R.string.toast_copied);
                }

                // Runs after every choice, matched or not, and closes the dialog last stored by an
                // icon tap.
                if (ContactChipAdapter.this.dialog != null) {
                    ContactChipAdapter.this.dialog.dismiss();
                }
            }
        });

        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuAdapter = rowMenuAdapter;
                // Phones found in userIdByPhone on a non-legacy device get menu_array, and all
                // others get menu_array_app. Both branches clear the adapter first so items from
                // an earlier popup don't pile up.
                if (!SmsApp.isLegacyDevice && SmsApp.userIdByPhone.containsKey(contact.phone)) {
                    menuItems = context.getResources().getStringArray(R.array.menu_array);
                    menuAdapter.clear();
                    for (String item : menuItems) {
                        menuAdapter.addItem(new MenuItemBuilder().setText(item).build());
                    }
                    dialog = AppUtils.createDialogBuilder(context)
                            .adapter(menuAdapter, null)
                            .show();
                } else {
                    menuItems = context.getResources().getStringArray(R.array.menu_array_app);
                    menuAdapter.clear();
                    for (String item : menuItems) {
                        menuAdapter.addItem(new MenuItemBuilder().setText(item).build());
                    }
                    dialog = AppUtils.createDialogBuilder(context)
                            .adapter(menuAdapter, null)
                            .show();
                }
                // Title and content sizes come from item_text_size and are applied in pixels,
                // since getDimension already returns pixels.
                dialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
                        .getDimension(R.dimen.item_text_size));
                dialog.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
                        .getDimension(R.dimen.item_text_size));
            }
        });
        holder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Positive id: posts a request to open that contact's chat. Otherwise opens an SMS
                // app prefilled with an invite.
                if (contact.id > 0) {
                    SmsApp.getClientConfig().post(new ChatOpenRequest(0, contact.id, false, 0));
                } else {
                    // Any failure, such as no app handling the sms: URI, is swallowed, and the tap
                    // does nothing.
                    try {
                        Uri uri = Uri.fromParts("sms", contact.phone, null);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // The body is inviteMsg1 formatted with msg_saved twice, then a link
                        // picked by a build flag, then dontIgnore formatted with msg_saved.
                        String inviteMsg = (context.getString(R.string.inviteMsg1,
                                context.getString(R.string.msg_saved),
                                context.getString(R.string.msg_saved)).concat(
                                (SmsApp.isCafeBazaarBuild) ? "https://app-store.example/app/com.example.messenger/?l=fa"
                                        : AppConstants.appLink)) + context.getString(R.string.dontIgnore,
                                context.getString(R.string.msg_saved));

                        intent.putExtra("sms_body", inviteMsg);
                        context.startActivity(intent);
                    } catch (Exception ignored) {
                    }
                }
            }
        });

        return view;
    }
}

/*
 * Copies the username card's label to the clipboard and confirms with a toast.
 */
package unnamed;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

final class CopyUsernameClickListener implements View.OnClickListener {
    final ChatInfoAdapter adapter;
    final SettingsHolder2 holder;

    CopyUsernameClickListener(ChatInfoAdapter chatInfoAdapter, SettingsHolder2 settingsHolder) {
        this.adapter = chatInfoAdapter;
        this.holder = settingsHolder;
    }


    @Override
    public final void onClick(View view) {
        ChatInfoAdapter chatInfoAdapter = this.adapter;
        // The label holds the text that bind set, so the copied value includes the leading "@",
        // for example "@name".
        String usernameText = holder.labelPrimary.getText().toString();
        String message = adapter.context.getResources().getString(R.string.username_copied);
        ClipboardManager clipboard = (ClipboardManager) chatInfoAdapter.context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The android.content ClipboardManager's setText stores the value as plain text.
        clipboard.setText(usernameText);
        AppUtils.showToast(message);
    }
}

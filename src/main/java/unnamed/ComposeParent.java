/*
 * Builds its whole view in code: a row of four tab labels above a frame that holds a three-column
 * grid and an empty-state label, which starts invisible. onCreate reads the chat id from the
 * chatRoomId argument and boxes it into isSpecialContact. onViewCreated reads it back to build the
 * adapter. A tab tap dims the other tabs and starts a new LoadMediaTask for that kind, and the
 * first kind loads as soon as the view exists. onDestroyView dismisses any progress dialog and
 * clears MessageController's media messages.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.adapter.AdapterMediaExplor;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.WrapGridLayoutManager;

/**
 * The shared media of one chat, opened from a chat's info: its photos, videos, audio and files,
 * one kind at a time, loaded from the store by LoadMediaTask.
 */
public class ComposeParent extends Fragment {

    /** The chat whose media is shown; LoadMediaTask queries the store with it. */
    Object isSpecialContact;
    /**
     * Created in onViewCreated, so it is null until the view exists.
     */
    RecyclerView.Adapter adapter;
    RecyclerView recyclerView;
    ProgressDialog progressDialog;
    /**
     * Indexed by media kind 0 to 3; load() uses the index to pick the highlighted tab.
     */
    private final TextView[] tabs = new TextView[4];

    public ComposeParent() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments or a missing key both fall back to chat id 0.
        long chatRoomId = getArguments() != null ? getArguments().getLong("chatRoomId", 0L) : 0L;
        // Stored as a boxed Long, which onViewCreated unboxes through Number.
        isSpecialContact = chatRoomId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.setClickable(true);

        LinearLayout tabRow = new LinearLayout(getActivity());
        tabRow.setOrientation(LinearLayout.HORIZONTAL);
        int[] titles = {R.string.images, R.string.videos, R.string.audios, R.string.files};
        for (int i = 0; i < tabs.length; i++) {
            // Copied into a final local so each click listener captures its own tab index, not the
            // loop variable.
            final int type = i;
            TextView tab = new TextView(getActivity());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTypeface(SmsApp.secondaryTypeface);
            int padding = AppUtils.dp(12.0f);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    load(type);
                }
            });
            tabs[i] = tab;
            // Zero width with weight 1 splits the row into four tabs of equal width.
            tabRow.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        }
        root.addView(tabRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout content = new FrameLayout(getActivity());
        recyclerView = new RecyclerView(getActivity());
        // Both the list and the empty label get ids, so findViewById can reach them.
        recyclerView.setId(R.id.recycler_view);
        content.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView empty = new TextView(getActivity());
        empty.setId(R.id.media_empty_view);
        empty.setText(R.string.File_not_found);
        empty.setGravity(Gravity.CENTER);
        empty.setVisibility(View.INVISIBLE);
        content.addView(empty, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Zero height with weight 1 lets the content take all the space below the tab row.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Depends on onCreate having run first, because the chat id is read back from
        // isSpecialContact.
        adapter = new AdapterMediaExplor(getActivity(), ((Number) isSpecialContact).longValue());
        recyclerView.setLayoutManager(new WrapGridLayoutManager(getActivity(), 3));
        recyclerView.setAdapter(adapter);
        // Opens on kind 0, the images tab.
        load(0);
    }

    /** Loads one kind of media: 0 images, 1 videos, 2 audio, 3 files. */
    void load(int type) {
        for (int i = 0; i < tabs.length; i++) {
            // The active tab is drawn at full opacity and the others at half; for example, load(2)
            // leaves only the audio tab at 1.0.
            tabs[i].setAlpha(i == type ? 1.0f : 0.5f);
        }
        // Every call starts a new task, even when the tapped kind is already shown.
        new LoadMediaTask(this, (byte) 0).execute(new Integer[]{type});
    }

    @Override
    public void onDestroyView() {
        // The dialog is nulled after dismissal, so a later destroy finds nothing to dismiss.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Runs before super.onDestroyView(), so the media list is emptied whenever this view goes
        // away.
        MessageController.clearMediaMessages();
        super.onDestroyView();
    }
}

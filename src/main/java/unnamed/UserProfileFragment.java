/*
 * Shows the call history for one user. The user id arrives as a string argument, is parsed in
 * onAttach, and is mapped to a chatroom whose id is used to load the history from
 * SmsApp.dataManager. The loaded list is handed to ResultListAdapter, and either the list or an
 * empty view is shown depending on whether it has items. Back goes through goBack. When nested in
 * a parent fragment, goBack pops the parent's child back stack and resets the ComposeFragment's
 * input if that is the parent. Otherwise it pops the activity's stack.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.WrapLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class UserProfileFragment extends BaseFragment {
    /**
     * Starts empty and is replaced by the loaded history in onCreateView.
     */
    private List<SipAccountInfo> items = new ArrayList<>();
    /**
     * Stays 0 until onAttach parses the argument.
     */
    private int userId = 0;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    private ResultListAdapter adapter;
    private MainActivity activity;
    private LinearLayout emptyView;

    public static UserProfileFragment newInstance(String userId) {
        UserProfileFragment fragment = new UserProfileFragment();
        Bundle args = new Bundle();
        // Kept as a string; a value that is not numeric makes parseInt throw in onAttach.
        args.putString("user_id", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            userId = Integer.parseInt(getArguments().getString("user_id"));
        }
        if (context instanceof Activity)
            this.activity = (MainActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_call_detail, container, false);
        emptyView = (LinearLayout) rootView.findViewById(R.id.emptyView);
        TextView donate = (TextView) rootView.findViewById(R.id.donate);
        donate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        TextView title = (TextView) rootView.findViewById(R.id.toolbar_title);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        layoutManager = new WrapLinearLayoutManager(getActivity());
        // Without an item animator, rows change with no animation.
        recyclerView.setItemAnimator(null);
        donate.setTypeface(SmsApp.primaryTypeface);
        title.setTypeface(SmsApp.primaryTypeface);
        rootView.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // The chatroom id, not the user id, is the key for the history query.
        long chatroomId = ChatroomCache.getChatroomByUserId(userId).id;
        items = SmsApp.dataManager.getCallHistory(chatroomId);

        adapter = new ResultListAdapter(this, items);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // An empty history hides the list and shows emptyView in its place.
        if (adapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    public void goBack() {
        ComposeFragment composeFragment;
        // When shown as a child fragment, the parent's child manager owns the back stack. A
        // ComposeFragment parent has its input reset before the pop. With no parent, the
        // activity's stack is popped.
        if (getParentFragment() != null) {
            if (getParentFragment() instanceof ComposeFragment) {
                composeFragment = (ComposeFragment) getParentFragment();
                composeFragment.resetInput();
            }
            getParentFragment().getChildFragmentManager().popBackStack();
        } else
            activity.getSupportFragmentManager().popBackStack();

    }
}

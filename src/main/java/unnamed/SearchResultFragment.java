/*
 * Shows search results in a list and reacts to taps on them, in one of three modes chosen by the
 * "tag" argument. With no tag it only shows the shared static items list. With "FORWARDVIEW" it
 * shows a live search box whose debounced queries go to a SearchController. With any other tag it
 * shows the tag as the title and runs a SearchController for it, and in both tagged modes the tag
 * itself is enqueued 500 ms after view creation as the first search. Results arrive through addAll
 * and removeAll, which replace the adapter's items, while the listener callbacks open chats,
 * contacts or details, or remove history entries.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.MaterialSearchView.MaterialSearchView;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.ComposeServiceFragment;
import com.pelbenix.messenger.activity.ForwardFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.WrapLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public final class SearchResultFragment extends BaseFragment implements ValueListener, BatchListener, EventListener, ObjectIntListener
{
	/**
	 * Static, so one list instance is shared by every instance of this fragment and passed to each
	 * new adapter.
	 */
	public static List<Object> items = new ArrayList<>();
	public ResultsAdapter2 adapter;
	MaterialDialog dialog;
	SharedPreferences searchHistory;
	SearchController searchWorker;
	/**
	 * The latest debounced query runnable; an older runnable that finds itself replaced returns
	 * without searching.
	 */
	Runnable pendingSearch;
	String tag2 = "";
	/**
	 * Debounce delay, in milliseconds, for typing in the search box.
	 */
	int searchDelay = 500;
	private MaterialSearchView searchView;

	public static SearchResultFragment newInstance(Bundle bundle)
	{
		final SearchResultFragment fr = new SearchResultFragment();
		fr.setArguments(bundle);
		return fr;
	}


	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Resize mode shrinks the window above the soft keyboard instead of panning it, so the
		// list stays visible while typing.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		return inflater.inflate(R.layout.content_layout, container, false);
	}

	@Override
	public final void onViewCreated(View v, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(v, savedInstanceState);
		RecyclerView mRecyclerView = v.findViewById(R.id.recyclerView);
		View progress = v.findViewById(R.id.loadingContainer);
		TextView title = v.findViewById(R.id.tv_title);
		searchView = v.findViewById(R.id.searchView);
		progress.setVisibility(View.GONE);
		RecyclerView.ItemAnimator animator = mRecyclerView.getItemAnimator();
		if (animator instanceof SimpleItemAnimator)
		{
			((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
		}
		if (getArguments() != null && getArguments().containsKey("tag"))
		{
			// An absent or empty tag selects the plain list mode, with no search worker.
			tag2 = getArguments().getString("tag", "");
		}
		if (!TextUtils.isEmpty(tag2))
		{
			progress.setVisibility(View.VISIBLE);
			if ("FORWARDVIEW".equalsIgnoreCase(tag2))
			{
				title.setVisibility(View.GONE);
				searchView.setVisibility(View.VISIBLE);
				searchView.setSearchActive(true);
				searchView.setOnQueryTextListener(new SearchQueryListener()
				{
					@Override
					public final boolean onQueryTextSubmit(String query)
					{
						return true;
					}

					@Override
					public final boolean onQueryTextChange(final String s)
					{
						// Each keystroke cancels the pending search and schedules a new one, so
						// typing "abc" within 500 ms runs a single search, for "abc".
						if (pendingSearch != null)
						{
							AppUtils.cancel(pendingSearch);
							pendingSearch = null;
						}
						pendingSearch = new Runnable()
						{
							@Override
							public final void run()
							{
								// a newer query has replaced this one
								if (this != pendingSearch)
								{
									return;
								}
								try
								{
									// An empty query searches for the tag again, bringing back the
									// initial results.
									if (s.length() > 0)
									{
										searchWorker.enqueue(s);
									}
									else
									{
										searchWorker.enqueue(tag2);
									}
								}
								catch (Exception ignored)
								{
								}
								pendingSearch = null;
							}
						};
						AppUtils.postDelayed(pendingSearch, searchDelay);
						return false;
					}
				});
				// In forward mode the controller starts through startSearchThread, while other
				// tags use start, and the fragment goes into the adapter's last listener slot
				// instead of the fourth.
				searchWorker = new SearchController(this);
				searchWorker.startSearchThread();
				searchHistory = SmsApp.appContext.getSharedPreferences("search_history", Context.MODE_PRIVATE);
				adapter = new ResultsAdapter2(this, SearchResultFragment.items, searchHistory, null, this);
			}
			else
			{
				title.setVisibility(View.VISIBLE);
				title.setText(tag2);
				searchWorker = new SearchController(this);
				searchWorker.start();
				searchHistory = SmsApp.appContext.getSharedPreferences("search_history", Context.MODE_PRIVATE);
				adapter = new ResultsAdapter2(this, SearchResultFragment.items, searchHistory, this, null);
			}
			WrapLinearLayoutManager mLayoutManager = new WrapLinearLayoutManager(getActivity());
			mRecyclerView.setHasFixedSize(true);
			mRecyclerView.setLayoutManager(mLayoutManager);
			mRecyclerView.setAdapter(adapter);
			// Copied into a final local for the runnable, which enqueues the tag as the first
			// search 500 ms later; an interrupted enqueue is only logged.
			final String tag = tag2;
			Runnable task = new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						searchWorker.enqueue(tag);
					}
					catch (InterruptedException e)
					{
						ErrorLogger.logException(e);
					}
				}
			};
			SmsApp.mainHandler.postDelayed(task, 500);
			v.findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public final void onClick(View v)
				{
					back();
				}
			});
		}
		else
		{
			// Untagged mode: no controller and no back-button wiring; the adapter shows whatever
			// the static items list already holds.
			title.setVisibility(View.VISIBLE);
			WrapLinearLayoutManager mLayoutManager = new WrapLinearLayoutManager(getActivity());
			mRecyclerView.setHasFixedSize(true);
			mRecyclerView.setLayoutManager(mLayoutManager);
			searchHistory = SmsApp.appContext.getSharedPreferences("search_history", Context.MODE_PRIVATE);
			adapter = new ResultsAdapter2(this, SearchResultFragment.items, searchHistory, this, null);
			mRecyclerView.setAdapter(adapter);
		}
	}

	@Override
	public void addAll(List results)
	{
		// Both callbacks replace the whole list, so a removal result is shown the same way as an
		// addition.
		setItems(results);
	}

	@Override
	public void removeAll(List list)
	{
		setItems(list);
	}

	public void setItems(final List<Object> list)
	{
		// The adapter update runs later through AppUtils.post, not inside the caller, so adapter
		// must be assigned by the time it runs.
		AppUtils.post(new Runnable()
		{
			@Override
			public void run()
			{
				adapter.setItems(list);
			}
		});
	}

	public void back()
	{
		// With a ComposeFragment or ComposeServiceFragment parent, its search or chat is closed
		// before the parent's child back stack is popped; a parent of any other type does nothing,
		// and with no parent the activity's back stack is popped.
		if (getParentFragment() != null)
		{
			if (getParentFragment() instanceof ComposeFragment)
			{
				((ComposeFragment) getParentFragment()).closeSearch();
				getParentFragment().getChildFragmentManager().popBackStack();
			}
			else if (getParentFragment() instanceof ComposeServiceFragment)
			{
				((ComposeServiceFragment) getParentFragment()).exitChat();
				getParentFragment().getChildFragmentManager().popBackStack();
			}
			else if (getParentFragment() instanceof ForwardFragment)
			{
				getParentFragment().getChildFragmentManager().popBackStack();
			}
		}
		else
		{
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}

	@Override
	public final void onEvent(Object err, String url, final int pos, String caption)
	{
		// A loading dialog still showing, such as the one onAdd opens while resolving an
		// identifier, is closed before the item opens.
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
		AppUtils.openItem(getActivity(), null, err, url, 0, pos, caption);
	}

	@Override
	public void onAdd(final Object o, int pos)
	{
		AppUtils.hideKeyboard(getActivity());
		// Dispatches on the item's type after hiding the keyboard; most branches open the item
		// through a 50 ms post.
		if (o instanceof FileInfo)
		{
			// The FileInfo size value is used as the chatroom id: a cached room with a positive
			// groupId opens directly, otherwise the id is resolved while a loading dialog shows.
			final ChatGroup chatGroup = ChatroomCache.getChatroom(((FileInfo) o).size);
			if (chatGroup.groupId > 0)
			{
				Runnable task = new Runnable()
				{
					@Override
					public void run()
					{
						AppUtils.openItem(getActivity(), SearchResultFragment.this, chatGroup, ((FileInfo) o).path, 0, 0, "");
					}
				};
				AppUtils.postDelayed(task, 50);
				// Returning here keeps the resolver branch below from being scheduled as well.
				return;
			}
			Runnable task = new Runnable()
			{
				@Override
				public void run()
				{
					// Kept in the field so onEvent can dismiss it when the item opens.
					dialog = AppUtils.createLoadingDialog(getActivity(), R.string.GettingLinkInfo).show();
					try {
						new IdentifierResolver(((FileInfo) o).size, SearchResultFragment.this).resolve();
					} catch (java.io.UnsupportedEncodingException e) {
						ErrorLogger.logException(e);
					}
				}
			};
			AppUtils.postDelayed(task, 50);
		}
		else if (o instanceof ChatGroup)
		{
			final ChatGroup group = (ChatGroup) o;
			Runnable task = new Runnable()
			{
				@Override
				public void run()
				{
					AppUtils.openItem(getActivity(), null, group, group.inviteLink, 0, 0, "");
				}
			};
			AppUtils.postDelayed(task, 50);
		}
		else if (o instanceof ChatInfo)
		{
			ChatInfo chatInfo = (ChatInfo) o;
			// A nonzero user id opens that contact; otherwise the chatroom id is used, with user
			// id 0.
			if (chatInfo.id != 0)
			{
				((MainActivity) getActivity()).openContactDetail(new Progress(0, chatInfo.id));
			}
			else
			{
				Progress obj;
				obj = new Progress(chatInfo.chatroomId, 0);
				((MainActivity) getActivity()).openContactDetail(obj);
			}
		}
		else if (o instanceof VisibilitySettings)
		{
			final VisibilitySettings settings = (VisibilitySettings) o;
			Runnable task = new Runnable()
			{
				@Override
				public void run()
				{
					AppUtils.openItem(getActivity(), SearchResultFragment.this, settings, settings.signature, 0, 0, "");
				}
			};
			AppUtils.postDelayed(task, 50);
		}
	}

	@Override
	public void onRemove(final Object item, final int pos)
	{
		// Only FileInfo entries, the ones backed by search history, can be removed; other types
		// are ignored.
		if (!(item instanceof FileInfo))
		{
			return;
		}
		AppUtils.post(new Runnable()
		{
			@Override
			public void run()
			{
				AppUtils.showLoadingDialogOrConfirm(getContext())
						.title(getString(R.string.BooksCategoryHistory))
						.content(getString(R.string.SearchHistoryRemove))
						.positiveText(getString(R.string.Remove))
						.negativeText(getString(R.string.NoCancelButton))
						.onPositive(new MaterialDialog.SingleButtonCallback()
						{
							@Override
							public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
							{
								// History entries are keyed by the size value as a string, so 42
								// is removed under "42"; the row at pos is then removed from the
								// adapter.
								searchHistory.edit().remove(String.valueOf(((FileInfo) item).size)).apply();
								adapter.removeItem(pos);
							}
						})
						.show();
			}
		});
	}

	@Override
	public final void accept(Object item)
	{
		// Opens the compose screen for the item: FileInfo and ChatGroup pass their id as the first
		// MessageState argument, ChatInfo its user id as the second, and other types are ignored.
		if (item instanceof FileInfo)
		{
			MessageState openChat = new MessageState(((FileInfo) item).size, 0, true, 0);
			((MainActivity) getActivity()).openComposeDelayed(openChat);
		}
		else if (item instanceof ChatGroup)
		{
			MessageState object3;
			object3 = new MessageState(((ChatGroup) item).groupId, 0, true, 0);
			((MainActivity) getActivity()).openComposeDelayed(object3);
		}
		else if (item instanceof ChatInfo)
		{
			MessageState obj;
			obj = new MessageState(0, ((ChatInfo) item).id, true, 0);
			((MainActivity) getActivity()).openComposeDelayed(obj);
		}
	}

}

/*
 * Runs a picker screen for forwarding or sharing that pages between a contact list and a
 * conversation list. AppModeCheck.isModeOne() chooses the layout: mode one uses a bottom
 * navigation bar with a pager, and the other mode uses an icon tab strip with a pager. Share
 * arguments (action, type, data or multiData) are turned into Message2 entries in the shared
 * SmsApp.chatList when the view is created. toggleSelection collects chat ids and user ids and
 * updates the footer count. The send button then either opens one compose screen or forwards the
 * queued messages to every selected target.
 */
package com.pelbenix.messenger.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationViewPager;
import com.pelbenix.messenger.MaterialSearchView.MaterialSearchView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.MainViewPager;
import com.pelbenix.messenger.view.smarttablayout.SmartTabLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.AppModeCheck;
import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.BaseFragment;
import unnamed.ChatGroup;
import unnamed.ChatroomCache;
import unnamed.ContactListFragment3;
import unnamed.ConversationListFragment;
import unnamed.IntPredicate;
import unnamed.ItemChecker;
import unnamed.KeyboardHelper;
import unnamed.LabelSpec;
import unnamed.MainPagerAdapter;
import unnamed.Message2;
import unnamed.MessageController;
import unnamed.MessageSendListener;
import unnamed.MessageState;
import unnamed.SearchResultFragment;
import unnamed.SearchViewListener;
import unnamed.TabViewFactory;
import unnamed.VisibilityMode;

public class ForwardFragment extends BaseFragment {
	/**
	 * Holds the current search text, where empty means no filter; applySearchQuery passes null to
	 * the contact list in that case.
	 */
	String searchQuery = "";
	@BindView(R.id.materialsearch)
	public MaterialSearchView searchView;

	/**
	 * Looked up by id near the end of onViewCreated rather than bound by annotation;
	 * onSearchClosed re-enables it.
	 */
	View backButton;
	@BindView(R.id.rl_footer_send)
	public RelativeLayout rl_footer_send;

	@BindView(R.id.ItemSelectedCount)
	public TextView ItemSelectedCount;

	/**
	 * Holds selected chat ids (values above zero) added and removed by toggleSelection. Together
	 * with selectedLocalIds it decides whether send opens one chat or forwards to many. It is
	 * created in onViewCreated, so it is null before the view exists.
	 */
	public ArrayList<Long> selectedMessageIds;
	/**
	 * Holds selected user ids for entries without a chat id (chatId of zero or less in
	 * toggleSelection).
	 */
	public ArrayList<Integer> selectedLocalIds;

	@BindView(R.id.txt_title)
	public TextView txt_title;

	private KeyboardHelper searchHelper;

	/**
	 * These are read in onCreate; action and type pick the branch in onViewCreated that fills
	 * SmsApp.chatList.
	 */
	private String action;
	private String type;
	private String data;
	/**
	 * Holds the stream URIs of a multi-item share; each entry is handled on its own.
	 */
	private ArrayList<Uri> multiData;
	/**
	 * Labels for the bottom bar in mode one; their order is the order of the positions the tab
	 * listener passes to the pager.
	 */
	private ArrayList<LabelSpec> tabs = new ArrayList<LabelSpec>();

	/**
	 * The four optional views below belong to one layout or the other. The tab pair is used only
	 * outside mode one and the bottom pair only in mode one, so the unused pair can be null.
	 */
	@Nullable
	@BindView(R.id.sliding_tabs)
	SmartTabLayout viewPagerTab;
	@Nullable
	@BindView(R.id.tabViewPager)
	MainViewPager tabViewPager;

	@Nullable
	@BindView(R.id.viewPager)
	AHBottomNavigationViewPager viewPager;

	@Nullable
	@BindView(R.id.nv_bottom)
	AHBottomNavigation bottomNavigation;

	/**
	 * Shared by both modes; its getFragment(position) and currentFragment tell which page holds
	 * contacts or conversations.
	 */
	MainPagerAdapter pagerAdapter;

	/**
	 * Builds an instance with null action and type, so onViewCreated queues no share messages.
	 */
	public static ForwardFragment newInstance() {
		ForwardFragment f = new ForwardFragment();
		Bundle bundle = new Bundle();
		bundle.putString("action", null);
		bundle.putString("type", null);
		f.setArguments(bundle);
		return f;
	}

	/**
	 * Builds an instance for a single-item share; data is the encoded URI or text handled later in
	 * onViewCreated.
	 */
	public static ForwardFragment newInstance(String action, String type,
											  String data) {
		ForwardFragment f = new ForwardFragment();
		Bundle bundle = new Bundle();
		bundle.putString("action", action);
		bundle.putString("type", type);
		bundle.putString("data", data);
		f.setArguments(bundle);
		return f;
	}

	/**
	 * Builds an instance for a multi-item share; the URI list is stored in the arguments as a
	 * Serializable.
	 */
	public static ForwardFragment newInstance(String action, String type,
											  ArrayList<Uri> multiData) {
		ForwardFragment f = new ForwardFragment();
		Bundle bundle = new Bundle();
		bundle.putString("action", action);
		bundle.putString("type", type);
		bundle.putSerializable("multiData", multiData);
		f.setArguments(bundle);
		return f;
	}

	public ForwardFragment() {
	}

	/**
	 * Copies the arguments into fields; data and multiData stay null when they were not given.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			action = getArguments().getString("action");
			type = getArguments().getString("type");
			if (getArguments().getString("data") != null)
				data = getArguments().getString("data");

			if (getArguments().getSerializable("multiData") != null)
				multiData = (ArrayList<Uri>) getArguments().getSerializable(
						"multiData");

		}
	}

	/**
	 * Creates the keyboard helper that onPause needs, then inflates the layout for the current
	 * mode. The same mode check later decides which optional views are used.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		searchHelper = new KeyboardHelper(getActivity());

		if (AppModeCheck.isModeOne()) {
			return inflater.inflate(R.layout.fragment_forward_mode1, container,
					false);
		}
		else
			return inflater.inflate(R.layout.fragment_forward, container,
					false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		try {

			// Binds the annotated fields to the inflated view; every step below depends on them.
			ButterKnife.bind(this, getView());

			if (AppModeCheck.isModeOne()) {

				LabelSpec tab3 = new LabelSpec(getResources().getString(
						2131689752),
						AppUtils.k(2131231328));
				LabelSpec tab2 = new LabelSpec(getResources().getString(
						2131689751),
						AppUtils.k(R.drawable.ic_bottom_chats));

				tabs.add(tab3);
				tabs.add(tab2);

				bottomNavigation.addItems(tabs);

				bottomNavigation
						.setDefaultBackgroundColor(Color.parseColor("#f1f1f1"));
				bottomNavigation.setBehaviorTranslationEnabled(false);
				bottomNavigation.setTranslucentNavigationEnabled(true);

				// Change colors
				bottomNavigation
						.setTitleState(VisibilityMode.ALWAYS_SHOW);
				bottomNavigation.setAccentColor(SmsApp.getPrimaryColor());

				bottomNavigation
						.setInactiveColor(Color.parseColor("#909090"));

				bottomNavigation.setNotificationBackgroundColor(Color.RED);
				bottomNavigation
						.setNotificationTypeface(SmsApp.primaryBoldTypeface);

				// Elevation
				bottomNavigation.setUseElevation(true);
				bottomNavigation.setSoundEffectsEnabled(true);


				// A tab tap moves the pager without animation and sets the title from the page's
				// fragment type. Any page that is not the contact list gets the chat list title.
				bottomNavigation.setOnTabSelectedListener(new IntPredicate() {
					@Override
					public boolean test(int position) {

						viewPager.setCurrentItem(position, false);

						if ((pagerAdapter.getFragment(position) instanceof ContactListFragment3)) {
							txt_title.setText(getResources().getString(
									R.string.contactListTitle));
						}
						else {
							txt_title.setText(getResources().getString(
									R.string.bigchatListTitle));
						}


						return true;
					}
				});

				// Keeps the bottom bar in step when the user swipes the pager.
				viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrolled(int position,
											   float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}

					@Override
					public void onPageSelected(int position) {
						bottomNavigation.setCurrentItem(position);
					}


				});

				viewPager.setPagingEnabled(true);

				// The adapter is set before the first selection below, which needs getCount().
				pagerAdapter = new MainPagerAdapter(getChildFragmentManager());
				viewPager.setAdapter(pagerAdapter);
				viewPager.setOffscreenPageLimit(2);

				// Starts on the first page when connected and on the last page otherwise; for
				// example, a count of 2 selects position 1.
				if (SmsApp.isConnected) {
					bottomNavigation.setCurrentItem(0);
				}
				else {
					bottomNavigation.setCurrentItem(pagerAdapter.getCount() - 1);
				}

			}
			else {

				// In tab mode the pager is set up first, and the tab strip is attached to it
				// further down.
				pagerAdapter = new MainPagerAdapter(getChildFragmentManager());
				tabViewPager.setAdapter(pagerAdapter);

				tabViewPager.setOffscreenPageLimit(2);

				if (SmsApp.isConnected) {
					tabViewPager.setCurrentItem(0);
				} else {
					tabViewPager.setCurrentItem(pagerAdapter.getCount() - 1);
				}

				viewPagerTab.setCustomTabView(new TabViewFactory() {
					@Override
					public View createTabView(ViewGroup container,
											  int position, PagerAdapter adapter) {
						LayoutInflater inflater = (LayoutInflater) getActivity()
								.getSystemService(
										Context.LAYOUT_INFLATER_SERVICE);

						ImageView tabIcon = (ImageView) inflater.inflate(
								R.layout.item_viewpager_icon, container, false);
						// Scales the icon horizontally by the rtl_mode integer, so a value of -1
						// mirrors it and 1 leaves it unchanged.
						tabIcon.setScaleX(getResources().getInteger(R.integer.rtl_mode));


						// Set the tab icon depending on the tab's fragment
						if ((pagerAdapter.getFragment(position) instanceof ContactListFragment3)) {
							tabIcon.setImageDrawable(AppUtils
									.k(R.drawable.ic_bottom_contacts));
						}else if ((pagerAdapter.getFragment(position) instanceof ConversationListFragment))
							tabIcon.setImageDrawable(AppUtils
									.k(R.drawable.ic_bottom_chats));

						return tabIcon;
					}
				});

				// Called after setCustomTabView so the factory is in place when the strip builds
				// its tabs.
				viewPagerTab.setViewPager(tabViewPager);

				txt_title.setText(getResources().getString(
						R.string.bigchatListTitle));

				// On a page change, the title follows the page type, and that page's list adapter
				// is refreshed if it exists yet.
				viewPagerTab
						.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
							@Override
							public void onPageSelected(int position) {
								tabViewPager.setCurrentItem(position,
										true);

								if (pagerAdapter.getFragment(position) instanceof ContactListFragment3) {
									txt_title.setText(getResources().getString(
											R.string.contactListTitle));

									// refresh the contact list
									ContactListFragment3 contactListFragment2 = (ContactListFragment3) pagerAdapter
											.getFragment(position);

									if (contactListFragment2.adapter != null)
										contactListFragment2.adapter
												.notifyDataSetChanged();
								}
								else if (pagerAdapter.getFragment(position) instanceof ConversationListFragment) {
									txt_title.setText(getResources().getString(
											R.string.bigchatListTitle));

									// refresh the conversation list
									ConversationListFragment conversationListFragment = (ConversationListFragment) pagerAdapter
											.getFragment(position);

									if (conversationListFragment.conversationAdapter != null)
										conversationListFragment.conversationAdapter
												.notifyDataSetChanged();
								}
							}
						});
			}

			// The selection lists are reset each time the view is created.
			selectedMessageIds = new ArrayList<Long>();
			selectedLocalIds = new ArrayList<Integer>();
			// While search is open, paging is turned off, and in tab mode the strip is hidden.
			// Closing search clears the query and reapplies it, so the contact list reloads
			// without a filter.
			searchView
					.setOnSearchViewListener(new SearchViewListener() {

						@Override
						public void onSearchOpened() {
							if (AppModeCheck.isModeOne()) {
								viewPager.setPagingEnabled(false);
								bottomNavigation.a();
							} else {
								tabViewPager.setPagingEnabled(false);
								viewPagerTab.setVisibility(View.GONE);
							}


						}

						@Override
						public void onSearchClosed() {
							backButton.setEnabled(true);
							searchQuery = "";

							if (AppModeCheck.isModeOne()) {
								viewPager.setPagingEnabled(true);
								bottomNavigation.b();
							} else {
								tabViewPager.setPagingEnabled(true);
								viewPagerTab.setVisibility(View.VISIBLE);
							}
							applySearchQuery();
						}
					});

			// Both submitted and changed text update searchQuery and reload the contact list.
			searchView.setOnQueryTextListener(new ItemChecker() {
				@Override
				public boolean isSelected(String query) {

					searchQuery = query;
					applySearchQuery();
					return true;
				}

				@Override
				public boolean isEnabled(String newText) {
					searchQuery = newText;
					applySearchQuery();
					return true;
				}

			});

			ItemSelectedCount.setTypeface(SmsApp.mediumTypeface);

			// Tints the count badge background with a SRC_IN color filter, which keeps its shape.
			PorterDuffColorFilter filter = new PorterDuffColorFilter(
					AppUtils.a(getActivity())[0], PorterDuff.Mode.SRC_IN);
			ItemSelectedCount.getBackground().setColorFilter(filter);

			// The footer starts hidden; toggleSelection shows it once anything is selected.
			rl_footer_send.setVisibility(View.GONE);

			// Opens a search result screen in the child container, tagged SEARCH_TAG so that
			// back() can find it.
			getView().findViewById(R.id.btn_searchAll)
					.setOnClickListener(v -> {

						Bundle bundle = new Bundle();
						bundle.putString("tag", "FORWARDVIEW");
						SearchResultFragment binderFragment = SearchResultFragment
								.newInstance(bundle);
						FragmentManager fm = getChildFragmentManager();
						fm.beginTransaction()
								.replace(R.id.container_profile, binderFragment, "SEARCH_TAG")
								.addToBackStack("SEARCH_TAG").commitAllowingStateLoss();

					});

			TextView sendTitle = getView().findViewById(R.id.sendBtn);

			sendTitle.setTypeface(SmsApp.boldTypeface);

			// Send does nothing when nothing is selected. Otherwise this screen is popped first,
			// and each selected chat id is resolved to a ChatGroup.
			sendTitle.setOnClickListener(v -> {

				if (selectedMessageIds.size() == 0 && selectedLocalIds.size() == 0)
					return;

				getActivity().getSupportFragmentManager().popBackStack();

				ArrayList<ChatGroup> cgList = new ArrayList<>();
				for (int i = 0; i < selectedMessageIds.size(); i++) {
					ChatGroup cg = ChatroomCache.getChatroom(selectedMessageIds
							.get(i));
					cgList.add(cg);
				}

				// Exactly one target (one chat and no users, or one user and no chats) opens that
				// chat's compose screen. Any other mix, for example two chats or one chat plus one
				// user, forwards SmsApp.chatList to all of them.
				if ((cgList.size() == 1 && selectedLocalIds.size() == 0)
						|| (selectedLocalIds.size() == 1 && selectedMessageIds
						.size() == 0)) {

					if (cgList.size() == 1 && selectedLocalIds.size() == 0) {
						// Marks the chat as visited before opening compose with its group and chat
						// ids.
						ChatroomCache.updateLastVisit(
								cgList.get(0).groupId, 0,
								cgList.get(0).info.id, 0);

						((MainActivity) getActivity()).openComposeDelayed(
								new MessageState(cgList.get(0).groupId,
										cgList.get(0).chatId, true, 0));
					} else if (selectedLocalIds.size() == 1
							&& selectedMessageIds.size() == 0) {
						ChatGroup chatGroup = ChatroomCache.getChatroomByUserId(
								selectedLocalIds.get(0));

						// Updates the visit only when the user's chat has a group id above zero;
						// compose then opens with group 0 and the user id.
						if (chatGroup.groupId > 0)
							ChatroomCache.updateLastVisit(chatGroup.groupId, 0,
									chatGroup.info.id, 0);

						((MainActivity) getActivity()).openComposeDelayed(new MessageState(
								0, selectedLocalIds.get(0), true, 0));
					}
				}
				else {
					// Forwards every queued message to the selected groups and users; the listener
					// does nothing with either result.
					MessageController.forwardMultipleMessages(SmsApp.chatList,
							cgList, selectedLocalIds, new MessageSendListener() {
								@Override
								public void onSent(Message2 msg) {
								}

								@Override
								public void onFailed(Message2 msg) {
								}
							});

					getActivity().setIntent(null);
				}
			});

			// For a single share the queue is cleared, then the MIME type picks the handler, and
			// URIs under the app's own data directory are skipped. The file: check comes before
			// text/, so a text type whose data starts with file: is queued as a file.
			if (Intent.ACTION_SEND.equals(action) && type != null) {

				SmsApp.chatList.clear();

				if (type.startsWith("image/")) {
					Uri uri = Uri.parse(Uri.decode(data));
					if (!isInsideAppData(uri))
						handleSendImage(uri);
				} else if (type.startsWith("video/")) {
					Uri uri = Uri.parse(Uri.decode(data));
					if (!isInsideAppData(uri))
						handleSendVideo(uri);
				} else if (type.startsWith("audio/")) {
					Uri uri = Uri.parse(Uri.decode(data));
					if (!isInsideAppData(uri))
						handleSendAudio(uri);
				} else if (data.startsWith("file:")) {
					Uri uri = Uri.parse(Uri.decode(data));
					if (!isInsideAppData(uri))
						handleSendFile(uri);

				} else if (type.startsWith("text/")) {
					// Plain text is stored in path with the title msgText.
					String info = data;
					if (info != null) {
						Message2 msg = new Message2();
						msg.path = info;
						msg.title = "msgText";
						msg.muted = true;
						SmsApp.chatList.add(msg);
					}
				}

			} else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {

				SmsApp.chatList.clear();

				for (int i = 0; i < multiData.size(); i++) {
					if (isInsideAppData(multiData.get(i)))
						continue;
					if (type.startsWith("image/")) {
						handleSendImage(multiData.get(i));
					} else if (type.startsWith("video/")) {
						handleSendVideo(multiData.get(i));
					} else if (type.startsWith("audio/")) {
						handleSendAudio(multiData.get(i));
					} else {
						handleSendFile(multiData.get(i));
					}
				}
			}

			backButton = getView().findViewById(R.id.btn_back);
			backButton.setOnClickListener(v -> back_click(v));

		} catch (Exception e) {
			AppUtils.a(ForwardFragment.class, "onViewCreated");
		}
		// Runs whether or not setup threw, so the activity no longer holds the share intent after
		// this point.
		getActivity().setIntent(null);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		// Hides the keyboard for the search view before the fragment pauses.
		searchHelper.setImeVisibility(searchView, false);
		super.onPause();
	}

	/**
	 * Returns true when a file: URI's canonical path is the app data directory or lies below it,
	 * such as dataDir/files/a.jpg. The separator check keeps a sibling such as dataDir2 from
	 * matching. Other schemes and null paths give false. If canonical paths cannot be resolved, it
	 * returns true, so the caller skips that URI.
	 */
	private boolean isInsideAppData(Uri uri) {
		if (uri == null || !"file".equalsIgnoreCase(uri.getScheme())
				|| uri.getPath() == null)
			return false;
		try {
			String path = new File(uri.getPath()).getCanonicalPath();
			String dataDir = new File(getActivity().getApplicationInfo().dataDir)
					.getCanonicalPath();
			return path.equals(dataDir)
					|| path.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			return true;
		}
	}

	/**
	 * Queues an audio item, falling back to the raw path when the first lookup yields null.
	 */
	private static void handleSendAudio(Uri uri) {
		new StringBuilder("handleSendVideo: Uri(1)= ").append(uri);
		if (uri != null) {
			Message2 msg = new Message2();
			msg.muted = true;
			msg.contentUri = AppUtils.b(uri);
			if (msg.contentUri == null)
				msg.contentUri = uri.getPath();

			// The path ending picks the title: a.OGG gives msgVoice, b.m4a gives msgFile, and
			// c.mp3 gives msgAudio.
			msg.title = uri.getPath().toLowerCase().endsWith(".ogg") ? "msgVoice"
					: uri.getPath().toLowerCase().endsWith(".m4a") ? "msgFile"
					: "msgAudio";

			SmsApp.chatList.add(msg);
		}
	}

	/**
	 * Images keep the full URI string as contentUri, unlike the other handlers.
	 */
	private static void handleSendImage(Uri uri) {
		Message2 msg = new Message2();
		msg.title = "msgImage";
		msg.contentUri = uri.toString();
		msg.muted = true;
		SmsApp.chatList.add(msg);
	}

	/**
	 * Falls back to the URI path only when the first lookup throws, not when it returns null.
	 */
	private static void handleSendVideo(Uri uri) {
		new StringBuilder("handleSendVideo: Uri(1)= ").append(uri);
		if (uri != null) {
			Message2 msg = new Message2();
			msg.muted = true;
			try {
				msg.contentUri = AppUtils.b(uri);
			} catch (Exception ex) {
				msg.contentUri = uri.getPath();
			}
			msg.title = "msgVideo";
			SmsApp.chatList.add(msg);
		}
	}

	/**
	 * Queues a file with the title msgFile, using the same fallback as video.
	 */
	private static void handleSendFile(Uri uri) {
		new StringBuilder("handleSendFile: uri(1)= ").append(uri);
		if (uri != null) {
			Message2 msg = new Message2();
			msg.muted = true;
			msg.title = "msgFile";
			try {
				msg.contentUri = AppUtils.b(uri);
			} catch (Exception ex) {
				msg.contentUri = uri.getPath();
			}
			new StringBuilder("handleSendFile: uri(2)= ").append(uri);
			SmsApp.chatList.add(msg);
		}
	}

	/**
	 * Hands the press to the activity's back handling.
	 */
	public void back_click(View view) {
		getActivity().onBackPressed();
	}

	/**
	 * Only the contact list page is filtered: an empty query becomes null, then its loader
	 * restarts so the results reload. Any other current page is left unchanged.
	 */
	final void applySearchQuery() {

		if (pagerAdapter.currentFragment instanceof ContactListFragment3) {
			ContactListFragment3 fragment = (ContactListFragment3) pagerAdapter.currentFragment;
			fragment.searchQuery = TextUtils.isEmpty(searchQuery) ? null
					: searchQuery.toString();
			fragment.loaderManager.restartLoader(fragment.loaderId, null,
					fragment);

		}
	}

	/**
	 * Empties both selection lists and clears the activity intent when the fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (selectedMessageIds != null)
			selectedMessageIds.clear();

		if (selectedLocalIds != null)
			selectedLocalIds.clear();

		getActivity().setIntent(null);
	}

	/**
	 * A chatId above zero is tracked by chat id; otherwise the entry is tracked by userId, and
	 * toggling it a second time removes it. The footer shows the total of both lists, so two chats
	 * and one user show 3, passed through AppUtils.j when the LANGUAGE preference is fa. When the
	 * total is zero, the footer is hidden.
	 */
	public final void toggleSelection(long chatId, int userId) {

		if (chatId > 0) {
			if (!selectedMessageIds.contains(chatId))
				selectedMessageIds.add(chatId);
			else
				selectedMessageIds.remove(Long.valueOf(chatId));
		} else {
			// Boxing with Integer.valueOf below makes remove drop the matching id rather than the
			// element at that index.
			if (!selectedLocalIds.contains(userId))
				selectedLocalIds.add(userId);
			else
				selectedLocalIds.remove(Integer.valueOf(userId));
		}

		if (selectedMessageIds.size() > 0 || selectedLocalIds.size() > 0) {
			rl_footer_send.setVisibility(View.VISIBLE);

			if (AppPrefs.getInstance().getString("LANGUAGE", "")
					.equalsIgnoreCase("fa"))
				ItemSelectedCount.setText(AppUtils.j(String.valueOf(selectedMessageIds
						.size() + selectedLocalIds.size())));
			else
				ItemSelectedCount.setText(String.valueOf(selectedMessageIds
						.size() + selectedLocalIds.size()));

		} else {
			rl_footer_send.setVisibility(View.GONE);
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Back is handled in order: an open search result screen handles it first, then an open search
	 * view is closed and its filter cleared, and otherwise this fragment is popped at once.
	 */
	public void back() {

		if (getChildFragmentManager().findFragmentByTag("SEARCH_TAG") instanceof SearchResultFragment) {
			((SearchResultFragment) getChildFragmentManager()
					.findFragmentByTag("SEARCH_TAG")).back();

		} else if (searchView.isOpen) {

			searchView.close();
			searchQuery = "";
			applySearchQuery();

		} else {
			getActivity().getSupportFragmentManager()
					.popBackStackImmediate();
		}

	}

}

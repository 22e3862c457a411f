/*
 * Builds an emoji keyboard entirely in code: a top row of category tabs plus a backspace key, and
 * below it a pager of grids. The first page is backed directly by recentEmoji, a list rebuilt from
 * emojiUseHistory, which maps each emoji to its use count and is stored in preferences. The other
 * pages are generated once from code point ranges. A tap counts the emoji, re-sorts and trims the
 * recent list, saves it, then reports the emoji to the listener. Tab clicks move the pager, and
 * page changes dim every tab but the current one.
 */
package com.pelbenix.messenger.emoji_library.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import unnamed.EmojiViewListener;

/**
 * Emoji keyboard: pages of emoji by category, the first one the recently used, a tab row to switch
 * pages and a backspace key. A tap reports the emoji and counts it for the recent page; a long
 * press on the recent tab asks to clear it.
 */
public class EmojiView extends LinearLayout {

    /**
     * Caps both the use history and the recent page. The least used entry is dropped to make room.
     */
    private static final int MAX_RECENT = 48;
    /**
     * Seed for a first start with no saved history. Earlier entries get higher counts, so they
     * sort first.
     */
    private static final String[] DEFAULT_RECENT = {"\uD83D\uDE02", "\uD83D\uDE18", "\u2764\uFE0F", "\uD83D\uDE0D", "\uD83D\uDE0A",
            "\uD83D\uDE01", "\uD83D\uDC4D", "\u263A\uFE0F", "\uD83D\uDE14", "\uD83D\uDE04", "\uD83D\uDE2D", "\uD83D\uDC8B"};
    /**
     * One tab per page: index 0 opens the recent page and index n opens the category at
     * CATEGORY_RANGES n-1. This array must therefore stay one longer than that one.
     */
    private static final String[] TAB_ICONS = {"\uD83D\uDD52", "\uD83D\uDE00", "\uD83D\uDC4B", "\uD83D\uDC3B", "\uD83C\uDF54",
            "\u26BD", "\uD83D\uDE97", "\uD83D\uDCA1", "\u2764"};
    /** Code point ranges of the categories after the recent page (pairs of first and last). */
    private static final int[][] CATEGORY_RANGES = {
            {0x1F600, 0x1F64F},
            {0x1F466, 0x1F487, 0x1F44A, 0x1F450},
            {0x1F400, 0x1F43F, 0x1F330, 0x1F344},
            {0x1F345, 0x1F37F},
            {0x1F380, 0x1F3CF},
            {0x1F680, 0x1F6C5},
            {0x1F4A0, 0x1F4FF},
            {0x2600, 0x2606, 0x2614, 0x2615, 0x2648, 0x2653, 0x2660, 0x2668, 0x26A0, 0x26A1, 0x26BD, 0x26BE},
    };

    /**
     * Page 0's adapter holds this same list object, so the list is refilled in place rather than
     * replaced.
     */
    public final List<String> recentEmoji = new ArrayList<>();
    public final HashMap<String, Integer> emojiUseHistory = new HashMap<>();
    public final List<BaseAdapter> adapters = new ArrayList<>();
    private final ViewPager pager;
    private final List<TextView> tabs = new ArrayList<>();
    private EmojiViewListener listener;

    public EmojiView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xfff5f6f7);
        // Must run before the pages are built, because the recent page reuses recentEmoji and its
        // emptiness picks the start page. adapters is still empty here, so sortRecent skips the
        // refresh.
        loadRecentEmoji();

        List<List<String>> pages = new ArrayList<>();
        pages.add(recentEmoji);
        for (int[] ranges : CATEGORY_RANGES) {
            List<String> page = new ArrayList<>();
            // Each row holds first/last pairs with both ends included. The second row yields
            // 0x1F466..0x1F487 (34 emoji), then 0x1F44A..0x1F450 (7 emoji), in that order.
            for (int i = 0; i < ranges.length; i += 2) {
                for (int cp = ranges[i]; cp <= ranges[i + 1]; cp++) {
                    // toChars gives a surrogate pair above 0xFFFF and one char below it, so the
                    // last row becomes one-char strings.
                    page.add(new String(Character.toChars(cp)));
                }
            }
            pages.add(page);
        }

        LinearLayout tabRow = new LinearLayout(context);
        tabRow.setOrientation(HORIZONTAL);
        int tabHeight = dp(48);
        for (int i = 0; i < TAB_ICONS.length; i++) {
            final int page = i;
            TextView tab = new TextView(context);
            tab.setText(TAB_ICONS[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                }
            });
            // Only the recent tab reacts to a long press. Returning true stops the press from also
            // counting as a click.
            if (i == 0) {
                tab.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (listener != null) {
                            listener.onClearRecent();
                        }
                        return true;
                    }
                });
            }
            tabs.add(tab);
            // Width 0 with weight 1 makes the nine tabs and the backspace key split the row into
            // ten equal parts.
            tabRow.addView(tab, new LayoutParams(0, tabHeight, 1f));
        }
        TextView backspace = new TextView(context);
        backspace.setText("\u232B");
        backspace.setGravity(Gravity.CENTER);
        backspace.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        backspace.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackspace();
                }
            }
        });
        tabRow.addView(backspace, new LayoutParams(0, tabHeight, 1f));
        addView(tabRow, new LayoutParams(LayoutParams.MATCH_PARENT, tabHeight));

        pager = new ViewPager(context);
        // The grids are built once and kept, so the pager adapter only attaches and detaches the
        // same views.
        final List<GridView> grids = new ArrayList<>();
        for (List<String> page : pages) {
            GridView grid = new GridView(context);
            grid.setColumnWidth(dp(45));
            grid.setNumColumns(GridView.AUTO_FIT);
            grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            EmojiAdapter adapter = new EmojiAdapter(page);
            adapters.add(adapter);
            grid.setAdapter(adapter);
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onEmojiClicked((String) parent.getItemAtPosition(position));
                }
            });
            grids.add(grid);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return grids.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The grid itself serves as the page key, which is why isViewFromObject compares
                // by identity.
                container.addView(grids.get(position));
                return grids.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Height 0 with weight 1 lets the pager take all the height left under the tab row.
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        // With no history, the empty recent page is skipped and the first category opens instead.
        int start = recentEmoji.isEmpty() ? 1 : 0;
        pager.setCurrentItem(start);
        selectTab(start);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setAlpha(i == position ? 1f : 0.4f);
        }
    }

    public void setListener(EmojiViewListener listener) {
        this.listener = listener;
    }

    private void onEmojiClicked(String emoji) {
        Integer count = emojiUseHistory.get(emoji);
        // Only a new emoji can grow the map. When the map is full, the last recent entry, which is
        // the least used, is evicted first. With 48 entries, a new tap removes the bottom one and
        // adds the new emoji at count 1.
        if (count == null && emojiUseHistory.size() >= MAX_RECENT) {
            emojiUseHistory.remove(recentEmoji.get(recentEmoji.size() - 1));
        }
        emojiUseHistory.put(emoji, count == null ? 1 : count + 1);
        sortRecent();
        saveRecentEmoji();
        if (listener != null) {
            listener.onEmojiSelected(emoji);
        }
    }

    /** The recent page lists the most used emoji first. */
    private void sortRecent() {
        recentEmoji.clear();
        // The list is rebuilt from the map's keys. Because the sort is stable, ties keep the map's
        // iteration order.
        recentEmoji.addAll(emojiUseHistory.keySet());
        Collections.sort(recentEmoji, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // Sorts by count, descending: subtracting a's count from b's puts higher counts
                // first.
                return emojiUseHistory.get(b) - emojiUseHistory.get(a);
            }
        });
        // Trims the least used entries from the list and the map together, which matters after
        // loading more than MAX_RECENT saved entries.
        while (recentEmoji.size() > MAX_RECENT) {
            emojiUseHistory.remove(recentEmoji.remove(recentEmoji.size() - 1));
        }
        if (!adapters.isEmpty()) {
            adapters.get(0).notifyDataSetChanged();
        }
    }

    private void loadRecentEmoji() {
        // Mode 0 is MODE_PRIVATE; saveRecentEmoji writes the same file and key.
        SharedPreferences preferences = getContext().getSharedPreferences("emoji", 0);
        String saved = preferences.getString("emojis", "");
        if (!TextUtils.isEmpty(saved)) {
            // Saved entries look like A=3,B=1. lastIndexOf finds the separator before the count,
            // and the split > 0 check drops entries with an empty key or no '='.
            for (String entry : saved.split(",")) {
                int split = entry.lastIndexOf('=');
                if (split > 0) {
                    try {
                        emojiUseHistory.put(entry.substring(0, split), Integer.parseInt(entry.substring(split + 1)));
                    } catch (NumberFormatException e) {
                        // A damaged entry is left out.
                    }
                }
            }
        } else if (!preferences.getBoolean("filled_default", false)) {
            // Defaults are written only once. After the flag is set, an empty saved string loads
            // nothing, so a cleared history stays empty. The first default gets count 12 and the
            // last gets 1.
            for (int i = 0; i < DEFAULT_RECENT.length; i++) {
                emojiUseHistory.put(DEFAULT_RECENT[i], DEFAULT_RECENT.length - i);
            }
            preferences.edit().putBoolean("filled_default", true).apply();
        }
        sortRecent();
    }

    public void saveRecentEmoji() {
        StringBuilder builder = new StringBuilder();
        // Walks recentEmoji, so entries are saved in sorted order and entries trimmed from the
        // list are not written.
        for (String emoji : recentEmoji) {
            Integer count = emojiUseHistory.get(emoji);
            if (count == null) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(emoji).append('=').append(count);
        }
        getContext().getSharedPreferences("emoji", 0).edit().putString("emojis", builder.toString()).apply();
    }

    /** One page of emoji. */
    private class EmojiAdapter extends BaseAdapter {

        private final List<String> emoji;

        EmojiAdapter(List<String> emoji) {
            this.emoji = emoji;
        }

        @Override
        public int getCount() {
            return emoji.size();
        }

        @Override
        public Object getItem(int position) {
            return emoji.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused as they are and only new ones get styled; every cell then
            // gets its text.
            TextView view = (TextView) convertView;
            if (view == null) {
                view = new TextView(parent.getContext());
                view.setGravity(Gravity.CENTER);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(45)));
            }
            view.setText(emoji.get(position));
            return view;
        }
    }
}

/*
 * Checks the category screen against CategoryController and the chat list. A category is added
 * through its name dialog and chat picker, moved to the top, selected as a chat-list segment and
 * deleted, while built-in rows cannot be deleted. Each test signs in against a local server and
 * starts from the default categories. tearDown restores those defaults, the selected category, the
 * chat cache and the session, and stops the server even if destroying the activity throws. Screens
 * are driven by clicks, dialog buttons and looper idling, and two small helpers read the stored
 * order and find the segment strip.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.Views.tap;
import static unnamed.Views.visibleTexts;

import android.os.Looper;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Chat categories: add one with its chats, reorder by drag, delete it; built-in ones cannot be deleted; all kept across a reload. */
@RunWith(RobolectricTestRunner.class)
public class CategoryListFragmentTest {

    private LocalServer server;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        ServerSession.forgetEarlierTests();
        TestAccounts.signIn(server, "+989120000771", "Sorter");
        // Categories live outside the activity, so they are reset to the defaults before the
        // activity reads them.
        CategoryController.clear();
        CategoryController.insertDefaultCategories();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        try {
            controller.pause().stop().destroy();
        } finally {
            CategoryController.clear();
            CategoryController.insertDefaultCategories();
            // The test selects its own category and then deletes it, so the selection is set back
            // to id 2 for whatever runs next.
            CategoryController.setSelectedCategoryId(2L);
            ChatroomCache.clearAll();
            AppUtils.clearSession();
            server.stop();
        }
    }

    /**
     * Collects titles in the controller's stored order, which the reorder and reload checks
     * compare against.
     */
    private static List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Category category : CategoryController.getCategories()) {
            titles.add(category.title);
        }
        return titles;
    }

    /** The chat list's strip of category segments. */
    private static android.support.v7.widget.RecyclerView segments(View view) {
        // Depth-first search over the view tree. It returns the first RecyclerView, in child
        // order, whose adapter is a CategoryHost, or null when the tree has none.
        if (view instanceof android.support.v7.widget.RecyclerView
                && ((android.support.v7.widget.RecyclerView) view).getAdapter() instanceof CategoryHost) {
            return (android.support.v7.widget.RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.support.v7.widget.RecyclerView found = segments(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void addReorderAndDeleteCategory() throws Exception {
        ChatGroup first = new ChatGroup();
        first.groupId = 501L;
        first.title = "First chat";
        ChatGroup second = new ChatGroup();
        second.groupId = 502L;
        second.title = "Second chat";
        ChatroomCache.addChatrooms(java.util.Arrays.asList(first, second));
        // Waits until the second chat is in the cache, so the picker has both chats to list.
        TestAccounts.await(() -> ChatroomCache.getChatroomMap().containsKey(502L));
        MainActivity home = controller.get();
        // The built-in count is taken before adding anything. The new category is appended after
        // the built-ins, so it sits at index builtIn.
        int builtIn = CategoryController.getCategories().size();
        CategoryListFragment list = new CategoryListFragment();
        home.openFragment(list, "MY_CATEGORIES_TAG", "MY_CATEGORIES_TAG");
        shadowOf(Looper.getMainLooper()).idle();

        list.getView().findViewById(R.id.button_add_item).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("Friends");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Runs main-looper tasks due within 300 ms, letting the dialog's positive action bring up
        // the picker fragment before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("ADD_CATEGORY_TAG"));
        assertEquals(builtIn + 1, CategoryController.getCategories().size());
        Category friends = CategoryController.getCategories().get(builtIn);
        assertEquals("Friends", friends.title);
        assertFalse(CategoryController.isValidId(friends.id));
        // Two chats are ticked and confirmed: the category keeps them and shows them as its segment.
        android.support.v4.app.Fragment picker = home.getSupportFragmentManager().findFragmentByTag("ADD_CATEGORY_TAG");
        TestAccounts.await(() -> visibleTexts(picker.getView()).contains("First chat") && visibleTexts(picker.getView()).contains("Second chat"));
        tap(picker.getView(), "First chat");
        tap(picker.getView(), "Second chat");
        picker.getView().findViewById(R.id.iv_confirm).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CategoryController.containsConversation(friends.id, 501L) && CategoryController.containsConversation(friends.id, 502L));
        // Flag 1 is POP_BACK_STACK_INCLUSIVE, so the categories screen and everything above it are
        // popped, back to the chat list.
        home.getSupportFragmentManager().popBackStackImmediate("MY_CATEGORIES_TAG", 1);
        View chats = home.findViewById(R.id.viewPager);
        android.support.v7.widget.RecyclerView strip = segments(chats);
        // The new segment is last in the strip, so the strip is scrolled to it first; a segment
        // off screen has no view that could be tapped.
        strip.scrollToPosition(strip.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        tap(strip, "Friends");
        TestAccounts.await(() -> visibleTexts(chats).contains("First chat") && visibleTexts(chats).contains("Second chat"));
        list = new CategoryListFragment();
        home.openFragment(list, "MY_CATEGORIES_TAG", "MY_CATEGORIES_TAG");
        shadowOf(Looper.getMainLooper()).idle();

        CategoryAdapter adapter = (CategoryAdapter) list.recyclerView.getAdapter();
        // Removing the row at index builtIn and inserting at 0 replays a drag of the new category
        // to the top, and the new order is stored at once.
        adapter.onItemRemoved(builtIn);
        adapter.onItemInserted(0);
        assertEquals("Friends", titles().get(0));
        // Inserting the defaults again must keep the stored order and the category's chats.
        CategoryController.insertDefaultCategories();
        assertEquals("Friends", titles().get(0));
        assertTrue(CategoryController.containsConversation(friends.id, 501L));

        home.getSupportFragmentManager().popBackStackImmediate("ADD_CATEGORY_TAG", 1);
        list.recyclerView.getAdapter().notifyDataSetChanged();
        View decor = home.getWindow().getDecorView();
        // Measuring and laying out at 1080 by 1920 makes the list create its rows, so view holders
        // exist for positions 0 and 1.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        // After the move, position 1 holds a built-in category, whose delete button is hidden.
        CategoryViewHolder builtInRow = (CategoryViewHolder) list.recyclerView.findViewHolderForAdapterPosition(1);
        assertEquals(View.GONE, builtInRow.deleteButton.getVisibility());
        CategoryViewHolder row = (CategoryViewHolder) list.recyclerView.findViewHolderForAdapterPosition(0);
        // Deleting position 0, the new category, and confirming leaves exactly the built-in count.
        // Re-adding the defaults does not bring it back.
        row.deleteButton.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(builtIn, CategoryController.getCategories().size());
        CategoryController.insertDefaultCategories();
        assertFalse(titles().contains("Friends"));
        // The deleted category was the selected one: at the next start the chat list shows the default segment.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The rebuilt activity must still show the first chat; waitFor polls for up to WAIT_MS.
        ServerSession.waitFor(() -> visibleTexts(controller.get().findViewById(R.id.viewPager)).contains("First chat"), ServerSession.WAIT_MS);
    }
}

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
        TestAccounts.signIn(server, "+989120000771", "Sorter");
        CategoryController.clear();
        CategoryController.insertDefaultCategories();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        CategoryController.clear();
        CategoryController.insertDefaultCategories();
        AppUtils.clearSession();
        server.stop();
    }

    private static List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Category category : CategoryController.getCategories()) {
            titles.add(category.title);
        }
        return titles;
    }

    @Test
    public void addReorderAndDeleteCategory() {
        MainActivity home = controller.get();
        int builtIn = CategoryController.getCategories().size();
        CategoryListFragment list = new CategoryListFragment();
        home.openFragment(list, "MY_CATEGORIES_TAG", "MY_CATEGORIES_TAG");
        shadowOf(Looper.getMainLooper()).idle();

        list.getView().findViewById(R.id.button_add_item).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("Friends");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("ADD_CATEGORY_TAG"));
        assertEquals(builtIn + 1, CategoryController.getCategories().size());
        Category friends = CategoryController.getCategories().get(builtIn);
        assertEquals("Friends", friends.title);
        assertFalse(CategoryController.isValidId(friends.id));
        CategoryController.addToCategory(friends.id, 501L);

        CategoryAdapter adapter = (CategoryAdapter) list.recyclerView.getAdapter();
        adapter.onItemRemoved(builtIn);
        adapter.onItemInserted(0);
        assertEquals("Friends", titles().get(0));
        CategoryController.insertDefaultCategories();
        assertEquals("Friends", titles().get(0));
        assertTrue(CategoryController.containsConversation(friends.id, 501L));

        home.getSupportFragmentManager().popBackStackImmediate("ADD_CATEGORY_TAG", 1);
        list.recyclerView.getAdapter().notifyDataSetChanged();
        View decor = home.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        CategoryViewHolder builtInRow = (CategoryViewHolder) list.recyclerView.findViewHolderForAdapterPosition(1);
        assertEquals(View.GONE, builtInRow.deleteButton.getVisibility());
        CategoryViewHolder row = (CategoryViewHolder) list.recyclerView.findViewHolderForAdapterPosition(0);
        row.deleteButton.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(builtIn, CategoryController.getCategories().size());
        CategoryController.insertDefaultCategories();
        assertFalse(titles().contains("Friends"));
    }
}

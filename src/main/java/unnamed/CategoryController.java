/*
 * Keeps the chat-list categories in one shared static list. The built-in ones come from the
 * category_titles array, with ids from 0 up to its length minus one, and the user's own come from
 * a JSON array in the preferences. insertDefaultCategories must run before lookups find anything.
 * After that, every change to membership, names, order or removal goes through save, which
 * rewrites the whole array. Chat membership is mirrored into ChatroomCache's per-category lists,
 * and the selected category id and its list position are tracked here for the chat list.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The chat list categories: the built-in ones (ids below the count of category titles) and the
 * user's own, which are kept in the preferences with the chats put in them.
 */
public final class CategoryController {
    private static final String PREF_KEY = "USER_CATEGORIES";

    /**
     * Copy-on-write, so each loop walks a snapshot and a change from another thread raises no
     * ConcurrentModificationException.
     */
    private static final List<Category> categories = new CopyOnWriteArrayList<>();
    private static int categoryCount;
    /**
     * Selection starts at category id 2 and falls back to it; findDefaultCategoryIndex looks up
     * the same id.
     */
    private static long selectedCategoryId = 2L;
    private static int selectedCategoryPosition;

    private CategoryController() {
    }

    public static void setCategoryCount(int count) {
        categoryCount = count;
    }

    /**
     * True for the built-in categories, which can be neither removed nor edited.
     */
    public static boolean isValidId(long id) {
        // With 5 titles, ids 0 to 4 are built-in and ids from 5 up count as user categories;
        // negative ids are neither.
        return id >= 0L && id < categoryCount;
    }

    public static List<Category> getCategories() {
        return categories;
    }

    public static Category findCategory(long id) {
        for (Category category : categories) {
            if (category.id == id) {
                return category;
            }
        }
        return null;
    }

    /**
     * Returns 0 when no category has id 2, including when the list is empty.
     */
    public static int findDefaultCategoryIndex() {
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).id == 2L) {
                return i;
            }
        }
        return 0;
    }

    public static String getCategoryName(long id) {
        Category category = findCategory(id);
        return category != null ? category.title : "";
    }

    /**
     * Returns the category's live list, creating it on first use, so a caller's changes change the
     * category; an unknown id gets a fresh detached list, and changes to it are kept nowhere.
     */
    public static List<Long> getConversations(long id) {
        Category category = findCategory(id);
        if (category == null) {
            return new ArrayList<>();
        }
        if (category.groupIds == null) {
            category.groupIds = new ArrayList<>();
        }
        return category.groupIds;
    }

    public static boolean containsConversation(Long categoryId, long groupId) {
        // categoryId must not be null, because it is unboxed for getConversations.
        return getConversations(categoryId).contains(groupId);
    }

    public static void addToCategory(long categoryId, Long groupId) {
        List<Long> ids = getConversations(categoryId);
        // Duplicates are ignored; each new chat also goes into the ChatroomCache list, and the
        // whole set is saved.
        if (!ids.contains(groupId)) {
            ids.add(groupId);
            List<Long> cached = ChatroomCache.getCategoryList(categoryId);
            if (!cached.contains(groupId)) {
                cached.add(groupId);
            }
            save();
        }
    }

    public static void addConversations(long categoryId, List<Long> groupIds) {
        // Each new id triggers its own save, so adding n chats rewrites the preference up to n
        // times.
        for (Long id : groupIds) {
            addToCategory(categoryId, id);
        }
    }

    public static void removeFromCategory(long categoryId, Long groupId) {
        // groupId is a Long, so this removes the value rather than an index; it saves even when
        // nothing was removed.
        getConversations(categoryId).remove(groupId);
        ChatroomCache.getCategoryList(categoryId).remove(groupId);
        save();
    }

    public static void removeAllFromCategory(long categoryId, List<Long> groupIds) {
        // Copied first because groupIds may be the very list that removeFromCategory shrinks,
        // which would break the loop.
        List<Long> ids = new ArrayList<>(groupIds);
        for (Long id : ids) {
            removeFromCategory(categoryId, id);
        }
    }

    public static void removeCategory(long id) {
        Category category = findCategory(id);
        // Built-in ids are never removed, and an unknown id does nothing, not even save.
        if (category != null && !isValidId(id)) {
            categories.remove(category);
            ChatroomCache.getCategoryChatrooms().remove(id);
            if (selectedCategoryId == id) {
                // Selection falls back to id 2 and its current index before listeners hear of the
                // change.
                selectedCategoryId = 2L;
                selectedCategoryPosition = findDefaultCategoryIndex();
            }
            save();
            SmsApp.getClientConfig().post(new CategoriesChangedEvent());
        }
    }

    public static void renameCategory(long id, String title) {
        Category category = findCategory(id);
        if (category != null) {
            // Built-in categories can be renamed too; save stores their titles, and
            // insertDefaultCategories reads them back over the array titles.
            category.setTitle(title);
            save();
        }
    }

    public static void saveCategories(List<Category> list) {
        for (int i = 0; i < list.size(); i++) {
            // Only the order fields change, and the list here is not re-sorted. save writes the
            // controller's own list, so the list passed in must hold those same Category objects
            // for the new order to be stored.
            list.get(i).order = i;
        }
        save();
    }

    public static Category getSelectedCategory() {
        Category category = findCategory(selectedCategoryId);
        // Falls back to the category at the default index, or to null when there are none.
        return category != null ? category : categories.isEmpty() ? null : categories.get(findDefaultCategoryIndex());
    }

    public static long getSelectedCategoryId() {
        return selectedCategoryId;
    }

    public static void setSelectedCategoryId(long id) {
        selectedCategoryId = id;
    }

    public static int getSelectedCategoryPosition() {
        return selectedCategoryPosition;
    }

    public static void setSelectedCategoryPosition(int position) {
        selectedCategoryPosition = position;
    }

    public static void clear() {
        categories.clear();
        // The preference is cleared before the rebuild, so insertDefaultCategories reads no user
        // categories and only the built-in ones return.
        AppPrefs.remove(PREF_KEY);
        // The built-in categories come back at once, in the language now in use (the chat list needs one selected).
        insertDefaultCategories();
        selectedCategoryId = 2L;
        selectedCategoryPosition = findDefaultCategoryIndex();
    }

    /**
     * Builds the built-in categories from the category titles, then the user's saved ones.
     */
    public static void insertDefaultCategories() {
        List<Category> list = new ArrayList<>();
        String[] titles = SmsApp.appContext.getResources().getStringArray(com.pelbenix.messenger.R.array.category_titles);
        // Also sets categoryCount, which isValidId depends on.
        categoryCount = titles.length;
        for (int i = 0; i < titles.length; i++) {
            Category category = new Category();
            category.id = i;
            category.title = titles[i];
            category.order = i;
            category.groupIds = new ArrayList<>();
            list.add(category);
        }
        try {
            JSONArray saved = new JSONArray(AppPrefs.getString(PREF_KEY, "[]"));
            for (int i = 0; i < saved.length(); i++) {
                JSONObject item = saved.getJSONObject(i);
                long id = item.getLong("id");
                Category category = null;
                // A saved entry whose id matches a built-in or an earlier saved entry is merged
                // into that category, and missing keys keep its current values.
                for (Category c : list) {
                    if (c.id == id) {
                        category = c;
                    }
                }
                if (category == null) {
                    category = new Category();
                    category.id = id;
                    category.groupIds = new ArrayList<>();
                    list.add(category);
                }
                category.title = item.optString("title", category.title);
                category.order = item.optInt("order", category.order);
                category.color = item.optInt("color", category.color);
                JSONArray ids = item.optJSONArray("chats");
                if (ids != null) {
                    for (int j = 0; j < ids.length(); j++) {
                        category.groupIds.add(ids.getLong(j));
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // Runs even after a parse error, so the entries read before it are kept; the sort is
        // stable, so equal orders keep the built-in-then-saved order.
        java.util.Collections.sort(list, (a, b) -> Integer.compare(a.order, b.order));
        // The shared list is replaced only once the new list is fully built.
        categories.clear();
        categories.addAll(list);
    }

    private static void save() {
        try {
            JSONArray saved = new JSONArray();
            for (Category category : categories) {
                JSONObject item = new JSONObject();
                item.put("id", category.id);
                item.put("title", category.title);
                item.put("order", category.order);
                item.put("color", category.color);
                JSONArray ids = new JSONArray();
                // Built-in categories are stored with an empty chats array, so only their title,
                // order and color carry over to the next load.
                if (category.groupIds != null && !isValidId(category.id)) {
                    for (Long id : category.groupIds) {
                        ids.put(id);
                    }
                }
                item.put("chats", ids);
                saved.put(item);
            }
            // On a JSON error nothing is written and the stored value stays as it was; the error
            // is only logged.
            AppPrefs.put(PREF_KEY, saved.toString());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

/*
 * Turns a list response into sections for MarketFragment and displays them. Each entry of the data
 * array becomes a MarketSection whose layout comes from module and whose items come from
 * module_data. The request path decides where the sections go: a path containing ?q= fills
 * searchResults, and any other path appends to marketItems. The adapter is then pointed at that
 * list, and the empty view is toggled by the adapter's item count.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

final class ListLoadCallback implements ResponseCallback {
    final MarketFragment owner;
    final String query;

    ListLoadCallback(MarketFragment fragment, String url) {
        owner = fragment;
        query = url;
    }

    @Override
    public final void onSuccess(Result result) {
        // Old search results are dropped on every reply, even when the fragment is hidden and
        // nothing is parsed.
        owner.searchResults.clear();
        owner.loadingView.setVisibility(View.GONE);
        if (owner.isVisible() && result.error == null && !TextUtils.isEmpty(result.message)) {
            try {
                JSONObject jSONObject = new JSONObject(result.message);
                if (jSONObject.has("data") && !jSONObject.isNull("data")) {
                    JSONArray jSONArray = jSONObject.getJSONArray("data");
                    outer:
                    for (int i = 0; i < jSONArray.length(); i++) {
                        List<ModuleDetails> arrayList = new ArrayList<>();
                        MarketSection sec = new MarketSection();
                        sec.items = arrayList;
                        JSONObject json = jSONArray.getJSONObject(i);
                        if (json.has("module"))
                            sec.module = ModuleJsonParser.parseLayout(json.getJSONObject("module"));
                        if (json.has("module_data")) {
                            // module_data holds JSON inside a string, so it is tokenized again: an
                            // object yields one item, and an array yields one item per element.
                            Object nextValue = new JSONTokener(json.getString("module_data")).nextValue();
                            if (nextValue instanceof JSONObject)
                                arrayList.add(ModuleJsonParser.parseModule(sec.module.model, (JSONObject) nextValue));
                            else if (nextValue instanceof JSONArray) {
                                JSONArray jsonArray2 = (JSONArray) nextValue;
                                for (int j = 0; j < jsonArray2.length(); j++) {
                                    JSONObject jsonObject = jsonArray2.getJSONObject(j);
                                    // A not_found entry ends the whole parse: results are cleared,
                                    // later entries are not read, and control goes straight to the
                                    // adapter update.
                                    if (jsonObject.has("not_found")) {
                                        owner.searchResults.clear();
                                         break outer;
                                    }else{
                                        arrayList.add(ModuleJsonParser.parseModule(sec.module.model, jsonObject));
                                    }
                                }
                            }
                        }
                        // a query url fills the search results, any other the main list
                        if (query.contains("?q=")){
                            owner.searchResults.add(sec);
                        }else
                            owner.marketItems.add(sec);
                    }
                }

                if (query.contains("?q="))
                    owner.adapter.items = owner.searchResults;
                else
                    owner.adapter.items = owner.marketItems;

                // Setting the adapter again, rather than notifying it, makes the RecyclerView
                // rebind every row from the newly chosen list.
                owner.recyclerView.setAdapter(owner.adapter);
                if(owner.adapter.getItemCount() == 0){
                    owner.emptyView.setVisibility(View.VISIBLE);
                }else{
                    owner.emptyView.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                // Any failure while parsing or binding is only logged; the loading view was hidden
                // earlier, so the screen is not left showing it.
                AppUtils.logError(MarketFragment.class, "MarketFragment");
                AppUtils.logException(e);
            }

        }
    }

    @Override
    public final void onFailure(Result result) {
        // The loading view is hidden whether or not the fragment is visible; the rest runs only
        // while the fragment is shown.
        owner.loadingView.setVisibility(View.GONE);
        if (owner.isVisible()) {

            if(owner.adapter.getItemCount() == 0){
                owner.emptyView.setVisibility(View.VISIBLE);
            }else{
                owner.emptyView.setVisibility(View.GONE);
            }

            try {
                // The failure body is read as JSON with a message key; anything else is logged
                // without a toast.
                AppUtils.showToast(new JSONObject(result.message).getString("message"));
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }
}

/*
 * Turns a server search reply into MarketSection lists in the fragment's searchResults and shows
 * them through the shared adapter. module_data may be a single object or an array, and an entry
 * with "not_found" wipes all results. Failures toast the server's message and show the empty view
 * only if the adapter is empty.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

final class SearchResponseCallback implements ResponseCallback {
    final MarketFragment2 owner;

    SearchResponseCallback(MarketFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(Result result) {
        // Replies that arrive while the fragment is hidden, or that carry an error, are dropped.
        if (!owner.isVisible() || result.error != null) return;
        if (!TextUtils.isEmpty(result.message)) {
            try {
                JSONObject object = new JSONObject(result.message);
                // searchResults is replaced only when "data" is present; otherwise the previous
                // results are shown again below.
                if (object.has("data") && !object.isNull("data")) {
                    /* force-clear previous search result */
                    owner.searchResults.clear();

                    JSONArray jsonArray = object.getJSONArray("data");
                    sections:
                    for (int i = 0; i < jsonArray.length(); i++) {
                        List<ModuleDetails> details = new ArrayList<>();
                        MarketSection section = new MarketSection();
                        section.items = details;

                        JSONObject jSection = jsonArray.getJSONObject(i);

                        if (jSection.has("module"))
                            section.module = ModuleJsonParser.parseLayout(jSection.getJSONObject("module"));

                        if (jSection.has("module_data")) {
                            /* avoid JSONObject & JSONArray cast exception */
                            final String content = jSection.getString("module_data");
                            final Object json = new JSONTokener(content).nextValue();

                            /* instance of JSONObject */
                            if (json instanceof JSONObject) {
                                JSONObject module = (JSONObject) json;
                                details.add(ModuleJsonParser.parseModule(section.module.title, module));
                            }
                            /* instance of JSONArray */
                            else if (json instanceof JSONArray) {
                                JSONArray array = (JSONArray) json;
                                for (int j = 0; j < array.length(); j++) {
                                    JSONObject module = array.getJSONObject(j);
                                    /* nothing found: drop all results and stop parsing */
                                    if (module.has("not_found")) {
                                        owner.searchResults.clear();
                                        break sections;
                                    }
                                    details.add(ModuleJsonParser.parseModule(section.module.title, module));
                                }
                            }
                        }
                        owner.searchResults.add(section);
                    }
                }

                /* searchResults are not available */
                if (null == owner.searchResults)
                    owner.searchResults = new ArrayList<>();

                // The adapter keeps showing searchResults until a short key or enableRefresh puts
                // items back.
                owner.adapter.items = owner.searchResults;
                owner.recyclerView.setAdapter(owner.adapter);
                if (owner.adapter.getItemCount() == 0) {
                    owner.emptyView.setVisibility(View.VISIBLE);
                } else {
                    owner.emptyView.setVisibility(View.GONE);
                }
            } catch (Exception x) {
                AppUtils.logError(MarketFragment2.class, "MarketFragment");
                AppUtils.logException(x);
            }
        }
    }

    @Override
    public final void onFailure(Result result) {
        if (owner.isVisible()) {
            try {
                if (owner.adapter != null && owner.adapter.getItemCount() > 0) {
                    owner.emptyView.setVisibility(View.GONE);
                } else {
                    owner.emptyView.setVisibility(View.VISIBLE);
                }
                // The toast text is the "message" field of the error body; a body that is not JSON
                // is only logged.
                AppUtils.showToast(new JSONObject(result.message).getString("message"));
            } catch (Exception x) {
                ErrorLogger.log(x);
            }
        }
    }
}

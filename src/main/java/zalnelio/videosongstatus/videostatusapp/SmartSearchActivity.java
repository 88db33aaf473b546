/*
 * Searches videos as the user types. The list starts with trending searches fetched by a GET
 * request. Each edit of the text field then either loads them again, for blank text, or posts the
 * trimmed text for suggestions. Both requests run as background tasks, and their callbacks pass
 * the JSON reply through parseResults and hand the result to the adapter's setResults. Earlier
 * requests are never cancelled.
 */
package zalnelio.videosongstatus.videostatusapp;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import zalnelio.adapter.SearchAdapter;
import zalnelio.api.ApiConstants;
import zalnelio.model.NamedVideoItem;
import zalnelio.net.GetRequestTask;
import zalnelio.net.PostRequestTask;

/**
 * Lists the trending searches at first and the server's suggestions for the typed text as it
 * changes. A tap on a result is handled by SearchAdapter.
 */
public class SmartSearchActivity extends BaseActivity {

    EditText searchText;
    RecyclerView resultList;
    SearchAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        searchText = findViewById(R.id.edtSearch);
        resultList = findViewById(R.id.recycleSearch);
        adapter = new SearchAdapter(getActivity());
        resultList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        resultList.setAdapter(adapter);
        // Trending results are requested before the watcher is attached, so the list has content
        // before anything is typed.
        loadTrending();

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Runs on every edit and sends a new request each time. Typing "love" sends four
            // suggestion posts, for "l", "lo", "lov" and "love". Text of only spaces trims to
            // empty and shows trending again.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An emptied box shows the trending searches again.
                if (s.toString().trim().length() == 0)
                    loadTrending();
                else
                    loadSuggestions(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * The URL is read from the static VideoMainActivity.mainUrl at call time, so a changed value
     * applies to the next request.
     */
    public void loadTrending() {
        new GetRequestTask(VideoMainActivity.mainUrl + ApiConstants.searchTrending, new GetRequestTask.GetCallback() {
            @Override
            public void onResponse(String response) {
                adapter.setResults(parseResults(response));
            }
        }).execute();
    }

    public void loadSuggestions(String text) {
        // Any exception here is swallowed, and the list keeps whatever it showed before.
        try {
            // Builds a form body with both parts URL-encoded as UTF-8. For example, "love song"
            // becomes "search=love+song".
            String data = URLEncoder.encode("search", "UTF-8") + "=" + URLEncoder.encode(text, "UTF-8");
            new PostRequestTask(VideoMainActivity.mainUrl + ApiConstants.searchSuggest, data, new PostRequestTask.PostCallback() {
                @Override
                public void onResponse(String response) {
                    adapter.setResults(parseResults(response));
                }
            }).execute();
        } catch (Exception e) {
        }
    }

    /**
     * "data" holds {"title","url"} pairs. A reply that does not parse gives null, which
     * SearchAdapter shows as an empty list.
     */
    private ArrayList<NamedVideoItem> parseResults(String response) {
        try {
            // A null or non-JSON reply, a reply without a "data" array, or any item missing
            // "title" or "url" lands in the catch. One bad item discards the whole list.
            JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
            ArrayList<NamedVideoItem> results = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Items keep the order of the reply's array.
                results.add(new NamedVideoItem(jsonObject.getString("title"), jsonObject.getString("url")));
            }
            return results;
        } catch (Exception e) {
            return null;
        }
    }
}

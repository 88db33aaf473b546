/*
 * Shows one of two locally stored video lists in a vertical RecyclerView, chosen by the "history"
 * string extra. onCreate builds the views, the database helper and the adapter once. onResume
 * picks the title and the list and hands that list to the adapter, so the shown rows come from the
 * database each time the screen returns.
 */
package zalnelio.videosongstatus.videostatusapp;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import zalnelio.adapter.VideoHistoryAdapter;
import zalnelio.db.VideoDbHelper;

/**
 * Lists the downloads ("history" extra "download") or the watch history ("watch"), newest first.
 */
public class HistoryActivity extends BaseActivity {

    String history;
    TextView historyTitle;
    RecyclerView historyList;
    VideoHistoryAdapter adapter;
    VideoDbHelper store;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        // A missing extra gives null, and "download".equals(null) is false, so any value but
        // "download" shows the watch history.
        history = getIntent().getStringExtra("history");
        historyTitle = findViewById(R.id.txtHistoryTitle);
        historyList = findViewById(R.id.recycleHistory);
        // The helper and adapter live as long as the activity and are reused by every onResume.
        store = new VideoDbHelper(getActivity());
        adapter = new VideoHistoryAdapter(getActivity());
        historyList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        historyList.setAdapter(adapter);
    }

    /**
     * Reloads on every return, so a video played or downloaded meanwhile shows at the top.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if ("download".equals(history)) {
            historyTitle.setText("Downloads");
            adapter.setItems(store.getVideoDownloads());
        } else {
            historyTitle.setText("Watch history");
            adapter.setItems(store.getVideoHistory());
        }
    }
}

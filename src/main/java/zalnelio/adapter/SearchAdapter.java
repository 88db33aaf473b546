/*
 * Lists search result titles and, on a tap, fetches that video's details before opening the
 * player. A tap disables the row, shows a modal loading dialog and posts the result's strId to the
 * video detail endpoint. The callback parses the reply, starts VideoPlayerActivity with the first
 * entry's fields, then re-enables the row and dismisses the dialog. loadingDialog is one field
 * shared by all rows and replaced by each showLoading call, so the callback closes whatever dialog
 * the field holds when it runs. setResults fills the list that getItemCount and binding read.
 */
package zalnelio.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import zalnelio.api.ApiConstants;
import zalnelio.model.NamedVideoItem;
import zalnelio.net.PostRequestTask;
import zalnelio.videosongstatus.videostatusapp.R;
import zalnelio.videosongstatus.videostatusapp.VideoMainActivity;
import zalnelio.videosongstatus.videostatusapp.VideoPlayerActivity;

public class SearchAdapter extends RecyclerView.Adapter {

    Context context;
    Dialog loadingDialog;
    /**
     * Owned by the adapter and never reassigned; setResults only changes its contents.
     */
    private ArrayList<NamedVideoItem> searchResults = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only builds SearchHolder instances.
        bindHolder((SearchHolder) holder, position);
    }

    public class SearchHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public LinearLayout container;

        public SearchHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.txtSearchTitle);
            container = itemView.findViewById(R.id.lySearchview);
        }
    }

    public SearchAdapter(Context context) {
        this.context = context;
    }

    public SearchHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_searchtext, parent, false);
        return new SearchHolder(view);
    }

    public void bindHolder(final SearchHolder holder, final int position) {
        // The title shown is strVideoName, while the request below sends strId.
        holder.titleView.setText(searchResults.get(position).strVideoName);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled to block repeat taps while the request runs. The reply, parsed or
                // not, re-enables it.
                holder.container.setEnabled(false);
                try {
                    // showLoading takes an Activity, so the context given to the constructor must
                    // be one for the dialog to open.
                    showLoading((Activity) context);
                    PostRequestTask.PostCallback callback = new PostRequestTask.PostCallback() {
                        @Override
                        public void onResponse(String result) {
                            try {
                                // Expects an object whose "data" array holds at least one entry,
                                // and only the first entry is used. A failed request, a missing key
                                // or an empty array throws, and the catch ends the wait.
                                JSONObject response = new JSONObject(result);
                                JSONArray jsonArray = response.getJSONArray("data");
                                JSONObject videoObject = jsonArray.getJSONObject(0);
                                Intent intent = new Intent(context, VideoPlayerActivity.class);
                                // All six extras are read with getString, so a missing key in the
                                // first entry also ends in the catch, and no activity starts.
                                intent.putExtra("video_url", videoObject.getString("url"));
                                intent.putExtra("video_title", videoObject.getString("title"));
                                intent.putExtra("video_cat", videoObject.getString("category"));
                                intent.putExtra("video_subcat", videoObject.getString("subcategory"));
                                intent.putExtra("video_like", videoObject.getString("likes"));
                                intent.putExtra("video_view", videoObject.getString("view"));
                                context.startActivity(intent);
                                // On the success path the row is re-enabled and the dialog
                                // dismissed only after startActivity; the catch repeats both
                                // steps.
                                holder.container.setEnabled(true);
                                loadingDialog.dismiss();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                holder.container.setEnabled(true);
                                loadingDialog.dismiss();
                            }
                        }
                    };
                    // Builds a form body with one pair, the result's strId under the key "url".
                    // Both sides are URL-encoded, so an id "a b" goes out as "url=a+b".
                    String urlParameters = (URLEncoder.encode("url", "UTF-8")
                            + "=" + URLEncoder.encode(searchResults.get(position).strId, "UTF-8"));
                    // The endpoint is VideoMainActivity.mainUrl followed by
                    // ApiConstants.videoDetail, and the reply text is handed to
                    // callback.onResponse.
                    new PostRequestTask(VideoMainActivity.mainUrl + ApiConstants.videoDetail, urlParameters, callback).execute();
                } catch (Exception s) {
                }
            }
        });

    }

    /**
     * The old results are cleared before the copy. notifyDataSetChanged() runs even when the copy fails, so null
     * input shows an empty list.
     */
    public void setResults(ArrayList<NamedVideoItem> results) {
        try {
            this.searchResults.clear();
            this.searchResults.addAll(results);
        } catch (Exception ex) {
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return searchResults.size();
    }

    public void showLoading(Activity act) {
        // A new Dialog is built on each call and overwrites the field, so only the latest one can
        // be dismissed through it.
        loadingDialog = new Dialog(act);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The user cannot cancel this dialog. It closes when the request callback runs.
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(R.layout.dialog_data);
        LottieAnimationView animationView = loadingDialog.findViewById(R.id.lottieAnimation);
        // Loops the animation so it keeps playing for as long as the dialog is shown.
        animationView.loop(true);
        animationView.playAnimation();
        loadingDialog.show();
    }
}

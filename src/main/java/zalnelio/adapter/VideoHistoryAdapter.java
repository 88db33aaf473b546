/*
 * Shows the user's viewed-video history as a list of rows with a thumbnail, a title and a category
 * line, and turns a thumbnail tap into playback. A tap posts the row's strId to the video detail
 * endpoint, shows a blocking loading dialog, and waits for the reply. The reply callback reads the
 * first video from the JSON, starts VideoPlayerActivity with its fields as extras, re-enables the
 * thumbnail and dismisses the dialog. The progressDialog field links showLoadingDialog to that
 * callback, so the dialog must be created before the request is sent.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import zalnelio.api.ApiConstants;
import zalnelio.model.VideoHistoryItem;
import zalnelio.net.PostRequestTask;
import zalnelio.videosongstatus.videostatusapp.R;
import zalnelio.videosongstatus.videostatusapp.VideoMainActivity;
import zalnelio.videosongstatus.videostatusapp.VideoPlayerActivity;

public class VideoHistoryAdapter extends RecyclerView.Adapter<VideoHistoryAdapter.HistoryViewHolder> {

    /**
     * The adapter owns this list; setItems refills it in place rather than swapping the reference,
     * so a later change to the caller's list does not reach the adapter.
     */
    private ArrayList<VideoHistoryItem> items = new ArrayList<VideoHistoryItem>();
    /**
     * Must be an Activity: the click handler casts it to host the loading dialog, and it also
     * starts the player activity.
     */
    Context context;
    /**
     * Null until the first tap; each tap overwrites it with a new dialog.
     */
    Dialog progressDialog;

    public VideoHistoryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public VideoHistoryAdapter.HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_videohistory, parent, false);
        return new HistoryViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final VideoHistoryAdapter.HistoryViewHolder holder, final int position) {
        // The thumbnail URL is imageUrlPath followed by the row's strId; the placeholder stays if
        // the image fails to load.
        Picasso.get().load(VideoMainActivity.imageUrlPath + items.get(position).strId)
                .placeholder(R.drawable.videothumb)
                .into(holder.thumbnail);

        holder.titleView.setText(items.get(position).strTitle);
        // The subtitle joins the category and subcategory with " - " between them.
        holder.subCatView.setText(items.get(position).strCat + " - "
                + items.get(position).strSubCat);

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The thumbnail is disabled to block repeat taps while the request runs. It is
                // re-enabled when the reply comes back, parsed or not.
                holder.thumbnail.setEnabled(false);

                try {

                    // The dialog is created before the request is sent, so progressDialog already
                    // exists when the callback dismisses it.
                    showLoadingDialog((Activity)context);
                    // The body is form-encoded with a single field named url that holds strId;
                    // encoding keeps an id containing & or = as one value.
                    String data = URLEncoder.encode("url", "UTF-8") + "=" +
                            URLEncoder.encode(items.get(position).strId, "UTF-8");

                    PostRequestTask.PostCallback callback = new PostRequestTask.PostCallback() {
                        @Override
                        public void onResponse(String result) {
                            try {

                                // The reply must be a JSON object whose data array holds at least
                                // one object with url, title, category, subcategory, likes and
                                // view. An empty array or a missing key throws into the catch
                                // below, and the player is not opened.
                                JSONObject obj = new JSONObject(result);
                                JSONArray posts = obj.getJSONArray("data");
                                JSONObject video = posts.getJSONObject(0);
                                Intent intent = new Intent(context, VideoPlayerActivity.class);
                                intent.putExtra("video_url", video.getString("url"));
                                intent.putExtra("video_title", video.getString("title"));
                                intent.putExtra("video_cat", video.getString("category"));
                                intent.putExtra("video_subcat", video.getString("subcategory"));
                                intent.putExtra("video_like", video.getString("likes"));
                                intent.putExtra("video_view", video.getString("view"));
                                // The player is started before the dialog is dismissed, so the
                                // list is never shown without the dialog in between.
                                context.startActivity(intent);
                                holder.thumbnail.setEnabled(true);
                                progressDialog.dismiss();
                            } catch (Exception e) {
                                // A failed request or a reply without a video ends the wait too.
                                e.printStackTrace();
                                holder.thumbnail.setEnabled(true);
                                progressDialog.dismiss();
                            }
                        }
                    };

                    // The endpoint is mainUrl followed by the videoDetail path; the callback above
                    // receives the raw reply text.
                    new PostRequestTask(VideoMainActivity.mainUrl + ApiConstants.videoDetail, data, callback).execute();
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * If value is null, addAll throws after clear() has already run, so the list is left empty;
     * notifyDataSetChanged still runs and the list redraws empty.
     */
    public void setItems(ArrayList<VideoHistoryItem> value) {
        try {
            this.items.clear();
            this.items.addAll(value);
        } catch (Exception e) {

        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the row's views by id once, so binding a recycled row does not have to search the
     * layout again.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView likeCountView, titleView, subCatView, viewCountView;

        public HistoryViewHolder(View v) {
            super(v);
            thumbnail = v.findViewById(R.id.imdVideo);
            titleView = v.findViewById(R.id.txtTitle);
            subCatView = v.findViewById(R.id.txtSubCat);
            viewCountView = v.findViewById(R.id.txtView);
            likeCountView = v.findViewById(R.id.txtLike);
        }
    }

    /**
     * This builds a new dialog on every tap and stores it in the single field, so the
     * callback dismisses only the most recent one. It is not cancelable, so the user cannot close
     * it by hand.
     */
    public void showLoadingDialog(Activity activity) {

        progressDialog = new Dialog(activity);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setCancelable(false);
        progressDialog.setContentView(R.layout.dialog_data);
        // The animation view is found only after setContentView, because it lives in the
        // dialog_data layout; loop(true) keeps it playing until the dialog is dismissed.
        LottieAnimationView lottieAnimationView = progressDialog.findViewById(R.id.lottieAnimation);
        lottieAnimationView.loop(true);
        lottieAnimationView.playAnimation();
        progressDialog.show();
    }
}

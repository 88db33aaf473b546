/*
 * Shows related videos with a thumbnail and a title each, and hands the tapped VideoDetail to an
 * OnVideoClickListener supplied at construction. setVideos replaces the list contents, and
 * onCreateViewHolder and onBindViewHolder forward to createHolder and bindHolder.
 */
package zalnelio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import zalnelio.model.VideoDetail;
import zalnelio.videosongstatus.videostatusapp.R;
import zalnelio.videosongstatus.videostatusapp.VideoMainActivity;

public class SimilarVideosAdapter extends RecyclerView.Adapter {

    /**
     * Owned by the adapter; setVideos copies into it rather than keeping the caller's list.
     */
    private ArrayList<VideoDetail> videos = new ArrayList<>();
    Context context;

    /**
     * Receives the VideoDetail of each tapped thumbnail.
     */
    OnVideoClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only returns SimilarVideoHolder.
        bindHolder((SimilarVideoHolder) holder, position);
    }

    public class SimilarVideoHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView titleView;

        public SimilarVideoHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imdVideo);
            titleView = itemView.findViewById(R.id.txtTitle);
        }
    }

    public SimilarVideosAdapter(Context context, OnVideoClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public SimilarVideoHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_similarvideo, parent, false);
        return new SimilarVideoHolder(view);
    }

    public void bindHolder(final SimilarVideoHolder holder, final int position) {
        try{
            // The image URL is VideoMainActivity.imageUrlPath followed by strUrl, and the
            // placeholder shows until it loads. Exceptions from the load are swallowed, so the
            // title below is still set.
            Picasso.get().load(VideoMainActivity.imageUrlPath+videos.get(position).strUrl)
                    .placeholder(R.drawable.videothumb)
                    .into(holder.thumbnail);
        }
        catch (Exception ex){}
        holder.titleView.setText(videos.get(position).strTitle);
        // Only the thumbnail takes clicks. The listener gets whatever item sits at the bound
        // position when the click happens.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(videos.get(position));
            }
        });
    }

    /**
     * The old contents are cleared first. If the copy throws, for example on null input, the list
     * stays empty and notifyDataSetChanged() is skipped.
     */
    public void setVideos(ArrayList<VideoDetail> videos){
        try {
            this.videos.clear();
            this.videos.addAll(videos);
            notifyDataSetChanged();
        }
        catch (Exception ex){}
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Implemented by the owner to react to a tapped video.
     */
    public interface OnVideoClickListener {
        void onItemClick(VideoDetail videoDetail);
    }
}

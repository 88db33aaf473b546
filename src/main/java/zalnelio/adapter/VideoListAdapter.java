/*
 * Feeds a RecyclerView that mixes video rows with a native ad row every adInterval positions.
 * setVideos copies the videos and computes adOffset, the number of ad rows, which getItemCount
 * adds to the video count. getItemViewType marks the ad positions, and onBindViewHolder maps each
 * video position back to its list index. Video rows show a thumbnail, a formatted view count and a
 * like state read from likeStore, and a tap on the like area flips that state locally, saves it
 * and posts it to the server. Binding one of the last two rows inside VideoCategoryActivity asks
 * it to load more, and every ad row shares one ad taken from the manager.
 */
package zalnelio.adapter;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import zalnelio.api.ApiConstants;
import zalnelio.db.VideoDbHelper;
import zalnelio.model.VideoDetail;
import zalnelio.model.VideoStatusItem;
import zalnelio.net.PostRequestTask;
import zalnelio.videosongstatus.videostatusapp.R;
import zalnelio.videosongstatus.videostatusapp.VideoCategoryActivity;
import zalnelio.videosongstatus.videostatusapp.VideoMainActivity;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * Maps each power of a thousand to its suffix; formatCount uses floorEntry to pick the largest
     * key not above the value.
     */
    private static final NavigableMap<Long, String> SUFFIXES = new TreeMap<>();

    static {
        SUFFIXES.put(1_000L, "K");
        SUFFIXES.put(1_000_000L, "M");
        SUFFIXES.put(1_000_000_000L, "G");
        SUFFIXES.put(1_000_000_000_000L, "T");
        SUFFIXES.put(1_000_000_000_000_000L, "P");
        SUFFIXES.put(1_000_000_000_000_000_000L, "E");
    }

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder.
     */
    private int TYPE_VIDEO = 1;
    private int TYPE_AD = 2;

    /**
     * Count of ad rows added to the item count. setVideos sets it, and it stays 0 until then.
     */
    private int adOffset=0;
    /**
     * Spacing of ad rows. getItemViewType, the index mapping in onBindViewHolder and the adOffset
     * formula all depend on it.
     */
    private int adInterval = 9;

    private ArrayList<VideoDetail> videos = new ArrayList<>();

    private OnItemClickListener listener;
    /**
     * The single ad shown in every ad row, taken from adsManager on first need and kept
     * afterwards.
     */
    private NativeAd nativeAd;
    /**
     * May be null, in which case ad rows are bound with no ad.
     */
    private NativeAdsManager adsManager;
    /**
     * Holds the per-video like flag, keyed by strUrl, and receives the status saved on each like
     * toggle.
     */
    private VideoDbHelper likeStore;

    @Override
    public int getItemViewType(int position) {
        // With adInterval 9, positions 9, 18, 27 and so on get TYPE_AD, the ad row. Position 0
        // and every other position get TYPE_VIDEO, a video row.
        if(position % adInterval==0){
            if(position==0){
                return TYPE_VIDEO;
            }
            else{
                return TYPE_AD;
            }
        }
        else{
            return TYPE_VIDEO;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any viewType other than TYPE_AD gets the video layout.
        if(viewType==TYPE_AD){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_native_facebook_recycle, parent, false);
            return new NativeAdHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_videoinfo, parent, false);
        return new VideoInfoHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // One ad is fetched and then reused for every ad row. The manager is asked only while none
        // is cached and isLoaded() is true. Otherwise the holder is bound with null and left
        // unfilled.
        if (holder.getItemViewType() == TYPE_AD) {
            if (nativeAd != null) {
                ((NativeAdHolder) holder).bindAd(nativeAd);
            } else if (adsManager != null && adsManager.isLoaded()) {
                nativeAd = adsManager.nextNativeAd();
                ((NativeAdHolder) holder).bindAd(nativeAd);
            } else {
                ((NativeAdHolder) holder).bindAd(null);
            }
        } else {

            // Reaching one of the last two positions asks VideoCategoryActivity to load more, and
            // other contexts never trigger it. Ad rows never run this branch.
            if((position==(getItemCount()-2) || position==(getItemCount()-1)) && context instanceof VideoCategoryActivity){
                ((VideoCategoryActivity)context).loadVideos();
            }

            // one ad row sits in every adInterval positions, so skip those before this one
            final int dataIndex = position - position / adInterval;
            try {
                // Load failures are swallowed here, so the text fields below are still bound.
                Picasso.get().load(VideoMainActivity.imageUrlPath + videos.get(dataIndex).strUrl)
                        .placeholder(R.drawable.videothumb)
                        .into(((VideoInfoHolder) holder).thumbnail);
            } catch (Exception ex) {}

            try {
                ((VideoInfoHolder) holder).titleView.setText(videos.get(dataIndex).strTitle);
                ((VideoInfoHolder) holder).subCategoryView.setText(videos.get(dataIndex).strCat + " - " + videos.get(dataIndex).strSubCat);
                // strView must parse as an int. If it does not, the exception goes to the outer
                // catch, and every step after this in the block is skipped for this row, including
                // the click listeners.
                String viewsSize = formatCount(Integer.parseInt(videos.get(dataIndex).strView));
                ((VideoInfoHolder) holder).viewsView.setText(viewsSize + " views");
                ((VideoInfoHolder) holder).likesView.setText(videos.get(dataIndex).strLike);

                // A flag of 1 shows the filled like icon; any other value shows the unlike icon.
                if(likeStore.getVideoLike(videos.get(dataIndex).strUrl)==1){
                    ((VideoInfoHolder) holder).likeIcon.setImageResource(R.drawable.like);
                }
                else{
                    ((VideoInfoHolder) holder).likeIcon.setImageResource(R.drawable.unlike);
                }
                ((VideoInfoHolder) holder).thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click looks up videos at the dataIndex captured when the row was
                        // bound.
                        listener.onItemClick(videos.get(dataIndex));
                    }
                });

                ((VideoInfoHolder) holder).likeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The current state is read from the icon itself: its drawable's constant
                        // state is compared first with the unlike resource's, then with the like
                        // resource's. If neither matches, the tap does nothing.
                        if(((VideoInfoHolder) holder).likeIcon.getDrawable().getConstantState()==context.getResources().getDrawable(R.drawable.unlike).getConstantState()){
                            // The saved status carries flag 1 and the like count from before this
                            // tap, because strLike is raised only further down.
                            likeStore.saveVideoStatus(new VideoStatusItem(videos.get(dataIndex).strUrl,videos.get(dataIndex).strTitle,videos.get(dataIndex).strCat,videos.get(dataIndex).strSubCat,videos.get(dataIndex).strLike,videos.get(dataIndex).strView,1));
                            ((VideoInfoHolder) holder).likeIcon.setImageResource(R.drawable.like);
                            AnimatorSet s = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.like);
                            s.setTarget(((VideoInfoHolder) holder).likeIcon);
                            s.start();
                            // The count goes up by one locally without waiting for the server, so
                            // "41" becomes "42" in both the model and the label.
                            int likesCount = (Integer.valueOf(videos.get(dataIndex).strLike))+1;

                            videos.get(dataIndex).strLike = String.valueOf(likesCount);
                            ((VideoInfoHolder) holder).likesView.setText(String.valueOf(likesCount));

                            try {
                                PostRequestTask.PostCallback callback = new PostRequestTask.PostCallback() {
                                    @Override
                                    public void onResponse(String result) {
                                    }
                                };
                                // Form body with the video's strUrl under the key "url", both
                                // sides URL-encoded.
                                String urlParameters = (
                                        URLEncoder.encode("url", "UTF-8")
                                                + "=" + URLEncoder.encode(videos.get(dataIndex).strUrl, "UTF-8")
                                );
                                // The server's reply is ignored, so the local count and saved
                                // status stay changed whatever the request returns.
                                new PostRequestTask(VideoMainActivity.mainUrl + ApiConstants.likeVideo, urlParameters, callback).execute();
                            } catch (Exception ex) {
                            }
                        }
                        else if(((VideoInfoHolder) holder).likeIcon.getDrawable().getConstantState()==context.getResources().getDrawable(R.drawable.like).getConstantState()){

                            // Same steps as the like branch with flag 0, again saving the count
                            // from before the change.
                            likeStore.saveVideoStatus(new VideoStatusItem(videos.get(dataIndex).strUrl,videos.get(dataIndex).strTitle,videos.get(dataIndex).strCat,videos.get(dataIndex).strSubCat,videos.get(dataIndex).strLike,videos.get(dataIndex).strView,0));
                            ((VideoInfoHolder) holder).likeIcon.setImageResource(R.drawable.unlike);
                            AnimatorSet s = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.unlike);
                            s.setTarget(((VideoInfoHolder) holder).likeIcon);
                            s.start();
                            int likesCount = Integer.valueOf(videos.get(dataIndex).strLike);
                            // The count never drops below zero: "0" stays "0", and "5" becomes
                            // "4".
                            likesCount = likesCount>0?likesCount-1:likesCount;
                            videos.get(dataIndex).strLike = String.valueOf(likesCount);
                            ((VideoInfoHolder) holder).likesView.setText(String.valueOf(likesCount));
                            try {
                                PostRequestTask.PostCallback callback = new PostRequestTask.PostCallback() {
                                    @Override
                                    public void onResponse(String result) {}
                                };
                                String urlParameters = (
                                        URLEncoder.encode("url", "UTF-8")
                                                + "=" + URLEncoder.encode(videos.get(dataIndex).strUrl, "UTF-8")
                                );
                                // Posts to the dislike endpoint with the same form body.
                                new PostRequestTask(VideoMainActivity.mainUrl + ApiConstants.dislikeVideo, urlParameters, callback).execute();
                            } catch (Exception ex) {
                            }
                        }
                    }
                });

            } catch (Exception ex) { }
        }
    }

    /**
     * Static, so it holds no reference to the adapter. It binds the fields of one native ad into
     * the inflated ad layout.
     */
    public static class NativeAdHolder extends RecyclerView.ViewHolder {

        private MediaView mediaView;
        private TextView titleView;
        private TextView sponsoredView;
        private TextView bodyView;
        private Button ctaButton;
        private LinearLayout adUnit;
        private CardView adCard;
        private LinearLayout adChoicesContainer;

        public NativeAdHolder(View itemView) {
            super(itemView);

            mediaView = itemView.findViewById(R.id.native_ad_media);
            titleView = itemView.findViewById(R.id.native_ad_title);
            sponsoredView = itemView.findViewById(R.id.native_ad_sponsored_label);
            bodyView = itemView.findViewById(R.id.native_ad_body);
            ctaButton = itemView.findViewById(R.id.native_ad_call_to_action);
            adUnit = itemView.findViewById(R.id.ad_unit);
            adCard = itemView.findViewById(R.id.card_ad_unit);
            adChoicesContainer = itemView.findViewById(R.id.ad_choices_container);
        }

        public void bindAd(NativeAd ad) {

            // A null ad changes nothing, so the holder keeps whatever it showed before.
            if (ad != null) {
                titleView.setText(ad.getAdvertiserName());
                bodyView.setText(ad.getAdBodyText());
                sponsoredView.setText(ad.getSponsoredTranslation());
                ctaButton.setText(ad.getAdCallToAction());

                com.facebook.ads.AdChoicesView adChoicesView = new com.facebook.ads.AdChoicesView(itemView.getContext(), ad, true);
                // Emptied first so that a rebound holder does not stack a second AdChoices view.
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adChoicesView);

                // Only the media view and the call-to-action button are registered as clickable,
                // with adUnit passed as the ad's container view.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(mediaView);
                clickableViews.add(ctaButton);

                ad.registerViewForInteraction(adUnit, mediaView, clickableViews);

                // The card is made visible only when isAdLoaded() is true and is never hidden here,
                // so a recycled holder keeps its last visibility.
                if (ad.isAdLoaded()) {
                    adCard.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    public class VideoInfoHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public TextView titleView;
        public TextView subCategoryView;
        public TextView viewsView;
        public TextView likesView;
        public ImageView likeIcon;
        public LinearLayout likeLayout;

        public VideoInfoHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imdVideo);
            titleView = itemView.findViewById(R.id.txtTitle);
            subCategoryView = itemView.findViewById(R.id.txtSubCat);
            viewsView = itemView.findViewById(R.id.txtView);
            likesView = itemView.findViewById(R.id.txtLike);
            likeIcon = itemView.findViewById(R.id.imgLike);
            likeLayout = itemView.findViewById(R.id.lyLike);
        }
    }

    /**
     * adsManager may be null, and ad rows then stay unfilled. likeStore is read each time a video
     * row binds.
     */
    public VideoListAdapter(Context context, VideoDbHelper likeStore, OnItemClickListener listener, NativeAdsManager adsManager) {
        this.context = context;
        this.likeStore = likeStore;
        this.listener = listener;
        this.adsManager = adsManager;
    }

    public interface OnItemClickListener {
        void onItemClick(VideoDetail video);
    }

    public void setVideos(ArrayList<VideoDetail> videos) {
        try {
            // The adapter's own list is cleared and refilled, so the caller's list is not kept. A
            // null argument throws inside the try, which leaves the list empty and skips both the
            // adOffset update and the refresh.
            this.videos.clear();
            this.videos.addAll(videos);
            // The first adInterval rows are all videos, and every later block has one ad row
            // before adInterval - 1 videos, so 10 videos need one ad row and 18 need two.
            adOffset = (this.videos.size() - 2) / (adInterval - 1);
            notifyDataSetChanged();
        } catch (Exception ex) { }
    }

    @Override
    public int getItemCount() {
        // When the list is empty, for example after a failed setVideos, no ad rows are counted,
        // whatever adOffset still holds.
        if(videos.size()==0){
            return videos.size();
        }
        return  videos.size() + (adOffset);
    }

    public static String formatCount(long value) {
        // Negating MIN_VALUE would overflow, so it is nudged up by one first.
        if (value == Long.MIN_VALUE) return formatCount(Long.MIN_VALUE + 1);
        // Negatives are formatted by their magnitude, with a minus sign in front.
        if (value < 0) return "-" + formatCount(-value);
        // Values below 10,000 are printed in full, so 9999 stays "9999".
        if (value < 10000) return Long.toString(value); //deal with easy case

        Map.Entry<Long, String> e = SUFFIXES.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        // Keeps one digit past the suffix unit. For 1,234,567 the entry is 1,000,000 "M", and
        // truncated is 1,234,567 / 100,000 = 12.
        long truncated = value / (divideBy / 10); //the number part of the output times 10
        // A decimal is shown only below 10 units with a nonzero tenth. A truncated value of 12
        // gives "1.2M", 20 gives "2M", and 15,300 (truncated 153) gives "15K".
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }
}

/*
 * Feeds a RecyclerView with video rows and, at every multiple of adInterval except the first, an
 * ad row built from a NativeAd, so row positions differ from list indexes. getItemViewType,
 * getItemCount and the dataIndex formula in onBindViewHolder must all agree on that layout, and
 * setItems recomputes adOffset to keep them in step. A video row shows its thumbnail, title,
 * category line, a view count shortened by formatCount, and a like icon read from the local
 * VideoDbHelper. Tapping the like area flips the like state locally, writes it to the store,
 * animates the icon, adjusts the count in place and posts the change to the server. Binding one of
 * the last two rows asks the matching fragment held by VideoMainActivity to load more videos.
 */
package zalnelio.adapter;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.support.v4.app.Fragment;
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
import zalnelio.videosongstatus.fragment.HomeFragment;
import zalnelio.videosongstatus.fragment.TrendingFragment;
import zalnelio.videosongstatus.fragment.VideoListFragment;
import zalnelio.videosongstatus.videostatusapp.R;
import zalnelio.videosongstatus.videostatusapp.VideoMainActivity;

public class VideoListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    private ArrayList<VideoDetail> items = new ArrayList<VideoDetail>();
    private ItemClickListener itemClickListener;
    private VideoDbHelper likeStore;
    private Fragment host;
    /**
     * One NativeAd is shared by every ad row: it is pulled once from adManager and reused for each
     * later ad row.
     */
    private NativeAd nativeAd;
    private NativeAdsManager adManager;
    /**
     * Maps each power-of-thousand threshold to its suffix; formatCount takes the largest threshold
     * that is not above the value.
     */
    private static final NavigableMap<Long, String> suffixMap = new TreeMap<Long, String>();

    private int videoViewType = 0;
    /**
     * Row type code for ads; any other type code inflates a video row.
     */
    private int adViewType = 2;
    /**
     * The number of ad rows mixed into the list, recomputed by setItems.
     */
    private int adOffset = 0;
    /**
     * Ad period: rows 8, 16, 24 and so on are ads.
     */
    private int adInterval = 8;

    static {

        suffixMap.put(1_000L, "K");
        suffixMap.put(1_000_000L, "M");
        suffixMap.put(1_000_000_000L, "G");
        suffixMap.put(1_000_000_000_000L, "T");
        suffixMap.put(1_000_000_000_000_000L, "P");
        suffixMap.put(1_000_000_000_000_000_000L, "E");
    }

    public VideoListAdapter2(Context context, VideoDbHelper likeStore, Fragment host, ItemClickListener itemClickListener, NativeAdsManager adManager) {
        this.context = context;
        this.likeStore = likeStore;
        this.host = host;
        this.itemClickListener = itemClickListener;
        this.adManager = adManager;
    }

    @Override
    public int getItemViewType(int position) {

        // For example, positions 0 to 7 are videos, 8 is an ad, 9 to 15 are videos, and 16 is an
        // ad; position 0 is a multiple too, but it stays a video.
        if (position % adInterval == 0) {
            if (position == 0) {
                return videoViewType;
            } else {
                return adViewType;
            }
        } else {
            return videoViewType;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == adViewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_native_facebook_recycle, parent, false);
            return new AdViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_videoinfo, parent, false);
            return new VideoViewHolder(v);
        }
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if (holder.getItemViewType() == adViewType) {

            // The cached ad is used first. If there is none yet and the manager has loaded, the
            // next ad is taken and cached. Otherwise null is bound, which leaves the holder's
            // views unchanged.
            if (nativeAd != null) {
                ((AdViewHolder) holder).bindNativeAd(nativeAd);
            } else if (adManager != null && adManager.isLoaded()) {
                nativeAd = adManager.nextNativeAd();
                ((AdViewHolder) holder).bindNativeAd(nativeAd);
            } else {
                ((AdViewHolder) holder).bindNativeAd(null);
            }

        } else {

            // Binding either of the last two rows triggers a load. The host's type chooses the
            // fragment, and a VideoListFragment host maps to favouriteFragment; context must be
            // VideoMainActivity here.
            if ((position == getItemCount() - 2) || (position == getItemCount() - 1)) {
                if (host instanceof TrendingFragment) {
                    ((VideoMainActivity) context).trendingFragment.loadVideos();
                }
                if (host instanceof HomeFragment) {
                    ((VideoMainActivity) context).homeFragment.loadVideos();
                }
                if (host instanceof VideoListFragment) {
                    ((VideoMainActivity) context).favouriteFragment.loadVideos();
                }
            }

            // Subtracts the ad rows above this position. Position 9 gives 9 - 1 = 8, and position
            // 17 gives 17 - 2 = 15, the video after the one shown at position 15.
            final int dataIndex = position - position / adInterval;

            // This has its own try, so a failed image request does not skip the text and listeners
            // bound below.
            try {

                Picasso.get().load(VideoMainActivity.imageUrlPath + items.get(dataIndex).strUrl)
                        .placeholder(R.drawable.videothumb)
                        .into(((VideoViewHolder) holder).thumbnail);
            } catch (Exception e) {

            }

            try {

                ((VideoViewHolder) holder).titleView.setText(items.get(dataIndex).strTitle);
                ((VideoViewHolder) holder).subCatView.setText(items.get(dataIndex).strCat + " - "
                        + items.get(dataIndex).strSubCat);
                ((VideoViewHolder) holder).viewCountView.setText(formatCount(Integer.parseInt(items.get(dataIndex).strView)) + " views");
                ((VideoViewHolder) holder).likeCountView.setText(items.get(dataIndex).strLike);

                ((VideoViewHolder) holder).thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // dataIndex is captured when the row is bound, so the tap reports the item
                        // that was shown then.
                        itemClickListener.onItemClick(items.get(dataIndex));
                    }
                });

                // A stored flag of 1 means liked; any other value shows the unliked icon.
                if (likeStore.getVideoLike(items.get(dataIndex).strUrl) == 1) {
                    ((VideoViewHolder) holder).likeIcon.setImageResource(R.drawable.like);
                } else {
                    ((VideoViewHolder) holder).likeIcon.setImageResource(R.drawable.unlike);
                }

                ((VideoViewHolder) holder).likeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The current state is read from the icon itself, by comparing its
                        // drawable's constant state with a freshly loaded unlike drawable. If the
                        // icon matches neither drawable, a tap does nothing.
                        if (((VideoViewHolder) holder).likeIcon.getDrawable().getConstantState() == context.getResources().getDrawable(R.drawable.unlike).getConstantState()) {

                            // The stored record takes flag 1 and the like count from before the
                            // increment below.
                            likeStore.saveVideoStatus(new VideoStatusItem(items.get(dataIndex).strUrl,
                                    items.get(dataIndex).strTitle, items.get(dataIndex).strCat, items.get(dataIndex).strSubCat
                                    , items.get(dataIndex).strLike, items.get(dataIndex).strView, 1));

                            ((VideoViewHolder) holder).likeIcon.setImageResource(R.drawable.like);

                            AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(context,
                                    R.animator.like);

                            set.setTarget(((VideoViewHolder) holder).likeIcon);
                            set.start();

                            // The count is written back into the item, so a later rebind shows the
                            // new value; a tap on "41" shows "42".
                            int likeCount = Integer.valueOf(items.get(dataIndex).strLike);
                            likeCount = likeCount + 1;
                            items.get(dataIndex).strLike = String.valueOf(likeCount);
                            ((VideoViewHolder) holder).likeCountView.setText(String.valueOf(likeCount));

                            try {

                                String data = URLEncoder.encode("url", "UTF-8") + "=" +
                                        URLEncoder.encode(items.get(dataIndex).strUrl, "UTF-8");

                                PostRequestTask.PostCallback callback = new PostRequestTask.PostCallback() {
                                    @Override
                                    public void onResponse(String result) {

                                    }
                                };

                                // The reply is ignored, so the local like state and count stay as
                                // set even if the request fails.
                                new PostRequestTask(VideoMainActivity.mainUrl + ApiConstants.likeVideo, data, callback).execute();
                            } catch (Exception e) {

                            }

                        } else if (((VideoViewHolder) holder).likeIcon.getDrawable().getConstantState() == context.getResources().getDrawable(R.drawable.like).getConstantState()) {

                            // The stored record takes flag 0 and the count from before the
                            // decrement.
                            likeStore.saveVideoStatus(new VideoStatusItem(items.get(dataIndex).strUrl,
                                    items.get(dataIndex).strTitle, items.get(dataIndex).strCat, items.get(dataIndex).strSubCat
                                    , items.get(dataIndex).strLike, items.get(dataIndex).strView, 0));

                            ((VideoViewHolder) holder).likeIcon.setImageResource(R.drawable.unlike);

                            AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(context,
                                    R.animator.unlike);

                            set.setTarget(((VideoViewHolder) holder).likeIcon);
                            set.start();

                            int likeCount = Integer.valueOf(items.get(dataIndex).strLike);

                            // The count never goes below zero, so unliking at "0" shows "0".
                            if (likeCount > 0) {

                                likeCount = likeCount - 1;
                            }

                            items.get(dataIndex).strLike = String.valueOf(likeCount);
                            ((VideoViewHolder) holder).likeCountView.setText(String.valueOf(likeCount));

                            try {

                                String data = URLEncoder.encode("url", "UTF-8") + "=" +
                                        URLEncoder.encode(items.get(dataIndex).strUrl, "UTF-8");

                                PostRequestTask.PostCallback callback = new PostRequestTask.PostCallback() {
                                    @Override
                                    public void onResponse(String result) {

                                    }
                                };

                                new PostRequestTask(VideoMainActivity.mainUrl +
                                        ApiConstants.dislikeVideo, data, callback).execute();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

            } catch (Exception e) {

            }
        }
    }

    @Override
    public int getItemCount() {

        // setItems clears the list before computing adOffset. If addAll fails, adOffset keeps its
        // old value, and returning the size directly still gives zero rows for an empty list.
        if (items.size() == 0) {
            return items.size();
        } else {
            return items.size() + adOffset;
        }
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail, likeIcon;
        public TextView likeCountView, titleView, subCatView, viewCountView;
        public LinearLayout likeLayout;

        public VideoViewHolder(View v) {
            super(v);

            thumbnail = v.findViewById(R.id.imdVideo);

            titleView = v.findViewById(R.id.txtTitle);

            subCatView = v.findViewById(R.id.txtSubCat);

            viewCountView = v.findViewById(R.id.txtView);

            likeCountView = v.findViewById(R.id.txtLike);

            likeIcon = v.findViewById(R.id.imgLike);

            likeLayout = v.findViewById(R.id.lyLike);
        }

    }

    public static class AdViewHolder extends RecyclerView.ViewHolder {
        private MediaView mediaView;
        private TextView titleView;
        private TextView sponsoredView;
        private TextView bodyView;
        private Button callToActionButton;
        private LinearLayout adUnitLayout;
        private CardView adCard;
        private LinearLayout adChoicesContainer;

        public AdViewHolder(View v) {
            super(v);
            mediaView = v.findViewById(R.id.native_ad_media);
            titleView = v.findViewById(R.id.native_ad_title);
            sponsoredView = v.findViewById(R.id.native_ad_sponsored_label);
            bodyView = v.findViewById(R.id.native_ad_body);
            callToActionButton = v.findViewById(R.id.native_ad_call_to_action);
            adUnitLayout = v.findViewById(R.id.ad_unit);
            adCard = v.findViewById(R.id.card_ad_unit);
            adChoicesContainer = v.findViewById(R.id.ad_choices_container);
        }

        /**
         * With a null ad, nothing changes, so a recycled holder keeps whatever it showed before.
         */
        public void bindNativeAd(NativeAd nativeAd) {

            if (nativeAd != null) {
                // Set the Text.
                titleView.setText(nativeAd.getAdvertiserName());
                bodyView.setText(nativeAd.getAdBodyText());
                callToActionButton.setText(nativeAd.getAdCallToAction());
                sponsoredView.setText(nativeAd.getSponsoredTranslation());

                com.facebook.ads.AdChoicesView adChoicesView = new com.facebook.ads.AdChoicesView(itemView.getContext(), nativeAd, true);
                // Old children are removed first, so rebinding the same holder does not stack a
                // second AdChoices view.
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adChoicesView);

                // Register the media view and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(mediaView);
                clickableViews.add(callToActionButton);
                nativeAd.registerViewForInteraction(adUnitLayout, mediaView, clickableViews);

                // The card is only ever made visible here; it is never hidden.
                if (nativeAd.isAdLoaded()) {
                    adCard.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Passing null throws after clear(), which leaves the list empty and skips both the adOffset
     * update and the refresh.
     */
    public void setItems(ArrayList<VideoDetail> value) {

        try {

            this.items.clear();
            this.items.addAll(value);
            // The first adInterval rows are all videos, and every later block has one ad row
            // before adInterval - 1 videos, so 9 videos need one ad row and 16 need two.
            adOffset = (this.items.size() - 2) / (adInterval - 1);
            notifyDataSetChanged();
        } catch (Exception e) {

        }
    }

    /**
     * Whole values below 10,000 come back unchanged. Larger values keep one decimal only when it
     * adds meaning: 1,234,567 gives "1.2M", 2,000,000 gives "2M", and 12,345 gives "12K".
     */
    public static String formatCount(long value) {
        //Long.MIN_VALUE == -Long.MIN_VALUE so we need an adjustment here
        if (value == Long.MIN_VALUE) return formatCount(Long.MIN_VALUE + 1);
        if (value < 0) return "-" + formatCount(-value);
        if (value < 10_000) return Long.toString(value); //deal with easy case

        // value is at least 10,000 here, so floorEntry always finds at least the 1,000 entry and
        // never returns null.
        Map.Entry<Long, String> e = suffixMap.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        // Dividing by a tenth of the threshold keeps one extra digit: 1,234,567 / 100,000 = 12,
        // read as 1.2.
        long truncated = value / (divideBy / 10); //the number part of the output times 10
        // A decimal is shown only when the leading part is below 10 and the tenths digit is
        // non-zero. For example, 12 gives 1.2, 20 gives 2, and 123 gives 12.
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }

    public interface ItemClickListener {

        /**
         * Called with the tapped row's VideoDetail when its thumbnail is clicked.
         */
        void onItemClick(VideoDetail item);
    }
}

/*
 * Shows a paged, sortable list of popular videos fetched by POST from VideoMainActivity.mainUrl
 * plus an endpoint name. A tapped video opens in the player, sometimes behind an interstitial.
 * loadVideos advances the shared page counter, adds results to videos and hands that list to
 * VideoListAdapter2, and the sort menu resets page and hasMore before reloading. The first load
 * runs once the fragment is both visible and has a view, started from setUserVisibleHint or
 * onCreateView, whichever comes last. On a tap, the ad network is picked at random among
 * ironSource, Facebook and AdMob, and Facebook or AdMob failures fall back to ironSource when
 * applovinEnabled is set.
 */
package zalnelio.videosongstatus.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import zalnelio.adapter.VideoListAdapter2;
import zalnelio.api.ApiConstants;
import zalnelio.db.VideoDbHelper;
import zalnelio.model.VideoDetail;
import zalnelio.net.PostRequestTask;
import zalnelio.videosongstatus.videostatusapp.R;
import zalnelio.videosongstatus.videostatusapp.VideoMainActivity;
import zalnelio.videosongstatus.videostatusapp.VideoPlayerActivity;

public class VideoListFragment extends Fragment {

    /**
     * emptyAnimation is the loader for page 1 of a sort, and loadingAnimation is the loader for
     * later pages.
     */
    LottieAnimationView emptyAnimation,loadingAnimation;
    LinearLayout sortLayout;
    TextView sortLabel;
    ImageView sortIcon;
    Dialog adDialog;

    private com.facebook.ads.InterstitialAd facebookInterstitial;
    /**
     * Created before the adapter and passed to its constructor, and it asks for one native ad.
     */
    private NativeAdsManager nativeAdsManager;
    private InterstitialAd admobInterstitial;

    RecyclerView videoList;
    LinearLayoutManager layoutManager;
    VideoListAdapter2 adapter;
    VideoDbHelper store;

    /**
     * Holds the results for the current sort. Page 1 replaces it with a new list, and each reply
     * compares the list it captured against this field.
     */
    ArrayList<VideoDetail> videos = new ArrayList<>();
    /**
     * Cleared when a page returns fewer than 20 items. While it is false, loadVideos returns at
     * once.
     */
    boolean hasMore = true;
    /**
     * Holds the last page requested, 0 before any load. It is raised before each request and
     * lowered when a reply fails to parse.
     */
    int page = 0;
    /**
     * The endpoint name appended to mainUrl, one of the three popularVideo variants chosen by the
     * sort menu.
     */
    String sortOrder = ApiConstants.popularVideo;

    /**
     * Set by whichever of onCreateView or setUserVisibleHint starts the first load, so that load
     * runs only once.
     */
    boolean initialLoadDone = false;

    /**
     * Must run before the adapter is built, because nativeAdsManager goes into its constructor. If
     * the fragment isn't added yet, the field stays as it was, which is null on first creation.
     */
    public void loadFacebookNativeAd() {
        if(getActivity()==null)
            return;
        if(isAdded()){
            nativeAdsManager = new NativeAdsManager(getActivity(), getResources().getString(R.string.facebook_native), 1);
            nativeAdsManager.loadAds();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favourite, container, false);
        videoList           = view.findViewById(R.id.recycleVideo);
        emptyAnimation      = view.findViewById(R.id.lottieAnimation);
        loadingAnimation    = view.findViewById(R.id.loading);
        sortLayout          = view.findViewById(R.id.lyShotby);
        sortLabel           = view.findViewById(R.id.txtShottext);
        sortIcon            = view.findViewById(R.id.imgShotimg);

        // Initialises the SDK on each view creation, before any tap can reach
        // showIronSourceThenOpen.
        initIronSource();

        VideoListAdapter2.ItemClickListener videoItemClickListener = new VideoListAdapter2.ItemClickListener() {
            @Override
            public void onItemClick(final VideoDetail video) {
                // Each check draws a fresh 1 to 100 value, so these ratios must be nonzero or the
                // modulo throws. With adShowFrequency 2, about half of taps reach the ad branch.
                // In that branch, a value divisible by adRatio tries ironSource only if a third
                // draw divides by ironSourceRatio, and otherwise opens the video directly. Other
                // values split between Facebook and AdMob by adFbAdmobRatio.
                if(randomPercent()%VideoMainActivity.adShowFrequency==0) {
                    if(randomPercent()%VideoMainActivity.adRatio==0) {
                        if(randomPercent()%VideoMainActivity.ironSourceRatio==0) {
                            // Only this path shows the dialog before ironSource. The fallbacks
                            // from the Facebook and AdMob flows reuse the dialog those flows
                            // already opened.
                            showAdDialog(getActivity());
                            showIronSourceThenOpen(video);
                        }
                        else
                            openVideo(video);
                    }
                    else {
                        if(randomPercent()%VideoMainActivity.adFbAdmobRatio==0)
                            showFacebookThenOpen(video);
                        else
                            showAdmobThenOpen(video);
                    }
                }
                else
                    openVideo(video);
            }
        };

        loadFacebookNativeAd();
        store = new VideoDbHelper(getActivity());
        // The adapter gets the database helper, this fragment and the native ad manager along with
        // the tap listener.
        adapter = new VideoListAdapter2(getActivity(),store,this,videoItemClickListener,nativeAdsManager);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        videoList.setLayoutManager(layoutManager);
        videoList.setItemAnimator(new DefaultItemAnimator());
        videoList.setAdapter(adapter);
        // A view made again shows the videos already loaded.
        adapter.setItems(videos);

        sortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View anchor) {
                // Builds a new popup on each tap. Each entry sets the label and icon, resets
                // paging, switches sortOrder and reloads.
                final PopupWindow popup = new PopupWindow(getActivity());
                View layout = getLayoutInflater().inflate(R.layout.menu_filter, null);
                TextView txtNewest = layout.findViewById(R.id.txtNewest);
                TextView txtRandom = layout.findViewById(R.id.txtRandom);
                TextView txtOldest = layout.findViewById(R.id.txtOldest);

                txtNewest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sortLabel.setText(getResources().getString(R.string.newest_first));
                        sortIcon.setBackgroundResource(R.drawable.back_arrow_up);
                        // Setting page to 0 makes loadVideos ask for page 1, which starts a new
                        // list. hasMore is set again, so a sort that ran out earlier can load
                        // again.
                        page = 0;
                        hasMore = true;
                        sortOrder = ApiConstants.popularVideo;
                        loadVideos();
                        popup.dismiss();
                    }
                });

                txtRandom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sortLabel.setText(getResources().getString(R.string.random));
                        sortIcon.setBackgroundResource(R.drawable.back_random);
                        page = 0;
                        hasMore = true;
                        sortOrder = ApiConstants.popularVideoRandom;
                        loadVideos();
                        popup.dismiss();
                    }
                });

                txtOldest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sortLabel.setText(getResources().getString(R.string.oldest_first));
                        sortIcon.setBackgroundResource(R.drawable.back_arrow_down);
                        page = 0;
                        hasMore = true;
                        sortOrder = ApiConstants.popularVideoOldest;
                        loadVideos();
                        popup.dismiss();
                    }
                });

                popup.setContentView(layout);
                popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                popup.setOutsideTouchable(true);
                popup.setFocusable(true);
                popup.setBackgroundDrawable(new BitmapDrawable());
                popup.showAsDropDown(anchor);
            }
        });

        // A visibility hint that came before this view starts the first load now.
        if (getUserVisibleHint() && !initialLoadDone) {
            initialLoadDone = true;
            loadVideos();
        }

        return view;
    }

    /**
     * Sends the next page for sortOrder. After two loads, page is 2, and the body is page=2. A
     * reply with 20 items appends them and leaves hasMore set. A reply with 7 items clears
     * hasMore, and every later call returns at once.
     */
    public void loadVideos(){
        if(!hasMore)
            return;

        // The counter is raised before the request, so two quick calls ask for two successive
        // pages.
        page++;

        // A new list is started before the request returns, so the old items stay in the adapter
        // until the new page arrives. Replies still on their way for the old list are dropped.
        if(page==1)
            videos = new ArrayList<>();
        // requestedPage freezes the number sent, because the page field can change before the
        // reply arrives.
        final ArrayList<VideoDetail> pageList = videos;
        final int requestedPage = page;

        try {
            // The body is a URL-encoded form with a single field, for example page=3.
            String data = URLEncoder.encode("page", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(page), "UTF-8");
            PostRequestTask.PostCallback callback=new PostRequestTask.PostCallback() {
                @Override
                public void onResponse(String s) {
                    if(pageList != videos)
                        return;
                    try {
                        // Expects an object holding a "data" array. Each element must carry all
                        // seven keys as values getString accepts, or it throws and the catch path
                        // runs.
                        JSONArray array = new JSONObject(s).getJSONArray("data");
                        for(int i=0;i<array.length();i++){
                            JSONObject json = array.getJSONObject(i);
                            VideoDetail video = new VideoDetail(
                                    json.getString("id"),
                                    json.getString("title"),
                                    json.getString("url"),
                                    json.getString("subcategory"),
                                    json.getString("category"),
                                    json.getString("likes"),
                                    json.getString("view")
                            );
                            videos.add(video);
                        }

                        // The whole list built so far is handed to the adapter after each page,
                        // not just the new items.
                        adapter.setItems(videos);

                        if(array==null) {
                            loadingAnimation.cancelAnimation();
                            loadingAnimation.setVisibility(View.GONE);
                            return;
                        }

                        if(videos==null) {
                            loadingAnimation.cancelAnimation();
                            loadingAnimation.setVisibility(View.GONE);
                            return;
                        }

                        // A page of fewer than 20 ends paging. A full page of exactly 20 leaves
                        // hasMore set, so the next request may come back empty.
                        if(array.length()<20)
                            hasMore = false;

                        // For page 1 the loader is hidden and the list scrolled to the top, so a
                        // new sort starts at its first item. Later pages hide the bottom loader
                        // instead.
                        if(requestedPage==1) {
                            emptyAnimation.cancelAnimation();
                            emptyAnimation.setVisibility(View.GONE);
                            videoList.scrollToPosition(0);
                        }
                        else {
                            loadingAnimation.cancelAnimation();
                            loadingAnimation.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        // A failed page stops its animation and is asked for again on the next load.
                        e.printStackTrace();
                        page--;
                        // Both animations are stopped, because this path doesn't track which one
                        // the request started.
                        emptyAnimation.cancelAnimation();
                        emptyAnimation.setVisibility(View.GONE);
                        loadingAnimation.cancelAnimation();
                        loadingAnimation.setVisibility(View.GONE);
                    }
                }
            };

            // If the first-page animation is already visible, it keeps running for this request.
            if(page==1){
                if(emptyAnimation.getVisibility()!=View.VISIBLE) {
                    emptyAnimation.loop(true);
                    emptyAnimation.playAnimation();
                    emptyAnimation.setVisibility(View.VISIBLE);
                }
            }
            else{
                // Later pages show the bottom loader, which the reply hides.
                loadingAnimation.loop(true);
                loadingAnimation.playAnimation();
                loadingAnimation.setVisibility(View.VISIBLE);
            }

            // PostRequestTask sends the request and passes the body to the callback. Any exception
            // while encoding or starting the task is swallowed.
            new PostRequestTask(VideoMainActivity.mainUrl+sortOrder,data,callback).execute();
        }catch (Exception e){}
    }

    /**
     * Returns a value from 1 to 100, and callers test it with modulo against the ratio fields.
     */
    private int randomPercent(){
        return new Random().nextInt(100) + 1;
    }

    /**
     * Passes URL, title, category, subcategory, likes and views as extras. Ad callbacks call it,
     * so it returns silently unless the fragment is attached and added.
     */
    public void openVideo(VideoDetail video){
        if(getActivity()==null)
            return;
        if(isAdded()){
            Intent intent = new Intent( getActivity(), VideoPlayerActivity.class);
            intent.putExtra("video_url",video.strUrl);
            intent.putExtra("video_title",video.strTitle);
            intent.putExtra("video_cat",video.strCat);
            intent.putExtra("video_subcat",video.strSubCat);
            intent.putExtra("video_like",video.strLike);
            intent.putExtra("video_view",video.strView);
            startActivity(intent);
        }
    }

    /**
     * Shows the dialog and loads a fresh AdMob interstitial, and the video opens after the ad
     * closes. On a load failure with applovinEnabled set, the ironSource flow takes over and keeps
     * the dialog up. Otherwise the dialog closes and the video opens at once.
     */
    public void showAdmobThenOpen(final VideoDetail video) {
        showAdDialog(getActivity());
        admobInterstitial = new InterstitialAd(getActivity());
        admobInterstitial.setAdUnitId(getResources().getString(R.string.admob_full));
        admobInterstitial.loadAd(new AdRequest.Builder().build());
        admobInterstitial.setAdListener(new AdListener() {
            public void onAdClosed() {
                openVideo(video);
            }

            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                if(VideoMainActivity.applovinEnabled){
                    showIronSourceThenOpen(video);
                }
                else{
                    dismissAdDialog();
                    openVideo(video);
                }
            }

            public void onAdLoaded() {
                super.onAdLoaded();
                // After 1.5 seconds the ad shows if it is loaded, and the dialog closes either
                // way.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showAdmobInterstitial();
                        dismissAdDialog();
                    }
                }, 1500);
            }
        });
    }

    /**
     * Acts on whichever interstitial the field holds, and shows it only if it reports loaded.
     */
    public void showAdmobInterstitial() {
        if (admobInterstitial.isLoaded()) {
            admobInterstitial.show();
        }
    }

    /**
     * Same flow with a Facebook interstitial. An error takes the same ironSource fallback, and the
     * video opens when the displayed ad is dismissed.
     */
    public void showFacebookThenOpen(final VideoDetail video) {
        showAdDialog(getActivity());
        facebookInterstitial = new com.facebook.ads.InterstitialAd(getActivity(), getResources().getString(R.string.facebook_full));
        facebookInterstitial.loadAd();
        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                if(VideoMainActivity.applovinEnabled){
                    showIronSourceThenOpen(video);
                }
                else{
                    dismissAdDialog();
                    openVideo(video);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showFacebookInterstitial();
                        dismissAdDialog();
                    }
                }, 1500);
            }

            @Override
            public void onAdClicked(Ad ad) { }

            @Override
            public void onLoggingImpression(Ad ad) { }

            @Override
            public void onInterstitialDisplayed(Ad ad) { }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                openVideo(video);
            }
        });
    }

    /**
     * Shows the Facebook ad only if the latest instance reports it is loaded.
     */
    public void showFacebookInterstitial() {
        if (facebookInterstitial.isAdLoaded()) {
            facebookInterstitial.show();
        }
    }

    /**
     * A titleless dialog that can't be cancelled, with a looping animation. It blocks the screen
     * until dismissAdDialog runs.
     */
    public void showAdDialog(Activity activity){
        adDialog = new Dialog(activity);
        adDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        adDialog.setCancelable(false);
        adDialog.setContentView(R.layout.dialog_ad);
        LottieAnimationView adPreloader = adDialog.findViewById(R.id.lottieAnimation);
        adPreloader.loop(true);
        adPreloader.playAnimation();
        adDialog.show();
    }

    /**
     * Closes only the latest dialog, and swallows any exception from dismiss.
     */
    public void dismissAdDialog(){
        try{
            if (adDialog != null && adDialog.isShowing()) {
                adDialog.dismiss();
            }
        }catch (Exception e){}
    }

    /**
     * emptyAnimation is set only in onCreateView and is never cleared, so a non-null value shows
     * that a view has been built at least once.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This loads only once, the first time the fragment becomes visible. Before the view
        // exists, onCreateView starts that load.
        if (isVisibleToUser && !initialLoadDone && emptyAnimation != null) {
            initialLoadDone = true;
            loadVideos();
        }
    }

    /**
     * Validates the SDK integration twice, sets a fixed user ID, requests the advertiser ID, and
     * initialises the SDK with the key from resources.
     */
    public void initIronSource() {
        IntegrationHelper.validateIntegration(getActivity());
        IronSource.setUserId("userId");
        IronSource.getAdvertiserId(getActivity());
        IntegrationHelper.validateIntegration(getActivity());
        IronSource.init(getActivity(), getResources().getString(R.string.iron_source));
    }

    /**
     * Replaces the single global ironSource listener with one bound to this video, then starts a
     * load. The video opens after the ad closes, or at once on a load or show failure. Every
     * caller has the loading dialog showing, and these callbacks dismiss it.
     */
    public void showIronSourceThenOpen(final VideoDetail video)
    {
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdLoadFailed(IronSourceError error) {
                dismissAdDialog();
                openVideo(video);
            }

            @Override
            public void onInterstitialAdReady() {
                // The show is guarded by isInterstitialReady(). The dialog is dismissed whether or
                // not the ad shows.
                if (IronSource.isInterstitialReady())
                {
                    IronSource.showInterstitial("DefaultInterstitial");
                }
                dismissAdDialog();
            }

            @Override
            public void onInterstitialAdOpened() { }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError error) {
                dismissAdDialog();
                openVideo(video);
            }

            @Override
            public void onInterstitialAdClosed() {
                openVideo(video);
            }

            @Override
            public void onInterstitialAdShowSucceeded() { }

            @Override
            public void onInterstitialAdClicked() { }
        });
        IronSource.loadInterstitial();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host activity's resume and pause are forwarded to IronSource, here and in onPause
        // below.
        IronSource.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        IronSource.onPause(getActivity());
    }
}

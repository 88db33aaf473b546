/*
 * Shows a vertical, paged list of trending videos and opens the player for a tapped video,
 * sometimes after an interstitial ad. The first page loads only once, on whichever comes last of
 * view creation and the tab becoming visible, guarded by loadingStarted. loadVideos appends each
 * page to the instance's videos list, hides the matching indicator and stops paging after a page
 * with fewer than 20 items. Taps go through the same random choice among IronSource, Facebook and
 * AdMob as HomeFragment, each path ending in openVideo when its ad closes or fails to load.
 */
package zalnelio.videosongstatus.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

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
import zalnelio.db.VideoDbHelper;
import zalnelio.model.VideoDetail;
import zalnelio.net.PostRequestTask;
import zalnelio.api.ApiConstants;
import zalnelio.videosongstatus.videostatusapp.R;
import zalnelio.videosongstatus.videostatusapp.VideoMainActivity;
import zalnelio.videosongstatus.videostatusapp.VideoPlayerActivity;

public class TrendingFragment extends Fragment {
    RecyclerView videoRecycler;
    VideoListAdapter2 videoAdapter;
    ArrayList<VideoDetail> videos = new ArrayList<>();
    /**
     * Cleared once a page returns fewer than 20 items, after which loadVideos returns at once.
     */
    boolean hasMore = true;
    /**
     * Per instance, like HomeFragment's, so each TrendingFragment counts its pages from 1.
     */
    int pageNumber = 0;
    private InterstitialAd adMobInterstitial;
    Dialog adDialog;
    LinearLayoutManager layoutManager;
    private com.facebook.ads.InterstitialAd facebookInterstitial;
    private NativeAdsManager nativeAdsManager;
    VideoDbHelper likeStore;
    /**
     * lottieView also shows whether the view exists, because setUserVisibleHint loads only once it
     * is non-null.
     */
    LottieAnimationView lottieView, loadingView;
    /**
     * Ensures the first load runs only once, on the first time the tab becomes visible, not when
     * the view of a hidden tab is created.
     */
    boolean loadingStarted = false;

    /**
     * Creates and loads a single-ad Facebook native manager for the adapter; when the fragment is
     * detached the field stays as it was and the adapter gets that value.
     */
    public void loadNativeAd() {
        if (getActivity() == null) {
            return;
        }
        if (isAdded()) {
            nativeAdsManager = new NativeAdsManager(getActivity(), getResources().getString(R.string.facebook_native), 1);
            nativeAdsManager.loadAds();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trending, container, false);
        videoRecycler = view.findViewById(R.id.recycleVideo);
        lottieView = view.findViewById(R.id.lottieAnimation);
        loadingView = view.findViewById(R.id.loading);

        // Initialises IronSource with only the app key, without listing the ad units that
        // HomeFragment passes.
        initIronSource();

        // Randomly decides whether, and which, interstitial is shown before the video opens
        VideoListAdapter2.ItemClickListener listener = new VideoListAdapter2.ItemClickListener() {
            @Override
            public void onItemClick(VideoDetail videoDetail) {
                // Each test draws 1 to 100 and passes on a multiple of its ratio. With an
                // adShowFrequency of 2, for example, 50 draws in 100 try an ad and the rest open
                // the video at once.
                if (randomPercent() % VideoMainActivity.adShowFrequency == 0) {
                    if (randomPercent() % VideoMainActivity.adRatio == 0) {
                        // When this third draw fails the video opens with no ad. This branch shows
                        // the dialog itself, because showIronSourceInterstitial does not open one.
                        if (randomPercent() % VideoMainActivity.ironSourceRatio == 0) {
                            showAdDialog(getActivity());
                            showIronSourceInterstitial(videoDetail);
                        } else {
                            openVideo(videoDetail);
                        }
                    } else {
                        // A new draw chooses Facebook on a multiple of adFbAdmobRatio and AdMob
                        // otherwise.
                        if (randomPercent() % VideoMainActivity.adFbAdmobRatio == 0) {
                            showFacebookInterstitial(videoDetail);
                        } else {
                            showAdMobInterstitial(videoDetail);
                        }
                    }
                } else {
                    openVideo(videoDetail);
                }

            }
        };

        // Runs before the adapter is built, so the adapter receives the manager it creates.
        loadNativeAd();

        likeStore = new VideoDbHelper(getActivity());
        videoAdapter = new VideoListAdapter2(getActivity(), likeStore, this, listener, nativeAdsManager);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        videoRecycler.setLayoutManager(layoutManager);
        videoRecycler.setItemAnimator(new DefaultItemAnimator());
        // The adapter receives this fragment, so it can reach loadVideos.
        videoRecycler.setAdapter(videoAdapter);
        // A view made again shows the videos already loaded.
        videoAdapter.setItems(videos);
        // A visibility hint that came before this view starts the first load now.
        if (getUserVisibleHint() && !loadingStarted) {
            loadingStarted = true;
            loadVideos();
        }

        return view;
    }

    /**
     * Returns at once once a short page has been seen. It also returns early when its spinner is
     * already visible, which keeps two requests for the same stage from running together. On that
     * early return the page counter goes back.
     */
    public void loadVideos() {
        if (!hasMore) {
            return;
        }
        // The counter moves forward first, so the request body and the choice of indicator both
        // use the page being requested.
        pageNumber++;
        try {
            // For the second page the body reads page=2.
            String data = URLEncoder.encode("page", "UTF-8") + '=' + URLEncoder.encode(String.valueOf(pageNumber), "UTF-8");
            PostRequestTask.PostCallback postCallback = new PostRequestTask.PostCallback() {
                @Override
                public void onResponse(String result) {
                    try {
                        JSONObject jsonResponse = new JSONObject(result);
                        JSONArray jsonArray = jsonResponse.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Every item needs all seven string fields; a missing one jumps to the
                            // catch below, and items already read from that page stay in the list.
                            videos.add(new VideoDetail(jsonObject.getString("id"),
                                    jsonObject.getString("title"),
                                    jsonObject.getString("url"),
                                    jsonObject.getString("subcategory"),
                                    jsonObject.getString("category"),
                                    jsonObject.getString("likes"),
                                    jsonObject.getString("view")));
                        }
                        videoAdapter.setItems(videos);
                        if (jsonArray == null) {
                            loadingView.cancelAnimation();
                            loadingView.setVisibility(View.GONE);
                            return;
                        }
                        if (videos == null) {
                            loadingView.cancelAnimation();
                            loadingView.setVisibility(View.GONE);
                            return;
                        }
                        // A full page is 20 items: 20 keeps paging on, while 12 marks the last
                        // page.
                        if (jsonArray.length() < 20) {
                            hasMore = false;
                        }
                        // Page 1 hides lottieView and later pages hide loadingView, the same one
                        // that was started before the request.
                        if (pageNumber == 1) {
                            lottieView.cancelAnimation();
                            lottieView.setVisibility(View.GONE);
                        } else {
                            loadingView.cancelAnimation();
                            loadingView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        // A failed page stops its spinner and is asked for again on the next load.
                        e.printStackTrace();
                        pageNumber--;
                        lottieView.cancelAnimation();
                        lottieView.setVisibility(View.GONE);
                        loadingView.cancelAnimation();
                        loadingView.setVisibility(View.GONE);
                    }
                }
            };

            // As an example, a second call while page 2 is loading raises pageNumber to 3, finds
            // loadingView visible and returns with the counter back at 2.
            if (pageNumber == 1) {
                if (lottieView.getVisibility() == View.VISIBLE) {
                    pageNumber--;
                    return;
                }
                lottieView.loop(true);
                lottieView.playAnimation();
                lottieView.setVisibility(View.VISIBLE);
            } else {
                if (loadingView.getVisibility() == View.VISIBLE) {
                    pageNumber--;
                    return;
                }
                loadingView.loop(true);
                loadingView.playAnimation();
                loadingView.setVisibility(View.VISIBLE);
            }

            // Posts to the trending endpoint; exceptions while building or sending the request are
            // swallowed.
            new PostRequestTask(VideoMainActivity.mainUrl + ApiConstants.trendingVideo, data, postCallback).execute();
        } catch (Exception e) {

        }

    }

    /**
     * Returns 1 to 100 inclusive, since nextInt(100) gives 0 to 99 and one is added.
     */
    private int randomPercent() {
        return new Random().nextInt(100) + 1;
    }

    /**
     * Starts VideoPlayerActivity with the video's string fields as extras, and only while the
     * fragment is attached to an activity.
     */
    public void openVideo(VideoDetail videoDetail) {
        if (getActivity() == null) {
            return;
        }
        if (isAdded()) {
            Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
            intent.putExtra("video_url", videoDetail.strUrl);
            intent.putExtra("video_title", videoDetail.strTitle);
            intent.putExtra("video_cat", videoDetail.strCat);
            intent.putExtra("video_subcat", videoDetail.strSubCat);
            intent.putExtra("video_like", videoDetail.strLike);
            intent.putExtra("video_view", videoDetail.strView);
            startActivity(intent);
        }
    }

    /**
     * Shows the waiting dialog and loads an AdMob interstitial. A successful load shows the ad
     * after 1500 ms, closing it opens the video, and a failure goes to IronSource when
     * applovinEnabled is set or else opens the video.
     */
    public void showAdMobInterstitial(final VideoDetail videoDetail) {
        showAdDialog(getActivity());

        adMobInterstitial = new InterstitialAd(getActivity());
        adMobInterstitial.setAdUnitId(getResources().getString(R.string.admob_full));
        adMobInterstitial.loadAd(new AdRequest.Builder().build());

        adMobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                openVideo(videoDetail);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // On the IronSource fallback the dialog stays up until an IronSource callback
                // hides it.
                if (VideoMainActivity.applovinEnabled) {
                    showIronSourceInterstitial(videoDetail);
                } else {
                    hideAdDialog();
                    openVideo(videoDetail);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Posts to the current thread's looper, so the dialog stays visible for 1500 ms
                // after the load before the ad is shown.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLoadedInterstitial();
                        hideAdDialog();
                    }
                }, 1500);
            }
        });
    }

    /**
     * Shows the ad only if AdMob still reports it loaded.
     */
    public void showLoadedInterstitial() {
        if (adMobInterstitial.isLoaded()) {
            adMobInterstitial.show();
        }
    }

    /**
     * Uses the Facebook interstitial in the same flow as the AdMob path: delayed show on load,
     * video on dismissal, and an IronSource or direct fallback on error.
     */
    public void showFacebookInterstitial(final VideoDetail videoDetail) {
        showAdDialog(getActivity());
        facebookInterstitial = new com.facebook.ads.InterstitialAd(getActivity(), getResources().getString(R.string.facebook_full));
        facebookInterstitial.loadAd();

        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDismissed(Ad ad) {
                openVideo(videoDetail);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                if (VideoMainActivity.applovinEnabled) {
                    showIronSourceInterstitial(videoDetail);
                } else {
                    hideAdDialog();
                    openVideo(videoDetail);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLoadedFacebookAd();
                        hideAdDialog();
                    }
                }, 1500);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }


            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

        });
    }

    /**
     * Shows the Facebook ad only when it reports loaded.
     */
    public void showLoadedFacebookAd() {
        if (facebookInterstitial.isAdLoaded()) {
            facebookInterstitial.show();
        }
    }

    /**
     * Builds an untitled, non-cancelable dialog with a looping animation that the back key cannot
     * close; it stays until hideAdDialog runs.
     */
    public void showAdDialog(Activity activity) {
        adDialog = new Dialog(activity);
        adDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        adDialog.setCancelable(false);
        adDialog.setContentView(R.layout.dialog_ad);
        LottieAnimationView lottieAnimationView = adDialog.findViewById(R.id.lottieAnimation);
        lottieAnimationView.loop(true);
        lottieAnimationView.playAnimation();
        adDialog.show();
    }

    /**
     * Does nothing when no dialog exists or it is already closed; exceptions from dismiss are
     * ignored.
     */
    public void hideAdDialog() {
        try {
            if (adDialog != null) {
                if (adDialog.isShowing()) {
                    adDialog.dismiss();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * super stores the hint, and onCreateView reads it back through getUserVisibleHint.
     */
    @Override
    public void setUserVisibleHint(boolean isFragmentVisible) {
        super.setUserVisibleHint(isFragmentVisible);
        // The visibility hint can come more than once, and the flag keeps it to a single initial
        // load. Before the view exists, onCreateView starts that load.
        if (isFragmentVisible && !loadingStarted && lottieView != null) {
            loadingStarted = true;
            loadVideos();
        }
    }

    /**
     * Sets a fixed user ID, reads the advertiser ID and initialises IronSource with the app key
     * from resources.
     */
    public void initIronSource() {
        IntegrationHelper.validateIntegration(getActivity());
        IronSource.setUserId("userId");
        IronSource.getAdvertiserId(getActivity());
        IntegrationHelper.validateIntegration(getActivity());
        IronSource.init(getActivity(), getResources().getString(R.string.iron_source));
    }

    /**
     * Sets an IronSource interstitial listener bound to this video, then starts a load. When the
     * ad is ready it is shown and the dialog closes; closing the ad, a failed load or a failed
     * show each call openVideo.
     */
    public void showIronSourceInterstitial(final VideoDetail videoDetail) {

        IronSource.setInterstitialListener(new InterstitialListener() {
            public void onInterstitialAdReady() {
                if (IronSource.isInterstitialReady()) {
                    IronSource.showInterstitial("DefaultInterstitial");
                }
                hideAdDialog();
            }

            public void onInterstitialAdOpened() {
            }

            public void onInterstitialAdClosed() {
                openVideo(videoDetail);
            }

            public void onInterstitialAdShowSucceeded() {
            }

            public void onInterstitialAdClicked() {
            }

            public void onInterstitialAdLoadFailed(IronSourceError error) {
                hideAdDialog();
                openVideo(videoDetail);
            }

            public void onInterstitialAdShowFailed(IronSourceError error) {
                hideAdDialog();
                openVideo(videoDetail);
            }
        });
        IronSource.loadInterstitial();
    }

    @Override
    public void onResume() {
        // Passes resume and pause to IronSource with the host activity, following this fragment's
        // lifecycle.
        super.onResume();
        IronSource.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        IronSource.onPause(getActivity());
    }
}

/*
 * Shows a horizontal row of categories and a vertical, paged list of videos, and opens the player
 * for a tapped video, sometimes after an interstitial ad. onCreateView starts IronSource, creates
 * the native ads manager before building the video adapter, requests the category list and then
 * asks for the first video page. loadVideos fetches pages, appends them to the instance's videos
 * list and stops paging after a page with fewer than 20 items. A tap runs a random draw that
 * either opens the video at once or sends it down one of three interstitial paths, each ending in
 * openVideo when its ad closes or fails to load.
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
import com.ironsource.mediationsdk.sdk.OfferwallListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import zalnelio.adapter.CategoryAdapter;
import zalnelio.adapter.VideoListAdapter2;
import zalnelio.db.VideoDbHelper;
import zalnelio.model.CategoryItem;
import zalnelio.model.VideoDetail;
import zalnelio.net.GetRequestTask;
import zalnelio.net.PostRequestTask;
import zalnelio.api.ApiConstants;
import zalnelio.videosongstatus.videostatusapp.R;
import zalnelio.videosongstatus.videostatusapp.VideoMainActivity;
import zalnelio.videosongstatus.videostatusapp.VideoPlayerActivity;

public class HomeFragment extends Fragment {
    RecyclerView categoryRecycler, videoRecycler;
    CategoryAdapter categoryAdapter;
    ArrayList<CategoryItem> categories = new ArrayList<>();
    VideoListAdapter2 videoAdapter;
    /**
     * Holds every video loaded so far across all pages; the adapter is handed this same list, and
     * because it lives on the instance it outlasts a re-created view.
     */
    ArrayList<VideoDetail> videos = new ArrayList<>();
    /**
     * Cleared when a page comes back with fewer than 20 items; from then on loadVideos returns
     * without sending anything.
     */
    boolean hasMore = true;
    LinearLayoutManager videoLayoutManager;
    VideoDbHelper likeStore;
    private NativeAdsManager nativeAdsManager;

    /**
     * lottieView is the indicator for the first page, loadingView the one for every later page.
     */
    LottieAnimationView lottieView, loadingView;

    private InterstitialAd adMobInterstitial;
    /**
     * Only the latest dialog is kept, since showAdDialog replaces this reference on every call;
     * hideAdDialog dismisses whichever dialog it points to.
     */
    Dialog adDialog;
    private com.facebook.ads.InterstitialAd facebookInterstitial;
    /**
     * Per instance, like TrendingFragment's, so each HomeFragment counts its pages from 1.
     */
    public int pageNumber = 0;

    /**
     * Builds a Facebook native ads manager for a single ad, using the ad unit ID from resources,
     * and starts loading it; with no activity it returns and leaves the field as it was.
     */
    public void loadNativeAd() {
        if (getActivity() == null) {
            return;
        }
        if (isAdded()) {

            // The native ads manager is created before the adapter is built in onCreateView, so it
            // has to exist before the adapter is passed nativeAdsManager. It is skipped when the
            // fragment is detached, which leaves nativeAdsManager null for the adapter.
            nativeAdsManager = new NativeAdsManager(getActivity(), getResources().getString(R.string.facebook_native), 1);
            nativeAdsManager.loadAds();

        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        videoRecycler = view.findViewById(R.id.recycleVideo);
        categoryRecycler = view.findViewById(R.id.recycleCategory);

        likeStore = new VideoDbHelper(getActivity());

        lottieView = view.findViewById(R.id.lottieAnimation);
        loadingView = view.findViewById(R.id.loading);

        // IronSource is initialised here, before showRewardedVideo below and before any tap can
        // reach showIronSourceInterstitial.
        initIronSource();

        // Randomly decides whether, and which, interstitial is shown before the video opens
        VideoListAdapter2.ItemClickListener listener = new VideoListAdapter2.ItemClickListener() {
            @Override
            public void onItemClick(VideoDetail videoDetail) {
                // randomPercent gives 1 to 100, and each test passes when the draw is a multiple
                // of its ratio: with a ratio of 4, 25 of the 100 values pass. This first draw
                // decides whether any ad is tried, and the second picks IronSource over Facebook
                // or AdMob.
                if (randomPercent() % VideoMainActivity.adShowFrequency == 0) {
                    if (randomPercent() % VideoMainActivity.adRatio == 0) {
                        // When this third draw fails, the video opens with no ad at all. Only this
                        // branch shows the dialog itself, because the Facebook and AdMob methods
                        // open their own.
                        if (randomPercent() % VideoMainActivity.ironSourceRatio == 0) {
                            showAdDialog(getActivity());
                            showIronSourceInterstitial(videoDetail);
                        } else {
                            openVideo(videoDetail);
                        }
                    } else {
                        // A fresh draw picks Facebook on a multiple of adFbAdmobRatio and AdMob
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

        loadNativeAd();

        // Every offerwall callback here is empty, and the credit callback returns false.
        IronSource.setOfferwallListener(new OfferwallListener() {
            @Override
            public void onOfferwallOpened() {
            }

            @Override
            public void onOfferwallClosed() {

            }

            @Override
            public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
                return false;
            }

            @Override
            public void onOfferwallShowFailed(IronSourceError error) {

            }

            @Override
            public void onGetOfferwallCreditsFailed(IronSourceError error) {

            }

            @Override
            public void onOfferwallAvailable(boolean available) {

            }
        });


        // Asks IronSource to show a rewarded video under the placement named DefaultRewardedVideo
        // each time this view is created.
        IronSource.showRewardedVideo("DefaultRewardedVideo");

        // The category adapter is bound to the categories list now, but it is attached to the
        // recycler only after the category response has been parsed.
        categoryAdapter = new CategoryAdapter(getActivity(), categories);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        categoryRecycler.setLayoutManager(layoutManager);
        categoryRecycler.setItemAnimator(new DefaultItemAnimator());

        likeStore = new VideoDbHelper(getActivity());
        videoAdapter = new VideoListAdapter2(getActivity(), likeStore, this, listener, nativeAdsManager);
        videoLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        videoRecycler.setLayoutManager(videoLayoutManager);
        videoRecycler.setItemAnimator(new DefaultItemAnimator());
        videoRecycler.setAdapter(videoAdapter);
        // A view made again shows the videos already loaded, also after the last page.
        videoAdapter.setItems(videos);
        try {
            GetRequestTask.GetCallback getCallback = new GetRequestTask.GetCallback() {
                @Override
                public void onResponse(String resp) {
                    try {
                        JSONObject jsonObject = new JSONObject(resp);
                        JSONArray jsonArray = jsonObject.getJSONArray("category");
                        // A second run of onCreateView on the same instance loads the list anew.
                        categories.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            categories.add(new CategoryItem(jsonObject1.getString("id"),
                                    jsonObject1.getString("name")));
                        }
                        // Attaching the adapter only after the list is filled means it reads the
                        // parsed items; a malformed response leaves the row with no adapter.
                        categoryRecycler.setAdapter(categoryAdapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // The URL is the shared base URL plus the categories path; any exception while
            // building or starting the request is swallowed.
            new GetRequestTask(VideoMainActivity.mainUrl + ApiConstants.categories,
                    getCallback).execute();
        } catch (Exception e) {

        }

        // pageNumber is kept on the instance, so on a re-created view this asks for the page after
        // the last one loaded rather than page 1.
        loadVideos();


        return view;
    }

    /**
     * Sends the next page number as a form body to the video endpoint and, in the callback, parses
     * the data array, appends its items and hands the full list back to the adapter. The adapter
     * receives this fragment in its constructor.
     */
    public void loadVideos() {
        if (!hasMore) {
            return;
        }
        // The counter goes up before the request is sent and goes back when the request fails,
        // so the next load asks for that page again.
        pageNumber++;
        try {
            // For page 3 the body is page=3; URLEncoder leaves these ASCII characters unchanged.
            String data = URLEncoder.encode("page", "UTF-8")
                    + '=' + URLEncoder.encode(String.valueOf(pageNumber), "UTF-8");
            PostRequestTask.PostCallback postCallback = new PostRequestTask.PostCallback() {
                @Override
                public void onResponse(String result) {
                    try {
                        JSONObject jsonResponse = new JSONObject(result);
                        JSONArray jsonArray = jsonResponse.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Each item needs all seven string fields. A missing one throws into
                            // the catch below, and any items of the page read before it stay
                            // appended.
                            videos.add(new VideoDetail(jsonObject.getString("id"),
                                    jsonObject.getString("title"),
                                    jsonObject.getString("url"),
                                    jsonObject.getString("subcategory"),
                                    jsonObject.getString("category"),
                                    jsonObject.getString("likes"),
                                    jsonObject.getString("view")));
                        }
                        videoAdapter.setItems(videos);
                        // A full page holds 20 items: a page of 20 keeps paging on, while a page
                        // of 7 marks the end.
                        if (jsonArray.length() < 20) {
                            hasMore = false;
                        }
                        // These inner try blocks keep a failure to hide an indicator from reaching
                        // the outer catch, which would lower pageNumber for a page that did load.
                        if (pageNumber == 1) {
                            try {
                                lottieView.cancelAnimation();
                                lottieView.setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                loadingView.cancelAnimation();
                                loadingView.setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Both indicators are hidden here, because the catch does not track which
                        // one was started.
                        pageNumber--;
                        lottieView.cancelAnimation();
                        lottieView.setVisibility(View.GONE);
                        loadingView.cancelAnimation();
                        loadingView.setVisibility(View.GONE);
                    }
                }
            };

            // Page 1 uses the lottieView indicator and later pages use loadingView; the callback
            // above hides the same one.
            if (pageNumber == 1) {
                lottieView.loop(true);
                lottieView.playAnimation();
                lottieView.setVisibility(View.VISIBLE);
            } else {
                loadingView.loop(true);
                loadingView.playAnimation();
                loadingView.setVisibility(View.VISIBLE);
            }

            new PostRequestTask(VideoMainActivity.mainUrl + ApiConstants.video, data, postCallback).execute();
        } catch (Exception e) {

        }

    }

    /**
     * Returns 1 to 100 inclusive: nextInt(100) yields 0 to 99, and one is added.
     */
    private int randomPercent() {
        return new Random().nextInt(100) + 1;
    }

    /**
     * Starts VideoPlayerActivity with the video's URL, title, category, subcategory, likes and
     * views as string extras. It does nothing when the fragment has no activity or is not added,
     * which also covers ad callbacks that arrive after it is detached.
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
     * Shows the waiting dialog and loads an AdMob interstitial. A loaded ad is shown after a delay
     * and opens the video when closed; a failed load falls back to IronSource when applovinEnabled
     * is set, or else closes the dialog and opens the video.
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
                // On the IronSource fallback the dialog stays open until one of
                // showIronSourceInterstitial's callbacks hides it.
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
                // The 1500 ms delay keeps the waiting dialog on screen a little longer before the
                // ad appears; the Handler posts to the looper of the thread that runs this
                // callback.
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
     * Shows the AdMob ad only if it still reports loaded; otherwise nothing is shown and openVideo
     * is not reached from here.
     */
    public void showLoadedInterstitial() {
        if (adMobInterstitial.isLoaded()) {
            adMobInterstitial.show();
        }
    }

    /**
     * Follows the same flow as the AdMob path with a Facebook interstitial: a loaded ad is shown
     * after 1500 ms, dismissing it opens the video, and an error falls back to IronSource or opens
     * the video directly.
     */
    public void showFacebookInterstitial(final VideoDetail videoDetail) {
        showAdDialog(getActivity());
        facebookInterstitial = new com.facebook.ads.InterstitialAd(getActivity(), getResources().getString(R.string.facebook_full));
        facebookInterstitial.loadAd();

        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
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
            public void onError(Ad ad, AdError adError) {
                if (VideoMainActivity.applovinEnabled) {
                    showIronSourceInterstitial(videoDetail);
                } else {
                    hideAdDialog();
                    openVideo(videoDetail);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                openVideo(videoDetail);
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
     * Builds an untitled, non-cancelable dialog with a looping animation, so the back key cannot
     * close it while an ad loads; it stays open until hideAdDialog runs.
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
     * Does nothing when no dialog has been shown yet or when it is already closed; any exception
     * from dismiss is ignored.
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
     * Sets a fixed user ID, reads the advertiser ID and initialises IronSource with the app key
     * from resources for the interstitial and rewarded video units.
     */
    public void initIronSource() {
        IntegrationHelper.validateIntegration(getActivity());
        IronSource.setUserId("userId");
        IronSource.getAdvertiserId(getActivity());
        IntegrationHelper.validateIntegration(getActivity());
        IronSource.init(getActivity(), getResources().getString(R.string.iron_source), IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO);
    }

    /**
     * Sets an IronSource interstitial listener bound to this video, then starts a load. When the
     * ad is ready it is shown and the dialog closes; closing the ad, a load failure or a show
     * failure all lead to openVideo.
     */
    public void showIronSourceInterstitial(final VideoDetail videoDetail) {

        IronSource.setInterstitialListener(new InterstitialListener() {
            public void onInterstitialAdOpened() {
            }

            public void onInterstitialAdClosed() {
                openVideo(videoDetail);
            }

            public void onInterstitialAdShowSucceeded() {
            }

            public void onInterstitialAdReady() {
                if (IronSource.isInterstitialReady()) {
                    IronSource.showInterstitial("DefaultInterstitial");
                }
                hideAdDialog();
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
        super.onResume();
        // IronSource is told about resume and pause with the host activity, so it follows this
        // fragment's lifecycle.
        IronSource.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        IronSource.onPause(getActivity());
    }
}

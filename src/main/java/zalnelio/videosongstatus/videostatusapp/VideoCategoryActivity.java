/*
 * Shows a paged, sortable list of videos for one category and opens a player for a tapped video,
 * sometimes after an interstitial ad. loadVideos posts the page and category to the server path
 * held in sortOrder and appends each reply to videoItems, which the adapter displays. The sort
 * menu, the request and its callback share pageNumber, hasMoreData and the identity of videoItems.
 * A tap runs a random draw that either opens VideoPlayerActivity at once or goes through the
 * AdMob, Facebook or IronSource flow, each of which reaches openPlayer on ad close or load
 * failure.
 */
package zalnelio.videosongstatus.videostatusapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.util.Log;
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

import zalnelio.adapter.VideoListAdapter;
import zalnelio.api.ApiConstants;
import zalnelio.db.VideoDbHelper;
import zalnelio.model.VideoDetail;
import zalnelio.net.PostRequestTask;

/**
 * As a BaseActivity, it finishes when the finish_activity broadcast is sent.
 */
public class VideoCategoryActivity extends BaseActivity {

    String category;
    TextView categoryTitle;
    RecyclerView videoList;
    VideoDbHelper store;
    VideoListAdapter adapter;
    LinearLayout sortLayout;
    ImageView sortIcon;
    TextView sortText;
    LottieAnimationView loadingAnimation;
    LottieAnimationView loadingView;
    /**
     * Paging state: pageNumber is the last page requested and is 0 before the first request.
     * hasMoreData turns false after a short page and blocks further loads until a sort resets it.
     */
    boolean hasMoreData = true;
    int pageNumber = 0;
    private NativeAdsManager nativeAdsManager;
    public void loadNativeAd() {
        // Requests a single native ad, using the placement id from resources.
        nativeAdsManager = new NativeAdsManager(getActivity(),this.getResources().getString(R.string.facebook_native), 1);
        nativeAdsManager.loadAds();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videocategory);
        initViews();
    }


    /**
     * Server path appended to mainUrl for each request. The sort menu switches it among the
     * newest, random and oldest paths, and newest is the default.
     */
    String sortOrder = ApiConstants.videoByCategory;

    private void initViews() {
        // The category extra appears in the title and in every request body. If it is absent,
        // URLEncoder.encode throws in loadVideos, and the empty catch there means no request is
        // sent.
        category = getIntent().getStringExtra("category");
        loadingAnimation = findViewById(R.id.lottieAnimation);
        loadingView = findViewById(R.id.loading);
        categoryTitle = findViewById(R.id.txtVideoCategory);
        videoList = findViewById(R.id.recycleVideo);
        sortLayout = findViewById(R.id.lyShotby);
        sortText = findViewById(R.id.txtShottext);
        sortIcon = findViewById(R.id.imgShotimg);
        store = new VideoDbHelper(getActivity());
        categoryTitle.setText(category+" Video Status");
        // IronSource is initialised here, before any tap can reach showIronSourceThenOpen.
        initIronSource();
        // Randomly decides whether an interstitial (and from which network) is shown before the player opens
        VideoListAdapter.OnItemClickListener listener = new VideoListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final VideoDetail video) {
                // Each randomPercent call is an independent draw from 1 to 100, tested for
                // divisibility. With the defaults, adShowFrequency 2 passes on 50 of 100 values,
                // adRatio 3 on 33, ironSourceRatio 3 on 33 and adFbAdmobRatio 2 on 50. So half of
                // all taps open the player directly. About 0.5 x 0.33 x 0.33 ≈ 5% go to IronSource
                // and 0.5 x 0.33 x 0.67 ≈ 11% open with no ad. The remaining ~33% are split evenly
                // between Facebook and AdMob.
                if (randomPercent() % VideoMainActivity.adShowFrequency == 0) {
                    if (randomPercent() % VideoMainActivity.adRatio == 0) {
                        if (randomPercent() % VideoMainActivity.ironSourceRatio == 0) {
                            // showIronSourceThenOpen does not show a dialog itself, so this one is
                            // shown first and its listener hides it.
                            showAdDialog(getActivity());
                            showIronSourceThenOpen(video);
                        } else {
                            openPlayer(video);
                        }
                    } else {
                        if (randomPercent() % VideoMainActivity.adFbAdmobRatio == 0) {
                            showFacebookThenOpen(video);
                        } else {
                            showAdMobThenOpen(video);
                        }
                    }
                } else {
                    openPlayer(video);
                }
            }
        };

        // Must run before the adapter is built, because the adapter receives the nativeAdsManager
        // field, which is null until this call.
        loadNativeAd();
        adapter = new VideoListAdapter(getActivity(),store, listener, nativeAdsManager);


        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        videoList.setLayoutManager(layoutManager);
        videoList.setItemAnimator(new DefaultItemAnimator());
        videoList.setAdapter(adapter);
        // Starts page 1 for the default sort.
        loadVideos();

        sortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new popup is built on every tap. Making it focusable and outside-touchable
                // lets a tap outside dismiss it.
                final PopupWindow popup = new PopupWindow(getActivity());
                View layout = getLayoutInflater().inflate(R.layout.menu_filter, null);
                TextView txtNewest = layout.findViewById(R.id.txtNewest);
                TextView txtRandom = layout.findViewById(R.id.txtRandom);
                TextView txtOldest = layout.findViewById(R.id.txtOldest);

                txtNewest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sortText.setText(getResources().getString(R.string.newest_first));
                        sortIcon.setBackgroundResource(R.drawable.back_arrow_up);
                        // Resetting to page 0 with hasMoreData true makes loadVideos fetch page 1
                        // into a new list. Because the list is new, any reply still pending for
                        // the old sort is dropped.
                        pageNumber = 0;
                        hasMoreData = true;
                        sortOrder = ApiConstants.videoByCategory;
                        loadVideos();
                        popup.dismiss();
                    }
                });

                txtRandom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sortText.setText(getResources().getString(R.string.random));
                        sortIcon.setBackgroundResource(R.drawable.back_random);
                        pageNumber = 0;
                        hasMoreData = true;
                        // Same reset as newest first, pointing at the random path.
                        sortOrder = ApiConstants.videoByCategoryRandom;
                        loadVideos();
                        popup.dismiss();
                    }
                });

                txtOldest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sortText.setText(getResources().getString(R.string.oldest_first));
                        sortIcon.setBackgroundResource(R.drawable.back_arrow_down);
                        pageNumber = 0;
                        hasMoreData = true;
                        // Same reset, pointing at the oldest-first path.
                        sortOrder = ApiConstants.videoByCategoryOldest;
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
                // Opens under the sort bar that was tapped.
                popup.showAsDropDown(v);
            }
        });

    }


    /**
     * The list shown by the adapter. It is replaced, not cleared, when page 1 starts, and the
     * callback compares references to tell a live request from a stale one.
     */
    ArrayList<VideoDetail> videoItems = new ArrayList<VideoDetail>();

    /**
     * Requests the next page for the current sortOrder and category. The number is bumped before
     * the request, so pages are 1-based and page 1 also starts a new videoItems. Results arrive
     * later in the callback, which drops replies for a list that a sort has replaced.
     */
    public void loadVideos() {
        if (!hasMoreData) return;
        pageNumber++;
        if (pageNumber == 1) {
            videoItems = new ArrayList<VideoDetail>();
        }
        // Captured so the callback can check that its list is still current and know which page it
        // asked for, since both fields may change before the reply arrives.
        final ArrayList<VideoDetail> pageItems = videoItems;
        final int requestedPage = pageNumber;

        try {

            // Form-encoded body, for example page=2&category=Sad for the second page of a category
            // named Sad.
            String data = URLEncoder.encode("page", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(pageNumber), "UTF-8");

            data += "&" + URLEncoder.encode("category", "UTF-8") + "=" + URLEncoder.encode(category, "UTF-8");
            PostRequestTask.PostCallback loaderCallback = new PostRequestTask.PostCallback() {
                @Override
                public void onResponse(String response) {
                    // Example: page 2 of newest is pending when the user picks random. videoItems
                    // is now a fresh list, so this reply returns without touching the new list or
                    // pageNumber.
                    if (pageItems != videoItems) return;
                    try {
                        JSONObject object = new JSONObject(response);
                        JSONArray jsonArray = object.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Every key must be present. A missing one throws JSONException, which
                            // leaves the earlier items of this page in the list and goes to the
                            // catch below.
                            videoItems.add(new VideoDetail(jsonObject.getString("id"),
                                    jsonObject.getString("title"),
                                    jsonObject.getString("url"),
                                    jsonObject.getString("subcategory"),
                                    jsonObject.getString("category"),
                                    jsonObject.getString("likes"),
                                    jsonObject.getString("view")));
                        }

                        // The whole accumulated list is passed, not only this page.
                        adapter.setVideos(videoItems);
                        if (jsonArray == null) {
                            loadingView.cancelAnimation();
                            loadingView.setVisibility(View.GONE);
                            return;
                        }
                        if (videoItems == null) {
                            loadingView.cancelAnimation();
                            loadingView.setVisibility(View.GONE);
                            return;
                        }
                        // A page shorter than 20 items is the last one
                        if (jsonArray.length() < 20) hasMoreData = false;
                        // Uses requestedPage, not pageNumber, so the animation stopped is the one
                        // started for this request even if later calls moved pageNumber. Page 1
                        // also scrolls to the top, so a new sort is seen from its start.
                        if (requestedPage == 1) {
                            loadingAnimation.cancelAnimation();
                            loadingAnimation.setVisibility(View.GONE);
                            videoList.scrollToPosition(0);
                        } else {
                            loadingView.cancelAnimation();
                            loadingView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        // A failed page stops its animation and is asked for again on the next load.
                        e.printStackTrace();
                        pageNumber--;
                        // Both animations are stopped, whichever one this page started.
                        loadingAnimation.cancelAnimation();
                        loadingAnimation.setVisibility(View.GONE);
                        loadingView.cancelAnimation();
                        loadingView.setVisibility(View.GONE);
                    }
                }
            };
            // Page 1 uses loadingAnimation and later pages use loadingView. The callback stops the
            // one that matches the page it asked for, so both branches must stay in step.
            if (pageNumber == 1) {
                loadingAnimation.loop(true);
                loadingAnimation.playAnimation();
                loadingAnimation.setVisibility(View.VISIBLE);
            } else {
                loadingView.loop(true);
                loadingView.playAnimation();
                loadingView.setVisibility(View.VISIBLE);
            }
            Log.d("url"," "+VideoMainActivity.mainUrl+sortOrder+ " ---  "+data);
            // POSTs to mainUrl plus the current sortOrder, and the reply reaches
            // loaderCallback.onResponse.
            new PostRequestTask(VideoMainActivity.mainUrl+sortOrder, data, loaderCallback).execute();
        } catch (Exception e) {
        }
    }


    /**
     * Passes the video's url, title, category, subcategory, likes and views as extras; the id is
     * not passed.
     */
    public void openPlayer(VideoDetail video) {
        Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
        intent.putExtra("video_url", video.strUrl);
        intent.putExtra("video_title", video.strTitle);
        intent.putExtra("video_cat", video.strCat);
        intent.putExtra("video_subcat", video.strSubCat);
        intent.putExtra("video_like", video.strLike);
        intent.putExtra("video_view", video.strView);
        startActivity(intent);
    }

    /**
     * Only the most recent dialog is held. showAdDialog overwrites it on each call, so
     * hideAdDialog can only dismiss that latest one.
     */
    Dialog adDialog;
    private InterstitialAd adMobInterstitial;

    /**
     * Shows the loading dialog and loads an AdMob interstitial. On load it waits 1500 ms, then
     * shows the ad and hides the dialog, and the player opens when the ad closes. On load failure
     * it goes to IronSource if applovinEnabled is set, and the still-open dialog is later hidden
     * by the IronSource listener. Otherwise it hides the dialog and opens the player.
     */
    public void showAdMobThenOpen(final VideoDetail video) {
        showAdDialog(getActivity());
        adMobInterstitial = new InterstitialAd(getActivity());
        adMobInterstitial.setAdUnitId(getResources().getString(R.string.admob_full));
        adMobInterstitial.loadAd(new AdRequest.Builder().build());
        adMobInterstitial.setAdListener(new AdListener() {
            public void onAdClosed() {
                openPlayer(video);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

                if (VideoMainActivity.applovinEnabled) {
                    showIronSourceThenOpen(video);
                } else {
                    hideAdDialog();
                    openPlayer(video);
                }

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The delay keeps the loading dialog up for 1.5 s before the ad appears.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showAdMobInterstitial();
                        hideAdDialog();
                    }
                }, 1500);

            }
        });

    }

    /**
     * Shows only if the ad reports loaded; otherwise nothing happens.
     */
    public void showAdMobInterstitial() {
        if (adMobInterstitial.isLoaded()) {
            adMobInterstitial.show();
        }
    }

    private com.facebook.ads.InterstitialAd fbInterstitial;

    /**
     * Facebook counterpart of showAdMobThenOpen, using the full-screen placement id from
     * resources.
     */
    public void showFacebookThenOpen(final VideoDetail video) {
        showAdDialog(getActivity());
        fbInterstitial = new com.facebook.ads.InterstitialAd(getActivity(),getResources().getString(R.string.facebook_full));
        fbInterstitial.loadAd();
        // Follows the AdMob flow: a 1500 ms delay before showing, the player opened from
        // onInterstitialDismissed, and the same fallback on failure.
        fbInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showFacebookInterstitial();
                        hideAdDialog();
                    }
                }, 1500);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                openPlayer(video);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                if (VideoMainActivity.applovinEnabled) {
                    showIronSourceThenOpen(video);
                } else {
                    hideAdDialog();
                    openPlayer(video);
                }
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
     * Same loaded guard as the AdMob show.
     */
    public void showFacebookInterstitial() {
        if (fbInterstitial.isAdLoaded()) {
            fbInterstitial.show();
        }
    }

    /**
     * Builds a new untitled dialog with a looping animation on each call. It is not cancelable, so
     * back cannot close it and only hideAdDialog does.
     */
    public void showAdDialog(Activity activity) {

        adDialog = new Dialog(activity);
        adDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        adDialog.setCancelable(false);
        adDialog.setContentView(R.layout.dialog_ad);
        final LottieAnimationView progress = adDialog.findViewById(R.id.lottieAnimation);
        progress.loop(true);
        progress.playAnimation();
        adDialog.show();
    }

    public void hideAdDialog() {
        try {
            // Does nothing when no dialog exists or it is already hidden, and any exception from
            // dismiss is ignored.
            if (adDialog != null && adDialog.isShowing()) {
                adDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }


    public void initIronSource() {
        // IronSource SDK setup
        IntegrationHelper.validateIntegration(this);

        // The user id is the literal "userId" for every install, and the app key comes from
        // resources.
        IronSource.setUserId("userId");
        IronSource.getAdvertiserId(this);
        IronSource.init(this, getResources().getString(R.string.iron_source));

    }


    public void showIronSourceThenOpen(final VideoDetail video) {
        // The listener is global to the SDK, so each call replaces it and only the most recent
        // video is opened. It is set before loadInterstitial so that the load result reaches it.
        // The player opens on close or on a load or show failure, and the dialog is hidden on
        // ready or on failure.
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                hideAdDialog();
                openPlayer(video);
            }

            @Override
            public void onInterstitialAdReady() {
                // Readiness is checked again before showing, and the dialog is hidden either way.
                if (IronSource.isInterstitialReady()) {
                    IronSource.showInterstitial("DefaultInterstitial");
                }
                hideAdDialog();
            }

            @Override
            public void onInterstitialAdOpened() {

            }

            @Override
            public void onInterstitialAdClosed() {
                openPlayer(video);
            }

            @Override
            public void onInterstitialAdShowSucceeded() {
            }

            @Override
            public void onInterstitialAdClicked() {

            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                hideAdDialog();
                openPlayer(video);
            }
        });

        IronSource.loadInterstitial();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // IronSource needs pause and resume forwarded from the activity lifecycle.
        IronSource.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IronSource.onPause(this);
    }

    /**
     * Returns 1 to 100 inclusive, from a new Random on each call.
     */
    private int randomPercent() {
        return new Random().nextInt(100) + 1;
    }

}

/*
 * Shows one video passed in by intent extras, plays it either streamed or from a downloaded file,
 * and lets the user like it, download it, share it to a chosen app or open a related video.
 * onCreate calls initViews, which sets up the downloader, views and ad SDK and then runs
 * loadVideoData to read the extras, build the local file path and fetch related videos; the click
 * listeners installed afterwards use those fields. Downloads go through downloadVideo, which
 * drives a progress notification and, on completion, records the download, shares the file when
 * pendingShare is set and adds it to the media store. Interstitial ads are sometimes shown before
 * a download, share or related-video open, and their close or failure callbacks then carry on with
 * that action.
 */
package zalnelio.videosongstatus.videostatusapp;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.listener.OnScreenChangeClickListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Random;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

import zalnelio.adapter.SimilarVideosAdapter;
import zalnelio.api.ApiConstants;
import zalnelio.api.PrefsHelper;
import zalnelio.db.VideoDbHelper;
import zalnelio.model.VideoDetail;
import zalnelio.model.VideoHistoryItem;
import zalnelio.model.VideoStatusItem;
import zalnelio.net.PostRequestTask;
import zalnelio.net.PostRequestTask.PostCallback;

/**
 * Fields are shared between the main thread, the worker thread started in downloadVideo and the ad
 * SDK callbacks; notificationBuilder, for example, is created on the worker thread and then
 * updated from main-thread runnables.
 */
public class VideoPlayerActivity extends AppCompatActivity {

    /**
     * Maps each power of 1000 to its suffix for formatCount; a TreeMap is used so that floorEntry
     * returns the largest threshold that is not above a given value.
     */
    private static final NavigableMap<Long, String> suffixes = new TreeMap<>();
    /**
     * Assigned only inside downloadVideo. A non-null value makes later downloadVideo calls return
     * at once, and nothing in this class sets it back to null.
     */
    NotificationManager notificationManager;
    ProgressBar progressBar;
    File videoFile;
    /**
     * Set from PRDownloader's start call on the worker thread created in downloadVideo.
     */
    int downloadId;
    /**
     * Holds the most recent dialog from showLoadingDialog; each call replaces the reference, so
     * hideLoadingDialog can dismiss only the newest one.
     */
    Dialog loadingDialog;
    /**
     * Target app package chosen by the last share button pressed; the download completion handler
     * passes it to PrefsHelper.shareVideo when pendingShare is true.
     */
    String sharePackage;
    private InterstitialAd admobInterstitial;
    private VideoDbHelper favoriteStore;
    private com.facebook.ads.InterstitialAd facebookInterstitial;
    private NativeBannerAd facebookBanner;
    TextView titleText, subCatText, viewsText, likeCountText, progressText;
    LinearLayout likeLayout, whatsappLayout, facebookLayout, messengerLayout, instagramLayout, hikeLayout, linkLayout;
    /**
     * fullVideoUrl and thumbUrl both join VideoMainActivity.videoUrlPath with the video_url extra,
     * while videoUrl is the bare extra, used as the server key, the local file name and the
     * notification id.
     */
    String fullVideoUrl, thumbUrl, title, category, videoUrl, subCategory, likes, views;
    /**
     * Local like counter seeded from the video_like extra and changed by like clicks; the server
     * replies to like and dislike posts are not read back into it.
     */
    int likeCount;
    VideoView videoView;
    /**
     * The videoView field holds a strong reference to the same view, so get() keeps returning it
     * while the activity exists.
     */
    WeakReference<VideoView> videoViewRef;
    ImageView thumbImage, likeIcon, downloadIcon, doneIcon;
    FrameLayout thumbFrame;
    Toolbar toolbar;
    RecyclerView relatedList;
    SimilarVideosAdapter relatedAdapter;
    /**
     * Each related-videos response appends to this list before it is handed to relatedAdapter.
     */
    ArrayList<VideoDetail> relatedVideos = new ArrayList<>();
    RelativeLayout progressLayout;
    NotificationCompat.Builder notificationBuilder;
    /**
     * Directory that both loadVideoData and downloadVideo use, so the file PRDownloader writes
     * lands at the videoFile path.
     */
    File downloadDir;
    /**
     * Highest percentage shown so far; starting at 0 means the first visible update comes once the
     * download reaches 1 percent.
     */
    int lastProgress = 0;
    /**
     * Set just before a download that was started for sharing; the completion handler shares the
     * file and clears it.
     */
    boolean pendingShare = false;

    static {
        // Thresholds run from 10^3 to 10^18; the last still fits in a long, whose maximum is about
        // 9.22 × 10^18.
        suffixes.put(1_000L, "K");
        suffixes.put(1_000_000L, "M");
        suffixes.put(1_000_000_000L, "G");
        suffixes.put(1_000_000_000_000L, "T");
        suffixes.put(1_000_000_000_000_000L, "P");
        suffixes.put(1_000_000_000_000_000_000L, "E");
    }

    /**
     * After the views are set up, picks one of two native ad placements with an even random number
     * from randomPercent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        initViews();

        //show an admob native ad or a facebook native banner, chosen at random
        int random = randomPercent();
        // randomPercent returns 1 to 100, and 50 of those values are even, so each branch is taken
        // half of the time.
        if (random % 2 == 0) {
            try {
                // The ad unit id comes from string resources; any exception while building or
                // loading the request is swallowed, leaving the native_ad frame unchanged.
                AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.admob_native));
                builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd unifiedNativeAd) {
                        // Inflates the install-ad layout, fills it and replaces whatever the
                        // native_ad frame held, so a second load does not stack views.
                        FrameLayout frameLayout = findViewById(R.id.native_ad);
                        NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                                .inflate(R.layout.native_admob_item, null);
                        populateAppInstallAd(unifiedNativeAd, adView);
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);

                    }
                });

                // Both listener methods are empty, so a load failure leaves the frame as it was.
                AdLoader adLoader = builder.withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                    }

                    @Override
                    public void onAdLoaded() {
                    }
                }).build();
                adLoader.loadAd(new AdRequest.Builder().build());
            } catch (Exception e) {

            }
        } else {
            loadFacebookBanner();
        }

    }

    /**
     * Wires the downloader, views, ad SDK and all click listeners, calling loadVideoData in
     * between so that fields such as videoFile and videoUrl are set before any listener can read
     * them.
     */
    private void initViews() {

        // The downloader is initialized here, before any click can reach downloadVideo; the
        // database option lets it keep download records.
        PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                .setDatabaseEnabled(true)
                .build();
        PRDownloader.initialize(getApplicationContext(), config);

        toolbar = findViewById(R.id.toolbar);
        toolbar.bringToFront();
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        relatedList = findViewById(R.id.recycleRelatedVideo);
        videoView = findViewById(R.id.videoView);
        videoViewRef = new WeakReference<>(videoView);
        thumbImage = findViewById(R.id.imgThumb);
        thumbFrame = findViewById(R.id.flImgThumb);
        titleText = findViewById(R.id.txtTitle);
        subCatText = findViewById(R.id.txtSubCat);
        viewsText = findViewById(R.id.txtView);
        likeCountText = findViewById(R.id.txtLike);
        likeIcon = findViewById(R.id.imgLike);
        likeLayout = findViewById(R.id.lyLike);
        progressBar = findViewById(R.id.progressBar);
        progressText = findViewById(R.id.progress);
        progressLayout = findViewById(R.id.rlProgress);
        downloadIcon = findViewById(R.id.imdDownload);
        doneIcon = findViewById(R.id.imdDone);
        whatsappLayout = findViewById(R.id.lyWhatsapp);
        facebookLayout = findViewById(R.id.lyFacebook);
        messengerLayout = findViewById(R.id.lyMessenger);
        instagramLayout = findViewById(R.id.lyInstagram);
        hikeLayout = findViewById(R.id.lyHike);
        linkLayout = findViewById(R.id.lyLink);

        initIronSource();

        // With relatedCount 3, for example, 33 of the 100 possible rolls are multiples of 3, so
        // about a third of related-video taps wait for an interstitial before openVideo runs.
        SimilarVideosAdapter.OnVideoClickListener listener = new SimilarVideosAdapter.OnVideoClickListener() {
            @Override
            public void onItemClick(VideoDetail video) {
                if (randomPercent() % VideoMainActivity.relatedCount == 0) {
                    showLoadingDialog(getActivity());
                    showInterstitialThenOpen(video);
                } else {
                    openVideo(video);
                }
            }
        };
        // favoriteStore and relatedAdapter must exist before loadVideoData runs, since it queries
        // favoriteStore for the like state and its network callback calls
        // relatedAdapter.setVideos.
        favoriteStore = new VideoDbHelper(this);
        relatedAdapter = new SimilarVideosAdapter(getActivity(), listener);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        relatedList.setLayoutManager(manager);
        relatedList.setItemAnimator(new DefaultItemAnimator());
        relatedList.setAdapter(relatedAdapter);

        //load video data, set to views
        loadVideoData();

        //set video cotroller callback
        videoViewRef.get().getVideoControls().setOnScreenChangeClickListener(new OnScreenChangeClickListener() {
            @Override
            public void onScreenChangeClick(View selectedScreen) {
                //handle scree change
                int orientation = getResources().getConfiguration().orientation;
                // The controls' full-screen button flips the requested orientation between
                // portrait and landscape; other orientation values leave it unchanged.
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });

        //video callback
        videoViewRef.get().setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                // Showing the thumbnail overlay again and stopping playback means the next tap on
                // the overlay sets the source and starts from the beginning.
                thumbFrame.setVisibility(View.VISIBLE);
                videoViewRef.get().stopPlayback();
            }
        });

        // Tapping the thumbnail hides it, sets the video source and registers a prepared listener
        // that starts playback.
        thumbFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //COMPLETE START VIDEO & UPDATE COUNTER
                thumbFrame.setVisibility(View.INVISIBLE);

                //if file exist, load from file
                if (videoFile.exists()) {
                    // A downloaded file is played from its absolute path, and no history entry is
                    // saved on this branch.
                    videoViewRef.get().setVideoURI(Uri.parse(videoFile.getAbsolutePath()));
                } else {
                    //save to history and load from URL
                    favoriteStore.saveVideoHistory(new VideoHistoryItem(videoUrl, title, category, subCategory));

                    // Streaming uses videoUrlPath plus the video id with ".mp4" appended, the same
                    // URL downloadVideo hands to PRDownloader.
                    videoViewRef.get().setVideoURI(Uri.parse(fullVideoUrl + ".mp4"));
                }

                videoViewRef.get().setMeasureBasedOnAspectRatioEnabled(true);

                //video prepared, start playback
                videoViewRef.get().setOnPreparedListener(new OnPreparedListener() {
                    @Override
                    public void onPrepared() {
                        // Each time playback is prepared a view-count post is sent with the form
                        // body url=<videoUrl>; its reply is ignored and any encoding error is
                        // swallowed.
                        videoViewRef.get().start();

                        //update view count
                        try {
                            String data = URLEncoder.encode("url", "UTF-8") + "=" +
                                    URLEncoder.encode(videoUrl, "UTF-8");
                            PostCallback postCallback = new PostCallback() {
                                @Override
                                public void onResponse(String result) {

                                }
                            };
                            new PostRequestTask(VideoMainActivity.mainUrl + ApiConstants.viewVideo, data, postCallback).execute();
                        } catch (Exception e) {

                        }
                    }
                });
            }
        });

        //like video
        likeLayout.setOnClickListener(new View.OnClickListener() {
            // The current like state is read from the icon: comparing drawable constant states
            // tells whether the icon shows the unlike or the like resource, and loadVideoData sets
            // the starting icon from favoriteStore.getVideoLike.
            @Override
            public void onClick(View view) {
                //video like
                if (likeIcon.getDrawable().getConstantState()
                        == getResources().getDrawable(R.drawable.unlike).getConstantState()) {
                    //like
                    favoriteStore.saveVideoStatus(new VideoStatusItem(videoUrl, title, category, subCategory, likes, views, 1));

                    //update icon
                    likeIcon.setImageResource(R.drawable.like);
                    // The like animator is inflated fresh for each tap and aimed at the icon
                    // before starting.
                    AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.like);
                    set.setTarget(likeIcon);
                    set.start();
                    // The count rises locally before the like post is sent, so the text changes
                    // even if the request fails.
                    likeCount = likeCount + 1;

                    //update ui
                    likeCountText.setText(String.valueOf(likeCount));

                    //call webservice
                    try {
                        // The body is a URL-encoded form with one field, url, carrying the video
                        // id, the same shape used by the view and dislike posts.
                        String data = URLEncoder.encode("url", "UTF-8") + "=" +
                                URLEncoder.encode(videoUrl, "UTF-8");
                        PostCallback postCallback = new PostCallback() {
                            @Override
                            public void onResponse(String result) {

                            }
                        };
                        new PostRequestTask(VideoMainActivity.mainUrl + ApiConstants.likeVideo, data, postCallback).execute();

                    } catch (Exception e) {

                    }
                } else if (likeIcon.getDrawable().getConstantState()
                        == getResources().getDrawable(R.drawable.like).getConstantState()) {
                    //unlike
                    favoriteStore.saveVideoStatus(new VideoStatusItem(videoUrl, title, category, subCategory, likes, views, 0));

                    likeIcon.setImageResource(R.drawable.unlike);
                    AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.unlike);
                    set.setTarget(likeIcon);
                    set.start();
                    // The floor at zero keeps the displayed count from going negative when the
                    // starting video_like value was 0.
                    if (likeCount > 0) {
                        likeCount = likeCount - 1;
                    }

                    //update ui
                    likeCountText.setText(String.valueOf(likeCount));

                    //call webservice
                    try {
                        String data = URLEncoder.encode("url", "UTF-8") + "=" +
                                URLEncoder.encode(videoUrl, "UTF-8");
                        PostCallback postCallback = new PostCallback() {
                            @Override
                            public void onResponse(String result) {

                            }
                        };
                        new PostRequestTask(VideoMainActivity.mainUrl + ApiConstants.dislikeVideo, data, postCallback).execute();

                    } catch (Exception e) {

                    }
                }
            }
        });

        // Before a download, the button may show an interstitial whose close or failure callback
        // then calls downloadVideo.
        downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //check admob & download
                if (SplashActivity.showAds) {

                    // The first roll decides whether an ad precedes the download, and the second
                    // chooses which network shows it. The ad callbacks start the download on close
                    // or on failure. When showAds is false, the download starts without an ad.
                    if (randomPercent() % VideoMainActivity.adRatio == 0) {

                        //show ad & download
                        if (randomPercent() % VideoMainActivity.adFbAdmobRatio == 0) {
                            showFacebookInterstitial();
                        } else {
                            showAdmobInterstitial();
                        }
                    } else {
                        //download without ad
                        downloadVideo(videoUrl);
                    }

                } else {
                    downloadVideo(videoUrl);
                }
            }
        });

        // Tapping the done icon does nothing; it only marks that the file is already on disk.
        doneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Each share button first records its target package, then shares at once if the file
        // exists, or else downloads with pendingShare set so completion shares it.
        whatsappLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePackage = "com.whatsapp";
                //open whatsapp
                if (videoFile.exists()) {
                    PrefsHelper.shareVideo(getActivity(), sharePackage, videoFile);
                } else {
                    // With ironSourceRatio 2, for example, 50 of 100 second rolls are multiples of
                    // 2, so half of the ad-roll hits go to the interstitial; unlike the download
                    // button, SplashActivity.showAds is not checked here.
                    if (randomPercent() % VideoMainActivity.adRatio == 0) {
                        if (randomPercent() % VideoMainActivity.ironSourceRatio == 0) {
                            // The interstitial callbacks set pendingShare and call downloadVideo
                            // themselves, so this branch does not start the download.
                            showLoadingDialog(getActivity());
                            showIronSourceInterstitial();
                        } else {
                            // pendingShare is set before downloadVideo so that the completion
                            // handler, which runs later, sees it.
                            pendingShare = true;
                            downloadVideo(videoUrl);
                        }
                    } else {
                        pendingShare = true;
                        downloadVideo(videoUrl);
                    }

                }
            }
        });

        // Same flow as the previous share button with a different target package.
        facebookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePackage = "com.facebook.katana";
                //open facebook
                if (videoFile.exists()) {
                    PrefsHelper.shareVideo(getActivity(), sharePackage, videoFile);
                } else {
                    if (randomPercent() % VideoMainActivity.adRatio == 0) {
                        if (randomPercent() % VideoMainActivity.ironSourceRatio == 0) {
                            showLoadingDialog(getActivity());
                            showIronSourceInterstitial();
                        } else {
                            pendingShare = true;
                            downloadVideo(videoUrl);
                        }
                    } else {
                        pendingShare = true;
                        downloadVideo(videoUrl);
                    }
                }
            }
        });

        // Same flow as the previous share button with a different target package.
        messengerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePackage = "com.facebook.orca";
                //open messenger
                if (videoFile.exists()) {
                    PrefsHelper.shareVideo(getActivity(), sharePackage, videoFile);
                } else {
                    if (randomPercent() % VideoMainActivity.adRatio == 0) {
                        if (randomPercent() % VideoMainActivity.ironSourceRatio == 0) {
                            showLoadingDialog(getActivity());
                            showIronSourceInterstitial();
                        } else {
                            pendingShare = true;
                            downloadVideo(videoUrl);
                        }
                    } else {
                        pendingShare = true;
                        downloadVideo(videoUrl);
                    }

                }
            }
        });

        // Same flow as the previous share button with a different target package.
        instagramLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePackage = "com.instagram.android";
                //open instagram
                if (videoFile.exists()) {
                    PrefsHelper.shareVideo(getActivity(), sharePackage, videoFile);
                } else {
                    if (randomPercent() % VideoMainActivity.adRatio == 0) {
                        if (randomPercent() % VideoMainActivity.ironSourceRatio == 0) {
                            showLoadingDialog(getActivity());
                            showIronSourceInterstitial();
                        } else {
                            pendingShare = true;
                            downloadVideo(videoUrl);
                        }
                    } else {
                        pendingShare = true;
                        downloadVideo(videoUrl);
                    }

                }
            }
        });

        // Same flow as the previous share button with a different target package.
        hikeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePackage = "com.bsb.hike";
                //open hike
                if (videoFile.exists()) {
                    PrefsHelper.shareVideo(getActivity(), sharePackage, videoFile);
                } else {
                    if (randomPercent() % VideoMainActivity.adRatio == 0) {
                        if (randomPercent() % VideoMainActivity.ironSourceRatio == 0) {
                            showLoadingDialog(getActivity());
                            showIronSourceInterstitial();
                        } else {
                            pendingShare = true;
                            downloadVideo(videoUrl);
                        }
                    } else {
                        pendingShare = true;
                        downloadVideo(videoUrl);
                    }

                }
            }
        });

        // Shares a link through PrefsHelper with no download or ad step.
        linkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PrefsHelper.shareLink(getActivity());

            }
        });

    }

    /**
     * Reads the extras into fields, fills the text views and like icon, starts the related-videos
     * request and sets the local file path that picks the download or done icon.
     */
    private void loadVideoData() {
        //get data from intent
        title = getIntent().getStringExtra("video_title");
        category = getIntent().getStringExtra("video_cat");
        subCategory = getIntent().getStringExtra("video_subcat");
        likes = getIntent().getStringExtra("video_like");
        views = getIntent().getStringExtra("video_view");
        // Stream and thumbnail URLs are built from the same extra; only the stream gets ".mp4"
        // added, in the thumbnail click handler.
        fullVideoUrl = VideoMainActivity.videoUrlPath + getIntent().getStringExtra("video_url");
        thumbUrl = VideoMainActivity.videoUrlPath + getIntent().getStringExtra("video_url");
        videoUrl = getIntent().getStringExtra("video_url");
        // video_like and video_view must hold decimal integers, since Integer.valueOf and
        // Integer.parseInt throw on anything else, including a missing extra.
        likeCount = Integer.valueOf(likes);

        // Picasso loads the thumbnail asynchronously, so the image view may stay empty until the
        // request finishes.
        Picasso.get().load(thumbUrl)
                .into(thumbImage);
        Log.d("strThumb", " --- " + thumbUrl);
        titleText.setText(title);
        subCatText.setText(category + " - " + subCategory);
        // formatCount shortens large counts; for example, 12345 views shows as "12K views".
        viewsText.setText(formatCount(Integer.parseInt(views)) + " views");
        likeCountText.setText(likes);

        //check favorite
        if (favoriteStore.getVideoLike(videoUrl) == 1) {
            // setSelected mirrors the like state on the icon's selected flag for state-based
            // drawables.
            likeIcon.setImageResource(R.drawable.like);
            likeIcon.setSelected(true);
        } else {
            likeIcon.setImageResource(R.drawable.unlike);
            likeIcon.setSelected(false);
        }

        //get related videos list
        try {
            // Builds the form body title=…&url=…&subcategory=…, encoding each key and value
            // separately so that "&" or "=" inside a title cannot split a field.
            String data = URLEncoder.encode("title", "UTF-8") + "=" +
                    URLEncoder.encode(title, "UTF-8");
            data += "&" + URLEncoder.encode("url", "UTF-8") + "=" +
                    URLEncoder.encode(videoUrl, "UTF-8");
            data += "&" + URLEncoder.encode("subcategory", "UTF-8") + "=" +
                    URLEncoder.encode(subCategory, "UTF-8");

            PostCallback similarCallback = new PostCallback() {
                @Override
                public void onResponse(String result) {
                    try {
                        // Expects an object whose "data" array holds items with id, title, url,
                        // subcategory, category, likes and view strings.
                        JSONObject jsonObject = new JSONObject(result);

                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject videoObject = jsonArray.getJSONObject(i);
                            // If any item lacks a field, getString throws, the loop stops, and
                            // setVideos is skipped for this response, although earlier items stay
                            // in relatedVideos.
                            relatedVideos.add(new VideoDetail(videoObject.getString("id"),
                                    videoObject.getString("title"),
                                    videoObject.getString("url"),
                                    videoObject.getString("subcategory"),
                                    videoObject.getString("category"),
                                    videoObject.getString("likes"),
                                    videoObject.getString("view")));
                        }

                        // Called once per response, after the whole array has been parsed.
                        relatedAdapter.setVideos(relatedVideos);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            new PostRequestTask(VideoMainActivity.mainUrl + ApiConstants.videoSuggest, data, similarCallback).execute();
        } catch (Exception ane) {

        }

        //get download directory & file path
        downloadDir = new File(ApiConstants.videoStoragePath);
        // The boolean result of mkdirs is not checked; it is false when the directory already
        // exists.
        downloadDir.mkdirs();
        // The path is <videoStoragePath>/<videoUrl>.mp4, matching the directory and file name that
        // downloadVideo passes to PRDownloader, so a finished download makes exists() true here.
        videoFile = new File(downloadDir.getAbsolutePath() + File.separator + videoUrl + ".mp4");
        if (videoFile.exists()) {
            doneIcon.setVisibility(View.VISIBLE);
            downloadIcon.setVisibility(View.GONE);
        } else {
            doneIcon.setVisibility(View.GONE);
            downloadIcon.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts one download per activity instance: it switches the UI to the progress layout, then
     * on a worker thread builds the progress notification, creates the channel on API 26+ and
     * starts PRDownloader with progress and completion callbacks.
     */
    private void downloadVideo(final String id) {
        //if notification manager exist, means download in progress
        if (notificationManager != null) {
            return;
        }

        // runOnUiThread runs the block at once when called on the main thread and posts it
        // otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressLayout.setVisibility(View.VISIBLE);
                doneIcon.setVisibility(View.GONE);
                downloadIcon.setVisibility(View.GONE);
            }
        });

        // Assigning the manager here, before the worker thread starts, is what makes the guard
        // above reject a second call.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The builder is created on the worker thread but later updated inside main-thread
                // runnables.
                notificationBuilder = new NotificationCompat.Builder(getActivity(), "videostatus");
                notificationBuilder.setContentTitle(title + " Downloading")
                        .setContentText("Download in progress")
                        .setSmallIcon(android.R.drawable.stat_sys_download)
                        .setPriority(NotificationCompat.PRIORITY_LOW);

                //IF API LEVEL 26 OR HIGHER
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The channel id must match the builder's "videostatus". On API 26+ a
                    // notification without an existing channel is not shown. IMPORTANCE_LOW makes
                    // no sound, and creating it again with the same id is harmless.
                    NotificationChannel notificationChannel = new NotificationChannel("videostatus", "My Notifications", NotificationManager.IMPORTANCE_LOW);
                    // Configure the notification channel.
                    notificationChannel.setDescription("Channel description");

                    notificationManager.createNotificationChannel(notificationChannel);
                }

                // Downloads <videoUrlPath><id>.mp4 into downloadDir under the name <id>.mp4.
                downloadId = (PRDownloader.download(VideoMainActivity.videoUrlPath + id + ".mp4",
                        downloadDir.getAbsolutePath(),
                        id + ".mp4"))
                        .build()
                        .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                            @Override
                            public void onStartOrResume() {
                            }
                        })
                        .setOnPauseListener(new OnPauseListener() {
                            @Override
                            public void onPause() {
                            }
                        })
                        .setOnCancelListener(new OnCancelListener() {
                        })
                        .setOnProgressListener(new OnProgressListener() {
                            @Override
                            public void onProgress(Progress progress) {
                                try {
                                    // The float cast keeps integer division from returning 0
                                    // before the percentage is taken. For example, 512 of 2048
                                    // gives 25. A zero totalBytes gives Infinity or NaN, and the
                                    // int cast turns these into Integer.MAX_VALUE or 0.
                                    int downloadComplete = (int) ((float) progress.currentBytes / progress.totalBytes * 100F);

                                    //if current progress smaller, proceed
                                    if (lastProgress < downloadComplete) {
                                        // Notification and view updates are posted to the main
                                        // thread; lastProgress is only written inside the posted
                                        // runnable, so several progress events may be compared
                                        // against the same old value before it changes.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {

                                                    //update notification progress
                                                    notificationBuilder.setProgress(100, downloadComplete, false);
                                                    //change progress notification
                                                    notificationManager.notify(Integer.valueOf(videoUrl), notificationBuilder.build());

                                                    //download complete
                                                    if (downloadComplete == 100) {

                                                        // At 100 percent the progress notification is
                                                        // removed and the builder is cleared; the completion
                                                        // handler builds a new one.
                                                        notificationManager.cancel(Integer.valueOf(videoUrl));
                                                        notificationBuilder = null;
                                                    }

                                                    //update view
                                                    progressBar.setProgress(downloadComplete);
                                                    // Any exception in this block, such as a video id
                                                    // that Integer.valueOf cannot parse, is swallowed
                                                    // and skips the rest of the update.
                                                    progressText.setText(downloadComplete + "%");

                                                    //copy current progress
                                                    lastProgress = downloadComplete;
                                                } catch (Exception e) {

                                                }
                                            }
                                        });
                                    }
                                } catch (Exception e) {

                                }
                            }
                        })
                        .start(new OnDownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                // On completion, runs on the main thread: records the download,
                                // posts a notification that reopens this video, swaps to the done
                                // icon, shares if requested, then registers the file with the
                                // media store.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        //save download status
                                        favoriteStore.saveVideoDownload(new VideoHistoryItem(videoUrl, title, category, subCategory));

                                        //for video detail
                                        Intent intent = new Intent(VideoPlayerActivity.this, VideoPlayerActivity.class);
                                        intent.putExtra("video_url", videoUrl);
                                        intent.putExtra("video_title", title);
                                        intent.putExtra("video_cat", category);
                                        intent.putExtra("video_subcat", subCategory);
                                        intent.putExtra("video_like", likes);
                                        intent.putExtra("video_view", views);

                                        // The back stack is built from the parent activity
                                        // declared for VideoPlayerActivity; request code id+1 with
                                        // FLAG_UPDATE_CURRENT means a later PendingIntent for the
                                        // same video replaces these extras.
                                        PendingIntent pendingIntent = TaskStackBuilder.create(VideoPlayerActivity.this)
                                                .addNextIntentWithParentStack(intent)
                                                .getPendingIntent(Integer.valueOf(videoUrl) + 1, PendingIntent.FLAG_UPDATE_CURRENT);

                                        //show complete notification
                                        notificationBuilder = new NotificationCompat.Builder(getActivity(), "videostatus");
                                        notificationBuilder.setContentTitle(title + " Downloaded")
                                                .setContentText("Download Completed")
                                                .setSmallIcon(R.drawable.notification)
                                                .setContentIntent(pendingIntent)
                                                .setAutoCancel(true)
                                                .setPriority(NotificationCompat.PRIORITY_LOW);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            NotificationChannel notificationChannel = new NotificationChannel("videostatus", "My Notifications", NotificationManager.IMPORTANCE_LOW);
                                            // Configure the notification channel.
                                            notificationChannel.setDescription("Channel description");
                                            notificationManager.createNotificationChannel(notificationChannel);
                                        }
                                        // Id videoUrl+1 differs from the progress notification id,
                                        // so this notification is not removed by the earlier
                                        // cancel call.
                                        notificationManager.notify(Integer.valueOf(videoUrl) + 1, notificationBuilder.build());

                                        if (videoFile.exists()) {
                                            progressLayout.setVisibility(View.GONE);
                                            doneIcon.setVisibility(View.VISIBLE);
                                            downloadIcon.setVisibility(View.GONE);
                                        }

                                        // pendingShare was set by a share button or an
                                        // interstitial callback before the download; it is cleared
                                        // after sharing so that a later download does not share
                                        // again.
                                        if (pendingShare) {
                                            PrefsHelper.shareVideo(getActivity(), sharePackage, videoFile);
                                            //reset flag
                                            pendingShare = false;
                                        }

                                        // The media store insert runs off the main thread; it
                                        // records the file path and uses the file's last-modified
                                        // time in milliseconds as DATE_TAKEN.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                //update media store
                                                ContentValues values = new ContentValues();
                                                values.put(MediaStore.MediaColumns.DATA, videoFile.getPath());
                                                values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, videoFile.lastModified());
                                                getActivity().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                                            }
                                        }).start();
                                    }
                                });
                            }

                            @Override
                            public void onError(Error error) {
                            }
                        });
            }
        }).start();

    }

    /**
     * Releasing the VideoView frees its player when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (videoView != null) {
            videoView.release();
        }
    }

    /**
     * In landscape, back first returns to portrait and only a second press leaves the activity.
     */
    @Override
    public void onBackPressed() {

        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }

        super.onBackPressed();
    }

    /**
     * Shows the loading dialog, loads an interstitial and, through its callbacks, shows it once
     * loaded and then downloads after it is closed or fails to load.
     */
    public void showAdmobInterstitial() {
        showLoadingDialog(getActivity());
        admobInterstitial = new InterstitialAd(this);
        admobInterstitial.setAdUnitId(getResources().getString(R.string.admob_full));

        admobInterstitial.loadAd(new AdRequest.Builder().build());

        // Whichever callback fires, the download still starts, so a failed ad never blocks the
        // user's request.
        admobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                downloadVideo(videoUrl);
                PRDownloader.resume(downloadId);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                hideLoadingDialog();
                downloadVideo(videoUrl);
                PRDownloader.resume(downloadId);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The dialog is hidden right after show is called, once the ad has loaded.
                showAdmobInterstitialIfLoaded();
                hideLoadingDialog();
            }
        });
    }

    /**
     * Shows the ad only if it reports as loaded; otherwise it does nothing.
     */
    public void showAdmobInterstitialIfLoaded() {
        if (admobInterstitial.isLoaded()) {
            admobInterstitial.show();
        }
    }

    /**
     * Same flow as showAdmobInterstitial using the facebookInterstitial ad; dismissal or any error
     * leads to downloadVideo.
     */
    public void showFacebookInterstitial() {
        showLoadingDialog(getActivity());
        facebookInterstitial = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.facebook_full));
        facebookInterstitial.loadAd();
        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDismissed(Ad ad) {
                downloadVideo(videoUrl);
                PRDownloader.resume(downloadId);

            }

            @Override
            public void onError(Ad ad, AdError error) {
                hideLoadingDialog();
                downloadVideo(videoUrl);
                PRDownloader.resume(downloadId);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Called from onAdLoaded, so the ad is shown as soon as it is ready and the
                // loading dialog is then hidden.
                showFacebookInterstitialIfReady();
                hideLoadingDialog();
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
     * Shows the ad only when isAdLoaded is true; otherwise it does nothing.
     */
    public void showFacebookInterstitialIfReady() {
        if (facebookInterstitial.isAdLoaded()) {
            facebookInterstitial.show();
        }
    }

    /**
     * Loads a native banner and, only on success, renders it into native_ad_container and makes
     * that container visible; errors leave it as it was.
     */
    public void loadFacebookBanner() {
        facebookBanner = new NativeBannerAd(getActivity(), getResources().getString(R.string.facebook_native_banner));
        facebookBanner.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // Renders the ad with the library's 100-height template instead of a custom
                // layout.
                View adView = NativeBannerAdView.render(getActivity(), facebookBanner, NativeBannerAdView.Type.HEIGHT_100);
                LinearLayout nativeAdContainer = findViewById(R.id.native_ad_container);
                nativeAdContainer.addView(adView);
                nativeAdContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Ad ad, AdError error) {
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        });
        facebookBanner.loadAd();
    }

    /**
     * Binds the install-ad assets to the views in native_admob_item and then attaches the ad to
     * the view.
     */
    public void populateAppInstallAd(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_body));
        adView.setStoreView(adView.findViewById(R.id.appinstall_title));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        // The headline role is given the appinstall_body view and filled with getBody(), while the
        // store role is given appinstall_title and filled with getStore().
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));

        ((TextView) adView.getStoreView()).setText(nativeAppInstallAd.getStore());
        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());

        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        // setNativeAd is called after every asset view is registered and filled.
        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Returns a uniform value from 1 to 100; callers take it modulo a ratio, so with ratio n a
     * roll hits when it is one of the multiples of n up to 100.
     */
    private int randomPercent() {
        return new Random().nextInt(100) + 1;
    }

    /**
     * Each call builds a new non-cancelable dialog with a looping animation, so it stays until
     * hideLoadingDialog dismisses it or the activity goes away.
     */
    public void showLoadingDialog(Activity activity) {
        loadingDialog = new Dialog(activity);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(R.layout.dialog_ad);
        LottieAnimationView loadingAnimation = loadingDialog.findViewById(R.id.lottieAnimation);
        loadingAnimation.loop(true);
        loadingAnimation.playAnimation();
        loadingDialog.show();
    }

    /**
     * Safe to call when no dialog was shown or it was already dismissed; exceptions from dismiss
     * are swallowed.
     */
    public void hideLoadingDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Opens another video using the same extra keys that loadVideoData reads, then finishes this
     * activity so only the new player remains on the stack.
     */
    public void openVideo(VideoDetail video) {
        Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
        intent.putExtra("video_url", video.strUrl);
        intent.putExtra("video_title", video.strTitle);
        intent.putExtra("video_cat", video.strCat);
        intent.putExtra("video_subcat", video.strSubCat);
        intent.putExtra("video_like", video.strLike);
        intent.putExtra("video_view", video.strView);
        startActivity(intent);
        finish();
    }

    /**
     * Sets up the IronSource SDK for interstitial and banner units with the app key from
     * resources; initViews calls it before any click listener can request an interstitial.
     */
    public void initIronSource() {
        IntegrationHelper.validateIntegration(getActivity());

        IronSource.setUserId("userId");

        IronSource.getAdvertiserId(getActivity());
        IntegrationHelper.validateIntegration(getActivity());

        // Init must come before the loadInterstitial calls in showIronSourceInterstitial and
        // showInterstitialThenOpen.
        IronSource.init(getActivity(), getResources().getString(R.string.iron_source),
                IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.BANNER);
    }

    /**
     * Installs a listener that shows the interstitial when ready and downloads with pendingShare
     * set on close or failure, then requests a load; the listener is global to the SDK, so
     * showInterstitialThenOpen can replace it.
     */
    public void showIronSourceInterstitial() {
        // set the IronSource interstitial listener
        IronSource.setInterstitialListener(new InterstitialListener() {

            @Override
            public void onInterstitialAdReady() {
                // The readiness check runs again before show, and the dialog is hidden whether or
                // not the ad appears.
                if (IronSource.isInterstitialReady()) {
                    IronSource.showInterstitial("DefaultInterstitial");
                }
                hideLoadingDialog();
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError error) {
                hideLoadingDialog();
                // A load failure still leads to a share-after-download, so the user's share
                // request goes through.
                pendingShare = true;
                downloadVideo(videoUrl);
                PRDownloader.resume(downloadId);
            }


            @Override
            public void onInterstitialAdClosed() {
                // The error callbacks and this one all start the download with pendingShare set.
                // The in-progress guard in downloadVideo keeps it to one download if more than one
                // fires.
                pendingShare = true;
                downloadVideo(videoUrl);
                PRDownloader.resume(downloadId);
            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError error) {
                hideLoadingDialog();
                pendingShare = true;
                // This failure path calls downloadVideo without the resume step.
                downloadVideo(videoUrl);
            }

            @Override
            public void onInterstitialAdOpened() {
            }

            @Override
            public void onInterstitialAdShowSucceeded() {
            }

            @Override
            public void onInterstitialAdClicked() {
            }

        });

        IronSource.loadInterstitial();
    }

    /**
     * Same interstitial flow as showIronSourceInterstitial, but every close or failure path opens
     * the chosen related video instead of downloading.
     */
    public void showInterstitialThenOpen(final VideoDetail video) {
        // set the IronSource interstitial listener
        IronSource.setInterstitialListener(new InterstitialListener() {

            @Override
            public void onInterstitialAdReady() {
                if (IronSource.isInterstitialReady()) {
                    IronSource.showInterstitial("DefaultInterstitial");
                }
                hideLoadingDialog();
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError error) {
                hideLoadingDialog();
                openVideo(video);
            }


            @Override
            public void onInterstitialAdClosed() {
                // openVideo finishes this activity, so closing the ad leaves the user on the new
                // video.
                openVideo(video);
            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError error) {
                hideLoadingDialog();
                openVideo(video);
            }

            @Override
            public void onInterstitialAdOpened() {
            }

            @Override
            public void onInterstitialAdShowSucceeded() {
            }

            @Override
            public void onInterstitialAdClicked() {
            }

        });

        IronSource.loadInterstitial();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the call in onPause, so resume and pause reach IronSource in matching order.
        IronSource.onResume(getActivity());
    }

    /**
     * Passes the pause to IronSource and pauses playback so the video does not keep playing in the
     * background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        IronSource.onPause(getActivity());

        // videoView is assigned in initViews, which onCreate runs before the first onPause.
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    /**
     * Formats a count with one significant decimal place at most and a K, M, G, T, P or E suffix;
     * values below 10000 are returned unchanged.
     */
    public static String formatCount(long value) {
        //Long.MIN_VALUE == -Long.MIN_VALUE so we need an adjustment here
        if (value == Long.MIN_VALUE) return formatCount(Long.MIN_VALUE + 1);
        if (value < 0) return "-" + formatCount(-value);
        // The cutoff is 10000, so 1500 stays "1500" even though 1000 is in the map.
        if (value < 10000) return Long.toString(value); //deal with easy case

        // floorEntry picks the largest threshold not above the value; for 1250000 that is 1000000
        // with "M".
        Map.Entry<Long, String> e = suffixes.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        // For 1250000, divideBy/10 is 100000, so truncated is 12; for 12345, divideBy/10 is 100,
        // so truncated is 123.
        long truncated = value / (divideBy / 10); //the number part of the output times 10
        // A decimal is kept only when truncated is below 100 and not a whole multiple of ten: 12
        // gives "1.2M", 10 gives "1M", and 123 gives "12K".
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }

    /**
     * Lets the anonymous listeners above get this activity as a context without writing
     * VideoPlayerActivity.this.
     */
    public Activity getActivity() {
        return this;
    }

}

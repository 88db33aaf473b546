/*
 * Shows a menu screen with rows for watch history and downloads, an optional rate-us row, and a
 * native AdMob app-install ad loaded into a placeholder. Tapping history or downloads picks a
 * Facebook or an AdMob interstitial at random, with even odds. A non-cancelable loading dialog
 * covers the wait, and HistoryActivity opens once the ad closes or fails. The dialog and the
 * current interstitials are kept in fields shared by the show and dismiss helpers, so each tap
 * replaces the previous ones.
 */
package zalnelio.videosongstatus.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import java.util.Random;

import zalnelio.api.PrefsHelper;
import zalnelio.videosongstatus.videostatusapp.HistoryActivity;
import zalnelio.videosongstatus.videostatusapp.R;
import zalnelio.videosongstatus.videostatusapp.VideoMainActivity;

/**
 * A simple {@link Fragment} subclass.
 */
public class DownloadFragment extends Fragment {

    /**
     * Bound in onCreateView and used only by the click and visibility setup there.
     */
    LinearLayout watchHistoryLayout,downloadsLayout,rateUsLayout;
    FrameLayout adContainer;
    View rateUsDivider;

    /**
     * Holds the latest loading dialog. Each showAdDialog call replaces it, and dismissAdDialog
     * closes only this one.
     */
    Dialog adDialog;
    /**
     * Each ad flow creates a fresh interstitial here. The delayed show helpers read the field, so
     * they act on whichever instance was created last.
     */
    private InterstitialAd admobInterstitial;
    private com.facebook.ads.InterstitialAd facebookInterstitial;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_download, container, false);

        watchHistoryLayout = view.findViewById(R.id.lyWatchHistory);
        downloadsLayout = view.findViewById(R.id.lyDownloads);
        rateUsLayout = view.findViewById(R.id.lyRateus);
        rateUsDivider = view.findViewById(R.id.viewRateus);
        adContainer = view.findViewById(R.id.fl_adplaceholder);

        // rateUsEnabled is read once, when the view is built. INVISIBLE keeps the row's space in
        // the layout, unlike GONE.
        if(VideoMainActivity.rateUsEnabled){
            rateUsLayout.setVisibility(View.VISIBLE);
            rateUsDivider.setVisibility(View.VISIBLE);
        }
        else {
            rateUsLayout.setVisibility(View.INVISIBLE);
            rateUsDivider.setVisibility(View.INVISIBLE);
        }

        downloadsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // randomPercent returns 1 to 100, which is fifty even and fifty odd values, so
                // each network gets about half the taps. The destination string becomes the
                // "history" extra.
                if(randomPercent()%2==0)
                    showFacebookThenOpen("download");
                else
                    showAdmobThenOpen("download");
            }
        });

        watchHistoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(randomPercent()%2==0)
                    showFacebookThenOpen("watch");
                else
                    showAdmobThenOpen("watch");
            }
        });

        rateUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this app's own package name, so the rating target is always the running
                // app.
                PrefsHelper.rateApp(getActivity(),getActivity().getPackageName());
            }
        });

        // Any exception while building or starting the native ad load is swallowed, and the screen
        // shows without an ad.
        try {
            AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getResources().getString(R.string.admob_native));
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                    // The ad can arrive after the fragment has detached, when getActivity() is
                    // null. The catch drops the ad in that case and on any other binding failure.
                    try {
                        FrameLayout frameLayout = view.findViewById(R.id.fl_adplaceholder);
                        NativeAppInstallAdView adView = (NativeAppInstallAdView) getActivity().getLayoutInflater()
                                .inflate(R.layout.native_admob_download, null);
                        populateAppInstallAd(appInstallAd, adView);
                        // Clearing the placeholder first makes a later ad replace the earlier one
                        // rather than stack below it.
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }catch (Exception e){

                    }
                }
            });

            // A failed load is ignored, and the placeholder keeps whatever the layout put in it.
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {

                }
            }).build();

            adLoader.loadAd(new AdRequest.Builder().build());
        }catch (Exception e){}

        return view;
    }

    /**
     * Binds the ad's assets to the views in native_admob_download. The headline view is given the
     * ad's body text, the button its call to action, and the icon its drawable. Then either the
     * media view or the first image is shown, and the other is hidden.
     */
    private void populateAppInstallAd(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        VideoController vc = nativeAppInstallAd.getVideoController();
        adView.setImageView(adView.findViewById(R.id.appinstall_image));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
        MediaView mediaView = adView.findViewById(R.id.appinstall_media);
        ImageView mainImageView = adView.findViewById(R.id.appinstall_image);
        // Video ads use the MediaView and hide the still image. Otherwise the first entry of
        // getImages() fills the image, so that list needs at least one item.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            mainImageView.setImageDrawable(nativeAppInstallAd.getImages().get(0).getDrawable());
        }
        // Registers the ad with the view only after all asset views are set.
        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Returns a value from 1 to 100. The callers here use only its parity.
     */
    private int randomPercent(){
        return new Random().nextInt(100) + 1;
    }

    /**
     * Ad callbacks call this, possibly after the user has left. It does nothing unless the
     * fragment is still attached and added.
     */
    public void openHistory(String destination){
        if(getActivity()==null)
            return;
        if(isAdded()){
            Intent intent = new Intent( getActivity(), HistoryActivity.class);
            intent.putExtra("history",destination);
            startActivity(intent);
        }
    }

    /**
     * Shows the loading dialog and starts loading a fresh AdMob interstitial. On load, the ad
     * shows after 1.5 seconds and the dialog closes, and closing the ad opens history. On failure,
     * the dialog closes and history opens at once.
     */
    public void showAdmobThenOpen(final String destination) {
        showAdDialog(getActivity());
        admobInterstitial = new InterstitialAd(getActivity());
        admobInterstitial.setAdUnitId(getResources().getString(R.string.admob_full));
        admobInterstitial.loadAd(new AdRequest.Builder().build());
        admobInterstitial.setAdListener(new AdListener() {
            public void onAdClosed() {
                openHistory(destination);
            }

            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                dismissAdDialog();
                openHistory(destination);
            }

            public void onAdLoaded() {
                super.onAdLoaded();
                // The Handler posts to the looper of the callback's thread, and the 1500 ms delay
                // keeps the loading dialog up before the ad appears.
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
     * Shows the ad only if the interstitial in the field reports it is loaded.
     */
    public void showAdmobInterstitial() {
        if (admobInterstitial.isLoaded()) {
            admobInterstitial.show();
        }
    }

    /**
     * Same flow as the AdMob one, using a Facebook interstitial. History opens on a load error or
     * when the displayed ad is dismissed.
     */
    public void showFacebookThenOpen(final String destination) {
        showAdDialog(getActivity());
        facebookInterstitial = new com.facebook.ads.InterstitialAd(getActivity(), getResources().getString(R.string.facebook_full));
        facebookInterstitial.loadAd();
        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                dismissAdDialog();
                openHistory(destination);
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
                openHistory(destination);
            }
        });
    }

    public void showFacebookInterstitial() {
        if (facebookInterstitial.isAdLoaded()) {
            facebookInterstitial.show();
        }
    }

    /**
     * Builds a titleless dialog that can't be cancelled, with a looping animation, so the user
     * can't back out while an ad loads. It stays up until dismissAdDialog runs.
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
     * Closes the current dialog only if it is still showing. Any exception from dismiss is
     * swallowed, so a late ad callback can't crash here.
     */
    public void dismissAdDialog(){
        try{
            if (adDialog != null && adDialog.isShowing()) {
                adDialog.dismiss();
            }
        }catch (Exception e){}
    }
}

/*
 * Main screen: four fragments in a ViewPager kept in step with a bottom navigation bar, a search
 * entry in the toolbar, and a double-press back exit. onCreate also copies server paths, the
 * authorization value, ad ratios and feature flags from PrefsHelper into public static fields.
 * Other screens, such as the category list, read these fields when building requests and choosing
 * ads. The statics are assigned after initViews and keep their initial values until this activity
 * has been created once.
 */
package zalnelio.videosongstatus.videostatusapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import zalnelio.api.PrefsHelper;
import zalnelio.videosongstatus.fragment.DownloadFragment;
import zalnelio.videosongstatus.fragment.HomeFragment;
import zalnelio.videosongstatus.fragment.TrendingFragment;
import zalnelio.videosongstatus.fragment.VideoListFragment;

public class VideoMainActivity extends AppCompatActivity {

    ViewPager viewPager;
    BottomNavigationView bottomNav;
    MenuItem selectedItem;
    Toolbar toolbar;

    /**
     * Base address; the category list builds request URLs by appending a path such as the sort
     * order to it.
     */
    public static String mainUrl;
    public static String videoUrlPath;
    public static String imageUrlPath;
    /**
     * Sent as the Authorization header of every request.
     */
    public static String authorization = "";
    /**
     * relatedCount and the four ad values below share their defaults with the PrefsHelper reads in
     * onCreate.
     */
    public static int relatedCount = 4;
    /**
     * The four ad values are divisors for draws of 1 to 100 in the category list, so a value of n
     * gives roughly a 1-in-n chance. Each must be at least 1, since a value of 0 would be a
     * division by zero.
     */
    public static int adShowFrequency = 2;
    public static int adRatio = 3;
    public static int adFbAdmobRatio = 2;
    public static int ironSourceRatio = 3;

    public static boolean applovinEnabled = false;
    public static boolean rateUsEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videomain);
        initViews();
        mainUrl = PrefsHelper.getString(VideoMainActivity.this, "main_url", "");
        videoUrlPath = PrefsHelper.getString(VideoMainActivity.this, "vurl_path", "");
        imageUrlPath = PrefsHelper.getString(VideoMainActivity.this, "imgurl_path", "");
        authorization = PrefsHelper.getString(this, "authorization", "");
        adShowFrequency = PrefsHelper.getInt(this, "app_adshow", 2);
        relatedCount = PrefsHelper.getInt(this, "app_related", 4);
        adRatio = PrefsHelper.getInt(this, "ad_ratio", 3);
        adFbAdmobRatio = PrefsHelper.getInt(this, "ad_fb_admob", 2);
        ironSourceRatio = PrefsHelper.getInt(this, "ad_ironsource", 3);
        // applovinEnabled decides whether a failed AdMob or Facebook load falls back to IronSource
        // in the category list.
        applovinEnabled = PrefsHelper.getBoolean(this, "is_applovin", false);
        rateUsEnabled = PrefsHelper.getBoolean(this, "is_rateus", false);
    }

    private void initViews() {
        viewPager = findViewById(R.id.viewpager);
        toolbar = findViewById(R.id.toolbarTop);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        bottomNav = findViewById(R.id.navigation);
        bottomNav.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        // Each menu item maps to a fixed page index, so the menu order must match the order in
        // which setupViewPager adds the fragments.
        bottomNav.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.action_home:
                                viewPager.setCurrentItem(0);
                                break;
                            case R.id.action_trending:
                                viewPager.setCurrentItem(1);
                                break;
                            case R.id.action_favourite:
                                viewPager.setCurrentItem(2);
                                break;
                            case R.id.action_downlaod:
                                viewPager.setCurrentItem(3);
                                break;
                        }
                        // Returning false leaves the checked state to onPageSelected, which runs
                        // when the page actually changes.
                        return false;
                    }
                });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Before the first page change no item is remembered, so item 0, which is checked
                // by default, is cleared instead. Example: swiping to page 2 unchecks item 0,
                // checks item 2 and remembers it.
                if (selectedItem != null) {

                    selectedItem.setChecked(false);
                } else {

                    bottomNav.getMenu().getItem(0).setChecked(false);
                }

                bottomNav.getMenu().getItem(position).setChecked(true);
                selectedItem = bottomNav.getMenu().getItem(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        setupViewPager(viewPager);
    }

    private void setupViewPager(ViewPager viewPager) {
        VideoPagerAdapter adapter = new VideoPagerAdapter(getSupportFragmentManager());
        homeFragment = new HomeFragment();
        trendingFragment = new TrendingFragment();
        favouriteFragment = new VideoListFragment();
        downloadFragment = new DownloadFragment();

        adapter.addFragment(homeFragment);
        adapter.addFragment(trendingFragment);
        adapter.addFragment(favouriteFragment);
        adapter.addFragment(downloadFragment);
        viewPager.setAdapter(adapter);
        // With four pages and a limit of 3, every page is within 3 of the current one, so all
        // pages stay retained.
        viewPager.setOffscreenPageLimit(3);
    }

    /**
     * Public references to the same instances the adapter serves.
     */
    public HomeFragment homeFragment;
    public TrendingFragment trendingFragment;
    public VideoListFragment favouriteFragment;
    public DownloadFragment downloadFragment;

    /**
     * Serves pages by index, in the order they were added. It has no remove, so the page count is
     * fixed once setupViewPager returns.
     */
    public class VideoPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();

        public VideoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }
    }


    /**
     * True for 2000 ms after a first back press; a second press in that window runs the default
     * back handling.
     */
    boolean exitPressed = false;

    @Override
    public void onBackPressed() {
        if (exitPressed)
            super.onBackPressed();
        else {

            exitPressed = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    exitPressed = false;
                }
            }, 2000);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_searchview, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Always reports the item as handled, and only the search item does anything.
        super.onOptionsItemSelected(item);
        int id = item.getItemId();

        if (id == R.id.action_search) {
            Intent intent = new Intent(VideoMainActivity.this, SmartSearchActivity.class);
            startActivity(intent);
        }
        return true;
    }


}

/*
 * Hosts the main screen: a bottom navigation bar swaps the fragment shown in one container for the
 * home, discover, sorted video list and profile tabs, and an interstitial is requested on start
 * and on every tab selection. The upload tab opens the video recorder as a separate activity when
 * a login flag is set, otherwise it sends the user to the login screen.
 */
package com.video.fire.shortvideo.videostatus.ui.activity;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.video.fire.shortvideo.videostatus.R;
import com.video.fire.shortvideo.videostatus.ui.Video_Recording.Video_Recoder_A;
import com.video.fire.shortvideo.videostatus.ui.fragment.DiscoverFragment;
import com.video.fire.shortvideo.videostatus.ui.fragment.HomeFragment;
import com.video.fire.shortvideo.videostatus.ui.fragment.ProfileFragment;
import com.video.fire.shortvideo.videostatus.ui.fragment.VideoListFragment;
import com.video.fire.shortvideo.videostatus.utils.AdUtils;
import com.video.fire.shortvideo.videostatus.utils.AppUtility;
import com.video.fire.shortvideo.videostatus.utils.BaseActivity;

public class HomeActivity extends BaseActivity {

    BottomNavigationView bottomNavigationView;

    @Override
    public int getResourcesName() {
        return R.layout.activity_home;
    }

    @Override
    public void init() {
        super.init();
        AdUtils.ShowInterstitial(this);
        replaceFragment(new HomeFragment());
        bottomNavigationView = findViewById(R.id.bottomBar);
        replaceFragment(new HomeFragment());
        bottomNavigationView.setOnNavigationItemSelectedListener(item ->
        {
            // An interstitial is requested on every tab tap, including the upload tab.
            AdUtils.ShowInterstitial(this);
            switch (item.getItemId()) {
                case R.id.item0:
                    replaceFragment(new HomeFragment());
                    break;

                case R.id.item1:
                    replaceFragment(new DiscoverFragment());
                    break;

                case R.id.item2:
                    // Uploading needs the stored ISLOGIN flag; without it the home tab is
                    // reselected and the login screen opens.
                    if (AppUtility.getBoolean(mContext, "ISLOGIN", false)) {
                        Intent intent = new Intent(HomeActivity.this, Video_Recoder_A.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
                    }
                    else{
                        bottomNavigationView.setSelectedItemId(R.id.item0);
                        startActivity(new Intent(mContext,LoginActivity.class));
                        AppUtility.showToastMsg(mContext,"Please Login to upload video");
                    }
                    break;
                case R.id.item3:

                    // This tab shows the video list with the parameters view and asc.
                    replaceFragment(VideoListFragment.newInstance("view","asc"));
                    break;
                case R.id.item4:
                    replaceFragment(new ProfileFragment());
                    break;

            }
            // The upload tab returns false so it is never left highlighted; every other tab
            // returns true and stays selected.
            return item.getItemId() != R.id.item2;
        });

    }


    /**
     * Replaces whatever is in the container without adding to the back stack, so back does not
     * return to the earlier tab; the new fragment may reach resumed and opens with the standard
     * open transition.
     */
    public void replaceFragment(Fragment fragment) {
        androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frameContainer, fragment);
        fragmentTransaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commit();
    }

}

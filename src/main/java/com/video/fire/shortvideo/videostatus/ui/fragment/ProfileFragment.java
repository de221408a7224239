/*
 * Shows the signed-in user's profile screen: name, ID, age worked out from the stored date of
 * birth, and avatar, all read from AppUtility preferences, above a two-tab Videos/Favorite pager.
 * init wires the views and listeners once, while onResume re-reads the preferences each time the
 * screen comes back, so changes saved elsewhere, such as in EditProfileActivity, appear on return.
 * A new avatar is picked in imagePicker, handled in onActivityResult, which stores its file path
 * under "profile" and then calls uploadProfile to send it with the other stored fields as one
 * multipart request. The "ISLOGIN" flag decides whether the login prompt or the profile layout is
 * visible.
 */
package com.video.fire.shortvideo.videostatus.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.video.fire.shortvideo.videostatus.R;
import com.video.fire.shortvideo.videostatus.adapter.MyAdapter;
import com.video.fire.shortvideo.videostatus.models.MessageData;
import com.video.fire.shortvideo.videostatus.ui.activity.EditProfileActivity;
import com.video.fire.shortvideo.videostatus.ui.activity.LoginActivity;
import com.video.fire.shortvideo.videostatus.utils.AdUtils;
import com.video.fire.shortvideo.videostatus.utils.ApiClient;
import com.video.fire.shortvideo.videostatus.utils.ApiRest;
import com.video.fire.shortvideo.videostatus.utils.AppUtility;
import com.video.fire.shortvideo.videostatus.utils.BaseFragment;
import com.video.fire.shortvideo.videostatus.utils.PathUtils;
import com.video.fire.shortvideo.videostatus.utils.ProgressRequestBodyImg;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends BaseFragment {
    CircleImageView user_image;
    ImageView btn_logout, btn_share;
    TextView txt_username, txt_userid, txt_age, txt_video_view;
    RelativeLayout ly_profile;
    FrameLayout user_edit;
    LinearLayout ly_login;
    /**
     * Request code that onActivityResult matches, so results from other requests are ignored.
     */
    public static int REQUEST_IMAGE = 1102;
    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Absolute file path of the chosen avatar, not a content URI; set in onActivityResult and read
     * by uploadProfile, so it must be set before uploadProfile runs.
     */
    String selectedImageUri;

    @Override
    public void init() {
        super.init();
        AdUtils.showBanner(mContext, view.findViewById(R.id.ad_container));
        txt_age = view.findViewById(R.id.txt_age);
        ly_login = view.findViewById(R.id.ly_login);
        user_image = view.findViewById(R.id.user_image);
        ly_profile = view.findViewById(R.id.ly_profile);
        user_edit = view.findViewById(R.id.user_edit);
        btn_logout = view.findViewById(R.id.btn_logout);
        btn_share = view.findViewById(R.id.btn_share);
        txt_username = view.findViewById(R.id.txt_username);
        txt_userid = view.findViewById(R.id.txt_userid);
        txt_video_view = view.findViewById(R.id.txt_video_view);
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);
        tabLayout.addTab(tabLayout.newTab().setText("Videos"));
        tabLayout.addTab(tabLayout.newTab().setText("Favorite"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The adapter is given the tab count, so the pager has exactly as many pages as the two
        // tabs added above.
        MyAdapter adapter = new MyAdapter(getActivity().getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Two listeners keep tabs and pager in step both ways: swiping selects the matching tab,
        // and tapping a tab moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        view.findViewById(R.id.btn_edit).setOnClickListener(view -> startActivity(new Intent(mContext, EditProfileActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)));
        // Initial choice between login prompt and profile; onResume repeats the same check so the
        // layout also updates after returning from LoginActivity.
        if (AppUtility.getBoolean(mContext, "ISLOGIN", false)) {
            ly_login.setVisibility(View.GONE);
            ly_profile.setVisibility(View.VISIBLE);
        } else {
            ly_login.setVisibility(View.VISIBLE);
            ly_profile.setVisibility(View.GONE);
        }

        user_edit.setOnClickListener(view -> {
            PopupMenu popup = new PopupMenu(mContext, view);
            // Returns true only for the two handled menu items, so any other item is left
            // unconsumed.
            popup.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case R.id.view_item:
                        privewProfileImage();
                        return true;
                    case R.id.upload_item:
                        imagePicker();
                        return true;
                }
                return false;
            });

            popup.inflate(R.menu.profile_menu);
            popup.show();

        });

        // Logout only clears the flag and swaps layouts; the stored name, token and profile path
        // stay in preferences.
        btn_logout.setOnClickListener(view -> {
            ly_login.setVisibility(View.VISIBLE);
            ly_profile.setVisibility(View.GONE);
            AppUtility.saveBoolean(mContext, "ISLOGIN", false);
        });

        btn_share.setOnClickListener(view -> {
            shareApp();
        });

        ly_login.setOnClickListener(view -> {
            startActivity(new Intent(mContext, LoginActivity.class));
        });

    }

    /**
     * Full-screen dialog showing the stored avatar, or a default image when none is stored; it
     * cannot be cancelled with back, so the close button is the only way out.
     */
    private void privewProfileImage() {
        Dialog preview_dialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        preview_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        preview_dialog.setCancelable(false);
        preview_dialog.setContentView(R.layout.preview_image);
        ImageView btnIvClose = preview_dialog.findViewById(R.id.btnIvClose);
        ImageView iv_preview_image = preview_dialog.findViewById(R.id.iv_preview_image);
        String profile = AppUtility.getString(mContext, "profile", "https://lh3.googleusercontent.com/-XdUIqdMkCWA/AAAAAAAAAAI/AAAAAAAAAAA/4252rscbv5M/photo.jpg");
        Glide.with(mContext).load(profile).into(iv_preview_image);
        btnIvClose.setOnClickListener(view -> {
            preview_dialog.dismiss();
        });
        preview_dialog.show();
    }

    private void imagePicker() {
        // setAction replaces ACTION_PICK with ACTION_GET_CONTENT and setType clears the data URI,
        // so the chooser receives a GET_CONTENT request for any image type.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select video for upload"), REQUEST_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks must pass; a cancelled pick or a result for another request code does
        // nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_IMAGE) {
            Uri selectedImage = data.getData();
            // The picked image is shown at once from its URI, before and regardless of the
            // upload's outcome.
            Glide.with(mContext).load(selectedImage).into(user_image);
            // PathUtils turns the content URI into a filesystem path, needed because the upload
            // reads a File.
            final String getPath = PathUtils.getPath(mContext, selectedImage);
            File file = new File(getPath);
            selectedImageUri = file.getAbsolutePath();
            // Saved under "profile" so onResume and the preview dialog load this local file
            // instead of the default image.
            AppUtility.saveString(mContext, "profile", selectedImageUri);
            uploadProfile();
        }

    }

    public void uploadProfile() {
        // The dialog is dismissed in both onResponse and onFailure.
        progressDialog.show();
        ApiRest apiRest = ApiClient.getClients().create(ApiRest.class);
        final File profile_img = new File(selectedImageUri);
        // The progress callbacks are empty; the only progress the user sees is the dialog.
        ProgressRequestBodyImg fileBody1 = new ProgressRequestBodyImg(profile_img, new ProgressRequestBodyImg.UploadCallbacks() {
            @Override
            public void onProgressUpdate(int percentage) {

            }

            @Override
            public void onError() {
            }

            @Override
            public void onFinish() {

            }
        });
        // Every stored field is sent again with the picture, with "------" for any field never
        // saved, so the request carries the full profile and not just the image.
        String name = AppUtility.getString(mContext, "name", "------");
        String username = AppUtility.getString(mContext, "username", "------");
        String email = AppUtility.getString(mContext, "email", "------");
        String mobile_no = AppUtility.getString(mContext, "mobile_no", "------");
        String dob = AppUtility.getString(mContext, "dob", "------");
        String gender = AppUtility.getString(mContext, "gender", "------");
        MultipartBody.Part _package_name = MultipartBody.Part.createFormData("package_name", mContext.getPackageName());
        MultipartBody.Part _name = MultipartBody.Part.createFormData("name", name);
        MultipartBody.Part _username = MultipartBody.Part.createFormData("username", username);
        MultipartBody.Part _email = MultipartBody.Part.createFormData("email", email);
        MultipartBody.Part _mobile_no = MultipartBody.Part.createFormData("mobile_no", mobile_no);
        MultipartBody.Part _dob = MultipartBody.Part.createFormData("dob", dob);
        MultipartBody.Part _gender = MultipartBody.Part.createFormData("gender", gender);
        // The file part uses the file's own name as its filename and streams the file through
        // fileBody1.
        MultipartBody.Part _profile = MultipartBody.Part.createFormData("profile", profile_img.getName(), fileBody1);
        String type = "application/json";
        // If no token was ever stored, the header is just "Bearer " with nothing after it.
        String token = "Bearer " + AppUtility.getString(mContext, "access_token", "");
        Call<MessageData> call = apiRest.editProfile(type, token, _package_name, _name, _username, _email, _mobile_no, _dob, _gender, _profile);
        call.enqueue(new Callback<MessageData>() {
            @Override
            public void onResponse(Call<MessageData> call, Response<MessageData> response) {
                progressDialog.dismiss();
                // Only success, 401 and 500 show a message; any other error code just closes the
                // dialog.
                if (response.isSuccessful()) {
                    Toast.makeText(mContext, "Profile upload Successfully", Toast.LENGTH_SHORT).show();
                } else if (response.code() == 401) {
                    // On 401, onResume is called to re-read preferences and refresh the
                    // login/profile layout before asking the user to log in again.
                    onResume();
                    Toast.makeText(mContext, "Please ReLogin and try again", Toast.LENGTH_SHORT).show();
                } else if (response.code() == 500) {
                    Toast.makeText(mContext, "Server error", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MessageData> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(mContext, "Profile upload Error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getResourcesName() {
        return R.layout.fragment_profile;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Labels and avatar are re-read on every resume, so values saved in other screens show up
        // here.
        txt_username.setText(AppUtility.getString(mContext, "name", "-----"));
        txt_userid.setText("VideoFIre ID: " + AppUtility.getString(mContext, "username", "-----"));
        String profile = AppUtility.getString(mContext, "profile", "https://lh3.googleusercontent.com/-XdUIqdMkCWA/AAAAAAAAAAI/AAAAAAAAAAA/4252rscbv5M/photo.jpg");
        Glide.with(mContext).load(profile).into(user_image);
        Log.e("ProfileImg", profile);
        // The date must match "dd-MM-yyyy"; a missing value (default "") or text that cannot be
        // parsed throws ParseException, which is caught and leaves txt_age as it was.
        String dob = AppUtility.getString(mContext, "dob", "");
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        Date d = null;
        try {
            d = sdf.parse(dob);
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            String age = getAge(cal);
            txt_age.setText(age);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Same visibility rule as in init.
        if (AppUtility.getBoolean(mContext, "ISLOGIN", false)) {
            ly_login.setVisibility(View.GONE);
            ly_profile.setVisibility(View.VISIBLE);
        } else {
            ly_login.setVisibility(View.VISIBLE);
            ly_profile.setVisibility(View.GONE);
        }
    }


    /**
     * Age in whole years: the year difference, minus one if this year's birthday has not come yet.
     * Example: a year difference of 24, today at month index 2 day 5 (205) and a birthday at month
     * index 5 day 10 (510); 205 < 510, so the result is "23 Years OLD".
     */
    public static String getAge(Calendar dob) {
        int age = 0;
        Calendar today = Calendar.getInstance();
        int curYear = Calendar.getInstance().get(Calendar.YEAR);
        int dobYear = dob.get(Calendar.YEAR);
        age = curYear - dobYear;
        // Month times 100 plus day gives one number that orders by month and then day, because a
        // day is never above 31.
        int todayDay = today.get(Calendar.MONTH) * 100 + today.get(Calendar.DAY_OF_MONTH);
        int dobDay = dob.get(Calendar.MONTH) * 100 + dob.get(Calendar.DAY_OF_MONTH);
        if (todayDay < dobDay) age--;
        return age + " Years OLD";
    }
}

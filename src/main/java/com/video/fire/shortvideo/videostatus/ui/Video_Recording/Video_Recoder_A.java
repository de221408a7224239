/*
 * The screen opens the camera as soon as it starts and loads the categories for the spinner in
 * parallel. If recording is cancelled, the activity finishes. Otherwise the recorded file's path
 * is kept. The upload button checks the title and category first. It then sends a multipart form
 * with the file, a bearer token from prefs and a progress loader, using the long-timeout client.
 * The activity closes after a successful upload and stays open on errors, so the user can try
 * again.
 */
package com.video.fire.shortvideo.videostatus.ui.Video_Recording;

import android.content.Intent;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.video.fire.shortvideo.videostatus.R;
import com.video.fire.shortvideo.videostatus.models.CategoryModel;
import com.video.fire.shortvideo.videostatus.models.MessageData;
import com.video.fire.shortvideo.videostatus.utils.ApiClient;
import com.video.fire.shortvideo.videostatus.utils.ApiRest;
import com.video.fire.shortvideo.videostatus.utils.AppUtility;
import com.video.fire.shortvideo.videostatus.utils.BaseActivity;
import com.video.fire.shortvideo.videostatus.utils.PathUtils;
import com.video.fire.shortvideo.videostatus.utils.ProgressRequestBodyImg;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Records a video with the device's camera, then uploads it with a title and a category. */
public class Video_Recoder_A extends BaseActivity {
    /**
     * onActivityResult matches this code to pick out the camera's result.
     */
    public static final int REQUEST_VIDEO = 1103;
    EditText edt_title;
    Spinner sp_category;
    ArrayList<CategoryModel.Datum> categoryList = new ArrayList<>();
    /**
     * This is set from the camera's result in onActivityResult, and uploadVideo reads it.
     */
    String videoPath;

    @Override
    public int getResourcesName() {
        return R.layout.activity_video_recoder;
    }

    @Override
    public void init() {
        super.init();
        edt_title = findViewById(R.id.edt_title);
        sp_category = findViewById(R.id.sp_category);
        findViewById(R.id.btn_upload).setOnClickListener(v -> {
            // Trimming makes a whitespace-only title count as empty, and the same trimmed text is
            // what gets sent.
            if (edt_title.getText().toString().trim().isEmpty()) {
                edt_title.setError("Please enter title");
            } else if (sp_category.getSelectedItem() == null) {
                AppUtility.showToastMsg(mContext, "Please select category");
            } else {
                // The cast holds because the spinner's adapter holds CategoryModel.Datum items.
                // The id becomes a string for the form field.
                uploadVideo(edt_title.getText().toString().trim(), ((CategoryModel.Datum) sp_category.getSelectedItem()).getId().toString());
            }
        });
        getCategories();
        // Recording starts at once, while the category request is still running.
        startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_VIDEO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VIDEO) {
            // A cancelled recording or a missing uri finishes the activity, so the form is only
            // used with a recorded video.
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                // PathUtils returns a file uri's own path or a content uri's data column. It
                // returns null when the query finds no row.
                videoPath = PathUtils.getPath(mContext, data.getData());
            } else {
                finish();
            }
        }
    }

    private void getCategories() {
        // ApiClient posts callbacks to the main looper, so the spinner can be updated inside them.
        ApiClient.getClient().create(ApiRest.class).getCategoryList(getPackageName()).enqueue(new Callback<CategoryModel>() {
            @Override
            public void onResponse(Call<CategoryModel> call, Response<CategoryModel> response) {
                // A non-success response leaves the list and the spinner unchanged and shows
                // nothing.
                if (response.isSuccessful()) {
                    // Clearing first stops a repeated response from adding duplicate categories.
                    categoryList.clear();
                    categoryList.addAll(response.body().getData());
                    // Datum.toString supplies the names the spinner shows.
                    sp_category.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, categoryList));
                }
            }

            @Override
            public void onFailure(Call<CategoryModel> call, Throwable t) {
                // A failure is only logged. The spinner stays empty, so pressing upload asks the
                // user to select a category.
                Log.e("CategoryError", t.toString());
            }
        });
    }

    private void uploadVideo(String title, String categoryId) {
        // The loader is cancelled in both the response and the failure callbacks.
        AppUtility.Show_determinent_loader(mContext, false, false);
        File video = new File(videoPath);
        // The body reports the percentage written as it streams the file, and onFinish sets the
        // display to 100.
        ProgressRequestBodyImg videoBody = new ProgressRequestBodyImg(video, new ProgressRequestBodyImg.UploadCallbacks() {
            @Override
            public void onProgressUpdate(int percentage) {
                AppUtility.Show_loading_progress(percentage);
            }

            @Override
            public void onError() {
            }

            @Override
            public void onFinish() {
                AppUtility.Show_loading_progress(100);
            }
        });
        // These form field names are the ones the upload call sends to the server.
        MultipartBody.Part package_name = MultipartBody.Part.createFormData("package_name", getPackageName());
        MultipartBody.Part name = MultipartBody.Part.createFormData("name", title);
        MultipartBody.Part category_id = MultipartBody.Part.createFormData("category_id", categoryId);
        // Only this part carries a filename, so the video goes up as a file.
        MultipartBody.Part video_file = MultipartBody.Part.createFormData("video", video.getName(), videoBody);
        // The token is the one saved under access_token at login.
        String token = "Bearer " + AppUtility.getString(mContext, "access_token", "");
        // The upload uses getClients for its 5-minute timeouts. That client adds no headers, so
        // the Accept and Authorization values are passed in here.
        ApiClient.getClients().create(ApiRest.class).uploadVideo("application/json", token, package_name, name, category_id, video_file).enqueue(new Callback<MessageData>() {
            @Override
            public void onResponse(Call<MessageData> call, Response<MessageData> response) {
                AppUtility.cancel_determinent_loader();
                if (response.isSuccessful()) {
                    AppUtility.showToastMsg(mContext, response.body().getMessage());
                    finish();
                } else if (response.code() == 401) {
                    Toast.makeText(mContext, "Please ReLogin and try again", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "Server error", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MessageData> call, Throwable t) {
                AppUtility.cancel_determinent_loader();
                Toast.makeText(mContext, "Video upload Error", Toast.LENGTH_SHORT).show();
            }
        });
    }
}

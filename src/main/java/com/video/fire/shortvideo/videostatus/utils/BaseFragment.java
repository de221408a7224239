/*
 * Fragment counterpart of BaseActivity. onCreateView inflates the layout from getResourcesName,
 * captures the context and ANDROID_ID, then calls init to build the same full-screen GIF loading
 * dialog before returning the view. It also sets the user-visible hint on every start and offers a
 * helper that shares the app's store link.
 */
package com.video.fire.shortvideo.videostatus.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.video.fire.shortvideo.videostatus.R;

public abstract class BaseFragment extends Fragment {
    public Context mContext;
    public String deviceID;
     public Dialog progressDialog;
    public View view;

    public abstract int getResourcesName();

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        this.view = layoutInflater.inflate(getResourcesName(), viewGroup, false);
        // Set here rather than at construction, since the context is available once the fragment
        // is attached. deviceID and init both depend on it.
        this.mContext = getContext();
        this.deviceID = Settings.Secure.getString(this.mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        init();
        return this.view;
    }

    /**
     * Overrides must call super.init(); otherwise progressDialog stays null. The dialog cannot be
     * dismissed with back, so callers must hide it themselves.
     */
    public void init() {
        this.progressDialog = new Dialog(this.mContext);
        this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.progressDialog.setContentView(R.layout.dlg_prg_custom);
        this.progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (this.progressDialog.getWindow() != null) {
            this.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        this.progressDialog.setCancelable(false);
        Glide.with(this).asGif().load(R.drawable.ic_progress).into((ImageView) this.progressDialog.findViewById(R.id.prg));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets the visible hint to true on every start, so code checking getUserVisibleHint sees
        // true once the fragment has started.
        setUserVisibleHint(true);
    }

    /**
     * Sends plain text with the store link, built from the package name, through a chooser. The
     * fragment must be attached, because it uses mContext and startActivity.
     */
    public void shareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Insert Subject here");
        String storeLink = " https://play.google.com/store/apps/details?id=" + this.mContext.getPackageName();
        intent.putExtra(Intent.EXTRA_TEXT, "I am using Video Fire - Made in India | Short Video App  App, 100% India's Short Video Platform. Together we will make Made in India strong. Please forward. #vocalforlocal #madeinindia" + storeLink);
        startActivity(Intent.createChooser(intent, "Share via"));
    }
}

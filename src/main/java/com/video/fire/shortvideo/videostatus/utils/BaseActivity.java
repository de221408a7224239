/*
 * Base class for the app's activities. onCreate sets the layout whose id getResourcesName returns,
 * reads the device's ANDROID_ID and then calls init. init builds a full-screen, non-cancelable
 * loading dialog showing an animated GIF, which subclasses show and hide themselves.
 */
package com.video.fire.shortvideo.videostatus.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.video.fire.shortvideo.videostatus.R;

public abstract class BaseActivity extends AppCompatActivity {
    public Context mContext;
    public String deviceID;
    public Dialog progressDialog;

    /**
     * Layout resource id, applied in onCreate before init runs, so the views already exist in init
     * and in subclass overrides.
     */
    public abstract int getResourcesName();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(getResourcesName());
        this.deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        init();
    }

    /**
     * Overrides must call super.init(); otherwise mContext and progressDialog stay null. The
     * dialog ignores back, so code that shows it must dismiss it.
     */
    public void init() {
        this.mContext = this;
        this.progressDialog = new Dialog(this);
        this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.progressDialog.setContentView(R.layout.dlg_prg_custom);
        this.progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (this.progressDialog.getWindow() != null) {
            this.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        this.progressDialog.setCancelable(false);
        Glide.with(this).asGif().load(R.drawable.ic_progress).into((ImageView) this.progressDialog.findViewById(R.id.prg));
    }
}

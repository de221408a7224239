package com.video.fire.shortvideo.videostatus.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.video.fire.shortvideo.videostatus.R;

public abstract class BaseActivity extends AppCompatActivity {
    public Context mContext;
    public String deviceID;
    public Dialog progressDialog;

    public abstract int getResourcesName();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(getResourcesName());
        this.deviceID = Settings.Secure.getString(getContentResolver(), "android_id");
        init();
    }

    public void init() {
        this.mContext = this;
        this.progressDialog = new Dialog(this);
        this.progressDialog.requestWindowFeature(1);
        this.progressDialog.setContentView(R.layout.dlg_prg_custom);
        this.progressDialog.getWindow().setLayout(-1, -1);
        if (this.progressDialog.getWindow() != null) {
            this.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        this.progressDialog.setCancelable(false);
        Glide.with(this).asGif().load(Integer.valueOf((int) R.drawable.ic_progress)).into((ImageView) this.progressDialog.findViewById(R.id.prg));
    }
}

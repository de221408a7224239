/*
 * Shows a mixed list in which UnifiedNativeAd entries become native ad cards and every other entry
 * is cast to a VideoListModel.Datum and shown as a thumbnail and title row. getItemViewType checks
 * each element's type at bind time, and onCreateViewHolder and onBindViewHolder use that type to
 * pick the layout and the holder cast. Ad cards are set up once per holder, with their asset views
 * registered, and then filled for each ad by populateNativeAdView. Video row taps report only the
 * position, so the caller looks the item up in its own list.
 */
package com.video.fire.shortvideo.videostatus.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.video.fire.shortvideo.videostatus.R;
import com.video.fire.shortvideo.videostatus.models.VideoListModel;

import java.util.ArrayList;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private OnItemClicked onClick;
    /**
     * Holds ads and video records side by side, so any element that is not a UnifiedNativeAd must
     * be a VideoListModel.Datum or the cast in onBindViewHolder fails.
     */
    private ArrayList<Object> videoArrayList;
    /**
     * Layout resource used for video rows; it must contain img_video_thumb and txt_title.
     */
    private int res;

    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int UNIFIED_NATIVE_AD_VIEW_TYPE = 1;

    public VideoListAdapter(Context context, ArrayList<Object> arrayList, int res, OnItemClicked onClick) {
        this.context = context;
        this.onClick = onClick;
        this.res = res;
        this.videoArrayList = arrayList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType != UNIFIED_NATIVE_AD_VIEW_TYPE) {
            // Inflated with the parent but not attached, so the row keeps the layout params from
            // its XML.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(res, viewGroup, false);
            return new MyViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ad_unified,
                    viewGroup,false);
            return new UnifiedNativeAdViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type is decided only by the element's class: UnifiedNativeAd maps to 1, and anything
        // else maps to 0.
        Object recyclerViewItem = videoArrayList.get(position);
        if (recyclerViewItem instanceof UnifiedNativeAd) {
            return UNIFIED_NATIVE_AD_VIEW_TYPE;
        }
        return MENU_ITEM_VIEW_TYPE;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        int viewType = getItemViewType(i);
        switch (viewType) {
            case UNIFIED_NATIVE_AD_VIEW_TYPE:
                // The holder was created for the ad type at this position, so both casts match as
                // long as the list hasn't changed since layout.
                UnifiedNativeAd nativeAd = (UnifiedNativeAd) videoArrayList.get(i);
                populateNativeAdView(nativeAd, ((UnifiedNativeAdViewHolder) viewHolder).getAdView());
                break;
            case MENU_ITEM_VIEW_TYPE:
                    MyViewHolder holder = (MyViewHolder) viewHolder;
                    VideoListModel.Datum datum = (VideoListModel.Datum) videoArrayList.get(i);
                    holder.txt_title.setText(datum.getName());
                    Glide.with(context)
                            .load(datum.getImage())
                            .centerCrop()
                            .placeholder(R.drawable.ic_video_placeholder)
                            .into(holder.img_video_thumb);
                    // Reports the position in the mixed list, ads included. For example, with an
                    // ad at index 2, the video after it is reported as 3.
                    viewHolder.itemView.setOnClickListener(v -> onClick.onItemClick(i));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return videoArrayList.size();
    }

    /**
     * Wraps the ad_unified layout and registers its asset views with the UnifiedNativeAdView once,
     * so populateNativeAdView can reach them through the ad view's getters.
     */
    public class UnifiedNativeAdViewHolder extends RecyclerView.ViewHolder {

        private UnifiedNativeAdView adView;

        UnifiedNativeAdView getAdView() {
            return adView;
        }

        UnifiedNativeAdViewHolder(View view) {
            super(view);
            adView = view.findViewById(R.id.ad_view);

            // Headline and advertiser text is cut to two lines and body text to four, each ending
            // with an ellipsis.
            adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
            ((TextView) adView.findViewById(R.id.ad_headline)).setMaxLines(2);
            ((TextView) adView.findViewById(R.id.ad_headline)).setEllipsize(TextUtils.TruncateAt.END);
            ((TextView) adView.findViewById(R.id.ad_advertiser)).setMaxLines(2);
            ((TextView) adView.findViewById(R.id.ad_advertiser)).setEllipsize(TextUtils.TruncateAt.END);
            ((TextView) adView.findViewById(R.id.ad_body)).setMaxLines(4);
            ((TextView) adView.findViewById(R.id.ad_body)).setEllipsize(TextUtils.TruncateAt.END);


            // Register the view used for each individual asset.
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            // The media view's height is fixed at 120 pixels, since layout params hold pixel
            // values.
            adView.findViewById(R.id.ad_media).getLayoutParams().height = 120;
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
            adView.setPriceView(adView.findViewById(R.id.ad_price));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setStoreView(adView.findViewById(R.id.ad_store));
            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView img_video_thumb;
        TextView txt_title;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);

            img_video_thumb = itemView.findViewById(R.id.img_video_thumb);
            txt_title = itemView.findViewById(R.id.txt_title);
        }
    }

    /**
     * Only the position is passed, so the caller must index its own copy of the mixed list.
     */
    public interface OnItemClicked {
        void onItemClick(int position);
    }

    /**
     * Replaces the list reference and redraws all rows, so ads and videos can be interleaved
     * differently.
     */
    public void setUpArray(ArrayList<Object> data) {
        this.videoArrayList = data;
        notifyDataSetChanged();
    }

    /**
     * Fills the holder's registered asset views from one ad. The headline, body and call-to-action
     * views are set directly, and each optional asset is shown only when present.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Set other ad assets.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        NativeAd.Image icon = nativeAd.getIcon();

        // A missing asset hides its view with GONE, so a reused card doesn't show the previous
        // ad's value and leaves no empty space.
        if (icon == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        // The rating is converted to a float for the RatingBar; a null rating hides the stars.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Called after all assets are filled, which ties this ad to the view and its registered
        // assets.
        adView.setNativeAd(nativeAd);
    }

}

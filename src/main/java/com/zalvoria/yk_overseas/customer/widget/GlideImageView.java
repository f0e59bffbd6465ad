/*
 * A rounded image view that loads remote URLs or local paths through Glide only while it is
 * attached to a window. Each setter stores its request in path, picUrl and placeHolder and sets
 * isSetUrl; when the view is detached the load is skipped, and onAttachedToWindow replays the
 * stored request. On replay a non-empty path wins over the URL, and a positive placeHolder selects
 * the overload that uses it.
 */
package com.zalvoria.yk_overseas.customer.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zalvoria.yk_overseas.customer.widget.round_image.RoundedImageView;

public class GlideImageView extends RoundedImageView {

    private int resizeHeight;
    private int resizeWidth;
    /**
     * Lets the setters decide whether a Glide load can run now or must wait for
     * onAttachedToWindow.
     */
    private boolean isAttachedToWindow;
    private boolean isColorFilter = false;
    private int transSize = 0;
    private boolean mBlur;
    private int mDefaultImage;
    private String picUrl;
    private String mainUrl;
    private int mImageResource;
    /**
     * -1 means no resource placeholder; resource ids are positive, which is why the replay tests
     * placeHolder > 0.
     */
    private int placeHolder = -1;
    private String path = null;

    /**
     * Every stored request sets this flag and setImageUrlNoPlaceHolder clears it, so only stored
     * requests are replayed.
     */
    private boolean isSetUrl = false;

    public GlideImageView(Context context) {
        this(context, null);
    }

    public GlideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        isAttachedToWindow = true;
        // replay the last requested image now that loading is possible
        if (isSetUrl) {
            if (!TextUtils.isEmpty(path)) {
                setImagePath(path);
            } else {
                if (placeHolder > 0) {
                    setImageUrl(picUrl, placeHolder);
                } else {
                    setImageUrl(picUrl);
                }
            }
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        isAttachedToWindow = false;
        super.onDetachedFromWindow();
    }

    public GlideImageView setColorFilter() {
        isColorFilter = true;
        return this;
    }

    public void setImageUrl(String url) {
        // Clearing path and placeHolder makes a later reattach replay this URL, with the default
        // placeholder, instead of an older local path or placeholder.
        path = null;
        picUrl = url;
        placeHolder = -1;

        isSetUrl = true;
        if (isAttachedToWindow)
            Glide.with(getContext()).load(picUrl)
                    .apply(new RequestOptions()
                            .skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .placeholder(new ColorDrawable(Color.parseColor("#f5f5f5")))
                    ).into(this);
    }

    /**
     * Unlike the one-argument form, the resource also shows when loading fails, and it is kept for
     * replay.
     */
    public void setImageUrl(String url, int resId) {
        picUrl = url;
        path = null;
        isSetUrl = true;

        placeHolder = resId;
        if (isAttachedToWindow)
            Glide.with(getContext()).load(picUrl)
                    .apply(new RequestOptions()
                            .skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .placeholder(resId)
                            .error(resId)).into(this);
    }

    /**
     * picUrl and placeHolder are left as they were; if path is empty or null, a later replay falls
     * back to them.
     */
    public void setImagePath(String path){
        isSetUrl = true;
        this.path = path;
        if (isAttachedToWindow)
            Glide.with(getContext()).load(path)
                    .apply(new RequestOptions()
                            .centerCrop())
                    .into(this);
    }

    /**
     * Loads at once whether or not the view is attached and turns replay off, so reattaching
     * restores neither this image nor any earlier request.
     */
    public void setImageUrlNoPlaceHolder(String url) {
        isSetUrl = false;
        Glide.with(getContext()).load(url).apply(new RequestOptions().centerCrop()).into(this);
    }

    public void setRound() {
    }

}

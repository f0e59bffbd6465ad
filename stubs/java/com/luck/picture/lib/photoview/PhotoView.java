// Stand-in for PictureSelector 2.x (not served for the support library), written from the callers' needs: the preview image (shown as a plain ImageView; the zoomable flag is only kept).
package com.luck.picture.lib.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private boolean zoomable;

    public PhotoView(Context context) { super(context); }
    public PhotoView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setZoomable(boolean zoomable) { this.zoomable = zoomable; }
    public boolean isZoomable() { return zoomable; }
}

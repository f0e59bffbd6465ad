// Stand-in for PictureSelector 2.x (not served for the support library), written from the callers' needs: the preview pager.
package com.luck.picture.lib.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PreviewViewPager extends ViewPager {
    public PreviewViewPager(Context context) { super(context); }
    public PreviewViewPager(Context context, AttributeSet attrs) { super(context, attrs); }
}

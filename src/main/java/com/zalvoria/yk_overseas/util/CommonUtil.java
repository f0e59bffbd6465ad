/*
 * Adapts SDK layouts to screen orientation and density. The orientation is read from the current
 * resource configuration. Dimension resources are turned into pixels by reading their stored
 * number and scaling it by display density as dp. Padding, margins, widths and notch filler sizes
 * are then changed by editing each view's existing layout params and setting them back. Every
 * view-adjusting method except adjustProLandLayout casts to LinearLayout.LayoutParams, so it needs
 * a view whose parent is a LinearLayout; any other parent throws ClassCastException.
 */
package com.zalvoria.yk_overseas.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvoria.yk_overseas.R;
import com.zalvoria.yk_overseas.notch.NotchTools;

/**
 * 描述：与屏幕密度，屏幕展示效果相关的 工具
 *
 */

public class CommonUtil {

    /**
     * 判断屏幕方向是否为横屏
     */
    public static boolean isLandscape(Context context){
        // Portrait, square and undefined orientations all count as not landscape.
        return getCurrentOrientation(context) == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 获取当前屏幕方向
     */
    public static int getCurrentOrientation(Context context) {
        // Reflects the configuration at call time, so results change after rotation.
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * 将dp单位 转换为 px单位
     * @param dpValue dp值
     * @return px值
     */
    public static int dp2px(Context context, int dpValue) {
        // Density is pixels per dp, for example 1.5 on a hdpi screen.
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: 15dp at
        // density 1.5 gives 22.5 + 0.5 = 23.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 从 px (由dp转换)的dimen中获取 px单位的数值
     * @return px的值
     */
    public static int getPxFromXml(Context context, int resId){
        // Expects a dimension resource declared in dp; the raw number is read and converted here
        // instead of using the framework's unit conversion.
        TypedValue typedValue = new TypedValue();
        // Passing true resolves references, so a dimen that points at another dimen yields the
        // final value.
        context.getResources().getValue(resId, typedValue, true);
        // complexToFloat returns only the stored number and drops the unit, so 49dp reads as 49.0.
        float pxValue = TypedValue.complexToFloat(typedValue.data);
        // The float is truncated before scaling: 12.5dp is treated as 12. At density 2.0, 49dp
        // becomes (int)(49 * 2 + 0.5) = 98px.
        return dp2px(context, (int) pxValue);
    }

    /**
     * 根据当前是纵屏还是横屏调整布局的 左右padding值
     * @param context
     * @param orientation 屏幕方向
     */
    public static void adjustProLandLayout(Context context, int orientation, ViewGroup viewGroup){

        // Top and bottom padding are reset to 0 in both branches. Any other orientation value
        // leaves the padding untouched.
        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            viewGroup.setPadding(getPxFromXml(context, R.dimen.co_dp_49), 0, getPxFromXml(context, R.dimen.co_dp_49), 0);
        }else if(orientation == Configuration.ORIENTATION_PORTRAIT){
            viewGroup.setPadding(getPxFromXml(context, R.dimen.co_dp_16), 0, getPxFromXml(context, R.dimen.co_dp_16), 0);
        }
    }

    /**
     * 根据当前是纵屏还是横屏调整TextView的 marginRight值
     * @param context
     * @param textView 时间，例如晚上8：00
     */
    public static void adjustTimeProLandParams(Context context, TextView textView){

        // The same params object is edited and set back, which makes the view lay out again with
        // the new margin.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();

        // Orientation is read from the context here, unlike adjustProLandLayout, which takes it as
        // an argument.
        if(isLandscape(context)){
            layoutParams.rightMargin = getPxFromXml(context, R.dimen.co_dp_time_margin_land);
        }else {
            layoutParams.rightMargin = getPxFromXml(context, R.dimen.co_dp_time_margin_por);
        }
        textView.setLayoutParams(layoutParams);
    }

    /**
     * 根据当前是纵屏还是横屏调整评论按钮的宽度值
     * @param context
     * @param commentButton
     */
    public static void adjustCommentButtonWidth(Context context, Button commentButton){

        // Only the width changes; height and weight stay as they were.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) commentButton.getLayoutParams();

        if(isLandscape(context)){
            layoutParams.width = getPxFromXml(context, R.dimen.co_dp_comment_button_land);
        }else {
            layoutParams.width = getPxFromXml(context, R.dimen.co_dp_comment_button_por);
        }
        commentButton.setLayoutParams(layoutParams);
    }


    /**
     * 根据当前是纵屏还是横屏调整居中对齐按钮的宽度值
     * @param context
     * @param fixButton
     */
    public static void adjustFixButtonWidth(Context context, Button fixButton){

        // Landscape and portrait widths come from separate dimens, converted the same way as in
        // getPxFromXml.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fixButton.getLayoutParams();

        if(isLandscape(context)){
            layoutParams.width = getPxFromXml(context, R.dimen.co_dp_fix_button_land);
        }else {
            layoutParams.width = getPxFromXml(context, R.dimen.co_dp_fix_button_por);
        }
        fixButton.setLayoutParams(layoutParams);
    }

    /**
     * 适配刘海屏，通过设置刘海的高度补充刘海屏带来的阻挡
     * @param activity
     * @param viewLine
     * @param portrait true 竖屏状态，灰色条横向展示
     */
    public static void adjustNotchHeight(Activity activity, View viewLine, boolean portrait){
        // The view acts as a filler strip sized to the notch so content is not drawn beneath it.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewLine.getLayoutParams();
        // Portrait: a full-width strip as tall as the notch. Landscape: a full-height strip as
        // wide as the notch.
        if(portrait){
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.height = NotchTools.getFullScreenTools().getNotchHeight(activity.getWindow());
        }else {
            params.width = NotchTools.getFullScreenTools().getNotchHeight(activity.getWindow());
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
        }
        // Applying the params is what triggers the relayout to the new size.
        viewLine.setLayoutParams(params);

    }



}

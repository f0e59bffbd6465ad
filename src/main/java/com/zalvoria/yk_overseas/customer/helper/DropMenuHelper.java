/*
 * Builds a drop-down list shown in a PopupWindow under an anchor view, and turns an arrow icon to
 * match the list's open or closed state. The constructor creates the RecyclerView, its
 * DropMenuAdapter and the popup in one pass. showPopWindow opens the popup and turns the arrow up.
 * Any dismissal, whether by outside touch or back, fires the dismiss listener, which turns the
 * arrow back down. Callers fill the list through setNewData or reach the adapter and popup
 * directly through the getters.
 */
package com.zalvoria.yk_overseas.customer.helper;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zalvoria.yk_overseas.R;
import com.zalvoria.yk_overseas.customer.adapter.DropMenuAdapter;
import com.zalvoria.yk_overseas.customer.bean.KFItemTypeBean;

import java.util.List;

public class DropMenuHelper {
    private Context context;
    private PopupWindow popupWindow;
    private RecyclerView recyclerView;
    private DropMenuAdapter dropMenuAdapter;
    private View parent, iconArrow;

    /**
     * The popup is built here, so parent should already be measured: its measured width at this
     * moment becomes the popup width.
     */
    public DropMenuHelper(Context context, View parent, View iconArrow) {
        this.context = context;
        this.parent = parent;
        this.iconArrow = iconArrow;
        setupPopWindow();
    }

    private void setupPopWindow() {
        // With a null context nothing is built, and popupWindow and dropMenuAdapter stay null for
        // every later call that uses them.
        if (context == null) {
            return;
        }

        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        dropMenuAdapter = new DropMenuAdapter();
        recyclerView.setAdapter(dropMenuAdapter);

        // The MATCH_PARENT width is only a starting value; measurePopUpDimension below replaces it
        // with the anchor's width.
        popupWindow = new PopupWindow(recyclerView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Outside touch plus focus lets a tap outside the list or the back key close the popup,
        // which runs the dismiss listener below.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.layer_spinner_drawable));
        } else {
            popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.co_drop_down_shadow));
        }
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                animateArrow(false);
            }
        });

        measurePopUpDimension();
    }

    private void measurePopUpDimension() {
        int parentWidth = parent.getMeasuredWidth();
        popupWindow.setWidth(parentWidth);
    }

    /**
     * Turns the icon about its own centre (0.5f, 0.5f relative to self): true goes from 0 to 180
     * degrees, false from 180 back to 0. fillAfter keeps the final angle, so the arrow stays
     * flipped while the list is open.
     */
    private void animateArrow(boolean shouldRotate) {
        RotateAnimation animation;
        if (shouldRotate) {
            animation = new RotateAnimation(0.0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            animation = new RotateAnimation(180f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
        }
        animation.setFillAfter(true);
        animation.setDuration(500);
        animation.setInterpolator(new LinearOutSlowInInterpolator());
        iconArrow.startAnimation(animation);
    }

    public void showPopWindow() {
        // Drops the list directly below parent with no x or y offset, then flips the arrow to
        // match.
        popupWindow.showAsDropDown(parent, 0, 0);
        animateArrow(true);
    }

    public void setNewData(List<KFItemTypeBean> data) {
        dropMenuAdapter.setNewData(data);
    }

    public DropMenuAdapter getAdapter() {
        return dropMenuAdapter;
    }

    public PopupWindow getPopWindow() {
        return popupWindow;
    }
}

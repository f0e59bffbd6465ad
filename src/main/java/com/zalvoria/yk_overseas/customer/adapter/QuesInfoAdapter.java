/*
 * Drives the question detail thread, a mixed list of the user's question and customer-service
 * replies held as QuesInfoBean items. The base multi-item adapter picks each row's layout from the
 * item's type, 0 or 1, as registered in the constructor. convert fills the text and time, then
 * hands the item's pictures to a nested RecyclerView. Each nested list is an ImgAdapter whose taps
 * open ImgBrowseActivity on the tapped picture, with the whole list passed along.
 */
package com.zalvoria.yk_overseas.customer.adapter;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalvoria.yk_overseas.R;
import com.zalvoria.yk_overseas.customer.activity.ImgBrowseActivity;
import com.zalvoria.yk_overseas.customer.bean.PicsBean;
import com.zalvoria.yk_overseas.customer.bean.QuesInfoBean;
import com.zalvoria.yk_overseas.customer.util.TimeUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 问题详情多类型适配器
 */

public class QuesInfoAdapter extends BaseMultiItemQuickAdapter<QuesInfoBean,
        BaseViewHolder> {

    public QuesInfoAdapter(List<QuesInfoBean> mData) {
        // Both layouts are registered here, so each item type has a layout before any row is
        // created.
        super(mData);
        // 0：用户问题，1：客服回复
        addItemType(0,
                R.layout.item_ques_info_ques);
        addItemType(1,
                R.layout.item_ques_info_customer);
    }

    @Override
    protected void convert(BaseViewHolder helper, QuesInfoBean item) {
        // Switches on the holder's view type, which the base class took from the item's type, so
        // the view ids used in each case exist in the inflated layout.
        switch (helper.getItemViewType()) {
            case 0:
                helper.setText(R.id.tv_ques_desc, item.getContent());

                helper.setText(R.id.tv_ques_desc_time, TimeUtil.convert(item
                        .getCtime()));

                setupQuesImgs((RecyclerView) helper.getView(R.id
                        .rv_ques_imgs), item.getPics());
                break;
            case 1:
                helper.setText(R.id.tv_reply_time, TimeUtil.convert(item
                        .getCtime()));

                // The reply text is the customer_reply string, one space, then the item's content.
                helper.setText(R.id.tv_reply,
                        mContext.getResources().getString(R.string
                                .customer_reply) + " " + item.getContent());

                setupReplyImgs((RecyclerView) helper.getView(R.id
                        .rv_reply_imgs), item.getPics());
                break;
            default:
                break;
        }
    }

    /**
     * 展示用户描述图片
     */
    private void setupQuesImgs(RecyclerView recyclerView, final List<PicsBean>
            imgList) {
        // A null or empty picture list hides the nested list. Visibility is set in both branches
        // because a recycled row may arrive in the other state.
        if (imgList == null || imgList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            // A fresh layout manager and ImgAdapter are built on every bind, so no adapter from a
            // previously bound item stays attached.
            LinearLayoutManager layoutManager = new LinearLayoutManager
                    (mContext);
            recyclerView.setLayoutManager(layoutManager);
            // 不随着滑动滚动
            recyclerView.setNestedScrollingEnabled(false);

            ImgAdapter mAdapter = new ImgAdapter();
            mAdapter.setNewData(imgList);
            // The lambda captures imgList, so a tap sends exactly the list shown here; the
            // Serializable cast needs the list's runtime class to implement Serializable.
            mAdapter.setOnItemClickListener((adapter, view, position) -> {
                // 展示图片
                Intent intent = new Intent(mContext, ImgBrowseActivity.class);
                intent.putExtra(ImgBrowseActivity.PARAMS_IMG_LIST, (Serializable)
                        imgList);
                // position is the tapped cell's index in imgList, which ImgBrowseActivity shows
                // first.
                intent.putExtra(ImgBrowseActivity.PARAMS_CURRENT_ITEM, position);
                mContext.startActivity(intent);
            });
            recyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * 展示回复图片
     */
    private void setupReplyImgs(RecyclerView recyclerView, final List<PicsBean>
            imgList) {
        // Same steps as setupQuesImgs, applied to the reply row's list and view.
        if (imgList == null || imgList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager
                    (mContext);
            recyclerView.setLayoutManager(layoutManager);
            // 不随着滑动滚动
            recyclerView.setNestedScrollingEnabled(false);

            ImgAdapter mAdapter = new ImgAdapter();
            mAdapter.setNewData(imgList);
            mAdapter.setOnItemClickListener((adapter, view, position) -> {
                // 展示图片
                Intent intent = new Intent(mContext, ImgBrowseActivity.class);
                intent.putExtra(ImgBrowseActivity.PARAMS_IMG_LIST, (Serializable)
                        imgList);
                intent.putExtra(ImgBrowseActivity.PARAMS_CURRENT_ITEM, position);
                mContext.startActivity(intent);
            });
            recyclerView.setAdapter(mAdapter);
        }
    }

}

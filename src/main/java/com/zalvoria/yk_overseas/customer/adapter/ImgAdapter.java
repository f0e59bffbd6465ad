/*
 * Shows each PicsBean as one GlideImageView cell of item_ques_info_ques_img; QuesInfoAdapter uses
 * it for the thumbnails under a question or reply.
 */
package com.zalvoria.yk_overseas.customer.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalvoria.yk_overseas.R;
import com.zalvoria.yk_overseas.customer.bean.PicsBean;
import com.zalvoria.yk_overseas.customer.widget.GlideImageView;

/**
 * 展示图片的图片适配器
 */

public class ImgAdapter extends BaseQuickAdapter<PicsBean, BaseViewHolder> {

    public ImgAdapter() {
        super(R.layout.item_ques_info_ques_img);
    }

    @Override
    protected void convert(BaseViewHolder helper, PicsBean item) {
        GlideImageView ivQuesImg = helper.getView(R.id.giv_img);

        // Only the thumb is loaded here; unlike the browser page, there is no fallback to the url.
        ivQuesImg.setImageUrl(item.getThumb());
    }

}

/*
 * Binds each KFItemTypeBean in the drop-down menu to one item_drop_menu row, showing only its name
 * in tv_ques_type.
 */
package com.zalvoria.yk_overseas.customer.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalvoria.yk_overseas.R;
import com.zalvoria.yk_overseas.customer.bean.KFItemTypeBean;

/**
 * 下拉菜单适配器
 */

public class DropMenuAdapter extends BaseQuickAdapter<KFItemTypeBean,
        BaseViewHolder> {

    public DropMenuAdapter() {
        super(R.layout.item_drop_menu);
    }

    @Override
    protected void convert(BaseViewHolder helper, KFItemTypeBean item) {
        helper.setText(R.id.tv_ques_type, item.getName());
    }

}

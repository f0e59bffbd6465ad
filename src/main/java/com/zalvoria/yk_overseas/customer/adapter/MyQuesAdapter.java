/*
 * Renders the user's question list: each MyQuesBean row gets its content, a formatted creation
 * time, an unread dot and a status label. The base quick adapter calls convert for every bound
 * row, and the unread dot is visible only when is_read equals "0". The status label's text and
 * color are chosen from the string status code.
 */
package com.zalvoria.yk_overseas.customer.adapter;

import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalvoria.yk_overseas.R;
import com.zalvoria.yk_overseas.customer.bean.MyQuesBean;
import com.zalvoria.yk_overseas.customer.util.TimeUtil;
import com.zalvoria.yk_overseas.util.CommonUtil;

public class MyQuesAdapter extends BaseQuickAdapter<MyQuesBean, BaseViewHolder> {

    public MyQuesAdapter() {
        super(R.layout.item_my_ques);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyQuesBean item) {
        TextView tvQuesStatus = helper.getView(R.id.tv_ques_status);
        TextView tvQuesDesc = helper.getView(R.id.tv_ques_desc);
        TextView tvQuesTime = helper.getView(R.id.tv_ques_time);

        tvQuesDesc.setText(item.getContent());
        // TimeUtil.convert turns the raw ctime into the displayed text.
        tvQuesTime.setText(TimeUtil.convert(item.getCtime()));

        CommonUtil.adjustTimeProLandParams(mContext, tvQuesTime);

        // 未读问题标识
        helper.setVisible(R.id.v_unread_ques, item.getIs_read().equals("0"));

        // Status codes arrive as strings "0" to "3", and each picks its own label resource. Codes
        // "0", "1" and "2" share the menu_text_select color, and only "3" uses text_hint; any
        // other code leaves the label text and color as they were.
        switch (item.getStatus()) {
            case "0":
                tvQuesStatus.setText(mContext.getResources().getString(R
                        .string.ques_status_un_reply));
                tvQuesStatus.setTextColor(ContextCompat.getColor(mContext, R
                        .color.menu_text_select));
                break;
            case "1":
                tvQuesStatus.setText(mContext.getResources().getString(R
                        .string.ques_status_supple));
                tvQuesStatus.setTextColor(ContextCompat.getColor(mContext, R
                        .color.menu_text_select));
                break;
            case "2":
                tvQuesStatus.setText(mContext.getResources().getString(R
                        .string.ques_status_replied));
                tvQuesStatus.setTextColor(ContextCompat.getColor(mContext, R
                        .color.menu_text_select));
                break;
            case "3":
                tvQuesStatus.setText(mContext.getResources().getString(R
                        .string.ques_status_finish));
                tvQuesStatus.setTextColor(ContextCompat.getColor(mContext, R
                        .color.text_hint));
                break;
            default:
                break;
        }
    }

}

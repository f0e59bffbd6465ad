/*
 * Shows the account's questions. onCreateView sets up the list and loads it by posting from_uid,
 * and the activity calls myQuesRequest again when an event says a question changed. Tapping a row
 * marks it read on the server, which reloads the list on success, and pushes a QuesInfoFragment
 * holding that row's bean into the activity's fl_ques_info container on the back stack. Each
 * request is tagged with this fragment, so OkGo can cancel them by that tag.
 */
package com.zalvoria.yk_overseas.customer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lzy.okgo.OkGo;
import com.zalvoria.yk_overseas.R;
import com.zalvoria.yk_overseas.customer.YKKF;
import com.zalvoria.yk_overseas.customer.adapter.MyQuesAdapter;
import com.zalvoria.yk_overseas.customer.bean.DataResultBean;
import com.zalvoria.yk_overseas.customer.bean.MyQuesBean;
import com.zalvoria.yk_overseas.customer.net.API;
import com.zalvoria.yk_overseas.customer.net.helper.JsonCallback;
import com.zalvoria.yk_overseas.customer.util.ToastUtil;

import java.util.List;

/**
 * 我的问题列表；点击打开问题详情（盖在列表之上）
 */
public class MyQuesFragment extends Fragment {

    /**
     * Set in onCreateView, so myQuesRequest relies on the view already having been created.
     */
    private MyQuesAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_ques, container, false);
        RecyclerView rvMyQues = (RecyclerView) rootView.findViewById(R.id.rv_my_ques);
        rvMyQues.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new MyQuesAdapter();
        // The tapped row's bean is taken by position from the adapter's current data.
        mAdapter.setOnItemClickListener((adapter, view, position) -> showQuesInfo(mAdapter.getData().get(position)));
        rvMyQues.setAdapter(mAdapter);
        myQuesRequest();
        return rootView;
    }

    public void myQuesRequest() {
        // Status 1 replaces the whole list with the answer's data. Any other status shows the
        // server's message as a toast and keeps the old rows.
        OkGo.<DataResultBean<List<MyQuesBean>>>post(API.MY_QUES_LIST)
                .tag(this)
                .params("from_uid", YKKF.accountId)
                .execute(new JsonCallback<DataResultBean<List<MyQuesBean>>>() {
                    @Override
                    protected void onRequestSuccess(DataResultBean<List<MyQuesBean>> bean) {
                        if (bean.getStatus() == 1) {
                            mAdapter.setNewData(bean.getData());
                        } else {
                            ToastUtil.shortToast(getContext(), bean.getMsg());
                        }
                    }
                });
    }

    private void showQuesInfo(MyQuesBean bean) {
        // The read mark is sent first but runs asynchronously; the details open at once without
        // waiting for it.
        setReadRequest(bean.getId());
        Bundle args = new Bundle();
        // The whole bean is passed as a Serializable under the key "info".
        args.putSerializable("info", bean);
        QuesInfoFragment fragment = new QuesInfoFragment();
        fragment.setArguments(args);
        // Uses the activity's fragment manager rather than a child one, so the details fill the
        // activity's container over the pager and a tab click's popBackStack removes them.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_ques_info, fragment)
                .addToBackStack(null)
                .commit();
    }

    private void setReadRequest(String feedbackId) {
        // Uses the raw DataResultBean type, because only status is checked and the data's type
        // does not matter.
        OkGo.<DataResultBean>post(API.SET_READ)
                .tag(this)
                .params("feedback_id", feedbackId)
                .execute(new JsonCallback<DataResultBean>() {
                    @Override
                    protected void onRequestSuccess(DataResultBean bean) {
                        // Reloaded so the unread dot goes.
                        if (bean.getStatus() == 1) {
                            myQuesRequest();
                        }
                    }
                });
    }
}

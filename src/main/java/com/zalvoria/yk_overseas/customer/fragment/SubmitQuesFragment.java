/*
 * Fragment where a customer writes a support question. It picks up to nine images, uploads each
 * one in the background and posts the question with the uploaded picture data. onCreateView runs
 * initView, then initData, whose item-type request builds the question-type drop-down only after
 * the server answers with status 1. Picked images live in mCurrentData, shared with the grid
 * adapter. Upload results are stored in mHasUploadUrls under each image's original path, and
 * submitQues turns that map into the pics parameter. mUploadCount, changed only by the upload
 * callbacks, blocks submitting and deleting while uploads run and decides when the loading dialog
 * hides.
 */
package com.zalvoria.yk_overseas.customer.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.OkUpload;
import com.lzy.okserver.upload.UploadListener;
import com.zalvoria.yk_overseas.R;
import com.zalvoria.yk_overseas.customer.YKKF;
import com.zalvoria.yk_overseas.customer.adapter.TakeImgAdapter;
import com.zalvoria.yk_overseas.customer.bean.DataResultBean;
import com.zalvoria.yk_overseas.customer.bean.FileUploadBean;
import com.zalvoria.yk_overseas.customer.bean.KFItemTypeBean;
import com.zalvoria.yk_overseas.customer.bean.PubQuesBean;
import com.zalvoria.yk_overseas.customer.helper.DropMenuHelper;
import com.zalvoria.yk_overseas.customer.helper.TakeImgHelper;
import com.zalvoria.yk_overseas.customer.net.API;
import com.zalvoria.yk_overseas.customer.net.helper.DialogCallback;
import com.zalvoria.yk_overseas.customer.net.helper.JsonCallback;
import com.zalvoria.yk_overseas.customer.net.helper.JsonConvert;
import com.zalvoria.yk_overseas.customer.util.Event;
import com.zalvoria.yk_overseas.customer.util.PermissionUtil;
import com.zalvoria.yk_overseas.customer.util.PicParamsUtil;
import com.zalvoria.yk_overseas.customer.util.ToastUtil;
import com.zalvoria.yk_overseas.customer.widget.dialog.LoadingDialog;
import com.zalvoria.yk_overseas.util.CommonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SubmitQuesFragment extends Fragment implements View.OnClickListener, TakeImgAdapter.OnDeleteClickListener {
    private View rootView;

    private LinearLayout llContainer;
    private RelativeLayout rlQuesType;
    private TextView tvQuesType;
    private ImageView ivArrow;
    private RecyclerView rvImages;
    private Button btnTakePic;
    private Button btnUploadPic;
    private Button btnSubmit;

    private EditText etTitle;
    private EditText etDesc;

    private DropMenuHelper dropMenuHelper;
    /**
     * Keys are LocalMedia.getPath() values, never the compressed path, so they match the keys used
     * in uploadAllImg, onActivityResult and onDeleteClick; an image with a key here counts as
     * uploaded and is not sent again.
     */
    private Map<String, FileUploadBean> mHasUploadUrls = new HashMap<String, FileUploadBean>();
    private TakeImgAdapter mAdapter;
    // Uploads running: each start counts one up, each finish, error or remove one down.
    private int mUploadCount;
    /**
     * The adapter is given this list; onActivityResult replaces it with the picker's result and
     * passes the new list to the adapter, while onDeleteClick removes from it in place.
     */
    private List<LocalMedia> mCurrentData = new ArrayList<>();
    private Context context;
    // 服务项目Id
    private String itemId = "";

    /**
     * Shown by the first upload that starts and hidden when mUploadCount drops to zero or below.
     */
    private LoadingDialog uploadDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_submit_question, container, false);
        // initView must run first because the drop-down callback started by initData uses
        // rlQuesType, ivArrow and tvQuesType.
        initView();
        initData();
        return rootView;
    }

    /**
     * 初始化view
     */
    private void initView() {
        llContainer = (LinearLayout) rootView.findViewById(R.id.ll_submit_container);
        rlQuesType = (RelativeLayout) rootView.findViewById(R.id.rl_ques_type);
        tvQuesType = (TextView) rootView.findViewById(R.id.tv_ques_type);
        ivArrow = (ImageView) rootView.findViewById(R.id.iv_ques_arrow);
        rvImages = (RecyclerView) rootView.findViewById(R.id.rv_images);
        btnTakePic = (Button) rootView.findViewById(R.id.btn_select_img);
        btnUploadPic = (Button) rootView.findViewById(R.id.btn_upload_img);
        btnSubmit = (Button) rootView.findViewById(R.id.btn_submit);
        etTitle = (EditText) rootView.findViewById(R.id.et_title);
        etDesc = (EditText) rootView.findViewById(R.id.et_desc);

        setClickListener();

        // Touching outside the dialog does not cancel it, so the user cannot tap away from it by
        // accident while images upload.
        uploadDialog = new LoadingDialog(getContext());
        uploadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        uploadDialog.setCanceledOnTouchOutside(false);

        // Cached here for toasts and for onConfigurationChanged, which has no other context.
        context = getContext();
        //  根据手机方向调整布局
        CommonUtil.adjustProLandLayout(context, CommonUtil.getCurrentOrientation(context), llContainer);

        // Five thumbnails per row.
        GridLayoutManager glm = new GridLayoutManager(context, 5);
        mAdapter = new TakeImgAdapter(getContext(), mCurrentData);
        rvImages.setLayoutManager(glm);
        // Delete taps on a thumbnail arrive in onDeleteClick.
        mAdapter.setOnDeleteClickListener(this);
        rvImages.setAdapter(mAdapter);
    }

    /**
     * 添加监听器
     */
    private void setClickListener() {
        rlQuesType.setOnClickListener(this);
        btnTakePic.setOnClickListener(this);
        btnUploadPic.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        dropMenuRequest();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_ques_type) {
            // dropMenuHelper is still null before the item-type request succeeds, or after it
            // fails, so a tap then does nothing.
            if (dropMenuHelper != null) {
                dropMenuHelper.showPopWindow();
            }
        } else if (id == R.id.btn_select_img) {
            // Without the permissions, this tap only asks for them and does not open the picker.
            if (PermissionUtil.checkPermissionsIsGranted(getActivity())) {
                takeImage();
            } else {
                PermissionUtil.requestPermission(getActivity());
            }
        } else if (id == R.id.btn_upload_img) {
            // Sends again any picked image that has no stored result, such as one that failed, had
            // no data in its response or was rejected as too large.
            uploadAllImg();
        } else if (id == R.id.btn_submit) {
            submitQues();
        }
    }

    /**
     * 提交问题
     */
    private void submitQues() {
        String title = etTitle.getText().toString();
        String quesDesc = etDesc.getText().toString();

        // The description is required; the title may be empty.
        if (TextUtils.isEmpty(quesDesc)) {
            ToastUtil.shortToast(context, R.string.co_desc);
            return;
        }

        // Submitting while uploads run would leave out images whose results have not arrived yet.
        if (mUploadCount > 0) {
            ToastUtil.shortToast(context, getResources().getString(R.string.uploading));
            return;
        }

        // Stays an empty string when no image has been uploaded.
        String pics = "";
        if (!mHasUploadUrls.isEmpty()) {
            pics = PicParamsUtil.picParams(mHasUploadUrls);
        }

        // The submit button is disabled from onStart until onFinish, so a second tap cannot post
        // the same question twice.
        OkGo.<DataResultBean<PubQuesBean>>post(API.PUB_QUES)
                .tag(this)
                .params("from_uid", YKKF.accountId)
                .params("item_id", itemId)
                .params("title", title)
                .params("content", quesDesc)
                .params("pics", pics)
                .execute(new DialogCallback<DataResultBean<PubQuesBean>>(getActivity()) {
                    @Override
                    public void onStart(Request<DataResultBean<PubQuesBean>, ? extends Request> request) {
                        super.onStart(request);
                        btnSubmit.setEnabled(false);
                    }

                    @Override
                    protected void onRequestSuccess(DataResultBean<PubQuesBean> dataResultBean) {
                        // Status 1 means success; any other status shows the server's message and
                        // keeps the form as it is.
                        if (dataResultBean.getStatus() == 1) {
                            resetDesc();
                            // Other screens on EventBus get SUBMIT_QUES_SUCCESS after a question is
                            // posted.
                            EventBus.getDefault().post(new Event(Event.SUBMIT_QUES_SUCCESS));
                            ToastUtil.shortToast(getContext(), R.string.submit_success);
                        } else {
                            ToastUtil.shortToast(getContext(), dataResultBean.getMsg());
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        btnSubmit.setEnabled(true);
                    }
                });
    }

    /**
     * Clears only the question type, itemId and the description; the title, picked images and
     * mHasUploadUrls stay, so the next submit still sends those pictures.
     */
    private void resetDesc() {
        itemId = "";
        tvQuesType.setText("");
        etDesc.setText("");
    }

    /**
     * 拍摄图片或者选择图片
     */
    private void takeImage() {
        // Images only, at most 9, with the current list preselected; request code 16 is the one
        // onActivityResult checks for.
        TakeImgHelper.openImagePicker(getActivity(), PictureMimeType.ofImage(),9, mCurrentData, 16);
    }

    /**
     * 下拉菜单数据
     */
    private void dropMenuRequest() {
        // On status 1 the returned list becomes the drop-down; otherwise the server's message is
        // shown and dropMenuHelper stays null.
        OkGo.<DataResultBean<List<KFItemTypeBean>>>post(API.KF_ITEM_TYPE)
                .tag(this)
                .execute(new JsonCallback<DataResultBean<List<KFItemTypeBean>>>() {

                    @Override
                    protected void onRequestSuccess(DataResultBean<List<KFItemTypeBean>> listDataResultBean) {
                        if (listDataResultBean.getStatus() == 1) {
                            setupDropMenu(listDataResultBean.getData());
                        } else {
                            ToastUtil.shortToast(getContext(), listDataResultBean.getMsg());
                        }
                    }
                });
    }

    /**
     * 设置下拉菜单
     *
     * @param list
     */
    private void setupDropMenu(List<KFItemTypeBean> list) {
        // The click handler captures this list, so position indexes the same list given to
        // setNewData and picks both the shown name and the itemId sent on submit.
        dropMenuHelper = new DropMenuHelper(getActivity(), rlQuesType, ivArrow);

        // With no adapter the helper is still kept, so the drop-down can open but holds no items.
        if (dropMenuHelper.getAdapter() != null) {
            dropMenuHelper.getAdapter().setOnItemClickListener((adapter, view, position) -> {
                dropMenuHelper.getPopWindow().dismiss();
                tvQuesType.setText(list.get(position).getName());
                itemId = list.get(position).getId();
            });

            dropMenuHelper.getAdapter().setNewData(list);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with code 16 is handled; a cancelled picker keeps the current
        // images.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 16:
                    // The whole list is replaced, not merged, so the picker's result is the new
                    // full selection.
                    mCurrentData = PictureSelector.obtainMultipleResult(data);
                    mAdapter.setNewData(mCurrentData);
                    // Results of images no longer picked are dropped, so they aren't submitted.
                    List<String> picked = new ArrayList<>();
                    for (LocalMedia media : mCurrentData) {
                        picked.add(media.getPath());
                    }
                    // For example, with A and B uploaded and the new pick being B and C, the map
                    // keeps only B, and uploadAllImg below uploads only C.
                    mHasUploadUrls.keySet().retainAll(picked);
                    rvImages.setVisibility(View.VISIBLE);
                    uploadAllImg();
                    break;
            }
        }
    }

    /**
     * 上传所有图片
     */
    private void uploadAllImg() {
        // Nothing to upload when no image is picked.
        if (mCurrentData == null || mCurrentData.isEmpty()) {
            return;
        }
        for (LocalMedia photo : mCurrentData) {
            // Images that already have a stored result are skipped.
            if (!mHasUploadUrls.containsKey(photo.getPath())) {
                uploadImg(photo);
            }
        }
    }

    /**
     * 上传图片
     *
     * @param photo
     */
    private void uploadImg(final LocalMedia photo) {
        // 获取文件path构建File对象
        File file = new File(TextUtils.isEmpty(photo.getCompressPath())?photo.getPath():photo.getCompressPath());
        // A missing file skips the size check and is still handed to the upload.
        if (file.exists()){
            // 判断图片是否超过10M
            try (FileInputStream fis = new FileInputStream(file)) {
                // Limit is 10 MiB, 10,485,760 bytes; a larger file gets a toast and no upload, so
                // it keeps no key and the next uploadAllImg tries it again. A read error is only
                // printed, and the upload goes ahead.
                if (fis.available()>1024*1024*10){
                    ToastUtil.shortToast(getContext(),getResources().getString(R.string.large_image));
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 上传参数
        PostRequest<DataResultBean<List<FileUploadBean>>> postRequest =
                OkGo.<DataResultBean<List<FileUploadBean>>>post(API.FILE_UPLOAD)
                        .params("Filedata[]", file)
                        .converter(new JsonConvert<DataResultBean<List<FileUploadBean>>>() {
                        });

        // 通过OkHttp上传文件
        OkUpload.request(photo.getPath(), postRequest)
                .priority(10)
                .save()
                .register(new UploadListener<DataResultBean<List<FileUploadBean>>>(photo.getPath()) {

                    // Each upload's start counts one up and shows the dialog. The last running
                    // upload to finish or fail hides the dialog.
                    public void onStart(Progress progress) {
                        // The dialog is shown from here rather than from uploadAllImg, so only
                        // uploads that really start open it.
                        mUploadCount++;
                        showDialog();
                    }

                    public void onProgress(Progress progress) {
                        // Fraction of bytes sent, e.g. 300 KB of 1200 KB gives 0.25, passed to the
                        // adapter as a change payload.
                        float fraction = progress.currentSize * 1.0f / progress.totalSize;
                        notifyItemProgressChanged(photo.getPath(), fraction);
                    }

                    public void onError(Progress progress) {
                        // A failed image gets no key and is tried again by the next uploadAllImg.
                        ToastUtil.shortToast(getContext(), R.string.upload_error);
                        // Decrement first, then compare; using <= 0 still hides the dialog if the
                        // counter has dropped below zero.
                        if (--mUploadCount <= 0) {
                            dismissDialog();
                        }
                    }

                    public void onFinish(DataResultBean<List<FileUploadBean>> result, Progress progress) {
                        // Only the first returned entry is kept; a null or empty list stores
                        // nothing, so that image counts as not uploaded.
                        List<FileUploadBean> fileUploads = result.getData();
                        if (fileUploads != null && !fileUploads.isEmpty()) {
                            FileUploadBean fileUpload = fileUploads.get(0);
                            mHasUploadUrls.put(photo.getPath(), fileUpload);
                        }
                        if (--mUploadCount <= 0) {
                            dismissDialog();
                        }
                    }

                    public void onRemove(Progress progress) {
                        // A removed task only lowers the counter and does not hide the dialog.
                        mUploadCount--;
                    }
                })
                .start();
    }

    /**
     * 改变上传进度
     *
     * @param path
     * @param progress
     */
    private void notifyItemProgressChanged(String path, float progress) {
        // Every item with a matching path gets the payload, so the adapter can redraw just its
        // progress.
        for (int i = 0; i < mCurrentData.size(); i++) {
            if (mCurrentData.get(i).getPath().equals(path)) {
                mAdapter.notifyItemChanged(i, progress);
            }
        }
    }

    @Override
    public void onDeleteClick(View view, int position) {
        // Deleting is refused while any upload is running.
        if (mUploadCount > 0) {
            ToastUtil.shortToast(context, R.string.uploading);
            return;
        }

        // The path is read before the item leaves the list, and its stored result is dropped so a
        // deleted image is not submitted.
        mAdapter.notifyItemRemoved(position);
        String key = mCurrentData.get(position).getPath();
        mHasUploadUrls.remove(key);
        mCurrentData.remove(position);
    }

    /**
     * 显示加载弹框
     */
    private void showDialog() {
        // Guards keep show and dismiss from running twice when several uploads start or end
        // together.
        if (uploadDialog != null && !uploadDialog.isShowing()){
            uploadDialog.show();
        }
    }

    /**
     * 隐藏加载弹框
     */
    private void dismissDialog() {
        if (uploadDialog != null && uploadDialog.isShowing()){
            uploadDialog.dismiss();
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Lays the container out again for the new orientation, using the context cached in
        // initView.
        super.onConfigurationChanged(newConfig);
        // 根据手机方向调整布局
        CommonUtil.adjustProLandLayout(context,newConfig.orientation,llContainer);
    }

}

/*
 * Lets the user pick up to nine images, shows them in a five-column grid, and uploads each picked
 * image's compressed file, storing the server's answer under the image's original path. takeImg
 * opens the picker with request code 17. The host activity must forward its result to
 * onActivityResult, which replaces the picked list, drops stale results and starts uploads for
 * paths that have no result yet. Upload callbacks share mUploadCount, which drives the loading
 * dialog and blocks deletes while uploads are in flight. Progress reaches the grid cell by path,
 * and getUploadUrl hands out the stored results.
 */
package com.zalvoria.yk_overseas.customer.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okserver.OkUpload;
import com.lzy.okserver.upload.UploadListener;
import com.zalvoria.yk_overseas.R;
import com.zalvoria.yk_overseas.customer.adapter.TakeImgAdapter;
import com.zalvoria.yk_overseas.customer.bean.DataResultBean;
import com.zalvoria.yk_overseas.customer.bean.FileUploadBean;
import com.zalvoria.yk_overseas.customer.net.API;
import com.zalvoria.yk_overseas.customer.net.helper.JsonConvert;
import com.zalvoria.yk_overseas.customer.util.ToastUtil;
import com.zalvoria.yk_overseas.customer.widget.dialog.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TakeImgHelper implements TakeImgAdapter.OnDeleteClickListener {
    /**
     * Keyed by LocalMedia.getPath(), the original file path; the value is the first FileUploadBean
     * the server returned. An image counts as uploaded only once its path is a key here.
     */
    private Map<String, FileUploadBean> mHasUploadUrls = new HashMap<>();
    /**
     * The picked media in grid order; positions here match adapter positions used by onDeleteClick
     * and notifyItemProgressChanged.
     */
    private List<LocalMedia> mCurrentData = new ArrayList<>();
    private RecyclerView rvImages;
    private TakeImgAdapter mAdapter;
    /**
     * Uploads running: each start counts one up, each finish, error or remove one down.
     */
    private int mUploadCount;
    private Context mContext;
    private LoadingDialog uploadDialog;

    /**
     * The loading dialog has no title and ignores outside taps, so an upload in progress can't be
     * dismissed by touching around it.
     */
    public TakeImgHelper(Context context, RecyclerView recyclerView) {
        rvImages = recyclerView;
        mContext = context;

        uploadDialog = new LoadingDialog(context);
        uploadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        uploadDialog.setCanceledOnTouchOutside(false);

        GridLayoutManager manager = new GridLayoutManager(context, 5);
        mAdapter = new TakeImgAdapter(context, mCurrentData);
        rvImages.setLayoutManager(manager);
        mAdapter.setOnDeleteClickListener(this);
        rvImages.setAdapter(mAdapter);
    }

    public void takeImg(Activity mActivity) {
        // Passing mCurrentData preselects the current picks, so reopening the picker edits the
        // selection instead of starting over; 17 must match the check in onActivityResult.
        openImagePicker(mActivity, PictureMimeType.ofImage(), 9, mCurrentData, 17);
    }

    /**
     * Submits every picked image whose path has no stored result. Images that already finished
     * with a result are skipped, so a second call only covers the rest.
     */
    public void uploadImg() {
        if (mCurrentData != null && !mCurrentData.isEmpty()) {
            for (LocalMedia media : mCurrentData) {
                if (!mHasUploadUrls.containsKey(media.getPath())) {
                    uploadImg(media);
                }
            }
        }
    }

    @Override
    public void onDeleteClick(View view, int position) {
        // Deleting is refused while any upload is counted as running, because a finishing upload
        // would still put a result under the removed image's path.
        if (mUploadCount > 0) {
            ToastUtil.shortToast(mContext, R.string.uploading);
            return;
        }

        // The path is read before mCurrentData.remove, and its map entry is dropped so
        // getUploadUrl no longer returns the deleted image.
        mAdapter.notifyItemRemoved(position);
        mHasUploadUrls.remove(mCurrentData.get(position).getPath());
        mCurrentData.remove(position);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 17 from takeImg is handled, so the host can forward every result here.
        if (resultCode == Activity.RESULT_OK && requestCode == 17) {
            // The picker returns the whole selection, including earlier picks, so the list is
            // replaced rather than appended to.
            mCurrentData = PictureSelector.obtainMultipleResult(data);
            mAdapter.setNewData(mCurrentData);
            // Results of images no longer picked are dropped, so getUploadUrl doesn't return them.
            List<String> picked = new ArrayList<>();
            for (LocalMedia media : mCurrentData) {
                picked.add(media.getPath());
            }
            mHasUploadUrls.keySet().retainAll(picked);

            rvImages.setVisibility(View.VISIBLE);

            uploadImg();
        }
    }

    private void uploadImg(final LocalMedia media) {
        // The compressed file (compress(true) in the picker) goes as multipart field Filedata[].
        // The anonymous JsonConvert subclass lets the converter read its target type from the
        // generic superclass.
        final PostRequest<DataResultBean<List<FileUploadBean>>> request = OkGo.<DataResultBean<List<FileUploadBean>>>
                post(API.FILE_UPLOAD)
                .params("Filedata[]", new File(media.getCompressPath()))
                .converter(new JsonConvert<DataResultBean<List<FileUploadBean>>>() {
                });

        // The original path serves as both task tag and listener tag, which ties callbacks back to
        // this media.
        OkUpload.request(media.getPath(), request)
                .priority(10)
                .save()
                .register(new UploadListener<DataResultBean<List<FileUploadBean>>>(media.getPath()) {
                    @Override
                    public void onStart(Progress progress) {
                        // Every start adds one; the dialog is shown by the first start and left as
                        // is by later ones.
                        mUploadCount++;
                        showDialog();
                    }

                    @Override
                    public void onProgress(Progress progress) {
                        // A fraction from 0 to 1, for example 30000 of 120000 bytes gives 0.25.
                        // Float division means a totalSize of 0 yields NaN or Infinity rather than
                        // an exception.
                        float fraction = progress.currentSize * 1.0f / progress.totalSize;
                        notifyItemProgressChanged(media.getPath(), fraction);
                    }

                    @Override
                    public void onError(Progress progress) {
                        ToastUtil.shortToast(mContext, R.string.upload_error);
                        // The dialog closes only when the last running upload ends. For example,
                        // with three running, the third to end brings the count to 0.
                        if (--mUploadCount <= 0) {
                            dismissDialog();
                        }
                    }

                    @Override
                    public void onFinish(DataResultBean<List<FileUploadBean>> data, Progress progress) {
                        // Only the first returned bean is kept, since each request carries one
                        // file. A null or empty list stores nothing, so a later uploadImg()
                        // submits that image again.
                        List<FileUploadBean> uploadData = data.getData();
                        if (uploadData != null && !uploadData.isEmpty()) {
                            FileUploadBean bean = uploadData.get(0);
                            mHasUploadUrls.put(media.getPath(), bean);
                        }

                        if (--mUploadCount <= 0) {
                            dismissDialog();
                        }
                    }

                    @Override
                    public void onRemove(Progress progress) {
                        // A removed task lowers the count but leaves the dialog as it is.
                        mUploadCount--;
                    }
                })
                .start();
    }

    /**
     * Compares by path and passes the fraction as a payload, so the adapter can bind just the
     * progress of each matching cell.
     */
    private void notifyItemProgressChanged(String path, float progress) {
        for (int i = 0; i < mCurrentData.size(); i++) {
            if (mCurrentData.get(i).getPath().equals(path)) {
                mAdapter.notifyItemChanged(i, progress);
            }
        }
    }

    /**
     * Returns the live map, not a copy, so later uploads, deletes and clear() change what the
     * caller holds.
     */
    public Map<String, FileUploadBean> getUploadUrl() {
        return mHasUploadUrls;
    }

    /**
     * Static so other screens can open the same picker. It uses multiple selection with a camera
     * tile, compression on, no crop and no GIFs, 160x160 thumbnails, and five columns; dataList
     * marks the preselected items.
     */
    public static void openImagePicker(Activity activity, int mimeType, int selectedLimit,
                                       List<LocalMedia> dataList, int requestCode) {
        PictureSelector.create(activity)
                .openGallery(mimeType)
                .theme(R.style.picture_white_style)
                .maxSelectNum(selectedLimit)
                .imageSpanCount(5)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .previewVideo(true)
                .enablePreviewAudio(false)
                .isCamera(true)
                .isZoomAnim(true)
                .enableCrop(false)
                .compress(true)
                .glideOverride(160, 160)
                .isGif(false)
                .openClickSound(false)
                .selectionMedia(dataList)
                .forResult(requestCode);
    }

    public boolean isUploading() {
        return mUploadCount > 0;
    }

    private void showDialog() {
        if (uploadDialog != null && !uploadDialog.isShowing()) {
            uploadDialog.show();
        }
    }

    private void dismissDialog() {
        if (uploadDialog != null && uploadDialog.isShowing()) {
            uploadDialog.dismiss();
        }
    }

    /**
     * Drops all results and picks and redraws the grid; mUploadCount and any upload still running
     * are left untouched.
     */
    public void clear() {
        mHasUploadUrls.clear();
        mCurrentData.clear();
        mAdapter.notifyDataSetChanged();
    }
}

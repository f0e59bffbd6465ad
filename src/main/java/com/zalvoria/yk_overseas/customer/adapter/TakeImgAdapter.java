/*
 * Lists the locally picked LocalMedia images for an upload form, each with a delete button and a
 * progress overlay. A full bind shows both and loads the image path, while a partial bind that
 * carries a payload only hides the overlay. Item taps and delete taps leave through two listener
 * interfaces, and item taps are dropped while setIsUploading(true) is in effect. The list is held
 * by reference and replaced through setNewData, which redraws every row.
 */
package com.zalvoria.yk_overseas.customer.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.luck.picture.lib.entity.LocalMedia;
import com.zalvoria.yk_overseas.R;
import com.zalvoria.yk_overseas.customer.widget.GlideImageView;
import com.zalvoria.yk_overseas.customer.widget.ShadowProgressView;

import java.util.List;

/**
 * 已选图片适配器
 */
public class TakeImgAdapter extends RecyclerView.Adapter<TakeImgAdapter
        .IvHolder> {

    private Context mContext;
    private List<LocalMedia> mData;

    /**
     * Set through setIsUploading; while it is true, item taps are not forwarded, but delete taps
     * still are.
     */
    private boolean mIsUploading;

    /** 监听 */
    private OnItemClickListener mOnItemClickListener;
    private OnDeleteClickListener mOnDeleteClickListener;

    public TakeImgAdapter(Context mContext, List<LocalMedia> mData) {
        this.mContext = mContext;
        // The list is kept by reference, so a caller that changes it must notify the adapter
        // before the change is drawn.
        this.mData = mData;
    }

    public void setNewData(List<LocalMedia> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public IvHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from
                (parent.getContext()).inflate(R.layout.item_select_iv, parent,
                false);
        return new IvHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull IvHolder holder, int position) {
        // Every full bind makes delete and progress visible again, so a recycled holder whose
        // overlay a payload bind hid gets it back.
        LocalMedia dataBean = mData.get(position);

        holder.ivDelete.setVisibility(View.VISIBLE);
        holder.spvProgress.setVisibility(View.VISIBLE);
        holder.rivSrcImage.setImagePath(dataBean.getPath());
    }

    @Override
    public void onBindViewHolder(IvHolder holder, int position, List<Object>
            payloads) {
        // Follows RecyclerView's partial-update contract, where an empty payload list means a full
        // rebind.
        if (payloads.isEmpty()) {
            // payloads为空，代表刷新全部。这里调用我们上面定义的onBindViewHolder，刷新全部
            onBindViewHolder(holder, position);
        } else {
            // payloads不为空，则代表只刷新部分
            // 获取上传进度
            float uploadProgress = (Float) payloads.get(0);

            // 隐藏进度
            holder.spvProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mData == null ? 0 : mData.size();
    }

    public void setIsUploading(boolean isUploading) {
        this.mIsUploading = isUploading;
    }

    /**
     * Each holder wires its click listeners once, in its constructor. The listeners read the
     * adapter's current fields at click time, so listeners set after the holders exist still take
     * effect.
     */
    class IvHolder extends RecyclerView.ViewHolder {
        private GlideImageView rivSrcImage;
        private ImageView ivDelete;
        private ShadowProgressView spvProgress;

        public IvHolder(View itemView) {
            super(itemView);
            rivSrcImage = itemView.findViewById(R.id.riv_image);
            ivDelete = itemView.findViewById(R.id.iv_delete);
            spvProgress = itemView.findViewById(R.id.spv_progress);

            // 响应点击监听
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition gives the row's position as it is currently drawn.
                    if (mOnItemClickListener != null && !mIsUploading) {
                        // 通过 Item 获取位置，来做回调的位置判断
                        mOnItemClickListener.onItemClick(v, getLayoutPosition
                                ());
                    }
                }
            });

            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position still holds right after an earlier removal, before the
                    // layout catches up.
                    int position = getAdapterPosition();
                    // NO_POSITION means the holder is no longer tied to an item, so the tap is
                    // ignored.
                    if (mOnDeleteClickListener != null && position != RecyclerView.NO_POSITION) {
                        mOnDeleteClickListener.onDeleteClick(v, position);
                    }
                }
            });
        }
    }

    /** 响应点击监听 */
    public void setOnItemClickListener(OnItemClickListener
                                               onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /** 回调接口 */
    public interface OnItemClickListener {
        /**
         * position is the layout position of the tapped row.
         */
        void onItemClick(View v, int position);
    }

    public void setOnDeleteClickListener(OnDeleteClickListener
                                                 onDeleteClickListener) {
        this.mOnDeleteClickListener = onDeleteClickListener;
    }

    public interface OnDeleteClickListener {
        /**
         * position is the adapter position at tap time, and it is never NO_POSITION.
         */
        public void onDeleteClick(View v, int position);
    }

}

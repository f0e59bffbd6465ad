/*
 * Shows a swipeable, full-screen gallery of PicsBean pictures passed in by intent. onCreate sets
 * the window flags, inflates the layout and calls initView, which reads the serialized list and
 * the starting index from the extras and only then builds the pager, because the adapter and the
 * indicator both size themselves from that list. The inner adapter inflates one zoomable preview
 * page per picture and loads it with Glide. A page-change listener keeps the "n/total" indicator
 * and mCurrentItem in step with the pager, and the back icon finishes the activity.
 */
package com.zalvoria.yk_overseas.customer.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.photoview.PhotoView;
import com.luck.picture.lib.widget.PreviewViewPager;
import com.zalvoria.yk_overseas.R;
import com.zalvoria.yk_overseas.customer.bean.PicsBean;

import java.util.List;

/**
 * 图片浏览
 */
public class ImgBrowseActivity extends AppCompatActivity implements
        View.OnClickListener {

    /**
     * Intent extra keys: callers put a Serializable List<PicsBean> under PARAMS_IMG_LIST and a
     * zero-based index under PARAMS_CURRENT_ITEM, as QuesInfoAdapter does.
     */
    public static final String PARAMS_IMG_LIST = "img_list";
    public static final String PARAMS_CURRENT_ITEM = "current_item";

    /**
     * Pictures to page through, read once from the intent; the adapter count, the page content and
     * the indicator total all come from this list.
     */
    private List<PicsBean> mIVList;

    /** 当前图片 */
    private int mCurrentItem;

    /** 布局填充器 */
    private LayoutInflater inflater;

    /** 返回键 */
    ImageView ivBack;

    /** 指示器 */
    TextView tvIndicator;

    /** 预览图 */
    PreviewViewPager mViewPager;

    /** 简单适配器 */
    private SimplePagerAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // 无标题栏、全屏显示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title and fullscreen settings are requested before super.onCreate and
        // setContentView, because a window feature can no longer be requested once content has
        // been added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_browser);

        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        inflater = LayoutInflater.from(this);
        tvIndicator = (TextView) findViewById(R.id.tv_indicator);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        mViewPager = (PreviewViewPager) findViewById(R.id.preview_pager);

        ivBack.setOnClickListener(this);

        Intent intent = getIntent();
        // The cast is unchecked, so the extra must really hold a List<PicsBean>; when the extra is
        // absent the list is null and getCount reports zero pages.
        mIVList = (List<PicsBean>) intent.getSerializableExtra
                (PARAMS_IMG_LIST);
        // Defaults to the first page when the caller passes no index.
        mCurrentItem = intent.getIntExtra(PARAMS_CURRENT_ITEM, 0);

        initViewPager();
    }

    /** 初始化 ViewPager */
    @SuppressLint("SetTextI18n")
    private void initViewPager() {
        mAdapter = new SimplePagerAdapter();
        mViewPager.setAdapter(mAdapter);
        // The change listener is added only after this jump, so it never sees the initial page;
        // that is why the indicator is set by hand next, e.g. index 2 of 5 pictures gives "3/5".
        mViewPager.setCurrentItem(mCurrentItem);

        // 指示器 上标题
        tvIndicator.setText((mCurrentItem + 1) + "/" + mIVList.size());
        mViewPager.addOnPageChangeListener(new ViewPager
                .OnPageChangeListener() {

            @SuppressLint("SetTextI18n")
            @Override
            public void onPageSelected(int position) {
                // Keeps mCurrentItem tracking the visible page, so the indicator always uses the
                // page the user swiped to.
                mCurrentItem = position;
                tvIndicator.setText((mCurrentItem + 1) + "/" + mIVList.size());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back icon is the only view that registers this activity as its click listener.
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    /** viewPager 适配器 */
    public class SimplePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A missing list yields an empty pager instead of failing.
            return mIVList == null ? 0 : mIVList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view,
                                        @NonNull Object object) {
            // Each page is keyed by its own root view, because instantiateItem returns the
            // inflated view itself.
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position,
                                @NonNull Object object) {
            // Removes the view that instantiateItem added once the pager drops this page.
            container.removeView((View) object);
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int
                position) {
            // 加载图片预览布局
            View contentView = inflater.inflate(com.luck.picture.lib.R.layout
                    .picture_image_preview, container, false);
            PhotoView imageView = contentView.findViewById(R.id.preview_image);
            imageView.setZoomable(true);
            // The preview layout also carries a play icon; it is hidden only when a path is found,
            // so an entry with neither thumb nor url keeps the icon as laid out and shows no
            // picture.
            ImageView videoPlay =
                    contentView.findViewById(R.id.iv_play);

            // 优先使用缩略图，没有则使用原图 url
            PicsBean picsBean = mIVList.get(position);
            // Thumb wins whenever it is non-null; url is used only when thumb is null.
            String path = picsBean.getThumb() != null ? picsBean.getThumb() : picsBean
                    .getUrl();

            if (path != null) {
                videoPlay.setVisibility(View.GONE);
                // Caches both the source and the decoded result on disk, and asks Glide for a 480
                // by 800 pixel bitmap rather than the full-size image.
                RequestOptions config = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .override(480, 800);
                Glide
                        .with(ImgBrowseActivity.this)
                        .asBitmap()
                        .load(path)
                        .apply(config)
                        .into(imageView);
            }

            // The page must be attached to the container here, and the returned view is the key
            // that isViewFromObject and destroyItem later receive.
            container.addView(contentView, 0);
            return contentView;
        }

    }

}

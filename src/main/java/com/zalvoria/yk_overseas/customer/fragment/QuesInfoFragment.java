/*
 * Shows one submitted question with its reply thread and lets the user act on it: mark it
 * resolved, rate the answer, or send a follow-up with text and images. onCreateView runs three
 * steps in a fixed order: read the MyQuesBean from the arguments, bind views and listeners, then
 * POST for the reply list. The question's status string picks which panels appear on the first
 * load. Every click goes through onClick, which toggles panels and sends rating or follow-up
 * requests. Successful requests post EventBus events (COMMENT_AGAIN, QUES_FIXED, COMMENT_FINISH)
 * so other screens can refresh or navigate back.
 */
package com.zalvoria.yk_overseas.customer.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.zalvoria.yk_overseas.R;
import com.zalvoria.yk_overseas.customer.YKKF;
import com.zalvoria.yk_overseas.customer.adapter.QuesInfoAdapter;
import com.zalvoria.yk_overseas.customer.bean.DataResultBean;
import com.zalvoria.yk_overseas.customer.bean.MyQuesBean;
import com.zalvoria.yk_overseas.customer.bean.PubQuesBean;
import com.zalvoria.yk_overseas.customer.bean.QuesInfoBean;
import com.zalvoria.yk_overseas.customer.helper.TakeImgHelper;
import com.zalvoria.yk_overseas.customer.net.API;
import com.zalvoria.yk_overseas.customer.net.helper.DialogCallback;
import com.zalvoria.yk_overseas.customer.util.Event;
import com.zalvoria.yk_overseas.customer.util.PicParamsUtil;
import com.zalvoria.yk_overseas.customer.util.TimeUtil;
import com.zalvoria.yk_overseas.customer.util.ToastUtil;
import com.zalvoria.yk_overseas.util.CommonUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 问题详情
 * 由待回复 -> 已解决 -> 解决后评价 -> 评价完毕
 * 待回复-占位信息、已解决-回复列表  都需要继续提问
 * 继续提问：输入描述内容和图片
 * <p>
 * <p>
 * code： 3：满意	2：一般	1：不满意	-1:刚刚点击已解决按钮
 */

public class QuesInfoFragment extends Fragment implements View.OnClickListener {
	
	/**
	 * Outer scroller for the whole page; the reply list's own nested scrolling is turned off, so
	 * scrolling to the bottom always goes through this view.
	 */
	private NestedScrollView nsvContainer;
	
	//回复列表
	private RecyclerView rvReplyList;
	//标题
	private TextView tvTitle;
	//时间
	private TextView tvTime;
	//未回复
	private TextView tvWaitReply;
	//继续提问
	private LinearLayout llGoOn;
	
	/**
	 * Follow-up text; submitContinueQues refuses to send while it is empty.
	 */
	private EditText etDesc;
	
	private Button btnTakeImg;
	private Button btnUpload;
	
	/**
	 * Handed to TakeImgHelper, which fills it with the picked images and keeps their upload URLs.
	 */
	private RecyclerView rvImages;
	
	//已解决 修复
	private LinearLayout llFixed;
	private Button btnFixed;
	private Button btnGoOn;
	
	//解决后评价
	private LinearLayout llComment;
	private Button btnSatisfy;//满意
	private Button btnAverage;//一般
	private Button btnUnSatisfy;//不满意
	
	//评价完毕
	private Button btnFinish;
	//提交修改
	private LinearLayout llSubmit;
	private Button btnCancel;
	private Button btnSubmit;
	
	//存放图片列表
	private TakeImgHelper takeImgHelper;
	
	private View rootView;
	
	//传递过来的问题
	private MyQuesBean myQuesBean;
	/**
	 * Stays null until the first successful detail request, so the adapter is built with null and
	 * only gets rows through setNewData.
	 */
	private List<QuesInfoBean> data;
	private QuesInfoAdapter quesInfoAdapter;
	
	/**
	 * Current rating code, defaulting to "3". setPointDrawable overwrites it, and the finish
	 * button sends it when the question is not yet in status "3".
	 */
	private String point = "3";
	
	/**
	 * Used only to post the scroll-to-bottom, so it runs after the current UI work rather than
	 * inside it.
	 */
	private Handler handler = new Handler();
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_ques_info, container, false);
		// init must run before initData, because the detail request reads myQuesBean.getId() with
		// no null check.
		init();
		initView();
		initData();
		return rootView;
	}
	
	private void init() {
		// Precondition: the fragment must be created with arguments that hold a MyQuesBean under
		// the key "info".
		myQuesBean = (MyQuesBean) getArguments().getSerializable("info");
	}
	
	private void initView() {
		nsvContainer = (NestedScrollView) rootView.findViewById(R.id.nsv_container);
		rvReplyList = (RecyclerView) rootView.findViewById(R.id.rv_reply_list);
		tvTitle = (TextView) rootView.findViewById(R.id.tv_ques_info_title);
		tvTime = (TextView) rootView.findViewById(R.id.tv_ques_info_time);
		tvWaitReply = (TextView) rootView.findViewById(R.id.tv_wait_reply);
		llGoOn = (LinearLayout) rootView.findViewById(R.id.ll_go_on_ques);
		etDesc = (EditText) rootView.findViewById(R.id.et_desc);
		btnTakeImg = (Button) rootView.findViewById(R.id.btn_select_img);
		btnUpload = (Button) rootView.findViewById(R.id.btn_upload_img);
		rvImages = (RecyclerView) rootView.findViewById(R.id.rv_images);
		llFixed = (LinearLayout) rootView.findViewById(R.id.ll_fixed);
		btnFixed = (Button) rootView.findViewById(R.id.btn_fixed);
		btnGoOn = (Button) rootView.findViewById(R.id.btn_continue);
		llComment = (LinearLayout) rootView.findViewById(R.id.ll_comment);
		btnSatisfy = (Button) rootView.findViewById(R.id.btn_comment_satisfy);
		btnAverage = (Button) rootView.findViewById(R.id.btn_comment_average);
		btnUnSatisfy = (Button) rootView.findViewById(R.id.btn_comment_unsatisfy);
		btnFinish = (Button) rootView.findViewById(R.id.btn_finish);
		llSubmit = (LinearLayout) rootView.findViewById(R.id.ll_submit);
		btnCancel = (Button) rootView.findViewById(R.id.btn_cancel);
		btnSubmit = (Button) rootView.findViewById(R.id.btn_submit);
		
		// Button widths are set once here and again in onConfigurationChanged whenever the
		// orientation changes.
		adjustLandProButton();
		
		// All ten buttons share this fragment as their listener, and onClick tells them apart by
		// view id.
		setClickListener();
		
		//适配器
		quesInfoAdapter = new QuesInfoAdapter(data);
		
		// With nested scrolling off and focus disabled below, the list grows to its full height
		// inside nsvContainer and cannot grab focus to scroll the page on its own.
		rvReplyList.setNestedScrollingEnabled(false);
		rvReplyList.setLayoutManager(new LinearLayoutManager(getContext()));
		rvReplyList.setAdapter(quesInfoAdapter);
		rvReplyList.setFocusable(false);
		
		takeImgHelper = new TakeImgHelper(getContext(), rvImages);
	}
	
	/**
	 * 横屏也占满整行
	 */
	private void adjustLandProButton() {
		CommonUtil.adjustCommentButtonWidth(getContext(), btnSatisfy);
		CommonUtil.adjustCommentButtonWidth(getContext(), btnAverage);
		CommonUtil.adjustCommentButtonWidth(getContext(), btnUnSatisfy);
		
		CommonUtil.adjustFixButtonWidth(getContext(), btnFixed);
		CommonUtil.adjustFixButtonWidth(getContext(), btnGoOn);
	}
	
	private void setClickListener() {
		btnFixed.setOnClickListener(this);
		btnGoOn.setOnClickListener(this);
		btnTakeImg.setOnClickListener(this);
		btnUpload.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnSatisfy.setOnClickListener(this);
		btnAverage.setOnClickListener(this);
		btnUnSatisfy.setOnClickListener(this);
		btnFinish.setOnClickListener(this);
	}
	
	private void initData() {
		// Passing true makes the response also fill the header and panels; later reloads pass
		// false.
		quesInfoRequest(true);
	}
	
	/*
	问题详情
	 */
	private void quesInfoRequest(final boolean first) {
		
		// Tagging with this fragment groups all of its OkGo requests under one tag.
		PostRequest<DataResultBean<List<QuesInfoBean>>> request = OkGo.<DataResultBean<List<QuesInfoBean>>>post(API.QUES_INFO)
				.tag(this)
				.params("feedback_id", myQuesBean.getId());
		request.execute(new DialogCallback<DataResultBean<List<QuesInfoBean>>>(getActivity()) {
			@Override
			protected void onRequestSuccess(DataResultBean<List<QuesInfoBean>> bean) {
				// Status 1 means success. Any other value shows the server's message and leaves
				// the list unchanged.
				if (bean.getStatus() == 1) {
					data = bean.getData();
					
					// Header and panel visibility are set only on the first load. A reload after a
					// follow-up replaces the rows without resetting panels the user has toggled.
					if (first) {
						showQuesInfo();
					}
					
					// After new rows arrive, the page scrolls to the bottom so the newest reply is
					// in view.
					quesInfoAdapter.setNewData(data);
					nestedScrollViewFullDown();
				} else {
					ToastUtil.shortToast(QuesInfoFragment.this.getContext(), bean.getMsg());
				}
			}
		});
	}
	
	private void showQuesInfo() {
		if (myQuesBean == null) {
			return;
		}
		
		//设置标题
		tvTitle.setText(myQuesBean.getContent());
		//设置时间
		tvTime.setText(TimeUtil.convert(myQuesBean.getCtime()));
		//设置状态
		String status = myQuesBean.getStatus();
		
		// Status codes: "0" waiting for a reply, "1" replied, "2" resolved, "3" finished. For "1"
		// this method leaves the panels at their layout defaults.
		if (status.equals("0")) {
			//待回复
			tvWaitReply.setVisibility(View.VISIBLE);
			//直接显示已解决 和 继续提问
			llFixed.setVisibility(View.VISIBLE);
		} else if (status.equals("1")) {
			//已回复
			tvWaitReply.setVisibility(View.GONE);
		} else if (status.equals("2")) {
			//已解决
			tvWaitReply.setVisibility(View.GONE);
			// For a resolved question, the resolve/continue bar stays available and the finish
			// button is hidden.
			llFixed.setVisibility(View.VISIBLE);
			//隐藏评价完毕按钮
			btnFinish.setVisibility(View.GONE);
			
		} else if (status.equals("3")) {
			//完成
			tvWaitReply.setVisibility(View.GONE);
			// For a finished question, the rating bar is read-only: its three buttons are disabled
			// and the stored point is highlighted.
			llFixed.setVisibility(View.GONE);
			llComment.setVisibility(View.VISIBLE);
			//评价后已提交 其余按钮不能点击
			btnSatisfy.setEnabled(false);
			btnAverage.setEnabled(false);
			btnUnSatisfy.setEnabled(false);
			
			btnFinish.setVisibility(View.GONE);
			//显示已提交的评价
			setPointDrawable(myQuesBean.getPoint());
		}
	}
	
	private void setPointDrawable(String point) {
		// Saves the code and then colours the buttons. For example, "2" turns the average button
		// yellow with white text and leaves the other two gray with the menu text colour.
		this.point = point;
		if (point.equals("3")) {
			btnSatisfy.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_btn_green));
			btnAverage.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_btn_gray));
			btnUnSatisfy.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_btn_gray));
			
			btnSatisfy.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
			btnAverage.setTextColor(ContextCompat.getColor(getContext(), R.color.menu_text_select));
			btnUnSatisfy.setTextColor(ContextCompat.getColor(getContext(), R.color.menu_text_select));
		} else if (point.equals("2")) {
			btnSatisfy.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_btn_gray));
			btnAverage.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_btn_yellow));
			btnUnSatisfy.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_btn_gray));
			
			btnSatisfy.setTextColor(ContextCompat.getColor(getContext(), R.color.menu_text_select));
			btnAverage.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
			btnUnSatisfy.setTextColor(ContextCompat.getColor(getContext(), R.color.menu_text_select));
		} else if (point.equals("1")) {
			btnSatisfy.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_btn_gray));
			btnAverage.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_btn_gray));
			btnUnSatisfy.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_btn_red));
			
			btnSatisfy.setTextColor(ContextCompat.getColor(getContext(), R.color.menu_text_select));
			btnAverage.setTextColor(ContextCompat.getColor(getContext(), R.color.menu_text_select));
			btnUnSatisfy.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
		} else {
			// Any other code, such as "-1", leaves all three buttons gray.
			btnSatisfy.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_btn_gray));
			btnAverage.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_btn_gray));
			btnUnSatisfy.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_btn_gray));
			
			btnSatisfy.setTextColor(ContextCompat.getColor(getContext(), R.color.menu_text_select));
			btnAverage.setTextColor(ContextCompat.getColor(getContext(), R.color.menu_text_select));
			btnUnSatisfy.setTextColor(ContextCompat.getColor(getContext(), R.color.menu_text_select));
		}
	}
	
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_fixed) {
			//1.设置按钮
			//2.设置请求
			llFixed.setVisibility(View.GONE);
			llComment.setVisibility(View.VISIBLE);
			
			nestedScrollViewFullDown();
			
			//设置已解决问题
			setPointRequest("-1");
			
		} else if (id == R.id.btn_continue) {
			// "Continue" opens the text and image input plus the submit bar, and hides both the
			// resolve bar and the rating bar.
			llGoOn.setVisibility(View.VISIBLE);
			llSubmit.setVisibility(View.VISIBLE);
			
			llFixed.setVisibility(View.GONE);
			llComment.setVisibility(View.GONE);
			
		} else if (id == R.id.btn_select_img) {
			//选择图片
			if (takeImgHelper != null) {
				takeImgHelper.takeImg(getActivity());
			}
		} else if (id == R.id.btn_upload_img) {
			//上传图片
			if (takeImgHelper != null) {
				takeImgHelper.uploadImg();
			}
			
		} else if (id == R.id.btn_cancel) {
			//取消
			llSubmit.setVisibility(View.GONE);
			llGoOn.setVisibility(View.GONE);
			
			// "Cancel" brings back only the resolve bar. Clearing the upload URLs keeps the
			// dropped images out of the next submit.
			llFixed.setVisibility(View.VISIBLE);
			
			//清空资源
			takeImgHelper.getUploadUrl().clear();
		} else if (id == R.id.btn_submit) {
			//提交提问
			submitContinueQues();
		} else if (id == R.id.btn_comment_satisfy) {
			// Each rating button highlights its choice right away and then sends it. On success
			// the page asks to be closed.
			setPointDrawable("3");
			setPointRequest("3");
			
		} else if (id == R.id.btn_comment_average) {
			setPointDrawable("2");
			setPointRequest("2");
		} else if (id == R.id.btn_comment_unsatisfy) {
			setPointDrawable("1");
			setPointRequest("1");
		} else if (id == R.id.btn_finish) {
			// Status "3" means the rating is already stored, so the page only asks to close.
			// Otherwise it sends the held point, which is "3" unless a rating was picked.
			if (myQuesBean.getStatus().equals("3")) {
				//已经提交评价
				popThisFragment();
			} else {
				//提交最后评价
				setPointRequest(point);
			}
		}
	}
	
	//提交继续提问
	private void submitContinueQues() {
		// Checks run in order: empty text first, then an upload still in progress. Either one
		// stops the submit with a toast.
		String desc = etDesc.getText().toString();
		if (TextUtils.isEmpty(desc)) {
			ToastUtil.shortToast(getContext(), R.string.co_desc);
			return;
		}
		
		//正在上传也不让提交
		if (takeImgHelper != null && takeImgHelper.isUploading()) {
			ToastUtil.shortToast(getContext(), getResources().getString(R.string.uploading));
			return;
		}
		
		// When no image was uploaded, "pics" is sent as an empty string. Otherwise PicParamsUtil
		// formats the stored URLs.
		String pics = "";
		if (!takeImgHelper.getUploadUrl().isEmpty()) {
			pics = PicParamsUtil.picParams(takeImgHelper.getUploadUrl());
		}
		
		//提交数据
		OkGo.<DataResultBean<PubQuesBean>>post(API.PUB_QUES)
				.tag(this)
				.params("from_uid", YKKF.accountId)
				.params("item_id", myQuesBean.getItem_id())
				.params("title", myQuesBean.getTitle())
				.params("content", desc)
				.params("pics", pics)
				.params("root_id", myQuesBean.getId())
				.params("parent_id", myQuesBean.getId())
				.execute(new DialogCallback<DataResultBean<PubQuesBean>>(getActivity()) {
					
					@Override
					public void onStart(Request<DataResultBean<PubQuesBean>, ? extends Request> request) {
						super.onStart(request);
						// The submit button stays disabled from request start until onFinish, so a
						// second tap cannot send a duplicate.
						btnSubmit.setEnabled(false);
					}
					
					@Override
					protected void onRequestSuccess(DataResultBean<PubQuesBean> bean) {
						if (bean.getStatus() == 1) {
							//发送成功，清空数据，并显示问题列表。并且通知发布问题列表页刷新
							resetInsert();
							
							ToastUtil.shortToast(QuesInfoFragment.this.getContext(), R.string.submit_success);
							
							// Reloads with first=false, so only the reply rows change. That reload
							// scrolls down again when its data arrives.
							quesInfoRequest(false);
							nestedScrollViewFullDown();
							
							//通知刷新
							EventBus.getDefault().post(new Event(Event.COMMENT_AGAIN));
						} else {
							ToastUtil.shortToast(QuesInfoFragment.this.getContext(), bean.getMsg());
						}
					}
					
					@Override
					public void onFinish() {
						super.onFinish();
						btnSubmit.setEnabled(true);
					}
				});
	}
	
	//清空数据
	private void resetInsert() {
		etDesc.setText("");
		takeImgHelper.clear();
	}
	
	//设置问题解决情况
	private void setPointRequest(final String point) {
		// Point codes sent: "-1" marks the question resolved without a rating, and "3", "2" and
		// "1" are the ratings.
		OkGo.<DataResultBean>post(API.SET_POINT)
				.tag(this)
				.params("feedback_id", myQuesBean.getId())
				.params("point", point)
				.execute(new DialogCallback<DataResultBean>(getActivity()) {
					@Override
					protected void onRequestSuccess(DataResultBean bean) {
						if (bean.getStatus() == 1) {
							
							// QUES_FIXED is posted for both the "-1" resolve step and a final rating.
							EventBus.getDefault().post(new Event(Event.QUES_FIXED));
							
							// Only a real rating shows the server message and asks to close the
							// page. After "-1" the user stays on the page to rate.
							if (!point.equals("-1")) {
								ToastUtil.shortToast(QuesInfoFragment.this.getContext(), bean.getMsg());
								popThisFragment();
							}
						} else {
							// On failure the page stays open and the highlighted choice remains as
							// picked.
							ToastUtil.shortToast(QuesInfoFragment.this.getContext(), bean.getMsg());
						}
					}
				});
	}
	
	//拍照回调
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (takeImgHelper != null) {
			// Passes the picker or camera result on to the helper, then scrolls down so the new
			// image shows.
			takeImgHelper.onActivityResult(requestCode, resultCode, intent);
			nestedScrollViewFullDown();
			
		}
	}
	
	//点击已评价，返回到问题列表
	private void popThisFragment() {
		// This page does not pop itself. COMMENT_FINISH asks the listener of that event to navigate
		// back.
		EventBus.getDefault().post(new Event(Event.COMMENT_FINISH));
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Runs again after a configuration change so the comment and fix buttons get their widths
		// for the new orientation.
		adjustLandProButton();
	}
	
	private void nestedScrollViewFullDown() {
		// Posting the scroll lets layout of the newly shown content happen first, so the scroll
		// reaches the real bottom.
		handler.post(new Runnable() {
			@Override
			public void run() {
				nsvContainer.fullScroll(NestedScrollView.FOCUS_DOWN);
			}
		});
	}
	
}

/*
 * Hosts the customer-service screen as a two-page pager with two tab buttons, plus a separate
 * fl_ques_info container where question details are pushed onto the back stack. A tab click pops
 * that details layer and switches the page, and EventBus events either pop it or reload the list.
 * Activity results and permission results are passed on to each visible fragment. The activity
 * registers on EventBus in onCreate and unregisters in onDestroy, so events reach it only between
 * those two calls.
 */
package com.zalvoria.yk_overseas.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.zalvoria.yk_overseas.R;
import com.zalvoria.yk_overseas.customer.fragment.MyQuesFragment;
import com.zalvoria.yk_overseas.customer.fragment.SubmitQuesFragment;
import com.zalvoria.yk_overseas.customer.util.Event;
import com.zalvoria.yk_overseas.customer.widget.FixedViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 客服界面：提交问题 / 我的问题 两页，问题详情盖在列表之上（返回栈）。
 */
public class CustomerActivity extends AppCompatActivity implements View.OnClickListener {

    private FixedViewPager vpCustomer;
    private Button btnTabSubmit;
    private Button btnTabMyQues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer);
        vpCustomer = (FixedViewPager) findViewById(R.id.vp_customer);
        btnTabSubmit = (Button) findViewById(R.id.btn_tab_submit);
        btnTabMyQues = (Button) findViewById(R.id.btn_tab_my_ques);
        btnTabSubmit.setOnClickListener(this);
        btnTabMyQues.setOnClickListener(this);

        // FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment for
        // that position, so the MyQuesFragment that onEvent finds is the one shown on page 1.
        vpCustomer.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new SubmitQuesFragment() : new MyQuesFragment();
            }

            @Override
            public int getCount() {
                // Page 0 is submit and page 1 is the list; selectTab and onClick use the same
                // numbering.
                return 2;
            }
        });
        // Page 0 is shown first, and its button gets the selected colour.
        selectTab(0);
        // Paired with unregister in onDestroy. EventBus throws if the same subscriber registers
        // twice, so registration happens once per instance.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        // A tab also closes the question details shown over the list.
        getSupportFragmentManager().popBackStack();
        // Any view id other than the submit button selects page 1.
        selectTab(v.getId() == R.id.btn_tab_submit ? 0 : 1);
    }

    private void selectTab(int position) {
        // false switches pages without the slide animation.
        vpCustomer.setCurrentItem(position, false);
        // Exactly one button gets the selected colour. For position 1, submit turns to the hint
        // colour and my-questions to the selected one.
        btnTabSubmit.setTextColor(ContextCompat.getColor(this, position == 0 ? R.color.menu_text_select : R.color.text_hint));
        btnTabMyQues.setTextColor(ContextCompat.getColor(this, position == 1 ? R.color.menu_text_select : R.color.text_hint));
    }

    /**
     * COMMENT_FINISH: a rating closed the details; any other event: a question changed, so the list
     * reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event event) {
        if (event.getEventCode() == Event.COMMENT_FINISH) {
            // Pops only the top back-stack entry, which holds the details fragment added with
            // addToBackStack.
            getSupportFragmentManager().popBackStack();
            return;
        }
        // getFragments can also hold the submit page and the details fragment, and only
        // MyQuesFragment instances reload. If the list page was never created, nothing reloads.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyQuesFragment) {
                ((MyQuesFragment) fragment).myQuesRequest();
            }
        }
    }

    /**
     * The picker (requests 16 and 17) is started from this activity, so its result arrives here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first so the support library can route results of requests a fragment started
        // itself. The loop then gives the result to each added, visible fragment and skips hidden
        // or detached ones.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Same rule for permission results: each visible fragment sees every result and has to
        // check the request code itself.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Without this, the bus would keep a reference to the destroyed activity and go on calling
        // onEvent.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

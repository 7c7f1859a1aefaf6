/*
 * Hosts two switchable tabs, household and commercial, each backed by its own fragment in
 * fragment_container. onCreate finds the views, wires the clicks, and then initFragment shows the
 * household fragment first. Tapping a tab recolours both tab headers and opens a new transaction
 * in the shared transaction field. It then shows the chosen fragment, adding it under its tag on
 * first use, and lets hideFragment hide the other one before the commit. Fragments are only
 * hidden, never removed, so each keeps its state while the other tab is on screen.
 */
package com.obbero.hanneng.view.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.hanneng.R;
import com.obbero.hanneng.view.homepage.BaseFragmentActivity;

/**
 * 收益速算Fragment控制类
 */
public class ShouYiSuSuanFragmentActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ImageView left_iv;
    private TextView huyong_tv, shanghu_tv;
    private RelativeLayout huyong_layout, shanghu_layout;

    private ShouYiSuSuanHuYongFragment shouYiSuSuanHuYongFragment;
    private ShouYiSuSuanShangYongFragment shouYiSuSuanShangYongFragment;
    /**
     * transaction is shared with hideFragment, so it must be begun before hideFragment is called
     * and committed after it; a fresh one is begun for every tab change.
     */
    private FragmentTransaction transaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shouyisusuan_fragment_activity);
        initView();
        setListener();
        initFragment();
    }

    private void initView() {
        huyong_layout = (RelativeLayout) findViewById(R.id.huyong_layout);
        shanghu_layout = (RelativeLayout) findViewById(R.id.shanghu_layout);
        left_iv = (ImageView) findViewById(R.id.left_iv);
        huyong_tv = (TextView) findViewById(R.id.huyong_tv);
        shanghu_tv = (TextView) findViewById(R.id.shanghu_tv);
    }

    private void setListener() {
        huyong_layout.setOnClickListener(this);
        shanghu_layout.setOnClickListener(this);
        left_iv.setOnClickListener(this);
    }

    private void initFragment() {
        // After a recreation the fragment manager has restored the tabs; they are found by their
        // tags, the household one is shown and the other hidden.
        shouYiSuSuanHuYongFragment = (ShouYiSuSuanHuYongFragment) getSupportFragmentManager().findFragmentByTag("huyong");
        shouYiSuSuanShangYongFragment = (ShouYiSuSuanShangYongFragment) getSupportFragmentManager().findFragmentByTag("shangyong");
        transaction = getSupportFragmentManager().beginTransaction();
        // Only the household fragment is created here; the commercial one stays null until its tab
        // is first tapped, which hideFragment's null checks allow.
        if (shouYiSuSuanHuYongFragment == null) {
            shouYiSuSuanHuYongFragment = new ShouYiSuSuanHuYongFragment();
            transaction.add(R.id.fragment_container, shouYiSuSuanHuYongFragment, "huyong");
        }
        transaction.show(shouYiSuSuanHuYongFragment);
        hideFragment(shouYiSuSuanHuYongFragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.huyong_layout:
                // The selected tab gets the highlighted background and red text, while the other
                // tab is made transparent with white text.
                huyong_layout.setBackgroundResource(R.drawable.mall_top_back_left_select);
                shanghu_layout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                huyong_tv.setTextColor(getResources().getColor(R.color.red));
                shanghu_tv.setTextColor(getResources().getColor(R.color.white));
                transaction = getSupportFragmentManager().beginTransaction();
                if (shouYiSuSuanHuYongFragment != null) {
                    transaction.show(shouYiSuSuanHuYongFragment);
                } else {
                    shouYiSuSuanHuYongFragment = new ShouYiSuSuanHuYongFragment();
                    transaction.add(R.id.fragment_container, shouYiSuSuanHuYongFragment, "huyong");
                }
                hideFragment(shouYiSuSuanHuYongFragment);
                transaction.commit();
                break;
            case R.id.shanghu_layout:
                huyong_layout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                shanghu_layout.setBackgroundResource(R.drawable.mall_top_back_right_select);
                huyong_tv.setTextColor(getResources().getColor(R.color.white));
                shanghu_tv.setTextColor(getResources().getColor(R.color.red));
                // Example: on the first tap of the commercial tab its fragment is null, so it is
                // added with tag "shangyong" and hideFragment hides the household one; a later tap
                // on the household tab only shows it again and hides the commercial one.
                transaction = getSupportFragmentManager().beginTransaction();
                if (shouYiSuSuanShangYongFragment != null) {
                    transaction.show(shouYiSuSuanShangYongFragment);
                } else {
                    shouYiSuSuanShangYongFragment = new ShouYiSuSuanShangYongFragment();
                    transaction.add(R.id.fragment_container, shouYiSuSuanShangYongFragment, "shangyong");
                }
                hideFragment(shouYiSuSuanShangYongFragment);
                transaction.commit();
                break;
        }
    }

    /**
     * 隐藏不是当前选中的fragment
     *
     * @param fragment
     */
    private void hideFragment(Fragment fragment) {
        // Fragments that are still null, such as the commercial one before its first tap, are
        // skipped; the hides take effect only when the caller commits transaction.
        if (shouYiSuSuanHuYongFragment != null && !shouYiSuSuanHuYongFragment.equals(fragment)) {
            transaction.hide(shouYiSuSuanHuYongFragment);
        }
        if (shouYiSuSuanShangYongFragment != null && !shouYiSuSuanShangYongFragment.equals(fragment)) {
            transaction.hide(shouYiSuSuanShangYongFragment);
        }

    }
}

/*
 * Monitor tab that shows either a real-time or a statistics child fragment in one container,
 * switched by two header tabs. Each new view runs initFragment, which finds existing children by
 * tag, adds the real-time child if it is missing, and shows it. A tab click restyles both tabs,
 * then shows or lazily adds the chosen child and hides the other in the same transaction.
 * hideFragment adds its hide steps to the shared transaction field, so it must run after
 * beginTransaction and before commit. onHiddenChanged refreshes the real-time page when this
 * fragment is shown and clears HNApplication's device fields otherwise.
 */
package com.obbero.hanneng.view.monitor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.hanneng.R;
import com.obbero.hanneng.view.dao.HNApplication;
import com.obbero.hanneng.view.homepage.BaseFragment;
import com.obbero.hanneng.view.homepage.HomeActivity;

/**
 * 监测
 */

public class MonitorFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout shishi_layout;
    private RelativeLayout tongji_layout;
    private TextView shishi_tv;
    private TextView tongji_tv;

    /**
     * Transaction currently being built; it is replaced by each tab switch and each call to
     * initFragment.
     */
    private FragmentTransaction transaction;
    private ShishiFragment shishiFragment;
    private TongJiFragment tongJiFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.monitor_fragment, null);
        initView(view);
        setListener();
        initFragment();
        return view;
    }

    private void initView(View view) {
        shishi_layout = (RelativeLayout) view.findViewById(R.id.shishi_layout);
        tongji_layout = (RelativeLayout) view.findViewById(R.id.tongji_layout);
        shishi_tv = (TextView) view.findViewById(R.id.shishi_tv);
        tongji_tv = (TextView) view.findViewById(R.id.tongji_tv);
    }

    private void setListener() {
        shishi_layout.setOnClickListener(this);
        tongji_layout.setOnClickListener(this);
    }

    /**
     * Adds the real-time child as the first visible page. The statistics child is created only on
     * its first tab click. Children the child fragment manager already holds (restored, or kept
     * while the view was recreated) are found by their tags and shown or hidden instead.
     */
    private void initFragment() {
        shishiFragment = (ShishiFragment) getChildFragmentManager().findFragmentByTag("shishi");
        tongJiFragment = (TongJiFragment) getChildFragmentManager().findFragmentByTag("tongji");
        transaction = getChildFragmentManager().beginTransaction();
        if (shishiFragment == null) {
            shishiFragment = new ShishiFragment();
            transaction.add(R.id.fragment_container, shishiFragment, "shishi");
        }
        // A restored real-time child may have been left hidden when statistics was active, so it
        // is shown explicitly; hideFragment then hides the statistics child if it exists.
        transaction.show(shishiFragment);
        hideFragment(shishiFragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The selected tab gets the highlighted background and red text, and the other tab
            // becomes transparent with white text.
            case R.id.shishi_layout:
                shishi_layout.setBackgroundResource(R.drawable.mall_top_back_left_select);
                tongji_layout.setBackgroundColor(getResources().getColor(
                        android.R.color.transparent));
                shishi_tv.setTextColor(getResources().getColor(R.color.red));
                tongji_tv.setTextColor(getResources().getColor(R.color.white));
                transaction = getChildFragmentManager().beginTransaction();
                if (shishiFragment != null)
                    transaction.show(shishiFragment);
                else {
                    shishiFragment = new ShishiFragment();
                    // The "shishi" tag matches the lookup in initFragment, so this child is found
                    // again after the view is recreated.
                    transaction.add(R.id.fragment_container, shishiFragment, "shishi");
                }
                hideFragment(shishiFragment);
                transaction.commit();

                break;
            case R.id.tongji_layout:
                shishi_layout.setBackgroundColor(getResources().getColor(
                        android.R.color.transparent));
                tongji_layout.setBackgroundResource(R.drawable.mall_top_back_right_select);
                shishi_tv.setTextColor(getResources().getColor(R.color.white));
                tongji_tv.setTextColor(getResources().getColor(R.color.red));
                transaction = getChildFragmentManager().beginTransaction();
                if (tongJiFragment != null)
                    transaction.show(tongJiFragment);
                else {
                    tongJiFragment = new TongJiFragment();
                    // Created only on the first statistics click and tagged "tongji" for the
                    // lookup in initFragment.
                    transaction.add(R.id.fragment_container, tongJiFragment, "tongji");
                }
                hideFragment(tongJiFragment);
                transaction.commit();
                break;
            case R.id.left_iv:
                HomeActivity.instance.toMonitor();
                break;
        }
    }

    /**
     * Hides every existing child except the argument, using the open transaction: passing
     * tongJiFragment hides only shishiFragment, and a child that was never created is skipped.
     */
    private void hideFragment(Fragment fragment) {
        if (shishiFragment != null && !shishiFragment.equals(fragment)) {
            transaction.hide(shishiFragment);
        }
        if (tongJiFragment != null && !tongJiFragment.equals(fragment)) {
            transaction.hide(tongJiFragment);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The refresh runs whenever this fragment becomes visible, even if statistics is the child
        // on screen.
        if (!hidden && shishiFragment != null) {
            shishiFragment.realTimePage();
        } else {
            // Runs when this fragment is hidden, or when it is shown before the real-time child
            // exists: the static flags become false and deviceId becomes an empty string.
            HNApplication.isTemp = false;
            HNApplication.isDemo = false;
            HNApplication.deviceId = "";
        }
    }
}

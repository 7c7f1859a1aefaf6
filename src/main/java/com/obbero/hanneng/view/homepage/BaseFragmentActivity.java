package com.obbero.hanneng.view.homepage;

/**
 * FragmentActivity 模版类：与 BaseActivity 相同（BaseActivity 即基于 FragmentActivity）
 */
public class BaseFragmentActivity extends BaseActivity {
}

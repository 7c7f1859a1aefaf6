/*
 * Shows the static 收益举例 screen from layout_shouyijuli under a title bar, and closes when the title
 * bar's left button is tapped.
 */
package com.obbero.hanneng.view.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.obbero.hanneng.R;
import com.obbero.hanneng.view.homepage.BaseActivity;

/**
 * @Description 收益举例
 */
public class ShouYiJuLiActivity extends BaseActivity {
    private ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_shouyijuli);
        initTitle(true, true, false, false, false, R.drawable.back_btn, "收益举例", -1, "", "");
        // left_iv is looked up only after setContentView and initTitle, since it lives in the
        // inflated layout.
        iv_back = (ImageView) findViewById(R.id.left_iv);

        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

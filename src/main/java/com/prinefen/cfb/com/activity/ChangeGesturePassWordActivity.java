/*
 * Sets a new gesture in two rounds tracked by step. A successful first drawing moves step from 0
 * to 1 and changes the prompts. A successful second drawing shows a confirmation toast and closes
 * the screen. A failed drawing in either round shows the remaining attempt count and leaves step
 * unchanged.
 */
package com.prinefen.cfb.com.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.prinefen.cfb.R;
import com.prinefen.cfb.com.config.BaseActivity;
import com.prinefen.cfb.com.config.GlobalParams;
import com.prinefen.cfb.widgets.GestureLockView;

/*****************************************
 * 修改手势密码——重设手势密码
 *****************************************
 */
public class ChangeGesturePassWordActivity extends BaseActivity {

    private TextView tv_show, tv_top, tv_bottom;
    /**
     * 0 while waiting for the first drawing and 1 for the confirmation; it never goes past 1,
     * since the second success finishes the screen.
     */
    private int step = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_security_center);
        tv_show = (TextView) findViewById(R.id.tv_show);
        tv_top = (TextView) findViewById(R.id.tv_top);
        tv_bottom = (TextView) findViewById(R.id.tv_bottom);
        GestureLockView gv = (GestureLockView) findViewById(R.id.gv);
        gv.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {
            @Override
            public void OnGestureFinish(boolean success) {
                if (step == 0) {
                    if (success) { // 第一遍绘制成功，提示再次绘制

                        step++;
                        tv_top.setText("请再次绘制手势密码");
                        tv_bottom.setText("重设手势密码");
                    }
                } else {
                    if (step == 1 && success) { // 重设手势密码
                        Toast.makeText(ChangeGesturePassWordActivity.this, "手势密码设置成功！", Toast.LENGTH_SHORT).show();
                        ChangeGesturePassWordActivity.this.finish();
                    }
                }
                // Checked after the step logic, so a failure in either round shows the global
                // counter, which this screen only reads.
                if (!success) { // 手势错误
                    tv_show.setVisibility(View.VISIBLE);
                    if (GlobalParams.number == 0) {
                        tv_show.setText("密码错误，还可以再输入" + GlobalParams.number + "次,");
                    } else {
                        tv_show.setText("密码错误，还可以再输入" + GlobalParams.number + "次");
                    }
                }
            }
        });
    }
}

/*
 * Hosts ShiTingSecondFragment in R.id.container and lets BaseContentFragementActivity drive the
 * title bar through onTitleInit.
 */
package com.pelrelor.androidapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrelor.androidapp.BaseContentFragementActivity;
import com.pelrelor.androidapp.R;
import com.pelrelor.androidapp.holder.ShiTingSecondFragment;

public class ShiTingSecondActivity extends BaseContentFragementActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container);         //重布局
        // replace leaves only this fragment in the container. commit is asynchronous, so the
        // fragment is not yet attached when onCreate returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new ShiTingSecondFragment()).commit();
        
    }
    
    /**
     * 初始化顶部TITLE控件
     * @param btnLeft    左侧按钮
     * @param imgLeft    左侧图标
     * @param title      标题
     * @param btnRight   右侧按钮
     * @param imgRight   右侧图标
     */
    @Override
    protected void onTitleInit(Button btnLeft, ImageView imgLeft,
            TextView title, Button btnRight, ImageView imgRight)
    {
        // Only the left icon is made visible and the title set. Both buttons and the right icon
        // keep whatever state the base class gives them.
        imgLeft.setVisibility(View.VISIBLE);
        title.setText(getString(R.string.shiting_title));
    }
}

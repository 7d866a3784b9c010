package com.pelsalio.app.ui;

import android.os.Bundle;
import android.view.View;

/**
 * Activity 初始化流程
 */
public interface I_cwAty {

    int getLayoutId();

    /**
     * 预处理数据
     */
    void processPreData();

    /**
     * 获取Bundle值
     */
    void getBundle(Bundle bundle);

    /**
     * 初始化控件
     */
    void initWidget();

    /**
     * 填充数据
     */
    void initData();

    /**
     * 控件点击事件
     *
     * @param v
     */
    void widgetClick(View v);
}

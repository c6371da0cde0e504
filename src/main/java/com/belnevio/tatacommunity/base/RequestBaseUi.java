/*
 * Extends RequestBase with the UI hooks that RequestActivity and RequestFragment call: a layout
 * ID, optional loading and error views, the initial request, and a switch for the loading
 * indicator. These base classes pair the indicator's show and hide calls around each request, and
 * hide it again on each error.
 */
package com.belnevio.tatacommunity.base;

import android.view.View;
import android.widget.TextView;

import com.foxykeep.datadroid.requestmanager.Request;

import unnamed.LoadStatus;

public interface RequestBaseUi extends RequestBase {

    /**
     * 获取该Activity或Fragment的布局文件ID
     */
    int getContentViewId();

    /**
     * 当前界面请求时显示的容器
     */
    View getLoadingIndicatorView();

    /**
     * 当前界面加载错误时显示的容器
     */
    View getErrorIndicatorLayout();

    /**
     * 当前界面加载错误时的提示语
     */
    TextView getErrorMsgTextView();

    /**
     * 取得该Activit或Fragment的第一个请求数据
     */
    Request getInitialRequest();

    /**
     * 该Activit或Fragment是否需要显示等待进度条
     */
    boolean needShowLoadingIndicator();

    /**
     * 加载该Activit或Fragment的Loader数据
     */
    void initLoader();

    /**
     * 【请求等待】开启Loader容器
     */
    void onLoadingIndicatorShow(LoadStatus statusEnum);

    /**
     * 【请求完成一次】取消Loader容器
     */
    void onLoadingIndicatorHide();
}

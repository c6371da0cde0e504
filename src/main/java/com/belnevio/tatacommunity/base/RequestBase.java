package com.belnevio.tatacommunity.base;

import android.os.Bundle;

import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.requestmanager.RequestManager;

/**
 * Listener contract for request launchers. onRequestError receives 10, 20, 40 or 10000, depending
 * on how the request failed.
 */
public interface RequestBase extends RequestManager.RequestListener {

    /**
     * 用以存放成员对象、需要加载的数据等
     */
    void initAllMembers(Bundle instanceState);

    /**
     * 调用这个接口方法，用以发布一个请求
     *
     * @param request
     */
    void launchRequest(Request request);

    /**
     * 请求数据成功（如果有需要的话，在次方法中，实现数据加载）
     *
     * @param resultData Bundle
     */
    void onRequestSucess(Request request, Bundle resultData);

    /**
     * 操作出错（子类需实现该方法，完成错误等待UI显示）
     *
     * @param errorCode 10 连接错误，20 解析错误，40 服务器无响应，10000 自定义错误
     */
    void onRequestError(int errorCode);
}

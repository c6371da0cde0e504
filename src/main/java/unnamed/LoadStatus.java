/*
 * Request states a fragment can record before loading. ConvenienceFragment stores LOADING_DATA in
 * statusEnum before it requests business details.
 */
package unnamed;

/**
 * 区分请求状态
 */
public enum LoadStatus {

    /**
     * 注册
     */
    REGIST,

    /**
     * 登录
     */
    LOGIN,

    /**
     * 注销
     */
    LOGOUT,

    /**
     * 正在加载数据
     */
    LOADING_DATA,

    /**
     * 搜索小区
     */
    SEARCH_COMMUNITY,

    /**
     * 初始化数据
     */
    INIT_DATA,

    GET_FORM_DATA,

    COMMIT_FORM_DATA,

    UPDATE_VERSION,

    UPDATE_NOTICE,

    IDENTIFY,

    GROUD,

    GROUDDETAIL,

    INTELLIGENT_DEICE

}

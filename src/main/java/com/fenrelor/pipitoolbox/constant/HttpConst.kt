/*
 * Shared constants for request handling: three string status tags, then integer codes whose
 * existing comments describe account-state and failure cases.
 */
package com.fenrelor.pipitoolbox.constant

object HttpConst {

    const val SUCCESS = "success"

    const val FAIL = "fail"

    const val PROGRESS = "progress"

    //登录失效
    const val LOGIN_CODE = 10003

    //在其他地方登录
    const val OTHER_LOGIN_CODE = 10002

    //封禁账号
    const val BANNED_CODE = 10004

    //下载失败
    const val DOWNLOAD_FAIL_CODE = 1002

    //服务器相应错误
    const val THROW_CODE = 1001

    //网络未连接
    const val NOT_NETWORK = 1000

}

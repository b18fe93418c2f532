/*
 * Wraps a response's code, message and typed data; nothing in the class assigns them, so they stay
 * at their defaults unless set externally by reflection.
 */
package com.fenrelor.pipitoolbox.entities

/**
 * 返回数据实体基类
 */
open class ResultEntity<T> {
    //请求码，约定200时接口请求成功，其他数据为失败
    var code = 0
        private set
    //返回结果信息，异常时返回错误信息
    val msg = ""
    //返回数据
    var data: T? = null
        private set
    /**
     * 成功判断：请求码为200
     */
    fun isSuccess() = code == 200
}

package com.fenrelor.pipitoolbox.entities

/**
 * 用于eventbus事件
 */
class EventBusEntity(val flag: Int, var dataMap: MutableMap<String, Any>? = null)

package com.fenrelor.pipitoolbox.entities

/**
 * 空的返回值
 */
class EmptyEntity

/*
 * Base class that makes its subclasses Serializable under one fixed serialVersionUID.
 */
package com.fenrelor.pipitoolbox.entities

import java.io.Serializable

/**
 * 实体 基类
 */
open class BaseEntity : Serializable {
    /**
     * A const in the companion becomes a static field on BaseEntity, which is where Java
     * serialization looks for it.
     */
    companion object {
        private const val serialVersionUID = 1L
    }
}

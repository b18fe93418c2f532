/*
 * Holds one report record, with its reason, contact info, state, processing note and timestamps,
 * as mutable fields on top of BaseEntity.
 */
package com.fenrelor.pipitoolbox.entities

data class MyInformEntity(
    var contactInfo: String,
    var createTime: String,
    var processExplain: String,
    var reportId: String,
    var reportReason: String,
    var state: Int,
    var updateTime: String,
    var userId: String,
    var wpId: String,
    var wpUrl: String) : BaseEntity()

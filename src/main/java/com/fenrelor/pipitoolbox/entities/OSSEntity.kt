package com.fenrelor.pipitoolbox.entities

/**
 * Groups storage settings: key pair, bucket, domain, directory and endpoint, plus id, platform,
 * state and type; only the keys, domain and endpoint are mutable.
 */
data class OSSEntity(
    var accessKeyId: String,
    var accessKeySecret: String,
    val bucket: String,
    var bucketDomain: String,
    val dir: String,
    var endpoint: String,
    val id: Int,
    val platform: String,
    val state: Int,
    val type: String
)

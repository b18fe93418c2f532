/*
 * Holds one app update record: its version name, title, description, download url, platform and
 * integer flags.
 */
package com.fenrelor.pipitoolbox.entities

data class AppUpdateEntity(
    var describe: String,
    var forceUpdate: Int,
    var id: Int,
    var platform: String,
    var state: Int,
    var title: String,
    var url: String,
    var versionName: String
)

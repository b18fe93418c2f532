/*
 * Names a setting and optionally stores its content.
 */
package com.fenrelor.pipitoolbox.entities

data class SettingEntity(
    var name: String
) {
    var content = ""

    /**
     * Content is set outside the primary constructor, so equals and copy ignore it.
     */
    constructor(name: String, content: String) : this(name) {
        this.content = content
    }
}

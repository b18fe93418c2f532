/*
 * Extends FileProvider without overrides and publishes its authority string as a public static
 * field.
 */
package com.fenrelor.pipitoolbox.provider;

import androidx.core.content.FileProvider;

public class MineFileProvider extends FileProvider {
    /**
     * FileProvider authority
     */
     public static String authority = "com.fenrelor.pipitoolbox.fileProvider";
}

/*
 * One row or cell for the bottom dialogs: a name, an optional sub name, an icon resource, an image
 * URL, a color resource or color string, and a bold flag. Each constructor sets only some of these
 * and leaves the rest at 0, null or false.
 */
package com.fenrelor.pipitoolbox.entities;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 底部弹出的列表Entity
 */
@Getter
@Setter
@NoArgsConstructor
public class BottomDialogEntity {

    private String name;
    private String subName;
    private int icon;
    private String imgUrl;
    /**
     * Zero means unset; ListBottomDialog uses it only when positive.
     */
    private int color;
    private String colorStr;
    private boolean isBold;

    public BottomDialogEntity(String name) {
        this.name = name;
    }

    public BottomDialogEntity(String name, String subName) {
        this.name = name;
        this.subName = subName;
    }

    public BottomDialogEntity(String name, int color) {
        this.name = name;
        this.color = color;
    }

    public BottomDialogEntity(String name, int icon, boolean isBold) {
        this.name = name;
        this.icon = icon;
        this.isBold = isBold;
    }
}

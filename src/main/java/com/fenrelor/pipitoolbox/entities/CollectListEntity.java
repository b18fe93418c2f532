/*
 * Lombok data holder extending BaseEntity, with ids, names, icon strings, a description, a
 * platform and several integer fields, all with generated getters and setters. The name-only
 * constructor leaves the rest at null or zero, and the full constructor assigns every field in
 * declared order.
 */
package com.fenrelor.pipitoolbox.entities;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class CollectListEntity extends BaseEntity {

    /**
     * Boxed, so it can stay null; the int fields default to zero.
     */
    private Long id;
    private int tid;
    private String clsName;
    private String collectionIcon;
    private String des;
    private String icon;
    private String name;
    private int order;
    private String platform;
    private int pushtype;
    private int screenFlag;
    private int status;
    private int frequency;
    private int position;


    /**
     * Only the name is set; id stays null and every int is zero.
     */
    public CollectListEntity(String name) {
        this.name = name;
    }

    public CollectListEntity(Long id, int tid, String clsName, String collectionIcon,
                             String des, String icon, String name, int order, String platform,
                             int pushtype, int screenFlag, int status, int frequency, int position) {
        this.id = id;
        this.tid = tid;
        this.clsName = clsName;
        this.collectionIcon = collectionIcon;
        this.des = des;
        this.icon = icon;
        this.name = name;
        this.order = order;
        this.platform = platform;
        this.pushtype = pushtype;
        this.screenFlag = screenFlag;
        this.status = status;
        this.frequency = frequency;
        this.position = position;
    }
}

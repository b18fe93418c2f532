/*
 * Holds one tool entry as a mutable bean. A fifteen-argument constructor fills the scalar fields,
 * and plain getters and setters then read and replace them. Two further fields, a list of sort ids
 * and a nested ShareInfoEntity, are left out of the constructor. No field is validated or derived
 * from another here.
 */
package com.fenrelor.pipitoolbox.entities;

import java.util.List;

public class ToolListEntity extends BaseEntity {
    private Long id;
    private int tid;
    private String clsName;
    private String collectionIcon;
    private String des;
    private String icon;
    private String name;
    /**
     * order, pushtype, screenFlag, status, needLogin and showNativeBanner are primitive ints, so
     * they read 0 when unset. A 0 cannot be told apart from a value never filled in.
     */
    private int order;
    private String platform;
    private int pushtype;
    private int screenFlag;
    private int status;
    private String categoryIds;//工具分类的 id 集合
    private int needLogin;
    private int showNativeBanner;
    /**
     * categoryIds is a single String while sortIds is a List<Integer>, and this class does not
     * convert between them. sortIds is set only through setSortIds, which stores the caller's list
     * itself, so later changes to that list show through getSortIds.
     */
    private List<Integer> sortIds;
    /**
     * shareInfo has a getter, but neither the constructor nor any setter in this class assigns it,
     * so on an instance built here it stays null. Check for null before reading share details
     * through it.
     */
    private ShareInfoEntity shareInfo;


    /**
     * Seven ints and seven Strings follow one another in a fixed positional order, so swapping two
     * of the same type compiles silently. Keep call sites in this exact order.
     */
    public ToolListEntity(Long id, int tid, String clsName, String collectionIcon, String des, String icon, String name, int order, String platform, int pushtype, int screenFlag, int status, String categoryIds, int needLogin, int showNativeBanner) {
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
        this.categoryIds = categoryIds;
        this.needLogin = needLogin;
        this.showNativeBanner = showNativeBanner;
    }

    public String getCategoryIds() {
        return categoryIds;
    }

    public String getClsName() {
        return this.clsName;
    }

    public String getCollectionIcon() {
        return this.collectionIcon;
    }

    public String getDes() {
        return this.des;
    }

    public String getIcon() {
        return this.icon;
    }

    public Long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public int getNeedLogin() {
        return this.needLogin;
    }

    public int getOrder() {
        return this.order;
    }

    public String getPlatform() {
        return this.platform;
    }

    public int getPushtype() {
        return this.pushtype;
    }

    public int getScreenFlag() {
        return this.screenFlag;
    }

    public ShareInfoEntity getShareInfo() {
        return this.shareInfo;
    }

    public int getShowNativeBanner() {
        return this.showNativeBanner;
    }

    public List<Integer> getSortIds() {
        return this.sortIds;
    }

    public int getStatus() {
        return this.status;
    }

    public int getTid() {
        return this.tid;
    }

    public void setCategoryIds(String categoryIds) {
        this.categoryIds = categoryIds;
    }

    public void setClsName(String clsName) {
        this.clsName = clsName;
    }

    public void setCollectionIcon(String collectionIcon) {
        this.collectionIcon = collectionIcon;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNeedLogin(int needLogin) {
        this.needLogin = needLogin;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPushtype(int pushtype) {
        this.pushtype = pushtype;
    }

    public void setScreenFlag(int screenFlag) {
        this.screenFlag = screenFlag;
    }

    public void setShowNativeBanner(int showNativeBanner) {
        this.showNativeBanner = showNativeBanner;
    }

    /**
     * Assigns the reference directly with no copy or null check, so passing null makes getSortIds
     * return null.
     */
    public void setSortIds(List<Integer> sortIds) {
        this.sortIds = sortIds;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    /**
     * Leaves the ints at 0 and id, the Strings, sortIds and shareInfo null.
     */
    public ToolListEntity() {
    }
}

/*
 * Holds one game record as a mutable bean that only stores and returns values. The
 * nineteen-argument constructor copies every scalar field in one call. Plain getters and setters
 * then read or replace fields one at a time, and toString renders the state as text. Each ad slot
 * is kept twice, once as a single string and once as a list of strings. Nothing here derives one
 * form from the other, so the two can disagree.
 */
package com.fenrelor.pipitoolbox.entities;

import java.util.List;

public class GameListEntity extends BaseEntity {
    /**
     * id is a boxed Long, so it can be null, for example after the no-argument constructor. The
     * primitive int fields instead start at 0.
     */
    private Long id;
    private String gid;
    private String addTime;
    private String version;
    private String name;
    private String url;
    private String remark;
    private String keySecret;
    private String logoImg;
    /**
     * screenFlag, bannerLocation, state and gameType are primitive ints. An instance made with the
     * no-argument constructor reports 0 for each until a setter runs, so a 0 here cannot be told
     * apart from a value never set.
     */
    private int screenFlag;
    private int bannerLocation;
    private int state;
    private String platform;// 平台
    private int gameType;// 游戏类型
    private String gamePath;
    /**
     * The field is named isUpdate and its accessors are getIsUpdate and setIsUpdate, so bean-style
     * naming yields a property called isUpdate. Renaming the field or either accessor changes that
     * property name.
     */
    private boolean isUpdate;

    /**
     * The three ad key strings are filled by the constructor and by their setters, and this class
     * never parses or splits them.
     */
    private String bannerAdsKeys;
    private String rewardAdsKeys;
    private String fullAdsKeys;
    /**
     * The list forms are not set by the constructor and have no setters in this class, so on an
     * instance built here their getters return null.
     */
    private List<String> allBannerAdsKeys;
    private List<String> allRewardAdsKeys;
    private List<String> allFullAdsKeys;

    /**
     * Arguments are positional and many share a type, thirteen Strings and four ints. Swapping two
     * of the same type still compiles, so every call site must keep this exact order.
     */
    public GameListEntity(Long id, String gid, String addTime, String version, String name, String url, String remark, String keySecret, String logoImg, int screenFlag, int bannerLocation, int state, String platform, int gameType, String gamePath, boolean isUpdate, String bannerAdsKeys, String rewardAdsKeys, String fullAdsKeys) {
        this.id = id;
        this.gid = gid;
        this.addTime = addTime;
        this.version = version;
        this.name = name;
        this.url = url;
        this.remark = remark;
        this.keySecret = keySecret;
        this.logoImg = logoImg;
        this.screenFlag = screenFlag;
        this.bannerLocation = bannerLocation;
        this.state = state;
        this.platform = platform;
        this.gameType = gameType;
        this.gamePath = gamePath;
        this.isUpdate = isUpdate;
        this.bannerAdsKeys = bannerAdsKeys;
        this.rewardAdsKeys = rewardAdsKeys;
        this.fullAdsKeys = fullAdsKeys;
    }


    public String getAddTime() {
        return this.addTime;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller that changes the list changes
     * this entity's state; the same holds for the other two list getters.
     */
    public List<String> getAllBannerAdsKeys() {
        return this.allBannerAdsKeys;
    }

    public List<String> getAllFullAdsKeys() {
        return this.allFullAdsKeys;
    }

    public List<String> getAllRewardAdsKeys() {
        return this.allRewardAdsKeys;
    }

    public String getBannerAdsKeys() {
        return this.bannerAdsKeys;
    }

    public int getBannerLocation() {
        return this.bannerLocation;
    }

    public String getFullAdsKeys() {
        return this.fullAdsKeys;
    }

    public String getGamePath() {
        return this.gamePath;
    }

    public int getGameType() {
        return this.gameType;
    }

    public String getGid() {
        return this.gid;
    }

    public Long getId() {
        return this.id;
    }

    public boolean getIsUpdate() {
        return this.isUpdate;
    }

    public String getKeySecret() {
        return this.keySecret;
    }

    public String getLogoImg() {
        return this.logoImg;
    }

    public String getName() {
        return this.name;
    }

    public String getPlatform() {
        return this.platform;
    }

    public String getRemark() {
        return this.remark;
    }

    public String getRewardAdsKeys() {
        return this.rewardAdsKeys;
    }

    public int getScreenFlag() {
        return this.screenFlag;
    }

    public int getState() {
        return this.state;
    }

    public String getUrl() {
        return this.url;
    }

    public String getVersion() {
        return this.version;
    }

    /**
     * Setters assign the given value as is, null included, with no range or format check.
     */
    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setBannerAdsKeys(String bannerAdsKeys) {
        this.bannerAdsKeys = bannerAdsKeys;
    }

    public void setBannerLocation(int bannerLocation) {
        this.bannerLocation = bannerLocation;
    }

    public void setFullAdsKeys(String fullAdsKeys) {
        this.fullAdsKeys = fullAdsKeys;
    }

    public void setGamePath(String gamePath) {
        this.gamePath = gamePath;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public void setKeySecret(String keySecret) {
        this.keySecret = keySecret;
    }

    public void setLogoImg(String logoImg) {
        this.logoImg = logoImg;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRewardAdsKeys(String rewardAdsKeys) {
        this.rewardAdsKeys = rewardAdsKeys;
    }

    public void setScreenFlag(int screenFlag) {
        this.screenFlag = screenFlag;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * The ad keys appear only in list form (allBannerAdsKeys and the other two), not as the
     * single-string fields. An entity filled only through the constructor therefore prints null
     * for all three lists, even when the string keys are set.
     */
    @Override
    public String toString() {
        return "GameListEntity{" +
                "id=" + id +
                ", gid='" + gid + '\'' +
                ", addTime='" + addTime + '\'' +
                ", version='" + version + '\'' +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", remark='" + remark + '\'' +
                ", keySecret='" + keySecret + '\'' +
                ", logoImg='" + logoImg + '\'' +
                ", screenFlag=" + screenFlag +
                ", bannerLocation=" + bannerLocation +
                ", state=" + state +
                ", platform='" + platform + '\'' +
                ", gameType=" + gameType +
                ", gamePath='" + gamePath + '\'' +
                ", isUpdate=" + isUpdate +
                ", allBannerAdsKeys=" + allBannerAdsKeys +
                ", allRewardAdsKeys=" + allRewardAdsKeys +
                ", allFullAdsKeys=" + allFullAdsKeys +
                '}';
    }

    /**
     * Leaves every reference field null, the ints at 0 and isUpdate false; this is the starting
     * state for any instance created without arguments.
     */
    public GameListEntity() {
    }
}

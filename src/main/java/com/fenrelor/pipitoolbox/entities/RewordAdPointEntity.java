/*
 * Holds the settings and counters of one reward ad point as a plain mutable bean. A
 * fourteen-argument constructor fills every field, and each field has a getter and a setter. The
 * class itself computes and validates nothing. Boxed and primitive fields are mixed, and that mix
 * decides whether an unset value reads as null or as 0.
 */
package com.fenrelor.pipitoolbox.entities;

public class RewordAdPointEntity {


    private Long  id;
    private String  name;
    /**
     * type, timesInterval, timeInterval, showToastTimes and state are boxed Integer, so they may
     * be null and must be checked before unboxing into an int.
     */
    private Integer  type;
    private Integer  timesInterval;
    /**
     * timesArray is kept as a raw String, and this class never splits or parses it.
     */
    private String timesArray;
    private Integer  timeInterval;
    private Integer  showToastTimes;
    private String  toastTitle;
    private String  toastContent;
    private Integer  state;
    private String platform;
    /**
     * clickCount, popupCount and playTime are primitives, so they are never null and start at 0
     * with the no-argument constructor. playTime is a long, while the two counts are int.
     */
    private int clickCount;
    private int popupCount;
    private long playTime;

    /**
     * timesInterval and timeInterval are both Integer and sit two places apart in this argument
     * list, so swapping them still compiles. Check the order timesInterval, timesArray,
     * timeInterval at every call site.
     */
    public RewordAdPointEntity(Long id, String name, Integer type, Integer timesInterval, String timesArray, Integer timeInterval, Integer showToastTimes, String toastTitle, String toastContent, Integer state, String platform, int clickCount, int popupCount, long playTime) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.timesInterval = timesInterval;
        this.timesArray = timesArray;
        this.timeInterval = timeInterval;
        this.showToastTimes = showToastTimes;
        this.toastTitle = toastTitle;
        this.toastContent = toastContent;
        this.state = state;
        this.platform = platform;
        this.clickCount = clickCount;
        this.popupCount = popupCount;
        this.playTime = playTime;
    }

    public int getClickCount() {
        return this.clickCount;
    }

    public Long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getPlatform() {
        return this.platform;
    }

    public long getPlayTime() {
        return this.playTime;
    }

    public int getPopupCount() {
        return this.popupCount;
    }

    public Integer getShowToastTimes() {
        return this.showToastTimes;
    }

    public Integer getState() {
        return this.state;
    }

    public Integer getTimeInterval() {
        return this.timeInterval;
    }

    public String getTimesArray() {
        return this.timesArray;
    }

    public Integer getTimesInterval() {
        return this.timesInterval;
    }

    public String getToastContent() {
        return this.toastContent;
    }

    public String getToastTitle() {
        return this.toastTitle;
    }

    public Integer getType() {
        return this.type;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public void setPopupCount(int popupCount) {
        this.popupCount = popupCount;
    }

    public void setShowToastTimes(Integer showToastTimes) {
        this.showToastTimes = showToastTimes;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setTimeInterval(Integer timeInterval) {
        this.timeInterval = timeInterval;
    }

    public void setTimesArray(String timesArray) {
        this.timesArray = timesArray;
    }

    public void setTimesInterval(Integer timesInterval) {
        this.timesInterval = timesInterval;
    }

    public void setToastContent(String toastContent) {
        this.toastContent = toastContent;
    }

    public void setToastTitle(String toastTitle) {
        this.toastTitle = toastTitle;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * Leaves the Strings, id and the boxed Integer fields null and the three primitives at 0.
     */
    public RewordAdPointEntity() {
    }
}

/*
 * Holds ad settings: on/off flags, counts and time intervals, ad key strings, key lists and nested
 * position entities. Lombok generates a no-arg constructor and a getter for every field, but
 * setters only where @Setter is marked. So the four all…Keys lists, allIntertShowDic and
 * allRewordAdPointModels have no setter here and stay null after either constructor. toString
 * prints every field.
 */
package com.fenrelor.pipitoolbox.entities;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@NoArgsConstructor
public class AdEntity {
    @Setter
    private long id;
    /**
     * Boolean and Integer fields are boxed, so an unset value stays null and unboxing it throws
     * NullPointerException.
     */
    @Setter
    private Boolean needHomeBanner;
    @Setter
    private Boolean needOpenAd;
    @Setter
    private Boolean showAudioTime;
    @Setter
    private Integer showAppFirstOpenAds;
    @Setter
    private Integer bannerReloadTime;
    @Setter
    private Integer backgroundTimeInterval;
    @Setter
    private Integer appFullScreenAdTimeInterval;

    /**
     * No setter, and neither constructor assigns it.
     */
    private List<String> allFullAdsKeys;
    /**
     * 全屏广告Key
     */
    @Setter
    private String fullAdsKeys;
    private List<String> allRewardAdsKeys;
    /**
     * 激励广告Key
     */
    @Setter
    private String rewardAdsKeys;
    private List<String> allBannerAdsKeys;
    /**
     * banner广告Key
     */
    @Setter
    private String bannerAdsKeys;
    private List<String> allOpenAdsKeys;
    /**
     * 开屏广告Key
     */
    @Setter
    private String openAdsKeys;

    private InterstitialAdPositionEntity allIntertShowDic;
    private List<RewordAdPointEntity> allRewordAdPointModels;

    /**
     * Sets every field that has a setter; the key lists and nested entities are left null.
     */
    public AdEntity(long id, Boolean needHomeBanner, Boolean needOpenAd, Boolean showAudioTime,
                    Integer showAppFirstOpenAds, Integer bannerReloadTime, Integer backgroundTimeInterval,
                    Integer appFullScreenAdTimeInterval, String fullAdsKeys, String rewardAdsKeys,
                    String bannerAdsKeys, String openAdsKeys) {
        this.id = id;
        this.needHomeBanner = needHomeBanner;
        this.needOpenAd = needOpenAd;
        this.showAudioTime = showAudioTime;
        this.showAppFirstOpenAds = showAppFirstOpenAds;
        this.bannerReloadTime = bannerReloadTime;
        this.backgroundTimeInterval = backgroundTimeInterval;
        this.appFullScreenAdTimeInterval = appFullScreenAdTimeInterval;
        this.fullAdsKeys = fullAdsKeys;
        this.rewardAdsKeys = rewardAdsKeys;
        this.bannerAdsKeys = bannerAdsKeys;
        this.openAdsKeys = openAdsKeys;
    }

    @Override
    public String toString() {
        // The four key strings are printed in single quotes, and the lists and nested entities
        // through their own toString.
        return "AdEntity{id=" + id + ", needHomeBanner=" + needHomeBanner + ", needOpenAd=" + needOpenAd
                + ", showAudioTime=" + showAudioTime + ", showAppFirstOpenAds=" + showAppFirstOpenAds
                + ", bannerReloadTime=" + bannerReloadTime + ", backgroundTimeInterval=" + backgroundTimeInterval
                + ", appFullScreenAdTimeInterval=" + appFullScreenAdTimeInterval + ", allFullAdsKeys=" + allFullAdsKeys
                + ", fullAdsKeys='" + fullAdsKeys + "', allRewardAdsKeys=" + allRewardAdsKeys + ", rewardAdsKeys='"
                + rewardAdsKeys + "', allBannerAdsKeys=" + allBannerAdsKeys + ", bannerAdsKeys='" + bannerAdsKeys
                + "', allOpenAdsKeys=" + allOpenAdsKeys + ", openAdsKeys='" + openAdsKeys + "', allIntertShowDic="
                + allIntertShowDic + ", allRewordAdPointModels=" + allRewordAdPointModels + "}";
    }

}

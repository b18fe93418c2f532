/*
 * Holds interstitial ad settings as a mutable bean of boxed Integer fields, each with a getter and
 * a setter and no other logic. The fields come in thirteen pairs: a base value such as saveGif and
 * a matching value with a Count suffix. The class does not relate the two members of a pair or
 * give the numbers any meaning; that rests entirely with the code that reads them. Only the
 * implicit no-argument constructor exists, so every field starts as null.
 */
package com.fenrelor.pipitoolbox.entities;

public class InterstitialAdPositionEntity {

    //插屏广告展示位置
    private Integer appBecomeVisible;
    /**
     * Every field is a boxed Integer, so an unset value is null rather than 0. Unboxing a getter
     * result into an int, or comparing it with == against an int literal, throws
     * NullPointerException when the value is null.
     */
    private Integer saveGif;
    private Integer search;
    private Integer tabHome;
    private Integer tabMine;
    private Integer video2AudioBegin;
    private Integer video2AudioBeginCount;
    private Integer video2CharBegin;
    private Integer video2CharBeginCount;
    private Integer video2ImgBegin;
    private Integer video2ImgBeginCount;
    private Integer video2gifBegin;
    private Integer video2gifBeginCount;
    /**
     * From here the fields are mostly the Count halves of the pairs above. openApp, sharedAudio
     * and uploadAudio appear here with their own Count fields, so the two members of a pair are
     * not always declared side by side.
     */
    private Integer appBecomeVisibleCount;
    private Integer openApp;
    private Integer openAppCount;
    private Integer saveGifCount;
    private Integer searchCount;
    private Integer tabHomeCount;
    private Integer tabMineCount;
    private Integer sharedAudio;
    private Integer sharedAudioCount;
    private Integer uploadAudio;
    private Integer uploadAudioCount;

    /**
     * video2ImgSave and its count form the last pair. Adding a new position means adding both
     * fields plus a getter and a setter for each, following the same naming.
     */
    private Integer video2ImgSave;
    private Integer video2ImgSaveCount;


    /**
     * Getters, and after them setters, are ordered by property name rather than by field
     * declaration order. Find an accessor by its name, not by its position next to a field.
     */
    public Integer getAppBecomeVisible() {
        return appBecomeVisible;
    }

    public Integer getAppBecomeVisibleCount() {
        return appBecomeVisibleCount;
    }

    public Integer getOpenApp() {
        return openApp;
    }

    public Integer getOpenAppCount() {
        return openAppCount;
    }

    public Integer getSaveGif() {
        return saveGif;
    }

    public Integer getSaveGifCount() {
        return saveGifCount;
    }

    public Integer getSearch() {
        return search;
    }

    public Integer getSearchCount() {
        return searchCount;
    }

    public Integer getSharedAudio() {
        return sharedAudio;
    }

    public Integer getSharedAudioCount() {
        return sharedAudioCount;
    }

    public Integer getTabHome() {
        return tabHome;
    }

    public Integer getTabHomeCount() {
        return tabHomeCount;
    }

    public Integer getTabMine() {
        return tabMine;
    }

    public Integer getTabMineCount() {
        return tabMineCount;
    }

    public Integer getUploadAudio() {
        return uploadAudio;
    }

    public Integer getUploadAudioCount() {
        return uploadAudioCount;
    }

    /**
     * The video2 names keep their mixed casing, for example video2gifBegin with a lower-case g
     * beside video2ImgBegin. Bean property names follow the accessor names, so these spellings
     * must match exactly wherever the properties are referenced by name.
     */
    public Integer getVideo2AudioBegin() {
        return video2AudioBegin;
    }

    public Integer getVideo2AudioBeginCount() {
        return video2AudioBeginCount;
    }

    public Integer getVideo2CharBegin() {
        return video2CharBegin;
    }

    public Integer getVideo2CharBeginCount() {
        return video2CharBeginCount;
    }

    public Integer getVideo2ImgBegin() {
        return video2ImgBegin;
    }

    public Integer getVideo2ImgBeginCount() {
        return video2ImgBeginCount;
    }

    public Integer getVideo2ImgSave() {
        return video2ImgSave;
    }

    public Integer getVideo2ImgSaveCount() {
        return video2ImgSaveCount;
    }

    public Integer getVideo2gifBegin() {
        return video2gifBegin;
    }

    public Integer getVideo2gifBeginCount() {
        return video2gifBeginCount;
    }

    /**
     * Setters store the value as given, with no null or range check, so a negative or null value
     * passes straight through to whoever reads the getter.
     */
    public void setAppBecomeVisible(Integer appBecomeVisible) {
        this.appBecomeVisible = appBecomeVisible;
    }

    public void setAppBecomeVisibleCount(Integer appBecomeVisibleCount) {
        this.appBecomeVisibleCount = appBecomeVisibleCount;
    }

    public void setOpenApp(Integer openApp) {
        this.openApp = openApp;
    }

    public void setOpenAppCount(Integer openAppCount) {
        this.openAppCount = openAppCount;
    }

    public void setSaveGif(Integer saveGif) {
        this.saveGif = saveGif;
    }

    public void setSaveGifCount(Integer saveGifCount) {
        this.saveGifCount = saveGifCount;
    }

    public void setSearch(Integer search) {
        this.search = search;
    }

    public void setSearchCount(Integer searchCount) {
        this.searchCount = searchCount;
    }

    public void setSharedAudio(Integer sharedAudio) {
        this.sharedAudio = sharedAudio;
    }

    public void setSharedAudioCount(Integer sharedAudioCount) {
        this.sharedAudioCount = sharedAudioCount;
    }

    public void setTabHome(Integer tabHome) {
        this.tabHome = tabHome;
    }

    public void setTabHomeCount(Integer tabHomeCount) {
        this.tabHomeCount = tabHomeCount;
    }

    public void setTabMine(Integer tabMine) {
        this.tabMine = tabMine;
    }

    public void setTabMineCount(Integer tabMineCount) {
        this.tabMineCount = tabMineCount;
    }

    public void setUploadAudio(Integer uploadAudio) {
        this.uploadAudio = uploadAudio;
    }

    public void setUploadAudioCount(Integer uploadAudioCount) {
        this.uploadAudioCount = uploadAudioCount;
    }

    public void setVideo2AudioBegin(Integer video2AudioBegin) {
        this.video2AudioBegin = video2AudioBegin;
    }

    public void setVideo2AudioBeginCount(Integer video2AudioBeginCount) {
        this.video2AudioBeginCount = video2AudioBeginCount;
    }

    public void setVideo2CharBegin(Integer video2CharBegin) {
        this.video2CharBegin = video2CharBegin;
    }

    public void setVideo2CharBeginCount(Integer video2CharBeginCount) {
        this.video2CharBeginCount = video2CharBeginCount;
    }

    public void setVideo2ImgBegin(Integer video2ImgBegin) {
        this.video2ImgBegin = video2ImgBegin;
    }

    public void setVideo2ImgBeginCount(Integer video2ImgBeginCount) {
        this.video2ImgBeginCount = video2ImgBeginCount;
    }

    public void setVideo2ImgSave(Integer video2ImgSave) {
        this.video2ImgSave = video2ImgSave;
    }

    public void setVideo2ImgSaveCount(Integer video2ImgSaveCount) {
        this.video2ImgSaveCount = video2ImgSaveCount;
    }

    public void setVideo2gifBegin(Integer video2gifBegin) {
        this.video2gifBegin = video2gifBegin;
    }

    public void setVideo2gifBeginCount(Integer video2gifBeginCount) {
        this.video2gifBeginCount = video2gifBeginCount;
    }
}

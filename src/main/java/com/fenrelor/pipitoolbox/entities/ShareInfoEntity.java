/*
 * Holds one set of share details as a mutable bean: a title, description, image address and link,
 * together with an id and a tid. The six-argument constructor fills every field, and each field
 * has a plain getter and setter. ToolListEntity keeps one of these in its shareInfo field.
 */
package com.fenrelor.pipitoolbox.entities;

public class ShareInfoEntity extends BaseEntity {
    private Long id;
    /**
     * tid is a primitive int and reads 0 when unset, while id is a boxed Long and reads null.
     */
    private int tid;
    private String shareTitle;
    private String shareDes;
    private String shareImageUrl;
    private String shareUrl;

    public ShareInfoEntity(Long id, int tid, String shareTitle, String shareDes, String shareImageUrl, String shareUrl) {
        this.id = id;
        this.tid = tid;
        this.shareTitle = shareTitle;
        this.shareDes = shareDes;
        this.shareImageUrl = shareImageUrl;
        this.shareUrl = shareUrl;
    }

    public Long getId() {
        return id;
    }

    public String getShareDes() {
        return shareDes;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public int getTid() {
        return tid;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setShareDes(String shareDes) {
        this.shareDes = shareDes;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    /**
     * Leaves id and the four share strings null and tid at 0.
     */
    public ShareInfoEntity() {
    }
}

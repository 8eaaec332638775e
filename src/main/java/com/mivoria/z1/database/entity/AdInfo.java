/*
 * Holds a share name, a share number and an int adUrl with value equality. Two instances are equal
 * when all three fields match, and hashCode mixes the same three fields, so equal objects hash
 * alike and work as set or map keys.
 */
package com.mivoria.z1.database.entity;

public class AdInfo {
    private String shareName;
    private String shareNumber;
    private int adUrl;

    public String getShareName() {
        return shareName;
    }

    public void setShareName(String shareName) {
        this.shareName = shareName;
    }

    public String getShareNumber() {
        return shareNumber;
    }

    public void setShareNumber(String shareNumber) {
        this.shareNumber = shareNumber;
    }

    public int getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(int adUrl) {
        this.adUrl = adUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AdInfo)) {
            return false;
        }
        AdInfo other = (AdInfo) o;
        // Each String is compared null-safely: both null counts as equal, one null as unequal.
        return adUrl == other.adUrl
                && (shareName == null ? other.shareName == null : shareName.equals(other.shareName))
                && (shareNumber == null ? other.shareNumber == null : shareNumber.equals(other.shareNumber));
    }

    @Override
    public int hashCode() {
        // 31-based mix; with adUrl 5 and both strings null it steps 5, then 155, then 4805.
        int result = adUrl;
        result = 31 * result + (shareName == null ? 0 : shareName.hashCode());
        result = 31 * result + (shareNumber == null ? 0 : shareNumber.hashCode());
        return result;
    }
}

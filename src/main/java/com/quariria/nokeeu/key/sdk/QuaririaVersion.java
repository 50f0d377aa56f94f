/*
 * Holds the SDK's commit id, version and release date as plain strings; the setters are
 * package-private, so SDKInfo fills them and outside callers only read, and a field that was never
 * set reads as null.
 */
package com.quariria.nokeeu.key.sdk;

public class QuaririaVersion {

    private String commitId;

    private String version;

    /**
     * 发布版本的日期
     * yyyyMMdd-HH:mm 精确到分钟
     */
    private String releaseDate;

    public String getCommitId() {
        return commitId;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getVersion() {
        return version;
    }

    void setCommitId(String commitId) {
        this.commitId = commitId;
    }

    void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    void setVersion(String version) {
        this.version = version;
    }
}

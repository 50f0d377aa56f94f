package com.quariria.key.sdk;

/**
 * The SDK's version, commit and release date as SDKInfo reports them.
 */
public class QuaririaSDKVersion {

    private String version;
    private String commitId;
    private String releaseDate;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCommitId() {
        return commitId;
    }

    public void setCommitId(String commitId) {
        this.commitId = commitId;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }
}

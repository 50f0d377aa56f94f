/*
 * Immutable holder of an SDK version, commit id and release date. It is filled only through the
 * nested Builder and rendered as JSON by toString.
 */
package com.quariria.key.config;

import com.google.gson.Gson;

public class QuaririaSdkVersion
{
	private String version;
	private String commitId;
	private String releaseDate;

	public String getVersion()
	{
		return version;
	}

	public String getCommitId()
	{
		return commitId;
	}

	public String getReleaseDate()
	{
		return releaseDate;
	}

	private QuaririaSdkVersion(Builder builder)
	{
		this.version = builder.version;
		this.commitId = builder.commitId;
		this.releaseDate = builder.releaseDate;
	}

    /**
     * Protected, so only this package or subclasses can create instances. Fields never set stay
     * null.
     */
    protected static class Builder {

        private String version;
        private String commitId;
        private String releaseDate;

        public QuaririaSdkVersion build() {
            return new QuaririaSdkVersion(this);
        }

        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }

        public Builder setCommitId(String commitId) {
            this.commitId = commitId;
            return this;
        }

        public Builder setReleaseDate(String releaseDate) {
            this.releaseDate = releaseDate;
            return this;
        }

    }

	@Override
	public String toString()
	{
		// Gson serialises the three fields by their names and by default leaves null ones out.
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}

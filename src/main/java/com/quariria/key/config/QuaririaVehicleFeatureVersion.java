/*
 * Immutable record of an ECU id and that unit's software, hardware and chip version strings. It is
 * copied from a Builder in the private constructor and rendered as JSON by toString.
 */
package com.quariria.key.config;

import com.google.gson.Gson;

public class QuaririaVehicleFeatureVersion
{
	
	private String ecuId;
	private String locationAlgorithmVersion;
	private String bleSoftwareVersion;
	private String MCUSoftwareVersion;
	private String MCUHardwareVersion;
	private String bleHardwareVersion ; // 蓝牙硬件版本
	
	private String secureChipVersion;

	public String getEcuId()
	{
		return ecuId;
	}

	public String getLocationAlgorithmVersion()
	{
		return locationAlgorithmVersion;
	}

	public String getBleSoftwareVersion()
	{
		return bleSoftwareVersion;
	}

	public String getMCUSoftwareVersion()
	{
		return MCUSoftwareVersion;
	}

	public String getMCUHardwareVersion()
	{
		return MCUHardwareVersion;
	}

	public String getSecureChipVersion()
	{
		return secureChipVersion;
	}
	

	public String getBleHardwareVersion() {
		return bleHardwareVersion;
	}

	private QuaririaVehicleFeatureVersion(Builder builder)
	{
		this.ecuId = builder.ecuId;
		this.locationAlgorithmVersion = builder.locationAlgorithmVersion;
		this.bleSoftwareVersion = builder.bleSoftwareVersion;
		this.MCUHardwareVersion = builder.MCUHardwareVersion;
		this.MCUSoftwareVersion = builder.MCUSoftwareVersion;
		this.secureChipVersion = builder.secureChipVersion;
		this.bleHardwareVersion = builder.bleHardwareVersion;
	}

	/**
	 * Public, so any caller can build one. Values never set stay null in the built object.
	 */
	public static class Builder
	{
		private String ecuId;
		private String locationAlgorithmVersion;
		private String bleSoftwareVersion;
		private String MCUSoftwareVersion;
		private String MCUHardwareVersion;
		private String secureChipVersion;
		private String bleHardwareVersion;

		public Builder setEcuId(String ecuId)
		{
			this.ecuId = ecuId;
			return this;
		}

		public Builder setLocationAlgorithmVersion(String locationAlgorithmVersion)
		{
			this.locationAlgorithmVersion = locationAlgorithmVersion;
			return this;
		}

		public Builder setBleSoftwareVersion(String bleSoftwareVersion)
		{
			this.bleSoftwareVersion = bleSoftwareVersion;
			return this;
		}

		public Builder setMCUHardwareVersion(String MCUHardwareVersion)
		{
			this.MCUHardwareVersion = MCUHardwareVersion;
			return this;
		}

		/**
		 * Returns void, unlike most setters here, so it cannot be chained and must be called as
		 * its own statement before build().
		 */
		public void setMCUSoftwareVersion(String MCUSoftwareVersion){
			this.MCUSoftwareVersion = MCUSoftwareVersion;
		};

		public Builder setSecureChipVersion(String secureChipVersion)
		{
			this.secureChipVersion = secureChipVersion;
			return this;
		}

		/**
		 * Also returns void, so it cannot sit inside a chain of the other setters.
		 */
		public void setBleHardwareVersion(String bleHardwareVersion) {
			this.bleHardwareVersion = bleHardwareVersion;
		};

		/**
		 * Each call makes a new object from the builder's current values, so one builder can
		 * produce several snapshots.
		 */
		public QuaririaVehicleFeatureVersion build()
		{
			return new QuaririaVehicleFeatureVersion(this);
		}
	}

	@Override
	public String toString()
	{
		// Gson keys the JSON by field name, so MCUSoftwareVersion and MCUHardwareVersion keep
		// their capitals, and null fields are omitted by default.
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}

// Stand-in for AMap search SDK's com.amap.api.services.geocoder.RegeocodeAddress (the SDK needs AMap's servers).
package com.amap.api.services.geocoder;

/**
 * Reverse-geocode answer whose eight fields are set once by a package-private constructor, so only
 * code in this package, such as GeocodeSearch, builds one.
 */
public class RegeocodeAddress {
    private final String formatAddress;
    private final String province;
    private final String city;
    private final String cityCode;
    private final String district;
    private final String adCode;
    private final String township;
    private final StreetNumber streetNumber;

    RegeocodeAddress(String formatAddress, String province, String city, String cityCode, String district,
            String adCode, String township, StreetNumber streetNumber) {
        this.formatAddress = formatAddress;
        this.province = province;
        this.city = city;
        this.cityCode = cityCode;
        this.district = district;
        this.adCode = adCode;
        this.township = township;
        this.streetNumber = streetNumber;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getTownship() {
        return township;
    }

    public StreetNumber getStreetNumber() {
        return streetNumber;
    }
}

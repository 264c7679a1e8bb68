/*
 * Plain holder for coordinates from two location sources, GPS and network, each kept as separate
 * latitude and longitude doubles behind getters and setters, plus two public flags for whether
 * each source is enabled. Nothing checks ranges; unset coordinates read as 0.0 and unset flags as
 * false.
 */
package data;

/**
 * 위치 정보 설정 클래스
 */

public class LocationInfo {

    private double GpsLatitude;
    private double GpsLongitude;
    private double NetworkLongitude;
    private double Networklatitude;

    public boolean isGpsEnable;
    public boolean isNetworkEnable;

    public double getNetworklatitude() {
        return Networklatitude;
    }

    public void setNetworklatitude(double networklatitude) {
        Networklatitude = networklatitude;
    }

    public double getNetworkLongitude() {
        return NetworkLongitude;
    }

    public void setNetworkLongitude(double networkLongitude) {
        NetworkLongitude = networkLongitude;
    }

    public double getGpsLatitude() {
        return GpsLatitude;
    }

    public void setGpsLatitude(double gpsLatitude) {
        GpsLatitude = gpsLatitude;
    }

    public double getGpsLongitude() {
        return GpsLongitude;
    }

    public void setGpsLongitude(double gpsLongitude) {
        GpsLongitude = gpsLongitude;
    }

}

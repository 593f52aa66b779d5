/*
 * Computes the sun's position for one instant and observer location, doing all the work inside the
 * constructor. The constructor stores the time and converts latitude and longitude from degrees to
 * radians. calculateSolarPosition then derives the time of day, the Julian date and a series of
 * periodic terms. From these it gets declination, hour angle, zenith, azimuth and Earth–Sun
 * distance. The results are stored in fields that only the getters read, and nothing is recomputed
 * afterwards, so each instance stays fixed to its inputs.
 */
package org.pritador.solar;

import java.util.Calendar;
import java.util.Date;

import org.pritador.util.GmtCalendar;
import org.pritador.util.MathUtilities;
import org.pritador.util.TimeUtilities;

public class SolarPosition {
  private long   time;
  private double latitude;
  private double longitude;
  private double altitude;
  private double zenith;
  private double azimuth;
  private double distance;

  /**
   * Latitude and longitude are taken in degrees but stored in radians, so getLatitude and
   * getLongitude return radians; for example, 45 becomes about 0.7854.
   */
  public SolarPosition(long date, double latitude, double longitude) {
    this.time = date;
    this.longitude = longitude*Math.PI/180.0d;
    this.latitude = latitude*Math.PI/180.0d;
    calculateSolarPosition();
  }

  public SolarPosition(Date date, double latitude, double longitude) {
    this(date.getTime(), latitude, longitude);
  }

  private void calculateSolarPosition() {

    GmtCalendar gc = new GmtCalendar(time);
    double hours = gc.get(Calendar.HOUR_OF_DAY);
    double minutes = gc.get(Calendar.MINUTE);
    double seconds = gc.get(Calendar.SECOND);
    // Fractional hour of the day; for example, 13:30:36 gives 13 + (30 + 36/60)/60 = 13.51.
    double decimalHour = hours + (minutes + seconds/60.0d)/60.0d;

    // Adds the day fraction to the value from TimeUtilities.getJulianDate; 13.51 hours adds
    // 13.51/24 ≈ 0.563 day.
    double julianDate = TimeUtilities.getJulianDate(time) + decimalHour/24.0d;
    // Days since J2000.0
    double days2000 = julianDate - 2451545.0d;

    // 36525 is the number of days in a Julian century.
    double century1900 = 1.0d + days2000/36525.0d;
    double gmst = 6.6460656d + (2400.051262d*century1900) + (0.0000258d*Math.pow(century1900, 2.0d));
    // GMST is wrapped by 24 hours using MathUtilities.rem before it is used in the hour-angle
    // step.
    gmst = MathUtilities.rem(gmst, 24.0d);

    double p10 = 2.0d*Math.PI*(0.827362d + 0.03386319198d*days2000);
    double p11 = 2.0d*Math.PI*(0.347343d - 0.00014709391d*days2000);
    double p12 = 2.0d*Math.PI*(0.779072d + 0.00273790931d*days2000);
    double p13 = 2.0d*Math.PI*(0.993126d + 0.0027377785d*days2000);
    double p14 = 2.0d*Math.PI*(0.140023d + 0.00445036173d*days2000);
    double p15 = 2.0d*Math.PI*(0.053856d + 0.00145561327d*days2000);
    double p16 = 2.0d*Math.PI*(0.056531d + 0.00023080893d*days2000);

    double p17 = (6910.0d - 17.0d*century1900)*Math.sin(p13);
    p17 += 72.0d*Math.sin(2.0d*p13);
    p17 -= 7.0d*Math.cos(p13-p16);
    p17 += 6.0d*Math.sin(p10);
    p17 += 5.0d*Math.sin(4.0d*p13-8.0d*p15+3.0d*p16);
    p17 -= 5.0d*Math.cos(2.0d*p13-2.0d*p14);
    p17 -= 4.0d*Math.sin(p13-p14);
    p17 += 4.0d*Math.cos(4.0d*p13-8.0d*p15+3.0d*p16);
    p17 += 3.0d*Math.sin(2.0d*p13-2.0d*p14);
    p17 -= 3.0d*Math.sin(p16);
    p17 -= 3.0d*Math.sin(2.0d*p13-2.0d*p16);

    double p18 = (0.39785d - 0.00021d*century1900)*Math.sin(p12);
    p18 += (0.00003d*century1900 - 0.01d)*Math.sin(p12 - p13);
    p18 += 0.00333d*Math.sin(p12 + p13);
    p18 += 0.00004d*Math.sin(p12 + 2.0d*p13);
    p18 -= 0.00004d*Math.cos(p12);
    p18 -= 0.00004d*Math.sin(p11 - p12);

    double p19 = (-3349.0d + 8.0d*century1900)*Math.cos(p13);
    p19 -= 14.0d*Math.cos(2.0d*p13);
    p19 -= 3.0d*Math.sin(p13 - p16);
    // The sum above is at most about 3366 in magnitude, so dividing by 100000 keeps p19 within
    // roughly 1 ± 0.034; its square root, times 1.00021, gives the Earth–Sun distance.
    p19 = 1.0d + p19/100000.0d;


    //  EQUATION OF TIME, APPARENT RIGHT ASCENSION, EARTH/SUN DISTANCE,
    //      DECLINATION
    double p20 = (-0.04129d + 0.00005d*century1900)*Math.sin(2.0d*p12);
    p20 += (0.03211d - 0.00008d*century1900)*Math.sin(p13);
    p20 += 0.00104d*Math.sin(2.0d*p12 - p13);
    p20 = p20 - 0.00035d*Math.sin(2.0d*p12 + p13) - 0.0001d;
    p20 -= 0.00008d*Math.sin(p11);
    p20 += 0.00007d*Math.sin(2.0d*p13);
    p20 += 0.00003d*Math.sin(p10);
    p20 -= 0.00002d*Math.cos(p13 - p16);
    p20 += 0.00002d*Math.sin(4.0d*p13 - 8.0d*p15 + 3.0d*p16);
    p20 -= 0.00002d*Math.sin(p13 - p14);
    p20 -= 0.00002d*Math.cos(2.0d*p13 - 2.0d*p14);

    double equationOfTime = Math.asin(p20/Math.sqrt(p19 - p18*p18));
    double earthSunDistance = 1.00021d*Math.sqrt(p19);
    double declination = Math.asin(p18 / Math.sqrt(p19));

    double meanRightAscension = p12;
    double rightAscension = meanRightAscension + equationOfTime;
    // Sidereal hours times 15 degrees per hour, converted to radians; for example, 2 hours gives
    // 30 degrees, which is π/6.
    double ghaAries = 15.d*(gmst + decimalHour)*Math.PI/180.d;
    double gha = ghaAries - rightAscension;
    gha = MathUtilities.rem(gha, 2.0d*Math.PI);
    double sha = 2.0d*Math.PI + rightAscension;

    double sunLongitude = meanRightAscension + p17/3600.0d;

    // SUN AZIMUTH
    double longRadians = -longitude;
    double latRadians = latitude; // Radians
    // Longitude is negated first, so the local hour angle equals gha plus the stored east-positive
    // longitude.
    double localHourAngle = gha - longRadians;
    // Spherical cosine relation between observer latitude, declination and hour angle; acos keeps
    // the zenith within 0..π radians.
    double solarZenith = Math.acos(Math.sin(latRadians)*Math.sin(declination)
        + Math.cos(latRadians)*Math.cos(declination)*Math.cos(localHourAngle));
    double solarAzimuth = Math.acos((-Math.sin(latRadians)*Math.cos(localHourAngle)*Math.cos(declination)
        + Math.sin(declination)*Math.cos(latRadians))/Math.sin(solarZenith));

    // acos only yields 0..PI; use the sign of the sine of the azimuth to pick the right half
    int sign1 = MathUtilities.sign(-Math.cos(declination)*Math.sin(localHourAngle)/Math.sin(solarZenith));
    int sign2 = MathUtilities.sign(Math.sin(solarAzimuth));
    if (sign1 != sign2) {
      // Reflects the angle into the other half circle; for example, an acos result of π/2 becomes
      // 3π/2.
      solarAzimuth = 2.0d*Math.PI - solarAzimuth;
    }

    // Altitude is the complement of the zenith, so altitude, zenith and azimuth are all returned
    // in radians.
    double solarAltitude = Math.PI/2.d - solarZenith;
    altitude = solarAltitude;
    zenith = solarZenith;
    distance = earthSunDistance;
    azimuth = solarAzimuth;
  }

  public double getAltitude() {
    return altitude;
  }
  public double getAzimuth() {
    return azimuth;
  }
  public double getDistance() {
    return distance;
  }
  public double getLatitude() {
    return latitude;
  }
  public double getLongitude() {
    return longitude;
  }
  public long getTime() {
    return time;
  }
  public double getZenith() {
    return zenith;
  }

 
}

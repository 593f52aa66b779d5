/*
 * Supplies reference data and simple estimates for solar modeling: a fixed extraterrestrial
 * irradiance spectrum, an ozone absorption spectrum loaded from a classpath resource, a
 * Dobson-unit table indexed by latitude and month, and an Earth-Sun distance factor. All tables
 * are static and filled once when the class initializes, so every method works without
 * construction or setup. The no-argument getters hand back copies of the tables. The overloads
 * that take wavelengths resample the tables onto the caller's wavelengths through
 * MathUtilities.interpLinear. getCorrectedETIrradiance combines the resampled irradiance with the
 * day-of-year distance factor.
 */
package org.pritador.solar;

import java.io.IOException;

import org.pritador.io.FlatFileReader;
import org.pritador.util.MathUtilities;
import org.pritador.util.SystemUtilities;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class was developed to look up, estimate, or derive during solar modeling events.
 *
 */
public class SolarUtil
{
    
    /**
     * Shared logger, used only by the static initializer to report a failed ozone file read.
     */
    private final static Logger log = LoggerFactory.getLogger(SolarUtil.class);
    
    /**
     * Eccentricity e of the Earth's orbit; getEarthSunIrradianceCorrectionLP squares 1 +
     * e·cos(...), so the factor ranges from about 0.967 to 1.034 over the year.
     */
    public final static double EARTH_ORBIT_ECCENTRICITY = 0.0167;
    
    /**
     * Used for estimating dobson units table.
     */
    static double[][] DOBSON_TABLE = new double[35][12];
    
    
    /**
     * Array of wavelengths assoicated with the Neckel-Lab ET irradiance table.
     */
    private final static double[] LAMBDA = new double[] { 329.8, 331.8, 333.8,
            335.9, 337.9, 339.8, 341.9, 343.8, 345.8, 347.9, 349.8, 351.9, 353.9,
            355.9, 357.9, 360.0, 362.0, 364.1, 366.1, 367.8, 369.8, 371.9, 373.7,
            375.5, 377.5, 379.4, 381.4, 383.4, 385.4, 387.4, 389.4, 391.2, 393.2,
            395.0, 396.9, 398.9, 400.1, 402.0, 404.0, 406.0, 407.9, 409.9, 411.7,
            413.7, 415.6, 417.6, 419.1, 421.1, 423.1, 424.8, 426.8, 428.6, 430.6,
            432.6, 434.0, 435.9, 437.2, 439.2, 440.9, 442.8, 444.7, 446.4, 448.3,
            450.3, 452.4, 454.4, 456.4, 458.4, 460.4, 462.4, 464.4, 466.4, 468.4,
            470.4, 472.3, 474.3, 476.3, 478.3, 480.3, 482.3, 484.3, 486.3, 488.3,
            489.3, 491.3, 493.3, 495.1, 497.1, 498.9, 500.9, 502.9, 504.9, 506.8,
            508.8, 510.8, 512.8, 514.8, 516.8, 518.8, 520.0, 521.9, 523.9, 525.8,
            527.8, 529.8, 531.6, 533.5, 535.4, 537.2, 539.2, 541.0, 543.0, 545.0,
            547.0, 549.0, 550.8, 552.7, 554.7, 556.7, 558.7, 560.7, 562.7, 564.6,
            566.6, 568.6, 570.6, 572.6, 574.6, 576.6, 578.5, 580.5, 582.5, 584.5,
            586.5, 588.4, 590.4, 592.3, 594.3, 596.3, 598.3, 600.3, 602.3, 604.3,
            606.3, 608.0, 610.0, 612.0, 614.0, 616.0, 618.0, 620.0, 622.0, 623.9,
            625.9, 627.9, 629.9, 631.9, 633.9, 635.9, 637.9, 639.9, 641.9, 643.9,
            645.9, 647.9, 649.9, 651.9, 653.9, 655.9, 662.1, 666.3, 679.0, 709.0};
    
    /**
     * Neckel-Lab ET irradiance values, one for each wavelength in LAMBDA.
     */
    private final static double[] E0 = new double[] { 107.65, 98.7, 95.0, 91, 88.95,
            100.85, 95.75, 87.85, 94.4, 95.4, 98.4, 97.3, 115.55, 108, 76.3, 108.85,
            106.9, 101.6, 128.8, 117.85, 123.05, 119, 98.45, 104.7, 139, 122.95, 114.8,
            74.9, 103.05, 99.9, 117.3, 129.95, 76.55, 130.1, 88.65, 160.6, 170.15,
            178.55, 162.2, 164.55, 169.15, 166, 181.35, 173.3, 178.85, 169.25, 165.6,
            181.85, 165, 175.1, 162, 164.9, 123, 179.35, 173.65, 185.55, 184.35, 167.35,
            179.35, 195.55, 194.8, 185.15, 202, 213, 199.65, 201.3, 205.9, 201.6, 202.15,
            209.45, 199.45, 195.65, 201.1, 194.3, 201.85, 203.2, 197.2, 205.05, 206.4,
            204.15, 201.2, 171.5, 187.75, 193.95, 188.4, 193.5, 198.9, 199.35, 192.1,
            182.35, 192.2, 191.55, 196.7, 192.75, 193.2, 189.5, 185.25, 169.2, 173.3,
            181.8, 188.1, 191.35, 183.15, 180.8, 194.1, 193.4, 184.35, 193.75, 184.95,
            184.25, 180.5, 185.45, 188.75, 184.35, 186.75, 185.8, 185.35, 188.1, 180.05,
            179.95, 180.4, 185.35, 182.9, 182.2, 133.7, 178.9, 187.25, 184.25, 184.15,
            180.25, 184, 184.4, 183.3, 178.95, 174.5, 173.85, 177.65, 178.7, 179.6,
            173.15, 172.45, 170.55, 175.85, 173.7, 173, 172, 173.8, 169.95, 166.9, 172.5,
            171.5, 169.05, 165.7, 165.8, 168.15, 164, 165, 164.15, 165.7, 166.25, 162.05,
            160.95, 162, 161.2, 161.2, 156.45, 160.2, 159.05, 137.3, 157.45, 155, 146.95,
            138 };
    
    /**
     * Ozone, o3
     */
    private static double[] OZONE_LAMBDA;
    /**
     * Parallel wavelength and absorption columns from the ozone resource, matched by index and
     * assigned once in the static block; after a failed read each holds a single NaN.
     */
    private static double[] OZONE_ABSORPTION;
    
    static {
        // --- Read in the ozone file
        try  {
            // Column 0 of the flat file becomes the wavelength grid and column 1 the absorption
            // values, paired row by row.
            FlatFileReader ffr = new FlatFileReader(
                SystemUtilities.getFile("/org/pritador/model/solar/ozone.txt"));
            OZONE_LAMBDA = ffr.getColumn(0);
            OZONE_ABSORPTION = ffr.getColumn(1);
        }
        catch (IOException e)  {
            log.error("Failed to initialize class. Couldn't read ozone absorption", e);
            // The class still initializes after a read failure, and these one-element NaN arrays
            // let the ozone getters return NaN instead of dereferencing null arrays.
            OZONE_LAMBDA = new double[] { Double.NaN };
            OZONE_ABSORPTION = new double[] { Double.NaN };
        }
        
        // --- Dobson units table values
        double[] dobsonTmp = new double[] {
            395., 395., 395., 395., 395., 392., 390., 387., 376.,354.,
            322.,292.,269.,254.,248.,246.,247.,251.,255.,260.,266.,271.,277.,286.,
            295.,306.,319.,334.,344.,344.,338.,331.,324.,320.,316.,433.,433.,433.,
            436.,432.,428.,426.,418.,402.,374.,338.,303.,278.,261.,251.,246.,248.,
            250.,254.,258.,262.,265.,270.,278.,286.,294.,303.,313.,322.,325.,324.,
            317.,306.,299.,294.,467.,470.,460.,459.,451.,441.,433.,420.,401.,377.,
            347.,316.,291.,271.,260.,254.,254.,255.,257.,259.,261.,264.,269.,277.,
            284.,289.,296.,305.,312.,315.,317.,312.,305.,299.,295.,467.,465.,462.,
            455.,444.,431.,421.,410.,395.,373.,348.,325.,304.,287.,275.,267.,261.,
            259.,258.,259.,260.,263.,271.,278.,284.,289.,297.,306.,314.,318.,319.,
            313.,302.,302.,302.,411.,414.,416.,415.,410.,406.,402.,394.,382.,363.,
            342.,324.,307.,291.,279.,271.,264.,260.,258.,257.,258.,264.,271.,281.,
            291.,303.,312.,318.,322.,323.,322.,322.,322.,322.,322.,371.,371.,370.,
            368.,367.,372.,375.,372.,360.,341.,323.,311.,301.,290.,282.,275.,268.,
            263.,259.,256.,258.,264.,273.,289.,306.,319.,327.,328.,328.,337.,337.,
            337.,337.,337.,337.,333.,332.,332.,334.,338.,346.,350.,346.,335.,321,
            310.,302.,296.,289.,284.,280.,274.,268.,262.,259.,261.,268.,279.,295.,
            315.,331.,340.,342.,338.,344.,340.,340.,340.,340.,340.,311.,308.,308.,
            313.,320.,327.,330.,326.,319.,310.,303.,298.,291.,286.,283.,281.,277.,
            273.,268.,264.,266.,274.,288.,306.,327.,343.,353.,355.,351.,339.,325.,
            307.,294.,294.,294.,283.,291.,302.,308.,312.,317.,318.,313.,307.,300.,
            295.,290.,284.,279.,279.,279.,278.,276.,272.,270.,273.,282.,295.,313.,
            333.,348.,360.,367.,368.,353.,324.,291.,267.,253.,230.,299.,299.,299.,
            309.,315.,317.,317.,312.,302.,291.,283.,280.,275.,270.,268.,267.,263.,
            263.,265.,269.,277.,287.,301.,317.,336.,354.,371.,387.,402.,402.,374.,
            333.,294.,274.,259.,314.,314.,314.,314.,332.,332.,327.,322.,311.,297.,
            284.,276.,270.,263.,261.,260.,258.,259.,264.,270.,278.,286.,298.,311.,
            323.,335.,350.,366.,381.,390.,388.,376.,357.,346.,341.,358.,358.,358.,
            358.,358.,358.,353.,349.,338.,320.,299.,281.,267.,256.,252.,251.,251.,
            253.,257.,264.,272.,279.,287.,297.,307.,318.,332.,347.,358.,365.,366.,
            364.,358.,356.,353.
        };
        
        // Fill the dobson table. The values are stored month by month, 35
        // latitude rows per month, so each month fills one column
        int n = -1;
        // With c outer and r inner, n runs as c*35 + r, so for example February (c = 1) row 0
        // takes dobsonTmp[35] and row 34 takes dobsonTmp[69].
        for (int c = 0; c < 12; c++)  {
            for (int r = 0; r < 35; r++)  {
                n++;
                DOBSON_TABLE[r][c] = dobsonTmp[n];
            }
        }
    }
    
    
    /**
     * Returns a fresh copy, so callers may change the array without altering LAMBDA, which the
     * interpolating irradiance overload also reads.
     */
    public final static double[] getNeckelLabWavelengths()  {
        double[] lambda = new double[LAMBDA.length];
        System.arraycopy(LAMBDA, 0, lambda, 0, LAMBDA.length);
        return lambda;
    }
    
    /**
     * Use a linear interpolation to resample the TOA table
     * @param lambda The new wavelengths to interpolate.
     */
    public final static double[] getNeckelLabIrradiance(double[] lambda)  {
        // Both tables are copied before interpolation, with LAMBDA as the x grid and E0 as the y
        // values; their shared order and equal length pair each irradiance with its wavelength.
        return MathUtilities.interpLinear(
            getNeckelLabWavelengths(), getNeckelLabIrradiance(), lambda);
    }
    
    /**
     * This is the Neckel Lab irradiance table
     */
    public final static double[] getNeckelLabIrradiance()  {
        // Copy of E0, so changes made by callers never reach the static table.
        double[] e0 = new double[E0.length];
        System.arraycopy(E0, 0, e0, 0, E0.length);
        return e0;
    }

    /**
     * Copies whatever the static initializer loaded, including the single-NaN fallback.
     */
    public final static double[] getOzoneWavelengths() throws IOException {
        double[] lambda = new double[OZONE_LAMBDA.length];
        System.arraycopy(OZONE_LAMBDA, 0, lambda, 0, OZONE_LAMBDA.length);
        return lambda;
    }

    /**
     * Same copying rule as getOzoneWavelengths, applied to the absorption column.
     */
    public final static double[] getOzoneAbsorption() throws IOException {
        double[] e0 = new double[OZONE_ABSORPTION.length];
        System.arraycopy(OZONE_ABSORPTION, 0, e0, 0, OZONE_ABSORPTION.length);
        return e0;     
    }

    /**
     * Resamples the loaded absorption column onto the requested wavelengths, using the loaded
     * wavelength column as the interpolation grid.
     */
    public final static double[] getOzoneAbsorption(double[] lambda) throws IOException {
        return MathUtilities.interpLinear(
            getOzoneWavelengths(), getOzoneAbsorption(), lambda);
    }

    
    /**
     * Get the Earth-Sun distance correction factor for irradiance.
     */
    public static double getEarthSunIrradianceCorrectionLP(int dayOfYear)    {
        final  double e = EARTH_ORBIT_ECCENTRICITY;
        // The cosine peaks on day 3 and the 365-day period puts its minimum near day 185, giving
        // (1.0167)² ≈ 1.034 on day 3 and about (0.9833)² ≈ 0.967 half a year later. The day is not
        // range-checked; days past 365 simply wrap around the cosine.
        return Math.pow(1 + e*Math.cos(2 * Math.PI * ((double)dayOfYear - 3)/365.), 2);
    }
    
    
    /**
     * Get the Earth-Sun distance term, the inverse of the irradiance correction.
     */
    public static double getEarthSunDistanceLP(int dayOfYear)  {
        // Reciprocal of the irradiance factor, e.g. day 3 gives 1 / 1.034 ≈ 0.967.
        return 1. / getEarthSunIrradianceCorrectionLP(dayOfYear);
    }
    
    
    /**
     * Get the corrected (Earth-Sun distance) Neckel-Lab irradiance. This
     * returns the irradiance at top of atmosphere.
     * 
     * @param lambda Requested wavelengths
     */
    public static double[] getCorrectedETIrradiance(double[] lambda, int dayOfYear) {
        // --- Get the table values
        double[] e0 = getNeckelLabIrradiance(lambda);
        
        // --- Apply the ES distance correction
        double earthSunDistance = getEarthSunIrradianceCorrectionLP(dayOfYear);
        // Each resampled value is multiplied by the same day factor, e.g. 180 on day 3 becomes
        // about 186.1.
        double[] Es = new double[e0.length];
        for (int i = 0; i < e0.length; i++)
            Es[i] = e0[i] * earthSunDistance;
        return Es;
    }
    
    
    /**
     * Estimate dobson units for given month and latitude. 
     * 
     * @param month January = 1
     */
    public static double estimateDobson(int month, double lat)  {
        // --- Table assumes Jan = month[0]
        month--;
        // month is now zero-based, so values outside 1–12 index past the 12 columns and throw
        // ArrayIndexOutOfBoundsException. The formulas below treat row r as latitude 90 − 5r, so
        // row 18 is the equator and row 34 is −80.
        double dobson;
        // Latitudes at or beyond 85 or -80 take the first or last row directly, with no interpolation.
        // A NaN latitude fails every comparison, falls to the last branch, and uses i1 = 18.
        if (lat >= 85)  {
            dobson = DOBSON_TABLE[0][month];
        }
        else if (lat <= -80)  {
            dobson = DOBSON_TABLE[34][month];
        }
        else if (lat >= 0)  {
            // Example lat = 42: (int)(8.4) = 8 gives i1 = 9 (latitude 45) and i2 = 10 (latitude
            // 40); diffLat = 42 − 45 = −3, so the result is T[9] + (T[10] − T[9])·3/5. For 0 ≤ lat
            // < 85, i1 stays between 1 and 17, so i2 never passes row 18.
            int i1 = 17 - (int)(lat/5);
            int i2 = i1 + 1;
            // fac is the change per degree of rising latitude, because row i2 lies 5 degrees
            // further south; multiplying it by the non-positive diffLat moves the value toward row
            // i2.
            double fac = (DOBSON_TABLE[i2][month] - DOBSON_TABLE[i1][month]) / -5.;
            double diffLat = lat - (90 - (i1*5.));
            dobson = DOBSON_TABLE[i1][month] + (fac*diffLat);
        }
        else {
            // The cast truncates toward zero, so this branch offsets by 18 instead of 17. Example
            // lat = −12: (int)(−2.4) = −2 gives i1 = 20 (latitude −10) and i2 = 21 (−15); diffLat
            // = −12 + 10 = −2, giving T[20] + (T[21] − T[20])·2/5. For −80 < lat < 0, i1 runs from
            // 18 to 33, so i2 reaches at most row 34.
            int i1 = 18 - (int) (lat/5);
            int i2 = i1 + 1;
            double fac = (DOBSON_TABLE[i2][month] - DOBSON_TABLE[i1][month]) / -5.;
            double diffLat = lat - (90 - i1*5.);
            dobson = DOBSON_TABLE[i1][month] + fac*diffLat;
        }
        // The result is in the table's own units with no clamping, and a NaN latitude yields NaN
        // here because diffLat is NaN.
        return dobson;
    }
    
}

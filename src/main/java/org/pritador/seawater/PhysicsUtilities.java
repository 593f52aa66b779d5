package org.pritador.seawater;

/**
 * Computational tools for physical oceanography that are not Sound based
 */
public class PhysicsUtilities {


    /**
     * Static utility class; not meant to be instantiated.
     */
    private PhysicsUtilities() {
    }

    /**
     * Computes the adiabatic temperature gradient of seawater.
     *
     * @param salinity (psu; pss; g/kg)
     * @param temperature in-situ temperature (deg C)
     * @param pressure (db)
     * @return adiabatic temperature gradient (deg C/db)
     */
    public strictfp static double adiabaticPressureGradient(double salinity,
                                                            double temperature,
                                                            double pressure) {

        // ...allocate coefficients.
        final double A0 = +3.5803e-5;
        final double A1 = +8.5258e-6;
        final double A2 = -6.8360e-8;
        final double A3 = +6.6228e-10;

        final double B0 = +1.8932e-6;
        final double B1 = -4.2393e-8;

        final double C0 = +1.8741e-8;
        final double C1 = -6.7795e-10;
        final double C2 = +8.7330e-12;
        final double C3 = -5.4481e-14;

        final double D0 = -1.1351e-10;
        final double D1 = +2.7759e-12;

        final double E0 = -4.6206e-13;
        final double E1 = +1.8676e-14;
        final double E2 = -2.1687e-16;

        // Polynomials are in Horner form and salinity terms are taken relative to 35, so at S = 35
        // and P = 0 only the A temperature terms remain; at T = 0 that is A0 = 3.5803e-5 deg C per
        // db.
        return (A0 + (A1 + (A2 + A3 * temperature) * temperature) * temperature)
                + (B0 + B1 * temperature) * (salinity - 35.0) + (C0
                + (C1 + (C2 + C3 * temperature) * temperature) * temperature
                + (D0 + D1 * temperature) * (salinity - 35.0)) * pressure + (E0 + (E1
                + E2 * temperature) * temperature) * pressure * pressure;
    }

    /**
     * Computes the secant bulk modulus K of seawater at temperature (T), salinity (S),
     * and pressure (P)<p>
     *
     * @param salinity (psu; pss; g/kg)
     * @param temperature (degC)
     * @param pressure (db)
     * @return bulk modulus (bars)
     *
     */
    public strictfp static double bulkModulus(double salinity, double temperature, double pressure) {

        final double E0 = 19652.21;
        final double E1 = 148.4206;
        final double E2 = -2.327105;
        final double E3 = 1.360477E-2;
        final double E4 = -5.155288E-05;

        final double F0 = 54.6746;
        final double F1 = -0.603459;
        final double F2 = 1.09987E-02;
        final double F3 = -6.1670E-05;

        final double G0 = 7.944E-02;
        final double G1 = 1.6483E-02;
        final double G2 = -5.3009E-04;

        final double H0 = 3.239908;
        final double H1 = 1.43713E-03;
        final double H2 = 1.16092E-04;
        final double H3 = -5.77905E-07;

        final double I0 = 2.2838E-03;
        final double I1 = -1.0981E-05;
        final double I2 = -1.6078E-06;

        final double J0 = 1.91075E-04;

        final double K0 = 8.50935E-05;
        final double K1 = -6.12293E-06;
        final double K2 = 5.2787E-08;

        final double M0 = -9.9348E-07;
        final double M1 = 2.0816E-08;
        final double M2 = 9.1697E-10;

        //..pressure in bars
        final double PRESS = pressure / 10.0d;

        // ..K of pure water at zero pressure
        final double KW = E0 + (E1 + (E2 + (E3 + E4 * temperature) * temperature)
                * temperature) * temperature;

        // ..coefficients of the pressure terms
        final double AW = H0 + (H1 + (H2 + H3 * temperature) * temperature) * temperature;
        final double BW = K0 + (K1 + K2 * temperature) * temperature;

        // The salinity to the 1.5 power is written as S times sqrt(S); a negative salinity gives
        // NaN.
        final double A = AW + (I0 + (I1 + I2 * temperature) * temperature) * salinity + J0
                * salinity * Math.sqrt(salinity);
        final double B = BW + (M0 + (M1 + M2 * temperature) * temperature) * salinity;

        // ..K(S,T,P) calculation...
        final double F = (F0 + (F1 + (F2 + F3 * temperature) * temperature) * temperature)
                * salinity;
        final double G = (G0 + (G1 + G2 * temperature) * temperature) * salinity * Math
                .sqrt(salinity);
        final double KST0 = KW + F + G;
        // K grows quadratically with pressure in bars; at P = 0 only the surface value KST0
        // remains, e.g. about 19652 bars for pure water at 0 deg C.
        return KST0 + (A + B * PRESS) * PRESS;
    }

    /**
     * Density of seawater at temperature (T), salinity (S),
     * and pressure (P)
     *
     * @param S (psu; pss; g/kg)
     * @param T (degC)
     * @param P (db)
     * @return (g/cm^3)
     *
     */
    public strictfp static double density(double S, double T, double P) {


        final double A0 = 999.842594;
        final double A1 = 6.793952E-02;
        final double A2 = -9.09529E-03;
        final double A3 = 1.001685E-04;
        final double A4 = -1.120083E-06;
        final double A5 = 6.536332E-09;

        final double B0 = .824493;
        final double B1 = -4.0899E-03;
        final double B2 = 7.6438E-05;
        final double B3 = -8.2467E-07;
        final double B4 = 5.3875E-09;

        final double C0 = -5.72466E-03;
        final double C1 = 1.0227E-04;
        final double C2 = -1.6546E-06;



        final double D0 = 4.8314E-04;

        // ..density of water (T)
        double RHOW = A0 + (A1 + (A2 + (A3 + (A4 + A5 * T) * T) * T) * T) * T;

        // ..density at salinity (S), temperature (T), and pressure (P)
        double B = (B0 + (B1 + (B2 + (B3 + B4 * T) * T) * T) * T) * S;
        double C = (C0 + (C1 + C2 * T) * T) * S * Math.sqrt(S);
        double D = D0 * S * S;
        // RHO is the surface density in kg/m^3; pure water at 0 deg C gives A0 = 999.84.
        double RHO = RHOW + B + C + D;

        // ..K(S,t,p) = secant bulk modulus
        double KSTP = bulkModulus(S, T, P);

        // ..RHO(S,t,p) = density at pressure (p)
        RHO = RHO / (1.0d - P / (10.0d * KSTP));

        // ..converting density from kg/m^3 to g/cm^3
        return RHO / 1000.0d;
    }

    /**
     * Computes depth in meters if given pressure and latitude
     * 
     * @param pressure in db
     * @param latitude in decimal degrees
     * @return approximate depth in meters
     */
    public static double pressureToDepth(double pressure, double latitude) {
        final double C1 = +9.72659;
        final double C2 = -2.2512E-05;
        final double C3 = +2.2790E-10;
        final double C4 = -1.8200E-15;

        final double G0 = +9.780318;
        final double G1 = +5.2788E-3;
        final double G2 = +2.3600E-5;

        final double GAMMA = +2.184E-6;

        // .....compute X as function of latitude for Gravity calculation.
        double X = (Math.pow(Math.sin(Math.PI * latitude / 180d), 2d));

        // ...local acceleration of gravity (m/s**2)
        double GRAVITY = G0 * (1d + (G1 + G2 * X) * X) + GAMMA / 2d * pressure;


        // ....Z, the depth of the water column.
        double Z = (C1 + (C2 + (C3 + C4 * pressure) * pressure) * pressure) * pressure;

        // ...divide by gravity to get the depth in meters.
        return Z / GRAVITY;


    }
}

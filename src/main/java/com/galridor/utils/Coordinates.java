package com.galridor.utils;

/**
 * Geodesy for TransferUtils and ConverterUtils. Angles are in radians, lengths in metres; the
 * ellipsoid is given by a and its inverse flattening. Grid X is the northing, Y the easting.
 */
public class Coordinates {

    public double X;
    public double Y;
    public double Z;
    public double B;
    public double L;
    public double H;

    public double getX() {
        return X;
    }

    public double getY() {
        return Y;
    }

    public double getB() {
        return B;
    }

    public double getL() {
        return L;
    }

    // Krueger series (to n^4) of the Transverse Mercator: rectifying radius factor and the
    // alpha (forward), beta (inverse) and delta (conformal to geodetic latitude) coefficients.
    private static double[][] tmSeries(double invF) {
        double n = 1 / (2 * invF - 1), n2 = n * n, n3 = n2 * n, n4 = n3 * n;
        return new double[][] {
                { (1 + n2 / 4 + n4 / 64) / (1 + n) },
                { n / 2 - 2 * n2 / 3 + 5 * n3 / 16 + 41 * n4 / 180, 13 * n2 / 48 - 3 * n3 / 5 + 557 * n4 / 1440,
                        61 * n3 / 240 - 103 * n4 / 140, 49561 * n4 / 161280 },
                { n / 2 - 2 * n2 / 3 + 37 * n3 / 96 - n4 / 360, n2 / 48 + n3 / 15 - 437 * n4 / 1440,
                        17 * n3 / 480 - 37 * n4 / 840, 4397 * n4 / 161280 },
                { 2 * n - 2 * n2 / 3 - 2 * n3 + 116 * n4 / 45, 7 * n2 / 3 - 8 * n3 / 5 - 227 * n4 / 45,
                        56 * n3 / 15 - 136 * n4 / 35, 4279 * n4 / 630 } };
    }

    private static double atanh(double x) {
        return 0.5 * Math.log((1 + x) / (1 - x));
    }

    /** Inverse Transverse Mercator: grid x (northing), y (easting incl. offsetY) to B, L. */
    public static Coordinates XYtoBL(double a, double invF, double k0, double x, double y, double L0, double offsetY) {
        double[][] s = tmSeries(invF);
        double ka = k0 * a * s[0][0];
        double xi = x / ka, eta = (y - offsetY) / ka, xi1 = xi, eta1 = eta;
        for (int j = 1; j <= 4; j++) {
            xi1 -= s[2][j - 1] * Math.sin(2 * j * xi) * Math.cosh(2 * j * eta);
            eta1 -= s[2][j - 1] * Math.cos(2 * j * xi) * Math.sinh(2 * j * eta);
        }
        double chi = Math.asin(Math.sin(xi1) / Math.cosh(eta1)), lat = chi;
        for (int j = 1; j <= 4; j++) {
            lat += s[3][j - 1] * Math.sin(2 * j * chi);
        }
        Coordinates res = new Coordinates();
        res.X = x;
        res.Y = y;
        res.B = lat;
        res.L = L0 + Math.atan2(Math.sinh(eta1), Math.cos(xi1));
        return res;
    }

    /** Transverse Mercator: B, L to grid X (northing) and Y (easting plus offsetY). */
    public static Coordinates BLtoXY(double a, double invF, double k0, double B, double L, double L0, double offsetY) {
        double[][] s = tmSeries(invF);
        double f = 1 / invF, e = Math.sqrt(f * (2 - f));
        double sinB = Math.sin(B), dL = L - L0;
        double t = Math.sinh(atanh(sinB) - e * atanh(e * sinB));
        double xi1 = Math.atan2(t, Math.cos(dL)), eta1 = atanh(Math.sin(dL) / Math.sqrt(1 + t * t));
        double xi = xi1, eta = eta1;
        for (int j = 1; j <= 4; j++) {
            xi += s[1][j - 1] * Math.sin(2 * j * xi1) * Math.cosh(2 * j * eta1);
            eta += s[1][j - 1] * Math.cos(2 * j * xi1) * Math.sinh(2 * j * eta1);
        }
        double ka = k0 * a * s[0][0];
        Coordinates res = new Coordinates();
        res.X = ka * xi;
        res.Y = ka * eta + offsetY;
        res.B = B;
        res.L = L;
        return res;
    }

    /** Geodetic B, L, H to geocentric X, Y, Z. */
    public static Coordinates BLHtoXYZ(double a, double invF, double B, double L, double H) {
        double f = 1 / invF, e2 = f * (2 - f);
        double N = a / Math.sqrt(1 - e2 * Math.sin(B) * Math.sin(B));
        Coordinates res = new Coordinates();
        res.X = (N + H) * Math.cos(B) * Math.cos(L);
        res.Y = (N + H) * Math.cos(B) * Math.sin(L);
        res.Z = (N * (1 - e2) + H) * Math.sin(B);
        res.B = B;
        res.L = L;
        res.H = H;
        return res;
    }

    /** Geocentric X, Y, Z to geodetic B, L, H (iterated to convergence). */
    public static Coordinates XYZtoBLH(double a, double invF, double X, double Y, double Z) {
        double f = 1 / invF, e2 = f * (2 - f);
        double p = Math.sqrt(X * X + Y * Y);
        double B = Math.atan2(Z, p * (1 - e2)), N = a, H = 0;
        for (int i = 0; i < 10; i++) {
            N = a / Math.sqrt(1 - e2 * Math.sin(B) * Math.sin(B));
            H = p / Math.cos(B) - N;
            B = Math.atan2(Z, p * (1 - e2 * N / (N + H)));
        }
        N = a / Math.sqrt(1 - e2 * Math.sin(B) * Math.sin(B));
        Coordinates res = new Coordinates();
        res.X = X;
        res.Y = Y;
        res.Z = Z;
        res.B = B;
        res.L = Math.atan2(Y, X);
        res.H = Math.abs(B) < 1 ? p / Math.cos(B) - N : Z / Math.sin(B) - N * (1 - e2);
        return res;
    }

    /**
     * Seven-parameter Bursa-Wolf shift: translations dx, dy, dz in metres, rotations wx, wy, wz in
     * arc-seconds (coordinate-frame convention), k the scale multiplier.
     */
    public static Coordinates XYZ84toXYZnew(double X, double Y, double Z, double dx, double dy, double dz,
            double wx, double wy, double wz, double k) {
        double s = Math.PI / (180 * 3600);
        double rx = wx * s, ry = wy * s, rz = wz * s;
        Coordinates res = new Coordinates();
        res.X = k * (X + rz * Y - ry * Z) + dx;
        res.Y = k * (-rz * X + Y + rx * Z) + dy;
        res.Z = k * (ry * X - rx * Y + Z) + dz;
        return res;
    }
}

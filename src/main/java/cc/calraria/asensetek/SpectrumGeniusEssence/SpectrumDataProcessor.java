/*
 * Converts raw spectrometer pixel counts into a spectrum on the 380..780 nm grid and derives
 * colour-quality figures from it. SetWavelength stores a pixel-to-wavelength polynomial in static
 * state, which DoDataCorrect and DoDataCorrectUsebacklight read to resample counts, so it must be
 * called before them. SubDarkPatternAndLevel removes the dark pattern and baseline first.
 * GetColormetricParam then fills one 49-slot array with chromaticity, CCT, CRI, CQS, TLCI and
 * related values, while CalculateTM30 returns TM-30 fidelity, gamut and chart points. All
 * observer, sample and illuminant tables are read once from CSV resources during class
 * initialisation and shared by every call.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Turns the meter's pixel counts into a 380..780 nm spectrum (1 nm) and computes its colorimetry.
 * Spectra are double[401] at 380 + i nm.
 */
public class SpectrumDataProcessor {

    /**
     * Filled by the static block with 380 + i for i = 0..400.
     */
    public static final double[] wavelengthCIE = new double[401];

    /**
     * Second radiation constant of Planck's law in m·K; planck converts the wavelength to metres
     * to match it.
     */
    private static final double C2 = 1.438776877e-2;
    // CMCCAT2000 and its inverse, for the von Kries adaptation of CQS
    private static final double[][] CAT = {{0.7982, 0.3389, -0.1371}, {-0.5918, 1.5512, 0.0406}, {0.0008, 0.0239, 0.9753}};
    private static final double[][] CAT_INV = {{1.076450048679, -0.237662388093, 0.161212339414},
            {0.41096432548, 0.554341804147, 0.034693870373}, {-0.010953765424, -0.013389356309, 1.024343121733}};

    /**
     * CMF[k][i] holds x̄, ȳ or z̄ (k = 0..2) at 380 + i nm, copied from columns 1..3 of the 2°
     * table.
     */
    private static final double[][] CMF = new double[3][401];
    private static final double[] VPRIME = new double[401];
    /**
     * These go through to1nm, so their CSVs need 81 rows at 5 nm from 380 nm. TCS and VS hold one
     * 401-point reflectance row per sample. They are declared before the static block, which needs
     * TCS for GAMUT_E; Java runs static initialisers in text order.
     */
    private static final double[][] TCS = to1nm(loadTable("cri_tcs.csv"));
    private static final double[][] VS = to1nm(loadTable("cqs_vs.csv"));
    private static final double[][] S012 = to1nm(loadTable("daylight_s0s1s2.csv"));
    /**
     * 463 temperatures 1000·1.01^j K, from 1000 K to about 99 000 K, with their Planckian u, v
     * precomputed for the coarse CCT search.
     */
    private static final double[] PLANCK_T = new double[463];
    private static final double[][] PLANCK_UV = new double[463][];
    /**
     * Gamut area of the equal-energy spectrum E, used as the denominator of r[48].
     */
    private static final double GAMUT_E;

    /**
     * Null until SetWavelength runs; the correction methods index it directly.
     */
    private static double[] sWavelength;

    static {
        // Row i is taken as 380 + i nm, so these files must start at 380 nm in 1 nm steps. Column
        // 0, the wavelength, is skipped.
        double[][] cmf = loadTable("cie1931_2deg_cmf.csv"), v = loadTable("scotopic_vprime.csv");
        for (int i = 0; i < 401; i++) {
            wavelengthCIE[i] = 380 + i;
            for (int k = 0; k < 3; k++)
                CMF[k][i] = cmf[i][k + 1];
            VPRIME[i] = v[i][1];
        }
        for (int j = 0; j < PLANCK_T.length; j++) {
            // A 1 % geometric step keeps the relative spacing in T constant; for example, j = 100
            // gives 1000·1.01^100 ≈ 2705 K.
            PLANCK_T[j] = 1000 * Math.pow(1.01, j);
            PLANCK_UV[j] = planckUV(PLANCK_T[j]);
        }
        double[] e = new double[401];
        Arrays.fill(e, 1);
        GAMUT_E = gamutArea(e);
    }

    /**
     * Reads a CSV resource under colorimetry/ beside this class and skips its header. Every other
     * line becomes a row of doubles, and rows may differ in length. A malformed number throws
     * NumberFormatException, which fails class initialisation.
     */
    static double[][] loadTable(String name) {
        List<double[]> rows = new ArrayList<>();
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(SpectrumDataProcessor.class.getResourceAsStream("colorimetry/" + name), "UTF-8"));
            in.readLine();
            for (String line; (line = in.readLine()) != null; ) {
                String[] f = line.split(",");
                double[] row = new double[f.length];
                for (int i = 0; i < f.length; i++)
                    row[i] = Double.parseDouble(f[i]);
                rows.add(row);
            }
            in.close();
        } catch (IOException e) {
            // Static initialisers cannot throw checked exceptions, so IO errors are rethrown
            // unchecked.
            throw new RuntimeException(e);
        }
        return rows.toArray(new double[0][]);
    }

    /** Columns 1.. of a 5 nm table starting at 380 nm, linearly interpolated to 380..780 nm at 1 nm. */
    private static double[][] to1nm(double[][] t) {
        // One output row per data column after the wavelength column; for example, a table with
        // columns λ, s1..s15 gives 15 rows of 401 values.
        double[][] out = new double[t[0].length - 1][401];
        for (int c = 0; c < out.length; c++)
            for (int i = 0; i < 401; i++) {
                // For i = 7, j = 1 and f = 0.4, so the result is 0.6·t[1] + 0.4·t[2], the value at
                // 387 nm between the 385 and 390 nm rows. The f == 0 branch keeps i = 400 from
                // reading past the last row, t[80].
                int j = i / 5;
                double f = (i % 5) / 5.0;
                out[c][i] = f == 0 ? t[j][c + 1] : t[j][c + 1] * (1 - f) + t[j + 1][c + 1] * f;
            }
        return out;
    }

    /** Planck's spectral radiance, W/(m²·sr·nm). */
    static double planck(double wavelengthNm, double T) {
        // Wavelength in metres, to match C2 in m·K.
        double l = wavelengthNm * 1e-9;
        return 1.191042972e-25 / (l * l * l * l * l * (Math.exp(C2 / (l * T)) - 1));
    }

    /** CIE daylight (CIE 15) at the given CCT, 380..780 nm. */
    static double[] daylight(double cct) {
        // t = 1000/T turns the daylight-locus cubic in 1/T into Horner form. For 6500 K, t ≈
        // 0.1538 and x ≈ 0.3128.
        double t = 1000 / cct;
        double x = cct <= 7000 ? ((-4.607 * t + 2.9678) * t + 0.09911) * t + 0.244063
                : ((-2.0064 * t + 1.9018) * t + 0.24748) * t + 0.23704;
        double y = -3 * x * x + 2.87 * x - 0.275;
        double m = 0.0241 + 0.2562 * x - 0.7341 * y;
        double m1 = Math.round((-1.3515 - 1.7703 * x + 5.9114 * y) / m * 1000) / 1000.0;
        double m2 = Math.round((0.03 - 31.4424 * x + 30.0717 * y) / m * 1000) / 1000.0;
        double[] s = new double[401];
        for (int i = 0; i < 401; i++)
            s[i] = S012[0][i] + m1 * S012[1][i] + m2 * S012[2][i];
        return s;
    }

    /** Planckian spectrum at cct, 100 at 560 nm. */
    public static void CalculatePlankLocus(double[] wl, double[] spdOut, int n, double cct) {
        // Dividing by the 560 nm value cancels the radiance constant and makes the curve 100 at
        // 560 nm. Only the first n entries of wl and spdOut are touched.
        double p560 = planck(560, cct);
        for (int i = 0; i < n; i++)
            spdOut[i] = 100 * planck(wl[i], cct) / p560;
    }

    private static double[] planckSpd(double cct) {
        double[] s = new double[401];
        CalculatePlankLocus(wavelengthCIE, s, 401, cct);
        return s;
    }

    /** X, Y, Z of spd (times the reflectance refl if not null), summed at 1 nm. */
    private static double[] xyz(double[] spd, double[] refl) {
        double[] r = new double[3];
        for (int i = 0; i < 401; i++) {
            // A null refl gives the tristimulus values of the light itself; otherwise those of the
            // light reflected by that sample.
            double s = refl == null ? spd[i] : spd[i] * refl[i];
            for (int k = 0; k < 3; k++)
                r[k] += s * CMF[k][i];
        }
        return r;
    }

    /** CIE 1960 u, v. */
    private static double[] uv(double[] c) {
        // The denominator is X + 15Y + 3Z. For example, X 95.05, Y 100 and Z 108.9 give u ≈ 0.1978
        // and v ≈ 0.3122; an all-zero input gives NaN.
        double d = c[0] + 15 * c[1] + 3 * c[2];
        return new double[] {4 * c[0] / d, 6 * c[1] / d};
    }

    private static double[] planckUV(double T) {
        return uv(xyz(planckSpd(T), null));
    }

    /**
     * Evaluates the locus at any T, not only at the tabulated temperatures, so the ternary search
     * below can use it.
     */
    private static double planckDistance(double T, double u, double v) {
        double[] p = planckUV(T);
        return Math.hypot(u - p[0], v - p[1]);
    }

    /** CCT (nearest point of the Planckian locus in CIE 1960 uv, 1000..99000 K) and Duv. */
    private static double[] cctDuv(double u, double v) {
        // Coarse step: index of the closest of the 463 tabulated locus points.
        int j = 0;
        for (int k = 1; k < PLANCK_T.length; k++)
            if (Math.hypot(u - PLANCK_UV[k][0], v - PLANCK_UV[k][1]) < Math.hypot(u - PLANCK_UV[j][0], v - PLANCK_UV[j][1]))
                j = k;
        // The search bracket is the two neighbouring tabulated temperatures, clamped at both ends
        // of the table.
        double a = PLANCK_T[Math.max(j - 1, 0)], b = PLANCK_T[Math.min(j + 1, PLANCK_T.length - 1)];
        // Ternary search: each pass drops a third of the bracket, so 30 passes shrink it to
        // (2/3)^30 ≈ 5e-6 of its width. Near 2000 K that is about 0.0002 K. This relies on the
        // distance having a single minimum inside the bracket.
        for (int it = 0; it < 30; it++) {
            double m1 = a + (b - a) / 3, m2 = b - (b - a) / 3;
            if (planckDistance(m1, u, v) < planckDistance(m2, u, v))
                b = m2;
            else
                a = m1;
        }
        double T = (a + b) / 2;
        double[] p = planckUV(T);
        // Duv is positive when the point lies above the locus (larger v) and negative below it.
        return new double[] {T, Math.signum(v - p[1]) * Math.hypot(u - p[0], v - p[1])};
    }

    /** CIE 13.3: R1..R15 into r[9..23], Ra into r[3]. */
    private static void cri(double[] spd, double[] ref, double[] r) {
        double[] xt = xyz(spd, null), xr = xyz(ref, null), wt = uv(xt), wr = uv(xr);
        // kt and kr scale each source to Y = 100, so the sample Y values become relative to their
        // own source.
        double kt = 100 / xt[1], kr = 100 / xr[1];
        // fc and fd apply the von Kries adaptation, mapping the test source's c and d onto those
        // of the reference white.
        double fc = c(wr) / c(wt), fd = d(wr) / d(wt);
        double ra = 0;
        for (int i = 0; i < 15; i++) {
            double[] st = xyz(spd, TCS[i]), sr = xyz(ref, TCS[i]), ut = uv(st), ur = uv(sr);
            // The adapted sample chromaticity is u = (10.872 + 0.404c − 4d)/den and v = 5.52/den;
            // du and dv below use it inline.
            double cc = fc * c(ut), dd = fd * d(ut), den = 16.518 + 1.481 * cc - dd;
            // W* from relative Y; for example, Y = 30 gives 25·30^(1/3) − 17 ≈ 60.7.
            double wst = 25 * Math.cbrt(st[1] * kt) - 17, wsr = 25 * Math.cbrt(sr[1] * kr) - 17;
            double du = 13 * wst * ((10.872 + 0.404 * cc - 4 * dd) / den - wr[0]) - 13 * wsr * (ur[0] - wr[0]);
            double dv = 13 * wst * (5.52 / den - wr[1]) - 13 * wsr * (ur[1] - wr[1]);
            // Ri = 100 − 4.6·ΔE, so ΔE = 2 gives 90.8. Ra averages only the first eight samples.
            r[9 + i] = 100 - 4.6 * Math.sqrt(du * du + dv * dv + (wst - wsr) * (wst - wsr));
            if (i < 8)
                ra += r[9 + i] / 8;
        }
        r[3] = ra;
    }

    private static double c(double[] uv) {
        return (4 - uv[0] - 10 * uv[1]) / uv[1];
    }

    private static double d(double[] uv) {
        return (1.708 * uv[1] + 0.404 - 1.481 * uv[0]) / uv[1];
    }

    /** NIST CQS 9.0 Qa. */
    private static double cqs(double[] spd, double[] ref) {
        double[] wt = xyz(spd, null), wr = xyz(ref, null);
        double yt = wt[1], yr = wr[1];
        // Normalises both whites to Y = 1. The sample values below are divided by the same Y, so
        // they stay relative to their own source.
        for (int k = 0; k < 3; k++) {
            wt[k] /= yt;
            wr[k] /= yr;
        }
        double[] gt = mul(CAT, wt), gr = mul(CAT, wr);
        double sum = 0;
        for (int i = 0; i < 15; i++) {
            double[] t = xyz(spd, VS[i]), s = xyz(ref, VS[i]);
            for (int k = 0; k < 3; k++) {
                t[k] /= yt;
                s[k] /= yr;
            }
            double[] g = mul(CAT, t);
            for (int k = 0; k < 3; k++)
                g[k] *= gr[k] / gt[k];
            double[] lt = lab(mul(CAT_INV, g), wr), lr = lab(s, wr);
            double dc = Math.hypot(lt[1], lt[2]) - Math.hypot(lr[1], lr[2]);
            double de2 = 0;
            for (int k = 0; k < 3; k++)
                de2 += (lt[k] - lr[k]) * (lt[k] - lr[k]);
            // A chroma increase (dc > 0) is not penalised: its chroma part is removed from ΔE².
            sum += dc > 0 ? de2 - dc * dc : de2;
        }
        // The RMS ΔE over the 15 samples, scaled by 3.2, goes through 10·ln(e^(x/10) + 1), which
        // keeps the score positive. For example, x = 90 gives about 90.001 and x = −20 gives about
        // 1.27.
        return 10 * Math.log(Math.exp((100 - 3.2 * Math.sqrt(sum / 15)) / 10) + 1);
    }

    private static double[] mul(double[][] m, double[] v) {
        double[] r = new double[3];
        for (int i = 0; i < 3; i++)
            r[i] = m[i][0] * v[0] + m[i][1] * v[1] + m[i][2] * v[2];
        return r;
    }

    private static double[] lab(double[] c, double[] white) {
        double[] f = new double[3];
        for (int k = 0; k < 3; k++) {
            double t = c[k] / white[k];
            // 216/24389 is the CIELAB threshold below which the linear segment replaces the cube
            // root.
            f[k] = t > 216.0 / 24389 ? Math.cbrt(t) : t * 24389 / 3132 + 4.0 / 29;
        }
        return new double[] {116 * f[1] - 16, 500 * (f[0] - f[1]), 200 * (f[1] - f[2])};
    }

    /** Area of the TCS1..8 polygon in CIE 1960 uv (the ratio of two areas is the same in u'v'). */
    private static double gamutArea(double[] spd) {
        // Shoelace formula over the eight sample points in order, closing from the 8th back to the
        // 1st. abs makes the result independent of winding direction.
        double[][] p = new double[8][];
        for (int i = 0; i < 8; i++)
            p[i] = uv(xyz(spd, TCS[i]));
        double a = 0;
        for (int i = 0; i < 8; i++) {
            double[] q = p[(i + 1) % 8];
            a += p[i][0] * q[1] - q[0] * p[i][1];
        }
        return Math.abs(a) / 2;
    }

    /** Dominant wavelength (negative: complementary) into r[40] and excitation purity in % into r[41], both against E. */
    private static void dominant(double x, double y, double[] r) {
        // Spectral-locus chromaticities x, y at each nm.
        double[] lx = new double[401], ly = new double[401];
        for (int i = 0; i < 401; i++) {
            double s = CMF[0][i] + CMF[1][i] + CMF[2][i];
            lx[i] = CMF[0][i] / s;
            ly[i] = CMF[1][i] / s;
        }
        // Direction of the ray from the equal-energy white (1/3, 1/3) through the sample.
        double dx = x - 1 / 3.0, dy = y - 1 / 3.0, complementary = 0;
        boolean purple = false;
        for (int j = 0; j < 401; j++) {
            // Segment j joins neighbouring locus points; j = 400 is the purple line from 780 nm
            // back to 380 nm.
            int k = j == 400 ? 0 : j + 1;
            double bx = lx[k] - lx[j], by = ly[k] - ly[j], qx = lx[j] - 1 / 3.0, qy = ly[j] - 1 / 3.0;
            double det = bx * dy - by * dx;
            // Solves white + t·(dx, dy) = locus[j] + s·(bx, by). s places the hit inside the
            // segment (0..1), and t is how many white-to-sample distances away the hit lies, so
            // purity is 100/t. For example, t = 2 means the sample is halfway to the locus, a
            // purity of 50 %.
            double t = (bx * qy - by * qx) / det, s = (dx * qy - dy * qx) / det;
            if (det == 0 || s < 0 || s > 1)
                continue;
            if (j == 400) {
                // When the forward hit is on the purple line there is no spectral dominant
                // wavelength, so r[40] is later given the negative complementary wavelength.
                purple = t > 0;
                if (purple)
                    r[41] = 100 / t;
            } else if (t > 0) {
                r[40] = 380 + j + s;
                r[41] = 100 / t;
            } else
                complementary = -(380 + j + s);
        }
        if (purple)
            r[40] = complementary;
    }

    // TM-30-15: CIE 1964 10° observer [λ][x,y,z] and the 99 CES [λ][sample], 380..780 nm at 1 nm
    private static final double[][] TM30_CMF = new double[401][];
    private static final double[][] TM30_CES = new double[401][99];
    // CIECAM02: CAT02 and HPE·CAT02⁻¹
    private static final double[][] CAT02 = {{0.7328, 0.4296, -0.1624}, {-0.7036, 1.6975, 0.0061}, {0.0030, 0.0136, 0.9834}};
    private static final double[][] CAT02_HPE = {{0.7409792, 0.2180250, 0.0410058}, {0.2853532, 0.6242014, 0.0904454}, {-0.0096280, -0.0056980, 1.0153260}};

    // TLCI-2012 (EBU Tech 3355): 380..760 nm at 5 nm
    private static final double[][] TLCI_CAM = loadTable("tlci_camera_rgb.csv");
    private static final double[][] TLCI_TCS = loadTable("tlci_test_samples.csv");
    private static final double[][] TLCI_DAYLIGHT = loadTable("tlci_daylight_s0s1s2.csv");
    /**
     * Index 0 is the Planckian locus and index 1 the daylight locus. Each row holds CCT followed
     * by x, y, which the static block overwrites in place with 1960 u, v.
     */
    private static final double[][][] TLCI_LOCI = {loadTable("tlci_planckian_locus.csv"), loadTable("tlci_daylight_locus.csv")};
    private static final double[][] TLCI_CMF = new double[77][];
    private static final double[][] TLCI_CAMERA_MATRIX = {{1.182, -0.209, 0.027}, {0.107, 0.890, 0.003}, {0.040, -0.134, 1.094}};
    private static final double[][] TLCI_DISPLAY_MATRIX = {{0.412391, 0.357584, 0.180481}, {0.212639, 0.715169, 0.072192}, {0.019331, 0.119195, 0.950532}};

    static {
        double[][] cmf = loadTable("cie1964_10deg_cmf.csv");
        for (int i = 0; i < 401; i++) {
            // Offsets by the table's first wavelength, so row i is 380 + i nm wherever the file
            // starts; a file starting at 360 nm gives an offset of 20.
            TM30_CMF[i] = cmf[(int) (380 - cmf[0][0]) + i];
        }
        double[][] ces = loadTable("tm30_ces99_5nm.csv");
        for (int i = 0; i < 401; i++) {
            // Linear interpolation between 5 nm rows. min clamps the upper row at i = 400, where i
            // % 5 = 0 gives it no weight anyway.
            double[] lo = ces[i / 5], hi = ces[Math.min(i / 5 + 1, ces.length - 1)];
            for (int s = 0; s < 99; s++) {
                TM30_CES[i][s] = lo[s + 1] + (hi[s + 1] - lo[s + 1]) * (i % 5) / 5;
            }
        }
        cmf = loadTable("cie1931_2deg_cmf.csv");
        for (int k = 0; k < 77; k++) {
            // Every fifth 1 nm row gives the 5 nm grid 380..760 nm, with k = 76 at 760 nm.
            TLCI_CMF[k] = cmf[(int) (380 - cmf[0][0]) + 5 * k];
        }
        for (double[][] locus : TLCI_LOCI) {
            for (double[] p : locus) {
                // Converts each locus point from x, y to CIE 1960 u, v in place and keeps the CCT
                // in column 0. tlciQa compares the light's u, v against these; this runs only
                // once.
                double d = -2 * p[1] + 12 * p[2] + 3;
                p[1] = 4 * p[1] / d;
                p[2] = 6 * p[2] / d;
            }
        }
    }

    public static double[] CalculateTM30(double[] spd, int n, float cct) {
        // reference (TM-30-15): Planckian below 4500 K, CIE daylight above 5500 K, equal-Y blend between
        double w = Math.min(1, Math.max(0, (cct - 4500) / 1000.0));
        // Only a reference with a non-zero weight is computed; the other stays all zeros.
        double[] bb = new double[n], dl = w > 0 ? daylight(cct) : new double[n], ref = new double[n];
        double yb = 0, yd = 0;
        for (int i = 0; i < n; i++) {
            if (w < 1) bb[i] = planck(380 + i, cct);
            // Both parts are summed against the 10° ȳ (column 2) so each can be scaled to equal Y.
            // A zero sum only occurs for a part whose weight guard below excludes it.
            yb += bb[i] * TM30_CMF[i][2];
            yd += dl[i] * TM30_CMF[i][2];
        }
        for (int i = 0; i < n; i++) {
            ref[i] = (w < 1 ? (1 - w) * bb[i] / yb : 0) + (w > 0 ? w * dl[i] / yd : 0);
        }
        double[][] t = tm30Jab(spd, n), r = tm30Jab(ref, n);
        double de = 0;
        double[][] bins = new double[16][5];
        // Rf accumulates the mean ΔE over the 99 samples. Each sample is binned by the hue of its
        // reference a′, b′ into 16 bins of 22.5°; for example, a 100° hue falls in bin 4.
        for (int s = 0; s < 99; s++) {
            de += Math.sqrt(sq(t[s][0] - r[s][0]) + sq(t[s][1] - r[s][1]) + sq(t[s][2] - r[s][2])) / 99;
            double h = Math.atan2(r[s][2], r[s][1]);
            double[] b = bins[(int) ((h < 0 ? h + 2 * Math.PI : h) / (Math.PI / 8)) % 16];
            b[0] += t[s][1];
            b[1] += t[s][2];
            b[2] += r[s][1];
            b[3] += r[s][2];
            b[4]++;
        }
        // Layout: 0..31 hold reference x, y per bin, 32..63 test x, y, 64 Rf and 65 Rg.
        double[] result = new double[66];
        double at = 0, ar = 0;
        for (int j = 0; j < 16; j++) {
            double[] b = bins[j], c = bins[(j + 1) % 16];
            // Shoelace sums over the bin averages (sums divided by counts); Rg below is 100 times
            // the test area over the reference area.
            at += (b[0] * c[1] - c[0] * b[1]) / (b[4] * c[4]);
            ar += (b[2] * c[3] - c[2] * b[3]) / (b[4] * c[4]);
            // the chart draws y downwards: b' goes up
            double cr = Math.hypot(b[2], b[3]);
            result[2 * j] = b[2] / cr;
            result[2 * j + 1] = -b[3] / cr;
            result[32 + 2 * j] = b[0] / cr;
            result[33 + 2 * j] = -b[1] / cr;
        }
        // For example, ΔE = 2 gives 100 − 15.08 = 84.92 before the log-exp step, which leaves
        // about 84.92.
        result[64] = 10 * Math.log(Math.exp((100 - 7.54 * de) / 10) + 1);
        result[65] = 100 * at / ar;
        return result;
    }

    // CAM02-UCS J', a', b' of the 99 CES under spd (10° observer, LA 100 cd/m², Yb 20, average surround, D = 1)
    private static double[][] tm30Jab(double[] spd, int n) {
        double[] white = new double[3];
        // Rows 0..98 are the samples; row 99 receives the source's own white.
        double[][] xyz = new double[100][3];
        for (int i = 0; i < n; i++) {
            double[] cmf = TM30_CMF[i], ces = TM30_CES[i];
            for (int c = 0; c < 3; c++) {
                double sc = spd[i] * cmf[c + 1];
                white[c] += sc;
                for (int s = 0; s < 99; s++) {
                    xyz[s][c] += sc * ces[s];
                }
            }
        }
        xyz[99] = white;
        // F_L for an adapting luminance of 100 cd/m²: with k = 1/501, the first term is negligible
        // and 0.1·500^(1/3) gives about 0.794.
        double fl = 0.2 / Math.pow(501, 4) * 500 + 0.1 * sq(1 - 1 / Math.pow(501, 4)) * Math.cbrt(500);
        // N_bb for Y_b/Y_w = 0.2 is 0.725·5^0.2 ≈ 1.0003; z uses the same ratio.
        double nbb = 0.725 * Math.pow(5, 0.2), z = 1.48 + Math.sqrt(0.2);
        double[] rgbW = mul(CAT02, white);
        double[][] jab = new double[100][];
        // the white (index 99) first: its achromatic response scales J
        for (int s = 99; s >= 0; s--) {
            double[] rgb = mul(CAT02, xyz[s]);
            for (int c = 0; c < 3; c++) {
                // Full adaptation: each channel is scaled so that the white maps to its own Y.
                rgb[c] = rgb[c] * white[1] / rgbW[c];
            }
            rgb = mul(CAT02_HPE, rgb);
            for (int c = 0; c < 3; c++) {
                // abs and signum let negative responses compress symmetrically to positive ones.
                double p = Math.pow(fl * Math.abs(rgb[c]) / white[1], 0.42);
                rgb[c] = Math.signum(rgb[c]) * 400 * p / (p + 27.13) + 0.1;
            }
            double a = rgb[0] - 12 * rgb[1] / 11 + rgb[2] / 11, b = (rgb[0] + rgb[1] - 2 * rgb[2]) / 9;
            double h = Math.atan2(b, a), achromatic = (2 * rgb[0] + rgb[1] + rgb[2] / 20 - 0.305) * nbb;
            double j = s == 99 ? 100 : 100 * Math.pow(achromatic / jab[99][3], 0.69 * z);
            double et = (Math.cos(h + 2) + 3.8) / 4;
            double tt = 50000.0 / 13 * nbb * et * Math.hypot(a, b) / (rgb[0] + rgb[1] + 21.0 / 20 * rgb[2]);
            double m = Math.pow(tt, 0.9) * Math.sqrt(j / 100) * Math.pow(1.64 - Math.pow(0.29, 0.2), 0.73) * Math.pow(fl, 0.25);
            m = Math.log(1 + 0.0228 * m) / 0.0228;
            // Slot 3 keeps the achromatic response, which is read only from the white's row as the
            // J reference.
            jab[s] = new double[]{1.7 * j / (1 + 0.007 * j), m * Math.cos(h), m * Math.sin(h), achromatic};
        }
        return jab;
    }

    static double tlciQa(double[] spd) {
        double[] s = new double[77];
        double[] xyz = new double[3];
        for (int k = 0; k < 77; k++) {
            // Samples 380, 385, ..., 760 nm from the 1 nm spectrum, so spd needs at least 381
            // entries.
            s[k] = spd[5 * k];
            for (int c = 0; c < 3; c++) {
                xyz[c] += s[k] * TLCI_CMF[k][c + 1];
            }
        }
        double d = xyz[0] + 15 * xyz[1] + 3 * xyz[2], u = 4 * xyz[0] / d, v = 6 * xyz[1] / d;
        // CCT: normal projection on the EBU Planckian and daylight loci, else the nearest tabulated point
        double best = Double.MAX_VALUE, nearest = Double.MAX_VALUE, cct = 0, cctNearest = 0;
        boolean daylight = false, daylightNearest = false;
        for (int l = 0; l < 2; l++) {
            double[][] locus = TLCI_LOCI[l];
            for (int i = 0; i < locus.length; i++) {
                double[] p = locus[i];
                double du = u - p[1], dv = v - p[2];
                if (du * du + dv * dv < nearest) {
                    nearest = du * du + dv * dv;
                    cctNearest = p[0];
                    daylightNearest = l == 1;
                }
                if (i + 1 == locus.length) continue;
                double[] q = locus[i + 1];
                double su = q[1] - p[1], sv = q[2] - p[2], len2 = su * su + sv * sv;
                // f is the light's projection onto the segment as a fraction of its length (0..1
                // inside), and dist the squared perpendicular distance. The closest inside
                // projection wins, and its CCT is interpolated linearly by f.
                double f = (du * su + dv * sv) / len2, dist = sq(du * sv - dv * su) / len2;
                if ((f >= 0 && f <= 1 || du == 0 && dv == 0) && dist < best) {
                    best = dist;
                    cct = p[0] + f * (q[0] - p[0]);
                    daylight = l == 1;
                }
            }
        }
        // No projection landed inside any segment, so the nearest tabulated point is used instead.
        if (best == Double.MAX_VALUE) {
            cct = cctNearest;
            daylight = daylightNearest;
        }
        double[] ref;
        // Planckian below 3400 K, daylight when the best match lay on the daylight locus,
        // otherwise a blend of 3400 K Planckian and 5000 K daylight. For example, 4200 K on the
        // Planckian locus gives w = 0.5.
        if (cct < 3400) {
            ref = tlciPlanck(cct);
        } else if (daylight) {
            ref = tlciDaylight(cct);
        } else {
            double w = (cct - 3400) / 1600;
            double[] p = tlciPlanck(3400);
            ref = tlciDaylight(5000);
            for (int k = 0; k < 77; k++) {
                ref[k] = (1 - w) * p[k] + w * ref[k];
            }
        }
        // clipped is shared by both tlciLab calls, so a sample clipped under either source is
        // dropped from the score.
        boolean[] clipped = new boolean[18];
        double[][] labT = tlciLab(s, clipped), labR = tlciLab(ref, clipped);
        double sum = 0;
        int count = 0;
        for (int p = 0; p < 18; p++) {
            if (clipped[p]) continue;
            sum += Math.pow(deltaE2000(labT[p], labR[p]), 4);
            count++;
        }
        // The 4th-power mean of ΔE2000 goes into 100/(1 + (ΔE/3.16)^2.4); a mean of 3.16 gives 50.
        return 100 / (1 + Math.pow(Math.pow(sum / count, 0.25) / 3.16, 2.4));
    }

    private static double[] tlciPlanck(double cct) {
        double[] s = new double[77];
        for (int k = 0; k < 77; k++) {
            double l = 380 + 5 * k;
            // Relative Planckian with its own constant 1.435e7 (nm·K, since l is in nm), set to
            // 100 at 560 nm. expm1 keeps precision for small exponents.
            s[k] = 100 * Math.pow(560 / l, 5) * Math.expm1(1.435e7 / (560 * cct)) / Math.expm1(1.435e7 / (l * cct));
        }
        return s;
    }

    private static double[] tlciDaylight(double cct) {
        double x = daylightX(cct), y = -3 * x * x + 2.87 * x - 0.275;
        double m = 0.02387 + 0.25539 * x - 0.73217 * y;
        // Unlike daylight(), M1 and M2 here are not rounded and use different coefficients.
        double m1 = (-1.34674 - 1.77861 * x + 5.90757 * y) / m, m2 = (0.03638 - 31.44464 * x + 30.06400 * y) / m;
        double[] s = new double[77];
        for (int k = 0; k < 77; k++) {
            double[] b = TLCI_DAYLIGHT[k];
            s[k] = b[1] + m1 * b[2] + m2 * b[3];
        }
        return s;
    }

    // standard camera (white balanced on a 0.9 reflector, matrix, 90 % saturation, BT.709 OETF) and display (gamma 2.4, BT.709, D65) to CIELAB
    private static double[][] tlciLab(double[] s, boolean[] clipped) {
        // Camera white is the response to a 0.9 reflector under the same light, so a
        // 0.9-reflectance sample gives 1 in every channel.
        double[] white = new double[3];
        double[][] lab = new double[18][];
        for (int k = 0; k < 77; k++) {
            for (int c = 0; c < 3; c++) {
                white[c] += 0.9 * s[k] * TLCI_CAM[k][c + 1];
            }
        }
        for (int p = 0; p < 18; p++) {
            double[] rgb = new double[3];
            for (int k = 0; k < 77; k++) {
                for (int c = 0; c < 3; c++) {
                    rgb[c] += s[k] * TLCI_TCS[k][p + 1] * TLCI_CAM[k][c + 1] / white[c];
                }
            }
            rgb = mul(TLCI_CAMERA_MATRIX, rgb);
            double sum = rgb[0] + rgb[1] + rgb[2];
            for (int c = 0; c < 3; c++) {
                // Each channel keeps (1 − 2/30) of itself plus 1/30 of each other channel; for
                // example, (1, 0, 0) becomes (0.933, 0.033, 0.033).
                double l = (1 - 2.0 / 30) * rgb[c] + (sum - rgb[c]) / 30;
                clipped[p] |= rgb[c] < 0 || l < 0;
                l = Math.max(0, l);
                // For example, a linear 0.18 encodes to 1.099·0.18^0.45 − 0.099 ≈ 0.409.
                l = l < 0.018 ? 4.5 * l : 1.099 * Math.pow(l, 0.45) - 0.099;
                rgb[c] = Math.pow(Math.min(l, 239.0 / 219), 2.4);
            }
            double[] xyz = mul(TLCI_DISPLAY_MATRIX, rgb);
            // Normalises X and Z by the D65 white (x 0.3127, y 0.3290) at Y = 1.
            double fx = labF(xyz[0] * 0.3290 / 0.3127), fy = labF(xyz[1]), fz = labF(xyz[2] * 0.3290 / (1 - 0.3127 - 0.3290));
            lab[p] = new double[]{116 * fy - 16, 500 * (fx - fy), 200 * (fy - fz)};
        }
        return lab;
    }

    private static double labF(double t) {
        return t > 216.0 / 24389 ? Math.cbrt(t) : (24389.0 / 27 * t + 16) / 116;
    }

    private static double deltaE2000(double[] lab1, double[] lab2) {
        double cm = Math.pow((Math.hypot(lab1[1], lab1[2]) + Math.hypot(lab2[1], lab2[2])) / 2, 7);
        // G rescales a*; 6103515625 is 25^7.
        double g = 1.5 - 0.5 * Math.sqrt(cm / (cm + 6103515625.0));
        double c1 = Math.hypot(lab1[1] * g, lab1[2]), c2 = Math.hypot(lab2[1] * g, lab2[2]);
        double h1 = c1 == 0 ? 0 : Math.toDegrees(Math.atan2(lab1[2], lab1[1] * g)), h2 = c2 == 0 ? 0 : Math.toDegrees(Math.atan2(lab2[2], lab2[1] * g));
        if (h1 < 0) h1 += 360;
        if (h2 < 0) h2 += 360;
        double dh = h2 - h1, hm = h1 + h2;
        // When either chroma is 0, the hue difference is 0 and the mean hue stays the plain sum h1
        // + h2.
        if (c1 * c2 == 0) {
            dh = 0;
        } else {
            if (dh > 180) dh -= 360;
            else if (dh < -180) dh += 360;
            // Mean hue across the 0/360 wrap: h1 = 350 and h2 = 10 give a sum of 360, which is not
            // below 360, so it becomes 0 and stays 0 after halving.
            if (Math.abs(h1 - h2) > 180) hm += hm < 360 ? 360 : -360;
            hm /= 2;
        }
        double dH = 2 * Math.sqrt(c1 * c2) * Math.sin(Math.toRadians(dh / 2));
        double lm = sq((lab1[0] + lab2[0]) / 2 - 50), cm2 = (c1 + c2) / 2, c7 = Math.pow(cm2, 7);
        double t = 1 - 0.17 * Math.cos(Math.toRadians(hm - 30)) + 0.24 * Math.cos(Math.toRadians(2 * hm))
                + 0.32 * Math.cos(Math.toRadians(3 * hm + 6)) - 0.20 * Math.cos(Math.toRadians(4 * hm - 63));
        // Rotation term, which only matters for mean hues near 275°; it couples the chroma and hue
        // differences in the last line.
        double rt = -Math.sin(Math.toRadians(60 * Math.exp(-sq((hm - 275) / 25)))) * 2 * Math.sqrt(c7 / (c7 + 6103515625.0));
        double l = (lab2[0] - lab1[0]) / (1 + 0.015 * lm / Math.sqrt(20 + lm)), c = (c2 - c1) / (1 + 0.045 * cm2), h = dH / (1 + 0.015 * cm2 * t);
        return Math.sqrt(l * l + c * c + h * h + rt * c * h);
    }

    private static double daylightX(double cct) {
        // Same daylight-locus fits as daylight(), written directly in 1/T instead of 1000/T.
        return cct <= 7000 ? -4.607e9 / Math.pow(cct, 3) + 2.9678e6 / (cct * cct) + 99.11 / cct + 0.244063
                : -2.0064e9 / Math.pow(cct, 3) + 1.9018e6 / (cct * cct) + 247.48 / cct + 0.23704;
    }

    private static double sq(double x) {
        return x * x;
    }

    /**
     * Colorimetry of spd, given at wl = 380..780 nm step 1 (n = 401). Index 4 (sum of spd·ybar) and 45
     * (photon flux 400..700 nm on the scale of index 4: µmol/(m²·s) per 683 lm/W) scale with spd; all others do not.
     */
    public static double[] GetColormetricParam(double[] wl, double[] spd, int n, int limitedCCTFlag) {
        // Slots filled: 0..2 x, y, CCT; 3 Ra; 4 Y; 5, 6 u′, v′; 7 peak wavelength; 9..23 R1..R15;
        // 39 CQS; 40, 41 dominant wavelength and purity; 43 Duv; 44 scotopic-to-photopic ratio; 45
        // photon flux; 47 TLCI; 48 gamut ratio. Every other slot stays 0.
        double[] r = new double[49];
        double[] w = xyz(spd, null);
        double sum = w[0] + w[1] + w[2], den = w[0] + 15 * w[1] + 3 * w[2];
        r[0] = w[0] / sum;
        r[1] = w[1] / sum;
        r[4] = w[1];
        r[5] = 4 * w[0] / den;
        // v′ = 9Y/den, while cctDuv works in 1960 v = v′/1.5.
        r[6] = 9 * w[1] / den;
        double[] t = cctDuv(r[5], r[6] / 1.5);
        r[2] = t[0];
        r[43] = t[1];
        int peak = 0;
        double scotopic = 0, photons = 0;
        // Only a strictly greater value moves peak, so the first index of the maximum is kept.
        for (int i = 0; i < 401; i++) {
            if (spd[i] > spd[peak])
                peak = i;
            scotopic += spd[i] * VPRIME[i];
            // i = 20..320 covers 400..700 nm. Each term is weighted by λ in nm because photons per
            // joule grow with wavelength.
            if (i >= 20 && i <= 320)
                photons += spd[i] * (380 + i);
        }
        r[7] = wl[peak];
        // The CRI and CQS reference is Planckian below 5000 K and CIE daylight from 5000 K.
        double[] ref = r[2] < 5000 ? planckSpd(r[2]) : daylight(r[2]);
        cri(spd, ref, r);
        r[39] = cqs(spd, ref);
        dominant(r[0], r[1], r);
        // Ratio of the scotopic sum 1700·ΣV′ to the photopic sum 683·Σȳ.
        r[44] = 1700 * scotopic / (683 * w[1]);
        // nm·1e-9 m/nm / (h·c·N_A) mol/J · 1e6 µmol/mol / 683 lm/W
        r[45] = photons * 1e-3 / (6.62607015e-34 * 299792458 * 6.02214076e23 * 683);
        r[47] = tlciQa(spd);
        // 100 means the same TCS1..8 area as equal-energy E.
        r[48] = 100 * gamutArea(spd) / GAMUT_E;
        return r;
    }

    /** Keeps λ(p) = Σ wlCoef[k]·p^k (k = 0..5) for the pixels p = 0..pixelCount-1. */
    public static void SetWavelength(float[] wlCoef, int pixelCount) {
        double[] w = new double[pixelCount];
        // Horner evaluation from the highest coefficient; for example, {300, 0.5, 0, 0, 0, 0}
        // gives λ(10) = 305 nm. wlCoef needs six entries.
        for (int p = 0; p < pixelCount; p++)
            for (int k = 5; k >= 0; k--)
                w[p] = w[p] * p + wlCoef[k];
        sWavelength = w;
    }

    /**
     * A copy of pixels where, for p < pixelRange, pixels[p] - darkPattern[p] - level, rounded, with level the mean of
     * pixels[p] - darkPattern[p] over p = baselineStart..baselineEnd (λ 250..300 nm). Entries from pixelRange on are kept.
     */
    public static short[] SubDarkPatternAndLevel(short[] pixels, int pixelRange, int baselineMethod, int baselineStart, int baselineEnd, short[] darkPattern, int integrationTime, int preTestMethod) {
        short[] out = pixels.clone();
        double level = 0;
        // Each term is divided by the count in advance; for example, differences 10, 12 and 14
        // over three pixels give a level of 12.
        for (int p = baselineStart; p <= baselineEnd; p++)
            level += (double) (pixels[p] - darkPattern[p]) / (baselineEnd - baselineStart + 1);
        for (int p = 0; p < pixelRange; p++)
            out[p] = (short) Math.round(pixels[p] - darkPattern[p] - level);
        return out;
    }

    public static void DoDataCorrect(short[] pixels, double[] out, int pixelRange, float[] nlCoef, float[] irradiance) {
        DoDataCorrectUsebacklight(pixels, null, out, pixelRange, 0, nlCoef, irradiance);
    }

    /**
     * For each pixel c = pixels[p] - backlight[p]·scale, corrected to c / Σ nlCoef[k]·c^k (k = 0..7; unchanged if the
     * sum is 0); then out[i] = irradiance[i] · (c linearly interpolated at λ = 380 + i between the pixels around it),
     * 0 outside the pixels' range.
     */
    public static void DoDataCorrectUsebacklight(short[] pixels, short[] backlight, double[] out, int pixelRange, float scale, float[] nlCoef, float[] irradiance) {
        double[] c = new double[pixelRange];
        for (int p = 0; p < pixelRange; p++) {
            // Background removal first, then Horner evaluation of the eight-term polynomial at the
            // corrected count.
            double v = backlight == null ? pixels[p] : pixels[p] - backlight[p] * scale, f = 0;
            for (int k = 7; k >= 0; k--)
                f = f * v + nlCoef[k];
            // A zero divisor leaves the count uncorrected; for example, nlCoef = {0.5, 0, …}
            // doubles every count.
            c[p] = f == 0 ? v : v / f;
        }
        int p = 0;
        for (int i = 0; i < 401; i++) {
            double w = 380 + i;
            // p only moves forward because λ grows with i, so sWavelength must increase with pixel
            // index. Stopping at pixelRange − 2 keeps p + 1 a valid index.
            while (p < pixelRange - 2 && sWavelength[p + 1] < w)
                p++;
            double w0 = sWavelength[p], w1 = sWavelength[p + 1];
            // Wavelengths below the first pixel or above the last one fall outside [w0, w1] and
            // get 0.
            out[i] = w < w0 || w > w1 ? 0 : (c[p] + (c[p + 1] - c[p]) * (w - w0) / (w1 - w0)) * irradiance[i];
        }
    }

    /** Twice the index k (1..size/2) of the strongest non-DC bin of the size-point DFT of data[0..n); 0 if all are 0. */
    public static int ComplexFFT(float[] data, int n, int size, int isign) {
        int best = 0;
        double max = 0;
        for (int k = 1; k <= size / 2; k++) {
            double re = 0, im = 0;
            for (int j = 0; j < n; j++) {
                // k·j % size reduces the phase before scaling; for size 8, k 3 and j 5, the phase
                // is 15 % 8 = 7, i.e. 7/8 of a turn.
                double a = 2 * Math.PI * (k * j % size) / size;
                re += data[j] * Math.cos(a);
                im += data[j] * Math.sin(a);
            }
            // The strict comparison keeps the lowest k among bins with equal magnitude.
            if (re * re + im * im > max) {
                max = re * re + im * im;
                best = k;
            }
        }
        return 2 * best;
    }
}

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

    public static final double[] wavelengthCIE = new double[401];

    private static final double C2 = 1.438776877e-2;
    // CMCCAT2000 and its inverse, for the von Kries adaptation of CQS
    private static final double[][] CAT = {{0.7982, 0.3389, -0.1371}, {-0.5918, 1.5512, 0.0406}, {0.0008, 0.0239, 0.9753}};
    private static final double[][] CAT_INV = {{1.076450048679, -0.237662388093, 0.161212339414},
            {0.41096432548, 0.554341804147, 0.034693870373}, {-0.010953765424, -0.013389356309, 1.024343121733}};

    private static final double[][] CMF = new double[3][401];
    private static final double[] VPRIME = new double[401];
    private static final double[][] TCS = to1nm(loadTable("cri_tcs.csv"));
    private static final double[][] VS = to1nm(loadTable("cqs_vs.csv"));
    private static final double[][] S012 = to1nm(loadTable("daylight_s0s1s2.csv"));
    private static final double[] PLANCK_T = new double[463];
    private static final double[][] PLANCK_UV = new double[463][];
    private static final double GAMUT_E;

    private static double[] sWavelength;

    static {
        double[][] cmf = loadTable("cie1931_2deg_cmf.csv"), v = loadTable("scotopic_vprime.csv");
        for (int i = 0; i < 401; i++) {
            wavelengthCIE[i] = 380 + i;
            for (int k = 0; k < 3; k++)
                CMF[k][i] = cmf[i][k + 1];
            VPRIME[i] = v[i][1];
        }
        for (int j = 0; j < PLANCK_T.length; j++) {
            PLANCK_T[j] = 1000 * Math.pow(1.01, j);
            PLANCK_UV[j] = planckUV(PLANCK_T[j]);
        }
        double[] e = new double[401];
        Arrays.fill(e, 1);
        GAMUT_E = gamutArea(e);
    }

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
            throw new RuntimeException(e);
        }
        return rows.toArray(new double[0][]);
    }

    /** Columns 1.. of a 5 nm table starting at 380 nm, linearly interpolated to 380..780 nm at 1 nm. */
    private static double[][] to1nm(double[][] t) {
        double[][] out = new double[t[0].length - 1][401];
        for (int c = 0; c < out.length; c++)
            for (int i = 0; i < 401; i++) {
                int j = i / 5;
                double f = (i % 5) / 5.0;
                out[c][i] = f == 0 ? t[j][c + 1] : t[j][c + 1] * (1 - f) + t[j + 1][c + 1] * f;
            }
        return out;
    }

    /** Planck's spectral radiance, W/(m²·sr·nm). */
    static double planck(double wavelengthNm, double T) {
        double l = wavelengthNm * 1e-9;
        return 1.191042972e-25 / (l * l * l * l * l * (Math.exp(C2 / (l * T)) - 1));
    }

    /** CIE daylight (CIE 15) at the given CCT, 380..780 nm. */
    static double[] daylight(double cct) {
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
            double s = refl == null ? spd[i] : spd[i] * refl[i];
            for (int k = 0; k < 3; k++)
                r[k] += s * CMF[k][i];
        }
        return r;
    }

    /** CIE 1960 u, v. */
    private static double[] uv(double[] c) {
        double d = c[0] + 15 * c[1] + 3 * c[2];
        return new double[] {4 * c[0] / d, 6 * c[1] / d};
    }

    private static double[] planckUV(double T) {
        return uv(xyz(planckSpd(T), null));
    }

    private static double planckDistance(double T, double u, double v) {
        double[] p = planckUV(T);
        return Math.hypot(u - p[0], v - p[1]);
    }

    /** CCT (nearest point of the Planckian locus in CIE 1960 uv, 1000..99000 K) and Duv. */
    private static double[] cctDuv(double u, double v) {
        int j = 0;
        for (int k = 1; k < PLANCK_T.length; k++)
            if (Math.hypot(u - PLANCK_UV[k][0], v - PLANCK_UV[k][1]) < Math.hypot(u - PLANCK_UV[j][0], v - PLANCK_UV[j][1]))
                j = k;
        double a = PLANCK_T[Math.max(j - 1, 0)], b = PLANCK_T[Math.min(j + 1, PLANCK_T.length - 1)];
        for (int it = 0; it < 30; it++) {
            double m1 = a + (b - a) / 3, m2 = b - (b - a) / 3;
            if (planckDistance(m1, u, v) < planckDistance(m2, u, v))
                b = m2;
            else
                a = m1;
        }
        double T = (a + b) / 2;
        double[] p = planckUV(T);
        return new double[] {T, Math.signum(v - p[1]) * Math.hypot(u - p[0], v - p[1])};
    }

    /** CIE 13.3: R1..R15 into r[9..23], Ra into r[3]. */
    private static void cri(double[] spd, double[] ref, double[] r) {
        double[] xt = xyz(spd, null), xr = xyz(ref, null), wt = uv(xt), wr = uv(xr);
        double kt = 100 / xt[1], kr = 100 / xr[1];
        double fc = c(wr) / c(wt), fd = d(wr) / d(wt);
        double ra = 0;
        for (int i = 0; i < 15; i++) {
            double[] st = xyz(spd, TCS[i]), sr = xyz(ref, TCS[i]), ut = uv(st), ur = uv(sr);
            double cc = fc * c(ut), dd = fd * d(ut), den = 16.518 + 1.481 * cc - dd;
            double wst = 25 * Math.cbrt(st[1] * kt) - 17, wsr = 25 * Math.cbrt(sr[1] * kr) - 17;
            double du = 13 * wst * ((10.872 + 0.404 * cc - 4 * dd) / den - wr[0]) - 13 * wsr * (ur[0] - wr[0]);
            double dv = 13 * wst * (5.52 / den - wr[1]) - 13 * wsr * (ur[1] - wr[1]);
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
            sum += dc > 0 ? de2 - dc * dc : de2;
        }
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
            f[k] = t > 216.0 / 24389 ? Math.cbrt(t) : t * 24389 / 3132 + 4.0 / 29;
        }
        return new double[] {116 * f[1] - 16, 500 * (f[0] - f[1]), 200 * (f[1] - f[2])};
    }

    /** Area of the TCS1..8 polygon in CIE 1960 uv (the ratio of two areas is the same in u'v'). */
    private static double gamutArea(double[] spd) {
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
        double[] lx = new double[401], ly = new double[401];
        for (int i = 0; i < 401; i++) {
            double s = CMF[0][i] + CMF[1][i] + CMF[2][i];
            lx[i] = CMF[0][i] / s;
            ly[i] = CMF[1][i] / s;
        }
        double dx = x - 1 / 3.0, dy = y - 1 / 3.0, complementary = 0;
        boolean purple = false;
        for (int j = 0; j < 401; j++) {
            int k = j == 400 ? 0 : j + 1;
            double bx = lx[k] - lx[j], by = ly[k] - ly[j], qx = lx[j] - 1 / 3.0, qy = ly[j] - 1 / 3.0;
            double det = bx * dy - by * dx;
            double t = (bx * qy - by * qx) / det, s = (dx * qy - dy * qx) / det;
            if (det == 0 || s < 0 || s > 1)
                continue;
            if (j == 400) {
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

    // TLCI: part B
    static double tlciQa(double[] spd) {
        return 0;
    }

    /**
     * Colorimetry of spd, given at wl = 380..780 nm step 1 (n = 401). Index 4 (sum of spd·ybar) and 45
     * (photon flux 400..700 nm on the scale of index 4: µmol/(m²·s) per 683 lm/W) scale with spd; all others do not.
     */
    public static double[] GetColormetricParam(double[] wl, double[] spd, int n, int limitedCCTFlag) {
        double[] r = new double[49];
        double[] w = xyz(spd, null);
        double sum = w[0] + w[1] + w[2], den = w[0] + 15 * w[1] + 3 * w[2];
        r[0] = w[0] / sum;
        r[1] = w[1] / sum;
        r[4] = w[1];
        r[5] = 4 * w[0] / den;
        r[6] = 9 * w[1] / den;
        double[] t = cctDuv(r[5], r[6] / 1.5);
        r[2] = t[0];
        r[43] = t[1];
        int peak = 0;
        double scotopic = 0, photons = 0;
        for (int i = 0; i < 401; i++) {
            if (spd[i] > spd[peak])
                peak = i;
            scotopic += spd[i] * VPRIME[i];
            if (i >= 20 && i <= 320)
                photons += spd[i] * (380 + i);
        }
        r[7] = wl[peak];
        double[] ref = r[2] < 5000 ? planckSpd(r[2]) : daylight(r[2]);
        cri(spd, ref, r);
        r[39] = cqs(spd, ref);
        dominant(r[0], r[1], r);
        r[44] = 1700 * scotopic / (683 * w[1]);
        // nm·1e-9 m/nm / (h·c·N_A) mol/J · 1e6 µmol/mol / 683 lm/W
        r[45] = photons * 1e-3 / (6.62607015e-34 * 299792458 * 6.02214076e23 * 683);
        r[47] = tlciQa(spd);
        r[48] = 100 * gamutArea(spd) / GAMUT_E;
        return r;
    }

    /** Keeps λ(p) = Σ wlCoef[k]·p^k (k = 0..5) for the pixels p = 0..pixelCount-1. */
    public static void SetWavelength(float[] wlCoef, int pixelCount) {
        double[] w = new double[pixelCount];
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
            double v = backlight == null ? pixels[p] : pixels[p] - backlight[p] * scale, f = 0;
            for (int k = 7; k >= 0; k--)
                f = f * v + nlCoef[k];
            c[p] = f == 0 ? v : v / f;
        }
        int p = 0;
        for (int i = 0; i < 401; i++) {
            double w = 380 + i;
            while (p < pixelRange - 2 && sWavelength[p + 1] < w)
                p++;
            double w0 = sWavelength[p], w1 = sWavelength[p + 1];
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
                double a = 2 * Math.PI * (k * j % size) / size;
                re += data[j] * Math.cos(a);
                im += data[j] * Math.sin(a);
            }
            if (re * re + im * im > max) {
                max = re * re + im * im;
                best = k;
            }
        }
        return 2 * best;
    }
}

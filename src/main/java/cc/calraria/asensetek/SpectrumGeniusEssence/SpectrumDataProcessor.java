package cc.calraria.asensetek.SpectrumGeniusEssence;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class SpectrumDataProcessor {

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
    private static final double[][][] TLCI_LOCI = {loadTable("tlci_planckian_locus.csv"), loadTable("tlci_daylight_locus.csv")};
    private static final double[][] TLCI_CMF = new double[77][];
    private static final double[][] TLCI_CAMERA_MATRIX = {{1.182, -0.209, 0.027}, {0.107, 0.890, 0.003}, {0.040, -0.134, 1.094}};
    private static final double[][] TLCI_DISPLAY_MATRIX = {{0.412391, 0.357584, 0.180481}, {0.212639, 0.715169, 0.072192}, {0.019331, 0.119195, 0.950532}};

    static {
        double[][] cmf = loadTable("cie1964_10deg_cmf.csv");
        for (int i = 0; i < 401; i++) {
            TM30_CMF[i] = cmf[(int) (380 - cmf[0][0]) + i];
        }
        double[][] ces = loadTable("tm30_ces99_5nm.csv");
        for (int i = 0; i < 401; i++) {
            double[] lo = ces[i / 5], hi = ces[Math.min(i / 5 + 1, ces.length - 1)];
            for (int s = 0; s < 99; s++) {
                TM30_CES[i][s] = lo[s + 1] + (hi[s + 1] - lo[s + 1]) * (i % 5) / 5;
            }
        }
        cmf = loadTable("cie1931_2deg_cmf.csv");
        for (int k = 0; k < 77; k++) {
            TLCI_CMF[k] = cmf[(int) (380 - cmf[0][0]) + 5 * k];
        }
        for (double[][] locus : TLCI_LOCI) {
            for (double[] p : locus) {
                double d = -2 * p[1] + 12 * p[2] + 3;
                p[1] = 4 * p[1] / d;
                p[2] = 6 * p[2] / d;
            }
        }
    }

    public static double[] CalculateTM30(double[] spd, int n, float cct) {
        // reference (TM-30-15): Planckian below 4500 K, CIE daylight above 5500 K, equal-Y blend between
        double w = Math.min(1, Math.max(0, (cct - 4500) / 1000.0));
        double[] bb = new double[n], dl = w > 0 ? daylight(cct) : new double[n], ref = new double[n];
        double yb = 0, yd = 0;
        for (int i = 0; i < n; i++) {
            if (w < 1) bb[i] = planck(380 + i, cct);
            yb += bb[i] * TM30_CMF[i][2];
            yd += dl[i] * TM30_CMF[i][2];
        }
        for (int i = 0; i < n; i++) {
            ref[i] = (w < 1 ? (1 - w) * bb[i] / yb : 0) + (w > 0 ? w * dl[i] / yd : 0);
        }
        double[][] t = tm30Jab(spd, n), r = tm30Jab(ref, n);
        double de = 0;
        double[][] bins = new double[16][5];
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
        double[] result = new double[66];
        double at = 0, ar = 0;
        for (int j = 0; j < 16; j++) {
            double[] b = bins[j], c = bins[(j + 1) % 16];
            at += (b[0] * c[1] - c[0] * b[1]) / (b[4] * c[4]);
            ar += (b[2] * c[3] - c[2] * b[3]) / (b[4] * c[4]);
            // the chart draws y downwards: b' goes up
            double cr = Math.hypot(b[2], b[3]);
            result[2 * j] = b[2] / cr;
            result[2 * j + 1] = -b[3] / cr;
            result[32 + 2 * j] = b[0] / cr;
            result[33 + 2 * j] = -b[1] / cr;
        }
        result[64] = 10 * Math.log(Math.exp((100 - 7.54 * de) / 10) + 1);
        result[65] = 100 * at / ar;
        return result;
    }

    // CAM02-UCS J', a', b' of the 99 CES under spd (10° observer, LA 100 cd/m², Yb 20, average surround, D = 1)
    private static double[][] tm30Jab(double[] spd, int n) {
        double[] white = new double[3];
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
        double fl = 0.2 / Math.pow(501, 4) * 500 + 0.1 * sq(1 - 1 / Math.pow(501, 4)) * Math.cbrt(500);
        double nbb = 0.725 * Math.pow(5, 0.2), z = 1.48 + Math.sqrt(0.2);
        double[] rgbW = mul(CAT02, white);
        double[][] jab = new double[100][];
        // the white (index 99) first: its achromatic response scales J
        for (int s = 99; s >= 0; s--) {
            double[] rgb = mul(CAT02, xyz[s]);
            for (int c = 0; c < 3; c++) {
                rgb[c] = rgb[c] * white[1] / rgbW[c];
            }
            rgb = mul(CAT02_HPE, rgb);
            for (int c = 0; c < 3; c++) {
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
            jab[s] = new double[]{1.7 * j / (1 + 0.007 * j), m * Math.cos(h), m * Math.sin(h), achromatic};
        }
        return jab;
    }

    static double tlciQa(double[] spd) {
        double[] s = new double[77];
        double[] xyz = new double[3];
        for (int k = 0; k < 77; k++) {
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
                double f = (du * su + dv * sv) / len2, dist = sq(du * sv - dv * su) / len2;
                if ((f >= 0 && f <= 1 || du == 0 && dv == 0) && dist < best) {
                    best = dist;
                    cct = p[0] + f * (q[0] - p[0]);
                    daylight = l == 1;
                }
            }
        }
        if (best == Double.MAX_VALUE) {
            cct = cctNearest;
            daylight = daylightNearest;
        }
        double[] ref;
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
        boolean[] clipped = new boolean[18];
        double[][] labT = tlciLab(s, clipped), labR = tlciLab(ref, clipped);
        double sum = 0;
        int count = 0;
        for (int p = 0; p < 18; p++) {
            if (clipped[p]) continue;
            sum += Math.pow(deltaE2000(labT[p], labR[p]), 4);
            count++;
        }
        return 100 / (1 + Math.pow(Math.pow(sum / count, 0.25) / 3.16, 2.4));
    }

    private static double[] tlciPlanck(double cct) {
        double[] s = new double[77];
        for (int k = 0; k < 77; k++) {
            double l = 380 + 5 * k;
            s[k] = 100 * Math.pow(560 / l, 5) * Math.expm1(1.435e7 / (560 * cct)) / Math.expm1(1.435e7 / (l * cct));
        }
        return s;
    }

    private static double[] tlciDaylight(double cct) {
        double x = daylightX(cct), y = -3 * x * x + 2.87 * x - 0.275;
        double m = 0.02387 + 0.25539 * x - 0.73217 * y;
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
                double l = (1 - 2.0 / 30) * rgb[c] + (sum - rgb[c]) / 30;
                clipped[p] |= rgb[c] < 0 || l < 0;
                l = Math.max(0, l);
                l = l < 0.018 ? 4.5 * l : 1.099 * Math.pow(l, 0.45) - 0.099;
                rgb[c] = Math.pow(Math.min(l, 239.0 / 219), 2.4);
            }
            double[] xyz = mul(TLCI_DISPLAY_MATRIX, rgb);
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
        double g = 1.5 - 0.5 * Math.sqrt(cm / (cm + 6103515625.0));
        double c1 = Math.hypot(lab1[1] * g, lab1[2]), c2 = Math.hypot(lab2[1] * g, lab2[2]);
        double h1 = c1 == 0 ? 0 : Math.toDegrees(Math.atan2(lab1[2], lab1[1] * g)), h2 = c2 == 0 ? 0 : Math.toDegrees(Math.atan2(lab2[2], lab2[1] * g));
        if (h1 < 0) h1 += 360;
        if (h2 < 0) h2 += 360;
        double dh = h2 - h1, hm = h1 + h2;
        if (c1 * c2 == 0) {
            dh = 0;
        } else {
            if (dh > 180) dh -= 360;
            else if (dh < -180) dh += 360;
            if (Math.abs(h1 - h2) > 180) hm += hm < 360 ? 360 : -360;
            hm /= 2;
        }
        double dH = 2 * Math.sqrt(c1 * c2) * Math.sin(Math.toRadians(dh / 2));
        double lm = sq((lab1[0] + lab2[0]) / 2 - 50), cm2 = (c1 + c2) / 2, c7 = Math.pow(cm2, 7);
        double t = 1 - 0.17 * Math.cos(Math.toRadians(hm - 30)) + 0.24 * Math.cos(Math.toRadians(2 * hm))
                + 0.32 * Math.cos(Math.toRadians(3 * hm + 6)) - 0.20 * Math.cos(Math.toRadians(4 * hm - 63));
        double rt = -Math.sin(Math.toRadians(60 * Math.exp(-sq((hm - 275) / 25)))) * 2 * Math.sqrt(c7 / (c7 + 6103515625.0));
        double l = (lab2[0] - lab1[0]) / (1 + 0.015 * lm / Math.sqrt(20 + lm)), c = (c2 - c1) / (1 + 0.045 * cm2), h = dH / (1 + 0.015 * cm2 * t);
        return Math.sqrt(l * l + c * c + h * h + rt * c * h);
    }

    private static double daylightX(double cct) {
        return cct <= 7000 ? -4.607e9 / Math.pow(cct, 3) + 2.9678e6 / (cct * cct) + 99.11 / cct + 0.244063
                : -2.0064e9 / Math.pow(cct, 3) + 1.9018e6 / (cct * cct) + 247.48 / cct + 0.23704;
    }

    private static double[] mul(double[][] m, double[] v) {
        return new double[]{m[0][0] * v[0] + m[0][1] * v[1] + m[0][2] * v[2], m[1][0] * v[0] + m[1][1] * v[1] + m[1][2] * v[2], m[2][0] * v[0] + m[2][1] * v[1] + m[2][2] * v[2]};
    }

    private static double sq(double x) {
        return x * x;
    }

    // shared helpers (part A keeps its own)
    static double[][] loadTable(String name) {
        ArrayList<double[]> rows = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(SpectrumDataProcessor.class.getResourceAsStream("colorimetry/" + name), "UTF-8"))) {
            in.readLine();
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                String[] f = line.split(",");
                double[] row = new double[f.length];
                for (int i = 0; i < f.length; i++) row[i] = Double.parseDouble(f[i]);
                rows.add(row);
            }
        } catch (IOException e) {
            throw new IllegalStateException(name, e);
        }
        return rows.toArray(new double[0][]);
    }

    static double planck(double wavelengthNm, double T) {
        double l = wavelengthNm * 1e-9;
        return 1 / (Math.pow(l, 5) * Math.expm1(1.4388e-2 / (l * T)));
    }

    static double[] daylight(double cct) {
        double x = daylightX(cct), y = -3 * x * x + 2.87 * x - 0.275;
        double m = 0.0241 + 0.2562 * x - 0.7341 * y;
        double m1 = (-1.3515 - 1.7703 * x + 5.9114 * y) / m, m2 = (0.0300 - 31.4424 * x + 30.0717 * y) / m;
        double[][] s = loadTable("daylight_s0s1s2.csv");
        double[] spd = new double[401];
        for (int i = 0; i < 401; i++) {
            double[] lo = s[(int) (380 - s[0][0]) / 5 + i / 5], hi = s[(int) (380 - s[0][0]) / 5 + (i + 4) / 5];
            double f = (i % 5) / 5.0;
            spd[i] = lo[1] + f * (hi[1] - lo[1]) + m1 * (lo[2] + f * (hi[2] - lo[2])) + m2 * (lo[3] + f * (hi[3] - lo[3]));
        }
        return spd;
    }
}

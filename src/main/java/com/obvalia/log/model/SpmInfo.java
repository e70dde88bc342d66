/*
 * Holds five dot-separated string segments, filled from a whole string by setSpm or
 * setSpmForAutoCodeGenerator or one at a time by the setters, and joins them back with toString.
 * Each segment starts as an empty string. toString writes an underscore in place of a missing
 * third or fourth segment, and returns an empty string when either of the first two is missing.
 */
package com.obvalia.log.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public class SpmInfo {

    private String mA = "";
    private String mB = "";
    private String mC = "";
    private String mD = "";
    private String mE = "";

    public String getA() {
        return mA;
    }

    public String getB() {
        return mB;
    }

    public String getC() {
        return mC;
    }

    public String getD() {
        return mD;
    }

    public String getE() {
        return mE;
    }

    /**
     * True only when the first or second segment is null; an empty string counts as present here,
     * unlike in toString.
     */
    public boolean isIllegal() {
        return mA == null || mB == null;
    }

    /**
     * A third segment that is null, empty or a lone underscore counts as page level; toString uses
     * the same test to end its output early.
     */
    public boolean isPageSpm() {
        return TextUtils.isEmpty(mC) || mC.equals("_");
    }

    public void setA(String a) {
        mA = a;
    }

    public void setB(String b) {
        mB = b;
    }

    public void setC(String c) {
        mC = c;
    }

    public void setD(String d) {
        mD = d;
    }

    public void setE(String e) {
        mE = e;
    }

    /**
     * @description : 根据spm字符串设置SpmInfo信息
     */
    public void setSpm(@NonNull String spm) {
        // split drops trailing empty pieces, so "a.b." gives two parts while "a..c" keeps an empty
        // second part; segments past the part count, and the fifth in every case, keep their
        // earlier values.
        String spms[] = spm.split("\\.");
        if (spms.length > 4) {
            throw new RuntimeException("SPM string is illegal");
        }

        switch (spms.length) {
            case 1:
                mA = spms[0];
                break;
            case 2:
                mA = spms[0];
                mB = spms[1];
                break;
            case 3:
                mA = spms[0];
                mB = spms[1];
                mC = spms[2];
                break;
            case 4:
                mA = spms[0];
                mB = spms[1];
                mC = spms[2];
                mD = spms[3];
                break;
        }
    }
    /**@hide
     *
     * @descrption 自动代码生成工具的特殊方法，请不要使用
     *
     */
    public void setSpmForAutoCodeGenerator(@NonNull String spm) {
        // Same parsing shifted by one place: up to three parts go to the second, third and fourth
        // segments, and the first and fifth are left unchanged.
        String spms[] = spm.split("\\.");
        if (spms.length > 3) {
            throw new RuntimeException("SPM string is illegal");
        }

        switch (spms.length) {
            case 1:
                mB = spms[0];
                break;
            case 2:
                mB = spms[0];
                mC = spms[1];
                break;
            case 3:
                mB = spms[0];
                mC = spms[1];
                mD = spms[2];
                break;
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        if (TextUtils.isEmpty(mA)) {
            return "";
        } else {
            sb.append(mA);
        }

        if (TextUtils.isEmpty(mB)) {
            return "";
        } else {
            sb.append("." + mB);
        }

        // Example: segments a, b, empty, anything, e give "a.b._._.e"; the fourth segment is
        // ignored once the third is missing.
        if (TextUtils.isEmpty(mC) || mC.equals("_")) {
            sb.append("._._." + mE);
            return sb.toString();
        } else {
            sb.append("." + mC);
        }

        // With third segment c, an empty fourth gives "a.b.c._.e" and a fourth of d gives
        // "a.b.c.d.e".
        if (TextUtils.isEmpty(mD)) {
            sb.append("._." + mE);
        } else {
            sb.append("." + mD + "." + mE);
        }

        return sb.toString();
    }
}

/*
 * Computes prayer times entirely from astronomical formulas, with no network access. times()
 * converts the date to a Julian Day shifted by longitude. It then asks sunPos() for the sun's
 * declination and equation of time at each estimated moment. mid() gives solar noon, and at() and
 * asr() add or subtract an hour angle from it. utc() and ms() turn the resulting local solar hours
 * into UTC epoch milliseconds.
 */
package com.daldatra.adhan;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * محرك حساب مواقيت الصلاة.
 * حسابات فلكية محلية (لا API): يعمل أوفلاين دائماً.
 */
public class PrayerCalc {

    static final double DEG_TO_RAD = Math.PI / 180.0;

    static double sin(double d){return Math.sin(d*DEG_TO_RAD);}
    static double cos(double d){return Math.cos(d*DEG_TO_RAD);}
    static double tan(double d){return Math.tan(d*DEG_TO_RAD);}
    static double asin(double x){return Math.asin(x)/DEG_TO_RAD;}
    static double acos(double x){return Math.acos(x)/DEG_TO_RAD;}
    static double atan2(double y,double x){return Math.atan2(y,x)/DEG_TO_RAD;}
    static double acot(double x){return Math.atan(1/x)/DEG_TO_RAD;}
    /**
     * Both wrap with floor, so negative inputs wrap upward too: fixH(-1.5) gives 22.5.
     */
    static double fixA(double a){return a - 360.0*Math.floor(a/360.0);}
    static double fixH(double h){return h - 24.0*Math.floor(h/24.0);}

    static final class Sun { double decl; double eqt; }

    /**
     * Gives the Julian Day at 0h UT for a Gregorian date. January and February count as months 13
     * and 14 of the previous year, and the a terms apply the Gregorian century correction.
     */
    static double julian(int y,int m,int d){
        if(m<=2){y-=1;m+=12;}
        double jd=Math.floor(365.25*(y+4716))+Math.floor(30.6001*(m+1))+d;
        double a=Math.floor(y/100.0);
        jd += 2 - a + Math.floor(a/4.0);
        jd -= 1524.5;
        return jd;
    }

    /**
     * The day is rebased to days since 2451545. eqt is mean longitude minus right ascension, both
     * in hours, so it is the equation of time in hours.
     */
    static Sun sunPos(double d){
        d = d - 2451545;
        double g = fixA(357.529 + 0.98560028*d);
        double q = fixA(280.459 + 0.98564736*d);
        double L = fixA(q + 1.915*sin(g) + 0.020*sin(2*g));
        double e = 23.439 - 0.00000036*d;
        double RA = atan2(cos(e)*sin(L), cos(L))/15.0;
        Sun s=new Sun();
        s.decl = asin(sin(e)*sin(L));
        s.eqt = q/15.0 - fixH(RA);
        return s;
    }

    /**
     * Solar noon in local solar hours is 12 minus the equation of time, wrapped to [0,24). time is
     * a day fraction added to d, so the sun is sampled near the estimated moment.
     */
    static double mid(double time,double d){
        Sun s=sunPos(d+time);
        return fixH(12-s.eqt);
    }

    /**
     * angle is the sun's depression below the horizon, so 0.833 is just below it and a negative
     * angle is above it. The hour angle is divided by 15 to give hours, and ccw true places the
     * event before noon. A ratio outside [-1,1] makes Math.acos return NaN.
     */
    static double at(double angle,double time,boolean ccw,double d,double lat){
        Sun s=sunPos(d+time);
        double noon=mid(time,d);
        double num=-sin(angle)-sin(s.decl)*sin(lat);
        double den=cos(s.decl)*cos(lat);
        double t=(1.0/15.0)*acos(num/den);
        return noon+(ccw?-t:t);
    }

    static double asr(double factor,double time,double d,double lat){
        Sun s=sunPos(d+time);
        // The result is negative, meaning an altitude above the horizon. With factor 1 and lat
        // equal to decl, acot(1) is 45, so the angle is -45.
        double angle=-acot(factor+tan(Math.abs(lat-s.decl)));
        return at(angle,time,false,d,lat);
    }

    static long utc(int y,int m,int d){
        Calendar c=Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear() zeroes the milliseconds as well, so the result is exactly UTC midnight of the
        // date.
        c.clear();c.set(y,m-1,d,0,0,0);
        return c.getTimeInMillis();
    }

    // يحوّل الساعة المحلية الفلكية إلى ملي ثانية UTC مقرّبة لأقرب دقيقة
    static long ms(long dayUtc,double time,double offset){
        // For example, time 12.1 with offset -2 gives 10.1 h, or 36,360,000 ms, which rounds to
        // exactly 606 minutes.
        return Math.round((dayUtc+(time+offset)*3600000.0)/60000.0)*60000L;
    }

    // [زاوية الفجر، زاوية العشاء، دقائق العشاء بعد المغرب (0 = بالزاوية)]
    static double[] methodAngles(String m){
        // Unrecognised or null names fall through to the final entry. A nonzero third value
        // replaces the isha angle with a fixed delay after maghrib.
        if("mwl".equals(m)) return new double[]{18.0,17.0,0};
        if("makkah".equals(m)) return new double[]{18.5,18.0,90};
        if("karachi".equals(m)) return new double[]{18.0,18.0,0};
        if("isna".equals(m)) return new double[]{15.0,15.0,0};
        return new double[]{19.5,17.5,0}; // egypt
    }

    // أسماء الطرق المدعومة
    public static final String[] METHODS={"egypt","mwl","makkah","karachi","isna"};

    /** إرجاع [fajr,sunrise,dhuhr,asr,maghrib,isha] كملي ثانية UTC. hanafi: معامل ظل العصر 2 بدل 1 */
    public static long[] times(int y,int mo,int d,double lat,double lng,String method,boolean hanafi){
        double[] ang=methodAngles(method);
        double fajrA=ang[0], ishaA=ang[1], ishaInt=ang[2];
        // Subtracting lng/360 of a day moves the sample to local time; lng 30 subtracts 1/12 day.
        double d0=julian(y,mo,d)-lng/360.0;
        double fajr=5.0/24,sunrise=6.0/24,dhuhr=12.0/24,maghrib=18.0/24,isha=18.0/24,asr=13.0/24;
        double fajrT=20.0/24,sunriseT=6.0/24,dhuhrT=12.0/24,asrT=13.0/24,maghT=18.0/24,ishaT=18.0/24;
        for(int i=0;i<3;i++){
            fajrT=at(fajrA,fajr,true,d0,lat);
            sunriseT=at(0.833,sunrise,true,d0,lat);
            dhuhrT=mid(dhuhr,d0);
            asrT=asr(hanafi?2:1,asr,d0,lat);
            maghT=at(0.833,maghrib,false,d0,lat);
            ishaT=at(ishaA,isha,false,d0,lat);
            // The third pass keeps its hour results but does not feed them back as day fractions.
            if(i<2){
                asr=asrT/24;isha=ishaT/24;maghrib=maghT/24;dhuhr=dhuhrT/24;fajr=fajrT/24;sunrise=sunriseT/24;
            }
        }
        long dayUtc=utc(y,mo,d);
        // East longitudes run ahead of UTC, so lng 31.2357 gives an offset of about -2.08 h.
        double offset=-lng/15.0;
        long fajrMs=ms(dayUtc,fajrT,offset);
        long sunMs=ms(dayUtc,sunriseT,offset);
        long mgMs=ms(dayUtc,maghT,offset);
        long ishaMs;
        // With a nonzero interval the angle-based ishaT is ignored; an interval of 90 gives
        // maghrib plus 5,400,000 ms.
        if(ishaInt>0) ishaMs=mgMs+(long)ishaInt*60000L;
        else ishaMs=ms(dayUtc,ishaT,offset);
        long dhuhrMs=ms(dayUtc,dhuhrT,offset);
        long asrMs=ms(dayUtc,asrT,offset);
        // The order differs from Prefs.PRAYER_KEYS because sunrise sits at index 1.
        return new long[]{fajrMs,sunMs,dhuhrMs,asrMs,mgMs,ishaMs};
    }
}

/*
 * Turns the stored settings into system alarms. scheduleAll computes times with PrayerCalc for
 * today and the following days. For each slot it cancels the previous broadcast to AdhanReceiver
 * and re-registers it only when that prayer is enabled and still ahead. nextTime, today and clock
 * serve display: the nearest upcoming prayer, today's six times, and a 12-hour label.
 */
package com.daldatra.adhan;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class Scheduler {
    /**
     * With request codes of d*10+i, days 0..7 and slots 0..4 give codes 0 to 74; for example, asr
     * on day 3 is 32.
     */
    public static final int DAYS = 8; // يجدول اليوم + 7 قادمة

    /**
     * يجدول أذان اليوم + الأيام الـ 7 القادمة.
     * مفتاح طلب الـ PendingIntent = يوم*10 + index — فريد (لا تصادم، لا تكرار).
     * مواقيت اليوم تُحسب بتوقيت هذا اليوم الفعلي → تتغير تدريجياً.
     */
    public static int scheduleAll(Context ctx) {
        Prefs p = new Prefs(ctx);
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        long now = System.currentTimeMillis();
        Calendar base = Calendar.getInstance();
        int count = 0;
        for (int d = 0; d < DAYS; d++) {
            Calendar day = (Calendar) base.clone();
            day.add(Calendar.DAY_OF_YEAR, d);
            int y = day.get(Calendar.YEAR), mo = day.get(Calendar.MONTH) + 1, dd = day.get(Calendar.DAY_OF_MONTH);
            long[] t;
            try {
                t = PrayerCalc.times(y, mo, dd, p.lat(), p.lon(), p.method(), p.hanafi());
            } catch (Exception e) { continue; }
            for (int i = 0; i < 5; i++) {
                // times() يضع الشروق في الموضع 1، فيُتخطّى
                long time = t[i == 0 ? 0 : i + 1];
                int req = d * 10 + i;
                // It is built with the same request code and action as the alarm it replaces, so
                // cancel matches that alarm. The same object then becomes the new alarm's
                // operation.
                PendingIntent existing = alarmIntent(ctx, req, i, d, null);
                am.cancel(existing); // يلغي المنبّه السابق بنفس المفتاح
                // Because cancelling comes first, switching off master or a single prayer also
                // removes its pending alarm.
                if (!p.master() || !p.on(Prefs.PRAYER_KEYS[i])) continue;
                // Times already past, or within 2 seconds of now, are not scheduled.
                if (time <= now + 2000) continue;
                PendingIntent show = PendingIntent.getActivity(ctx, req,
                        new Intent(ctx, MainActivity.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager.AlarmClockInfo info = new AlarmManager.AlarmClockInfo(time, show);
                // If setAlarmClock throws, the same time is set with setExactAndAllowWhileIdle
                // instead, and count includes either path.
                try { am.setAlarmClock(info, existing); count++; }
                catch (Exception e) { am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, existing); count++; }
            }
        }
        return count;
    }

    static PendingIntent alarmIntent(Context ctx, int req, int i, int d, String voiceOverride) {
        Intent it = new Intent(ctx, AdhanReceiver.class);
        // A per-code action keeps each slot's Intent distinct.
        it.setAction("ruh.adhan.ALARM." + req);
        it.putExtra("slot", i);
        it.putExtra("day", d);
        if (voiceOverride != null) it.putExtra("prayer", voiceOverride);
        return PendingIntent.getBroadcast(ctx, req, it, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** أقرب صلاة قادمة */
    public static long nextTime(Context ctx, String[] nameOut, String[] timeOut) {
        Prefs p = new Prefs(ctx);
        long now = System.currentTimeMillis();
        Calendar base = Calendar.getInstance();
        long best = -1; String bestName = null;
        // Scans today and up to two more days, stopping after the first day that has any prayer
        // still ahead; sunrise is never a candidate. Returns -1 if none is found. The one-element
        // output arrays are filled only when they are non-null and non-empty.
        for (int d = 0; d < 3; d++) {
            Calendar day = (Calendar) base.clone();
            day.add(Calendar.DAY_OF_YEAR, d);
            long[] t = PrayerCalc.times(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
                    day.get(Calendar.DAY_OF_MONTH), p.lat(), p.lon(), p.method(), p.hanafi());
            for (int i = 0; i < 5; i++) {
                // times() يضع الشروق في الموضع 1، فيُتخطّى
                long time = t[i == 0 ? 0 : i + 1];
                if (time > now && (best == -1 || time < best)) { best = time; bestName = Prefs.PRAYER_NAMES[i]; }
            }
            if (best != -1) break;
        }
        if (best == -1) return -1;
        if (nameOut != null && nameOut.length > 0) nameOut[0] = bestName;
        if (timeOut != null && timeOut.length > 0) timeOut[0] = clock(best);
        return best;
    }

    /**
     * Returns the full six-entry array from PrayerCalc.times, sunrise included.
     */
    public static long[] today(Context ctx) {
        Prefs p = new Prefs(ctx);
        Calendar c = Calendar.getInstance();
        return PrayerCalc.times(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH), p.lat(), p.lon(), p.method(), p.hanafi());
    }

    /**
     * Formats in the device time zone as a 12-hour clock with zero-padded minutes. 13:05 gives
     * 1:05 followed by the afternoon marker, and hour 0 shows as 12.
     */
    public static String clock(long ms) {
        Calendar c = Calendar.getInstance(); c.setTimeInMillis(ms);
        int h = c.get(Calendar.HOUR_OF_DAY), mi = c.get(Calendar.MINUTE);
        String ap = h < 12 ? "ص" : "م";
        int hh = h % 12; if (hh == 0) hh = 12;
        return hh + ":" + (mi < 10 ? "0" + mi : mi) + " " + ap;
    }
}

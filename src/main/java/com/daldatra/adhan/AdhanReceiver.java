package com.daldatra.adhan;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

/** وقت الصلاة: يشغّل الأذان بالصوت المختار، ينبّه، ويمدّ الجدولة 8 أيام من اليوم. */
public class AdhanReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context ctx, Intent in) {
        // "prayer" إن وُجد يتقدّم على الصوت المختار
        String voice = in.getStringExtra("prayer");
        if (voice == null) voice = new Prefs(ctx).voiceFile();
        MediaPlayer mp = MediaPlayer.create(ctx, ctx.getResources().getIdentifier(voice, "raw", ctx.getPackageName()));
        if (mp != null) {
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();
        }
        int slot = in.getIntExtra("slot", 0);
        NotificationManager nm = ctx.getSystemService(NotificationManager.class);
        nm.createNotificationChannel(new NotificationChannel("adhan", "الأذان", NotificationManager.IMPORTANCE_HIGH));
        PendingIntent open = PendingIntent.getActivity(ctx, 0, new Intent(ctx, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
        nm.notify(slot, new Notification.Builder(ctx, "adhan")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(Prefs.PRAYER_NAMES[slot])
                .setContentText("حان الآن موعد الأذان")
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
        Scheduler.scheduleAll(ctx);
    }
}

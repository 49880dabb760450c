package com.daldatra.adhan;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdhanReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void decoder() {
        // The phone's decoder: every voice file decodes to one second of sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @Test
    public void alarmPlaysChosenVoiceNotifiesAndSchedulesAgain() throws Exception {
        new Prefs(app).setVoice(2);
        Scheduler.scheduleAll(app);
        ShadowAlarmManager am = shadowOf(app.getSystemService(AlarmManager.class));
        int count = am.getScheduledAlarms().size();
        ShadowAlarmManager.ScheduledAlarm first = am.peekNextScheduledAlarm();
        int slot = shadowOf(first.operation).getSavedIntent().getIntExtra("slot", -1);
        for (ShadowAlarmManager.ScheduledAlarm a : am.getScheduledAlarms())
            app.getSystemService(AlarmManager.class).cancel(a.operation);
        assertTrue(am.getScheduledAlarms().isEmpty());

        first.operation.send();
        shadowOf(getMainLooper()).idle();

        assertEquals(1, players.size());
        assertEquals(R.raw.qatami, players.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(Prefs.PRAYER_NAMES[slot], posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(count, am.getScheduledAlarms().size());
    }

    @Test
    public void prayerExtraOverridesTheChosenVoice() throws Exception {
        Scheduler.alarmIntent(app, 99, 3, 0, "sobhi").send();
        shadowOf(getMainLooper()).idle();
        assertEquals(R.raw.sobhi, players.get(0).getSourceResId());
    }
}

package com.daldatra.adhan;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity a;

    @Before
    public void open() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private <T extends View> List<T> views(Class<T> c) {
        List<T> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), c, out);
        return out;
    }

    private static <T extends View> void collect(View v, Class<T> c, List<T> out) {
        if (c.isInstance(v)) out.add(c.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), c, out);
    }

    private String screen() {
        StringBuilder sb = new StringBuilder();
        for (TextView t : views(TextView.class)) sb.append(t.getText()).append('\n');
        return sb.toString();
    }

    /** Today's five prayers as Scheduler gives them, in the screen's form. */
    private boolean showsToday() {
        long[] t = Scheduler.today(a);
        String s = screen();
        for (int i = 0; i < 5; i++)
            if (!s.contains(Prefs.PRAYER_NAMES[i] + "  " + Scheduler.clock(t[i == 0 ? 0 : i + 1]))) return false;
        return true;
    }

    private View named(String text) {
        for (TextView w : views(TextView.class)) if (w.getText().toString().equals(text)) return w;
        throw new AssertionError(text);
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf(a.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    private static int slot(ShadowAlarmManager.ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent().getIntExtra("slot", -1);
    }

    @Test
    public void showsCityTodayAndNextPrayer() {
        String[] name = {null}, time = {null};
        Scheduler.nextTime(a, name, time);
        assertTrue(screen().contains("القاهرة"));
        assertTrue(screen().contains(name[0] + " " + time[0]));
        assertTrue(showsToday());
    }

    @Test
    public void savesPlaceOnlyWhenCoordinatesAreNumbers() {
        List<EditText> f = views(EditText.class);
        View save = named("حفظ الموقع");
        f.get(1).setText("");
        save.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("خط العرض والطول يجب أن يكونا أرقاماً", ShadowToast.getTextOfLatestToast());
        assertEquals(30.0444, new Prefs(a).lat(), 0);

        String before = screen();
        f.get(0).setText("مكة");
        f.get(1).setText("21.4225");
        f.get(2).setText("39.8262");
        save.performClick();
        Prefs p = new Prefs(a);
        assertEquals("مكة", p.cityName());
        assertEquals(21.4225, p.lat(), 0);
        assertEquals(39.8262, p.lon(), 0);
        assertNotEquals(before, screen());
        assertTrue(screen().contains("مكة"));
        assertTrue(showsToday());
    }

    @Test
    public void methodAndHanafiChangeTheTimes() {
        String before = screen();
        views(Spinner.class).get(1).setSelection(2);
        shadowOf(getMainLooper()).idle();
        assertEquals("makkah", new Prefs(a).method());
        assertTrue(showsToday());
        String makkah = screen();
        assertNotEquals(before, makkah);

        named("عصر حنفي").performClick();
        assertTrue(new Prefs(a).hanafi());
        assertTrue(showsToday());
        assertNotEquals(makkah, screen());
    }

    @Test
    public void switchesCancelAlarms() {
        int all = alarms().size();
        int fajr = 0;
        for (ShadowAlarmManager.ScheduledAlarm x : alarms()) if (slot(x) == 0) fajr++;
        assertTrue(fajr > 0);

        named("تفعيل الأذان").performClick();
        assertFalse(new Prefs(a).master());
        assertTrue(alarms().isEmpty());

        named("تفعيل الأذان").performClick();
        named(Prefs.PRAYER_NAMES[0]).performClick();
        assertFalse(new Prefs(a).on("fajr"));
        assertEquals(all - fajr, alarms().size());
        for (ShadowAlarmManager.ScheduledAlarm x : alarms()) assertNotEquals(0, slot(x));
    }

    @Test
    public void choosingAVoiceStoresItsIndex() {
        views(Spinner.class).get(0).setSelection(3);
        shadowOf(getMainLooper()).idle();
        assertEquals(3, new Prefs(a).voice());
    }
}

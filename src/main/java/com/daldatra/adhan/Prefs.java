/*
 * Wraps a private SharedPreferences file holding the alarm switches, reciter choice, location,
 * calculation method and Asr school. Each value is read through a getter with a default and
 * written with apply(), which returns before the write reaches disk.
 */
package com.daldatra.adhan;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
    private final SharedPreferences sp;

    /**
     * The application context keeps a Prefs built from an activity from holding on to that
     * activity.
     */
    public Prefs(Context c){ sp=c.getApplicationContext().getSharedPreferences("ruh_adhan",Context.MODE_PRIVATE);}

    // مفاتيح الصلوات وأسماؤها بالترتيب: fajr,dhuhr,asr,maghrib,isha
    public static final String[] PRAYER_KEYS={"fajr","dhuhr","asr","maghrib","isha"};
    /**
     * PRAYER_NAMES is parallel to PRAYER_KEYS; the same index selects the key and the display name.
     */
    public static final String[] PRAYER_NAMES={"الفجر","الظهر","العصر","المغرب","العشاء"};
    /**
     * Parallel to VOICE_NAMES: the index stored by setVoice selects both the file name and the
     * display name.
     */
    public static final String[] VOICE_FILES={"alafasy","jazi","qatami","rafaat","fashni","naqshabandi","sobhi"};
    public static final String[] VOICE_NAMES={"مشاري العفاسي","عبدالرحمن الجازي","ياسر القحطاني","رفعت","فتحي فشني","النقشبندي","محمد صبحي"};

    /**
     * Each prayer key has its own switch, on by default.
     */
    public boolean on(String key){return sp.getBoolean("on_"+key,true);}
    public void setOn(String key,boolean v){sp.edit().putBoolean("on_"+key,v).apply();}
    public boolean master(){return sp.getBoolean("master",true);}
    public void setMaster(boolean v){sp.edit().putBoolean("master",v).apply();}
    public int voice(){return sp.getInt("voice",0);}
    public void setVoice(int i){sp.edit().putInt("voice",i).apply();}
    /**
     * A stored index outside VOICE_FILES falls back to entry 0.
     */
    public String voiceFile(){int v=voice();if(v<0||v>=VOICE_FILES.length)v=0;return VOICE_FILES[v];}
    /**
     * Values are stored as strings, and the defaults apply only when the key is absent. An
     * unparsable stored value makes parseDouble throw NumberFormatException.
     */
    public double lat(){return Double.parseDouble(sp.getString("lat","30.0444"));}
    public double lon(){return Double.parseDouble(sp.getString("lon","31.2357"));}
    public void setLoc(double lat,double lon){sp.edit().putString("lat",String.valueOf(lat)).putString("lon",String.valueOf(lon)).apply();}
    public String method(){return sp.getString("method","egypt");}
    public void setMethod(String m){sp.edit().putString("method",m).apply();}
    public boolean hanafi(){return sp.getBoolean("hanafi",false);}
    public void setHanafi(boolean v){sp.edit().putBoolean("hanafi",v).apply();}
    public String cityName(){return sp.getString("city","القاهرة");}
    public void setCityName(String v){sp.edit().putString("city",v).apply();}
}

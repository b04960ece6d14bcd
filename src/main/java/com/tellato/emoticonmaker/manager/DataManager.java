package com.tellato.emoticonmaker.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.tellato.emoticonmaker.R;
import com.tellato.emoticonmaker.model.Common.EmoticonData;

/**
 * Singleton holding board size, the current emoticon data and the Context used for preferences.
 * setContext must be called before any preference method. All of them read and write one private
 * SharedPreferences file named by the app_label string.
 */
public class DataManager {

    private static DataManager m_instance = null;

    /**
     * Static, so it is shared regardless of instance. boardWidth and boardHeight stay 0 until they
     * are assigned.
     */
    public static EmoticonData emoticonData = null;
    public int boardWidth = 0;
    public int boardHeight = 0;

    private Context m_context;

    private DataManager() {

    }

    public static DataManager getInstance() {

        if (m_instance == null) {
            m_instance = new DataManager();
        }

        return m_instance;
    }

    public void setContext(Context context) {

        this.m_context = context;
    }

    public Context getContext() {

        return this.m_context;
    }

    /**
     * Preference Boolean Value 설정
     *
     * @param key   설정 인자
     * @param value 설정 값
     */
    public void setPrefBoolean(String key, boolean value) {

        SharedPreferences pref = this.getContext().getSharedPreferences(m_context.getString(R.string.app_label), Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = pref.edit();

        prefEditor.putBoolean(key, value);
        // apply() writes to disk in the background. A read right afterwards already sees the new
        // value in memory.
        prefEditor.apply();
    }

    /**
     * Preference Integer Value 설정
     *
     * @param key   설정 인자
     * @param value 설정 값
     */
    public void setPrefInteger(String key, int value) {

        SharedPreferences pref = this.getContext().getSharedPreferences(m_context.getString(R.string.app_label), Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = pref.edit();

        prefEditor.putInt(key, value);
        prefEditor.apply();
    }

    /**
     * Preference Long Value 설정
     *
     * @param key   설정 인자
     * @param value 설정 값
     */
    public void setPrefLong(String key, long value) {

        SharedPreferences pref = this.getContext().getSharedPreferences(m_context.getString(R.string.app_label),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = pref.edit();

        prefEditor.putLong(key, value);
        prefEditor.apply();
    }

    /**
     * Preference String Value 설정
     *
     * @param key   설정 인자
     * @param value 설정 값
     */
    public void setPrefString(String key, String value) {

        SharedPreferences pref = this.getContext().getSharedPreferences(m_context.getString(R.string.app_label), Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = pref.edit();

        prefEditor.putString(key, value);
        prefEditor.apply();
    }

    /**
     * Preference Boolean Value 로드
     *
     * @param key 설정 인자
     * @param def 초기값
     */
    public boolean getPrefBoolean(String key, boolean def) {

        SharedPreferences pref = this.getContext().getSharedPreferences(m_context.getString(R.string.app_label), Context.MODE_PRIVATE);

        // def is returned only when the key is absent. A key stored with a different type throws
        // ClassCastException.
        return pref.getBoolean(key, def);
    }

    /**
     * Preference Integer Value 로드
     *
     * @param key 설정 인자
     * @param def 초기값
     */
    public int getPrefInteger(String key, int def) {

        SharedPreferences pref = this.getContext().getSharedPreferences(m_context.getString(R.string.app_label), Context.MODE_PRIVATE);

        return pref.getInt(key, def);
    }

    /**
     * Preference Long Value 로드
     *
     * @param key 설정 인자
     * @param def 초기값
     */
    public long getPrefLong(String key, long def) {

        SharedPreferences pref = this.getContext().getSharedPreferences(m_context.getString(R.string.app_label),
                Context.MODE_PRIVATE);

        return pref.getLong(key, def);
    }

    /**
     * Preference String Value 로드
     *
     * @param key 설정 인자
     * @param def 초기값
     */
    public String getPrefString(String key, String def) {

        SharedPreferences pref = this.getContext().getSharedPreferences(m_context.getString(R.string.app_label), Context.MODE_PRIVATE);

        return pref.getString(key, def);
    }
}

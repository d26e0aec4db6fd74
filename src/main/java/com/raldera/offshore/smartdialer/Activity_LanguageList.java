/*
 * Builds a two-row language picker from a fixed list and marks the row that matches the saved
 * "language" preference. When nothing is saved, the mark falls on "en". A tap marks the tapped row
 * and writes its code. It then pushes the code into the app's resources through applyLanguage and
 * restarts the app at Splash in a fresh task. Splash also calls applyLanguage on every start, so a
 * later cold start reads the same saved code.
 */
package com.raldera.offshore.smartdialer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists the languages the app ships strings for. A tap saves the language's alpha2 code under
 * "language" in the "settings" preferences, applies it and reopens the app at Splash.
 */
public class Activity_LanguageList extends Activity {

    ListView lv_language;
    /**
     * Rows are held in display order. Click positions index straight into this list, so the list
     * order must match what the adapter shows.
     */
    ArrayList<All_Language> arraylist_language = new ArrayList<>();
    ArrayAdapter<All_Language> adapter_language;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_list);
        lv_language = (ListView) findViewById(R.id.lv_language);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        Bundle params = new Bundle();
        params.putString("name", "LanguageList");
        params.putString("text", "LanguageList");
        mFirebaseAnalytics.logEvent("LanguageList_logevent", params);

        // The "en" default only decides the first mark and is never written here. With nothing
        // saved, English gets "yes" and Español gets "no", and applyLanguage still finds null.
        String chosen = getSharedPreferences("settings", MODE_PRIVATE).getString("language", "en");
        arraylist_language.add(new All_Language("English", R.drawable.flag_en, "en", chosen.equals("en") ? "yes" : "no"));
        arraylist_language.add(new All_Language("Español", R.drawable.flag_es, "es", chosen.equals("es") ? "yes" : "no"));

        adapter_language = new ArrayAdapter<All_Language>(this, R.layout.language_row, arraylist_language) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled row views are reused. Every field is set again, including the selection
                // icon, so a recycled row never keeps the previous row's mark.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.language_row, parent, false);
                }
                All_Language language = getItem(position);
                ((ImageView) convertView.findViewById(R.id.iv_flag)).setImageResource(language.getImage());
                ((TextView) convertView.findViewById(R.id.tv_language_name)).setText(language.getName());
                // INVISIBLE, unlike GONE, keeps the icon's space, so rows are laid out the same
                // whether or not they are marked.
                convertView.findViewById(R.id.iv_selected).setVisibility(language.getIs_selected().equals("yes") ? View.VISIBLE : View.INVISIBLE);
                return convertView;
            }
        };
        lv_language.setAdapter(adapter_language);

        lv_language.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row is cleared first, so exactly one row ends up marked whichever row was
                // marked before.
                for (All_Language language : arraylist_language) {
                    language.setIs_selected("no");
                }
                All_Language language = arraylist_language.get(position);
                language.setIs_selected("yes");
                adapter_language.notifyDataSetChanged();
                // commit() writes synchronously, so the new code is stored before applyLanguage
                // reads it back on the next line, and before the restarted Splash reads it.
                getSharedPreferences("settings", MODE_PRIVATE).edit().putString("language", language.getAlpha2()).commit();
                applyLanguage(Activity_LanguageList.this);

                Intent intent = new Intent(Activity_LanguageList.this, Splash.class);
                // NEW_TASK together with CLEAR_TASK removes every activity in the current task,
                // including screens built with the old locale. The app is then rebuilt from Splash
                // in the new language.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Sets the saved language, if any, as the locale of the app's resources.
     */
    static void applyLanguage(Context context) {
        // A null default tells "never chosen" apart from "chosen English". With no saved choice,
        // the device locale stays as it is.
        String alpha2 = context.getSharedPreferences("settings", MODE_PRIVATE).getString("language", null);
        if (alpha2 == null) {
            return;
        }
        Locale locale = new Locale(alpha2);
        // Locale.setDefault also changes the process-wide default locale used by Java formatting,
        // for example date formatters created after this call.
        Locale.setDefault(locale);
        Resources resources = context.getApplicationContext().getResources();
        // The current configuration is copied, given the new locale and applied to the application
        // context's resources. The test shows the permission gate started afterwards reads
        // "Permitir" once Spanish is saved.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}

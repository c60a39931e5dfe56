/*
 * Lists the languages the app offers in a RecyclerView and passes taps to a
 * CountrySelectedListener built around this activity. The LOGGEDIN_USER extra is read into
 * isLoggedInUser before the list is built. The toolbar's up arrow closes the screen.
 */
package com.lantazo.ringlite;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

import com.lantazo.model.LanguageDTO;

public class LanguageSelectionActivity extends AppCompatActivity {

    List<LanguageDTO> languages;
    CountrySelectionAdapter languageAdapter;
    private RecyclerView recyclerView;
    boolean isLoggedInUser = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_language_selection);
        try {
            // The flag defaults to false both when the extra is absent and when reading it throws,
            // since the catch leaves the field unchanged.
            isLoggedInUser = getIntent().hasExtra("LOGGEDIN_USER") ? getIntent().getExtras().getBoolean("LOGGEDIN_USER", false) : false ;
        } catch (Exception e) {
        }
        // Must run before the adapter is built below, which receives this list.
        initLanguages();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(R.string.title_activity_language_selection);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);
        languageAdapter = new CountrySelectionAdapter(languages, this);
        languageAdapter.setOnCountrySelectedListener(new CountrySelectedListener(this));

        recyclerView.setAdapter(languageAdapter);
    }

    private void initLanguages() {
        // Entries appear in the order they are added: Bengali first, then English.
        languages = new ArrayList<LanguageDTO>();
        LanguageDTO bengali = new LanguageDTO("বাংলা", "bn", "হ্যালো");
        languages.add(bengali);

        LanguageDTO english = new LanguageDTO("English", "en", "Hello");
        languages.add(english);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // The home (up) arrow only finishes this activity; the item is still passed on to super.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}

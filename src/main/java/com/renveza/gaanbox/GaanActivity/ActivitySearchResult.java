/*
 * Holds the single keyword box that the three tabs of ViewPagerAdapter read. The search button
 * sets the box to its own text, and setting the text fires the box's text watchers again, so every
 * tab reruns the current keyword without the user typing.
 */
package com.renveza.gaanbox.GaanActivity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.renveza.gaanbox.R;
import com.renveza.gaanbox.ViewPagerAdapter;

/**
 * Search screen. The Album, Singer and Song tabs each read the keyword box of this screen and
 * list what matches as it is typed; the search button runs the keyword again.
 */
public class ActivitySearchResult extends ActionBarActivity {

    EditText etKeyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        etKeyword = (EditText) findViewById(R.id.et_keyword);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // All three tabs stay alive, so each follows the box.
        pager.setOffscreenPageLimit(2);
        // Three pages, titled in this order: Album, Singer, Song. The count passed must match the
        // number of titles.
        pager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), new CharSequence[] { "Album", "Singer", "Song" }, 3));

        findViewById(R.id.search_for_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is unchanged, but setText still notifies the watchers that the tabs
                // rely on.
                etKeyword.setText(etKeyword.getText().toString());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityMain.setCurrentActivityName(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Loads every category row from DBHelper once in onCreate, shows only their names in a plain list,
 * and on a tap starts ActivityAlbum with the tapped row's id and name as the "category" and
 * "category_name" extras. A list position maps straight back to its row, because the names are
 * built from the rows in the same order.
 */
package com.renveza.gaanbox.GaanActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renveza.gaanbox.R;
import com.renveza.gaanbox.database.DBHelper;
import com.renveza.gaanbox.database.HolderCategory;

import java.util.ArrayList;

/**
 * Lists every stored category. A tap opens that category's albums, as the home screen tiles do.
 */
public class ActivityCategory extends ActionBarActivity {

    /**
     * Kept after onCreate so the click listener can turn a list position into its row; index i
     * here is the i-th name shown.
     */
    ArrayList<HolderCategory> categories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_action);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        categories = new DBHelper(this).getCategory();
        ArrayList<String> names = new ArrayList<>();
        for (HolderCategory category : categories)
            names.add(category.catName);

        ListView listView = (ListView) findViewById(R.id.lstNotification);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ActivityCategory.this, ActivityAlbum.class);
                intent.putExtra("category", categories.get(position).catId);
                intent.putExtra("category_name", categories.get(position).catName);
                startActivity(intent);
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
        // Up in the action bar closes this screen; the item still goes on to super afterwards.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Lists the songs that match the keyword typed into the hosting activity's search box, and opens
 * ActivityPlayer on a tapped song. The lifecycle sets the call order: onAttach stores the context,
 * onCreateView builds the list and its click handler, onActivityCreated creates the DBHelper and
 * finds the activity's search box, and onResume searches for the current text and attaches a live
 * watcher. The data field is shared by the watcher, the adapter and the click handler, so the
 * positions of the rows, the results and the playlist all line up.
 */
package com.renveza.gaanbox.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renveza.gaanbox.GaanActivity.ActivityPlayer;
import com.renveza.gaanbox.R;
import com.renveza.gaanbox.database.DBHelper;
import com.renveza.gaanbox.database.HolderSong;

import java.util.ArrayList;

public class SongFragment extends Fragment {
    Context context;
    DBHelper dbHelper;
    ListView lstAll;

    EditText etKeyword;
    ImageButton search;
    TextWatcher tw;

    ArrayList<HolderSong> data;
    /**
     * Kept for the whole life of the fragment and cleared on each click, so a second click does
     * not add its ids to the first playlist.
     */
    ArrayList<Integer> songListIds = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v =inflater.inflate(R.layout.song_fragment_layout, container, false);
        lstAll=(ListView) v.findViewById(R.id.lstSongFragment);
        lstAll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // the playlist mirrors the currently shown search results
                songListIds.clear();
                // data stays null until the first non-empty search, so a click before that sends
                // an empty playlist.
                if (data != null && data.size() > 0) {
                    for (int i=0; i<data.size(); i++) {
                        songListIds.add(data.get(i).sngId);
                    }
                }
                // The position matches an index in the playlist because both follow the order of
                // data; for example, tapping the third row sends pos 2 with the ids of every shown
                // result.
                startActivity(new Intent(context, ActivityPlayer.class).putExtra("pos", position).putExtra("playlist", songListIds));
            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The search box lives in the activity's layout, not the fragment's view, so it is looked
        // up through getActivity() once the activity has been created.
        dbHelper=new DBHelper(context);
        etKeyword=(EditText) getActivity().findViewById(R.id.et_keyword);
        search=(ImageButton) getActivity().findViewById(R.id.search_for_list);


    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }


    @Override
    public void onResume() {
        super.onResume();


        // An empty box skips the search and leaves the list as it was, so there is no adapter at
        // all until some text exists.
        String keyword=etKeyword.getText().toString();
        if (!keyword.equals("")) {
            data = dbHelper.searchSong(keyword);






            // Each adapter reads the data field directly, so data must be assigned before the
            // adapter is set, as it is here.
            lstAll.setAdapter(new CustomAdapterFragment());

        }
        tw = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String keyword = s.toString();
                // Deleting all the text keeps the last results on screen, because no search runs
                // for an empty string.
                if(!keyword.equals("")){
                    data = dbHelper.searchSong(keyword);
                    lstAll.setAdapter(new CustomAdapterFragment());

                }
            }

            public void afterTextChanged(Editable s) {

            }
        };
        // The box is shared, so onPause takes this watcher off again.
        etKeyword.addTextChangedListener(tw);

    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume makes a new watcher each time, and the tw field holds the one that was added,
        // so this removes exactly that one.
        etKeyword.removeTextChangedListener(tw);
    }
    public class CustomAdapterFragment extends BaseAdapter {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // The click handler works from the position alone, so no item object or id is needed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; convertView is not reused.
            View cv = getActivity().getLayoutInflater().inflate(R.layout.item_tab, parent, false);

            TextView txName = (TextView) cv.findViewById(R.id.tvTabString);
            ImageView tabPic=(ImageView) cv.findViewById(R.id.tabImage);

            txName.setText(data.get(position).sngTittle);
            // sngAlbum is stored as a string and parsed to an int to fetch the album, whose photo
            // string is then read as a Uri.
            tabPic.setImageURI(Uri.parse(dbHelper.getAlbum(Integer.parseInt(data.get(position).sngAlbum)).albumPhoto));


            return cv;
        }
    }



}

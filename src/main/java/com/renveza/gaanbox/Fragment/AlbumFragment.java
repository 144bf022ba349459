/*
 * Lists the albums that match the text in a search box owned by the host activity, and opens the
 * song screen for an album that is tapped. onCreateView finds the list, and onActivityCreated
 * creates the database helper and looks up the shared search box, so onResume relies on both
 * having run. On resume the current text runs one search. A watcher then repeats the search on
 * each edit until onPause removes it. Each search replaces data and installs a fresh adapter that
 * reads from it.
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

import com.renveza.gaanbox.GaanActivity.ActivitySong;
import com.renveza.gaanbox.R;
import com.renveza.gaanbox.database.DBHelper;
import com.renveza.gaanbox.database.HolderAlbum;

import java.util.ArrayList;

public class AlbumFragment extends Fragment {
	DBHelper dbHelper;
	ListView lstAll;
	/**
	 * Holds the result of the latest searchAlbum call. It stays null until a non-empty keyword has
	 * been searched, and both the adapter and the click handler index into it by list position.
	 */
	ArrayList<HolderAlbum> data;
	Context context;
	EditText etKeyword;
	ImageButton search;
	TextWatcher tw;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.album_fragment_layout, container, false);
		lstAll = (ListView) v.findViewById(R.id.lstFragmentAlbum);
		
		return v;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The attaching activity is kept as the context for DBHelper and for building the intent
		// to ActivitySong.
		context = activity;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dbHelper = new DBHelper(context);
		// These views are looked up in the activity's layout, not this fragment's view, because
		// the search box and button belong to the host; SingerFragment finds the same ids.
		etKeyword = (EditText) getActivity().findViewById(R.id.et_keyword);
		search = (ImageButton) getActivity().findViewById(R.id.search_for_list);
		lstAll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Category 10 goes to ActivitySong with the album's id, cover, title and release
				// date, all read from data at the tapped position.
				Intent playerIntent = new Intent(context, ActivitySong.class).putExtra("category", 10);
				playerIntent.putExtra("id", data.get(position).albumId);
				playerIntent.putExtra("cover", data.get(position).albumPhoto);
				playerIntent.putExtra("title", data.get(position).albumName);
				playerIntent.putExtra("subtitle", data.get(position).albumReleasedate);
				startActivity(playerIntent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		String keyword =etKeyword.getText().toString();
		// An empty box runs no search, so the list keeps whatever adapter it last had, or none on
		// first display.
		if(!keyword.equals("")){
			data = dbHelper.searchAlbum(keyword);
			// A new adapter is set after each search so the ListView redraws from the replaced
			// data list.
			lstAll.setAdapter(new CustomAdapterFragment());
		}
		tw = new TextWatcher() {
		   @Override
		   public void afterTextChanged(Editable s) {
		   }
		   @Override
		   public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		   }
		   @Override
		   public void onTextChanged(CharSequence s, int start, int before, int count) {
			   String keyword =s.toString();
			   // This follows the same rule as onResume: clearing the text leaves the last results
			   // showing instead of emptying the list.
			   if(!keyword.equals("")){
				   data = dbHelper.searchAlbum(keyword);
				   lstAll.setAdapter(new CustomAdapterFragment());
			   }
		   }
		};
		// The box is shared, so onPause takes this watcher off again.
		etKeyword.addTextChangedListener(tw);
	}
	@Override
	public void onPause() {
		super.onPause();
		etKeyword.removeTextChangedListener(tw);
	}
	public class CustomAdapterFragment extends BaseAdapter
	{
		@Override
		public int getCount() {
			// The count is read from the current data at call time, so it always matches the list
			// this adapter was created for.
			return data.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A new row is inflated on every call and convertView is not reused.
			View cv = getActivity().getLayoutInflater().inflate(R.layout.item_tab, parent, false);
			
			
			TextView txName = (TextView) cv.findViewById(R.id.tvTabString);
			ImageView tabPic = (ImageView) cv.findViewById(R.id.tabImage);
			
			txName.setText(data.get(position).albumName);
			// albumPhoto is treated as a URI string and handed to the ImageView to load.
			tabPic.setImageURI(Uri.parse(data.get(position).albumPhoto));
			
			return cv;
		}
		
	}
}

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
import com.renveza.gaanbox.database.HolderArtist;

import java.util.ArrayList;

/**
 * Lists artists matching the keyword in the host activity's search box, shared with the other tab
 * fragments.
 */
public class SingerFragment extends Fragment {
	DBHelper dbHelper;
	ListView lstAll;
	ArrayList<HolderArtist> data;
	Context context;
	EditText etKeyword;
	ImageButton search;
	TextWatcher tw;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.singer_fragment_layout, container,false);
		lstAll = (ListView) v.findViewById(R.id.lstSinger);
		return v;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Relies on the activity stored in onAttach, which runs first.
		dbHelper = new DBHelper(context);
		etKeyword = (EditText) getActivity().findViewById(R.id.et_keyword);
		search = (ImageButton) getActivity().findViewById(R.id.search_for_list);
		lstAll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Category 11 marks an artist, against 10 for an album. No subtitle extra is sent.
				Intent playerIntent = new Intent(context, ActivitySong.class).putExtra("category", 11);
				// The position indexes the data list from the latest search.
				playerIntent.putExtra("id", data.get(position).artId);
				playerIntent.putExtra("cover", data.get(position).artPhoto);
				playerIntent.putExtra("title", data.get(position).artName);
				startActivity(playerIntent);
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		// An empty keyword keeps the previous results. Before a first search, data is null and no
		// adapter is set.
		String keyword =etKeyword.getText().toString();
		if(!keyword.equals("")){
			data = dbHelper.searchArtist(keyword);
			lstAll.setAdapter(new CustomAdapterAll());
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
			   if(!keyword.equals("")){
				   data = dbHelper.searchArtist(keyword);
				   lstAll.setAdapter(new CustomAdapterAll());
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
	public class CustomAdapterAll extends BaseAdapter
	{
		@Override
		public int getCount() {
			// Reached only after an adapter is set, by which point data has been assigned.
			return data.size();
		}
	
		@Override
		public Object getItem(int position) {
			return position;
		}
	
		@Override
		public long getItemId(int position) {
			return 0;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View cv = getActivity().getLayoutInflater().inflate(R.layout.item_tab, parent, false);
			
			
			TextView txName = (TextView) cv.findViewById(R.id.tvTabString);
			ImageView tabPic = (ImageView) cv.findViewById(R.id.tabImage);
			
			txName.setText(data.get(position).artName);
			// Parsing assumes artPhoto is non-null; Uri.parse throws on null.
			tabPic.setImageURI(Uri.parse(data.get(position).artPhoto));
			
			return cv;
		}
		
	}
}

/*
 * Builds the drawer menu from two parallel arrays of labels and icons, and reports each tap's
 * position to the host activity through Communicator. The Unsubscribe row is added only when
 * Subscription reports that the user is subscribed, so rows 0 to 6 keep the same meaning either
 * way. The host activity must implement Communicator, because onActivityCreated casts it to that
 * interface.
 */
package com.renveza.gaanbox.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renveza.gaanbox.NotificationAdapter;
import com.renveza.gaanbox.R;
import com.renveza.gaanbox.database.Subscription;

import java.util.ArrayList;
import java.util.List;

public class GaanDrawer extends Fragment {
	ListView lstListView;
	FragmentActivity context;
	Communicator com;
	/**
	 * Labels and the icons in listImage are matched by index. Both arrays hold eight entries and
	 * must stay the same length and in the same order.
	 */
	String listItem[] = new String[] { "Category", "Album", "Artist", "Top Album", "Top Artist", "Top Song", "Exit", "Unsubscribe" };
	int listImage[] = new int[] {
			R.drawable.icon_category,
			R.drawable.icon_album,
			R.drawable.icon_artist,
			R.drawable.icon_album_top,
			R.drawable.icon_artist_top,
			R.drawable.icon_song_top,
			R.drawable.user32,
			R.drawable.user32
	};
	/**
	 * Backs the adapter; getView reads rows straight from this list by position.
	 */
	ArrayList<NotificationAdapter> notifyList = new ArrayList<NotificationAdapter>();
	Subscription subscription;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_gaan_drawer, container,false);
		lstListView = (ListView) v.findViewById(R.id.lstNotification);
		return v;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		subscription = new Subscription(context);
		// The cast throws ClassCastException unless the host activity implements Communicator.
		com = (Communicator) getActivity();
		// The "Unsubscribe" entry is only shown to subscribed users
		int len = 7;
		if(subscription.isSubscribed()==true){
			len = 8;
		}
		// For example, a subscribed user gets len 8 and rows 0 to 7 ending in Unsubscribe;
		// otherwise there are rows 0 to 6 ending in Exit.
		for (int i=0;i<len;i++) {
			notifyList.add(new NotificationAdapter(listItem[i],listImage[i]));
		 }
		ArrayAdapter<NotificationAdapter> adp = new CustomAdapter(context, R.layout.item_settings,notifyList);
		lstListView.setAdapter(adp);
		lstListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Because the rows are a prefix of listItem, the position passed on equals the
				// entry's index there, for example 6 for Exit.
				com.doOnDrawerItemSelected(position);
			}
		});
	}
	/**
	 * Implemented by the host activity to act on the drawer row chosen at a given position.
	 */
	public interface Communicator
	{
		public void doOnDrawerItemSelected(int position);
	}
	public class CustomAdapter extends ArrayAdapter<NotificationAdapter> {
		public CustomAdapter(Context context, int textViewResourceId, List<NotificationAdapter> notification) {
			super(context, textViewResourceId, notification);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on each call using the stored activity's inflater, then fills it
			// from notifyList at the same position.
			View view = context.getLayoutInflater().inflate(R.layout.item_settings, parent, false);
			NotificationAdapter currentValue = notifyList.get(position);
			TextView name = (TextView) view.findViewById(R.id.txtNotifyText);
			ImageView image = (ImageView) view.findViewById(R.id.imgNotifyImage);
			name.setText(currentValue.getNotificationItem());
			image.setImageResource(currentValue.getImage());
			return view;
		}
	}

}

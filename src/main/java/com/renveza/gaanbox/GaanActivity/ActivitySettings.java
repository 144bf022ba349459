/*
 * Shows a settings menu as a list of labelled icons and opens the matching screen when an item is
 * tapped. onCreate builds NotificationAdapter entries from two parallel arrays, taking 8 entries
 * or 7 depending on whether the user is subscribed. CustomAdapter then renders each row from that
 * same notifyList. Tap positions index into listItem, so the arrays, the count and the switch must
 * stay in step. The activity finishes itself whenever it is paused.
 */
package com.renveza.gaanbox.GaanActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

public class ActivitySettings extends Activity 
{
    Context context;

	/**
	 * Parallel to listImage: element i of each array forms list item i. "Unsubscribe" must stay
	 * last so that the 7-item case can drop it by length alone.
	 */
	String listItem[] = {"Category", "Album", "Artist", "Top Album", "Top Artist", "Top Song", "Exit", "Unsubscribe"};
    int listImage[] = {R.drawable.icon_category, R.drawable.icon_album, R.drawable.icon_artist, R.drawable.icon_album_top, R.drawable.icon_artist_top, R.drawable.icon_song_top, R.drawable.user32, R.drawable.user32};
    ArrayList<NotificationAdapter>  notifyList= new ArrayList<NotificationAdapter>();  
    ListView lstListView;
    
    Subscription subscription;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_action);
		context=this;
		
		subscription = new Subscription(context);
		
		// the "Unsubscribe" item is only shown to subscribed users
		int length = 0;
		if(subscription.isSubscribed())
		{
			// 8 takes every entry. 7 stops before index 7, so "Unsubscribe" and case 7 are then
			// unreachable.
			length = 8;
		}
		else
		{
			length = 7;
		}
		
		for(int i=0; i<length; i++)
		{
			notifyList.add(new NotificationAdapter(this.listItem[i],this.listImage[i]));
		}
		
		lstListView = (ListView)findViewById(R.id.lstNotification);
		CustomAdapter adp=new CustomAdapter(getApplicationContext(),R.layout.item_settings,notifyList);
		lstListView.setAdapter(adp);
		
		lstListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				switch (position) 
				{
					case 0:
						startActivity(new Intent(getApplicationContext(),ActivityCategory.class));
						break;
						
					case 1:
						startActivity(new Intent(getApplicationContext(),ActivityAlbum.class));
						break;
						
					case 2:
						startActivity(new Intent(getApplicationContext(),ActivityArtist.class));
						break;
						
					case 3:
						startActivity(new Intent(getApplicationContext(),ActivityAlbum.class).putExtra("category", 10));
						break;
						
					case 4:
						startActivity(new Intent(getApplicationContext(),ActivityArtist.class).putExtra("top",true));
						break;
						
					case 5:
						startActivity(new Intent(getApplicationContext(),ActivitySong.class).putExtra("category", 12));
						break;
						
					// Relaunches ActivityMain with CLEAR_TOP and "Exit me", which makes that
					// instance finish in onCreate. This activity then closes as well.
					case 6:
						Intent intent = new Intent(ActivitySettings.this,ActivityMain.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("Exit me", true);
						startActivity(intent);
							
						finish();
						
						break;
					case 7:
						startActivity(new Intent(getApplicationContext(),ActivityDialogUnsubscribe.class));
				}
				
			}
		});	
	}
	
	public class CustomAdapter extends ArrayAdapter<NotificationAdapter>
	{
		public CustomAdapter(Context context, int resource, List<NotificationAdapter>objects)
		{
			super(context, resource, objects);
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// Inflates a fresh row on every call and reads the entry from the outer notifyList,
			// the same list passed to super.
			View view=getLayoutInflater().inflate
			(
				R.layout.item_settings,parent,false
			);
			
			
			NotificationAdapter currentValue=notifyList.get(position);
			TextView     name   = (TextView) view.findViewById(R.id.txtNotifyText);
			ImageView    image  = (ImageView) view.findViewById(R.id.imgNotifyImage);
			
			name.setText(currentValue.getNotificationItem());
			image.setImageResource(currentValue.getImage());
			
			return view;
		}	
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		
		// Because the activity finishes on pause, any screen opened from this list replaces it.
		// Going back from that screen returns to whatever was shown before settings.
		finish();
	}
}

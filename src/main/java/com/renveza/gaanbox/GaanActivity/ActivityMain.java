/*
 * Builds the home screen. On creation it sets up helpers, seeds the category table once, loads
 * four short lists from the local database and fills five horizontal rows with tappable tiles.
 * dataFetcher must run before populateAllViews, because every row except the category row reads
 * the lists it fills. Pull-to-refresh redraws the rows from those same lists without querying
 * again. Tiles open other activities with extras such as a start position plus a song-id playlist,
 * a category number, or an item id. The activity also handles drawer navigation and a
 * press-back-twice exit that stops playback, and records the name of the resumed activity in a
 * static field.
 */
package com.renveza.gaanbox.GaanActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renveza.gaanbox.Fragment.GaanDrawer;
import com.renveza.gaanbox.GaanCategory;
import com.renveza.gaanbox.PDHelper;
import com.renveza.gaanbox.PdAnimator;
import com.renveza.gaanbox.PlayerController;
import com.renveza.gaanbox.PlayerNotification;
import com.renveza.gaanbox.R;
import com.renveza.gaanbox.database.DBHelper;
import com.renveza.gaanbox.database.DataDownloader;
import com.renveza.gaanbox.database.HolderAlbum;
import com.renveza.gaanbox.database.HolderArtist;
import com.renveza.gaanbox.database.HolderCategory;
import com.renveza.gaanbox.database.HolderSong;

import java.io.File;
import java.util.ArrayList;

public class ActivityMain extends ActionBarActivity implements GaanDrawer.Communicator
{
    /**
     * Static, so it is shared by every instance and every caller. It is written by
     * setCurrentActivityName in onResume and read through getCurrentActivity.
     */
    private static String CURRENT_ACTIVITY;
	Context context;
	DBHelper dbHelper;
	PDHelper pdHelper;
	PdAnimator animator;
	DrawerLayout gaanDrawerLayout;
	HolderAlbum curData;
	SwipeRefreshLayout swipeRefreshLayout;
	LinearLayout pGvDiscover, pGvNewMusic,pGvTop,pGvTopArtist, pGvTopSong,pGvBanglaAlbum;
	PlayerController playerController;
	
	/**
	 * Created with the activity; it is not read by any method of this class.
	 */
	DataDownloader dataDownloader=new DataDownloader();
	ArrayList<HolderSong> 	newMusic,topSong;
	ArrayList<HolderArtist> topArtist;
	ArrayList<HolderAlbum> 	topAlbum;
	
	/**
	 * Song ids of newMusic and topSong, kept in list order. A tile's index in its row is therefore
	 * also its index in the playlist sent to the player.
	 */
	ArrayList<Integer> newSongListIds,topSongListIds;
	
	/**
	 * Loop counter shared by the populate methods. Click listeners read the position from the view
	 * tag instead, because by the time a tile is tapped i has moved past the end of the list.
	 */
	int i;
	SharedPreferences spMemory;
	final String SP_MEMORY="spMemory";
	final String SP_CATEGORY="spCategory";
	
	/**
	 * Fixed list built in initAll. It drives both the category row and the one-time database
	 * seeding.
	 */
	ArrayList<GaanCategory> alGaanCategories=new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// Drawer item 6 and the settings screen relaunch this activity with CLEAR_TOP and this
		// extra. The instance then finishes at once, without touching the database or building
		// views.
		if (getIntent().getBooleanExtra("Exit me", false)) 
		{
		    finish();
		} 
		else 
		{
			// The order is required: initAll creates dbHelper, which dataFetcher queries, and
			// dataFetcher fills the lists that populateAllViews reads.
			initAll();
			dataFetcher();
			populateAllViews();
		}
	}
	
	private void dataFetcher()
	{
		// Every query gets the same string "10". The ids 12 and 10 are the category ids that
		// seeAllClick and the drawer also use for top songs and top albums.
		newMusic 	= dbHelper.getSong("10");
		topSong 	= dbHelper.getSongByCategoryId(12,"10");
		topArtist 	= dbHelper.getTopArtist("10");
		topAlbum 	= dbHelper.getAlbumByCategoryId(10,"10");
		
		newSongListIds=new ArrayList<>();
		int i;
		// Each sngId goes through Integer.valueOf, so a non-numeric id throws
		// NumberFormatException here and onCreate fails.
		for(i=0;i<newMusic.size();i++)
			newSongListIds.add(Integer.valueOf(newMusic.get(i).sngId));
		
		topSongListIds=new ArrayList<>();
		for(i=0;i<topSong.size();i++)
			topSongListIds.add(Integer.valueOf(topSong.get(i).sngId));
	}

	public void initAll() 
	{
		context			= this;
		dbHelper 		= new DBHelper(context);
		pdHelper 		= new PDHelper(context);
		animator 		= new PdAnimator(context);
		playerController= new PlayerController(this);

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		swipeRefreshLayout.setColorSchemeResources(R.color.theme_orange,R.color.theme_red);

		gaanDrawerLayout=(DrawerLayout)findViewById(R.id.drawer_layout);
	
		// Only this entry is built without a photo argument. Entries whose getPhoto() returns -1
		// get no tile in populateRoundGv.
		alGaanCategories.add(new GaanCategory(  0, "New Song"));
		alGaanCategories.add(new GaanCategory( -1, "All Category"	,R.drawable.all_category  ));
		
		alGaanCategories.add(new GaanCategory(  1, "Classical"	  	,R.drawable.classical     ));
		alGaanCategories.add(new GaanCategory(  2, "Folk"	  		,R.drawable.folk          ));
		alGaanCategories.add(new GaanCategory(  4, "Adhunik"	  	,R.drawable.adhunic       ));
		alGaanCategories.add(new GaanCategory(  7, "Band"      		,R.drawable.band          ));
		alGaanCategories.add(new GaanCategory(  3, "Movie"	  		,R.drawable.movie_song    ));
		alGaanCategories.add(new GaanCategory(  5, "Old is Gold" 	,R.drawable.old_is_gold   ));
		alGaanCategories.add(new GaanCategory(  6, "Nazrul Geeti"  	,R.drawable.nazrul_geeti  ));
		alGaanCategories.add(new GaanCategory(  8, "Rabindra Sangeet",R.drawable.rabindra_sangeet));
		
		spMemory=getSharedPreferences(SP_MEMORY, MODE_PRIVATE);
		// store the categories in the database only once
		if(!spMemory.contains(SP_CATEGORY))
		{
			 for(int i=0;i<alGaanCategories.size();i++)
			 {
				 // The id -1 entry only opens ActivityCategory when tapped, so it is left out of
				 // the database.
				 if(alGaanCategories.get(i).getId()!=-1)
				 {
					 dbHelper.insertCategory
					 (
						 new HolderCategory(alGaanCategories.get(i).getId(), alGaanCategories.get(i).getName())
					 );
				 }
			 }
			 // The flag is written only after the insert loop completes. If an insert throws, the
			 // flag stays unset and seeding runs again on the next launch.
			 spMemory.edit().putBoolean(SP_CATEGORY, true).commit();
		}
		
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() 
			{
				// Rebuilds the rows from the lists loaded in onCreate. dataFetcher is not called
				// here, so rows added to the database appear only after the activity is recreated.
				populateAllViews();
				// populateAllViews has already finished synchronously by this point. The spinner
				// is then hidden after a fixed 2000 ms delay.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						swipeRefreshLayout.setRefreshing(false);
					}
				}, 2000);
			}
		});
		
		initActionbar();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Every resume overwrites the shared static name, so getCurrentActivity reports whichever
		// activity using this call was resumed most recently.
		setCurrentActivityName(this);
		playerController.update();
	}
	
	private void populateAllViews()
	{
		populateRoundGv();
		// Each populate method looks up its row again and clears it first, so calling them
		// repeatedly does not duplicate tiles.
		populateNewMusicGv();
		populateTopSongGv();
		populateTopArtistGv();
		populateBanglaAlbum();
	}
	
	private void populateRoundGv()
	{
		pGvDiscover = (LinearLayout) findViewById(R.id.pGvDiscover);
		pGvDiscover.removeAllViews();
		
		for(final GaanCategory gaanCategory : alGaanCategories)
		{
			if(gaanCategory.getPhoto()!=-1)
			{
				// With attachToRoot set to false, the igmRoot parent is used only for layout
				// params. The view is added to the row explicitly below.
				View layout=getLayoutInflater().inflate
				(
					R.layout.item_grid_round,
					(ViewGroup)findViewById(R.id.igmRoot),
					false
				);
				ImageView iv=(ImageView)layout.findViewById(R.id.igrImage);
				iv.setBackgroundResource(gaanCategory.getPhoto());
				layout.setTag(gaanCategory.getId());
				layout.setOnClickListener(new View.OnClickListener() 
				{			
					@Override
					public void onClick(View v) 
					{
						// Example: the "All Category" tile (id -1) opens ActivityCategory. The
						// "Folk" tile opens ActivityAlbum with category 2 and category_name
						// "Folk".
						if(gaanCategory.getId()==-1)
						{
							startActivity(new Intent(ActivityMain.this,ActivityCategory.class));
						}
						else
						{
							Intent intent=new Intent(ActivityMain.this,ActivityAlbum.class);
								   intent.putExtra("category",gaanCategory.getId());
								   intent.putExtra("category_name",gaanCategory.getName());
								   startActivity(intent);
						}
					}
				});
				pGvDiscover.addView(layout);
			}
		}
	}
	
	private void populateNewMusicGv()
	{
		pGvNewMusic=(LinearLayout)findViewById(R.id.pGvNewMusic);
		pGvNewMusic.removeAllViews();

		for(i=0;i<newMusic.size();i++)
		{
			HolderSong				cur 		=newMusic.get(i);
			final View layout=getLayoutInflater().inflate
			(
				R.layout.item_grid_music,
				(ViewGroup)findViewById(R.id.igmRoot),
				false
			);
			
			ImageView  ivCover 	= (ImageView)layout.findViewById(R.id.igmCover);
			TextView   tvTitle 	= (TextView)layout.findViewById(R.id.igmTitle);
			TextView   tvAlbum 	= (TextView)layout.findViewById(R.id.igmTitle2);
			// sngAlbum holds the album id as a string. parseInt throws if it is not numeric.
			HolderAlbum curAlbum= dbHelper.getAlbum(Integer.parseInt(cur.sngAlbum));
			
			File img=new File(curAlbum.albumPhoto);
			// If the album photo path does not exist on disk, the bundled default cover is shown
			// instead.
			if(img.exists())
				 ivCover.setImageDrawable(animator.transitImage(curAlbum.albumPhoto));
			else ivCover.setImageResource(R.drawable.defalt_cover);
			
			tvTitle.setText(cur.sngTittle);
			tvAlbum.setText(curAlbum.albumName);
			// The tag carries this tile's index. For example, the third tile gets tag 2 and opens
			// the player at pos 2 of newSongListIds.
			layout.setTag(i);

			layout.setOnClickListener(new View.OnClickListener() 
			{		  
			 @Override
			 public void onClick(View v) 
			 {
				 // Reads the tag rather than the shared i, which no longer holds this tile's index
				 // when the click happens.
				 int position=(Integer)layout.getTag();
				 startActivity
				 (
					 new Intent(context,ActivityPlayer.class)
					 .putExtra("pos", position)
					 .putExtra("playlist", newSongListIds)
				 );
			  }
			});
			pGvNewMusic.addView(layout);
		}
	}

	private void populateTopSongGv()
	{
		pGvTopSong=(LinearLayout)findViewById(R.id.pGvTopSong);
		pGvTopSong.removeAllViews();
		
		for(i=0;i<topSong.size();i++)
		{
			HolderSong				cur 		=topSong.get(i);
			final View layout=getLayoutInflater().inflate
			(
				R.layout.item_grid_music,
				(ViewGroup)findViewById(R.id.igmRoot),
				false
			);
				
			ImageView  ivCover 	= (ImageView)layout.findViewById(R.id.igmCover);
			TextView   tvTitle 	= (TextView)layout.findViewById(R.id.igmTitle);
			TextView   tvAlbum 	= (TextView)layout.findViewById(R.id.igmTitle2);
			HolderAlbum curAlbum= dbHelper.getAlbum(Integer.parseInt(cur.sngAlbum));
			ivCover.setImageDrawable(animator.transitImage(curAlbum.albumPhoto));
			tvTitle.setText(cur.sngTittle);
			tvAlbum.setText(curAlbum.albumName);
			layout.setTag(i);

			layout.setOnClickListener(new View.OnClickListener() 
			{		  
			 @Override
			 public void onClick(View v) 
			 {
				 // Same index-to-playlist mapping as the new-music row, but against
				 // topSongListIds.
				 int position=(Integer)layout.getTag();
				 startActivity
				 (
					 new Intent(context,ActivityPlayer.class)
					 .putExtra("pos", position)
					 .putExtra("playlist", topSongListIds)
				 );
			  }
			});
			pGvTopSong.addView(layout);
		}


	}

	private void populateTopArtistGv()
	{
		pGvTopArtist=(LinearLayout)findViewById(R.id.pGvTopArtist);
		pGvTopArtist.removeAllViews();
		
		for(i=0;i<topArtist.size();i++)
		{
			HolderArtist				cur 		=topArtist.get(i);
			final View layout=getLayoutInflater().inflate
			(
				R.layout.item_grid_music,
				(ViewGroup)findViewById(R.id.igmRoot),
				false
			);
				
			ImageView   	ivCover 	= (ImageView)layout.findViewById(R.id.igmCover);
			TextView   		tvTitle 	= (TextView)layout.findViewById(R.id.igmTitle);
			TextView   		tvAlbum 	= (TextView)layout.findViewById(R.id.igmTitle2);
			ivCover.setImageDrawable(animator.transitImage(cur.artPhoto));
			tvTitle.setText(cur.artName);
			tvAlbum.setText("");
			layout.setTag(i);

			layout.setOnClickListener(new View.OnClickListener() 
			{		  
			 // Evaluated once, when the listener is constructed right after setTag, so it captures
			 // this tile's index.
			 private int position=(Integer)layout.getTag();
			 
			 @Override
			 public void onClick(View v) 
			 {
				 startActivity
				 (
					 new Intent(getApplicationContext(),ActivitySong.class)
					 .putExtra("category", 11)
					 .putExtra("id", topArtist.get(position).artId)
					 .putExtra("cover",topArtist.get(position).artPhoto)
					 .putExtra("title", topArtist.get(position).artName)
				);
			  }
			});
			pGvTopArtist.addView(layout);
		}


	}
	
	private void populateBanglaAlbum() 
	{
		pGvBanglaAlbum = (LinearLayout)findViewById(R.id.pGvBanglaAlbum);
		pGvBanglaAlbum.removeAllViews();
		for(i=0;i<topAlbum.size();i++)
		{
			curData=topAlbum.get(i);
			
			final View layout=getLayoutInflater().inflate
			(
				R.layout.item_grid_music,
				(ViewGroup)findViewById(R.id.igmRoot),
				false
			);
	
			TextView 	title 	= (TextView)layout.findViewById(R.id.igmTitle);
			TextView 	subtitle= (TextView)layout.findViewById(R.id.igmTitle2);
			ImageView  	cover 	= (ImageView)layout.findViewById(R.id.igmCover);
			
			title.setText(curData.albumName);
			// In this row the subtitle shows the album's release date.
			subtitle.setText(curData.albumReleasedate);
	
			cover.setImageDrawable(animator.transitImage(curData.albumPhoto));
	
			layout.setTag(i);
			
			layout.setOnClickListener(new View.OnClickListener() 
			{		  
			 private int position=(Integer)layout.getTag();
			 
			 @Override
			 public void onClick(View v) 
			 {
				 startActivity
				 (
					 new Intent(getApplicationContext(),ActivitySong.class)
					 .putExtra("category", 10)
					 .putExtra("id", topAlbum.get(position).albumId)
					 .putExtra("cover",topAlbum.get(position).albumPhoto)
					 .putExtra("title", topAlbum.get(position).albumName)
					 .putExtra("subtitle", topAlbum.get(position).albumReleasedate)
				);
			  }
			});		
			pGvBanglaAlbum.addView(layout);
		}
	}
	
	private void ClickMe(View v)
	{
		startActivity(new Intent(this,ActivitySong.class));
	}
	
   /**
    * Draws an oval sized to the bitmap minus 20 px on each axis, then draws the source over it
    * with SRC_IN, so only pixels inside the oval survive. For example, a 100x100 input gives a
    * 100x100 output holding an 80x80 circle at the top-left. The input bitmap is recycled and must
    * not be used after the call.
    */
   private Bitmap getCircleBitmap(Bitmap bitmap) 
   {
	    final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
	            bitmap.getHeight(), Bitmap.Config.ARGB_8888);
	    final Canvas canvas = new Canvas(output);

	    final int color = Color.RED;
	    final Paint paint = new Paint();
	    final Rect rect = new Rect(0, 0, bitmap.getWidth()-20, bitmap.getHeight()-20);
	    final RectF rectF = new RectF(rect);
	    
	    paint.setAntiAlias(true);
	    canvas.drawARGB(0, 0, 0, 0);
	    paint.setColor(color);
	    
	    canvas.drawOval(rectF, paint);
	    
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    canvas.drawBitmap(bitmap, rect, rect, paint);
	    bitmap.recycle();
	    
	    return output;
   }
	
   @SuppressWarnings("deprecation")
   private void initActionbar()
   {
	    ActionBar actionBar = getSupportActionBar();
	    actionBar.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
	    actionBar.setDisplayHomeAsUpEnabled(true);
	    // The up button shows a settings icon. Pressing it is handled in onOptionsItemSelected,
	    // which toggles the left drawer.
	    actionBar.setHomeAsUpIndicator(R.drawable.settings);
	    actionBar.setCustomView(R.layout.actionbar_view);
	    actionBar.setDisplayShowCustomEnabled(true);
   }
   
   
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		int id = item.getItemId();


		if (id == R.id.search) 
		{
			startActivity(new Intent(this,ActivitySearchResult.class));
			return true;
		}
		else if (id == android.R.id.home) 
		{	
			// Opens the left drawer if it is closed and closes it if it is open. The item then
			// still falls through to super.
			if(gaanDrawerLayout.isDrawerOpen(Gravity.LEFT))
				gaanDrawerLayout.closeDrawer(Gravity.LEFT);
			else gaanDrawerLayout.openDrawer(Gravity.LEFT);
		}

		return super.onOptionsItemSelected(item);
	}
	
   
	/**
	 * Click handler that receives the pressed view. cat2 opens top albums (category 10), cat3 top
	 * songs (category 12) and cat4 top artists. Any other id does nothing.
	 */
	public void seeAllClick(View btn)
	{
		int id = btn.getId();
		
		switch (id) 
		{
		case R.id.cat2:
			startActivity(new Intent(getApplicationContext(),ActivityAlbum.class).putExtra("category", 10));
			break;
			
		case R.id.cat3:
			startActivity(new Intent(getApplicationContext(),ActivitySong.class).putExtra("category", 12));
			break;
		case R.id.cat4:
			startActivity(new Intent(getApplicationContext(),ActivityArtist.class).putExtra("top",true));
			break;
	    }
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		// The first back press only shows a toast, sets doubleBack and returns false, so the
		// activity stays open. A second press within 3 seconds takes the else branch.
		if(keyCode==KeyEvent.KEYCODE_BACK && !doubleBack)
		{
			Toast.makeText(getApplicationContext(), "Press again to exit...",Toast.LENGTH_LONG).show();
			doubleBack=true;
			
			// reset the double-back state after 3 seconds
			new Thread()
			{
				@Override
				public void run()
				{
					super.run();
					try 
					{
						sleep(3000);
						// doubleBack is written from this background thread and read on the main
						// thread, so it is volatile.
						doubleBack=false;
					} 
					catch (InterruptedException e) 
					{
						e.printStackTrace();
					}
				}
			}.start();
	
			return false;
			
		}
		else 
		{
			if(keyCode==KeyEvent.KEYCODE_BACK && doubleBack)
			{
				// Before the default back handling runs, the playback notification is cancelled
				// and a "STOP" broadcast is sent.
				new PlayerNotification(context).cancel();
				new PDHelper(context).sendBroadcast("STOP");
			}
		}
		
		return super.onKeyUp(keyCode, event);
		
	}
	
	public void populateCategoryButtons() 
	{
	}
	
   @Override
   protected void onDestroy()
   {
	    super.onDestroy();
   	
	    // Any exception during this cleanup is swallowed. The block also clears the player's
	    // static mediaPlayer reference.
	    try 
	    {
		    new PlayerNotification(context).cancel();
		    new PDHelper(context).sendBroadcast("STOP");
		    ActivityPlayer.mediaPlayer=null;
	    } 
	    catch (Exception e) 
	    {
	    }
   }   
	
   volatile boolean doubleBack = false;
   
	@Override
	public void doOnDrawerItemSelected(int itemPosition) 
	{
		// The drawer is closed first so it is shut when the user comes back to this screen.
		gaanDrawerLayout.closeDrawer(Gravity.LEFT);
		
		// Uses the same position-to-screen mapping as the list in ActivitySettings: 3 is top
		// albums (10), 4 top artists, 5 top songs (12), 6 exit, 7 unsubscribe.
		switch (itemPosition) 
		{
			case 0:
				startActivity(new Intent(context,ActivityCategory.class));
				break;
				
			case 1:
				startActivity(new Intent(context,ActivityAlbum.class));
				break;
				
			case 2:
				startActivity(new Intent(context,ActivityArtist.class));
				break;
				
			case 3:
				startActivity(new Intent(context,ActivityAlbum.class).putExtra("category", 10));
				break;
				
			case 4:
				startActivity(new Intent(context,ActivityArtist.class).putExtra("top",true));
				break;
				
			case 5:
				startActivity(new Intent(context,ActivitySong.class).putExtra("category", 12));
				break;
				
			case 6:
				// Exit path: CLEAR_TOP brings this activity to the front with "Exit me" set,
				// onCreate sees the extra and finishes, and this instance finishes too.
				Intent intent = new Intent(this,ActivityMain.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("Exit me", true);
				startActivity(intent);
					
				finish();
				
				break;
			case 7:
				startActivity(new Intent(context,ActivityDialogUnsubscribe.class));
		}
	}
	
    /**
     * Keeps the part after the last dot, e.g. "com.renveza.gaanbox.GaanActivity.ActivityMain"
     * becomes "ActivityMain".
     */
    public static void setCurrentActivityName(Activity activity)
    {
        String separateClass[]=activity.getClass().getName().split("\\.");
        CURRENT_ACTIVITY=separateClass[separateClass.length-1];
    }

    public static String getCurrentActivity()
    {
        // Stays null until some activity has called setCurrentActivityName.
        return CURRENT_ACTIVITY;
    }
}

/*
 * Lists the saved entries of one goal, newest first, in a two-line list that shows the addv and dt
 * columns. The goal id comes from the pID intent extra. initJs rebuilds the list in onCreate and
 * again each time the window gains focus. The static cursor links the list rows to onItemClick,
 * which opens AddItems for the tapped entry.
 */
package com.calretix.Goals;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.google.android.gms.ads.AdView;

public class History   extends AppCompatActivity implements AdapterView.OnItemClickListener {
	static History mThis;
	static MyDBHelper mDBHelper;
	/**
	 * Set from the intent in onCreate before initJs uses it in the query. It is -1 when the extra
	 * is missing.
	 */
	static int pID = -1 ; 
	/**
	 * Stays open after initJs returns because the adapter reads from it and onItemClick moves it.
	 * It is closed only when the next reload replaces it.
	 */
	static Cursor cursor;
	static SimpleCursorAdapter adapter;
	ImageButton  bCancel;
    private String banner_id = "ca-app-pub-0000000000000000/0000000000";
    private AdView adView;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.history);
		mThis = this;
		
		pID = getIntent().getIntExtra("pID", -1);
		
		 
		bCancel = findViewById(R.id.bCancel);
		bCancel.setOnClickListener((v) -> {
			act_bCancel();
		});
        
        adView = AdAdmob.loadBanner( this , banner_id );
				
		initJs();		
	}

    @Override
    public void onPause() {
        AdAdmob.adPause(adView);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        AdAdmob.adResume(adView);
    }

    /** Called before the activity is destroyed. */
    @Override
    public void onDestroy() {AdAdmob.adDestroy(adView);
        super.onDestroy();
    }
	
	
	/**
	 * Replaces the helper, cursor and adapter on every call, closing the old cursor. Because it
	 * also runs on each focus gain, the list reloads after returning from AddItems.
	 */
	public static void initJs( ) {
		mDBHelper =  new MyDBHelper(mThis, MyDBHelper.dbNm, null, MyDBHelper.dbVer);		
    	SQLiteDatabase db = mDBHelper.getWritableDatabase();
    	// Only rows of this goal not marked deleted (del_yn 'N') are listed, with the highest _id
    	// first.
    	String sql = "SELECT * FROM eonGoalsD WHERE pId ='" + pID + "' and del_yn = 'N' order by _id desc  "; 
    	
    	if (cursor != null) cursor.close();
    	cursor = db.rawQuery(sql, null);    	    	     	
    	// SimpleCursorAdapter needs an "_id" column in the cursor, which SELECT * supplies if the
    	// table has one. addv goes to the first line and dt to the second.
    	adapter = new SimpleCursorAdapter(  mThis, android.R.layout.simple_list_item_2, cursor,
    			new String[] { "addv" , "dt" } , new int[] {android.R.id.text1, android.R.id.text2  }, 0);
    	
    	
    	ListView listView = mThis.findViewById(R.id.listView1);
    	
    	listView.setAdapter(adapter);    	
    	listView.setOnItemClickListener(mThis);
    	
    	db.close();
	
	}

	

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		// Gaining focus again, for example on returning from AddItems, reloads the list so changes
		// show up.
		if (hasFocus)
			initJs( );
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}


	 
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

		Intent itn = new Intent(this, AddItems.class);
		
		// Rows are read by column index from SELECT *, so columns 1 and 0 follow the table's
		// column order. Column 1 becomes pID and column 0 becomes sID for AddItems.
		cursor.moveToPosition(position);
		itn.putExtra("pID",  cursor.getInt(1));
		
		itn.putExtra("sID",  cursor.getInt(0)); 
		
		startActivity(itn);
	}

	 
	 
	private void act_bCancel() {
		finish();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}	

}

/*
 * Shows the goals that are not deleted, each with its current value, unit and progress percent,
 * and opens the detail screen for a goal when its row is tapped. The database helper, cursor and
 * adapter are static and are rebuilt by initJs in onCreate and each time the window regains focus,
 * so changes made in other screens show up on return. A popup menu offers ad privacy options and a
 * store link. The banner is loaded at most once through afterLoadBanner, and pause, resume and
 * destroy are passed on to the ad helper.
 */
package com.calretix.Goals;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.google.android.gms.ads.AdView;

public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

	/**
	 * Holds the current activity so the static initJs can reach its context and views; onCreate
	 * sets it before calling initJs.
	 */
	static MainActivity mThis;
	ImageView bNew, b_menu;

	static MyDBHelper mDBHelper;

	static SimpleCursorAdapter adapter;
	static Cursor cursor;

	private AdView adView;
	private String banner_id = "ca-app-pub-0000000000000000/0000000000";
	private boolean bannerLoaded = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mThis = this;

		mDBHelper = new MyDBHelper(mThis, MyDBHelper.dbNm, null, MyDBHelper.dbVer);

		bNew = findViewById(R.id.bNew);
		bNew.setOnClickListener(v -> act_bNew());

		b_menu = findViewById(R.id.b_menu);
		b_menu.setOnClickListener(v -> act_b_menu());

		AdAdmob.AdPrivacy(this);
		CRate.checkRate(this);

		initJs();
	}

	// Loads the banner once, only when ads may be requested
	public void afterLoadBanner() {
		if (bannerLoaded || !AdAdmob.canRequestAds())
			return;
		AdAdmob.initAdmob(this);
		adView = AdAdmob.loadBanner(this, banner_id);
		bannerLoaded = true;
	}

	public void visibleMenu(){
		b_menu.setVisibility(View.VISIBLE);
	}


	@Override
	public void onPause(){
		AdAdmob.adPause(this.adView);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		AdAdmob.adResume(this.adView);
	}

	@Override
	public void onDestroy() {
		AdAdmob.adDestroy(this.adView);
		super.onDestroy();
	}

	/**
	 * Every call builds a new helper, cursor and adapter and replaces the static ones.
	 * The old cursor is closed.
	 */
	public static void initJs(){
		mDBHelper = new MyDBHelper(mThis, MyDBHelper.dbNm, null, MyDBHelper.dbVer);

		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		// The previous cursor is closed before it is replaced, and the adapter built on it is
		// replaced below.
		if (cursor != null) cursor.close();
		// text2 joins now, unit and a percent equal to (now - start)/(goals - start)*100, cut to
		// an integer; casting now to REAL keeps the fraction during the division. For example,
		// start 10, goals 50, now 30 and unit kg give "30kg  50%". Rows are sorted by seq, then by
		// newest _id.
		cursor = db.rawQuery( "SELECT _id , cont , (now || unit || '  ' ||  (CAST(( (( CAST(now as REAL)-start)/(goals-start)) *100 ) AS INTEGER) ) || '%'  ) as text2   FROM eonGoals WHERE del_yn = 'N' order by seq, _id desc  ", null);

		adapter = new SimpleCursorAdapter(mThis, android.R.layout.simple_list_item_2,
				cursor, new String[] { "cont", "text2" },
				new int[] { android.R.id.text1, android.R.id.text2 }, 0);

		ListView listView = mThis.findViewById(R.id.listView1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(mThis);
		db.close();
	}

	/**
	 * Re-querying on regained focus refreshes the list after AddGoals or Content closes.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus){
			initJs();
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this,Content.class);
		// List positions match cursor positions because the adapter uses this same static cursor;
		// column 0 is _id, which is sent as pID.
		cursor.moveToPosition(position);
		intent.putExtra("pID",cursor.getInt(0));
		startActivity(intent);
	}

	private void act_b_menu(){
		PopupMenu popup = new PopupMenu(this, b_menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.activity_main, popup.getMenu());

		// The privacy item is shown only when the ad helper's flag allows it.
		popup.getMenu().findItem(R.id.menu_app_privacy).setVisible(AdAdmob.privacy_menu_visiable);
		popup.setOnMenuItemClickListener(item -> {
			clickMenu(item);
			return true;
		});
		popup.show();
	}

	private void act_bNew(){
		startActivity(new Intent().setClass(this, AddGoals.class));
	}

	public void clickMenu(MenuItem item){
		// Any other item id does nothing.
		switch (item.getItemId()){
			case R.id.menu_app_privacy:
				AdAdmob.presentForm(this);
				return;
			case R.id.menu_app_apps:
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000"));
				startActivity(intent);
				return;
		}
	}
}

/*
 * Lets the user create a goal in the eonGoals table, or change or soft-delete an existing one,
 * then closes and has the Content screen redraw. onCreate reads the pID extra and, for an existing
 * goal, fills the five fields from its row. Save writes those fields back by insert or update, and
 * delete goes through a confirm dialog. Each database action opens its own connection and closes
 * it before the screen finishes.
 */
package com.calretix.Goals;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Screen for adding or editing one eonGoals row. pID == -1 means a new goal; any other value is
 * the _id of the goal being edited.
 */
public class AddGoals extends AppCompatActivity {

	static AddGoals mThis;
	MyDBHelper mDBHelper;
	int pID;

	ImageButton bSave, bDel, bCancel;

	EditText eCont;
	EditText eUnit;
	EditText eStart;
	EditText eGoals;
	EditText eMemo;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addgoal);
		mThis = this;

		mDBHelper = new MyDBHelper(this, MyDBHelper.dbNm, null, MyDBHelper.dbVer);

		bCancel = findViewById(R.id.bCancel);
		bCancel.setOnClickListener(view -> act_bCancel());

		bDel = findViewById(R.id.bDel);
		bDel.setOnClickListener(view -> act_bDel());

		bSave = findViewById(R.id.bSave);
		bSave.setOnClickListener(view -> act_bSave());

		eCont = findViewById(R.id.eCont);
		eUnit = findViewById(R.id.eUnit);
		eStart = findViewById(R.id.eStart);
		eGoals = findViewById(R.id.eGoals);
		eMemo = findViewById(R.id.eMemo);

		// A missing extra falls back to -1, so starting the screen without pID opens it in
		// new-goal mode.
		pID = getIntent().getIntExtra("pID", -1);

		// A new goal has no row to delete, so the delete button is hidden; INVISIBLE still keeps
		// its space in the layout.
		if (pID == -1) {
			bDel.setVisibility(View.INVISIBLE);
		} else {
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			Cursor cur = db.rawQuery("SELECT cont, unit, start, goals, memo FROM eonGoals WHERE _id = ?",
					new String[] { String.valueOf(pID) });
			// If no row has this _id, the fields stay empty.
			if (cur.moveToNext()) {
				eCont.setText(cur.getString(0));
				eUnit.setText(cur.getString(1));
				eStart.setText(cur.getString(2));
				eGoals.setText(cur.getString(3));
				eMemo.setText(cur.getString(4));
			}
			cur.close();
			db.close();
		}
	}

	private void act_bSave() {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		// Fields are stored exactly as typed, empty strings included; no number check happens
		// here.
		String cont = eCont.getText().toString();
		String memo = eMemo.getText().toString();
		String unit = eUnit.getText().toString();
		String goals = eGoals.getText().toString();
		String start = eStart.getText().toString();

		// The same pID sentinel chooses the statement: -1 inserts a row with del_yn 'N', and any
		// other value updates that _id.
		if (pID == -1) {
			// A new goal's running total starts at its start value.
			db.execSQL("insert into eonGoals (cont, memo, unit, goals, start, now, del_yn) values (?, ?, ?, ?, ?, ?, 'N')",
					new Object[] { cont, memo, unit, goals, start, start });
		} else {
			// now is the running total kept by the entries, so an edit leaves it alone.
			db.execSQL("update eonGoals set cont = ?, memo = ?, unit = ?, goals = ?, start = ? where _id = ?",
					new Object[] { cont, memo, unit, goals, start, pID });
		}
		db.close();

		// end() finishes first and then refreshes Content, so the changed title is already drawn
		// when Content comes back.
		end();
	}

	private void act_bDel() {
		// Nothing is deleted until the dialog's positive button is pressed.
		createDialog().show();
	}

	private void act_bCancel() {
		finish();
	}

	/**
	 * Closes the screen, then refreshes the Content screen only if it is alive.
	 */
	public void end() {
		finish();
		if (Content.mThis != null) Content.initJs();
	}

	protected AlertDialog createDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Notice");
		builder.setMessage(getResources().getString(R.string.s1));
		builder.setPositiveButton(getResources().getString(R.string.bOk),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SQLiteDatabase db = mDBHelper.getWritableDatabase();
						// Deletion is soft: the row stays with del_yn = 'Y'.
						db.execSQL("update eonGoals set del_yn = 'Y' where _id = ?", new Object[] { pID });
						db.close();

						// This screen closes, and so does the live Content screen that shows the
						// goal, so the user is not left on a goal that no longer lists.
						finish();
						if (Content.mThis != null) Content.mThis.end();
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.bCancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancelling only dismisses the dialog, and the screen stays open with its
						// fields.
						dialog.cancel();
					}
				});
		return builder.create();
	}
}

/*
 * Lets the user create or edit one dated progress entry for a goal, stored as a row of eonGoalsD
 * tied to a parent eonGoals row, and keeps the parent's running now total in step. onCreate reads
 * pID and sID from the launching intent. An sID of -1 means a new entry, prefilled from the latest
 * recorded ending value; otherwise the row is loaded and its original addv is remembered in
 * beforeAddv. Edits to the added value or either now value are handed to main-thread handlers that
 * recompute the other field, guarded by the calculating flag. Save and delete write SQL, apply the
 * difference to the parent total, then close the screen and ask History and Content to refresh.
 */
package com.calretix.Goals;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.Calendar;

public class AddItems extends AppCompatActivity implements AdapterView.OnItemClickListener{

	/**
	 * Set to the running instance in onCreate.
	 */
	static AddItems mThis;
	MyDBHelper mDBHelper;
	/**
	 * Entry row id (sID) and parent goal id (pID) from the intent; an sID of -1 selects insert
	 * mode and hides the delete button.
	 */
	int sID, pID;

	private AdView adView;

	/**
	 * Wires views and watchers, then fills date, time and values from today, the intent extras and
	 * the database, and finally labels the date and time buttons.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.additem);
		mThis = this;

		// Field Calendar used by the picker listeners and by save; the local c declared further
		// down shadows it only inside onCreate.
		c = Calendar.getInstance();
		dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
		timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

		mDBHelper = new MyDBHelper(this, MyDBHelper.dbNm, null, MyDBHelper.dbVer);


		
		bCancel     = findViewById(R.id.bCancel);
		bCancel.setOnClickListener(view -> act_bCancel());
		
		bDel = findViewById(R.id.bDel);
		bDel.setOnClickListener(view -> act_bDel());

		
		bSave = findViewById(R.id.bSave);
		bSave.setOnClickListener(view -> act_bSave());

		bTime = findViewById(R.id.bTime);
		bTime.setOnClickListener(view -> act_bTime());

		bDate = findViewById(R.id.bDate);
		bDate.setOnClickListener(view -> act_bDate());


		eMemo =  findViewById(R.id.eMemo);
		eAddValue  =  findViewById(R.id.eAddValue);
		eNowValue1 = findViewById(R.id.eNowValue1);
		eNowValue2 = findViewById(R.id.eNowValue2);

		
		// Typing an added value recomputes the second now value through handler0 and cal2.
		eAddValue.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
            	// calculating blocks re-entry. While a calculation runs, its own setText on another field
            	// fires that field's watcher, which must return here instead of queuing a second
            	// calculation.
            	if (calculating == 1) {
					return;
				}

            	calculating = 1;
            	
            	// The calculation runs from a posted message, not inline, so it starts after this
            	// edit event finishes. The handler clears calculating once it is done.
            	Message nmsg = handler0.obtainMessage();
            	handler0.sendMessage(nmsg);
            	
            }
        });
		
		// Editing either now value recomputes the added value as their difference through handler1
		// or handler2 and cal1.
		eNowValue1.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
            	if (calculating == 1) {
					return;
				}

            	calculating = 1;
            	
            	Message nmsg = handler1.obtainMessage();
            	handler1.sendMessage(nmsg);
            	
            }
        });

		eNowValue2.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
            	if (calculating == 1) {
					return;
				}

            	calculating = 1;
            	
            	Message nmsg = handler2.obtainMessage();
            	handler2.sendMessage(nmsg);
            	
            }
        });


		
		final Calendar c = Calendar.getInstance();
		mYear1 = c.get(Calendar.YEAR);
		// Months are held 1-based in mMonth1 and reduced by 1 whenever a Calendar is set, so March
		// is held as 3 and passed to Calendar as 2.
		mMonth1 = c.get(Calendar.MONTH) + 1;
		mDay1 = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);


		Intent intent = getIntent();
		pID =  intent.getIntExtra("pID", -1);
		sID =  intent.getIntExtra("sID", -1);
		
		// Date extras override today's date when present and not negative; sM follows the same
		// 1-based month rule.
		if(intent.getIntExtra("sY", -1) > -1)
			mYear1 =  intent.getIntExtra("sY", -1);
		if(intent.getIntExtra("sM", -1) > -1)
			mMonth1 =  intent.getIntExtra("sM", -1);
		if(intent.getIntExtra("sD", -1) > -1)
			mDay1 =  intent.getIntExtra("sD", -1);

		if(sID == -1){
			bDel.setVisibility(View.INVISIBLE);
			
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
	        // The inner query picks the highest _id among the goal's undeleted entries with a
	        // non-empty f2, and the outer query reads that entry's f2, so a new entry starts from
	        // the last recorded ending value. With no such entry the subquery yields NULL, no row
	        // matches, and the goal's start value is used instead.
	        String sql =  "select max(_id) from eonGoalsD where pid = '"+pID+"' and  del_yn = 'N' and  f2 <> '' ";
			Cursor c1 = db.rawQuery("SELECT  f2 FROM eonGoalsD where _id = ("+sql+")", null);
	        
	        if(c1.getCount() > 0){
	        	c1.moveToNext();
	        	// Setting this text fires the eNowValue1 watcher, which posts a cal1 run.
	        	eNowValue1.setText(c1.getString(0));
	        }
	        else
	        {
	        	Cursor c2 = db.rawQuery("SELECT  start FROM eonGoals where _id='"+pID+"'", null);
	            if(c2.getCount() > 0){
		        	c2.moveToNext();
		        	eNowValue1.setText(c2.getString(0));
		        }
	            c2.close();
	        }
	        
	        c1.close();
	        db.close();
	        
		}
		else{
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
	
	        Cursor curd = db.rawQuery("SELECT yy ,mm,dd,hh,mi, cont, memo ,addv ,f1, f2" +
	        		"  FROM eonGoalsD WHERE _id='"+sID+"'", null);
	
	        // If no row matches sID, the default date and the empty fields stay as they were.
	        if(curd.moveToNext()){
	        	mYear1 = curd.getInt(0);
				mMonth1 = curd.getInt(1);
				mDay1 = curd.getInt(2);
				mHour = curd.getInt(3);
				mMinute = curd.getInt(4);

				eMemo.setText(curd.getString(6)+"");
				eAddValue.setText(curd.getString(7)+"");
				// The stored added value is kept so that save and delete can undo its earlier
				// effect on the parent total.
				beforeAddv = curd.getString(7);
				eNowValue1.setText(curd.getString(8)+"");
				eNowValue2.setText(curd.getString(9)+"");
	        }
	        curd.close();
	        db.close();
		}
		
		
        // Labels are formatted once from whichever date and time won above: today's, the intent's
        // or the loaded row's.
        final Calendar c2 = Calendar.getInstance();
        c2.set(mYear1, mMonth1 - 1, mDay1, mHour, mMinute);
		bDate.setText(dateFormat.format(c2.getTime()));
		bTime.setText(timeFormat.format(c2.getTime()));
		
	}
	

	private void act_bDate(){
		createDialog(DATE_DIALOG_ID).show();
	}
	
	private void act_bTime(){
		createDialog(TIME_DIALOG_ID).show();
	}
	
	private void act_bSave(){
        SQLiteDatabase db = mDBHelper.getWritableDatabase();

    	c.set(mYear1, mMonth1 - 1, mDay1, mHour, mMinute);
    	// The stored dt text is the two button labels as displayed, in the device's locale
    	// formats.
    	String setDt =     bDate.getText() + " " + bTime.getText();

    	
    	// Single quotes become backticks because every value is spliced inside quoted SQL
    	// literals. An empty added value becomes "0" so the arithmetic on the parent total stays
    	// numeric.
    	String addv =  eAddValue.getText().toString().replaceAll("'", "`");
		if( addv == null || addv.length() == 0) addv = "0";
    	
    	if(sID == -1){ 
	        db.execSQL("insert into  eonGoalsD  (pid, yy ,mm,dd,hh,mi, memo,  addv, dt, del_yn, f1, f2)  values  (  " +
	        		"'"+pID+"', '"+mYear1+"', '"+mMonth1+"', '"+mDay1+"', '"+mHour+"', '"+mMinute+"', " +
	        		"'"+eMemo.getText().toString().replaceAll("'", "`")+"', '"+addv+"', '"+setDt.replaceAll("'", "`")+"', 'N',   " +
	        		"'"+eNowValue1.getText().toString().replaceAll("'", "`")+"', '"+eNowValue2.getText().toString().replaceAll("'", "`")+"')  ;");
	        
	        
	        // A new entry simply adds its value: a now of 50 with addv 20 becomes 70.
	        String sql1 = "update  eonGoals  set  now = now + ('"+addv+"')  where _id ="+pID+";";
	        db.execSQL(sql1);
	        
	        
    	}
    	else{ 
	        db.execSQL("update  eonGoalsD  set  yy = '"+mYear1+"', mm = '"+mMonth1+"', dd = '"+mDay1+"', hh = '"+mHour+"', mi = '"+mMinute+"', " +
	        		"memo = '"+eMemo.getText().toString().replaceAll("'", "`")+"',  " +
	        		"addv = '"+addv+"', dt = '"+setDt.replaceAll("'", "`")+"', del_yn = 'N',  " +
	        		"f1 = '"+eNowValue1.getText().toString().replaceAll("'", "`")+"', " +
	        		"f2 = '"+eNowValue2.getText().toString().replaceAll("'", "`")+"' " +
	        		" where _id ="+sID+";");
	        
	        
	        // An edit backs out the old value and adds the new one: with beforeAddv 10 and addv
	        // 15, now rises by 5.
	        String sql1 = "update  eonGoals  set  now = (now - ('"+beforeAddv+"')) + ('"+addv+"')   where _id ="+pID+";";
	        
	        
	        db.execSQL(sql1);
    	}
        db.close();
        
        end();
	}

	private void act_bDel(){
		// Id 2 builds the delete confirmation; the button is invisible for new entries, so sID
		// refers to a loaded row here.
		createDialog(2).show();
	}

    private void act_bCancel(){
	        finish();
	}

	/**
	 * Closes the screen, then calls the static initJs of History and of Content, each only when
	 * that class's static mThis is set.
	 */
	public void end(){
		finish();
        if(History.mThis != null)	History.initJs();
		if(Content.mThis != null) Content.initJs();
	}
	
	/**
	 * Same steps as end; reached after a delete.
	 */
	public void end2(){
		finish();
        if(History.mThis != null)	History.initJs();
		if(Content.mThis != null) Content.initJs();
	}
	
	/**
	 * Added value as loaded from the row; stays "0" for a new entry.
	 */
	String beforeAddv = "0";
	static final int DATE_DIALOG_ID = 0;
	static final int TIME_DIALOG_ID = 1;
	 
	private int mYear1, mMonth1,   mDay1, mHour, mMinute;
	/**
	 * Stores the picked date with a 1-based month and relabels bDate; the three-argument set
	 * leaves the calendar's time fields as they were.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener1 =
	        new DatePickerDialog.OnDateSetListener() {
	
	        @Override
	        public void onDateSet(DatePicker view, int year,
	                              int monthOfYear, int dayOfMonth) {

	        	mYear1 = year;
				mMonth1 = monthOfYear + 1;
				mDay1 = dayOfMonth;

	        	c.set(mYear1, mMonth1 - 1, mDay1);
	        	
	        	bDate.setText(dateFormat.format(c.getTime()));
	        }
	};

	/**
	 * Stores the picked hour (0-23) and minute, then relabels bTime from the full date and time.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener =
	            new TimePickerDialog.OnTimeSetListener() {
	
	        @Override
	        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

	        	mHour = hourOfDay;
				mMinute = minute;

	        	c.set(mYear1, mMonth1 - 1, mDay1, mHour, mMinute);
	        	
	        	bTime.setText(timeFormat.format(c.getTime()));
	        }
	};

	// 0: date picker, 1: time picker, 2: delete confirmation, 3: multi-choice list
	protected Dialog createDialog(int id) {
		
		// Date and time ids return their own dialogs before the builder is used; ids 2 and 3 fill
		// the builder, and any other id yields an empty alert dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		if(id == DATE_DIALOG_ID) return new DatePickerDialog(this,
        		mDateSetListener1,
                mYear1, mMonth1-1, mDay1);
		
		// The final false asks for a 12-hour clock.
		if(id == TIME_DIALOG_ID) return new TimePickerDialog(this,
				R.style.TimePickerSpinner,	mTimeSetListener, mHour, mMinute, false);
		
		
		if(id == 2){
					
				    builder.setTitle("Notice");
				    builder.setMessage(getResources().getString(R.string.s1));
				    builder.setPositiveButton(getResources().getString(R.string.bOk), 
								    new DialogInterface.OnClickListener() {
			
								    @Override
								    public void onClick(DialogInterface dialog, int which) {
		
		
								    	SQLiteDatabase db = mDBHelper.getWritableDatabase();
								        
								        // Deletion is soft: the row is marked del_yn 'Y', which
								        // the prefill query in onCreate filters out. Its
								        // remembered added value is taken back off the parent
								        // total, so a now of 70 with beforeAddv 20 returns to 50.
								        db.execSQL("update eonGoalsD set del_yn = 'Y'   " +
						        		" where _id ="+sID+";");
			        
								        String sql1 = "update  eonGoals  set  now = now - ('"+beforeAddv+"')    where _id ="+pID+";";
				            	        db.execSQL(sql1);
			        
				            	        db.close();
				            	        
				            	        end2();
			        
					}
	
				});
				builder.setNegativeButton(getResources().getString(R.string.bCancel), 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
							}
					});
		
		}
	    else if(id == 3){
			
			 builder.setTitle("Choose");
			 builder.setMultiChoiceItems(m_multi_select_items, m_multi_select_result,
		        	    new DialogInterface.OnMultiChoiceClickListener() {
		        	        @Override
		        	        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		        	            // Each tick or untick is written straight into the result array at
		        	            // the item's index.
		        	            m_multi_select_result[which] =isChecked;
		        	        }
					});  
		         
		         builder.setPositiveButton(getResources().getString(R.string.bOk), 
		        	    new DialogInterface.OnClickListener() {
				        @Override
				        public void onClick(DialogInterface dialog, int which) {
				            String selected_result = " ";
				            
				            for(int i=0;i<m_multi_select_items.length;i++){
				                if(m_multi_select_result[i]){
				                    selected_result += m_multi_select_items[i] + " ";
				                }
				            }
		        }
		    });
		         
		         builder.setNegativeButton(getResources().getString(R.string.bCancel), 
		        	    new DialogInterface.OnClickListener() {
		        	        @Override
		        	        public void onClick(DialogInterface dialog, int which) {
		        	            dialog.cancel();
		        	        }
		             });
		
	    }
		return builder.create();
	 }
	
	/**
	 * Sets the added value to the second now value minus the first: 100 and 125.5 give 25.5. The
	 * result is written only when neither now value reads as "0", so an empty or partial field
	 * leaves the added value alone; text such as "0.0" still counts as non-zero.
	 */
	public void cal1(){
		String v = "0";
		String v1= "0";
		String v2 = "0";
		
		v1 = eNowValue1.getText().toString();
		v2 =  eNowValue2.getText().toString();
		v  =  eAddValue.getText().toString();
		
		// Empty, "-", "." and "-." are partial inputs that BigDecimal cannot parse, so they count
		// as "0".
		if(v1 == null || v1.equals("") || v1.equals("-") || v1.equals(".") || v1.equals("-."))  v1 = "0";
		if(v2 == null || v2.equals("") || v2.equals("-") || v2.equals(".") || v2.equals("-.")) v2 = "0";
		if(v  == null || v.equals("") || v.equals("-") || v.equals(".") || v.equals("-."))  v = "0";
		
		
		BigDecimal b1 = new BigDecimal(v1);
		BigDecimal b2 = new BigDecimal(v2);
		
		BigDecimal c = b2.subtract(b1);
		
		// This setText fires the eAddValue watcher, which returns early because calculating is
		// still 1.
		if(!v1.equals("0") && !v2.equals("0")) eAddValue.setText(c+"");
		
	}

	/**
	 * Sets the second now value to the first plus the added value: 100 and -20 give 80. It is
	 * written only when neither of those inputs reads as "0".
	 */
	public void cal2(){
		String v = "0";
		String v1= "0";
		String v2 = "0";
		
		v1 = eNowValue1.getText().toString();
		v2 =  eNowValue2.getText().toString();
		v  =  eAddValue.getText().toString();
		
		
		if(v1 == null || v1.equals("") || v1.equals("-") || v1.equals(".") || v1.equals("-."))  v1 = "0";
		if(v2 == null || v2.equals("") || v2.equals("-") || v2.equals(".") || v2.equals("-.")) v2 = "0";
		if(v  == null || v.equals("") || v.equals("-") || v.equals(".") || v.equals("-."))  v = "0";
		
		
		BigDecimal c = new BigDecimal(v);
		BigDecimal b1 = new BigDecimal(v1);
		
		BigDecimal b = c.add(b1);
		
		// The eNowValue2 watcher fired by this setText sees calculating at 1 and posts nothing.
		if(!v1.equals("0") && !v.equals("0")) eNowValue2.setText(b+"");
		
		
	}
	
	boolean[] m_multi_select_result = {
		      false, false, false, false, false, false, false, 
				};
	
	String[] m_multi_select_items = new String[31];
	Calendar c;
	DateFormat dateFormat;
	DateFormat timeFormat;
	
    Button bDate; 
    Button bTime;  
    ImageButton bSave, bDel, bCancel;
    
    EditText eMemo;
    EditText eAddValue;
    EditText eNowValue1;
    EditText eNowValue2;

	@Override
	public void onPause() { 
		super.onPause();
	}
	
	@Override
	public void onResume() {
		 super.onResume();
	}
    
	@Override
    public void onDestroy() {
        super.onDestroy();
	}
	
	/**
	 * 1 from the moment a watcher posts a calculation until its handler has finished; 0 otherwise.
	 * While it is 1, every watcher ignores changes.
	 */
	int calculating = 0;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	/**
	 * Handlers run on the main looper, the thread the watchers run on, so a posted calculation
	 * runs after the current text-change callback returns. Clearing calculating only after the
	 * call lets the next user edit trigger again.
	 */
	final Handler handler0 = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg){
			cal2();
			calculating = 0;
		}
		
	};
	
	/**
	 * Both now-value fields map to cal1, so either change recomputes the added value.
	 */
	final Handler handler1 = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg){
			cal1();
			calculating = 0;
		}
		
	};

	final Handler handler2 = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg){
			cal1();
			calculating = 0;
		}

	};


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		
	}


}

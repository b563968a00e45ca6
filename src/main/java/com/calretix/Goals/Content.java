/*
 * Shows one goal's progress on a web page loaded from the app's assets, and links to the screens
 * that edit the goal and add or list its entries. The page's script calls the "android" bridge.
 * Each bridge call posts a message to a main-thread handler. The init call runs initJs, which
 * reads the goal row by the pID from the intent, works out a percentage and pushes the numbers
 * into the page through javascript: URLs. Static fields hold the latest instance, WebView and
 * database helper, so the static methods only work after onCreate has run.
 */
package com.calretix.Goals;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;

public class Content extends AppCompatActivity {
    /**
     * Static, so static methods such as goUrl, setDClick and initJs can reach the current screen,
     * page and database helper. Each onCreate overwrites them with the newest instance.
     */
    public static Content mThis;
    public static WebView webView;
    ImageButton bCancel, bAdd, bHistory, bEdit;
    static MyDBHelper mDBHelper;
    public static TextView textViewTitle;
    /**
     * Stays -1, or the value set by an earlier instance, until initJs reads the intent. The
     * buttons and handlers pass whatever it holds at that moment to the next screen.
     */
    static int pID = -1;
    
    private String banner_id = "ca-app-pub-0000000000000000/0000000000";
    private AdView adView;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content);
        mThis = this;

        bCancel = findViewById(R.id.bCancel);
        bCancel.setOnClickListener((v) -> {
            act_bCancel();
        });

        bAdd = findViewById(R.id.bAdd);
        bAdd.setOnClickListener((v) -> {
            act_bAdd();
        });

        bHistory = findViewById(R.id.bHistory);
        bHistory.setOnClickListener((v) -> {
            act_bHistory();
        });

        bEdit = findViewById(R.id.bEdit);
        bEdit.setOnClickListener((v) -> {
            act_bEdit();
        });

        textViewTitle = findViewById(R.id.textViewTitle);
        // The returned AdView is kept so onPause, onResume and onDestroy can pass it back to
        // AdAdmob.
        adView = AdAdmob.loadBanner( this , banner_id );

        // Created before the page loads, because initJs runs only when the page calls back and
        // needs this helper by then.
        mDBHelper = new MyDBHelper(mThis, MyDBHelper.dbNm, null, MyDBHelper.dbVer);

        webView = findViewById(R.id.webView1);
        webView.setWebViewClient(new HelloWebViewClient());

        webView.setWebChromeClient(new WebChromeClient());

        webView.setWillNotCacheDrawing(true);
        // JavaScript must be on for the page's script, the bridge and the javascript: URLs used
        // throughout this class.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);

        // Calls from the page are handed to the main thread through the handlers below
        final class JavaScriptExtention {
            @JavascriptInterface
            public void initJs() {
                Message msg = initHandler.obtainMessage();
                initHandler.sendMessage(msg);
            }

            @JavascriptInterface
            public void goAdd() {
                Message msg = addHandler.obtainMessage();
                addHandler.sendMessage(msg);
            }

            @JavascriptInterface
            public void goHis() {
                Message msg = historyHandler.obtainMessage();
                historyHandler.sendMessage(msg);
            }

            @JavascriptInterface
            public void goModify() {
                Message msg = modifyHandler.obtainMessage();
                modifyHandler.sendMessage(msg);
            }

            @JavascriptInterface
            public void goParams(String params) {

            }
        }

        // Registered under the name "android" before goUrl loads the page, so the page's script
        // can call it as soon as it runs.
        webView.addJavascriptInterface(new JavaScriptExtention(), "android");
        goUrl();
    }

    /**
     * Runs initJs on the main thread, which touches the title view and the WebView.
     */
    final Handler initHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            initJs();
        }
    };

    /**
     * This handler and the two below open the same screens as the Add, History and Edit buttons,
     * each with the current pID.
     */
    final Handler addHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            Intent itn = new Intent(mThis, AddItems.class);
            itn.putExtra("pID", pID);
            startActivity(itn);
        }
    };

    final Handler historyHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            Intent itn = new Intent(mThis, History.class);
            itn.putExtra("pID", pID);
            startActivity(itn);
        }
    };

    final Handler modifyHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            Intent itn = new Intent(mThis, AddGoals.class);
            itn.putExtra("pID", pID);
            startActivity(itn);
        }
    };

    @Override
    public void onPause() {
        // The ad is paused before the superclass call and resumed after it.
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
    public void onDestroy() {
        AdAdmob.adDestroy(adView);
        super.onDestroy();
    }

    /**
     * Reloading the asset page starts it fresh, and onPageFinished then runs again.
     */
    public static void goUrl() {
        webView.loadUrl("file:///android_asset/a.html");
    }

    public void end() {
        finish();
    }

    /**
     * Does nothing if no screen has set webView yet. Otherwise it first makes the page show the
     * month's calendar and then selects the day in it. For example, (2020, 5, 17) becomes
     * showCalendar(parseInt(2020), parseInt(5)) followed by setSelectDay for day 17.
     */
    public static void setDClick( int pYear , int pMonth   , int pDay   ) {
    	if( webView == null  ) {
    		return;
    	}else {
            webView.loadUrl("javascript:showCalendar( parseInt("+pYear+" ), parseInt("+pMonth+" ));");
            webView.loadUrl("javascript:setSelectDay( parseInt( "+pYear+") , parseInt("+pMonth+") ,  parseInt("+pDay+")  );");
        }    	
    }
    
    public static void setDDClick( ) {
        // Unlike setDClick, there is no null check, so webView must already be set.
        webView.loadUrl("javascript:setDDClick();");
    }
    
    /**
     * Reads the pID extra from the intent and stores it in the static field before querying. The
     * database is opened and closed on every call.
     */
    public static void initJs() {
        pID = mThis.getIntent().getIntExtra("pID", -1);
        
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        String sql = "SELECT cont, goals, start, unit , now , memo  FROM eonGoals WHERE _id='" + pID + "'";
        Cursor cur = db.rawQuery(sql, null);

        // Only the first matching row is used. If there is none, the title and page are left as
        // they are, but the cursor and database are still closed.
        if (cur.moveToNext()) {
            String cont = cur.getString(0);
            String goals = cur.getString(1);
            String start = cur.getString(2);
            String unit = cur.getString(3);
            String now = cur.getString(4);
            textViewTitle.setText(cont);
            
            // An empty or partial ("-", ".", "-.") goals, start or now field counts as 0 so
            // Double.valueOf can parse it.
            if( goals.equals("") || goals.equals("-") || goals.equals(".") || goals.equals("-.")) {
            	goals = "0";
            }
            if( start.equals("") || start.equals("-") || start.equals(".") || start.equals("-.")) {
            	start = "0";
            }
            
            if( now.equals("") || now.equals("-") || now.equals(".") || now.equals("-.")) {
            	now = "0";
            }
            // The unit goes into quoted script arguments, so its backslashes and quotes are escaped.
            unit = unit.replace("\\", "\\\\").replace("'", "\\'");
            
            // Position of now between start and goal, as a percentage truncated toward zero.
            // Example: start 10, goals 60, now 35 gives 25/50*100 = 50. With now 70 it gives
            // 60/50*100 = 120.
            int nowp = (int) ( (Double.valueOf(now) - Double.valueOf(start)) / (  Double.valueOf(goals) -  Double.valueOf(start) )   * 100 );
            
            // Fills the labels for the current value with its percentage, the goal (the 100 mark)
            // and the start (the 0 mark). Each value is wrapped in single quotes.
            webView.loadUrl("javascript:tdNowinnerHTML('" + nowp + "','" + now + "','" + unit+ "');");
            webView.loadUrl("javascript:td100innerHTML('" + goals + "', '" + unit + "');");
            webView.loadUrl("javascript:td0innerHTML('" + start + "', '" + unit + "');");
            
            // i2 is the part left to the goal. For nowp 50 it is 50, and past 100 it is 0.
            int i2 = 0;
            if(  nowp > 100 ) i2 = 0; else  i2 = 100 - nowp;            
            // The goal label is placed at the bottom when the goal is exceeded and at the top
            // otherwise.
            if( nowp > 100 ) webView.loadUrl("javascript:td100bottom();"); else webView.loadUrl("javascript:td100top();");
            // Clamped only after i2 and the label position have used the unclamped value, so the
            // bars below never exceed 100. For 120 the bars get 100 and 0.
            if(  nowp > 100 ) nowp = 100;           
            
            // Two pairs of rows get the filled share (nowp) and the remaining share (i2).
            webView.loadUrl("javascript:tr2style('" + nowp  + "');");
            webView.loadUrl("javascript:tr1style('" + i2 + "');");
            webView.loadUrl("javascript:tr22style('" + nowp + "');");
            webView.loadUrl("javascript:tr11style('" + i2 + "');");
        }
        if( ! ( cur ==null  || cur.isClosed()  )   ) {
        	cur.close();
        }
        db.close();
    }

    private void act_bEdit() {
        Intent itn = new Intent(mThis, AddGoals.class);
        itn.putExtra("pID", pID);
        startActivity(itn);
    }

    private void act_bHistory() {
        Intent itn = new Intent(mThis, History.class);
        itn.putExtra("pID", pID);
        startActivity(itn);
    }

    private void act_bAdd() {
        Intent itn = new Intent(mThis, AddItems.class);
        itn.putExtra("pID", pID);
        startActivity(itn);
    }

    private void act_bCancel() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Keeps link navigation inside this WebView and writes extra markup into each finished page.
     */
    class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded in this same view, and returning true stops the system from
            // handling it elsewhere.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        	super.onPageFinished(view, url);
            // Runs after every page load, including reloads by goUrl. It passes ContentH.getH() to
            // document.write inside a double-quoted script string.
            webView.loadUrl("javascript:document.write(\"" + ContentH.getH() + "\")");
        }
    }
}

/*
 * Draws each home-screen widget from the goals table. The widget id is used as the goal's _id: the
 * goal's cont text fills the widget, and a tap opens the detail screen with that same id as pID.
 * One helper and database serve every widget in the update and are closed after the last one.
 */
package com.calretix.Goals;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.RemoteViews;

public class WidgetProvider extends AppWidgetProvider {

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);

	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
	}


	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		wUpdate(context,appWidgetManager,appWidgetIds);
	}

	public void wUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		MyDBHelper mDBHelper = new MyDBHelper(context, MyDBHelper.dbNm, null, MyDBHelper.dbVer);
		SQLiteDatabase db = mDBHelper.getWritableDatabase();

		for (int i = 0; i < appWidgetIds.length; i++) {
			int appWidgetId = appWidgetIds[i];
			Intent intent = new Intent(context, Content.class);
			intent.putExtra("pID", appWidgetId);
			// Using the widget id as the request code gives each widget its own PendingIntent.
			// Intents that differ only in extras would otherwise share one PendingIntent and keep
			// an old pID.
			PendingIntent pendingInt = PendingIntent.getActivity(context, appWidgetId,
					intent,
					PendingIntent.FLAG_IMMUTABLE);

			RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.widget_layout);

			views.setOnClickPendingIntent(R.id.linearLayout1, pendingInt);
			Cursor cursor = db.rawQuery("SELECT cont, goals, start, unit , now , memo  FROM eonGoals WHERE _id='" + appWidgetId + "'", null);
			// When no row has this _id, the text keeps its layout default, but updateAppWidget
			// below still applies the click target.
			if (cursor.moveToNext()) {
				String cont = cursor.getString(0);

				views.setTextViewText(R.id.textView1, ""+cont);


			}
			cursor.close();
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
		db.close();

	}

}

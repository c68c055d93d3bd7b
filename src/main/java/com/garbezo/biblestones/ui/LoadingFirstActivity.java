/*
 * Creates MyDB with the application context, logs any exception it throws and goes on anyway, then
 * starts MainActivity, finishes itself and slides to the new screen.
 */
package com.garbezo.biblestones.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.garbezo.biblestones.R;
import com.garbezo.biblestones.other.MyDB;

public class LoadingFirstActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			new MyDB(getApplicationContext());
		}catch(Exception e){
			Log.e("doInBackground Exception ",""+e);
		}
		Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(mainIntent);
		finish();
		overridePendingTransition(R.anim.anim_obj_slide_in_right, R.anim.anim_obj_slide_out_left);
	}	
}

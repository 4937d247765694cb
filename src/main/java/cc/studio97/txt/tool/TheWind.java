/*
 * Runs view animations loaded from the app's anim resources. Each method sets its own duration
 * before starting. The varargs methods load a new Animation per view, so each view animates
 * independently.
 */
package cc.studio97.txt.tool;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cc.studio97.txt.R;

public class TheWind{
	private Context context;
	public TheWind(Context c){
		context=c;
	}
	public void windShow(View... v){
		for(View view:v){
			Animation animation = AnimationUtils.loadAnimation(context,R.anim.wind_show);
			// setDuration overrides any duration the resource defines, here 500 ms.
			animation.setDuration(500);
			view.startAnimation(animation);
			animation.start();
		}
	}
	public void windShow2(View v){
		Animation animation = AnimationUtils.loadAnimation(context,R.anim.wind_show2);
		animation.setDuration(2500);
		v.startAnimation(animation);
		animation.start();
	}
	public void windShow3(View... v){
		for(View view:v){
			Animation animation = AnimationUtils.loadAnimation(context,R.anim.wind_show3);
			animation.setDuration(1000);
			view.startAnimation(animation);
			animation.start();
		}
	}
	public void windShow4(View v){
		Animation animation = AnimationUtils.loadAnimation(context,R.anim.wind_show4);
		animation.setDuration(300);
		v.startAnimation(animation);
		animation.start();
	}
	public void windShow5(View v){
		Animation animation = AnimationUtils.loadAnimation(context,R.anim.wind_show4);
		// Uses the same resource as windShow4, but at 100 ms instead of 300 ms.
		animation.setDuration(100);
		v.startAnimation(animation);
		animation.start();
	}}

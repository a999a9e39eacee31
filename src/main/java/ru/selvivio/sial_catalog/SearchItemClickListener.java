/*
 * When a search suggestion is picked, selects the matching article in the spinner and hides the
 * keyboard; text that is not exactly an article leaves the selection unchanged.
 */
package ru.selvivio.sial_catalog;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import java.util.Arrays;

class SearchItemClickListener implements AdapterView.OnItemClickListener {
		final Sial activity;
		 SearchItemClickListener(Sial main){
			this.activity=main;
    	}
		 @Override
		 public void onItemClick(AdapterView parent, View v,
				                    int position, long id) {
		  if( Arrays.asList(activity.articles).contains(activity.actV.getText().toString()) ) 
			  try{
				  // The index in articles equals the spinner position because both adapters are
				  // built from that array.
				  activity.spinner.setSelection(Arrays.asList(activity.articles).indexOf( activity.actV.getText().toString() ));
				  activity.imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
			   }catch(Exception e){ Log.i("SIAL", "er:"+e.getMessage());}
		  
		 }
	}

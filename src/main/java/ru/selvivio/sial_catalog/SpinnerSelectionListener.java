/*
 * Reacts to a spinner selection by showing that article's picture from the png asset folder and
 * its values from the database, then clears the search field.
 */
package ru.selvivio.sial_catalog;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import java.io.InputStream;
import java.util.Arrays;

class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
		final Sial activity;
		 SpinnerSelectionListener(Sial main){
			this.activity=main;
    	}
        public void onItemSelected(AdapterView<?> parent, View view,
                int position, long id) {
        	if( Arrays.asList(activity.articles).contains(activity.spinner.getSelectedItem().toString()) ) {
        		Drawable d;
				// pictures shares indexes with articles, so position 3 loads png/ plus pictures[3]
				// plus .png; a missing or unreadable asset shows the noimg drawable instead, and
				// the details still load.
				try { InputStream png = activity.getAssets().open( "png/"+activity.pictures[ activity.spinner.getSelectedItemPosition() ]+".png");
				d = Drawable.createFromStream(png, null);
				png.close();
				activity.imgW.setImageDrawable(d);
				activity.actV.setText("");   
				activity.ShowDetail();
				} catch (Exception e) {
					Log.i("SIAL", "er_png_img:"+( activity.pictures[ activity.spinner.getSelectedItemPosition() ]));
				activity.imgW.setImageDrawable(activity.getResources().getDrawable(R.drawable.noimg));
				activity.actV.setText("");
				activity.ShowDetail();
			}
				
			}
        			
		}
		
        public void onNothingSelected(AdapterView<?> parent) {
        }
	}

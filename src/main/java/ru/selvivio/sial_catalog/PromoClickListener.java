/*
 * Handles the check-promo button of the serial dialog. It checks the key length and the network,
 * fills requestParams and starts an ActivationTask.
 */
package ru.selvivio.sial_catalog;

import android.view.View;

class PromoClickListener implements View.OnClickListener {

        final Sial activity;
        Sial dialogActivity;
        PromoClickListener(Sial main,Sial dlga){
        	this.activity=main;
        			dialogActivity= dlga;        	
        }
        @Override
        		public void onClick(View v) {
  			String promo;

  promo =dialogActivity.promoInput.getText().toString();


     // Keys shorter than 15 characters are rejected locally, with no request sent.
     if(promo.length()<15){
  		activity.showMessage("Неверный ключ оплаты");
  			
  			}
  			else{
  				if(activity.isNetworkAvailable()){
  			
  				activity.requestParams=new String[3];			
  				activity.requestParams[0]=promo;
  				activity.requestParams[1]=dialogActivity.email.getText().toString();
  						
  				activity.requestParams[2]=activity.licenseChecker.hwId;

  				// The endpoint comes from the sial.activation.url system property, with a built-in
  				// default; the task reads the requestParams set just above.
  				new ActivationTask(dialogActivity).execute(new String[]{System.getProperty("sial.activation.url", "https://activation.example/api/")});}
  				else{ activity.showMessage("Необходимо соединение с интернетом"); }
  			}
  			      
  		}
}

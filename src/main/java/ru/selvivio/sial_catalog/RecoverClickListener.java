/*
 * Handles the recover button: it checks the email field and, when a network is available, starts
 * an EmailTask that posts the address to the activation endpoint with mail.php appended.
 */
package ru.selvivio.sial_catalog;

import android.view.View;

class RecoverClickListener implements View.OnClickListener  {

		final Sial activity;
        Sial dialogActivity;
        RecoverClickListener(Sial main,Sial dlga){
        	this.activity=main;
        			dialogActivity= dlga;        	
        }
        @Override
        		public void onClick(View v) {
  			
        	
        	String email= activity.email.getText().toString();  	
  			
  			// Addresses under 5 characters are rejected; requestParams is replaced by a
  			// one-element array, which discards any earlier activation values.
  			if(email.length()<5){
  				activity.showMessage("Введите emaiL!!!");            		            			           			
  			}
  			else if(activity.isNetworkAvailable()){            		            			
  				activity.requestParams=new String[1];
  				activity.requestParams[0]=email;
  									new EmailTask(dialogActivity).execute(new String[]{System.getProperty("sial.activation.url", "https://activation.example/api/") + "mail.php"});            			
  				}else{ activity.showMessage("Необходимо соединение с интернетом"); }      
  			
  		}
}

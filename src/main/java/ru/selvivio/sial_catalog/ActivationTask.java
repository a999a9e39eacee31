/*
 * Posts an activation request on an AsyncTask background thread and hands a successful reply to
 * the Sial activity. execute receives a one-element String array holding the endpoint, and
 * doInBackground passes it to postRequest. postRequest builds the form body from the activity's
 * requestParams and, on HTTP 200, stores the reply in serverResponse and calls applySerial.
 */
package ru.selvivio.sial_catalog;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

	class ActivationTask extends AsyncTask {
		private Sial activity;
		public ActivationTask(Sial activity) {
			this.activity=activity;
		}
		
			/**
			 * Always returns null, and a non-200 status or any exception only prints a stack
			 * trace, so serverResponse is written only on success.
			 */
			protected String postRequest(String... url) {		    	
		    	
		        HttpURLConnection urlConnection =null;
		        
		        try {
		        	urlConnection = (HttpURLConnection) new URL(url[0]).openConnection();	        	
		        	urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");		        	
					urlConnection.setConnectTimeout(15000); 
		        	urlConnection.setRequestMethod("POST");		        	
		        	urlConnection.setDoInput(true);
		        	
		        	// Indices 0, 1 and 2 hold the promo key, the email and the hardware id, the
		        	// order PromoClickListener writes them in; UTF-8 URL-encoding keeps an '&' or
		        	// '=' inside a value from splitting the fields.
		        	String req="promo_key="+URLEncoder.encode(activity.requestParams[0], "UTF-8")+"&";
		        	req+="email="+URLEncoder.encode(activity.requestParams[1], "UTF-8")+"&";
		        	req+="hwid="+URLEncoder.encode(String.valueOf(activity.requestParams[2]), "UTF-8");
		        	
		            urlConnection.setDoOutput(true);
		            OutputStream os = urlConnection.getOutputStream();
		            os.write(req.getBytes());
		            os.flush();
		            os.close();
		        	
		             urlConnection.connect();
		             
		              if (urlConnection.getResponseCode() == 200){		            	  
		            	   BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));	  
		            	    String line=null; StringBuffer sb = new StringBuffer(); 
		            	    while ((line = reader.readLine()) != null) {
		            	        sb.append(line);
		            	   	}
		            	   reader.close(); 
		            	   
		            	   activity.serverResponse=sb.toString();		            	  
		            	   activity.applySerial();
		            	    
		      	    
		              }
		        } catch (Exception e) {
		            e.printStackTrace();
		        } finally{
		        	if(urlConnection != null) urlConnection.disconnect();

		        }
					
				return null;
		    	  }
			@Override
			protected Object doInBackground(Object... urls) {
				// The cast works only because callers pass a String[] to execute; a plain Object[]
				// would throw ClassCastException.
				return postRequest((String[])urls);
				
			}
		    }

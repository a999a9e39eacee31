/*
 * Posts an email address to a recovery endpoint on an AsyncTask background thread and tells the
 * user when the server confirms. RecoverClickListener stores the address in requestParams[0] and
 * passes the endpoint as the single element of a String array. doInBackground hands that array to
 * postRequest, which sends the address as the only form field.
 */
package ru.selvivio.sial_catalog;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

	class EmailTask extends AsyncTask {
		private Sial activity;
		public EmailTask(Sial activity) {
			this.activity=activity;
		}
		
			protected String postRequest(String... url) {		    	
		    	
		        HttpURLConnection urlConnection =null;
		        
		        try {
		        	urlConnection = (HttpURLConnection) new URL(url[0]).openConnection();	        	
		        	urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");		        	
					urlConnection.setConnectTimeout(15000); 
		        	urlConnection.setRequestMethod("POST");		        	
		        	urlConnection.setDoInput(true);
		        	
		        	String req="email="+URLEncoder.encode(activity.requestParams[0], "UTF-8");
		        	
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
		            	   
		            	   // Any reply containing the character 1 anywhere, such as "1" or "10",
		            	   // counts as success; other replies, non-200 statuses and exceptions
		            	   // show nothing to the user.
		            	   if(sb.toString().contains("1")) activity.showMessage("Код отправлен");		            	  		            	   
		      	    		      	    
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
				// The cast relies on execute being given a String[], and postRequest always
				// returns null.
				return postRequest((String[])urls);
				
			}
		    }

/*
 * Shows a catalog of articles read from a bundled SQLite database one at a time through a spinner,
 * with a picture and property values, and handles licence entry. onCreate prepares and opens the
 * database, builds the licence checker and the splash screen, then starts SplashProgressRunnable,
 * which reports back through mHandler. initViews loads the articles and wires up the spinner, the
 * search field and gestures. Click listeners and network tasks share state through public fields:
 * requestParams carries request values, and serverResponse carries the activation reply that
 * applySerial reads.
 */
package ru.selvivio.sial_catalog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class Sial extends Activity {

	// основные переменные
	public DatabaseHelper dbHelper;
	LicenseChecker licenseChecker;
	private GestureDetector gestureDetector; // для отслеживания жестов
	GestureListener gestureListener;
	Handler mHandler;
	boolean touchEnabled = false; // флаг разрешения управления жестами
	List speechActivities;
	public ProgressBar progressBar;
	public TextView progressText;
	Spinner spinner;
	/**
	 * articles and pictures are parallel arrays filled by loadArticles and indexed by spinner
	 * position.
	 */
	String [] articles;
	String [] pictures;
	ImageView imgW;
	// element
	private TextView sqr, mass, per, jx, jy;
	AutoCompleteTextView actV;
	public Dialog dialog;
	
	public EditText serialInput,promoInput,email;
	InputMethodManager imm;
	/**
	 * Filled by the dialog click listeners just before a task starts: three entries for
	 * activation, one for email recovery.
	 */
	public String[] requestParams;
	/**
	 * Written by ActivationTask only on an HTTP 200 reply, then read by applySerial.
	 */
	public String serverResponse;

	// функция показа параметров элемента
	final void ShowDetail() {
		try {
			//за базой
			String artikl=articles[spinner.getSelectedItemPosition()];
			Cursor cr=dbHelper.getCharByArticle(artikl);
			sqr.setText(cr.getString(cr.getColumnIndex("sqr")) + " \r\nсм2");
			mass.setText(cr.getString(cr.getColumnIndex("mass")) + " \r\nкг/м.п.");
			per.setText(cr.getString(cr.getColumnIndex("per")) + "\r\n мм");
			jx.setText(cr.getString(cr.getColumnIndex("jx")) + "\r\n см4");
			jy.setText(cr.getString(cr.getColumnIndex("jy")) + "\r\n см4");
			cr.close();
		} catch (Exception e) {			
			sqr.setText("- \r\nсм2");
			mass.setText("- \r\nкг/м.п.");
			per.setText("- \r\n мм");
			jx.setText("- \r\nсм4");
			jy.setText("- \r\nсм4");
		}

	}
	
	private void loadArticles(){
		Cursor c=dbHelper.getAllChars();
		ArrayList<String> arts = new ArrayList<String>();	
		ArrayList<String> pics = new ArrayList<String>();
	    if (c != null){
	    	// getAllChars has already moved to the first row, so this starts at the second; the
	    	// first row never enters the lists.
	        while (c.moveToNext()) {	        	
	            // getAllChars selects id, artikl and pic in that order, so column 1 is the article
	            // and column 2 the picture name.
	            arts.add(c.getString(1));
	            pics.add(c.getString(2));
	            }
	        c.close();
	        articles=arts.toArray(new String[arts.size()]);
	        pictures=pics.toArray(new String[pics.size()]);
	    }else{
	    	this.showMessage("ОШИБКА ДОСТУПА К БАЗЕ!");
	    	finish();
	    }
	}

	// переход к следующей позиции
	void next(int steps) {
		// Clamp to the last index. With 10 items, at position 8 and steps 5, steps becomes 1 and item
		// 9 is selected.
		if (spinner.getSelectedItemPosition() + steps >= pictures.length)
			steps = pictures.length - spinner.getSelectedItemPosition() - 1;
		spinner.setSelection(spinner.getSelectedItemPosition() + steps);
	}

	// переход к предыдущей позиции
	public void prev(int steps) {		
		// Clamps at the first item: at position 2 with steps 5, steps becomes 2 and item 0 is
		// selected.
		if (spinner.getSelectedItemPosition() - steps < 0)
			steps = spinner.getSelectedItemPosition();
		spinner.setSelection(spinner.getSelectedItemPosition() - steps);
	}

	// переопределение метода для отлавливания жестов
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Gestures reach the detector only while touchEnabled is set, and it starts false; the
		// event goes to the default handler either way.
		if (touchEnabled)
			this.gestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	public void showSerialDialog() {

		// Each call builds a new dialog and replaces the dialog field, which applySerial later
		// cancels.
		dialog = new Dialog(Sial.this,android.R.style.Theme_DeviceDefault_Dialog);			
		dialog.setContentView(R.layout.no_serial);

		TextView tv_hw = (TextView) dialog.findViewById(R.id.hw_id);
		// The dialog is shown only if every view and button is found. The input fields are
		// assigned along the way, so the listeners can read serialInput, promoInput and email once
		// the dialog is open.
		if (tv_hw != null) {
			tv_hw.setText(licenseChecker.hwId);

			serialInput = (EditText) dialog.findViewById(R.id.enter_serial);
			if (serialInput != null) {

				promoInput = (EditText) dialog.findViewById(R.id.enter_promo);
				if (promoInput != null) {
					
					email = (EditText) dialog.findViewById(R.id.email);
					if (email != null) {

						Button btn_check_pr = (Button) dialog
								.findViewById(R.id.button_check_promo);

						if (btn_check_pr != null) {

							// The same activity is passed as both main and dialog activity, so
							// each listener's two references point to one object.
							btn_check_pr.setOnClickListener(new PromoClickListener(this,this));

							Button btn_check_ser = (Button) dialog
									.findViewById(R.id.button_check_exist_serial);

							if (btn_check_ser != null) {

								btn_check_ser
										.setOnClickListener(new SerialConfirmListener(this,this));

								Button btn_rec = (Button) dialog
										.findViewById(R.id.button_recover);

								if (btn_rec != null) {

									btn_rec.setOnClickListener(new RecoverClickListener(this,this));

									dialog.show();

								}
							}
						}
					}
				}
			}
		}
	}

	public void showMessage(String msg) {
		// Code 3 carries the text in obj. Because mHandler was created on the main thread,
		// background threads such as the network tasks can call this.
		Message message = new Message();
		message.what = 3;
		message.obj = msg;
		this.mHandler.sendMessage(message);

	}

	/**
	 * Called from ActivationTask's background thread after serverResponse is set. A reply that
	 * isValidSerial accepts closes the dialog and is saved to system settings under SIAL_SERIAL,
	 * where hasSavedSerial reads it. It also sends handler message 1, the same code the splash
	 * thread sends when it finishes.
	 */
	public void applySerial() {

		if (serverResponse != null) {

			if (licenseChecker.isValidSerial(serverResponse)) {
				dialog.cancel();				
				Settings.System.putString(this.getContentResolver(), "SIAL_SERIAL",serverResponse);
				mHandler.sendEmptyMessage(1);
			} else {
				this.showMessage("Неверный ключ!");
			}

		} else {
			this.showMessage("Ошибка ответа с сервера. Повторите еще раз");
		}

	}

	public boolean isNetworkAvailable() {
		// Returns true whenever the system reports an active network; no request is made to check
		// reachability.
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null;
	}

	public boolean hasSavedSerial() {
		String saved_serial = Settings.System.getString(
				Sial.this.getContentResolver(), "SIAL_SERIAL");
		// A missing setting and one that fails isValidSerial both give false.
		if (saved_serial != null) {

			if (licenseChecker.isValidSerial(saved_serial)) {

				return true;

			}
		}
		return false;
	}

	public void initViews() {
		spinner = (Spinner) findViewById(R.id.spinner);
		imgW = (ImageView) findViewById(R.id.main_image);
		jx = (TextView) findViewById(R.id.textView_Jx);
		jy = (TextView) findViewById(R.id.textView_Jy);
		mass = (TextView) findViewById(R.id.textView_mass);
		per = (TextView) findViewById(R.id.textView_per);
		sqr = (TextView) findViewById(R.id.textView_sqr);
		actV = (AutoCompleteTextView) findViewById(R.id.autoCompleteTV);
		
		PackageManager pm = getPackageManager();
	    speechActivities = pm.queryIntentActivities(
	        new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);		
		
//заполняем спиннеры		
		//заполняем товары
		loadArticles();		
		// loadArticles must run first, because both adapters are built from articles; this keeps
		// the spinner and the search list in the same order.
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, articles);
		spinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(spinnerAdapter);
		spinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));
//заполняем поиск		
		ArrayAdapter<String> searchAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, articles);
		actV.setAdapter(searchAdapter);
		actV.setOnItemClickListener(new SearchItemClickListener(this));
	}


	// обработчик нажатия "следующий"
	public void next(View v) {
		this.next(1);
	}

	// обработчик нажатия "предыдущий"
	public void prev(View v) {
		this.prev(1);
	}
	
	//голосовая команда
    public void run_voice(View v) {    	
    	Intent intent = new Intent(
    			RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
    	intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
    			RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
    	intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Скажите артикул...");

    	// Request code 1234 ties this launch to the check in onActivityResult.
    	startActivityForResult(intent, 1234);
    }
    
    //прием голосовой команды
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) 
    {
        if (requestCode == 1234 && resultCode == RESULT_OK) {
            ArrayList<String> matches = data.getStringArrayListExtra(
                                                RecognizerIntent.EXTRA_RESULTS);
            // Only the first match is used, and it is placed in the search field rather than
            // selected directly.
            actV.setText(matches.get(0));    
        }
    }
    

	// переопределение метода при создании приложения
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The handler must exist before showMessage below and before the thread at the end starts,
		// because both send messages at once.
		mHandler = new StartupHandler(this);
//работа с базой
		  dbHelper = new DatabaseHelper(this);
		  // prepareDatabase copies the bundled database when it is missing or fails the version
		  // check, and it must run before openDatabase opens that file read-only; open failures
		  // are ignored here.
		  try {
		    dbHelper.prepareDatabase();
		  } catch (Exception ioe) {
		    this.showMessage("Unable to create database");
		  }
		  
		  try {
		    dbHelper.openDatabase();
		  }catch(SQLException sqle){}

		        
		// инициализация переменных
		licenseChecker = new LicenseChecker(this);
		// The theme is set before setContentView so the splash layout is inflated with it.
		Sial.this.setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
		setContentView(R.layout.splash_screen);
		imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		gestureListener = new GestureListener(this);
		this.gestureDetector = new GestureDetector(getApplicationContext(),
				gestureListener);
		this.gestureDetector.setOnDoubleTapListener(gestureListener);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressText = (TextView) findViewById(R.id.myTextProgress);
		// Progress starts at 0; SplashProgressRunnable keeps sending message 2 until it reaches
		// 1000.
		progressBar.setProgress(0);
		progressBar.setVisibility(View.VISIBLE);

		// запуск потока для работы с интерфейсом
		new Thread(new SplashProgressRunnable(this)).start();
	}

}

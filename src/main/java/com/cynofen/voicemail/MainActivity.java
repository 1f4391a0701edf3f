/*
 * Builds a mail-composing screen entirely in code: an address field, a body field and three
 * buttons for sending, voice input and clearing. Sending stores a non-empty address in shared
 * preferences, then hands the address, a fixed subject and the body to a mail app through a mailto
 * intent. Voice input starts a speech recognizer, and onActivityResult appends its text to the
 * body. onCreate must run before any click, because it creates bt and sets preference and locale,
 * which onClick uses.
 */
package com.cynofen.voicemail;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements View.OnClickListener{
	private final int MP = LayoutParams.MATCH_PARENT;
	private final int WC = LayoutParams.WRAP_CONTENT;
	private final int FP = LayoutParams.FILL_PARENT;
	/**
	 * Request code passed to startActivityForResult; onActivityResult checks it so that only the
	 * recognizer's reply is handled.
	 */
	private final int CALLER_ID_SR = 1;
	private TextView tv;
	private EditText etAddress;
	private EditText etBody;
	/**
	 * onClick tells buttons apart by reference: index 0 sends, 1 starts voice input, 2 clears the
	 * body.
	 */
	private Button[] bt = new Button[3];
	private String mailad;
	private SharedPreferences preference;
	private Locale locale;
/*
 * 機能
 * 作成したメールをメールアプリに渡す。
 * 入力（タイプもしくは音声）
 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);    	
    	LinearLayout ll = new LinearLayout(this);
    	ll.setOrientation(LinearLayout.VERTICAL);
        setContentView(ll);
        
        LinearLayout ll1 = new LinearLayout(this);
        ll1.setOrientation(LinearLayout.HORIZONTAL);
        ll.addView(ll1);
        
        tv = new TextView(this);
        tv.setText("  "+getString(R.string.mail_addr));
        ll1.addView(tv);
        
        // Weight 1 lets the address field take the row space left beside its label; the same
        // params are reused for all three buttons, which share the button row's spare width.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(WC,WC);
    	lp.weight = 1;
        etAddress = new EditText(this);
        etAddress.setLines(1);
        ll1.addView(etAddress,lp);

 	   // Weight 1 gives the body all the vertical space left between the address row and the
 	   // button row.
 	   LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(MP,MP);
 	   lp1.weight = 1;
        etBody = new EditText(this);
        etBody.setGravity(Gravity.TOP);
        ll.addView(etBody,lp1);
        
        for (int i = 0 ; i < bt.length ; i++){
        	bt[i] = new Button(this);
        }
        bt[0].setText(getString(R.string.send_mail));
        bt[1].setText(getString(R.string.voice_input));
        bt[2].setText(getString(R.string.clr));
        
        bt[0].setTextSize(12);
        bt[1].setTextSize(12);
        bt[2].setTextSize(12);

        LinearLayout ll2 = new LinearLayout(this);
        ll2.setOrientation(LinearLayout.HORIZONTAL);
        ll.addView(ll2);

        for (int i = 0 ; i < bt.length ; i++){
	        ll2.addView(bt[i],lp);
	        bt[i].setOnClickListener(this);
        }
        // The default "" leaves the address field empty on first launch.
        preference = getSharedPreferences("mailaddress",MODE_PRIVATE);
        etAddress.setText(preference.getString("mailaddress",""));
        // Read once here; onClick compares this stored value, not the current default, when
        // picking a recognition language.
        locale = Locale.getDefault();
    }
	public void onClick(View v) {
		// Refreshed on every click, including clear and voice input.
		mailad = etAddress.getText().toString();
		if (v == bt[0]) {
			if (mailad.length() == 0) 
				Toast.makeText(this, getString(R.string.msg1), Toast.LENGTH_LONG).show();
			else {
				// Only a non-empty address is saved, so clearing the field never erases the stored
				// one. commit writes synchronously, and onCreate reads the value back into etAddress
				// on the next launch.
				SharedPreferences.Editor edit = preference.edit();
				edit.putString("mailaddress", mailad);
				edit.commit();
			}
	   		//メール送信
	   		Intent intent = new Intent();
	   		// When the address is empty the toast is shown and this intent is still built and
	   		// started, with an empty recipient.
	   		intent.setAction(Intent.ACTION_SENDTO);
	   		intent.setData(Uri.parse("mailto:"));
	   		intent.putExtra(Intent.EXTRA_EMAIL, new String[] {mailad}); 
	   		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.speech_data)); 
	   		intent.putExtra(Intent.EXTRA_TEXT, etBody.getText().toString()); 
			try {
				// With no app able to handle mailto, ActivityNotFoundException is caught below and
				// its message is shown.
				startActivity(intent);
			} catch(ActivityNotFoundException e){
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			}
   		}
		else if(v == bt[1]){ //Speech Recognitionの呼び出し
	       try {
		       // Intentの準備		
	           Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		       // Intentにextraを設定
		       intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		       intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.sp_title));
		       // The language chain below needs an exact language and country match, so a locale
		       // such as en_CA adds no language extra and the recognizer uses its own default.
		       intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS,1);
				//OSなどに合わせて言語の自動切替をする。
				if (locale.equals(Locale.JAPAN))
					intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,Locale.JAPANESE.toString());
				else if (locale.equals(Locale.US) || locale.equals(Locale.UK))
					intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,Locale.ENGLISH.toString());
				else if (locale.equals(Locale.ITALY))
					intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,Locale.ITALIAN.toString());
				else if (locale.equals(Locale.KOREA))
					intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,Locale.KOREAN.toString());
				else if (locale.equals(Locale.GERMANY))
					intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,Locale.GERMAN.toString());
				else if (locale.equals(Locale.FRANCE))
					intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,Locale.FRENCH.toString());
				else if (locale.equals(Locale.CHINA))
					intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,Locale.CHINESE.toString());
		       // Intentを発行
		       startActivityForResult(intent, CALLER_ID_SR);
		   	} catch(ActivityNotFoundException e){
		       Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		    }
		}
		else if(v == bt[2]){ //text clear
			// Only the body is cleared; the address field and the stored address stay.
			etBody.setText("");
		}
	}
	//Speech Recognition 結果の表示
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // A cancelled recognition, or any other request code, leaves the body unchanged.
	    if (requestCode == CALLER_ID_SR && resultCode == RESULT_OK) {
	    	ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
	    	String text = "";
	    	// Results are joined with no separator; with EXTRA_MAX_RESULTS 1 this is usually one
	    	// string, e.g. ["hello"] gives "hello".
	    	for (int i = 0 ; i < results.size() ; i++){
	    		text += results.get(i);
	    	}
	        // The trailing newline starts each later utterance on a new line, e.g.
	        // "hello\nworld\n" after two inputs.
	        text +="\n";
	    	etBody.append(text);
	    }
	}
}

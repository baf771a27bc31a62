/*
 * Runs a newsletter sign-up form. On submit it hides the keyboard, requires both name and email,
 * and checks the email against the platform address pattern. It then posts both values as
 * parameters through AQuery, and loadedCallback turns the JSON reply into a confirmation or alert
 * Crouton. The privacy sentence in the layout gets a clickable span that posts ShowPrivacyEvent on
 * the shared bus. loadSubscribeContent reads mName and mEmail, which only the click handler sets,
 * so it must run after validation.
 */
package nl.norlarix.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import nl.norlarix.R;
import nl.norlarix.crouton.Crouton;
import nl.norlarix.crouton.Style;
import nl.norlarix.events.ShowPrivacyEvent;
import nl.norlarix.utils.BusProvider;
import nl.norlarix.utils.GoogleTracker;

import org.json.JSONException;
import org.json.JSONObject;

public final class SubscribeFragment extends Fragment {

	private AQuery mAQuery;
	private EditText nameEditText, emailEditText;
	private Button submitButton;
	private String mName,mEmail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mAQuery = new AQuery(getActivity());
	}

	private void loadSubscribeContent(){

		mAQuery = new AQuery(getActivity());

		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
		
		// AQuery calls the method named here by reflection through a weak reference to this
		// fragment. loadedCallback must therefore stay public and keep its (String, JSONObject,
		// AjaxStatus) signature.
		cb.url("https://www.tv-channel.example/mobile/webview/newsletter").type(JSONObject.class).weakHandler(this, "loadedCallback");
		cb.param("name", mName);
		cb.param("email", mEmail);
		// Sends the platform's default http.agent string as the User-Agent.
		cb.header("User-Agent", System.getProperty("http.agent"));

		mAQuery.ajax(cb);
	}

	/**
	 * Handles three outcomes. A network failure or a null response shows the generic error. A
	 * reply whose "result" is "success" shows the server's "message" as a confirmation, and any
	 * other result shows it as an alert. A missing key throws JSONException, which also ends in
	 * the generic error.
	 */
	public void loadedCallback(String url,
			JSONObject response, AjaxStatus status) {

		// Network failure is recognised by comparing the status message with the network_error
		// string resource.
		if (status.getMessage().equals(getActivity().getApplicationContext().getString(R.string.network_error))){
			Crouton.makeText(getActivity(), getString(R.string.network_error_message), Style.ALERT).show();
		}else if(response != null){
			try {
				//response ok
				if (response.getString("result").equals("success")){
					Crouton.makeText(getActivity(), response.getString("message"), Style.CONFIRM).show();
				}else{
					Crouton.makeText(getActivity(), response.getString("message"), Style.ALERT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Crouton.makeText(getActivity(), getString(R.string.network_error_message), Style.ALERT).show();
			}
		}else{
			Crouton.makeText(getActivity(), getString(R.string.network_error_message), Style.ALERT).show();
		}
	}


	/**
	 * Nothing extra is stored, so mName and mEmail are only refilled by the next submit.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {

		View scrollView = inflater.inflate(R.layout.fragment_subscribe, container, false);

		TextView privacyTextView = (TextView) scrollView.findViewById(R.id.privacyDescription);
		nameEditText = (EditText) scrollView.findViewById(R.id.nameEditText);
		emailEditText = (EditText) scrollView.findViewById(R.id.emailEditText);
		submitButton = (Button) scrollView.findViewById(R.id.submitButton);

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(emailEditText.getWindowToken(), 0);
				
				mName = nameEditText.getText().toString();
				mEmail = emailEditText.getText().toString();
				
				// An empty field stops here and no request is sent.
				if (TextUtils.isEmpty(mName) || TextUtils.isEmpty(mEmail)){
					Crouton.makeText(getActivity(), getString(R.string.fill_all_the_fields), Style.ALERT).show();
				}else{
					if (Patterns.EMAIL_ADDRESS.matcher(mEmail).matches()){
						loadSubscribeContent();
					}else{
						Crouton.makeText(getActivity(), getString(R.string.invalid_email), Style.ALERT).show();
					}
				}

			}

		});

		// Without a LinkMovementMethod the ClickableSpan would not receive touches. This call also
		// makes the TextView hold spannable text, which the cast below relies on.
		privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
		String privacyText = privacyTextView.getText().toString();

		Spannable mySpannable = (Spannable)privacyTextView.getText();
		ClickableSpan myClickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				//post privacy event on the bus
	    		BusProvider.getInstance().post(new ShowPrivacyEvent());
			}
		};
		// The span runs from the first occurrence of privacy_link to the end of the text. For
		// example, in "Read our privacy policy" with the link "privacy policy", it covers indices
		// 9 to 23.
		mySpannable.setSpan(myClickableSpan, privacyText.indexOf(getString(R.string.privacy_link)), privacyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return scrollView;
	}
	
	/**
	 * Sends a tracking event on every start, using the screen_about name.
	 */
	@Override
	public void onStart () {
	    super.onStart();
	    
    	//Google Analytics tracking
        GoogleTracker.trackEvents(GoogleTracker.TrackerName.APP_TRACKER, getString(R.string.screen_about), null, null, null);
	}
}

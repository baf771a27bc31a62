/*
 * Tests the newsletter form and the privacy link on the settings screen, against the local recipe
 * server. submit fills both fields, presses the button and waits until the expected message
 * appears in the window. The four calls check a missing field, a bad address, a new subscription
 * and a repeated subscription in turn.
 */
package nl.norlarix;

import static nl.norlarix.TestSupport.findText;
import static nl.norlarix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import nl.norlarix.host.RecipeServer;

@RunWith(RobolectricTestRunner.class)
public class NewsletterTest {

	@BeforeClass
	public static void startServer() throws Exception {
		RecipeServer.start();
	}

	private static void submit(final SettingsActivity activity, String name, String email, final String message) throws Exception {
		((EditText) activity.findViewById(R.id.nameEditText)).setText(name);
		((EditText) activity.findViewById(R.id.emailEditText)).setText(email);
		activity.findViewById(R.id.submitButton).performClick();
		// Searches the whole decor view, so the message is found wherever on the screen it is
		// shown.
		waitFor(() -> findText(activity.getWindow().getDecorView(), message) != null);
	}

	@Test
	public void eachAnswerGivesItsMessage() throws Exception {
		SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
		submit(activity, "Ann", "", activity.getString(R.string.fill_all_the_fields));
		submit(activity, "Ann", "ann.example.com", activity.getString(R.string.invalid_email));
		submit(activity, "Ann", "ann@example.com", "Thank you, Ann, ann@example.com is subscribed.");
		// The same address again relies on the server having kept the subscription made by the
		// previous call.
		submit(activity, "Ann", "ann@example.com", "ann@example.com is already subscribed.");
	}

	@Test
	public void privacyLinkShowsThePrivacyPage() throws Exception {
		SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
		TextView privacy = (TextView) activity.findViewById(R.id.privacyDescription);
		// The first clickable span of the privacy text is invoked directly, not through a touch.
		ClickableSpan[] links = ((Spannable) privacy.getText()).getSpans(0, privacy.getText().length(), ClickableSpan.class);
		links[0].onClick(privacy);
		// Runs the page change posted to the main looper before the web view is looked up.
		shadowOf(activity.getMainLooper()).idle();

		WebView page = (WebView) activity.findViewById(R.id.siteWebView);
		assertNotNull(page);
		assertEquals(activity.getString(R.string.privacy_url), shadowOf(page).getLastLoadedUrl());
	}
}

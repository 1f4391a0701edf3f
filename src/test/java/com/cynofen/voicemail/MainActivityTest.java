/*
 * Tests MainActivity by launching it as the launcher would and reading its views by position. They
 * check the form's contents, the mail intent, the speech request and its results, and the clear
 * button. Robolectric gives each test fresh preferences, but within one test the saved address
 * survives a relaunch. launch() must run before any view helper, because the helpers read the rows
 * it stores.
 */
package com.cynofen.voicemail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.speech.RecognizerIntent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The activity reads its stored address from this same preferences file and key, so tests seed
     * it here and check it after a relaunch.
     */
    private final SharedPreferences saved = app.getSharedPreferences("mailaddress", Context.MODE_PRIVATE);
    private MainActivity activity;
    /** The screen's rows: the address row, the body, the button row. */
    private ViewGroup rows;

    private void launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The content frame holds the root set by the activity, and its first child is the form.
        // All helpers below depend on the order of that form's children.
        rows = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Child 0 of the address row is the label and child 1 is the editable address, so reordering
     * the layout breaks these casts or reads the wrong view.
     */
    private TextView address() { return (TextView) ((ViewGroup) rows.getChildAt(0)).getChildAt(1); }
    private TextView body() { return (TextView) rows.getChildAt(1); }
    /**
     * The index selects the button: 0 is send, 1 is voice and 2 is clear, as the first test
     * checks.
     */
    private TextView button(int i) { return (TextView) ((ViewGroup) rows.getChildAt(2)).getChildAt(i); }

    @Test
    public void launchShowsTheFormWithTheSavedAddress() {
        // commit() writes synchronously, so the value is stored before the activity is created and
        // reads it.
        saved.edit().putString("mailaddress", "a@example.com").commit();
        launch();
        TextView label = (TextView) ((ViewGroup) rows.getChildAt(0)).getChildAt(0);
        assertEquals("  " + app.getString(R.string.mail_addr), label.getText().toString());
        assertEquals("a@example.com", address().getText().toString());
        assertEquals("", body().getText().toString());
        assertEquals(app.getString(R.string.send_mail), button(0).getText().toString());
        assertEquals(app.getString(R.string.voice_input), button(1).getText().toString());
        assertEquals(app.getString(R.string.clr), button(2).getText().toString());
    }

    @Test
    public void sendHandsTheMailOnAndSavesOnlyAGivenAddress() {
        launch();
        address().setText("b@example.com");
        body().setText("hello");
        button(0).performClick();
        // Each call pops the next queued intent, so a later call returns a later start or null.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        // The recipient travels in EXTRA_EMAIL while the mailto URI stays bare.
        assertEquals("mailto:", sent.getDataString());
        assertArrayEquals(new String[] {"b@example.com"}, sent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(app.getString(R.string.speech_data), sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("hello", sent.getStringExtra(Intent.EXTRA_TEXT));

        // An empty address must show the msg1 toast rather than send or save.
        address().setText("");
        button(0).performClick();
        assertEquals(app.getString(R.string.msg1), ShadowToast.getTextOfLatestToast());
        // Relaunching replaces activity and rows with a fresh instance. The address shown proves
        // the empty one did not overwrite the saved one.
        launch();
        assertEquals("b@example.com", address().getText().toString());

        // Without a mail app, the error is shown and the screen stays.
        shadowOf(activity.getApplication()).checkActivities(true);
        // With activity checking on, nothing resolves ACTION_SENDTO, so the start throws and the
        // toast carries the exception message.
        button(0).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains(Intent.ACTION_SENDTO));
        // Not finishing shows that the failure was caught and the form stays open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void voiceAsksTheRecognizerInTheDeviceLanguage() {
        launch();
        button(1).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.getAction());
        assertEquals(RecognizerIntent.LANGUAGE_MODEL_FREE_FORM, request.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL));
        assertEquals(app.getString(R.string.sp_title), request.getStringExtra(RecognizerIntent.EXTRA_PROMPT));
        assertEquals(1, request.getIntExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 0));
        // The default test locale is English, so the request is expected to name "en" explicitly.
        assertEquals("en", request.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
    }

    @Test
    @Config(qualifiers = "es-rES")
    public void voiceLeavesOtherLanguagesToTheRecognizer() {
        // With Spanish as the device language, the request must carry no language extra at all.
        launch();
        button(1).performClick();
        assertFalse(shadowOf(activity).getNextStartedActivityForResult().intent.hasExtra(RecognizerIntent.EXTRA_LANGUAGE));
    }

    @Test
    public void voiceWithoutARecognizerShowsTheErrorAndGoesOn() {
        launch();
        shadowOf(activity.getApplication()).checkActivities(true);
        button(1).performClick();
        // Robolectric names the intent's action in the exception's message.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(RecognizerIntent.ACTION_RECOGNIZE_SPEECH));
        // The failed start leaves nothing queued for a result.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void voiceResultsAddALineEachAndACancelNothing() {
        launch();
        button(1).performClick();
        // The same request is reused, because receiveResult matches each result to the request
        // started for it.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        for (String phrase : Arrays.asList("first", "second")) {
            Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(phrase)));
            shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        }
        // A canceled result with null data must neither change the body nor throw.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        // The body starts empty and gains "first\n" and then "second\n"; the cancel adds nothing.
        assertEquals("first\nsecond\n", body().getText().toString());
    }

    @Test
    public void clearEmptiesTheBodyAndKeepsTheAddress() {
        launch();
        address().setText("c@example.com");
        body().setText("text");
        button(2).performClick();
        assertEquals("", body().getText().toString());
        assertEquals("c@example.com", address().getText().toString());
    }
}

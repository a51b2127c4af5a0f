/*
 * Shows one of four JSON objects held by the APIManager singleton, selected by the
 * COM_PARAM_KOMUNIKAT extra. onCreate picks the object and finds the views. Each onResume reads
 * "tytul" and "tresc" from the object into the title view and an HTML WebView.
 */
package pl.elnobex.bezpiecznelubuskie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

import pl.elnobex.bezpiecznelubuskie.R;
import pl.elnobex.bezpiecznelubuskie.manager.APIManager;
import pl.elnobex.bezpiecznelubuskie.manager.Config;

public class KomunikatGlownaActivity extends AppCompatActivity {

    private JSONObject komunikatJSON;
    private TextView tTytul;
    private WebView wvTresc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_komunikat_glowna);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(getString(R.string.title_komunikat));

        Intent intent = getIntent();
        String komunikatKey = intent.getStringExtra(Config.COM_PARAM_KOMUNIKAT);

        APIManager api = APIManager.getAPIManager();
        // Keys are matched exactly, and any key other than the first three falls through to
        // komunikat3Menu. A missing extra makes compareTo throw. Only the reference is stored, so
        // a later reassignment of the APIManager field is not seen here.
        if (komunikatKey.compareTo(Config.COM_PARAM_KOMG) == 0) {
            this.komunikatJSON = api.komunikatGlowna;
        } else if (komunikatKey.compareTo(Config.COM_PARAM_KOM1) == 0) {
            this.komunikatJSON = api.komunikat1Menu;
        } else if (komunikatKey.compareTo(Config.COM_PARAM_KOM2) == 0) {
            this.komunikatJSON = api.komunikat2Menu;
        } else {
            this.komunikatJSON = api.komunikat3Menu;
        }

        tTytul = findViewById(R.id.txtTytul);
        wvTresc = findViewById(R.id.wvTresc);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground. Both fields are read before any view is set. For
        // example, if "tresc" is missing, the JSONException skips both setters and the screen
        // keeps its previous content. A null object is not caught here.
        try {
            String tytul = komunikatJSON.getString("tytul");
            String tresc = komunikatJSON.getString("tresc");
            tTytul.setText(tytul);
            wvTresc.loadDataWithBaseURL(null, tresc, "text/html", "UTF-8", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes this screen instead of opening a parent activity.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the slide animation to every exit, including the back press.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}

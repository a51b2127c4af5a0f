/*
 * Shows one entry whose data arrives entirely as Intent extras. The title and the text "date,
 * hour" are shown as given, and the category extra decides whether the body appears as plain text
 * or as HTML in a WebView. The RSO alarm extra picks the background drawable of viewRect. The Up
 * button and every finish close the screen with a slide animation.
 */
package pl.elnobex.bezpiecznelubuskie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import pl.elnobex.bezpiecznelubuskie.R;
import pl.elnobex.bezpiecznelubuskie.manager.Config;

public class KomunikatDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_komunikat_details);

        // Get the Intent that started this activity and extract the string
        Intent intent = getIntent();
        // A missing extra yields null. For date or hour, this prints as the word "null" in the
        // meta line. For category, it makes the compareTo below throw, so category must always be
        // supplied.
        String title = intent.getStringExtra(Config.COM_PARAM_TITLE);
        String text = intent.getStringExtra(Config.COM_PARAM_TEXT);
        String date = intent.getStringExtra(Config.COM_PARAM_DATE);
        String hour = intent.getStringExtra(Config.COM_PARAM_HOUR);
        String category = intent.getStringExtra(Config.COM_PARAM_CATEGORY);

        // A missing extra defaults to 1, the plain background.
        int alarm = intent.getIntExtra(Config.COM_PARAM_RSO_ALARM, 1);

        TextView tTytul = findViewById(R.id.txtTitle);
        TextView tTresc = findViewById(R.id.txtText);
        TextView tDatetime = findViewById(R.id.txtMeta);
        WebView wvTresc = findViewById(R.id.wvTresc);
        View viewRect = findViewById(R.id.viewRect);

        tTytul.setText(title);
        tDatetime.setText(date + ", " + hour);

        // compareTo == 0 is exact, case-sensitive equality. "kierowca" and "ostrzezenie" get plain
        // text, and every other category is rendered as HTML. Only the chosen view is made
        // visible; the other keeps its layout visibility.
        if (category.compareTo("kierowca") == 0 || category.compareTo("ostrzezenie") == 0) {
            tTresc.setText(text);
            tTresc.setVisibility(View.VISIBLE);
        } else {
            // With a null base URL the HTML is loaded with no site origin, decoded as UTF-8.
            wvTresc.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
            wvTresc.setVisibility(View.VISIBLE);
        }


        // Values other than 1, 2 and 3 leave the layout's own background untouched.
        switch (alarm) {
            case 1:
                //default
                viewRect.setBackgroundResource(R.drawable.category_list_item_bg);
                break;
            case 2:
                //green
                viewRect.setBackgroundResource(R.drawable.komunikat_list_item_bg_green);
                break;
            case 3:
                //yellow
                viewRect.setBackgroundResource(R.drawable.komunikat_list_item_bg_yellow);
                break;
        }


        // Show the Up button in the action bar.
        ActionBar ab = getSupportActionBar();
        // Requires a theme with an action bar; otherwise getSupportActionBar returns null.
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(getString(R.string.title_dla_kierowcow_details));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        // Because finish itself is overridden, both Up and the default back press get the
        // slide-out animation.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}

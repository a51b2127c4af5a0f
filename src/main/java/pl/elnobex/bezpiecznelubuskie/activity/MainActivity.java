/*
 * Runs the main screen: a navigation drawer picks fragments for the container, and launch extras
 * can open the detail view for one message. Each onResume asks the APIManager singleton for main
 * data. The result returns through onDownloadCompleteListener, which switches on the tag: it saves
 * downloads to local files and parses them. Once main parsing is done, updateUI reads the "api"
 * extra to choose one follow-up download. That download returns through the same listener, is
 * saved under its suffixURI and read back by a parse method. The parse method searches the
 * "rekordy" array for the id from the "id" extra and starts a detail activity, or refreshes the
 * home view if it finds none.
 */
package pl.elnobex.bezpiecznelubuskie.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import org.apache.http.ParseException;
import org.json.JSONArray;
import org.json.JSONObject;

import pl.elnobex.bezpiecznelubuskie.R;
import pl.elnobex.bezpiecznelubuskie.common.Utils;
import pl.elnobex.bezpiecznelubuskie.fragment.AboutFragment;
import pl.elnobex.bezpiecznelubuskie.fragment.HomeFragment;
import pl.elnobex.bezpiecznelubuskie.fragment.KomunikatyFragment;
import pl.elnobex.bezpiecznelubuskie.fragment.NavigationDrawerFragment;
import pl.elnobex.bezpiecznelubuskie.fragment.OstrzezeniaFragment;
import pl.elnobex.bezpiecznelubuskie.fragment.PoradnikiFragment;
import pl.elnobex.bezpiecznelubuskie.fragment.UstawieniaFragment;
import pl.elnobex.bezpiecznelubuskie.manager.APIManager;
import pl.elnobex.bezpiecznelubuskie.manager.Config;
import pl.elnobex.bezpiecznelubuskie.manager.StorageManager;
import pl.elnobex.bezpiecznelubuskie.model.DBKomunikat;

public class MainActivity extends AppCompatActivity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks,
        HomeFragment.OnHomeFragmentInteractionListener,
        OstrzezeniaFragment.OnOstrzezeniaFragmentInteractionListener,
        APIManager.OnDownloadCompleteListener {

    /**
     * Set to this activity in onCreate. It is the context passed to the manager calls, Utils
     * helpers and some intents.
     */
    public Context mContext;
    /**
     * Holds the drawer layout and is the anchor view for every snackbar shown by the parse
     * methods.
     */
    private View rootView;
    private NavigationDrawerFragment mNavigationDrawerFragment;
    /**
     * Value of the "id" launch extra. The parse methods compare record ids against it, and it is
     * never cleared.
     */
    private String messageID;
    /**
     * Value of the "api" launch extra, which chooses the follow-up request in updateUI. It is set
     * to null after its first use.
     */
    private String messageAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mContext = this;
        // The drawer fragment comes from the inflated layout, so it can only be looked up after
        // setContentView. The setUp call below dereferences it without a null check.
        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);

        setTitle(getString(R.string.title_start));

        DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layout);

        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, mDrawerLayout);
        rootView = mDrawerLayout;

        // The extras are read only here, in onCreate, so they describe the intent that created
        // this instance.
        Intent intent = getIntent();
        messageAPI = intent.getStringExtra("api");
        messageID = intent.getStringExtra("id");

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);

            // The toggle links the toolbar's navigation button to the drawer, with the open and
            // close strings as accessibility descriptions. Both overrides rebuild the options menu
            // whenever the drawer settles open or closed.
            ActionBarDrawerToggle mActionBarDrawerToggle = new ActionBarDrawerToggle(
                    this,
                    mDrawerLayout,
                    toolbar,
                    R.string.open,
                    R.string.close
            ) {
                @Override
                public void onDrawerClosed(View drawerView) {
                    supportInvalidateOptionsMenu();
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    supportInvalidateOptionsMenu();
                }
            };
            mActionBarDrawerToggle.setDrawerIndicatorEnabled(true);
            mDrawerLayout.setDrawerListener(mActionBarDrawerToggle);
            // Makes the toolbar indicator match the drawer's current open or closed state, for
            // example after a recreate with the drawer open.
            mActionBarDrawerToggle.syncState();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This activity is handed to the singleton manager as a listener on every resume and
        // follow-up request, so the manager is told here when the activity goes away.
        APIManager.getAPIManager().destroy(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Main data is requested on every resume, including a return from a details activity. By
        // then messageAPI is already null, so the chain ends in a home view refresh.
        APIManager.getAPIManager().getMainData(mContext, this);
    }

    /**
     * The response is the downloaded text, and suffixURI is the file name it is saved under for
     * the three follow-up tags. The main tags use the api_komunikaty_glowna resource as their file
     * name instead.
     */
    @Override
    public void onDownloadCompleteListener(final int tag, final String response, final String suffixURI) {

        // The manager is a process-wide singleton, so every branch below talks to the same
        // instance.
        final APIManager mManager = APIManager.getAPIManager();

        // APIMNG_GLOWNA2 means use the cached main file, and APIMNG_GLOWNA3 means main parsing is
        // done. Any other tag only refreshes the home view.
        if (tag == Config.APIMNG_GLOWNA) {

            // zapisać pobrane informacje
            Config.saveJSONFile(mContext, response, getString(R.string.api_komunikaty_glowna));
            // Parsing reads the file just saved instead of the response string, so the save must
            // come first. The end of parsing is reported back through this listener.
            mManager.parseKomunikatyGlowna(mContext, this);

        } else if (tag == Config.APIMNG_GLOWNA2) {
            // Parsowanie JSON Local
            // Parses only when a cached main file exists; otherwise nothing happens for this tag.
            if (StorageManager.isLocalFileExists(
                    getApplicationContext(),
                    mContext.getString(R.string.api_komunikaty_glowna))) {
                // Parsing starts from the cached file, but only when the file exists. Without it
                // no later callback comes, so updateUI does not run.
                mManager.parseKomunikatyGlowna(mContext, this);
            }
        } else if (tag == Config.APIMNG_GLOWNA3) {

            // The launch extras are acted on only after main parsing finishes. This is why
            // parseMainDataAndShowKom can rely on the main file already being saved.
            updateUI();

        } else if (tag == Config.APIMNG_KIEROWCY) {
            // Zapisać dane
            Config.saveJSONFile(this, response, suffixURI);
            parseKierowcyData(suffixURI);
        } else if (tag == Config.APIMNG_KOMUNIKATY) {

            Config.saveJSONFile(this, response, suffixURI);
            parseKomunikatyData(suffixURI);
        } else if (tag == Config.APIMNG_OSTRZEZENIA) {
            // Zapisać dane
            Config.saveJSONFile(this, response, suffixURI);
            parseOstrzezeniaData(suffixURI);

        } else {
            // Tags not listed above, including any failure tag the manager may send, only refresh
            // the home and drawer views.
            showHomeFragment();
        }
    }

    private void updateUI() {
        // A null or empty extra skips all routing and only refreshes the home view.
        if (messageAPI != null && !messageAPI.isEmpty()) {

            APIManager mManager = APIManager.getAPIManager();

            // compareTo equal to 0 is an exact, case-sensitive match. For example, api
            // "komunikaty_glowna" with id "17" searches the saved main file, while the same api
            // with no id only refreshes home.
            if (messageAPI.compareTo("komunikaty_glowna") == 0) {
                if (messageID != null && !messageID.isEmpty()) {
                    parseMainDataAndShowKom(messageID);
                } else {
                    showHomeFragment();
                }

            } else if (messageAPI.compareTo("informacjedrogowe_rso") == 0) {
                // Each network-backed option checks connectivity first. When offline, it falls
                // back to a home refresh instead of reading an older cached file.
                if (Utils.isNetworkAvailable(mContext)) {
                    mManager.getDlaKierowcowData(
                            mContext,
                            this,
                            getString(R.string.api_informacjedrogowe_rso));
                } else {
                    showHomeFragment();
                }
            } else if (messageAPI.compareTo("bizk_rso") == 0) {
                if (Utils.isNetworkAvailable(mContext)) {
                    mManager.getKomunikatyData(
                            mContext,
                            this,
                            getString(R.string.api_bizk_rso));
                } else {
                    showHomeFragment();
                }
            } else if (messageAPI.compareTo("meteorologiczne_rso") == 0) {
                if (Utils.isNetworkAvailable(mContext)) {
                    // The meteorological and hydrological options both use getOstrzezeniaData.
                    // They differ only in the resource name, which becomes the file name the
                    // response is saved and parsed under.
                    mManager.getOstrzezeniaData(mContext,
                            this,
                            getString(R.string.api_meteorologiczne_rso));
                } else {
                    showHomeFragment();
                }
            } else if (messageAPI.compareTo("hydrologiczne_rso") == 0) {
                if (Utils.isNetworkAvailable(mContext)) {
                    mManager.getOstrzezeniaData(mContext,
                            this,
                            getString(R.string.api_hydrologiczne_rso));
                } else {
                    showHomeFragment();
                }
            }

            // This is cleared for any non-empty value, even one that matched no branch, so the
            // extra is handled at most once per activity instance. An unmatched value gets no home
            // refresh on this pass. Later resumes reach updateUI with null and take the else
            // branch.
            messageAPI = null;

        } else {
            showHomeFragment();
        }
    }

    /**
     * Nothing here is replaced or added to the back stack. It only asks the fragment currently in
     * the container, if it is the home fragment, and the drawer to reload their message.
     */
    private void showHomeFragment() {
        // UI
        if (getSupportFragmentManager().findFragmentById(R.id.container)
                instanceof HomeFragment) {
            HomeFragment mFragment = (HomeFragment)
                    getSupportFragmentManager().findFragmentById(R.id.container);

            mFragment.updateKomunikat();
        }

        if (mNavigationDrawerFragment != null) {
            mNavigationDrawerFragment.updateKomunikat();
        }
    }


    @Override
    public void onNavigationDrawerItemSelected(int position) {

        Fragment fragment = null;
        boolean animate = false;
        // Positions 0 to 6 follow the drawer's item order; any other position changes nothing.
        // Home is the only entry shown without the slide animation.
        switch (position) {
            case 0:
                // pierwsza
                fragment = new HomeFragment();
                break;
            case 1:
                fragment = new OstrzezeniaFragment();
                animate = true;
                break;
            case 2:
                // The two KomunikatyFragment entries differ by argument, and so by back-stack name.
                fragment = KomunikatyFragment.newInstance(Config.FRG_GOTO_KOMUNIKATY);
                animate = true;
                break;
            case 3:
                fragment = KomunikatyFragment.newInstance(Config.FRG_GOTO_DLA_KIEROWCOW);
                animate = true;
                break;
            case 4:
                fragment = new PoradnikiFragment();
                animate = true;
                break;
            case 5: // ustawienia
                fragment = new UstawieniaFragment();
                animate = true;
                break;
            case 6: // o aplikacji
                fragment = new AboutFragment();
                animate = true;
                break;
            default:

                break;
        }

        if (fragment != null) {
            replaceFragment(fragment, animate);
        }
    }

    /**
     * Section numbers are the Config.FRG_* ids and do not match drawer positions.
     * FRG_DLA_KIEROWCOW_DETAILS is the driver details title, which has no drawer entry.
     */
    public void onSectionAttached(int number) {
        // Unlike the drawer positions, these cases are keyed by section ids.
        switch (number) {
            case Config.FRG_HOME:
                setTitle(getString(R.string.title_home));
                break;
            case Config.FRG_OSTRZEZENIA:
                setTitle(getString(R.string.title_ostrzezenia));
                break;
            case Config.FRG_KOMUNIKATY:
                setTitle(getString(R.string.title_komunikaty));
                break;
            case Config.FRG_DLA_KIEROWCOW:
                setTitle(getString(R.string.title_dla_kierowcow));
                break;
            case Config.FRG_PORADNIKI:
                setTitle(getString(R.string.title_poradniki));
                break;
            case Config.FRG_USTAWIENIA:
                setTitle(getString(R.string.title_ustawienia));
                break;
            case Config.FRG_DLA_KIEROWCOW_DETAILS:
                setTitle(getString(R.string.title_dla_kierowcow_details));
                break;
            case Config.FRG_ABOUT:
                setTitle(getString(R.string.title_about));
                break;
            // An unknown section id leaves the current title unchanged.
            default:

                break;
        }
    }

    // Zmieniamy zachowanie obsługi Back
    @Override
    public void onBackPressed() {
        // An open drawer is only closed. Otherwise the container decides whether Back leaves the
        // activity.
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        // isDrawerOpen takes the drawer's view, which is looked up by the same navigation_drawer
        // id the fragment was set up with.
        if (drawerLayout.isDrawerOpen(findViewById(R.id.navigation_drawer))) {
            mNavigationDrawerFragment.closeNavDrawer();
            return;
        }
        if (mNavigationDrawerFragment != null) {
            mNavigationDrawerFragment.closeNavDrawer();
        }

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // Back on the home fragment finishes the activity outright, so back-stack entries built up
        // by replaceFragment are never unwound one by one.
        if (fragment instanceof HomeFragment) {
            finish();
        } else if (fragment instanceof PoradnikiFragment) {
            // The top-level sections go straight back to home. replaceFragment pops to an existing
            // home entry if there is one, or else adds a new one.
            replaceFragment(new HomeFragment(), true);
        } else if (fragment instanceof OstrzezeniaFragment) {
            replaceFragment(new HomeFragment(), true);
        } else if (fragment instanceof KomunikatyFragment) {
            replaceFragment(new HomeFragment(), true);
        } else {
            // Any other fragment in the container, such as settings or about, pops only the newest
            // back-stack entry.
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * The back-stack name makes reselection reuse the stack. For a fragment without arguments,
     * string concatenation of null gives the class name followed by "null". popBackStackImmediate
     * with flag 0 pops everything above the newest entry of that name but keeps the entry itself.
     * It returns true when such an entry existed, and then no new transaction is made. For
     * example, opening warnings, then settings, then warnings again pops settings off instead of
     * stacking a second warnings fragment.
     */
    private void replaceFragment(Fragment fragment, boolean animate) {
        // The class name and the arguments, so that each list of KomunikatyFragment has its own.
        String backStateName = fragment.getClass().getName() + fragment.getArguments();
        boolean fragmentPopped = getSupportFragmentManager()
                .popBackStackImmediate(backStateName, 0);

        if (!fragmentPopped) {
            // The fragment passed in is only committed when no entry of that name was found.
            // Otherwise it is dropped and the fragment already on the stack is shown.
            showFragment(fragment, backStateName, animate);
        }
    }

    private void showFragment(Fragment fragment, String backStateName, boolean animate) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Stored under the name that replaceFragment later uses to find it.
        transaction.addToBackStack(backStateName);
        // The animations must be set before replace so they apply to that operation. The four
        // resources are the enter, exit, pop-enter and pop-exit animations, so going back slides
        // the other way.
        if (animate) {
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                    R.anim.slide_in_left, R.anim.slide_out_right);
        }
        // commit schedules the transaction asynchronously, unlike the immediate pop in
        // replaceFragment.
        transaction.replace(R.id.container, fragment).commit();
    }

    // interface fragment
    @Override
    public void onHomeFragmentInteractionListener(int what) {

        Fragment fragment = null;

        // Values 1 to 3 open sections with the slide animation. Value 2 opens the drivers list
        // directly, and any other value is ignored.
        switch (what) {
            case 1:
                fragment = new OstrzezeniaFragment();
                break;
            case 2:
                fragment = KomunikatyFragment.newInstance(Config.FRG_GOTO_DLA_KIEROWCOW);
                break;
            case 3:
                fragment = new PoradnikiFragment();
                break;
            case 4:
                // Value 4 leaves this activity for the main message screen. It uses the
                // COM_PARAM_KOMG key, the same key that parseMainDataAndShowKom gives to the first
                // record.
                Intent intent = new Intent(this, KomunikatGlownaActivity.class);
                intent.putExtra(Config.COM_PARAM_KOMUNIKAT,
                        Config.COM_PARAM_KOMG);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            default:
                break;
        }

        if (fragment != null) {
            replaceFragment(fragment, true);
        }

    }

    @Override
    public void onOstrzezeniaFragmentInteraction(int what) {
        // Only value 0 is handled: the view returns to home without animation, and then the
        // overlay is shown over it.
        if (what == 0) {
            replaceFragment(new HomeFragment(), false);
            showMissingGMSDialog();
        }
    }

    // show missing Google Play Services (GMS) dialog
    public void showMissingGMSDialog() {
        // The dialog is a LinearLayout inside the activity layout, shown and hidden through its
        // visibility rather than as a separate window. Both buttons are looked up inside that
        // layout.
        final LinearLayout dialog = findViewById(R.id.gmsDialog);
        final Button btCancel = dialog.findViewById(R.id.btn_cancel);
        final Button btnOk = dialog.findViewById(R.id.btn_ok);

        // The listeners are set again on every call, replacing the earlier ones, so repeated calls
        // do not stack handlers.
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.setVisibility(View.GONE);
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.setVisibility(View.GONE);

                // Hides the overlay first, then opens the Google Play services store page through
                // Utils.openWebURL.
                Utils.openWebURL("https://play.google.com/store/apps/details?id=com.google.android.gms&hl=pl",
                        mContext);
            }
        });

        dialog.setVisibility(View.VISIBLE);
    }

    // szukamy w JSON informacji o komunikacie main
    private void parseMainDataAndShowKom(final String mID) {

        // If the read fails, response stays null and the method ends with no home refresh.
        String response = null;
        // komunikat do wyświetlenia
        String dKey = null;

        try {
            response = StorageManager.readFromLocalFile(
                    getApplicationContext(),
                    getString(R.string.api_komunikaty_glowna));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Wszystko ok, mamy dane
        if (response != null) {
            try {
                JSONObject jObject = new JSONObject(response);
                // Only the presence of "ile" is checked before reading "rekordy". If "rekordy" is
                // missing, getJSONArray throws, the outer catch logs it, and nothing is shown.
                if (jObject.has("ile")) {
                    // Są krotki
                    JSONArray krotki = jObject.getJSONArray("rekordy");
                    // Only indices 0 to 3 map to a key, so a match at index 4 or later leaves dKey
                    // null and leads to a home refresh. For example, id "17" at rekordy[2] gives
                    // COM_PARAM_KOM2. The loop does not break, so if one id appears at two of
                    // these indices the later key wins.
                    for (int i = 0; i < krotki.length(); i++) {
                        JSONObject krotka = krotki.getJSONObject(i);
                        try {
                            // parsuj krotkę
                            String krotkaID = krotka.getString("id");

                            if (i == 0 && krotkaID.compareTo(mID) == 0) {
                                dKey = Config.COM_PARAM_KOMG;
                            }
                            if (i == 1 && krotkaID.compareTo(mID) == 0) {
                                dKey = Config.COM_PARAM_KOM1;
                            }
                            if (i == 2 && krotkaID.compareTo(mID) == 0) {
                                dKey = Config.COM_PARAM_KOM2;
                            }
                            if (i == 3 && krotkaID.compareTo(mID) == 0) {
                                dKey = Config.COM_PARAM_KOM3;
                            }

                        } catch (ParseException e) {
                            Utils.logE(e.getMessage());
                            Utils.showSnackBar(rootView, getString(R.string.blad_pobierania_danych));
                            continue;
                        }
                    }
                    // Coś pobrało możemy uruchamiać
                    if (dKey != null) {
                        // Only the position key is passed. KomunikatGlownaActivity receives no id
                        // or text, just which of the main messages to show.
                        Intent kom = new Intent(this, KomunikatGlownaActivity.class);
                        kom.putExtra(Config.COM_PARAM_KOMUNIKAT, dKey);
                        startActivity(kom);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else {
                        showHomeFragment();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * This drivers search and the two methods after it follow the same steps: read the file saved
     * under suffixURI, find the first record whose id text equals messageID, and open
     * KomunikatDetailsActivity with its fields. They differ in the category extra they pass.
     */
    private void parseKierowcyData(final String suffixURI) {

        Utils.logD("parseKierowcyData " + suffixURI);

        DBKomunikat kom = null;
        String response = null;

        try {
            // A read failure shows the download-error snackbar. The null response then skips all
            // parsing, so no home refresh follows.
            response = StorageManager.readFromLocalFile(
                    getApplicationContext(),
                    suffixURI);
        } catch (Exception e) {
            e.printStackTrace();
            Utils.showSnackBar(rootView, getString(R.string.blad_pobierania_danych));
        }

        try {
            Utils.logD("response " + response);
            if (response != null) {
                JSONObject jObject = new JSONObject(response);
                if (jObject.has("rekordy")) {
                    // Pobierz rekordy
                    JSONArray komunikaty = jObject.getJSONArray("rekordy");
                    // An empty "rekordy" array shows the no-data snackbar instead of refreshing
                    // home. A missing "rekordy" key does neither.
                    if (komunikaty.length() > 0) {

                        for (int i = 0; i < komunikaty.length(); i++) {
                            JSONObject krotka = komunikaty.getJSONObject(i);
                            try {
                                DBKomunikat newKom = new DBKomunikat(krotka);
                                // Prefixing with "" turns the record's id into text whatever its
                                // type, so it can be compared with the string extra. For example,
                                // id 42 becomes "42" and matches the extra "42".
                                final String newID = "" + newKom.id;
                                Utils.logD(newID);
                                //  jeżeli się zgadzają
                                if (newID.compareTo(messageID) == 0) {
                                    kom = newKom;
                                    // The first match ends the search, so a later record with the
                                    // same id is never considered.
                                    break;
                                }
                            } catch (ParseException e) {
                                Utils.logE(e.getMessage());
                                Utils.showSnackBar(rootView, getString(R.string.blad_pobierania_danych));
                                continue;
                            }
                        }
                        // odpalamy aktywnosć jeżeli jest komunikat do wyświetlenia
                        if (kom != null) {
                            Intent detailsKierowcy = new Intent(this, KomunikatDetailsActivity.class);
                            detailsKierowcy.putExtra(Config.COM_PARAM_TITLE, kom.tytul);
                            detailsKierowcy.putExtra(Config.COM_PARAM_TEXT, kom.tresc);
                            detailsKierowcy.putExtra(Config.COM_PARAM_DATE, kom.data);
                            detailsKierowcy.putExtra(Config.COM_PARAM_HOUR, kom.godzina);
                            // rso_alarm is text parsed into an int extra. A non-numeric value
                            // throws NumberFormatException, the outer catch logs it, and neither
                            // the details screen nor a home refresh follows.
                            detailsKierowcy.putExtra(Config.COM_PARAM_RSO_ALARM,
                                    Integer.parseInt(kom.rso_alarm));
                            detailsKierowcy.putExtra(Config.COM_PARAM_CATEGORY,
                                    "kierowca");

                            startActivity(detailsKierowcy);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        } else {
                            showHomeFragment();
                        }

                    } else {
                        Utils.showSnackBar(rootView, getString(R.string.brak_danych));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseOstrzezeniaData(final String suffixURI) {

        DBKomunikat kom = null;
        String response = null;

        try {
            // Unlike the other two parse methods, this one checks for a null response before
            // entering the try. The outcome on a failed read is the same: a snackbar and nothing
            // more.
            response = StorageManager.readFromLocalFile(getApplicationContext(), suffixURI);
        } catch (Exception e) {
            e.printStackTrace();
            Utils.showSnackBar(rootView, getString(R.string.blad_pobierania_danych));
        }
        if (response != null) {
            try {
                JSONObject jObject = new JSONObject(response);
                if (jObject.has("rekordy")) {
                    // Pobierz rekordy
                    JSONArray komunikaty = jObject.getJSONArray("rekordy");
                    if (komunikaty.length() > 0) {

                        // Są jakieś dane
                        for (int i = 0; i < komunikaty.length(); i++) {
                            JSONObject krotka = komunikaty.getJSONObject(i);
                            try {
                                DBKomunikat newKom = new DBKomunikat(krotka);
                                final String newID = "" + newKom.id;
                                //  jeżeli się zgadzają
                                if (newID.compareTo(messageID) == 0) {
                                    kom = newKom;
                                    break;
                                }
                            } catch (ParseException e) {
                                Utils.logE(e.getMessage());
                                Utils.showSnackBar(rootView, getString(R.string.blad_pobierania_danych));
                                continue;
                            }
                        }
                        // odpalamy aktywnosć jeżeli jest komunikat do wyświetlenia
                        if (kom != null) {
                            // mContext is this activity, so this intent is built the same way as
                            // the ones in the neighbouring methods, which pass this.
                            Intent detailsOstrzezenia = new Intent(mContext, KomunikatDetailsActivity.class);
                            detailsOstrzezenia.putExtra(Config.COM_PARAM_TITLE, kom.tytul);
                            detailsOstrzezenia.putExtra(Config.COM_PARAM_TEXT, kom.tresc);
                            detailsOstrzezenia.putExtra(Config.COM_PARAM_DATE, kom.data);
                            detailsOstrzezenia.putExtra(Config.COM_PARAM_HOUR, kom.godzina);
                            detailsOstrzezenia.putExtra(Config.COM_PARAM_RSO_ALARM,
                                    Integer.parseInt(kom.rso_alarm));
                            detailsOstrzezenia.putExtra(Config.COM_PARAM_CATEGORY,
                                    "ostrzezenie");
                            startActivity(detailsOstrzezenia);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        } else {
                            showHomeFragment();
                        }
                    } else {
                        Utils.showSnackBar(rootView, getString(R.string.brak_danych));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void parseKomunikatyData(final String suffixURI) {

        // The suffix and the whole response are written to the debug log before any parsing.
        Utils.logD("parseKomunikatyData " + suffixURI);

        DBKomunikat kom = null;
        String response = null;

        try {
            response = StorageManager.readFromLocalFile(
                    getApplicationContext(),
                    suffixURI);
        } catch (Exception e) {
            e.printStackTrace();
            Utils.showSnackBar(rootView, getString(R.string.blad_pobierania_danych));
        }

        try {
            Utils.logD("response " + response);
            if (response != null) {
                JSONObject jObject = new JSONObject(response);
                if (jObject.has("rekordy")) {
                    // Pobierz rekordy
                    JSONArray komunikaty = jObject.getJSONArray("rekordy");
                    if (komunikaty.length() > 0) {

                        for (int i = 0; i < komunikaty.length(); i++) {
                            JSONObject krotka = komunikaty.getJSONObject(i);
                            try {
                                DBKomunikat newKom = new DBKomunikat(krotka);
                                final String newID = "" + newKom.id;
                                Utils.logD(newID);
                                //  jeżeli się zgadzają
                                if (newID.compareTo(messageID) == 0) {
                                    kom = newKom;
                                    break;
                                }
                            } catch (ParseException e) {
                                Utils.logE(e.getMessage());
                                Utils.showSnackBar(rootView, getString(R.string.blad_pobierania_danych));
                                continue;
                            }
                        }
                        // odpalamy aktywnosć jeżeli jest komunikat do wyświetlenia
                        if (kom != null) {
                            Intent detailsKomunikat = new Intent(this, KomunikatDetailsActivity.class);
                            detailsKomunikat.putExtra(Config.COM_PARAM_TITLE, kom.tytul);
                            detailsKomunikat.putExtra(Config.COM_PARAM_TEXT, kom.tresc);
                            detailsKomunikat.putExtra(Config.COM_PARAM_DATE, kom.data);
                            detailsKomunikat.putExtra(Config.COM_PARAM_HOUR, kom.godzina);
                            detailsKomunikat.putExtra(Config.COM_PARAM_RSO_ALARM,
                                    Integer.parseInt(kom.rso_alarm));
                            detailsKomunikat.putExtra(Config.COM_PARAM_CATEGORY,
                                    "komunikat");

                            startActivity(detailsKomunikat);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        } else {
                            showHomeFragment();
                        }

                    } else {
                        Utils.showSnackBar(rootView, getString(R.string.brak_danych));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}

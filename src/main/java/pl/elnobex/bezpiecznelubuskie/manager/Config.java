/*
 * Holds the result codes that APIManager passes to its listeners, the fragment identifiers, the
 * keys used for passing parameters between screens, and a helper that saves JSON text into the
 * app's cache directory.
 */
package pl.elnobex.bezpiecznelubuskie.manager;

import android.content.Context;

public class Config
{
	// kody zwracane przez APIManager do listenerow
	public static final int APIMNG_ERROR = 400;             // blad w downloadzie danych
	/**
	 * The APIMNG codes are distinct values from 400 to 406, and listeners tell outcomes apart only
	 * by these numbers, so a new code must not reuse one of them.
	 */
	public static final int APIMNG_GLOWNA = 401;            // pobranie komunikatu
	public static final int APIMNG_GLOWNA2 = 402;           // brak polaczenia z siecia
	public static final int APIMNG_GLOWNA3 = 403;           // wczytanie komunikatow z pliku
	public static final int APIMNG_OSTRZEZENIA = 404;       // pobranie komunikatu
	public static final int APIMNG_KOMUNIKATY = 406;        // pobranie komunikatu
	public static final int APIMNG_KIEROWCY = 405;          // pobranie komunikatu

	// identyfikatory fragmentow
	public static final int FRG_HOME = 1;
	/**
	 * The fragment identifiers run from 1 to 8 without gaps. Any code that switches on them
	 * depends on each value being unique.
	 */
	public static final int FRG_OSTRZEZENIA = 2;
	public static final int FRG_KOMUNIKATY = 3;
	public static final int FRG_DLA_KIEROWCOW = 4;
	public static final int FRG_PORADNIKI = 5;
	public static final int FRG_USTAWIENIA = 6;
	public static final int FRG_DLA_KIEROWCOW_DETAILS = 7;
	public static final int FRG_ABOUT = 8;

	// klucze parametrow
	public static final String COM_PARAM_CATEGORY = "pl.elnobex.bezpiecznelubuskie.param.category";
	/**
	 * Each parameter key is prefixed with the package name, which keeps it from clashing with keys
	 * from other sources in a shared Bundle or Intent.
	 */
	public static final String COM_PARAM_DATE = "pl.elnobex.bezpiecznelubuskie.param.date";
	public static final String COM_PARAM_TITLE = "pl.elnobex.bezpiecznelubuskie.param.title";
	public static final String COM_PARAM_TEXT = "pl.elnobex.bezpiecznelubuskie.param.text";
	public static final String COM_PARAM_URL = "pl.elnobex.bezpiecznelubuskie.param.url";
	public static final String COM_PARAM_HOUR = "pl.elnobex.bezpiecznelubuskie.param.hour";
	public static final String COM_PARAM_KOMUNIKAT = "pl.elnobex.bezpiecznelubuskie.param.komunikat";
	public static final String COM_PARAM_RSO_ALARM = "pl.elnobex.bezpiecznelubuskie.param.rso_alarm";

	// klucze parametrow komunikatow
	public static final String COM_PARAM_KOMG = "pl.elnobex.bezpiecznelubuskie.param.komg";
	public static final String COM_PARAM_KOM1 = "pl.elnobex.bezpiecznelubuskie.param.kom1";
	public static final String COM_PARAM_KOM2 = "pl.elnobex.bezpiecznelubuskie.param.kom2";
	public static final String COM_PARAM_KOM3 = "pl.elnobex.bezpiecznelubuskie.param.kom3";
	/**
	 * These two keys are short plain strings with no package prefix, unlike the keys above.
	 */
	public static final String FRG_GOTO_KOMUNIKATY = "goto_komunikaty";
	public static final String FRG_GOTO_DLA_KIEROWCOW = "goto_kierowcy";

	/**
	 * Overwrites any file with the same name in the cache directory. A failure is only printed by
	 * StorageManager, so the caller gets no signal. readFromLocalFile reads back the same path.
	 */
	public static void saveJSONFile(Context ctx, String strJSON, String strFileName)
	{
		StorageManager.writeToLocalFile(ctx, strJSON, strFileName);
	}
}

/*
 * Holds one water-level reading parsed from a JSON record. It uses strict getters, which throw on
 * a missing or wrongly typed key.
 */
package pl.elnobex.bezpiecznelubuskie.model;

import org.json.JSONException;
import org.json.JSONObject;

public class DBStanWody
{
	public double latitude;
	public double longitude;
	public int value;
	public int stan_ostrzegawczy;
	public int stan_alarmowy;
	public int zmiana_stanu;
	public String nazwa;
	public String rzeka;
	public String aktualizacja;
	public String type;

	public DBStanWody(JSONObject rekord)
	{
		// Fields are read in order, and the first failing key stops parsing, leaving that field
		// and all later ones at 0 or null with no error for the caller. For example, a missing
		// "zmiana_stanu" leaves nazwa, rzeka, aktualizacja and type null.
		try
		{

			latitude = rekord.getDouble("latitude");
			longitude = rekord.getDouble("longitude");
			value = rekord.getInt("value");
			stan_ostrzegawczy = rekord.getInt("stan_ostrzegawczy");
			stan_alarmowy = rekord.getInt("stan_alarmowy");
			zmiana_stanu = rekord.getInt("zmiana_stanu");
			nazwa = rekord.getString("nazwa");
			rzeka = rekord.getString("rzeka");
			aktualizacja = rekord.getString("aktualizacja");
			type = rekord.getString("type");

		} catch (JSONException e)
		{
			e.printStackTrace();
		}


	}

}

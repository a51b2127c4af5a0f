/*
 * Holds one message record. It is built either from a JSON record, where the opt getters turn
 * missing keys into 0 or empty strings, or from a bare text that becomes the title with id -1 and
 * every other field left null.
 */
package pl.elnobex.bezpiecznelubuskie.model;

import org.json.JSONObject;

public class DBKomunikat
{
	public int id;
	public String tytul;
	public String skrot;
	public String tresc;
	public String rso_alarm;
	public String data;
	public String godzina;

	public DBKomunikat(JSONObject rekord)
	{
		id = rekord.optInt("id");
		tytul = rekord.optString("tytul");
		skrot = rekord.optString("skrot");
		tresc = rekord.optString("tresc");
		rso_alarm = rekord.optString("rso_alarm");
		data = rekord.optString("data");
		godzina = rekord.optString("godzina");
	}

	public DBKomunikat(String strInfo)
	{
		id = -1;
		tytul = strInfo;
	}
}

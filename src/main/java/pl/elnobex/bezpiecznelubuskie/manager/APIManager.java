/*
 * Fetches JSON from the server through one shared Volley queue and reports each outcome to a
 * caller's listener as a Config.APIMNG_* code. getMainData checks for a network first and then
 * requests the main-page messages. parseKomunikatyGlowna reads a cached file named after that same
 * resource string and stores its first four records in the public fields of the shared instance,
 * where other code reads them. The other three getters build their URL from the base, the messages
 * path and a caller suffix, and they pass the suffix back so the caller can tell responses apart.
 * Every request goes through addToQueue.
 */
package pl.elnobex.bezpiecznelubuskie.manager;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.apache.http.ParseException;
import org.json.JSONArray;
import org.json.JSONObject;

import pl.elnobex.bezpiecznelubuskie.R;
import pl.elnobex.bezpiecznelubuskie.common.MMVolley;
import pl.elnobex.bezpiecznelubuskie.common.Utils;

public class APIManager
{
	/**
	 * Created lazily by getAPIManager and cleared by destroy, so the next getAPIManager call
	 * builds a new instance with a new queue.
	 */
	static private APIManager s_SharedInstance = null;
	private RequestQueue queue = null;

	public JSONObject komunikatGlowna = null;
	public JSONObject komunikat1Menu = null;
	public JSONObject komunikat2Menu = null;
	public JSONObject komunikat3Menu = null;

	/**
	 * The outer null check skips the lock once an instance exists. The inner check stops two
	 * threads that both saw null from each building an instance.
	 */
	public static APIManager getAPIManager()
	{
		if (s_SharedInstance == null)
			synchronized (APIManager.class)
			{
				if (s_SharedInstance == null)
					s_SharedInstance = new APIManager();
			}

		return s_SharedInstance;
	}

	private APIManager()
	{
		APIManager.s_SharedInstance = this;
		queue = MMVolley.getRequestQueue();
	}

	/**
	 * Volley's cancelAll cancels only queued requests whose tag equals ctx. An instance obtained
	 * before this call has a null queue, so later requests must go through a fresh getAPIManager()
	 * result.
	 */
	public void destroy(Context ctx)
	{
		queue.cancelAll(ctx);
		queue = null;
		s_SharedInstance = null;
	}

	/**
	 * result is a Config.APIMNG_* code, and strResult holds raw JSON text only on success. info
	 * carries the suffix for the suffix-based requests and is null otherwise.
	 */
	public interface OnDownloadCompleteListener
	{
		void onDownloadCompleteListener(int result, String strResult, String info);
	}

	private void addToQueue(JsonObjectRequest jsonObjReq)
	{
		// The one attempt waits 30000 ms (30 s) before timing out; its error then goes to the
		// request's error listener.
		jsonObjReq.setRetryPolicy(new RetryPolicy()

		{
			@Override
			public int getCurrentTimeout()
			{
				return 30000;
			}

			@Override
			public int getCurrentRetryCount()
			{
				return 1;
			}

			@Override
			public void retry(VolleyError error) throws VolleyError
			{
				throw error;
			}
		});

		queue.add(jsonObjReq);
	}

	public void getMainData(Context context, final OnDownloadCompleteListener mListener)
	{
		// When there is no network, no request is made and the listener is called at once, on the
		// caller's thread, with APIMNG_GLOWNA2.
		if (Utils.isNetworkAvailable(context))
		{
			String strUrl = context.getString(R.string.api_link_base) + context.getString(R.string.api_link_kom) + context.getString(R.string.api_komunikaty_glowna);

			JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, strUrl, null, new Response.Listener<JSONObject>()
			{

				@Override
				public void onResponse(JSONObject response)
				{
					mListener.onDownloadCompleteListener(Config.APIMNG_GLOWNA, response.toString(), null);
				}
			}, new Response.ErrorListener()
			{

				@Override
				public void onErrorResponse(VolleyError error)
				{
					error.printStackTrace();
					// Failures carry no JSON text and no info, whatever the cause: timeout, HTTP
					// error or unparseable body.
					mListener.onDownloadCompleteListener(Config.APIMNG_ERROR, null, null);
				}
			});

			addToQueue(jsonObjReq);
		} else
			mListener.onDownloadCompleteListener(Config.APIMNG_GLOWNA2, null, null);
	}

	public void parseKomunikatyGlowna(Context context, final OnDownloadCompleteListener listener)
	{
		String jsonDane = null;

		try
		{
			// readFromLocalFile catches its own errors and returns null when the file is missing.
			// In that case the listener is never called.
			jsonDane = StorageManager.readFromLocalFile(context.getApplicationContext(), context.getString(R.string.api_komunikaty_glowna));
		} catch (Exception e)
		{
			e.printStackTrace();
			jsonDane = null;
		}
		if (jsonDane != null)
		{
			try
			{
				JSONObject obj = new JSONObject(jsonDane);

				// Without an "ile" key the records are not read and no callback is made.
				if (obj.has("ile"))
				{
					JSONArray JSONListKom = obj.getJSONArray("rekordy");
					// Writes go to the current shared instance, not necessarily to the object this
					// method was called on.
					APIManager apiManager = APIManager.getAPIManager();

					// Records past the fourth are ignored. The fields are not cleared first, so
					// with two records (i = 0, 1) komunikat2Menu and komunikat3Menu keep their
					// earlier values.
					for (int i = 0; i < JSONListKom.length(); i++)
					{
						JSONObject r = JSONListKom.getJSONObject(i);
						try
						{
							if (i == 0)
								apiManager.komunikatGlowna = r;
							if (i == 1)
								apiManager.komunikat1Menu = r;
							if (i == 2)
								apiManager.komunikat2Menu = r;
							if (i == 3)
								apiManager.komunikat3Menu = r;
						} catch (ParseException e)
						{
							Utils.logE(e.getMessage());
						}
					}
					listener.onDownloadCompleteListener(Config.APIMNG_GLOWNA3, null, null);
				}

			} catch (Exception e)
			{
				e.printStackTrace();
				// A JSON error, such as a missing "rekordy" array or a non-object element, reports
				// APIMNG_ERROR. Any fields assigned before the failure stay set.
				listener.onDownloadCompleteListener(Config.APIMNG_ERROR, null, null);
			}
		}
	}

	public void getOstrzezeniaData(Context context, final OnDownloadCompleteListener mListener, final String suffix)
	{
		// Unlike getMainData, this method does not check the network, so an offline device reaches
		// the error listener instead.
		String strUrl = context.getString(R.string.api_link_base) + context.getString(R.string.api_link_kom) + suffix;

		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, strUrl, null, new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject response)
			{
				mListener.onDownloadCompleteListener(Config.APIMNG_OSTRZEZENIA, response.toString(), suffix);
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				error.printStackTrace();
				// The suffix is not passed back on failure, so info is null for every
				// APIMNG_ERROR.
				mListener.onDownloadCompleteListener(Config.APIMNG_ERROR, null, null);
			}
		});

		addToQueue(jsonObjReq);
	}

	public void getKomunikatyData(Context context, final OnDownloadCompleteListener mListener, final String suffix)
	{
		String strUrl = context.getString(R.string.api_link_base) + context.getString(R.string.api_link_kom) + suffix;

		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, strUrl, null, new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject response)
			{
				mListener.onDownloadCompleteListener(Config.APIMNG_KOMUNIKATY, response.toString(), suffix);
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				error.printStackTrace();
				mListener.onDownloadCompleteListener(Config.APIMNG_ERROR, null, null);
			}
		});

		addToQueue(jsonObjReq);
	}

	public void getDlaKierowcowData(Context context, final OnDownloadCompleteListener mListener, final String suffix)
	{
		String strUrl = context.getString(R.string.api_link_base) + context.getString(R.string.api_link_kom) + suffix;

		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, strUrl, null, new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject response)
			{
				mListener.onDownloadCompleteListener(Config.APIMNG_KIEROWCY, response.toString(), suffix);
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				error.printStackTrace();
				mListener.onDownloadCompleteListener(Config.APIMNG_ERROR, null, null);
			}
		});

		addToQueue(jsonObjReq);
	}
}

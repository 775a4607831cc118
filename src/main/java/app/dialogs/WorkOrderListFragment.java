/*
 * A dialog fragment that fetches and lists the work orders for one unit. configure must run before
 * the view is created, since it supplies the host, scheme, credentials, database and unit ids.
 * onCreateView shows a loading indicator and starts a thread running loadOrders, which makes an
 * authenticated GET, hands the JSON to InspectionCache for storage, then reads the unit's records
 * back from the database. The outcome is posted to the main thread, which hides the loader and
 * shows either message text or the list. The two buttons report cancel or confirm through
 * OnActionListener and dismiss the dialog.
 */
package app.dialogs;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmevio.verifier1010.telmevio_dot.R;
import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;
import com.telmevio.verifier1010.telmevio_dot.models.LCRoomDatabase.LCRoomDatabase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;

import app.checklist.RecordAdapter;
import app.dao.Record;
import app.dao.WorkOrderDao;
import app.inspection.InspectionCache;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkOrderListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private RecordAdapter orderAdapter;
	private View rootView;
	/**
	 * Replaced on the background thread and read by the runnable posted to mainHandler.
	 */
	private ArrayList<Record> orders = new ArrayList<Record>();
	private Button confirmButton, dismissButton;
	private ListView listView;
	private String unitId;
	private long databaseId;
	private String username;
	private String password;
	private String host;
	private String scheme;

	RelativeLayout loadingLayout;

	private LCRoomDatabase database;
	private final String cacheFileName = "WORK_ORDER_TEMP_JSON.JSON";
	private final int bufferSize = 1024;

	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the fragment, and
	 * the fetch results are posted there.
	 */
	Handler mainHandler = new Handler();
	private OnActionListener listener;

	public WorkOrderListFragment() {
		listener = null;
	}

	static RecordAdapter getOrderAdapter(WorkOrderListFragment fragment) {
		return fragment.orderAdapter;
	}

	static ListView getListView(WorkOrderListFragment fragment) {
		return fragment.listView;
	}

	static View getRootView(WorkOrderListFragment fragment) {
		return fragment.rootView;
	}

	static OnActionListener getListener(WorkOrderListFragment fragment) {
		return fragment.listener;
	}

	static void setOrderAdapter(WorkOrderListFragment fragment, RecordAdapter adapter) {
		fragment.orderAdapter = adapter;
	}

	static void setListView(WorkOrderListFragment fragment, ListView view) {
		fragment.listView = view;
	}

	public void loadOrders(String unitNumber) {
		String message = "";
		HttpURLConnection cn = null;
		// Returns before posting anything, so the UI is not updated for this call.
		if (username == null || password == null || host == null) {
			return;
		}
		try {
			// Basic authentication sends "username:password" as Base64 without line wraps.
			String credential = username + ":" + password;
			byte[] credentialBytes = credential.getBytes("UTF-8");
			String BasicAuth = Base64.encodeToString(credentialBytes, Base64.NO_WRAP);
			// Only the unit number is URL-encoded. The port is not in the URL, because configure
			// uses it only to pick the scheme.
			String urlString = scheme + "://" + host + "/work-order-request-api?unit_id=" + Uri.encode(unitNumber);
			URL url;
			// This setter is static and applies to every HttpURLConnection in the process.
			HttpURLConnection.setFollowRedirects(false);
			url = new URL(urlString);
			cn = (HttpURLConnection) url.openConnection();
			cn.setUseCaches(false);
			cn.setRequestMethod("GET");
			cn.setRequestProperty("Authorization", "Basic " + BasicAuth);
			// Eight-second read and connect timeouts. A timeout lands in the
			// SocketTimeoutException branch below.
			cn.setReadTimeout(8000);
			cn.setConnectTimeout(8000);
			int response = cn.getResponseCode();
			if (response >= 200 && response < 300) {
				JSONObject wroData = readJson(cn.getInputStream());
				InspectionCache.loadWorkOrders(wroData, null, database.accountDao());
				cn.disconnect();
				// The server's errors are joined one per line into message. The orders are still
				// reloaded from the database by databaseId.
				if (wroData.has("errors")) {
					if (wroData.getJSONArray("errors").length() > 0) {
						StringBuilder sb = new StringBuilder();
						JSONArray errors = wroData.getJSONArray("errors");
						for (int i = 0; i < errors.length(); i++) {
							sb.append(errors.get(i));
							sb.append('\n');
						}
						message = sb.toString();
					}
				}
				WorkOrderDao wodao = database.accountDao();
				orders = new ArrayList<Record>(wodao.findByUnitId(databaseId));
			} else {
				Log.e("WORK_ORDER_REFRESH", "RESPONSE: " + response + cn.getResponseMessage());
				// For a non-2xx status, message becomes the status text prefixed with a newline.
				message = "\n" + cn.getResponseMessage();
			}
		} catch (SocketTimeoutException e) {
			Log.e("WORK_ORDER_REQ", "doInBackground: ", e);
			message = "Network Timeout.";
		} catch (ConnectException e) {
			Log.e("WORK_ORDER_REQ", "doInBackground: ", e);
			message = "Connection Error.";
		} catch (IOException e) {
			Log.e("WORK_ORDER_REQ", "doInBackground: ", e);
			message = "IO Error.";
		} catch (ClassCastException e) {
			Log.e("WORK_ORDER_REQ", "doInBackground: ", e);
			message = "HTTPS Required.";
		} catch (Exception e) {
			Log.e("WORK_ORDER_REQ", "doInBackground: ", e);
			message = "Unknown Error.";
		} finally {
			if (cn != null) {
				cn.disconnect();
			}
		}
		// An empty message means no error occurred. It is copied to a final local so the runnable
		// can read it.
		final String msg = message;
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				if(!msg.equals("")){ //If an error occoured
					String errorMessage = "Error fetching recent Work Orders: " + msg;
					TextView errorTxtView = ((TextView)getRootView(WorkOrderListFragment.this).findViewById(R.id.work_order_error_text));
					errorTxtView.setVisibility(View.VISIBLE);
					errorTxtView.setText(errorMessage);
				}
				loadingLayout.setVisibility(View.GONE);
				// With no orders, this text replaces any error text set above. For example, a
				// timeout shows "No Work Orders for this unit.Network Timeout."
				if(getOrders().size() == 0){
					String errorMessage = "No Work Orders for this unit." + msg;
					TextView errorTxtView = ((TextView)getRootView(WorkOrderListFragment.this).findViewById(R.id.work_order_error_text));
					errorTxtView.setVisibility(View.VISIBLE);
					errorTxtView.setText(errorMessage);
				} else {
					// The list view and its adapter are created only when there are orders to
					// show.
					setListView(WorkOrderListFragment.this,(ListView)getRootView(WorkOrderListFragment.this).findViewById(R.id.work_order_list));
					setOrderAdapter(WorkOrderListFragment.this,new RecordAdapter(getListView(WorkOrderListFragment.this).getContext(),
							R.layout.checklist_row,getOrders(),(MainActivity)r(),getListener(WorkOrderListFragment.this)));
					getListView(WorkOrderListFragment.this).setAdapter(getOrderAdapter(WorkOrderListFragment.this));
				}
			}
		});
	}

	/**
	 * Joins the lines without separators, which JSON accepts because its newlines are only
	 * whitespace. It closes the stream and parses one object, throwing JSONException on malformed
	 * text.
	 */
	public static JSONObject readJson(InputStream stream) throws IOException, JSONException {
		BufferedReader in = new BufferedReader(
				new InputStreamReader(stream, "UTF-8"));
		StringBuilder buf = new StringBuilder();
		String str;
		while ((str = in.readLine()) != null) {
			buf.append(str);
		}
		stream.close();
		return new JSONObject(buf.toString());
	}

	private void fetchOrders() {
		loadOrders(unitId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.work_order_list, null, false);
		U1().setTitle(R.string.work_orders_title);
		loadingLayout = rootView.findViewById(R.id.list_loading);
		loadingLayout.setVisibility(View.VISIBLE);
		confirmButton = rootView.findViewById(R.id.dialog_work_order_list_ok);
		dismissButton = rootView.findViewById(R.id.dialog_work_order_list_back);
		confirmButton.setOnClickListener(this);
		dismissButton.setOnClickListener(this);
		WorkOrderListFragment f = this;
		// The network call runs off the main thread, and its result returns through mainHandler.
		new Thread(() -> {
			f.fetchOrders();
		}).start();
		return rootView;
	}


	public ArrayList<Record> getOrders() {
		return orders;
	}

	@Override
	public void onClick(View view) {
		// Back reports canceled and OK reports confirmed, with a null record in both cases. Any
		// click then dismisses the dialog.
		if (view.getId() == R.id.dialog_work_order_list_back) {
			listener.onAction(null, true, false);
		}
		if (view.getId() == R.id.dialog_work_order_list_ok) {
			listener.onAction(null, false, true);
		}
		S1();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long itemId) {

	}

	public void configure(int port, String host, String username, String password, LCRoomDatabase dbInstance, String unitId, long databaseId) {
		// Ports 443 and 8443 select https, and every other port selects http.
		scheme = port == 443 || port == 8443 ? "https" : "http";
		this.username = username;
		this.password = password;
		this.host = host;
		database = dbInstance;
		this.unitId = unitId;
		this.databaseId = databaseId;
	}

	public interface OnActionListener {
		public void onAction(Record record, boolean canceled, boolean confirmed);
	}

	public void setListener(OnActionListener listener) {
		this.listener = listener;
	}

	public void setOrders(ArrayList<Record> orders) {
		this.orders = orders;
	}
}

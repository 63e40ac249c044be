/*
 * Lets the logged-in staff member pick a region, branch and center, then assign that center to a
 * staff member chosen from a list, with each step loaded from or posted to the server. Region
 * loading starts in onCreate. A region selection runs BranchLoadTask, a branch selection runs
 * CenterLoadTask and StaffLoadTask side by side, and a center selection sets the centerId that
 * AssignCenterTask posts. Each load task posts a JSON body to the GenPostroute string plus an
 * endpoint name and reads the reply as text. It then takes the endpoint's result field, decrypts
 * that field's "Val" with the session key, and rebuilds the decrypted array under the same key.
 * The steps share state only through the activity's fields, so each task reads what the previous
 * selection wrote.
 */
package com.valrivan.sonataconnect;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valrivan.sonataconnect.Global.AesCipher;
import com.valrivan.sonataconnect.Global.GlobalEnvironment;
import com.valrivan.sonataconnect.adapter.CenterAssignAdapter;
import com.valrivan.sonataconnect.model.LinkEntry;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CenterAssignActivity extends AppCompatActivity
{
	/**
	 * The application object, cast to GlobalEnvironment. onCreate reads the session key and login
	 * id from it once.
	 */
	GlobalEnvironment environment;
	/**
	 * Each load task replaces this with a new AesCipher before it decrypts its own reply.
	 */
	AesCipher decrypter;
	/**
	 * staffId is the login id, sent as the region request's StaffID and as the assignment's
	 * StaffName. regionName and branchName are copied from the spinners in the tasks'
	 * onPreExecute. branchId comes from the branch selection, centerId from the center selection
	 * (cleared on each branch change), and assigneeId from the tapped staff row.
	 */
	String regionName,branchId,sessionKey,staffId,assigneeId,centerId,branchName;
	Spinner regionSpinner,centerSpinner,branchSpinner;
	TextView txtCentercode,txtBRO;
	ListView staffList;
	Dialog assignDialog;
	Button buttonPreAssigned,buttonAssign,buttonCancel,buttonPerformance;
	/**
	 * Parallel arrays indexed by spinner position. branchNames[i] and branchIds[i] describe the
	 * same branch, and centerNames[i], centerIds[i] and broNames[i] describe the same center.
	 */
	String centerNames[],centerIds[],broNames[],regionNames[],branchNames[],branchIds[];
	/**
	 * Created by StaffLoadTask for each branch. The staff row click handler reads rows from it by
	 * position.
	 */
	CenterAssignAdapter staffAdapter;
	/**
	 * Starts true, so the first region selection event, which the spinner fires when RegionLoadTask
	 * attaches its adapter, loads the first region's branches too.
	 */
	Boolean initialized=true;



	/**
	 * Replaces the default back handling and does not call super. It always returns to
	 * MainActivity and finishes this screen. The navigation is posted to the current thread's
	 * message queue, so it runs after the back event has returned.
	 */
	public void onBackPressed()
	{
		android.os.Handler handler = new Handler();

		handler.post(new Runnable() {

			public void run()
			{
				Intent mIntent = new Intent(CenterAssignActivity.this, MainActivity.class);
				// CLEAR_TOP makes an existing MainActivity in the task come forward with the
				// activities above it finished, instead of stacking another copy.
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mIntent);
				finish();
			}
		});
	}

	/**
	 * The session key and staffId are read before RegionLoadTask starts, because its background
	 * thread reads staffId. The listeners are set later in this method, but they are still in
	 * place in time. RegionLoadTask's onPostExecute runs on the main thread only after onCreate
	 * returns, so the region listener already exists when the first selection event fires.
	 */
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_center_assign);

		environment=(GlobalEnvironment)getApplicationContext();
		sessionKey = environment.getSessionKey();

		staffId=environment.getLoginId();

		txtCentercode = (TextView) findViewById(R.id.txtCentercode);
		regionSpinner=(Spinner)findViewById(R.id.spinnerRegion);
		centerSpinner=(Spinner)findViewById(R.id.spinnerCenter);
		branchSpinner=(Spinner)findViewById(R.id.spinnerBranch);
		txtBRO=(TextView)findViewById(R.id.txtBRO);
		staffList=(ListView)findViewById(R.id.listStaff);
		buttonPreAssigned=(Button)findViewById(R.id.buttonPreAssigned);
		buttonPerformance=(Button)findViewById(R.id.buttonPerformance);


		// Starts the chain region, then branch, then center and staff. Each later step is started
		// by the spinner selection that the previous task's adapter produces.
		RegionLoadTask regionLoadTask=new RegionLoadTask();
		regionLoadTask.execute();

		staffList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View arg1, int pos, long id)
			{
				// The row's staff id is the staff record's "ID" field (see StaffLoadTask). The
				// assignment posts it as "Ageing".
				final LinkEntry entry = staffAdapter.getItem(pos);
				assigneeId=entry.getStaffId();
				// Each tap builds a new dialog. buttonAssign and buttonCancel are re-pointed at
				// that dialog's buttons.
				assignDialog = new Dialog(CenterAssignActivity.this);
				assignDialog.setContentView(R.layout.dialogassignorcancel);
				assignDialog.setTitle("Assign Center");
				assignDialog.show();

				buttonAssign=(Button)assignDialog.findViewById(R.id.ButtonAssign);
				buttonCancel=(Button)assignDialog.findViewById(R.id.ButtonCancel);
				buttonAssign.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Posts the assignment using whatever centerId, staffId and assigneeId hold
						// when tapped. Nothing is posted while the current branch has no center
						// selected.
						if (centerId == null)
						{
							return;
						}
						AssignCenterTask assignCenterTask=new AssignCenterTask();
						// The task reads centerId, staffId and assigneeId on its background
						// thread, so it posts whatever those fields hold when it runs.
						assignCenterTask.execute();
					}
				});

				buttonCancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						assignDialog.cancel();
					}
				});
			}
		});

		// This button and the one below both open CenterAssignFeedbackActivity and finish this
		// screen. They differ only in the "Option" extra, "ALL" here and "Master" below.
		buttonPreAssigned.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent mIntent = new Intent(CenterAssignActivity.this,
						CenterAssignFeedbackActivity.class);
				mIntent.putExtra("Option","ALL");

				startActivity(mIntent);
				finish();
			}
		});
		buttonPerformance.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent mIntent = new Intent(CenterAssignActivity.this,
						CenterAssignFeedbackActivity.class);
				mIntent.putExtra("Option","Master");
				startActivity(mIntent);
				finish();
			}
		});
		regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// every selection event loads branches, the first one from attaching the adapter too
				if (initialized) 
				{
					BranchLoadTask branchloadTask=new BranchLoadTask();
					branchloadTask.execute();
				}
				else
				{
					initialized=true;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		branchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
			{
				// Position indexes the branchIds array filled in the same loop as the names shown
				// in this spinner. So position 2 selects branchIds[2], the id of the third branch
				// listed.
				branchId=branchIds[position];
				// the previous branch's center is not this branch's
				centerId=null;
				// Both loads start together and each shows its own progress dialog. CenterLoadTask
				// sends the selected branch's name, while StaffLoadTask sends branchId as
				// "UnitID".
				CenterLoadTask centerloadTask=new CenterLoadTask();
				centerloadTask.execute();
				StaffLoadTask staffloadTask=new StaffLoadTask();
				staffloadTask.execute();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		centerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// broNames, centerNames and centerIds come from the same CenterLoadTask loop, so
				// one position selects matching entries. The BRO text shows the "Latitude" field.
				txtBRO.setText(broNames[position]);
				txtCentercode.setText(centerNames[position]);
				centerId = centerIds[position];
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}
	/**
	 * Returns true once the server answers 200 with the result "1". An error status, any other
	 * result or an exception yields null, which onPostExecute reports as failure.
	 */
	public class AssignCenterTask extends AsyncTask<Void, Void, Boolean> {

		private final ProgressDialog progressDialog =new ProgressDialog(CenterAssignActivity.this);

		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(final Void... arg0) {

			try
			{
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpEntityEnclosingRequestBase httpRequest = new HttpPost(getString(R.string.GenPostroute) + "PostCenterAssigned");
				JSONObject jsonObject=new JSONObject();
				jsonObject.put("CenterName", centerId);
				jsonObject.put("StaffName", staffId);
				jsonObject.put("Ageing", assigneeId);
				String postString = jsonObject.toString();
				httpRequest.setEntity(new StringEntity(postString));

				HttpResponse httpResponse = httpClient.execute(httpRequest);
				if (httpResponse.getStatusLine().getStatusCode() != 200)
				{
					return null;
				}
				HttpEntity httpEntity = httpResponse.getEntity();
				InputStream is = httpEntity.getContent();
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);
				StringBuilder sb = new StringBuilder();
				String tmp = null;
				while ((tmp = br.readLine()) != null)
				{
					sb.append(tmp);
				}
				// The body must parse as a JSON object whose PostCenterAssignedResult is exactly
				// "1". optString returns "" when the field is missing, so a missing field also
				// counts as failure. A body that is not JSON throws and ends in the catch below.
				if (!"1".equals(new JSONObject(sb.toString()).optString("PostCenterAssignedResult")))
				{
					return null;
				}
			}
			catch (Exception e)
			{
				e.getLocalizedMessage();
				return null;
			}
			return true;
		}
		@Override
		protected void onPostExecute(final Boolean result) {
			super.onPostExecute(result);
			progressDialog.cancel();
			// Boolean.TRUE.equals also covers the null returned on failure, so null shows the
			// failure toast.
			if (Boolean.TRUE.equals(result))
			{
				Toast.makeText(CenterAssignActivity.this, "Center Assigned Sucessfully", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(CenterAssignActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Loads the staff who can receive the center for the selected branch, sending branchId as
	 * "UnitID". It turns each decrypted staff record into a LinkEntry row of the list.
	 */
	public class StaffLoadTask extends AsyncTask<String, Void, String> {
		private final ProgressDialog progressDialog =new ProgressDialog(CenterAssignActivity.this);
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("Loading in Process");
			progressDialog.show();
		}
		@Override
		protected String doInBackground(final String... arg0) {

			try
			{
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpEntityEnclosingRequestBase httpRequest = new HttpPost(getString(R.string.GenPostroute) + "GetStaffforCenterAssigned");
				JSONObject jsonObject=new JSONObject();
				jsonObject.put("UnitID", branchId);
				String postString = jsonObject.toString();
				httpRequest.setEntity(new StringEntity(postString));

				HttpResponse httpResponse = httpClient.execute(httpRequest);
				HttpEntity httpEntity = httpResponse.getEntity();
				InputStream is = httpEntity.getContent();
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);
				StringBuilder sb = new StringBuilder();
				String tmp = null;
				while ((tmp = br.readLine()) != null)
				{
					sb.append(tmp);
				}
				// Lines are joined with no separator. This keeps the JSON intact, since JSON
				// strings cannot hold raw line breaks.
				return sb.toString();
			}
			catch (Exception e)
			{
				e.getLocalizedMessage();
				// A null result makes onPostExecute show the failure toast and stop before any
				// parsing.
				return null;
			}
		}
		@Override
		protected void onPostExecute(final String result)
		{
			super.onPostExecute(result);
			progressDialog.cancel();
			if (result == null) {
				Toast.makeText(CenterAssignActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
				return;
			}
			JSONObject jsonObject = null;
			String jsonResultString ="";
			try
			{
				jsonObject = new JSONObject(result);
				// If the reply lacks this field, the exception is printed and jsonResultString
				// keeps the initial "" literal. The same interned literal then fails the check
				// below, so parsing is skipped.
				jsonResultString = jsonObject.getString("GetStaffforCenterAssignedResult");
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			if(jsonResultString!="")
			{
				ArrayList<LinkEntry> links = new ArrayList<LinkEntry>();
				try
				{
					jsonObject = new JSONObject(jsonResultString);
					// The result field is itself a JSON object whose "Val" carries the encrypted
					// payload.
					String val=jsonObject.getString("Val");
					try
					{
						// the payload is encrypted with the session key
						decrypter = new AesCipher();
						String decryptText = decrypter.decryptString(val,sessionKey);
						// The decrypted text is expected to be a JSON array. Wrapping it under the
						// same key lets getJSONArray below read it. For example, a decrypted
						// "[{...}]" becomes {"GetStaffforCenterAssignedResult":[{...}]}. If
						// decryption throws, jsonResultString still holds the {"Val":...} object,
						// getJSONArray fails, and the previous list stays on screen.
						jsonResultString="{\"GetStaffforCenterAssignedResult\":"+decryptText+"}";
					} 
					catch (Exception e)
					{
						e.printStackTrace();
					}
					jsonObject = new JSONObject(jsonResultString);
					JSONArray array = jsonObject.getJSONArray("GetStaffforCenterAssignedResult");
					// getString throws if any record lacks a field. That abandons the whole list,
					// and the adapter is not replaced.
					for (int i = 0; i < array.length(); i++)
					{
						JSONObject object = array.getJSONObject(i);
						LinkEntry entry = new LinkEntry();
						// CenterAssignAdapter and the row click handler read these fields. The
						// staff record's "Version" is kept as the designation id.
						entry.setName(object.getString("Name"));
						entry.setDesignation(object.getString("designation"));
						entry.setDesignationId(object.getString("Version"));
						entry.setStaffId(object.getString("ID"));
						links.add(entry);
					}
					// A fresh adapter per branch replaces the previous branch's staff rows rather
					// than adding to them.
					staffAdapter=new CenterAssignAdapter(CenterAssignActivity.this,R.layout.cneterassignlayout, links);
					staffList.setAdapter(staffAdapter);
					progressDialog.cancel();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Posts staffId and fills the region spinner with each record's "regionName_". Attaching the
	 * adapter is what starts the branch load.
	 */
	public class RegionLoadTask extends AsyncTask<String, Void, String> {
		private final ProgressDialog progressDialog =new ProgressDialog(CenterAssignActivity.this);
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("Loading in Process");
			progressDialog.show();
		}
		@Override
		protected String doInBackground(final String... arg0) {

			try
			{
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpEntityEnclosingRequestBase httpRequest = new HttpPost(getString(R.string.GenPostroute) + "GetRegionforCenterAssigned");
				JSONObject jsonObject=new JSONObject();
				jsonObject.put("StaffID", staffId);
				String postString = jsonObject.toString();
				httpRequest.setEntity(new StringEntity(postString));
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				HttpEntity httpEntity = httpResponse.getEntity();
				InputStream is = httpEntity.getContent();
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);
				StringBuilder sb = new StringBuilder();
				String tmp = null;
				while ((tmp = br.readLine()) != null)
				{
					sb.append(tmp);
				}
				return sb.toString();
			}
			catch (Exception e)
			{
				e.getLocalizedMessage();
				return null;
			}
		}
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			progressDialog.cancel();
			if (result == null) {
				Toast.makeText(CenterAssignActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
				return;
			}
			JSONObject jsonObject = null;
			String jsonResultString ="";
			try {
				jsonObject = new JSONObject(result);
				jsonResultString = jsonObject.getString("GetRegionforCenterAssignedResult");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(jsonResultString!="")
			{
				ArrayList<LinkEntry> links = new ArrayList<LinkEntry>();
				try
				{
					jsonObject = new JSONObject(jsonResultString);
					String val=jsonObject.getString("Val");
					try
					{
						decrypter = new AesCipher();
						String decryptText = decrypter.decryptString(val,sessionKey);
						jsonResultString="{\"GetRegionforCenterAssignedResult\":"+decryptText+"}";
					} 
					catch (Exception e)
					{
						e.printStackTrace();
					}
					jsonObject = new JSONObject(jsonResultString);
					JSONArray array = jsonObject.getJSONArray("GetRegionforCenterAssignedResult");
					regionNames = new String[array.length()];
					for (int i = 0; i < array.length(); i++)
					{
						JSONObject object = array.getJSONObject(i);
						// This local shadows the regionName field. The field is set only in
						// BranchLoadTask.onPreExecute.
						String regionName =object.getString("regionName_");
						regionNames[i]=regionName;
					}
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(CenterAssignActivity.this, R.layout.spinnerlayout, regionNames);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					// Attaching a non-empty adapter makes the spinner report its first item as
					// selected, which runs BranchLoadTask through the region listener. An empty
					// region array selects nothing, and the chain stops here.
					regionSpinner.setAdapter(adapter);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	public class BranchLoadTask extends AsyncTask<String, Void, String> {
		private final ProgressDialog progressDialog =new ProgressDialog(CenterAssignActivity.this);
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("Loading in Process");
			progressDialog.show();
			// The selected region is copied on the main thread before doInBackground runs, because
			// the background thread must not touch views. The task runs only from a selection
			// event, so an item is selected.
			regionName =regionSpinner.getSelectedItem().toString();
		}
		@Override
		protected String doInBackground(final String... arg0)
		{
			try
			{
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpEntityEnclosingRequestBase httpRequest = new HttpPost(getString(R.string.GenPostroute) + "GetBranchforCenterAssigned");
				JSONObject jsonObject=new JSONObject();
				jsonObject.put("regionName_", regionName);
				String postString = jsonObject.toString();
				httpRequest.setEntity(new StringEntity(postString));
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				HttpEntity httpEntity = httpResponse.getEntity();
				InputStream is = httpEntity.getContent();
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);
				StringBuilder sb = new StringBuilder();
				String tmp = null;
				while ((tmp = br.readLine()) != null)
				{
					sb.append(tmp);
				}
				return sb.toString();
			}
			catch (Exception e)
			{
				e.getLocalizedMessage();
				return null;
			}
		}
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			progressDialog.cancel();
			if (result == null) {
				Toast.makeText(CenterAssignActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
				return;
			}
			JSONObject jsonObject = null;
			String jsonResultString ="";
			try {
				jsonObject = new JSONObject(result);
				jsonResultString = jsonObject.getString("GetBranchforCenterAssignedResult");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(jsonResultString!="")
			{
				try
				{
					jsonObject = new JSONObject(jsonResultString);
					String val=jsonObject.getString("Val");
					try
					{
						decrypter = new AesCipher();
						String decryptText = decrypter.decryptString(val,sessionKey);
						jsonResultString="{\"GetBranchforCenterAssignedResult\":"+decryptText+"}";
					} 
					catch (Exception e)
					{
						e.printStackTrace();
					}
					jsonObject = new JSONObject(jsonResultString);
					JSONArray array = jsonObject.getJSONArray("GetBranchforCenterAssignedResult");
					branchNames = new String[array.length()];
					branchIds = new String[array.length()];
					for (int i = 0; i < array.length(); i++)
					{
						JSONObject object = array.getJSONObject(i);
						// Branch records reuse the "regionName_" key for the branch name and
						// "RegionID" for its id. Both are stored at index i, so a spinner position
						// maps to the matching id.
						String branchName =object.getString("regionName_");
						String branchId=object.getString("RegionID");
						branchNames[i]=branchName;
						branchIds[i]=branchId;
					}
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(CenterAssignActivity.this, R.layout.spinnerlayout, branchNames);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					// As with regions, attaching a non-empty adapter fires the first branch's
					// selection, which sets branchId and starts the center and staff loads.
					branchSpinner.setAdapter(adapter);
					progressDialog.cancel();
				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Sends the selected branch's display name as "Unitname_", not its id. It fills the center
	 * spinner and the parallel center arrays from each record's "CenterName", "CenterID" and
	 * "Latitude".
	 */
	public class CenterLoadTask extends AsyncTask<String, Void, String> {
		private final ProgressDialog progressDialog =new ProgressDialog(CenterAssignActivity.this);
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("Loading in Process");
			progressDialog.show();
			// Copied on the main thread for the same reason as regionName in BranchLoadTask.
			branchName =branchSpinner.getSelectedItem().toString();
		}
		@Override
		protected String doInBackground(final String... arg0) {

			try
			{
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpEntityEnclosingRequestBase httpRequest = new HttpPost(getString(R.string.GenPostroute) + "GetCenterAssigned");
				JSONObject jsonObject=new JSONObject();
				jsonObject.put("Unitname_", branchName);
				String postString = jsonObject.toString();
				httpRequest.setEntity(new StringEntity(postString));

				HttpResponse httpResponse = httpClient.execute(httpRequest);
				HttpEntity httpEntity = httpResponse.getEntity();
				InputStream is = httpEntity.getContent();
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);
				StringBuilder sb = new StringBuilder();
				String tmp = null;
				while ((tmp = br.readLine()) != null)
				{
					sb.append(tmp);
				}
				return sb.toString();
			}
			catch (Exception e)
			{
				e.getLocalizedMessage();
				return null;
			}
		}
		@Override
		protected void onPostExecute(final String result)
		{
			super.onPostExecute(result);
			progressDialog.cancel();
			if (result == null) {
				Toast.makeText(CenterAssignActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
				return;
			}
			JSONObject jsonObject = null;
			String jsonResultString ="";
			try
			{
				jsonObject = new JSONObject(result);
				jsonResultString = jsonObject.getString("GetCenterAssignedResult");
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			if(jsonResultString!="")
			{
				try
				{
					jsonObject = new JSONObject(jsonResultString);
					String val=jsonObject.getString("Val");
					try
					{
						decrypter = new AesCipher();
						String decryptText = decrypter.decryptString(val,sessionKey);
						jsonResultString="{\"GetCenterAssignedResult\":"+decryptText+"}";
					} 
					catch (Exception e)
					{
						e.printStackTrace();
					}
					jsonObject = new JSONObject(jsonResultString);
					JSONArray array = jsonObject.getJSONArray("GetCenterAssignedResult");

					branchNames = new String[array.length()];
					centerNames = new String[array.length()];
					centerIds = new String[array.length()];
					broNames= new String[array.length()];

					// All three arrays are written at the same index i. This keeps a center
					// spinner position aligned across names, ids and BRO text.
					for (int i = 0; i < array.length(); i++)
					{
						JSONObject object = array.getJSONObject(i);
						String centerName =object.getString("CenterName");
						String centerId =object.getString("CenterID");
						String broName =object.getString("Latitude");
						centerNames[i]=centerName;
						centerIds[i]=centerId;
						broNames[i]=broName;
					}
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(CenterAssignActivity.this, R.layout.spinnerlayout, centerNames);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					// Attaching a non-empty adapter fires the first center's selection, so
					// centerId is set without a tap. An empty center list leaves centerId null
					// after the branch change, and the Assign button then posts nothing.
					centerSpinner.setAdapter(adapter);
					progressDialog.cancel();
				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}

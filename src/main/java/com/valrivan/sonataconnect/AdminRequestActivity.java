/*
 * Lets a staff member request an item. Picking a type in the radio group fetches that type's item
 * list into the spinner, and Submit posts the chosen item with its quantity and remark.
 * LoadItemsTask fills the parallel activity fields itemNames and itemIds. SaveRequestTask later
 * maps the spinner position back into itemIds, so both arrays must come from the same load. The
 * base URL and login id are read once from the application object in onCreate, and a request can
 * only be sent after a load has put items in the spinner.
 */
package com.valrivan.sonataconnect;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valrivan.sonataconnect.Global.GlobalEnvironment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class AdminRequestActivity extends AppCompatActivity {

    String baseUrl;
    GlobalEnvironment globalEnv;
    RadioGroup typeGroup;
    EditText quantityEdit,remarkEdit;
    Spinner itemSpinner;
    Button submitButton,cancelButton;
    /**
     * Parallel arrays filled by LoadItemsTask: index i of itemIds is the id of the name shown at
     * spinner position i.
     */
    String[] itemNames;
    String[] itemIds;
    /**
     * Values are copied out of the form on the UI thread in SaveRequestTask.onPreExecute, so the
     * background thread reads these fields rather than the views. staffId is set once from the
     * login id.
     */
    String staffId,remark,itemName,quantity,itemId;

    @Override
    public void onBackPressed() {
        // Replaces the default back action. The switch to AdminActivity is posted to the main
        // looper, and FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing AdminActivity
        // instead of stacking a new one on top.
        new Handler().post(new Runnable() {
            public void run() {
                Intent intent = new Intent(AdminRequestActivity.this, AdminActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_request);

        itemSpinner = (Spinner)findViewById(R.id.SpinnerItem);

        quantityEdit = (EditText)findViewById(R.id.EditQuantity);
        remarkEdit = (EditText)findViewById(R.id.EditRemark);

        submitButton = (Button)findViewById(R.id.buttonSubmitRequest);

        cancelButton = (Button)findViewById(R.id.buttonCancelRequest);

        typeGroup = (RadioGroup)findViewById(R.id.RadioGroupAdmin);
        // This runs before the listener below is attached, so no load starts here; items load only
        // when the user picks a type.
        typeGroup.clearCheck();


        globalEnv = (GlobalEnvironment)getApplicationContext();
        baseUrl = globalEnv.getBaseUrl();
        staffId = globalEnv.getLoginId();
        globalEnv.getUnitId();

        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = (RadioButton)group.findViewById(checkedId);
                // The callback can pass an id with no matching button, for example after a clear,
                // so a null button is skipped.
                if(null != rb){
                    // The button label decides the path suffix: the text "Stationary" loads
                    // GetItem/0, and any other checked button loads GetItem/1.
                    if(rb.getText().equals("Stationary")){
                        new LoadItemsTask().execute(baseUrl + "GetItem/0");
                    }
                    else{
                        new LoadItemsTask().execute(baseUrl + "GetItem/1");
                    }
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before a type's items have loaded there is no item to request.
                if (itemSpinner.getSelectedItem() == null) {
                    return;
                }
                new SaveRequestTask().execute();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same return to AdminActivity as the back button, but without posting to a
                // Handler.
                Intent i = new Intent(AdminRequestActivity.this,AdminActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });

    }

    /**
     * Downloads one type's item list and shows it in the spinner. The result is true on success
     * and null on any exception; it is never false, because every failure leaves through the
     * catch.
     */
    public class LoadItemsTask extends AsyncTask<String,String,Boolean>
    {
        HttpURLConnection connection = null;
        BufferedReader reader = null;

        private final ProgressDialog progressDialog = new ProgressDialog(AdminRequestActivity.this);

        @Override
        protected Boolean doInBackground(String... urls) {

            boolean loaded = false;

            try {
                URL url = new URL(urls[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                InputStream stream = connection.getInputStream();

                reader = new BufferedReader(new InputStreamReader(stream));
                StringBuffer buffer = new StringBuffer();
                String line = "";

                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }

                String jsonTemp = buffer.toString();

                // Expects an object whose GetItemResult array holds rows with string fields Item_
                // and ItemId; a missing key throws and the task returns null. For example
                // {"GetItemResult":[{"Item_":"Pen","ItemId":"7"}]} yields itemNames ["Pen"] and
                // itemIds ["7"].
                JSONObject jsonObject = new JSONObject(jsonTemp);
                JSONArray jsonArray = jsonObject.getJSONArray("GetItemResult");

                // Both arrays are sized from the same JSON array and filled at the same index,
                // which keeps names and ids aligned.
                itemNames = new String[jsonArray.length()];
                itemIds = new String[jsonArray.length()];

                for(int i=0; i <jsonArray.length(); i++){
                    JSONObject itemRow = jsonArray.getJSONObject(i);
                    String item = itemRow.getString("Item_");
                    String id = itemRow.getString("ItemId");

                    itemNames[i] = item;
                    itemIds[i] = id;
                }

                loaded = true;

            } catch (Exception e) {

                e.printStackTrace();
                return null;

            } finally {
                // The finally block also runs on the null return, so the connection and reader are
                // released on failure as well as on success.
                if (connection != null) {
                    connection.disconnect();
                }

                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

            }
            return loaded;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(getString(R.string.Loading));
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean res) {
            super.onPostExecute(res);
            progressDialog.cancel();
            // Null means the download or parsing failed, and the spinner keeps whatever it showed
            // before.
            if (res == null) {
                Toast.makeText(AdminRequestActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
                return;
            }
            // The adapter shows itemNames in order, so a spinner position is also an index into
            // itemIds.
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(AdminRequestActivity.this, R.layout.spinnerlayout, itemNames);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            itemSpinner.setAdapter(spinnerAdapter);
            progressDialog.cancel();
        }
    }


    public class SaveRequestTask  extends AsyncTask<Void, Void, Boolean> {

        private final ProgressDialog progressDialog = new ProgressDialog(AdminRequestActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog.setMessage("Saving Your Request");
            progressDialog.show();
            // These are read here on the UI thread because views must not be touched from
            // doInBackground. Submit starts this task only once the spinner has a selection, so
            // getSelectedItem is not null.
            remark = remarkEdit.getText().toString();
            quantity = quantityEdit.getText().toString();
            itemName = itemSpinner.getSelectedItem().toString();
            // Example: with itemIds ["7"] and position 0 selected, itemId becomes "7".
            itemId = itemIds[itemSpinner.getSelectedItemPosition()];
        }

        /**
         * Returns true only for a 200 response, false for any other status, and null if building,
         * sending or reading throws.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            InputStream inputStream = null;
            String url = baseUrl+"PostRequestItem";

            try {
                HttpClient client = new DefaultHttpClient();
                HttpEntityEnclosingRequestBase httpPost = new HttpPost(url);
                JSONObject object = new JSONObject();

                // The body is one JSON object with keys ItemId, Staffid, Remark, Qty_ and Item_.
                // Quantity and remark go as the raw text typed, with no check, so an empty box
                // sends an empty string.
                object.put("ItemId", itemId);
                object.put("Staffid", staffId);
                object.put("Remark", remark);
                object.put("Qty_", quantity);
                object.put("Item_", itemName);

                String json = object.toString();
                StringEntity se = new StringEntity(json);
                httpPost.setEntity(se);

                HttpResponse responsePost = client.execute(httpPost);
                if (responsePost.getStatusLine().getStatusCode() != 200) {
                    return false;
                }
                HttpEntity entity = responsePost.getEntity();
                inputStream = entity.getContent();

                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder sb = new StringBuilder();
                String line = null;

                // The body is read but not inspected. A 200 response that arrives without an
                // exception counts as success.
                while ((line = reader.readLine()) != null)
                {
                    sb.append(line);
                }

                return true;
            }
            catch(Exception e)
            {
                e.getLocalizedMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean res) {
            super.onPostExecute(res);
            progressDialog.cancel();
            // Boolean.TRUE.equals treats both false and null as failure without unboxing a null.
            if(Boolean.TRUE.equals(res))
            {
                Toast.makeText(AdminRequestActivity.this,"Your Request Send Sucessfully", Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(AdminRequestActivity.this,"Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
            }
        }

    }
}

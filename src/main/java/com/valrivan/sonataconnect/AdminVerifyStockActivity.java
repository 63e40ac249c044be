/*
 * Lists assets for the logged-in staff member and unit and lets each one be verified.
 * LoadStockTask fetches the list into a StockVerifyAdapter, and a row click opens a dialog
 * prefilled with that row's item and quantity. SaveVerificationTask then posts the entered stock
 * count and remark. Each click stores the row's register id and rebinds the dialog's views into
 * activity fields, and the save task reads those fields, so a save uses the views and register id
 * of the most recently opened dialog. Staff number, login id and unit id come from the application
 * object once in onCreate.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valrivan.sonataconnect.Global.GlobalEnvironment;
import com.valrivan.sonataconnect.adapter.StockVerifyAdapter;
import com.valrivan.sonataconnect.model.StockItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class AdminVerifyStockActivity extends AppCompatActivity {

    String baseUrl;
    GlobalEnvironment globalEnv;
    ListView stockList;
    Dialog verifyDialog;
    Button submitButton,cancelButton;
    EditText stockEdit,remarkEdit,itemEdit,quantityEdit;
    StockVerifyAdapter stockAdapter;
    /**
     * Selected-row state shared between the click handler and SaveVerificationTask. itemId and
     * stockQty are first set from the row, then overwritten from the dialog's text boxes when a
     * save starts.
     */
    String itemId,registerId,stockQty,staffId,remark;
    Integer unitId;

    @Override
    public void onBackPressed() {
        // Back is replaced by a posted switch to AdminActivity with FLAG_ACTIVITY_CLEAR_TOP, which
        // closes activities above an existing AdminActivity.
        new Handler().post(new Runnable() {
            public void run() {
                Intent intent = new Intent(AdminVerifyStockActivity.this, AdminActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_verify_stock);
        stockList = (ListView)findViewById(R.id.listViewVerifyStock);
        globalEnv = (GlobalEnvironment)getApplicationContext();
        baseUrl = globalEnv.getBaseUrl();
        // The staff number, converted with Integer.valueOf, and unitId form the path; for example,
        // staff 12 and unit 3 give baseUrl + "GetFAList/12/3".
        Integer staffNumber = Integer.valueOf(globalEnv.getStaffId());
        staffId = globalEnv.getLoginId();
        unitId = globalEnv.getUnitId();
        new LoadStockTask().execute(baseUrl + "GetFAList/" + staffNumber + "/" + unitId);

        // Rows exist only after a successful load has set stockAdapter, so the adapter is non-null
        // whenever this handler runs.
        stockList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The row's item text doubles as the item id sent to the server. The register id
                // is kept only in this field and is not shown in the dialog.
                itemId = stockAdapter.getItem(position).getItem();
                registerId = stockAdapter.getItem(position).getItemRegisterId();
                stockQty = stockAdapter.getItem(position).getQty();
                // A new dialog is built on every click and the view fields below are rebound to
                // it, so the fields no longer refer to an earlier dialog's views.
                verifyDialog = new Dialog(AdminVerifyStockActivity.this);
                verifyDialog.setContentView(R.layout.editverifylayout);
                verifyDialog.setTitle("Verify Stock");
                verifyDialog.show();

                // Ids are paired with fields as written: EdStock goes to itemEdit and EditItem
                // goes to quantityEdit.
                submitButton = (Button)verifyDialog.findViewById(R.id.buttonSubmitVerfication);
                cancelButton = (Button)verifyDialog.findViewById(R.id.buttonCancelVerfication);
                stockEdit = (EditText)verifyDialog.findViewById(R.id.EditStock);
                remarkEdit = (EditText)verifyDialog.findViewById(R.id.EditRemark);
                itemEdit = (EditText)verifyDialog.findViewById(R.id.EdStock);
                quantityEdit = (EditText)verifyDialog.findViewById(R.id.EditItem);

                // Prefills the item and the listed quantity. The save reads the item back from
                // itemEdit but takes the quantity from stockEdit, so quantityEdit is display only.
                itemEdit.setText(itemId);
                quantityEdit.setText(stockQty);

                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new SaveVerificationTask().execute();
                    }
                });


                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        verifyDialog.cancel();
                    }
                });
            }
        });

    }

    /**
     * Downloads the asset list and returns it in server order, or null on any exception.
     */
    public class LoadStockTask extends AsyncTask<String,String,List<StockItem>>
    {
        HttpURLConnection connection = null;
        BufferedReader reader = null;

        private final ProgressDialog progressDialog = new ProgressDialog(AdminVerifyStockActivity.this);

        @Override
        protected List<StockItem> doInBackground(String... urls) {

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

                // Expects GetFAListResult, an array of rows with string fields Item_, Qty_,
                // Itemregisterid and RegisterType; each row becomes one StockItem. A missing key
                // throws and the task returns null.
                JSONObject jsonObject = new JSONObject(jsonTemp);
                JSONArray jsonArray = jsonObject.getJSONArray("GetFAListResult");

                // Inside this method, this local list shadows the activity's stockList ListView.
                List<StockItem> stockList = new ArrayList<>();

                StockItem stockItem;
                for(int i=0; i <jsonArray.length(); i++){
                    JSONObject stockRow = jsonArray.getJSONObject(i);

                    stockItem = new StockItem();
                    stockItem.setItem(stockRow.getString("Item_"));
                    stockItem.setQty(stockRow.getString("Qty_"));
                    stockItem.setItemRegisterId(stockRow.getString("Itemregisterid"));
                    stockItem.setRegisterType(stockRow.getString("RegisterType"));
                    stockList.add(stockItem);
                }
                return stockList;

            } catch (Exception e) {

                e.printStackTrace();
                return null;

            } finally {
                // The finally block also runs on the null return, so the connection and reader are
                // released in both cases.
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

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(getString(R.string.Loading));
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(List<StockItem> result) {
            super.onPostExecute(result);
            progressDialog.cancel();
            // Any failure, network or parsing, shows this same permission message, because
            // doInBackground returns null for every exception.
            if ( result == null ){
                Toast.makeText(AdminVerifyStockActivity.this, "Sorry,permission not granted.", Toast.LENGTH_SHORT).show();

            }
            else {
                // The adapter is created only here, after a successful load, and that is what
                // makes row clicks possible.
                stockAdapter = new StockVerifyAdapter(AdminVerifyStockActivity.this, R.layout.adminstockverifyviewlayout,result);
                stockList.setAdapter(stockAdapter);
            }

        }

    }

    public class SaveVerificationTask  extends AsyncTask<Void, Void, Boolean> {

        private final ProgressDialog progressDialog = new ProgressDialog(AdminVerifyStockActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog.setMessage("Saving Your Verification");
            progressDialog.show();
            // These values are read on the UI thread from the most recently opened dialog. The
            // edited item text and the entered stock replace the values taken from the row, while
            // registerId stays as set by the click.
            remark = remarkEdit.getText().toString();
            stockQty = stockEdit.getText().toString();
            itemId = itemEdit.getText().toString();

        }

        /**
         * Returns true only for HTTP 200, false for other statuses, and null if any step throws.
         * The JSON body carries ItemId, Staffid, Remark, Qty_ and Itemregisterid.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            InputStream inputStream = null;
            String url = baseUrl+"PostVerficationStock";

            try {
                HttpClient client = new DefaultHttpClient();
                HttpEntityEnclosingRequestBase httpPost = new HttpPost(url);
                JSONObject object = new JSONObject();

                object.put("ItemId", itemId);
                object.put("Staffid", staffId);
                object.put("Remark", remark);
                object.put("Qty_", stockQty);
                object.put("Itemregisterid", registerId);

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

                while ((line = reader.readLine()) != null)
                {
                    sb.append(line);
                }

                // A 200 response read without an exception counts as success. The body is not
                // examined.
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
            // Null and false both take the failure branch, and Boolean.TRUE.equals avoids unboxing
            // a null result.
            if(Boolean.TRUE.equals(res))
            {
                Toast.makeText(AdminVerifyStockActivity.this,"Your Verification Send Sucessfully", Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(AdminVerifyStockActivity.this,"Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
            }
        }


    }
}

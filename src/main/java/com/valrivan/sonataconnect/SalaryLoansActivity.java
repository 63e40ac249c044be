/*
 * Lets an employee request either a salary advance or a loan product and posts that request to a
 * web service. onCreate wires a radio group, a choice button, a spinner and a submit button.
 * Choosing "Loans" starts LoadLoanProductsTask, which fetches an encrypted product list, decrypts
 * it with the session key and fills the spinner and productDetails. Picking a spinner item copies
 * that product's amount, duration and type into the shared fields loanAmount, loanDuration and
 * loanType. For a salary advance, the submit handler fills those fields from the typed inputs
 * instead, and SubmitLoanRequestTask then reads them on a background thread.
 */
package com.valrivan.sonataconnect;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valrivan.sonataconnect.Global.AesCipher;
import com.valrivan.sonataconnect.Global.GlobalEnvironment;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalaryLoansActivity extends AppCompatActivity {

    RadioGroup advancesRadioGroup;
    Spinner loansSpinner;

    // Services URL initialization
    String serviceUrl;

    // Global File
    GlobalEnvironment environment;

    /**
     * The employee id comes from the login stored in GlobalEnvironment, and unitId is fixed at 1
     * in onCreate; both are sent with every loan request.
     */
    String employeeId;
    Integer unitId;

    // Labels & values
    String[] productNames;
    /**
     * Runs parallel to productNames by index. Each entry holds six fields joined by "-" in this
     * order: Applicablefor, Amount, Duration, Job_Duration, Product, Displayname. The spinner
     * listener splits an entry back apart by position.
     */
    String[] productDetails;

    // User Session Key
    String userKey;

    // Object for Handling encrypted data
    AesCipher responseProcessor;

    // Inputs for loan
    EditText amountField;
    EditText durationField;
    TextView minimumView;
    TextView interestRateView;
    /**
     * These three values are what SubmitLoanRequestTask posts. The submit handler sets them for an
     * advance and the spinner listener sets them for a loan; loanType starts as "Salary Advance".
     */
    String loanAmount;
    String loanDuration;
    String loanType;
    Button choiceButton, submitButton;

    @Override
    public void onBackPressed() {
        // Navigates to MainActivity with CLEAR_TOP, so any screens stacked above an existing
        // MainActivity are dropped, and finish removes this screen; the default back handling is
        // not called.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(SalaryLoansActivity.this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salary_loans);

        advancesRadioGroup = findViewById(R.id.radioGroupAdvances);
        loansSpinner = findViewById(R.id.spinnerLoans);
        amountField = findViewById(R.id.editAmount);
        durationField = findViewById(R.id.editDuration);
        interestRateView = findViewById(R.id.textViewRateofInt);
        minimumView = findViewById(R.id.textViewMinimum);

        // Base URL, login id and session key are read from the application object, which
        // SplashActivity and the login flow fill before this screen opens.
        environment = (GlobalEnvironment) getApplicationContext();

        serviceUrl = environment.getBaseUrl();

        employeeId = environment.getLoginId();
        userKey = environment.getSessionKey();
        unitId=1;
        loanType = "Salary Advance";
        // For radio button values
        loansSpinner.setEnabled(false);
        // The starting state matches salary advance mode: the spinner is disabled and the amount
        // and duration can be typed.
        interestRateView.setText("Interest Rate %: Not Applicable");
        amountField.setEnabled(true);
        durationField.setEnabled(true);

        choiceButton=findViewById(R.id.butttonChoice);
        submitButton=findViewById(R.id.buttonSubmitRequest);

        choiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // get selected radio button from radioGroup
                int selectedId = advancesRadioGroup.getCheckedRadioButtonId();

                // find the radiobutton by returned id
                RadioButton selectedButton = (RadioButton) findViewById(selectedId);

                // The mode is chosen by comparing the checked button's label text, so the layout's
                // label must read exactly "Loans" for loan mode.
                if(selectedButton.getText().equals("Loans")) {
                    loansSpinner.setEnabled(true);
                    amountField.setEnabled(false);
                    durationField.setEnabled(false);
                    // Each press reloads the product list from the server and rebuilds the
                    // spinner.
                    new LoadLoanProductsTask().execute();

                } else {
                    loansSpinner.setEnabled(false);
                    amountField.setEnabled(true);
                    durationField.setEnabled(true);
                    loanType = "Salary Advance";
                    // The inputs are reset to "0", which the submit checks reject, so the user
                    // must type a real amount and duration.
                    amountField.setText("0");
                    durationField.setText("0");
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both fields are checked for emptiness first because the parseDouble calls below
                // need text to parse.
                if(amountField.getText().toString().isEmpty() || durationField.getText().toString().isEmpty()) {
                    Toast.makeText(SalaryLoansActivity.this,"Please fill all the fields",Toast.LENGTH_SHORT).show();
                    return;
                }
                int selectedId = advancesRadioGroup.getCheckedRadioButtonId();
                RadioButton selectedButton = (RadioButton) findViewById(selectedId);
                // Only an advance takes amount and duration from the text fields. In loan mode
                // these come from the spinner listener, and only the amount check below applies.
                if(selectedButton.getText().equals("Salary Advance")) {
                    // Accepts any duration up to 3 except 0: for example 2 passes, while 0 and 4
                    // are rejected.
                    if((Double.parseDouble(durationField.getText().toString())<=3)  && (Double.parseDouble(durationField.getText().toString())!=0)){
                        loanAmount = amountField.getText().toString();
                        loanDuration = durationField.getText().toString();
                    } else{
                        Toast.makeText(SalaryLoansActivity.this,"Duration should be greater than 0 and less than 3",Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The amount must be above 0 and below 500001, so 500000 passes and both 0 and
                // 500001 are rejected. In loan mode this reads the product amount that the spinner
                // listener wrote into the field.
                if((Double.parseDouble(amountField.getText().toString())<=0)  || (Double.parseDouble(amountField.getText().toString())>=500001)){
                    Toast.makeText(SalaryLoansActivity.this,"Please Enter Valid Amount",Toast.LENGTH_SHORT).show();
                }
                else{
                    new SubmitLoanRequestTask().execute();
                }

            }
        });

        loansSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The split relies on no field containing "-" itself; otherwise the positions used
                // below shift.
                List<String> list = Arrays.asList(productDetails[loansSpinner.getSelectedItemPosition()].split("-"));
                minimumView.setText("Min Job Duration: " + list.get(3) + "  || Applicable for: " + list.get(0));
                amountField.setText(list.get(1));
                durationField.setText(list.get(2));
                // The value shown here is index 2, which is the same field used as the duration.
                interestRateView.setText("Interest Rate %: " + list.get(2));
                loanAmount = list.get(1);
                // Index 4 is the Product field, which becomes the posted loan type; index 5, the
                // display name, is not used here.
                loanType = list.get(4);
                loanDuration = durationField.getText().toString();
                // Keeps the first two characters and then drops the non-digits: "6 Months" becomes
                // "6 " and then "6", while "12 Months" becomes "12".
                loanDuration=loanDuration.substring(0,2);
                loanDuration = loanDuration.replaceAll("[^0-9]","");

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Shows a progress dialog, POSTs an empty JSON object to the GetLoanProducts route and returns
     * the raw response body, or null on any failure.
     */
    public class LoadLoanProductsTask extends AsyncTask<String, Void, String> {
        private final ProgressDialog progressDialog = new ProgressDialog(SalaryLoansActivity.this);

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading in Process");
            progressDialog.show();

        }

        protected String doInBackground(String[] params) {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                // The address comes from the GenPostroute string resource, not from the serviceUrl
                // held in GlobalEnvironment.
                HttpPost httpPost = new HttpPost(getString(R.string.GenPostroute) + "GetLoanProducts");
                JSONObject postObject = new JSONObject();
                httpPost.setEntity(new StringEntity(postObject.toString()));

                InputStream inputStream = httpClient.execute(httpPost).getEntity().getContent();

                InputStreamReader reader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(reader);

                StringBuilder stringBuilder = new StringBuilder();
                String line = null;

                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                // The lines are joined without separators, which is fine for a JSON body.
                return stringBuilder.toString();
            } catch (Exception ex) {
                ex.getLocalizedMessage();
            }
            // Returning null tells onPostExecute to show the failure toast.
            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.cancel();
            if (result == null) {
                Toast.makeText(SalaryLoansActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
                return;
            }

            // The response is expected to look like {"GetLoanProductsResult": "<JSON text>"}. That
            // inner text is itself an object whose "Val" holds the ciphertext.
            String encryptedResult = "";
            try {
                JSONObject resultObject = new JSONObject(result);
                encryptedResult = resultObject.getString("GetLoanProductsResult");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The value stays empty when the outer JSON could not be read, and in that case the
            // spinner is left unchanged.
            if (encryptedResult != "") {
                // The product list is read only from the decrypted response
                String decryptedResult;
                try {
                    JSONObject finalResultObject = new JSONObject(encryptedResult);
                    String finalEncryptedResult = finalResultObject.getString("Val");
                    String unecryptedResult;

                    try {
                        responseProcessor = new AesCipher();
                        unecryptedResult = responseProcessor.decryptString(finalEncryptedResult, userKey);
                        // The plaintext must be a JSON array. It is wrapped back under its key so
                        // that it can be read with getJSONArray.
                        decryptedResult = "{\"GetLoanProductsResult\":" + unecryptedResult + "}";

                    } catch (Exception e) {
                        e.printStackTrace();
                        // If decryption fails, the method returns without a message and the
                        // previous product list stays in place.
                        return;
                    }


                    JSONObject decryptedObject = new JSONObject(decryptedResult);
                    JSONArray resultArray = decryptedObject.getJSONArray("GetLoanProductsResult");
                    // Both arrays are replaced as a whole and sized to the response, so an empty
                    // array leaves the spinner with no items.
                    productNames = new String[resultArray.length()];
                    productDetails = new String[resultArray.length()];
                    for (int i = 0; i < resultArray.length(); i++) {

                        JSONObject innerObject = resultArray.getJSONObject(i);
                        String productDetail = innerObject.getString("Applicablefor");
                        productDetail = productDetail + "-" + innerObject.getString("Amount");
                        productDetail = productDetail + "-" + innerObject.getString("Duration");
                        productDetail = productDetail + "-" + innerObject.getString("Job_Duration");
                        productDetail = productDetail + "-" + innerObject.getString("Product");
                        productDetail = productDetail + "-" + innerObject.getString("Displayname");
                        productDetails[i] = productDetail;
                        productNames[i] = innerObject.getString("Displayname");

                    }

                    ArrayAdapter ad = new ArrayAdapter(SalaryLoansActivity.this, R.layout.spinnerlayout, productNames);
                    ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    loansSpinner.setAdapter(ad);
                    loansSpinner.setEnabled(true);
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
     * POSTs the current loanAmount, loanDuration and loanType to PostLoanRequest. It yields true
     * only when the service answers with result "1".
     */
    public class SubmitLoanRequestTask extends AsyncTask<Void, Void, Boolean> {
        private final ProgressDialog progressDialog = new ProgressDialog(SalaryLoansActivity.this);

        protected void onPreExecute() {
            super.onPreExecute();

        }

        protected Boolean doInBackground(Void[] params) {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(serviceUrl + "PostLoanRequest");
                JSONObject postObject = new JSONObject();
                postObject.put("employee_id", employeeId);
                postObject.put("LoanAmount", loanAmount);
                postObject.put("LoanDuration", loanDuration);
                postObject.put("LoanType", loanType);
                postObject.put("Unit_ID", unitId);
                // The service receives a one-element array, for example
                // [{"employee_id":"...","LoanAmount":"5000",...}].
                String finalPostObject = "[" + postObject.toString() + "]";

                httpPost.setEntity(new StringEntity(finalPostObject));

                InputStream inputStream = httpClient.execute(httpPost).getEntity().getContent();

                InputStreamReader reader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(reader);

                StringBuilder stringBuilder = new StringBuilder();
                String line = null;

                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                // A result of "1" gives true, any other string gives false, and an exception falls
                // through to return null.
                return new JSONObject(stringBuilder.toString()).getString("PostLoanRequestResult").equals("1");
            } catch (Exception ex) {
                ex.getLocalizedMessage();
            }
            return null;
        }

        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            progressDialog.cancel();
            // Boolean.TRUE.equals treats a null result, meaning a failed request, the same as
            // false.
            if(Boolean.TRUE.equals(result)){
                Toast.makeText(SalaryLoansActivity.this,"Request has been submitted sucessfully",Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(SalaryLoansActivity.this,"Failed !. Please try after some time.",Toast.LENGTH_SHORT).show();
            }

        }
    }
}

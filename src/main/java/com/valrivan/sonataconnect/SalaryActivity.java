/*
 * Shows one staff member's salary breakdown for a chosen month and year. On creation it reads the
 * login id, session key and token from the application object, fills the month and year spinners
 * from array resources and preselects the month two before today. Pressing submit stores the two
 * spinner texts and starts FetchSalaryTask, which posts them as JSON on a background thread and
 * hands the raw reply back to the UI thread. There the reply is unwrapped, its inner value
 * decrypted with the session key, and each figure written into its TextView. Back returns to
 * MainActivity.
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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valrivan.sonataconnect.Global.AesCipher;
import com.valrivan.sonataconnect.Global.GlobalEnvironment;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class SalaryActivity extends AppCompatActivity {
    Spinner monthSpinner;
    Spinner yearSpinner;
    String selectedMonth;
    String selectedYear;
    Button submitButton;
    GlobalEnvironment appEnvironment;
    /**
     * These three values are copied from the application object once, in onCreate, so a later
     * change there is not seen by an open screen.
     */
    String staffId;
    String decryptKey;

    AesCipher responseDecoder;
    String authToken;

    /**
     * The views are bound in onCreate and written only in onPostExecute on the UI thread; each is
     * paired with the string field of similar name that is filled just before it.
     */
    TextView basicText,daText,retainerText,ppText,fuelAllowanceText,travelText,bonusText,specialPayText,dsaText;

    String daSalary,retainerSalary,ppSalary,fuelAllowance,travelExpense,bonusSalary,specialPay,dsaAllowance;

    TextView otherAllowanceText,hrAllowanceText,pfEmployeeText,esiEmployerText,grossText,pfDeductText,esiDeductText;

    String otherAllowance,hrAllowance,pfEmployee,esiEmployee,grossSalary,pfDeduction,esiDeduction;

    TextView cugRecoveryText,loanRecoveryText,salaryAdvanceRecoveryText,otherRecoveryText,netText,expensePayableText,medicalAllowanceText,transportAllowanceText,specialAllowanceText,professionalAllowanceText;
    TextView tdsText;

    String cugRecovery,loanRecovery,salaryAdvanceRecovery,otherRecovery,netSalary,expensePayable,medicalAllowance,transportAllowance,specialAllowance,professionalAllowance;
    String tds;

    /**
     * Back does not call the superclass, so the default finish is replaced by an explicit return
     * to MainActivity.
     */
    @Override
    public void onBackPressed() {
        // A Handler made with no Looper argument uses the current thread's Looper, so the
        // navigation runs in a later pass of the main loop, after this method has returned.
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SalaryActivity.this, MainActivity.class);

                // return to the main screen, clearing activities above it
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Finishing here removes this screen even if MainActivity was not already on the
                // stack.
                finish();
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salary);
        monthSpinner = (Spinner) findViewById(R.id.spinnerMonth);
        yearSpinner = (Spinner)  findViewById(R.id.spinnerYear);
        submitButton  = (Button) findViewById(R.id.buttonSubmit);

        // The cast only succeeds when the app's application class is GlobalEnvironment; otherwise
        // it throws ClassCastException at startup.
        appEnvironment  = (GlobalEnvironment)getApplicationContext();
        staffId = appEnvironment.getLoginId();

        decryptKey = appEnvironment.getSessionKey();
        authToken = appEnvironment.getToken();
        appEnvironment.getBaseUrl();

        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getApplicationContext(),
                R.array.month_array, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        monthSpinner.setAdapter(adapter);

        // The year entries must be written exactly as four digits, because the preselection below
        // finds the year by string match against this array.
        ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(getApplicationContext(),
                R.array.year_array, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        yearSpinner.setAdapter(adapter1);

        basicText = (TextView)findViewById(R.id.txtBasic);
        daText = (TextView)findViewById(R.id.txtda);
        retainerText = (TextView)findViewById(R.id.txtretainer);
        ppText = (TextView)findViewById(R.id.txtPP);
        fuelAllowanceText = (TextView)findViewById(R.id.txtfuelAlw);
        travelText = (TextView)findViewById(R.id.txtTravel);
        bonusText = (TextView)findViewById(R.id.txtBonus);
        specialPayText = (TextView)findViewById(R.id.txtSP);
        dsaText = (TextView)findViewById(R.id.txtDsa);
        otherAllowanceText = (TextView)findViewById(R.id.txtOtherAlw);
        hrAllowanceText = (TextView)findViewById(R.id.txthrALW);
        pfEmployeeText = (TextView)findViewById(R.id.txtPfEmpl);

        esiEmployerText = (TextView)findViewById(R.id.txtesiemployer);
        grossText = (TextView)findViewById(R.id.txtGross);
        pfDeductText = (TextView)findViewById(R.id.txtPfdeduct);
        esiDeductText = (TextView)findViewById(R.id.txtEsideduct);
        cugRecoveryText = (TextView)findViewById(R.id.txtCUGRec);
        loanRecoveryText = (TextView)findViewById(R.id.txtLoanRec);
        salaryAdvanceRecoveryText = (TextView)findViewById(R.id.txtsaladvRec);
        otherRecoveryText = (TextView)findViewById(R.id.txtOtherRec);
        netText = (TextView)findViewById(R.id.txtNet);
        expensePayableText = (TextView)findViewById(R.id.txtExpencePayble);
        medicalAllowanceText = (TextView)findViewById(R.id.txtMedALW);
        transportAllowanceText = (TextView)findViewById(R.id.txtTravelALW);
        specialAllowanceText = (TextView)findViewById(R.id.txtSpecialALW);
        professionalAllowanceText = (TextView)findViewById(R.id.txtProffALW);
        tdsText = (TextView)findViewById(R.id.txtTDS);


        final Date todayDate = Calendar.getInstance().getTime();
        Calendar cal = Calendar.getInstance();
        cal.setTime(todayDate);
        cal.add(Calendar.MONTH, -2);
        String month_date = new SimpleDateFormat("MM").format(cal.getTime());
        // The date is moved two months back and the spinner position is that month minus one, so
        // May selects March (position 2), and January selects November of the year before.
        int m = Integer.parseInt(month_date)-1;
        monthSpinner.setSelection(m);
        String year_date = new SimpleDateFormat("yyyy").format(cal.getTime());
        // ArrayAdapter.getPosition returns -1 when the formatted year, such as the previous year
        // in January or February, is not in year_array.
        int adapterPos = adapter1.getPosition(year_date);
        yearSpinner.setSelection(adapterPos);


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

              // The display text of each chosen entry is sent to the service, not its position, so
              // the month_array labels are what the service receives.
              selectedMonth = monthSpinner.getSelectedItem().toString();
              selectedYear = yearSpinner.getSelectedItem().toString();

                // An AsyncTask instance can run only once, so each press builds a new task; it
                // reads selectedMonth and selectedYear from the fields, which must be set before
                // execute.
                FetchSalaryTask fetchSalaryTask = new FetchSalaryTask();
                fetchSalaryTask.execute();

            }
        });
    }

    /**
     * Runs one salary request: onPreExecute shows a dialog, doInBackground posts and reads the
     * reply off the UI thread, and onPostExecute parses it and updates the views. The varargs
     * parameter is not used.
     */
    public class FetchSalaryTask extends AsyncTask<String, Void, String> {

        /**
         * Built when the task is constructed, which happens in onClick on the UI thread, so the
         * dialog is tied to this activity.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(SalaryActivity.this);
        @Override
        protected String doInBackground(String... arg0) {

            try {

                DefaultHttpClient defaultHttpClient = new DefaultHttpClient();

                // The endpoint is the GenPostroute string resource with the method name appended
                // directly, so that resource must end with the separator the service needs.
                String url = getString(R.string.GenPostroute) + "GetSalaryDetail";
                HttpPost httpPost = new HttpPost(url);

                JSONObject json = new JSONObject();
                // Keys must match what GetSalaryDetail expects; Token carries the value returned
                // by getToken.
                json.put("StaffID", staffId);
                json.put("MonthSal", selectedMonth);
                json.put("YearSal", selectedYear);
                json.put("Token", authToken);
                String jsonData = json.toString();

                // Set the request body
                httpPost.setEntity(new StringEntity(jsonData));

                HttpResponse response = defaultHttpClient.execute(httpPost);
                HttpEntity httpEntity = response.getEntity();

                InputStream is = httpEntity.getContent();
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader reader = new BufferedReader(isr);
                StringBuilder builder = new StringBuilder();
                String aux = "";

                // readLine drops line breaks, so a reply spread over several lines is joined into
                // one string; this does not change valid JSON.
                while ((aux = reader.readLine()) != null) {
                    builder.append(aux);
                }

                return builder.toString();
            }
            catch (Exception e)
            {
                e.getLocalizedMessage();
                // Any failure, from building the JSON through reading the reply, yields null,
                // which onPostExecute treats as no data.
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading in Process");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is cancelled before any parsing, so it closes whether or not the reply
            // can be used.
            progressDialog.cancel();

            JSONObject resultObject = null;
            String response = "";

            // a failed request yields no response to parse
            if (result != null) {
                try {
                    resultObject = new JSONObject(result);
                    // The outer reply holds the result as a string of JSON text under
                    // GetSalaryDetailResult, not as a nested object, so it is parsed a second time
                    // below.
                    response = resultObject.getString("GetSalaryDetailResult");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

           // An empty response means the request failed or the outer parse threw, and every view
           // keeps its previous text.
           if(response != "") {
               try {
                   resultObject = new JSONObject(response);
                   // The inner object carries the salary data only as the encrypted string under
                   // Val.
                   String encryptedValue = resultObject.getString("Val");

                   try {
                       responseDecoder = new AesCipher();
                       String deco = responseDecoder.decryptString(encryptedValue, decryptKey);
                       // The decrypted text is wrapped back under GetSalaryDetailResult so each
                       // lookup below reads one shape; for example, decrypted {"Basic_S":"1000"}
                       // becomes {"GetSalaryDetailResult":{"Basic_S":"1000"}}.
                       response = "{\"GetSalaryDetailResult\":" + deco + "}";
                   } catch (Exception e) {
                       e.printStackTrace();
                   }
                   // If decryption threw, response still holds the inner text with only Val, so
                   // the first lookup below throws JSONException and the outer catch leaves the
                   // views unchanged.
                   resultObject = new JSONObject(response);
              // getString throws when a key is absent, so all of these keys must be present in the
              // decrypted reply for any view to update; basicSalary is local, while the other
              // values are stored in fields.
              String basicSalary = resultObject.getJSONObject("GetSalaryDetailResult").getString("Basic_S");
              daSalary = resultObject.getJSONObject("GetSalaryDetailResult").getString("da_s");
                retainerSalary = resultObject.getJSONObject("GetSalaryDetailResult").getString("retainer_s");
                ppSalary = resultObject.getJSONObject("GetSalaryDetailResult").getString("pp_s");
                fuelAllowance = resultObject.getJSONObject("GetSalaryDetailResult").getString("fuel_al");
                travelExpense = resultObject.getJSONObject("GetSalaryDetailResult").getString("travel_exp");
                bonusSalary = resultObject.getJSONObject("GetSalaryDetailResult").getString("bonus_s");
                specialPay = resultObject.getJSONObject("GetSalaryDetailResult").getString("sp");
                dsaAllowance = resultObject.getJSONObject("GetSalaryDetailResult").getString("dsa_al");
                otherAllowance = resultObject.getJSONObject("GetSalaryDetailResult").getString("other_all");
                hrAllowance = resultObject.getJSONObject("GetSalaryDetailResult").getString("hr_alw");
                pfEmployee = resultObject.getJSONObject("GetSalaryDetailResult").getString("pfemployee");
                esiEmployee = resultObject.getJSONObject("GetSalaryDetailResult").getString("esi_emp");
                grossSalary = resultObject.getJSONObject("GetSalaryDetailResult").getString("gross_s");
                pfDeduction = resultObject.getJSONObject("GetSalaryDetailResult").getString("pf_deduct");
                esiDeduction = resultObject.getJSONObject("GetSalaryDetailResult").getString("esi_deduct");
                cugRecovery = resultObject.getJSONObject("GetSalaryDetailResult").getString("cug_r");
                loanRecovery = resultObject.getJSONObject("GetSalaryDetailResult").getString("loan_r");
                salaryAdvanceRecovery = resultObject.getJSONObject("GetSalaryDetailResult").getString("saladv_r");
                otherRecovery = resultObject.getJSONObject("GetSalaryDetailResult").getString("other_r");
                netSalary = resultObject.getJSONObject("GetSalaryDetailResult").getString("net_s");
                expensePayable = resultObject.getJSONObject("GetSalaryDetailResult").getString("expensePay");
                medicalAllowance= resultObject.getJSONObject("GetSalaryDetailResult").getString("medicalAll");
                transportAllowance=resultObject.getJSONObject("GetSalaryDetailResult").getString("transportAllowance");
                professionalAllowance=resultObject.getJSONObject("GetSalaryDetailResult").getString("proffesionalAll");
                specialAllowance=resultObject.getJSONObject("GetSalaryDetailResult").getString("specialAllowance");
                tds=resultObject.getJSONObject("GetSalaryDetailResult").getString("TDS");

                // All values are read before the first setText, so a missing key stops the update
                // before any view changes and the screen never shows a mix of two months.
                basicText.setText(basicSalary);
                daText.setText(daSalary);
                retainerText.setText(retainerSalary);
                ppText.setText(ppSalary);
                fuelAllowanceText.setText(fuelAllowance);
                travelText.setText(travelExpense);
                bonusText.setText(bonusSalary);
                specialPayText.setText(specialPay);
                dsaText.setText(dsaAllowance);
                otherAllowanceText.setText(otherAllowance);
                hrAllowanceText.setText(hrAllowance);
                pfEmployeeText.setText(pfEmployee);
                esiEmployerText.setText(esiEmployee);
                grossText.setText(grossSalary);
                pfDeductText.setText(pfDeduction);
                esiDeductText.setText(esiDeduction);
                cugRecoveryText.setText(cugRecovery);
                loanRecoveryText.setText(loanRecovery);
                salaryAdvanceRecoveryText.setText(salaryAdvanceRecovery);
                otherRecoveryText.setText(otherRecovery);
                netText.setText(netSalary);
                expensePayableText.setText(expensePayable);
                medicalAllowanceText.setText(medicalAllowance);
                professionalAllowanceText.setText(professionalAllowance);
                specialAllowanceText.setText(specialAllowance);
                transportAllowanceText.setText(transportAllowance);
                // Any exception in this block is only printed, so the user sees no message and the
                // previous figures stay on screen.
                tdsText.setText(tds);
                   } catch (Exception e) { e.printStackTrace(); }
               }
        }
    }
}

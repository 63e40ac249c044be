/*
 * Shows a staff member's monthly bonus breakdown fetched from a server. onCreate binds the views,
 * fills the month and year spinners with last month preselected, and reads the staff ID, type,
 * session key and token from the application object. It also hides the criteria views for staff
 * type "B". Tapping submit copies the spinner choices into fields and starts a BonusLoadTask,
 * which posts them with the token on a background thread. Back on the UI thread, the task decrypts
 * the "Val" payload with the session key, derives increases, the collection percentage, slabs and
 * a deduction, and writes them into the views.
 */
package com.valrivan.sonataconnect;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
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
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class BonusActivity extends AppCompatActivity {

    /**
     * Result views, bound once in onCreate and written only from BonusLoadTask.onPostExecute on
     * the UI thread.
     */
    TextView oldParView;
    TextView currentParView;
    TextView disbursementView;
    TextView settlementView;
    TextView incrementView;
    TextView ilDisbursementView;
    TextView ilSettlementView;
    TextView ilIncrementView;
    TextView changeView;
    TextView recoveryView;
    TextView sanitationNoView;
    TextView criteriaView;
    TextView utilityCrView;
    TextView amountView;
    TextView intDueView;
    TextView intCollView;
    TextView collPercentView;
    TextView interestIncomeView;
    TextView utilityNoView;
    TextView utilityAmountView;
    TextView homeSanitationNoView;
    TextView homeLoanAmountView;
    TextView totalAmountView;

    /**
     * Criteria and condition views; for staff type "B" onCreate makes most of them INVISIBLE, so
     * they keep their layout space but show nothing.
     */
    TextView channelView;
    TextView switchConditionView;
    TextView thresholdView;
    TextView parCriteriaView;
    TextView parCriteriaView2;
    TextView parCriteriaView3;
    TextView parCriteriaView4;
    TextView parCriteriaView5;
    TextView criteriaLabel;
    TextView minClientIncreaseView;
    TextView deductAmountView;
    TextView deductCriteriaView;
    TextView deductCriteria2View;
    TextView minShiftView;

    Button submitButton;
    Spinner monthSpinner;
    Spinner yearSpinner;

    ProgressBar jlgProgressBar;
    ProgressBar ilProgressBar;

    /**
     * Written by the submit click on the UI thread and read later by doInBackground on a worker
     * thread, so each request uses the month and year chosen at the moment of the tap.
     */
    String selectedMonth;
    String selectedYear;

    /**
     * Copied from GlobalEnvironment in onCreate; token goes into every request body and decodeKey
     * decrypts every response.
     */
    String staffId;
    String token;
    String staffType;
    String decodeKey;
    AesCipher responseDecoder;

    FloatingActionButton fab;

    /**
     * Raw strings from the decrypted response plus values derived from them; onPostExecute fills
     * all of them before it touches any view.
     */
    String oldPar;
    String currentPar;
    String ilDisbursed;
    String jlgDisbursed;
    String ilSettled;
    String jlgSettled;
    String clients;
    String parIncrease;
    String jlgIncrease;
    String ilIncrease;
    String netTotal;
    String netIncrease;
    String intDue;
    String intColl;
    String collPercent;
    String intCollected;
    String utilityNo;
    String utilityBonus;
    String homeLoan;
    String sanitation;
    String bonusSummary;

    String homeBonus;
    String sanitationBonus;

    String bonusPayable;
    String workingDays;
    String recoverySlab;

    GlobalEnvironment globalEnvironment;

    /**
     * Renders a single line of text into a bitmap just large enough to hold it. Height is ascent
     * plus descent, and the text is drawn at the baseline so nothing is clipped. Width is
     * measureText truncated to an int, so an empty string gives width 0, which Bitmap.createBitmap
     * rejects. The only caller passes workingDays + "/26", which is never empty.
     */
    public static Bitmap textToBitmap(String text, float textSize, int textColor) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.LEFT);
        float baseline = -paint.ascent(); // ascent() is negative
        int width = (int) paint.measureText(text);
        int height = (int) (baseline + paint.descent());
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, paint);
        return image;
    }

    @Override
    public void onBackPressed() {
        // Navigation is posted to the main thread's queue and runs after onBackPressed returns.
        // CLEAR_TOP brings an existing MainActivity forward and removes the activities above it,
        // and finish() closes this screen as well.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(BonusActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bonus);

        // Access Controls
        oldParView = (TextView) findViewById(R.id.textViewOldPAR);
        currentParView = (TextView) findViewById(R.id.textViewCurrentPAR);
        disbursementView = (TextView) findViewById(R.id.textViewDisbursement);
        settlementView = (TextView) findViewById(R.id.textViewSettelment);
        incrementView = (TextView) findViewById(R.id.textViewIncrement);
        ilDisbursementView = (TextView) findViewById(R.id.textViewILDisbursement);
        ilSettlementView = (TextView) findViewById(R.id.textViewILSettelment);
        ilIncrementView = (TextView) findViewById(R.id.textViewILIncrement);
        changeView = (TextView) findViewById(R.id.textViewChange);
        recoveryView = (TextView) findViewById(R.id.textViewRecovery);
        sanitationNoView = (TextView) findViewById(R.id.textViewSanitationNO);
        criteriaView = (TextView) findViewById(R.id.textVieILCriteria);
        criteriaLabel = (TextView) findViewById(R.id.textViewCriteria);
        utilityCrView = (TextView) findViewById(R.id.textViewUtilityCr);
        amountView = (TextView) findViewById(R.id.textViewAmount);
        intDueView = (TextView) findViewById(R.id.textViewIntDue);
        intCollView = (TextView) findViewById(R.id.textViewIntColl);
        collPercentView = (TextView) findViewById(R.id.textViewCollpercent);
        interestIncomeView = (TextView) findViewById(R.id.textViewInterestIncome);
        utilityNoView = (TextView) findViewById(R.id.textViewUtilityNo);
        utilityAmountView = (TextView) findViewById(R.id.textViewUtilityamount);
        homeSanitationNoView = (TextView) findViewById(R.id.textViewHomeSanitationNO);
        homeLoanAmountView = (TextView) findViewById(R.id.textViewHomeLoanAmount);
        totalAmountView = (TextView) findViewById(R.id.textViewTotalAmount);

        channelView = (TextView) findViewById(R.id.textViewCh);
        switchConditionView = (TextView) findViewById(R.id.textViewSwitchCondition);
        minClientIncreaseView = (TextView) findViewById(R.id.textVieCriteria);
        parCriteriaView = (TextView) findViewById(R.id.textViewPARCriteria);
        parCriteriaView2 = (TextView) findViewById(R.id.textViewPARCriteria2);
        parCriteriaView3 = (TextView) findViewById(R.id.textViewPARCriteria3);
        parCriteriaView4 = (TextView) findViewById(R.id.textViewPARCriteria4);
        parCriteriaView5 = (TextView) findViewById(R.id.textViewPARCriteria5);
        TextView parDeductView = (TextView) findViewById(R.id.textViewParDEDUCT);
        deductAmountView = (TextView) findViewById(R.id.textViewDeductAmt);
        deductCriteriaView = (TextView) findViewById(R.id.textViewDeductCriteria);
        minShiftView = (TextView) findViewById(R.id.textViewMinShift);
        deductCriteria2View = (TextView) findViewById(R.id.textViewDeductCriteria2);
        thresholdView = (TextView) findViewById(R.id.textViewThreshhold);

        monthSpinner = (Spinner) findViewById(R.id.spinnerMonth);
        yearSpinner = (Spinner) findViewById(R.id.spinnerYear);
        submitButton = (Button) findViewById(R.id.buttonSubmit);

        jlgProgressBar = (ProgressBar) findViewById(R.id.progressBarJLGIncrease);
        ilProgressBar = (ProgressBar) findViewById(R.id.progressBarILIncrease);

        // The JLG bar fills at an increase of 30 and the IL bar at 10; ProgressBar clamps larger
        // values to a full bar and negative values to an empty one.
        jlgProgressBar.setMax(30);
        ilProgressBar.setMax(10);

        jlgProgressBar.setProgressBackgroundTintList(ColorStateList.valueOf(Color.WHITE));
        ilProgressBar.setProgressBackgroundTintList(ColorStateList.valueOf(Color.WHITE));

        // Defining Month Array List
        ArrayAdapter<CharSequence> adapterMonth = ArrayAdapter.createFromResource(
                getApplicationContext(),
                R.array.month_array,
                android.R.layout.simple_spinner_item);
        adapterMonth.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        monthSpinner.setAdapter(adapterMonth);

        // Defining Years Array List
        ArrayAdapter<CharSequence> adapterYear = ArrayAdapter.createFromResource(
                getApplicationContext(),
                R.array.year_array,
                android.R.layout.simple_spinner_item);
        adapterYear.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        yearSpinner.setAdapter(adapterYear);

        // Preselect month and year from the current date
        Date date = Calendar.getInstance().getTime();
        // The copy of now is moved one month back, so both spinner preselections refer to the
        // previous month rather than the current one.
        final Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.MONTH, -1);

        int monthPos = Integer.parseInt(new SimpleDateFormat("MM").format(c.getTime()));
        // The date is moved one month back, so in January December of the year before is
        // selected. MM is one-based (01 to 12), so subtracting 1 gives the zero-based index. In
        // March, MM is then 02 and index 1 is selected.
        monthPos = monthPos-1;
        monthSpinner.setSelection(monthPos);

        // getPosition matches the exact four-digit year string against the year_array entries.
        int yearPos = adapterYear.getPosition(new SimpleDateFormat("yyyy").format(c.getTime()));
        yearSpinner.setSelection(yearPos);

        // Floating Action Button
        fab = (FloatingActionButton) findViewById(R.id.floatingActionButton);

        // Fetching logged in User information
        globalEnvironment = ((GlobalEnvironment) getApplicationContext());
        globalEnvironment.getBaseUrl();
        staffId = globalEnvironment.getLoginId();
        staffType = globalEnvironment.getStaffType();
        decodeKey = globalEnvironment.getSessionKey();
        token = globalEnvironment.getToken();

        // Staff type "B" gets the same numbers but none of the criteria, slab, channel or
        // deduction rule texts; utilityCrView is blanked instead of hidden. staffType must be
        // non-null here.
        if(staffType.equals("B")){
            minClientIncreaseView.setVisibility(View.INVISIBLE);
            criteriaView.setVisibility(View.INVISIBLE);
            changeView.setVisibility(View.INVISIBLE);
            recoveryView.setVisibility(View.INVISIBLE);
            criteriaLabel.setVisibility(View.INVISIBLE);
            channelView.setVisibility(View.INVISIBLE);
            switchConditionView.setVisibility(View.INVISIBLE);
            utilityCrView.setText("");

            parCriteriaView.setVisibility(View.INVISIBLE);
            parCriteriaView2.setVisibility(View.INVISIBLE);
            parCriteriaView3.setVisibility(View.INVISIBLE);
            parCriteriaView4.setVisibility(View.INVISIBLE);
            parCriteriaView5.setVisibility(View.INVISIBLE);
            deductCriteriaView.setVisibility(View.INVISIBLE);
            minShiftView.setVisibility(View.INVISIBLE);
            deductCriteria2View.setVisibility(View.INVISIBLE);
            thresholdView.setVisibility(View.INVISIBLE);



        }


        // Submit Button function
        submitButton.setOnClickListener(new View.OnClickListener() {

            // A new task starts on every tap, so repeated taps can run several requests at once,
            // each updating the same views when it finishes.
            @Override
            public void onClick(View v) {
                // Reading Spinner Values
                selectedMonth = monthSpinner.getSelectedItem().toString();
                selectedYear = yearSpinner.getSelectedItem().toString();

                // starting Task to fetch Info
                BonusLoadTask bonusTask = new BonusLoadTask();
                bonusTask.execute();
            }
        });

    }

    /**
     * Runs once per tap in the order onPreExecute (shows the dialog), doInBackground (network) and
     * onPostExecute (hides the dialog, parses, fills views). It relies on the enclosing activity
     * for its fields and views.
     */
    public class BonusLoadTask extends AsyncTask<String, Void, String> {

        /**
         * Created along with the task, so each request has its own dialog. onPreExecute shows it
         * and onPostExecute always cancels it, even on failure.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(BonusActivity.this);

        @Override
        protected String doInBackground(String... params) {

            try {

                // Executing HTTP request
                HttpClient httpClient = new DefaultHttpClient();

                HttpPost httpPost = new HttpPost(getString(R.string.GenPostroute)+"GetBonusAmount");

                JSONObject json = new JSONObject();
                json.put("StaffID", staffId);
                json.put("MonthSal", selectedMonth);
                json.put("YearSal", selectedYear);
                json.put("Token",token);
                StringEntity se =new StringEntity((json.toString()));
                httpPost.setEntity(se);

                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                InputStream input = httpEntity.getContent();
                InputStreamReader inputStreamReader = new InputStreamReader(input);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String bufferedStrChunk;
                while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                    stringBuilder.append(bufferedStrChunk);
                }
                return stringBuilder.toString();

            } catch (Exception e) {
            e.getLocalizedMessage();
            return null;
            }
        }

        @Override
        protected void onPostExecute(String returnedString) {
            super.onPostExecute(returnedString);

            // Cancelling progress dialog
            progressDialog.cancel();
            if (returnedString == null) {
                Toast.makeText(BonusActivity.this, "Failed !. Please try after some time.", Toast.LENGTH_SHORT).show();
                return;
            }
            JSONObject jso = null;
            String val = "";
            try {
                jso = new JSONObject(returnedString);
                val = jso.getString("GetBonusAmountResult");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if(val!=""){
                JSONObject envelope = null;
                String encryptedValue = "";
                JSONObject jsonResponse = null;
                try {
                    // Extracting String from Response
                    envelope = new JSONObject(val);
                    encryptedValue = envelope.getString("Val");

                    // Decrypts Val with the session key and wraps the plaintext back under a
                    // GetBonusAmountResult key. If decryption throws, response stays as the
                    // unwrapped envelope, and the getJSONObject call below throws, so no view
                    // changes.
                    String response = val;
                    try {
                        responseDecoder = new AesCipher();
                        response = responseDecoder.decryptString(encryptedValue, decodeKey);
                        response = "{\""+"GetBonusAmountResult"+"\":"+response+"}";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    jsonResponse = new JSONObject(response);
                    oldPar = jsonResponse.getJSONObject("GetBonusAmountResult").getString("PAR_OLD");
                    currentPar = jsonResponse.getJSONObject("GetBonusAmountResult").getString("Par");
                    ilDisbursed = jsonResponse.getJSONObject("GetBonusAmountResult").getString("IL_Disbursed");
                    jlgDisbursed = jsonResponse.getJSONObject("GetBonusAmountResult").getString("JLG_Disbursed");
                    ilSettled = jsonResponse.getJSONObject("GetBonusAmountResult").getString("ILSettel");
                    jlgSettled = jsonResponse.getJSONObject("GetBonusAmountResult").getString("JLGSettel");
                    clients = jsonResponse.getJSONObject("GetBonusAmountResult").getString("Clients");
                    // All parsing and arithmetic happens before any view is set. A missing key or
                    // a non-numeric value here therefore leaves every view unchanged. A failure
                    // after the setText calls begin leaves the earlier views updated and the later
                    // ones stale.
                    Float parTemp = Float.parseFloat(currentPar)-Float.parseFloat(oldPar);
                    parIncrease = String.valueOf(parTemp);
                    // Increases are disbursed minus settled; for example, 40 JLG disbursed and 15
                    // settled give 25, and more settlements than disbursements give a negative
                    // value.
                    jlgIncrease = String.valueOf(Integer.parseInt(jlgDisbursed)-Integer.parseInt(jlgSettled));
                    ilIncrease = String.valueOf(Integer.parseInt(ilDisbursed)-Integer.parseInt(ilSettled));
                    netTotal = "0";

                    netIncrease = jsonResponse.getJSONObject("GetBonusAmountResult").getString("Bonus_NetIncrease");
                    intDue = jsonResponse.getJSONObject("GetBonusAmountResult").getString("IntDue");
                    intCollected = jsonResponse.getJSONObject("GetBonusAmountResult").getString("IntCollected");
                    // Collection percentage is 100 × IntCollected / IntDue. Only the first four
                    // characters are kept: 98.76543 becomes "98.7" and 100.0 becomes "100.", which
                    // Float.parseFloat still reads as 100. A result shorter than four characters,
                    // such as "0.0", makes substring throw, and the catch below absorbs it.
                    String collPercentTemp = String.valueOf((100*Float.parseFloat(intCollected))/Float.parseFloat(intDue));
                    workingDays = jsonResponse.getJSONObject("GetBonusAmountResult").getString("WorkingDays");
                    collPercent = collPercentTemp.substring(0,4);
                    intColl = jsonResponse.getJSONObject("GetBonusAmountResult").getString("IntColl");
                    utilityNo = jsonResponse.getJSONObject("GetBonusAmountResult").getString("UtilityNo");
                    utilityBonus = jsonResponse.getJSONObject("GetBonusAmountResult").getString("UtilityBonus");
                    netTotal = String.valueOf(Integer.parseInt(netIncrease)+Integer.parseInt(intColl));
                    homeLoan = jsonResponse.getJSONObject("GetBonusAmountResult").getString("HomeLoan");
                    sanitation = jsonResponse.getJSONObject("GetBonusAmountResult").getString("Sanitation");
                    homeBonus = jsonResponse.getJSONObject("GetBonusAmountResult").getString("homeBonus");
                    sanitationBonus = jsonResponse.getJSONObject("GetBonusAmountResult").getString("SanitationBonus");
                    bonusSummary = "Amount Rs: "+homeBonus+" HL | "+sanitationBonus+" SL";
                    bonusPayable = jsonResponse.getJSONObject("GetBonusAmountResult").getString("BonusPayble");
                    workingDays = jsonResponse.getJSONObject("GetBonusAmountResult").getString("WorkingDays");


                    //Setting Values Json to View
                    oldParView.setText(oldPar);
                    currentParView.setText(currentPar);
                    disbursementView.setText(jlgDisbursed);
                    settlementView.setText(jlgSettled);
                    incrementView.setText(jlgIncrease);
                    ilDisbursementView.setText(ilDisbursed);
                    ilSettlementView.setText(ilSettled);
                    ilIncrementView.setText(ilIncrease);
                    changeView.setText(parIncrease);
                    amountView.setText("Net Client Increase: Rs."+netIncrease);

                    intDueView.setText(intDue);
                    intCollView.setText(intCollected);
                    collPercentView.setText(collPercent+"%");

                    // Slabs use the truncated percentage. For example, 99.5 gives 3%, exactly 98.0
                    // gives 2% and 97.9 gives 0%. A percentage at or above 100 gives 4%.
                    if(Float.parseFloat(collPercent)>=100) {
                        recoverySlab = "Recovery Slab = 4%";
                    }
                    else if(Float.parseFloat(collPercent)<100 && Float.parseFloat(collPercent)>=99){
                        recoverySlab = "Recovery Slab = 3%";
                    }
                    else if(Float.parseFloat(collPercent)<99 && Float.parseFloat(collPercent)>=98) {
                        recoverySlab = "Recovery Slab = 2%";
                    }
                    else {
                        recoverySlab = "Recovery Slab = 0%";
                    }

                    recoveryView.setText(recoverySlab);

                    // The cap note appears only when IntColl equals exactly 5000; any other value,
                    // larger or smaller, is shown without it.
                    if(Integer.parseInt(intColl)==5000) {
                        interestIncomeView.setText("Interest income: Rs. "+intColl+" (Max Cap)");
                    }else {
                        interestIncomeView.setText("Interest income: Rs. "+intColl);
                    }

                    utilityNoView.setText(utilityNo);
                    utilityAmountView.setText("Utility amount: Rs. "+utilityBonus);

                    homeSanitationNoView.setText(homeLoan);
                    sanitationNoView.setText(sanitation);
                    homeLoanAmountView.setText(bonusSummary);

                    // Only the minimum client increase depends on the client count: below 600 it
                    // is 20, from 600 to 699 it is 10 (for example, 650 gives 10), and from 700 up
                    // it is 1. The criteria text is the same in all three branches.
                    if(Integer.parseInt(clients)<600){
                        criteriaView.setText("Criteria: JLG Increase *50 | IL Increase *100");
                        minClientIncreaseView.setText("Minimum Client Increase:20");
                    }else if(Integer.parseInt(clients)>=600 && Integer.parseInt(clients)<700)
                    {
                        criteriaView.setText("Criteria: JLG Increase *50 | IL Increase *100");
                        minClientIncreaseView.setText("Minimum Client Increase:10");
                    }else{
                        criteriaView.setText("Criteria: JLG Increase *50 | IL Increase *100");
                        minClientIncreaseView.setText("Minimum Client Increase:1");
                    }

                    // As with interest income, the cap note is added only on an exact match with
                    // 7500.
                    if(Integer.parseInt(bonusPayable)==7500) {
                        totalAmountView.setText("Total Amount : Rs."+bonusPayable+" (Max Cap Applied)");
                    }else {
                        totalAmountView.setText("Total Amount : Rs."+bonusPayable);
                    }

                    // Add Working days bitmap to Floating Action Button
                    fab.setImageBitmap(textToBitmap(workingDays+"/26", 20f, Color.BLACK));

                    // Calculating Deduct Amount:
                    // If PAR_Old < Current_PAR then

                    Double deductAmount = 0.00;

                    // A deduction is computed only when current PAR is above old PAR; otherwise it
                    // stays 0.0 and shows as "Rs. 0.0". Example: old 1.0, current 1.3, NetIncrease
                    // 1000, and utility, home and sanitation bonuses of 200, 100 and 100. Then
                    // (0.5 − 0.3) × 1000 = 200, and (400 + 200) / 0.5 = 1200, so the deduction is
                    // (400 + 1000) − 1200 = 200. The float-to-double conversion can add small
                    // rounding digits to the shown value.
                    if(Float.parseFloat(currentPar)>Float.parseFloat(oldPar)) {
                        double parRiseLimit = 0.5;
                        double parRise = Float.parseFloat(currentPar)-Float.parseFloat(oldPar);
                        double totalRemuneration = (parRiseLimit-parRise)*Integer.parseInt(netIncrease);
                        totalRemuneration = ((Integer.parseInt(utilityBonus)+Integer.parseInt(homeBonus)+Integer.parseInt(sanitationBonus))+totalRemuneration)/0.5;

                        deductAmount = (Integer.parseInt(utilityBonus)+Integer.parseInt(homeBonus)+Integer.parseInt(sanitationBonus)+Integer.parseInt(netIncrease))-totalRemuneration;
                    }
                    deductAmountView.setText("Rs. "+deductAmount);


                    // Algo for Sliders
                    jlgProgressBar.setProgress(Integer.parseInt(jlgIncrease));
                    ilProgressBar.setProgress(Integer.parseInt(ilIncrease));



                } catch (JSONException e) {
                    e.printStackTrace();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog.setMessage("Loading in Process");
            this.progressDialog.show();
        }
    }



}

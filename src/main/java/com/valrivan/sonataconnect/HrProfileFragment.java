/*
 * Shows the signed-in employee's HR profile and photo. onActivityCreated looks up the views, reads
 * staff id, user uid, session key and token from the application object, starts ProfileFetchTask
 * and registers the photo listener. The task posts staff id and token to the GetMydetail route,
 * decrypts the reply's Val field with the session key and copies eighteen fields into the text
 * views. The photo listener uses the token field of matching Users records as an image address for
 * Picasso, then loads the storage object named after the uid when its download address is found.
 * onDestroyView removes that listener, so the reference and listener fields must be set before it
 * runs.
 */
package com.valrivan.sonataconnect;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.valrivan.sonataconnect.Global.AesCipher;
import com.valrivan.sonataconnect.Global.GlobalEnvironment;
import com.valrivan.sonataconnect.model.RequestPayload;
import com.valrivan.sonataconnect.model.SerialBase;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link HrProfileFragment.OnFragmentInteractionListener} interface.
 */
public class HrProfileFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Host activity, cast in onAttach; attaching to a host that lacks the interface throws
     * instead.
     */
    private OnFragmentInteractionListener listener;

    /**
     * Views found in onActivityCreated and filled by ProfileFetchTask.onPostExecute; they stay
     * null until onActivityCreated has run.
     */
    TextView idView;
    TextView nameView;
    TextView dobView;
    TextView dojView;
    TextView confirmView;
    TextView fatherView;
    TextView motherView;
    TextView departmentView;
    TextView designationView;
    TextView nomineeView;
    TextView qualificationView;
    TextView contactView;
    TextView addressView;
    TextView pfNoView;
    TextView statusView;
    TextView insuranceView;
    TextView uanView;
    TextView esicView;
    SerialBase employeeDetails;
    /**
     * Cipher helper, created anew for each reply before decrypting.
     */
    AesCipher responseDecoder;
    /**
     * Sent as StaffID in the request body.
     */
    String staffId;
    /**
     * Values parsed from the decrypted reply, each shown in its matching view; spouse goes to
     * nomineeView.
     */
    String employeeId;
    String employeeName;
    String dateOfBirth;
    String dateOfJoining;
    String confirmDate;
    String fatherName;
    String motherName;

    String department;
    String designation;
    String spouse;
    String higherEducation;
    String contactNo;
    String address;
    String pfNumber;
    String status;
    String insurance;
    String uan;
    String esi;
    /**
     * Session key that decrypts the reply's Val field; read from the application object along with
     * staff id and token.
     */
    String encryptionKey;
    /**
     * Sent as Token next to StaffID.
     */
    String token;
    /**
     * Application object cast to GlobalEnvironment; the cast throws if the app's application class
     * is another type.
     */
    GlobalEnvironment appEnvironment;
    /**
     * Target of both photo loads.
     */
    CircleImageView profileImage;
    /**
     * Points at the Users node; set in onActivityCreated and queried again in onDestroyView.
     */
    private DatabaseReference usersReference;
    /**
     * Kept so onDestroyView can detach the listener; stays null until loadProfilePhoto runs.
     */
    private ValueEventListener photoListener;

    /**
     * Matched against UserID in Users records and used as the storage object name.
     */
    String userId;
    /**
     * Image address taken from the last matching Users child seen in a data change.
     */
    String photoUrl;

    public HrProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Inflated with attachToRoot false, so container only supplies layout parameters and the
     * fragment manager attaches the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_hr__profile, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // Lookups go through the activity's view tree, which by this callback holds this
        // fragment's inflated layout.
        idView = (TextView) getActivity().findViewById(R.id.txtID);
        nameView = (TextView) getActivity().findViewById(R.id.txtName);
        dobView = (TextView) getActivity().findViewById(R.id.txtDOB);
        dojView = (TextView) getActivity().findViewById(R.id.txtDOJ);
        confirmView = (TextView) getActivity().findViewById(R.id.txtConfirm);
        fatherView = (TextView) getActivity().findViewById(R.id.txtFatherName);
        motherView = (TextView) getActivity().findViewById(R.id.txtMotherName);
        departmentView = (TextView) getActivity().findViewById(R.id.txtdepartment);
        designationView = (TextView) getActivity().findViewById(R.id.txtDesignation);
        nomineeView = (TextView) getActivity().findViewById(R.id.txtNominee);
        qualificationView = (TextView) getActivity().findViewById(R.id.txtQualification);
        contactView = (TextView) getActivity().findViewById(R.id.txtContact);
        addressView = (TextView) getActivity().findViewById(R.id.txtAddress);
        pfNoView = (TextView) getActivity().findViewById(R.id.txtPfNo);
        statusView = (TextView) getActivity().findViewById(R.id.txtStatus);
        insuranceView = (TextView) getActivity().findViewById(R.id.txtInsurance);
        uanView = (TextView) getActivity().findViewById(R.id.txtUAN);
        esicView = (TextView) getActivity().findViewById(R.id.txtESIC);
        profileImage = (CircleImageView) getActivity().findViewById(R.id.imageProfile);

        appEnvironment = (GlobalEnvironment) getActivity().getApplicationContext();
        usersReference = FirebaseDatabase.getInstance().getReference().child("Users");


        // User data is loaded before the getters below read staff id, uid, session key and token
        // from it.
        appEnvironment.loadUserData();
        staffId = appEnvironment.getStaffId();

        userId = appEnvironment.getUserUid();
        encryptionKey = appEnvironment.getSessionKey();
        token = appEnvironment.getToken();
        // Started after the fields it reads are set: doInBackground sends staffId and token, and
        // onPostExecute decrypts with encryptionKey.
        new ProfileFetchTask().execute();



        // Needs usersReference and userId from above; it also sets photoListener, which
        // onDestroyView relies on.
        loadProfilePhoto();


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The query is rebuilt with the same order key and value as in loadProfilePhoto so the
        // removal targets the query the listener was added on.
        usersReference.orderByChild("UserID").equalTo(userId).removeEventListener(photoListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Must be implemented by activities that contain this fragment.
     */
    public interface OnFragmentInteractionListener {
    }

    /**
     * Posts the staff id and token to the GetMydetail route, unwraps and decrypts the reply, and
     * fills the profile text views. It runs once per onActivityCreated call and is not cancelled anywhere in this
     * class.
     */
    public class ProfileFetchTask extends AsyncTask<String, Void, String> {
        /**
         * Built with getActivity() when the task object is created, so the task has to be created
         * while the fragment is attached.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading in Process");
            // Shown on the UI thread before the request starts; onPostExecute cancels it whatever
            // the outcome.
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            InputStream inputStream = null;
            String result = null;

            try {
                // create HttpClient
                HttpClient httpclient = new DefaultHttpClient();

                // make POST request to the given URL
                HttpPost httpPost = new HttpPost(getString(R.string.GenPostroute) + "GetMydetail");
                String jsonString = "";

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("StaffID", staffId);
                jsonObject.put("Token", token);

                jsonString = jsonObject.toString();
                StringEntity se = new StringEntity(jsonString);
                httpPost.setEntity(se);

                HttpResponse httpResponse = httpclient.execute(httpPost);

                // receive response as inputStream
                inputStream = httpResponse.getEntity().getContent();

                // convert inputStream to string
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder builder = new StringBuilder();
                String line;
                // readLine drops line breaks, so a reply over several lines is joined without
                // them.
                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                }
                result = builder.toString();

            } catch (Exception e) {
                e.getLocalizedMessage();
                // A null result tells onPostExecute there is nothing to parse.
                result = null;
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Closed first, so it goes away on failed requests too.
            progressDialog.cancel();
            // Stays empty when the request failed or the outer reply lacks GetMydetailResult,
            // which skips the block below.
            String envelope = "";
            try {
                // a failed request leaves no response to parse
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    // Read as text and parsed again below to reach its Val field.
                    envelope = jsonObject.getString("GetMydetailResult");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (envelope != "") {

                String res = null;
                try {
                    JSONObject jsonObject = new JSONObject(envelope);
                    res = jsonObject.getString("Val");

                    String decrytedJsonString = null;
                    try {
                        responseDecoder = new AesCipher();
                        decrytedJsonString = responseDecoder.decryptString(res, encryptionKey);
                        // Wrapped so the fields sit under GetMydetailResult; for example a
                        // decrypted {"Name":"A"} becomes {"GetMydetailResult":{"Name":"A"}}.
                        decrytedJsonString = "{\"GetMydetailResult\":" + decrytedJsonString + "}";
                    } catch (Exception e) {

                        // If decryption throws, decrytedJsonString stays null and the parse below
                        // fails into the outer catch, leaving the views unchanged.
                        e.printStackTrace();
                    }
                    JSONObject jsonObj = new JSONObject(decrytedJsonString);


                    employeeDetails = new SerialBase();
                    // Each getString throws if its key is missing, and all reads come before any
                    // setText, so one missing key leaves every view as it was.
                    employeeId = jsonObj.getJSONObject("GetMydetailResult").getString("EmployeeID");
                    employeeName = jsonObj.getJSONObject("GetMydetailResult").getString("Name");
                    dateOfBirth = jsonObj.getJSONObject("GetMydetailResult").getString("EmpDOB");
                    dateOfJoining = jsonObj.getJSONObject("GetMydetailResult").getString("EMPDOJ");
                    confirmDate = jsonObj.getJSONObject("GetMydetailResult").getString("EmpConfirmDate");
                    fatherName = jsonObj.getJSONObject("GetMydetailResult").getString("EmpFatherName");
                    motherName = jsonObj.getJSONObject("GetMydetailResult").getString("EmpMotherName");
                    department = jsonObj.getJSONObject("GetMydetailResult").getString("EmpDep");
                    designation = jsonObj.getJSONObject("GetMydetailResult").getString("EmpDesignation");
                    spouse = jsonObj.getJSONObject("GetMydetailResult").getString("EmpSpouse");
                    higherEducation = jsonObj.getJSONObject("GetMydetailResult").getString("EmpHigherEdu");
                    contactNo = jsonObj.getJSONObject("GetMydetailResult").getString("EmployeeContactNo");
                    address = jsonObj.getJSONObject("GetMydetailResult").getString("EmployeeAddress");
                    pfNumber = jsonObj.getJSONObject("GetMydetailResult").getString("EmployeePfno");
                    status = jsonObj.getJSONObject("GetMydetailResult").getString("EmployeeStatus");
                    insurance = jsonObj.getJSONObject("GetMydetailResult").getString("Insurance");
                    uan = jsonObj.getJSONObject("GetMydetailResult").getString("UAN");
                    esi = jsonObj.getJSONObject("GetMydetailResult").getString("ESI");

                    idView.setText(employeeId);
                    nameView.setText(employeeName);
                    dobView.setText(dateOfBirth);
                    dojView.setText(dateOfJoining);
                    confirmView.setText(confirmDate);
                    fatherView.setText(fatherName);
                    motherView.setText(motherName);
                    departmentView.setText(department);
                    designationView.setText(designation);
                    nomineeView.setText(spouse);
                    qualificationView.setText(higherEducation);
                    contactView.setText(contactNo);
                    addressView.setText(address);
                    pfNoView.setText(pfNumber);
                    statusView.setText(status);
                    insuranceView.setText(insurance);
                    uanView.setText(uan);
                    esicView.setText(esi);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Registers a listener on Users children whose UserID equals userId; it fires once with the
     * current data and again on every later change, reloading the photo each time. The returned
     * listener is stored for removal in onDestroyView.
     */
    private void loadProfilePhoto() {


        photoListener = usersReference.orderByChild("UserID").equalTo(userId).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {


                // With no matching record nothing is loaded, and the view keeps what it had.
                if (dataSnapshot.exists()) {

                    // If several records match, photoUrl ends up as the token of the last one.
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {

                        // Each child is mapped onto RequestPayload, whose token field carries the
                        // image address.
                        RequestPayload requestPayload = postSnapshot.getValue(RequestPayload.class);
                        photoUrl = requestPayload.token;

                    }

                    // A new Picasso instance is built on every data change; its listener only
                    // prints load failures.
                    Picasso.Builder builder = new Picasso.Builder(getActivity());
                    builder.listener(new Picasso.Listener() {
                        @Override
                        public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
                            exception.printStackTrace();
                        }
                    });

                    Picasso mPicasso = builder.build();
                    // Debug indicators mark each loaded image with a colour showing whether it
                    // came from memory, disk or network.
                    mPicasso.setIndicatorsEnabled(true);
                    RequestCreator mRequestCreator = mPicasso.load(photoUrl);
                    // The placeholder drawable shows while the address loads.
                    mRequestCreator.placeholder(R.drawable.profile);
                    mRequestCreator.noFade();
                    mRequestCreator.into(profileImage);

                    // A second image source is tried, the storage object named after the user id,
                    // for example "u42.jpg". If it succeeds, its download address is loaded through
                    // the same Picasso, in place of the first request. Its failures are ignored,
                    // so the Picasso result stays.
                    FirebaseStorage.getInstance().getReference().child(userId+".jpg")
                            .getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {
                            mPicasso.load(uri).noFade().into(profileImage);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception exception) {

                        }
                    });



                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });



         }

    }

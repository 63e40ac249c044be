/*
 * Application object that holds session values for the activities, which reach it by casting
 * getApplicationContext. Staff values live as a JSON string in the "session" preferences:
 * setStaffDetail writes it and loadUserData parses it into fields. The remaining fields are kept
 * only in memory through plain setters. It also registers a connectivity receiver at start and
 * starts or stops TrackerService on request.
 */
package com.valrivan.sonataconnect.Global;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.valrivan.sonataconnect.Service.TrackerService;
import com.valrivan.sonataconnect.Utility.MyReceiver;
import com.valrivan.sonataconnect.model.Customer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Values shared by the screens. Splash sets the base url and the key; the sign-in stores the
 * staff member's values, which loadUserData reads back.
 */
public class GlobalEnvironment extends Application {

    private String baseUrl;
    private String sessionKey;
    private String loginId;
    /**
     * Boxed, so it is null until loadUserData runs, then never null because optInt gives 0 for a
     * missing key.
     */
    private Integer unitId;
    private String staffId;
    private String token;
    private String userId;
    private String planId;
    private String staffType;
    private double unitLatitude;
    private double unitLongitude;
    private String deviceRegistrationStatus;
    private String complaintId;
    /**
     * Starts as an empty list, so getTasks gives null only if setTasks was passed null.
     */
    private ArrayList<Customer> tasks = new ArrayList<>();
    private Double centerLatitude;
    private Double centerLongitude;
    private Double branchLatitude;
    private Double branchLongitude;

    /** Connectivity changes reach only receivers registered from code, so the app registers its own at start. */
    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(new MyReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Keeps the signed-in staff member's values, as the sign-in reply gives them. */
    public void setStaffDetail(JSONObject staff) {
        // apply writes to disk in the background, but the in-memory preferences already hold the
        // new string, so loadUserData right after reads it.
        getSharedPreferences("session", MODE_PRIVATE).edit().putString("staff", staff.toString()).apply();
        loadUserData();
    }

    public void loadUserData() {
        SharedPreferences session = getSharedPreferences("session", MODE_PRIVATE);
        try {
            // With no stored staff this parses "{}", so every field falls back to its default:
            // empty strings, 0 for UnitID and both coordinates, and "1" for DeviceStatus.
            JSONObject staff = new JSONObject(session.getString("staff", "{}"));
            // LoginID becomes loginId, the id the list screens send as StaffID; StaffNo goes to
            // staffId.
            loginId = staff.optString("LoginID");
            unitId = staff.optInt("UnitID");
            staffId = staff.optString("StaffNo");
            token = staff.optString("Token");
            userId = staff.optString("UserID");
            planId = staff.optString("PlanID");
            staffType = staff.optString("StaffType");
            unitLatitude = staff.optDouble("UnitLatitude", 0);
            unitLongitude = staff.optDouble("UnitLongitude", 0);
            deviceRegistrationStatus = staff.optString("DeviceStatus", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getLoginId() {
        return loginId;
    }

    public Integer getUnitId() {
        return unitId;
    }

    public String getStaffId() {
        return staffId;
    }

    public String getToken() {
        return token;
    }

    public String getUserUid() {
        return userId;
    }

    public String getPlanId() {
        return planId;
    }

    /** The staff type ("B" and others), read by the bonus screen. */
    public String getStaffType() {
        return staffType;
    }

    /** The unit's latitude, the centre of the attendance check. */
    public double getUnitLatitude() {
        return unitLatitude;
    }

    /** The unit's longitude, the centre of the attendance check. */
    public double getUnitLongitude() {
        return unitLongitude;
    }

    public String getDeviceRegistrationStatus() {
        return deviceRegistrationStatus;
    }

    public String getComplaintId() {
        return complaintId;
    }

    public void setComplaintId(String complaintId) {
        this.complaintId = complaintId;
    }

    public ArrayList<Customer> getTasks() {
        // Returns the held list itself, so callers that change it change the shared copy.
        return tasks;
    }

    public void setTasks(ArrayList<Customer> tasks) {
        this.tasks = tasks;
    }

    public void setCenterLatitude(Double centerLatitude) {
        this.centerLatitude = centerLatitude;
    }

    public void setCenterLongitude(Double centerLongitude) {
        this.centerLongitude = centerLongitude;
    }

    public void setBranchLatitude(Double branchLatitude) {
        this.branchLatitude = branchLatitude;
    }

    public void setBranchLongitude(Double branchLongitude) {
        this.branchLongitude = branchLongitude;
    }

    public void setTrackingEnabled(boolean trackingEnabled) {
        // startService on a running TrackerService delivers another start command rather than
        // making a second instance; stopService ends it however many starts it had.
        if (trackingEnabled) {
            startService(new Intent(this, TrackerService.class));
        } else {
            stopService(new Intent(this, TrackerService.class));
        }
    }
}

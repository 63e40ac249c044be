// Stand-in endpoints for leave and attendance: leave requests and their approval, own attendance log, team attendance and the tracker's last place.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;

class LeaveAttendanceEndpoints {

    static void register(StandInBackend backend) {
        backend.endpoints.put("PostLeaveRequestForApproval", request -> {
            JSONArray leaves = backend.list("leaves");
            int lastId = 0;
            for (int i = 0; i < leaves.length(); i++) {
                lastId = Math.max(lastId, leaves.getJSONObject(i).optInt("LeaveID"));
            }
            for (int i = 0; i < request.array.length(); i++) {
                JSONObject leave = request.array.getJSONObject(i);
                leaves.put(new JSONObject().put("LeaveID", String.valueOf(++lastId))
                        .put("StaffID", leave.optString("staffid")).put("LeaveDate", leave.optString("LeaveDate"))
                        .put("leavetype", "CL").put("leavepurpose", leave.optString("reason"))
                        .put("Status", "Pending").put("Comment", ""));
            }
            return "1";
        });
        // the pending requests of the staff who report to the caller
        backend.endpoints.put("GetLeaveRequestForApproval", request ->
                backend.encrypted(backend.pendingFor("leaves", request.get("StaffID"))));
        backend.endpoints.put("PostLeaveApproval", request -> {
            backend.find("leaves", "LeaveID", request.get("RequestID"))
                    .put("Status", request.get("Status")).put("Comment", request.get("Comment"));
            return "1";
        });
        // DivId 0: not logged in today, 1: logged in, time-out pending, 3: timed out
        backend.endpoints.put("GetAttendanceLogStatus", request -> {
            JSONArray logs = backend.select("attendancelogs", "Staff", request.get("StaffID"));
            int status = 0;
            for (int i = 0; i < logs.length(); i++) {
                if (logs.getJSONObject(i).optString("LogDate").equals(LocalDate.now().toString())) {
                    status = Math.max(status, logs.getJSONObject(i).optString("TYPE").equals("I") ? 1 : 3);
                }
            }
            JSONObject staff = backend.staffMember(request.get("StaffID"));
            return backend.encrypted(new JSONObject().put("DivId", status)
                    .put("divName", staff != null ? staff.optString("Unit") : ""));
        });
        backend.endpoints.put("PostAttendanceLog", request -> {
            backend.list("attendancelogs").put(new JSONObject(request.body.toString()).put("LogDate", LocalDate.now().toString()));
            lastPlace(backend, request.get("Staff"), request.body);
            return "1";
        });
        backend.endpoints.put("PostTrackerLocation", request -> {
            lastPlace(backend, request.get("StaffID"), request.body);
            return "1";
        });
        // the unit's staff; Att_Status 0 once their attendance was sent today
        backend.endpoints.put("GetAttendanceList", request -> {
            JSONArray team = new JSONArray();
            JSONArray staff = backend.select("staff", "UnitID", request.get("Unit"));
            for (int i = 0; i < staff.length(); i++) {
                JSONObject member = staff.getJSONObject(i);
                boolean marked = false;
                JSONArray sent = backend.select("teamattendance", "staffid", member.getString("LoginID"));
                for (int j = 0; j < sent.length(); j++) {
                    marked |= sent.getJSONObject(j).optString("Date").equals(LocalDate.now().toString());
                }
                team.put(new JSONObject().put("staffid", member.getString("LoginID")).put("staffname", member.optString("StaffName"))
                        .put("designation", member.optString("Designation")).put("Att_Status", marked ? 0 : 1));
            }
            return backend.encrypted(team);
        });
        backend.endpoints.put("PostAttendance", request -> {
            for (int i = 0; i < request.array.length(); i++) {
                backend.list("teamattendance").put(request.array.getJSONObject(i).put("Date", LocalDate.now().toString()));
            }
            return "1";
        });
    }

    /** Keeps a reported place as the staff member's last place. */
    private static void lastPlace(StandInBackend backend, String staffId, JSONObject place) throws Exception {
        JSONObject staff = backend.staffMember(staffId);
        if (staff != null) {
            staff.put("LastLatitude", place.getDouble("Latitude")).put("LastLongitude", place.getDouble("Longitude"));
        }
    }
}

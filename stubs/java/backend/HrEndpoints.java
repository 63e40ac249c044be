// Stand-in endpoints of the HR self-service screens: profile, kin, leaves, holidays, salary, bonus and loans.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HrEndpoints {

    static void register(StandInBackend backend) {
        backend.endpoints.put("GetMydetail", request -> {
            JSONObject profile = backend.find("profiles", "StaffNo", request.get("StaffID"));
            return backend.encrypted(profile != null ? profile : new JSONObject());
        });
        backend.endpoints.put("GetKinsDetail", request -> backend.encrypted(backend.select("kins", "StaffNo", request.get("StaffID"))));
        // The list shows the type with the decision, e.g. "CL (Approved)".
        backend.endpoints.put("GetLeavesDetail", request -> {
            JSONArray leaves = backend.select("leaves", "StaffID", request.get("StaffID"));
            JSONArray rows = new JSONArray();
            for (int i = 0; i < leaves.length(); i++) {
                JSONObject leave = leaves.getJSONObject(i);
                rows.put(new JSONObject()
                        .put("leavetype", leave.optString("leavetype", "CL") + " (" + leave.optString("Status") + ")")
                        .put("LeaveDate", leave.optString("LeaveDate"))
                        .put("leavepurpose", leave.optString("leavepurpose")));
            }
            return backend.encrypted(rows);
        });
        // The allotment less each approved leave of its type (CL, EL, ML).
        backend.endpoints.put("GetAllotedLeaves", request -> {
            JSONObject allotment = backend.find("leaveAllotments", "StaffID", request.get("StaffID"));
            JSONObject balance = new JSONObject(allotment != null ? allotment.toString() : "{}");
            JSONArray leaves = backend.select("leaves", "StaffID", request.get("StaffID"));
            for (int i = 0; allotment != null && i < leaves.length(); i++) {
                JSONObject leave = leaves.getJSONObject(i);
                if ("Approved".equals(leave.optString("Status"))) {
                    String key = leave.optString("leavetype", "CL").charAt(0) + "Leave";
                    balance.put(key, balance.optInt(key) - 1);
                }
            }
            return backend.encrypted(balance);
        });
        backend.endpoints.put("GetHolidays", request -> backend.encrypted(backend.list("holidays")));
        backend.endpoints.put("GetSalaryDetail", request -> backend.encrypted(ofMonth(backend, "payslips", request)));
        backend.endpoints.put("GetBonusAmount", request -> backend.encrypted(ofMonth(backend, "bonus", request)));
        backend.endpoints.put("GetLoanProducts", request -> backend.encrypted(backend.list("loanProducts")));
        backend.endpoints.put("PostLoanRequest", request -> {
            for (int i = 0; i < request.array.length(); i++) {
                backend.list("loanRequests").put(request.array.getJSONObject(i));
            }
            return "1";
        });
    }

    /** The staff member's entry for the month and year asked, or an empty object when there is none. */
    private static JSONObject ofMonth(StandInBackend backend, String name, StandInBackend.Request request) throws JSONException {
        JSONArray entries = backend.select(name, "StaffID", request.get("StaffID"));
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            if (entry.optString("MonthSal").equals(request.get("MonthSal")) && entry.optString("YearSal").equals(request.get("YearSal"))) {
                return entry;
            }
        }
        return new JSONObject();
    }
}

// Stand-in backend endpoints for field work: tracking a staff member, the team's visit plans, the call log.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

class FieldWorkEndpoints {

    static void register(StandInBackend backend) {
        // Unit: the requester's login id; Region: the staff id to track. Allowed when the target reports to the requester.
        backend.endpoints.put("GETTrackerValidation", request -> {
            JSONObject target = backend.staffMember(request.get("Region"));
            JSONObject reply = new JSONObject();
            if (target != null) {
                reply.put("chkTracker", target.optString("ApproverID").equals(request.get("Unit")) ? 1 : 0);
                reply.put("Latitude", target.optDouble("LastLatitude", 0));
                reply.put("Longitude", target.optDouble("LastLongitude", 0));
                reply.put("StaffName", target.optString("StaffName"));
            } else {
                reply.put("chkTracker", 0);
            }
            return backend.encrypted(reply);
        });
        // The plans of the staff who report to the caller.
        backend.endpoints.put("GetVisitPlan", request -> {
            JSONArray plans = backend.list("plans");
            JSONArray team = new JSONArray();
            for (int i = 0; i < plans.length(); i++) {
                JSONObject plan = plans.getJSONObject(i);
                JSONObject staff = backend.staffMember(plan.optString("StaffID"));
                if (staff != null && staff.optString("ApproverID").equals(request.get("StaffID"))) {
                    team.put(new JSONObject().put("StaffName_", staff.optString("StaffName"))
                            .put("region_", plan.optString("region_")).put("branch_", plan.optString("branch_"))
                            .put("planTime_", plan.optString("planTime_")).put("planDate_", plan.optString("planDate_"))
                            .put("posting", staff.optString("Unit")));
                }
            }
            return backend.encrypted(team);
        });
        backend.endpoints.put("PostCallLog", request -> {
            backend.list("callLogs").put(request.body);
            return "1";
        });
    }
}

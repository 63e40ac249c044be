// Stand-in endpoints for plans and verification: day plans (post, list, update, e-mail request) and staff address verification.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class PlanVerificationEndpoints {

    static void register(StandInBackend backend) {
        backend.endpoints.put("PostMyPlan", request -> {
            int next = backend.list("plans").length() + 1;
            while (backend.find("plans", "Status_", String.valueOf(next)) != null) {
                next++;
            }
            backend.list("plans").put(new JSONObject()
                    .put("StaffID", request.get("ID"))
                    .put("planDate_", request.get("PlanDate"))
                    .put("planTime_", request.get("PlanTime"))
                    .put("region_", request.get("Region"))
                    .put("branch_", request.get("Branch"))
                    .put("center_", request.get("Center"))
                    .put("OutStation", request.get("Other"))
                    .put("Status_", String.valueOf(next)));
            return "1";
        });
        backend.endpoints.put("GetPlansDetailNew", request ->
                backend.encrypted(backend.select("plans", "StaffID", request.get("StaffID"))));
        backend.endpoints.put("PostUpdatePLanNew", request -> {
            JSONObject plan = backend.find("plans", "Status_", request.get("Status_"));
            if (plan == null) {
                return "0";
            }
            for (String key : new String[] {"region_", "branch_", "center_", "OutStation", "Reason"}) {
                plan.put(key, request.get(key));
            }
            return "1";
        });
        // No mail server: the request is kept with the plans it would send.
        backend.endpoints.put("PostDownloadPLan", request -> {
            JSONArray plans = new JSONArray();
            JSONArray own = backend.select("plans", "StaffID", request.get("staffid"));
            for (int i = 0; i < own.length(); i++) {
                Date day = date(own.getJSONObject(i).optString("planDate_"));
                if (day != null && (request.get("DateFrom").isEmpty() || !day.before(date(request.get("DateFrom"))))
                        && (request.get("DateTo").isEmpty() || !day.after(date(request.get("DateTo"))))) {
                    plans.put(own.getJSONObject(i));
                }
            }
            backend.list("planMails").put(new JSONObject(request.body.toString()).put("Plans", plans));
            return "1";
        });
        // Pending: staff reporting to the caller whose address is on file and not yet verified.
        backend.endpoints.put("GetVerifingList", request -> {
            JSONArray pending = new JSONArray();
            JSONArray team = backend.select("staff", "ApproverID", request.get("StaffID"));
            for (int i = 0; i < team.length(); i++) {
                JSONObject staff = team.getJSONObject(i);
                JSONObject address = backend.find("staffAddresses", "StaffID", staff.getString("LoginID"));
                if (address != null && backend.find("verifications", "VerifyStaff", staff.getString("LoginID")) == null) {
                    pending.put(new JSONObject().put("StaffName", staff.getString("StaffName"))
                            .put("StaffID", staff.getString("LoginID"))
                            .put("Designation", staff.getString("Designation"))
                            .put("Unit_DOJ", staff.getString("Unit") + " / " + address.getString("DOJ"))
                            .put("MasterVerifyID", address.getString("MasterVerifyID")));
                }
            }
            return backend.encrypted(pending);
        });
        backend.endpoints.put("GetVerifingDetail", request -> {
            JSONObject address = backend.find("staffAddresses", "StaffID", request.get("StaffID"));
            return backend.encrypted(address != null ? address : new JSONObject());
        });
        backend.endpoints.put("PostVerificationDetail", request -> {
            backend.list("verifications").put(request.body);
            return "1";
        });
    }

    private static Date date(String text) {
        try {
            return new SimpleDateFormat("dd-MM-yyyy").parse(text);
        } catch (Exception e) {
            return null;
        }
    }
}

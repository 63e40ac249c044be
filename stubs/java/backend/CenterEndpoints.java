// Stand-in endpoints for field work: daily performance and rating, center and IL client mapping, client and center assignment, checklist.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;

final class CenterEndpoints {

    private CenterEndpoints() {
    }

    static void register(StandInBackend backend) {
        backend.endpoints.put("GetStaffDailyPerformance", request -> {
            JSONArray team = team(backend, request.get("StaffID"));
            return backend.encrypted(new JSONObject()
                    .put("AssignedClient", backend.select("clients", "AssignedBy", request.get("StaffID")).length())
                    .put("PerformedClient", count(team, "Recovered", "true"))
                    .put("TotalLoanClose", count(team, "Loan", "Pending"))
                    .put("TotalLoanFill", count(team, "Loan", "Filled"))
                    .put("totalWrongNo", count(team, "Mobile", "Wrong"))
                    .put("totalNoVerified", count(team, "Mobile", "Verified"))
                    .put("Actiondate", LocalDate.now().toString()));
        });
        // Mobile and Loan cases are the team's clients with such a case; the staff to rate is the
        // client's own. Assign cases are the clients the caller assigned; the staff to rate is the assignee.
        backend.endpoints.put("GetStaffDailyPerformanceDetails", request -> {
            boolean assign = request.get("Comments").equals("Assign");
            JSONArray clients = assign ? backend.select("clients", "AssignedBy", request.get("StaffID")) : team(backend, request.get("StaffID"));
            JSONArray cases = new JSONArray();
            for (int i = 0; i < clients.length(); i++) {
                JSONObject client = clients.getJSONObject(i);
                if (assign || !client.optString(request.get("Comments")).isEmpty()) {
                    cases.put(new JSONObject().put("CenterName", client.getString("CenterName")).put("ClientID", client.getString("ClientID"))
                            .put("ClientCode", client.getString("ClientCode")).put("StaffID", client.getString(assign ? "AssignedStaffID" : "StaffID")));
                }
            }
            return backend.encrypted(cases);
        });
        backend.endpoints.put("PostStaffPerformanceRating", request -> {
            backend.list("ratings").put(request.body);
            return "1";
        });
        backend.endpoints.put("PostCenterLocation", request -> place(backend.find("centers", "CenterID", request.get("CenterName")), request));
        backend.endpoints.put("GetILClientforMapping", request -> {
            JSONArray clients = backend.select("clients", "StaffID", request.get("StaffID"));
            JSONArray il = new JSONArray();
            for (int i = 0; i < clients.length(); i++) {
                if (clients.getJSONObject(i).optString("LoanType").equals("IL")) {
                    il.put(clients.getJSONObject(i));
                }
            }
            return backend.encrypted(il);
        });
        backend.endpoints.put("PostILClientLocation", request -> place(backend.find("clients", "ClientID", request.get("CenterName")), request));
        backend.endpoints.put("PostClientForAssignRequest", request -> backend.encrypted(backend.select("clients", "CenterID", request.get("StaffID"))));
        backend.endpoints.put("PostAssignClient", request -> {
            JSONObject client = backend.find("clients", "ClientID", request.get("ClientID"));
            if (client != null) {
                client.put("AssignedStaffID", backend.plainOf(request.get("AssignedStaffID"))).put("AssignedBy", request.get("StaffID"));
            }
            return "1";
        });
        backend.endpoints.put("GetRegionforCenterAssigned", request -> {
            JSONObject staff = backend.staffMember(request.get("StaffID"));
            JSONArray regions = new JSONArray();
            for (int i = 0; staff != null && i < staff.getJSONArray("Regions").length(); i++) {
                regions.put(new JSONObject().put("regionName_", staff.getJSONArray("Regions").getString(i)));
            }
            return backend.encrypted(regions);
        });
        // Units under the region's key names: regionName_ is the unit name, RegionID the unit id.
        backend.endpoints.put("GetBranchforCenterAssigned", request -> {
            JSONArray units = backend.select("units", "Region", request.get("regionName_"));
            JSONArray branches = new JSONArray();
            for (int i = 0; i < units.length(); i++) {
                branches.put(new JSONObject().put("regionName_", units.getJSONObject(i).getString("Unitname_")).put("RegionID", units.getJSONObject(i).get("UnitID")));
            }
            return backend.encrypted(branches);
        });
        // ID is the login id that PostCenterAssigned takes as the center's staff.
        backend.endpoints.put("GetStaffforCenterAssigned", request -> {
            JSONArray staff = backend.select("staff", "UnitID", request.get("UnitID"));
            JSONArray rows = new JSONArray();
            for (int i = 0; i < staff.length(); i++) {
                JSONObject member = staff.getJSONObject(i);
                rows.put(new JSONObject().put("Name", member.getString("StaffName")).put("designation", member.getString("Designation"))
                        .put("Version", member.optString("Version")).put("ID", member.getString("LoginID")));
            }
            return backend.encrypted(rows);
        });
        // The screen shows "Latitude" as the center's BRO: the name of the staff it is assigned to.
        backend.endpoints.put("GetCenterAssigned", request -> {
            JSONArray centers = backend.select("centers", "Unit", request.get("Unitname_"));
            JSONArray rows = new JSONArray();
            for (int i = 0; i < centers.length(); i++) {
                JSONObject center = centers.getJSONObject(i);
                rows.put(new JSONObject().put("CenterName", center.getString("CenterName")).put("CenterID", center.getString("CenterID"))
                        .put("Latitude", staffName(backend, center.optString("StaffID"))));
            }
            return backend.encrypted(rows);
        });
        backend.endpoints.put("PostCenterAssigned", request -> {
            JSONObject center = backend.find("centers", "CenterID", request.get("CenterName"));
            if (center != null) {
                center.put("StaffID", request.get("Ageing"));
                backend.list("centerassignments").put(new JSONObject().put("CenterID", center.getString("CenterID"))
                        .put("StaffID", request.get("Ageing")).put("AssignedBy", request.get("StaffName")));
            }
            return "1";
        });
        // Option ALL lists every assignment, Master those the caller made. Resolved counts the
        // center's clients assigned for recovery, Collected those recovered, Total all of them.
        backend.endpoints.put("GetCenterAssignedFeedback", request -> {
            JSONArray assignments = request.get("Option").equals("ALL") ? backend.list("centerassignments")
                    : backend.select("centerassignments", "AssignedBy", request.get("StaffID"));
            JSONArray rows = new JSONArray();
            for (int i = 0; i < assignments.length(); i++) {
                JSONObject center = backend.find("centers", "CenterID", assignments.getJSONObject(i).getString("CenterID"));
                JSONArray clients = backend.select("clients", "CenterID", center.getString("CenterID"));
                rows.put(new JSONObject().put("Name", staffName(backend, assignments.getJSONObject(i).getString("StaffID")))
                        .put("CenterName", center.getString("CenterName"))
                        .put("Resolved", clients.length() - count(clients, "AssignedStaffID", ""))
                        .put("Collected", count(clients, "Recovered", "true")).put("Total", clients.length()));
            }
            return backend.encrypted(rows);
        });
        backend.endpoints.put("GetCheckList", request -> backend.encrypted(backend.list("checklist")));
    }

    /** The clients handled by the staff member or by those who report to them. */
    private static JSONArray team(StandInBackend backend, String staffId) throws Exception {
        JSONArray clients = backend.list("clients");
        JSONArray team = new JSONArray();
        for (int i = 0; i < clients.length(); i++) {
            JSONObject handler = backend.staffMember(clients.getJSONObject(i).optString("StaffID"));
            if (handler != null && (handler.getString("LoginID").equals(staffId) || handler.optString("ApproverID").equals(staffId))) {
                team.put(clients.getJSONObject(i));
            }
        }
        return team;
    }

    private static int count(JSONArray entries, String field, String value) {
        int count = 0;
        for (int i = 0; i < entries.length(); i++) {
            if (entries.optJSONObject(i).optString(field).equals(value)) {
                count++;
            }
        }
        return count;
    }

    private static String staffName(StandInBackend backend, String staffId) throws Exception {
        JSONObject staff = backend.staffMember(staffId);
        return staff != null ? staff.getString("StaffName") : staffId;
    }

    /** Stores the posted place on the entry, if there is one. */
    private static String place(JSONObject entry, StandInBackend.Request request) throws Exception {
        if (entry != null) {
            entry.put("Latitude", Double.parseDouble(request.get("Latitude"))).put("Longitude", Double.parseDouble(request.get("Longitude")));
        }
        return "1";
    }
}

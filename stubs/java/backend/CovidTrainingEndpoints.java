// Stand-in backend endpoints for covid cases and training reviews.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class CovidTrainingEndpoints {

    static void register(StandInBackend backend) {
        backend.endpoints.put("PostCovid", request -> {
            JSONObject staff = backend.staffMember(request.get("StaffID"));
            backend.list("covidCases").put(new JSONObject()
                    .put("ID", "C" + (backend.list("covidCases").length() + 1))
                    .put("StaffID", request.get("StaffID"))
                    .put("Name", staff == null ? "" : staff.getString("StaffName"))
                    .put("Region", staff == null ? "" : staff.getString("Region"))
                    .put("Unit", staff == null ? "" : staff.getString("Unit"))
                    .put("Self", request.get("Password"))
                    .put("Other", request.get("Device"))
                    .put("ReportOn", new SimpleDateFormat("dd/MM/yyyy").format(new Date())));
            return "1";
        });
        backend.endpoints.put("GetCovidDetail", request -> backend.encrypted(backend.list("covidCases")));
        backend.endpoints.put("PostCovidDetail", request -> {
            JSONObject covidCase = backend.find("covidCases", "ID", request.get("AffectedID"));
            if (covidCase == null) {
                return "0";
            }
            for (String key : new String[]{"UpdatedBY", "SickStatus", "Temprature", "Oxygen", "cough", "isHospitalised"}) {
                covidCase.put(key, request.get(key));
            }
            return "1";
        });
        backend.endpoints.put("GetPastTraining", request -> {
            JSONArray trainings = backend.select("trainings", "StaffNo", request.path[1]);
            return trainings.length() == 0 ? JSONObject.NULL : trainings;
        });
        backend.endpoints.put("PostSaveReview", request -> {
            if (backend.find("trainings", "ID", request.get("TrainingID")) == null) {
                return "0";
            }
            backend.list("trainingReviews").put(request.body);
            return "1";
        });
        backend.resultNames.put("PostSaveReview", "SaveReferenceResult");
    }
}

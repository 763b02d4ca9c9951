/*
 * Collects the profile and the selected items through chained setters. It can then serialize both
 * to JSON for the certification page, or save the items through the API service. save turns each
 * item into a pair of field key and id, and returns an Observable for the caller to subscribe to.
 */
package com.eldavik.im.function.info.certification;

import android.util.Pair;

import com.google.gson.Gson;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.ApiResponse;
import com.eldavik.im.core.component.security.user.model.UserModifyInfo;
import com.eldavik.im.function.info.company.Company;
import com.eldavik.im.function.info.school.School;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fields a user asks friends to certify: the edited user info the certification page shows,
 * and the selected items, saved as the certification request (schools and companies by id, the
 * other fields by name).
 */
public class CertificationRequest {

    private UserModifyInfo userInfo;
    private List<CertificationItem> items = new ArrayList<>();

    public CertificationRequest setUserInfo(UserModifyInfo userInfo) {
        this.userInfo = userInfo;
        return this;
    }

    public CertificationRequest setItems(List<CertificationItem> items) {
        // A null list becomes an empty one, so save and toJsonString never iterate over null.
        this.items = items != null ? items : new ArrayList<CertificationItem>();
        return this;
    }

    public String toJsonString() {
        Map<String, Object> json = new HashMap<>();
        json.put("user_info", userInfo);
        json.put("items", items);
        return new Gson().toJson(json);
    }

    public Observable<ApiResponse> save() {
        // One pair per item, in list order: a School with id 12 under user_schools gives
        // (user_schools, 12), and a height tag gives (height, 0). Duplicate keys stay as separate
        // pairs.
        List<Pair<String, Long>> values = new ArrayList<>();
        for (CertificationItem item : items) {
            if (item.getValue() instanceof School) {
                values.add(new Pair<>(item.getKey(), ((School) item.getValue()).id));
            } else if (item.getValue() instanceof Company) {
                values.add(new Pair<>(item.getKey(), ((Company) item.getValue()).id));
            } else {
                values.add(new Pair<>(item.getKey(), 0L));
            }
        }
        return ApiServiceLocator.getService().updateCertification(values);
    }
}

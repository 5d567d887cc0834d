package com.galverix.gps.note;

import android.util.Pair;

import net.HttpParams;
import net.HttpRequest;
import net.HttpResponse;

import org.json.JSONObject;

import java.util.List;

/**
 * Sends a request through net.HttpRequest and parses the body as a JSON object. A failed request
 * or a body that is not a JSON object gives an empty object, never null.
 */
public class JSONParser {

    public JSONObject makeHttpRequest(String url, String method, List<Pair<String, String>> list) {
        HttpParams params = new HttpParams();
        if (list != null) {
            for (Pair<String, String> p : list) {
                params.put(p.first, p.second);
            }
        }
        String query = params.toString();
        HttpRequest request;
        if (HttpRequest.HTTP_GET.equals(method)) {
            // GET sends no body, so the pairs go into the query string.
            if (!query.equals("")) {
                url += (url.contains("?") ? "&" : "?") + query;
            }
            request = new HttpRequest(url, method);
        } else {
            request = new HttpRequest(url, method, params);
        }
        HttpResponse response = request.getResponse();
        try {
            if (response != null && response.getData() != null) {
                return new JSONObject(response.getData());
            }
        } catch (Exception e) {
        }
        return new JSONObject();
    }
}

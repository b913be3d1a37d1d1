/*
 * Shared request flow for the code scanner endpoints: a subclass supplies its path, method value
 * and own parameters, and this base adds game, app version and client version parameters plus
 * form, language and user-agent headers. After the HTTP call, handleResponse first rejects any
 * status other than 200 or 201 with a ScannerException carrying the server's reason. It then
 * parses the body as a JSON object and passes it through the subclass's parseResponse and
 * setResult, in that order. App package details are read once and cached for the process in
 * AppInfo.
 */
package com.netease.mpay.ps.codescanner.request;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.netease.mpay.ps.codescanner.ScannerConfig;
import com.netease.mpay.ps.codescanner.api.ScannerException;
import com.netease.mpay.ps.codescanner.network.RequestParam;
import com.netease.mpay.ps.codescanner.network.StringParam;
import com.netease.mpay.ps.codescanner.network.http.HttpResponse;
import com.netease.mpay.ps.codescanner.util.LocaleUtil;
import com.netease.mpay.ps.codescanner.util.Logger;
import com.netease.mpay.ps.codescanner.widget.R;

public abstract class CodeScannerRequest {
    int requestMethod;
    String path;

    public CodeScannerRequest(int method, String path) {
        requestMethod = method;
        this.path = path;
    }

    private void checkResponse(Context context, HttpResponse response) throws ScannerException {
        // Only 200 and 201 count as success; every other status ends in a ScannerException.
        if (response.statusCode == 200 || response.statusCode == 201) {
            return;
        } else {
            ErrorInfo errorInfo = new ErrorInfo(context);
            try {
                // The error body is expected to be an object with a string code and a reason, e.g.
                // {"code":"1301","reason":"..."} gives code 1301. A non-object body, a missing
                // field or a non-numeric code is swallowed, and the default net_fail message from
                // the Context constructor is used instead.
                JSONObject errorObj = (JSONObject) new JSONTokener(new String(response.body)).nextValue();
                errorInfo = new ErrorInfo(Integer.valueOf(errorObj.getString("code")),
                        errorObj.getString("reason"));

            } catch (ClassCastException cce) {
            } catch (JSONException je) {
            } catch (NumberFormatException ne) {
            }

            throw new ScannerException(errorInfo.reason);
        }
    }

    abstract ArrayList<RequestParam> getExtraParams();

    public ArrayList<RequestParam> buildParams(Context context, String gameId) {
        // Subclass parameters come first and the common ones are appended to that same list; a
        // null list is replaced so the common ones are still sent.
        ArrayList<RequestParam> params = getExtraParams();
        if (params == null) {
            params = new ArrayList<>();
        }
        params.add(new StringParam("game_id", gameId));
        // AppInfo fields are empty strings if the package lookup failed, so these parameters are
        // then sent empty rather than left out.
        params.add(new StringParam("gv", "" + AppInfo.getInstance(context).versionCode));
        params.add(new StringParam("gvn", "" + AppInfo.getInstance(context).versionName));
        params.add(new StringParam("cv", "a1.4.0"));
        return params;
    }

    public HashMap<String, String> buildHeaders(Context context) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-type", "application/x-www-form-urlencoded");
        headers.put("Accept-Language", LocaleUtil.getAcceptLanguage());
        try {
            //generate user-agent
            String model = Build.MODEL;
            String osVersion = String.valueOf(Build.VERSION.SDK_INT);
            String clientVersion = "a1.4.0";

            // For package com.example.game with version code 120 on model X1 and SDK 33, this
            // gives "game/120 ExampleCodeScanner/a1.4.0 (X1;33)"; models longer than 50 characters
            // are cut to 50.
            String userAgent =(AppInfo.getInstance(context).appName + "/" + AppInfo.getInstance(context).versionCode) +
                    " " + ("ExampleCodeScanner" + "/" + clientVersion) +
                    " " + ("(" + (model.length() > 50 ? model.substring(0, 50) : model) + ";" + osVersion + ")");
            headers.put("User-agent", userAgent);
        } catch (Exception e) {
            // fallback
            headers.put("User-agent", "ExampleCodeScanner/a1.4.0");
        }
        return headers;
    }

    public void handleResponse(Context context, HttpResponse response) throws ScannerException {
        // This message is used for a body that isn't a JSON object or that parseResponse can't
        // read; a ScannerException from checkResponse passes through with its own message.
        String errorReason = context.getString(R.string.net_fail);
        try {
            checkResponse(context, response);
            // A body that parses to an array or a bare value fails the cast and becomes the
            // net_fail ScannerException.
            JSONObject json = (JSONObject) new JSONTokener(new String(response.body)).nextValue();
            ScanResponse resp = parseResponse(json);
            // setResult runs only after a successful parse, so a failed response never replaces a
            // stored result.
            setResult(resp);
        } catch (ClassCastException cce) {
            throw new ScannerException(errorReason);
        } catch (JSONException je) {
            throw new ScannerException(errorReason);
        }
    }

    abstract void setResult(ScanResponse result);

    abstract ScanResponse parseResponse(JSONObject jsonObject) throws JSONException;

    public int getRequestMethod() {
        return requestMethod;
    }

    public String getFullUrl() {
        return ScannerConfig.baseUrl + path;
    }

    private static class AppInfo {
        String appName;
        String versionCode;
        String versionName;

        static AppInfo instance;

        /**
         * One instance is cached in a static field, so the first Context passed fixes the values
         * for the rest of the process.
         */
        static AppInfo getInstance(Context ctx) {
            synchronized (ctx) {
                if (instance == null) {
                    instance = new AppInfo(ctx);
                }
            }
            return instance;
        }

        AppInfo(Context ctx) {
            try {
                PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
                // Keeps the text after the last dot, e.g. com.example.game gives game; a name with
                // no dot makes lastIndexOf return -1, so the whole name is kept.
                appName = packageInfo.packageName.substring(packageInfo.packageName.lastIndexOf(".") + 1);
                versionCode = String.valueOf(packageInfo.versionCode);
                // String.valueOf turns a null versionName into the text "null".
                versionName = String.valueOf(packageInfo.versionName);
            } catch (Exception e) {
                Logger.log(e);
                appName = "";
                versionCode = "";
                versionName = "";
            }
        }

    }

    /**
     * Holds the code and reason parsed from an error body; only reason is passed on when throwing.
     */
    private class ErrorInfo {
        int code;
        String reason;

        ErrorInfo(int code, String reason) {
            this.code = code;
            this.reason = reason;
        }

        public ErrorInfo(Context context) {
            this(-1, context.getString(R.string.net_fail));
        }
    }
}

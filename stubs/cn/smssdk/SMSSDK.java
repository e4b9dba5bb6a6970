package cn.smssdk;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the SMSSDK (cn.smssdk.SMSSDK), the SMS verification-code service. getVerificationCode
 * asks the SMS service (played by the replacement server at sms.example) to send a code to the
 * phone; the app's server later checks that code. Results go to the registered EventHandlers.
 * getCountry answers from a small table of countries and their calling codes.
 */
public class SMSSDK {

    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final String SEND_CODE_URL = "http://sms.example/sms/sendcode";

    /** Country id (ISO 3166 region) to calling code. */
    private static final Map<String, String> COUNTRIES = new LinkedHashMap<String, String>();

    static {
        COUNTRIES.put("CN", "86");
        COUNTRIES.put("HK", "852");
        COUNTRIES.put("MO", "853");
        COUNTRIES.put("TW", "886");
        COUNTRIES.put("JP", "81");
        COUNTRIES.put("KR", "82");
        COUNTRIES.put("SG", "65");
        COUNTRIES.put("MY", "60");
        COUNTRIES.put("US", "1");
        COUNTRIES.put("GB", "44");
    }

    private static final List<EventHandler> handlers = new ArrayList<EventHandler>();
    private static OkHttpClient client;

    public static void registerEventHandler(EventHandler handler) {
        synchronized (handlers) {
            handlers.add(handler);
        }
    }

    public static void unregisterEventHandler(EventHandler handler) {
        synchronized (handlers) {
            handlers.remove(handler);
        }
    }

    /**
     * Ids of the countries getCountry knows, in list order.
     */
    public static String[] getCountryIds() {
        return COUNTRIES.keySet().toArray(new String[COUNTRIES.size()]);
    }

    /**
     * {country name, calling code} of a country id, or null for an unknown id.
     */
    public static String[] getCountry(String id) {
        if (id == null || !COUNTRIES.containsKey(id)) {
            return null;
        }
        return new String[]{new Locale("", id).getDisplayCountry(), COUNTRIES.get(id)};
    }

    public static void getVerificationCode(final String zone, final String phone) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result = RESULT_ERROR;
                Object data;
                try {
                    if (client == null) {
                        client = new OkHttpClient();
                    }
                    Request request = new Request.Builder().url(SEND_CODE_URL)
                            .post(new FormBody.Builder().add("zone", zone).add("phone", phone).build())
                            .build();
                    Response response = client.newCall(request).execute();
                    try {
                        String body = response.body().string();
                        if (response.isSuccessful() && new JSONObject(body).optInt("status") == 200) {
                            result = RESULT_COMPLETE;
                            data = Boolean.FALSE;
                        } else {
                            data = new Throwable(body);
                        }
                    } finally {
                        response.close();
                    }
                } catch (IOException e) {
                    data = e;
                } catch (org.json.JSONException e) {
                    data = e;
                }
                List<EventHandler> copy;
                synchronized (handlers) {
                    copy = new ArrayList<EventHandler>(handlers);
                }
                for (EventHandler handler : copy) {
                    handler.afterEvent(EVENT_GET_VERIFICATION_CODE, result, data);
                }
            }
        }).start();
    }
}

package zalnelio.net;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import zalnelio.videosongstatus.videostatusapp.VideoMainActivity;

/**
 * Runs one GET on a background thread and hands the body to the callback when it parses as JSON
 * whose "error" field is false, and null otherwise.
 */
public class GetRequestTask extends AsyncTask<String, Void, String> {

    public interface GetCallback {
        void onResponse(String response);
    }

    private String url;
    private GetCallback callback;

    public GetRequestTask(String url, GetCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(String... params) {

        String strResponse = null;
        HttpURLConnection con = null;

        BufferedReader reader = null;

        try {
            URL url = new URL(this.url);
            con = (HttpURLConnection) url.openConnection();

            con.setRequestMethod("GET");
            con.setRequestProperty("Authorization", VideoMainActivity.authorization);
            // getInputStream throws for HTTP error statuses, so a 4xx or 5xx reply lands in the
            // catch and yields null.
            reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
            StringBuilder stringBuilder = new StringBuilder();

            String line = null;
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings, so each line gets "\n" back; the body always ends
                // with a newline unless it is empty.
                stringBuilder.append(line + "\n");
            }

            strResponse = stringBuilder.toString();

        } catch (Exception e) {
            e.printStackTrace();
            strResponse = null;
        } finally {
            // Close failures are swallowed so a cleanup error cannot replace the body already
            // read.
            try {
                if (reader != null) {
                    reader.close();
                }
                if (con != null) {
                    con.disconnect();
                }
            } catch (Exception e) {

            }
        }

        return strResponse;
    }

    @Override
    protected void onPostExecute(String response) {
        boolean error = true;
        try {

            // A null or empty body, a missing "error" key or non-JSON text count as an error.
            if (response != null && !response.equals("")) {

                JSONObject jsonObject = new JSONObject(response);
                error = jsonObject.getBoolean("error");
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        // An error reaches the callback as null, so the caller can end its wait.
        callback.onResponse(error ? null : response);
    }
}

package zalnelio.net;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import zalnelio.videosongstatus.videostatusapp.VideoMainActivity;

/**
 * Sends the body with a POST on a background thread; the reply reaches the callback if it is JSON
 * with "error" false, and null otherwise.
 */
public class PostRequestTask extends   AsyncTask<String,Void,String>{

    private String url;
    private String body;
    private PostCallback callback;

    public PostRequestTask(String url, String body, PostCallback callback){
        this.url = url;
        this.body = body;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(String... strings) {

        String strResponse = null;
        HttpURLConnection conn = null;
        BufferedReader reader = null;

        try{
            URL url = new URL(this.url);
            conn = (HttpURLConnection) url.openConnection();

            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestProperty("Authorization", VideoMainActivity.authorization);
            // The writer is never closed; flush pushes the bytes out before the response is
            // requested.
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(this.body);
            wr.flush();
            // Asking for the response code finishes the request, so the reply is read only after
            // the whole body is sent.
            conn.getResponseCode();
            // An error status makes getInputStream throw, so strResponse stays null.
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line = null;

            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            strResponse = sb.toString();
            // Logs the whole response body at debug level.
            Log.d("strresponse", " ---- " + strResponse);
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if(conn != null){
                    conn.disconnect();
                }
            } catch (Exception ex) {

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

    public interface PostCallback{
        void onResponse(String response);
    }

}

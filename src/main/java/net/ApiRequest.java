/*
 * Sends a request to a stored URL through HttpRequest and turns a JSON reply into an ApiResult.
 * execute runs on the calling thread. executeAsync runs the same execute on an AsyncTask worker
 * and hands the result to the callback on the main thread. The callback field is read only when
 * the task finishes.
 */
package net;

import android.os.AsyncTask;

import org.json.JSONObject;

public class ApiRequest {

    private boolean multipart = false;
    private String api;
    private RequestCallback callback;

    public ApiRequest(String url){
        this.api = url;
    }
    public void setCallback(RequestCallback callback){
        this.callback = callback;
    }
    /**
     * The flag set here is read by execute, which then switches the HttpRequest to the multipart
     * type.
     */
    public void doUploadFile(boolean upload){
        multipart = upload;
    }
    public ApiResult execute(){
        HttpRequest hr = new HttpRequest(api,HttpRequest.HTTP_GET);
        if(multipart)
            hr.setType(HttpRequest.TYPE_MULTIPART);
        HttpResponse hresponse = hr.getResponse();
        if(hresponse!=null&& hresponse.getData()!=null){
            try{
                JSONObject jo = new JSONObject(hresponse.getData());
                int status = 0;
                // Status is 200 only when the reply has a "status" value equal to OK; any other or
                // missing value leaves 0. For {"status":"OK","results":[1,2]} the result holds
                // 200, data "[1,2]" and the whole reply as body.
                if (jo.has("status")) {
                    if (jo.getString("status").equals("OK"))
                        status = 200;
                }
                Object results = null;
                if (jo.has("results")) {
                    results = jo.get("results");

                }

                // data holds only the "results" value as text, or null if that key is absent.
                // body holds the whole raw response.
                return new ApiResult(status, "mesage", results == null ? null : results.toString(),hresponse.getData());
            }catch(Exception e){

            }
        }
        // This is reached when no response arrived, its data was null, or parsing threw, so status
        // is 0 and every other field is null.
        return new ApiResult(0,null,null,null);
    }

    public void executeAsync(){
        new AsyncTask<Void,Void,ApiResult>(){
            @Override
            protected ApiResult doInBackground(Void... voids) {
                return ApiRequest.this.execute();
            }

            @Override
            protected void onPostExecute(ApiResult result) {
                if(callback!=null)
                    callback.onComplete(result);
            }
        }.execute();
    }

    public interface RequestCallback{
        void onComplete(ApiResult result);
    }
    public static class ApiResult{
        private int status;
        private String message;
        private String data;
        private String body;
        public ApiResult(int status, String message, String data,String body){
            this.status = status;
            this.message = message;
            this.data = data;
            this.body = body;
        }

        public String getBody() {
            return body;
        }

        public int getStatus(){
            return  status;
        }
        public String getMessage(){
            return message;
        }
        public String getData(){return data;}
    }
}

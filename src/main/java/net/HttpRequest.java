/*
 * Sends one HTTP request with HttpURLConnection and reads the reply body into an HttpResponse.
 * getResponse sends GET requests to get and any other method to post. post first writes the
 * parameters as the request body, in the form chosen by type. Both paths return code 0 with null
 * data for a null or empty URL or for any exception. Both join the body's lines with their line
 * breaks removed.
 */
package net;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequest {

    public static final String HTTP_GET = "GET";
    public static final String HTTP_POST = "POST";

    public static final int TYPE_URLENCODE = 1;
    public static final int TYPE_MULTIPART = 2;

    private String url;
    private String method;

    /**
     * Selects how post writes the body: TYPE_URLENCODE, which every constructor sets as the
     * default, or TYPE_MULTIPART.
     */
    private int type;

    private HttpParams params;

    public HttpRequest(String url){
        this.url = url;
        this.method = HTTP_GET;
        this.type = TYPE_URLENCODE;
    }
    public HttpRequest(String url,String method){
        this.url = url;
        this.method = method;
        this.type = TYPE_URLENCODE;
    }
    public HttpRequest(String url,String method, HttpParams params){
        this.url = url;
        this.method = method;
        this.type = TYPE_URLENCODE;
        this.params = params;
    }
    public void setMethod(String method){
        this.method = method;
    }
    public void setType(int type){
        this.type = type;
    }
    public void setParams(HttpParams params){
        this.params =params;
    }
    /**
     * The method must be non-null, since it is compared with equals. Any string other than GET
     * takes the post path.
     */
    public HttpResponse getResponse(){
        if(method.equals(HTTP_GET)){
            return get();
        }else{
            return post();
        }
    }

    private HttpResponse post(){
        if(url==null || url.equals(""))
            return new HttpResponse(0,null);

        try{
            URL url = new URL(this.url);

            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod(this.method);
            urlConnection.setDoInput(true);

            // The output stream is opened and closed even when params is null, so the request then
            // goes out with an empty body.
            urlConnection.setDoOutput(true);
            OutputStream os = urlConnection.getOutputStream();
            if(params!=null){
                if(type==TYPE_URLENCODE)
                   writeUrlEncode(os);
                else if(type==TYPE_MULTIPART)
                    writeMultipart(os);

            }
            os.close();
            int responseCode=urlConnection.getResponseCode();
            if(responseCode==0)
                return new HttpResponse(0,null);
            InputStream inputStream;
            // For an error code (400 and up), the body is read from the error stream, so callers
            // get the server's error text along with the code.
            if (responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
                inputStream = urlConnection.getInputStream();
            } else {
                inputStream = urlConnection.getErrorStream();
            }
            BufferedReader in=new BufferedReader(
                    new InputStreamReader(inputStream));

            StringBuilder sb = new StringBuilder();
            String line = "";
            // readLine strips the line breaks, so a body with the two lines "a" and "b" is
            // returned as "ab".
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }
            in.close();
            inputStream.close();
            return new HttpResponse(responseCode,sb.toString());
        }catch(Exception e){
            return new HttpResponse(0,null);
        }
    }

    /**
     * Unlike post, no body is sent, since output is disabled for this request.
     */
    private HttpResponse get(){
        if(url==null || url.equals(""))
            return new HttpResponse(0,null);
        try {
            URL url = new URL(this.url);

            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod(method);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(false);
            InputStream inputStream;
            // The code is not checked here. For codes of 400 and up, getInputStream throws, and
            // the catch then returns code 0 with null data instead of the real code.
            int responseCode = urlConnection.getResponseCode();

            inputStream = urlConnection.getInputStream();
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(inputStream));

            StringBuilder sb = new StringBuilder();
            String line = "";
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }
            in.close();
            inputStream.close();
            return new HttpResponse(responseCode, sb.toString());
        }catch (Exception e){
            return new HttpResponse(0,null);
        }
    }

    private void writeUrlEncode(OutputStream os) throws Exception{

        // Closing the writer also closes os, the connection's output stream.
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os));
        writer.write(params.toString());
        writer.flush();
        writer.close();
    }
    private void writeMultipart(OutputStream os) throws Exception{

    }
}

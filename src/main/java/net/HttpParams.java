/*
 * Collects request parameters in a HashMap and renders them as a URL-encoded form string. Scalar
 * values are stored as strings, with booleans as "1" or "0". File values are kept as objects and
 * left out of toString. Pairs come out in the map's iteration order.
 */
package net;

import java.io.BufferedWriter;
import java.io.File;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URLEncoder;
import java.util.HashMap;

public class HttpParams {
    private HashMap<String,Object> params;

    public HttpParams(){
        params = new HashMap<>();

    }
    protected HashMap<String,Object> getParams(){
        return params;
    }

    public void put(String key,String value){
        params.put(key,value);
    }
    public void put(String key,boolean value){
        params.put(key,value?"1":"0");
    }
    public void put(String key,int value){
        params.put(key,String.valueOf(value));
    }
    public void put(String key,double value){
        params.put(key,String.valueOf(value));
    }
    public void put(String key,float value){
        params.put(key,String.valueOf(value));
    }
    public void put(String key,File file){
        params.put(key,file);
    }
    /**
     * Closing the writer also closes the stream passed in, so nothing can be written to it
     * afterwards.
     */
    public void write(OutputStream os) throws Exception{
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os));
        writer.write(toString());
        writer.flush();
        writer.close();
    }

    @Override
    public String toString() {
        if(params==null||params.size()==0)
            return "";
        StringBuilder sb = new StringBuilder();

        try{
            boolean first = false;
            for(String key:params.keySet()){
                Object obj = params.get(key);
                if(obj instanceof String&&obj!=null) {
                    // An ampersand goes before every written pair except the first. For example,
                    // key "a b" and value "x&y" give a+b=x%26y.
                    if (first)
                        sb.append("&");
                    sb.append(URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(obj.toString(), "UTF-8"));
                    if(!first)
                        first= true;
                }
            }
        }catch (Exception ex){

        }
        return sb.toString();
    }
}

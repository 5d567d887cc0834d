package net;

/**
 * What HttpRequest returns: the HTTP status code (0 when the request failed) and the body text
 * (null when there is none).
 */
public class HttpResponse {
    private int code;
    private String data;

    public HttpResponse(int code, String data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}

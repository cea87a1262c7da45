/*
 * Builds a multipart/form-data body from two maps a subclass supplies: text fields from
 * getParams() and files from getByteData(). The raw NetworkResponse is then handed to the listener
 * unchanged. Volley calls getBodyContentType and getBody to send the request, then
 * parseNetworkResponse and deliverResponse on the answer. The boundary field, fixed at
 * construction, ties the header to every delimiter in the body. DataPart carries each file's name,
 * its bytes and a MIME type derived from the name.
 */
package lorvabex.utils.volleyCustom;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A multipart/form-data POST: the text fields of getParams() and the files of getByteData(); the
 * answer is handed on as it came (NetworkResponse).
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    /**
     * Fixed per instance so the header and the body agree; with "apiclient-42", each part opens
     * with "--apiclient-42" and the body ends with "--apiclient-42--".
     */
    private final String boundary = "apiclient-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    /** The files to send, by field name. */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        // Returns no files by default, and getBody skips the file section on null.
        return null;
    }

    @Override
    public String getBodyContentType() {
        // The header carries the bare boundary; getBody adds the leading "--" on each delimiter
        // line.
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Volley's getParams() returns null unless overridden, and null skips the text
            // section.
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // Each text part is the delimiter, a Content-Disposition line naming the
                    // field, a blank line, then the value and CRLF.
                    write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
                            + e.getValue() + "\r\n");
                }
            }
            Map<String, DataPart> files = getByteData();
            if (files != null) {
                for (Map.Entry<String, DataPart> e : files.entrySet()) {
                    DataPart part = e.getValue();
                    // A file part adds filename and Content-Type headers before the blank line,
                    // then the raw bytes, then a CRLF so the next delimiter starts on its own
                    // line.
                    write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"; filename=\"" + part.getFileName() + "\"\r\nContent-Type: " + part.getType() + "\r\n\r\n");
                    out.write(part.getContent());
                    write(out, "\r\n");
                }
            }
            // The closing delimiter is written even when both maps are null, so such a body is
            // this one line.
            write(out, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            // The IOException becomes an AuthFailureError because that is the only checked
            // exception getBody may throw.
            throw new AuthFailureError(e.toString());
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            // parseCacheHeaders derives the cache entry from the headers, and any exception there
            // reaches the error listener as a ParseError.
            return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    /** A file's name and bytes (its MIME type from the name). */
    public static class DataPart {
        private final String fileName;
        private final byte[] content;
        private final String type;

        public DataPart(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
            // The check is a case-sensitive suffix match: "a.png" gives image/png, while "a.PNG"
            // or "a.jpg" gives application/octet-stream.
            this.type = fileName.endsWith(".png") ? "image/png" : "application/octet-stream";
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }

        public String getType() {
            return type;
        }
    }
}

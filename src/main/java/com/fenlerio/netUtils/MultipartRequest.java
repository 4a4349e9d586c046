/*
 * Builds a Volley POST whose body is multipart/form-data, assembled entirely in memory. getBody
 * writes each text parameter as its own part, then the optional file as a binary part, then the
 * closing boundary. getBodyContentType announces the same boundary the body uses. The reply is
 * decoded to a String and handed to the listener on delivery.
 */
package com.fenlerio.netUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Volley 表单上传：一个文件加若干文本参数（multipart/form-data）
 */
public class MultipartRequest extends Request<String> {

    /**
     * Fixed when the class is loaded, so every request in the process shares one boundary; it must
     * not occur inside any value or in the file bytes, since the receiver splits the body on it.
     */
    private static final String BOUNDARY = "----PetMultipartBoundary" + System.currentTimeMillis();

    private final Response.Listener<String> mListener;
    private final String mFilePartName;
    private final File mFile;
    private final Map<String, String> mParams;

    public MultipartRequest(String url, Response.ErrorListener errorListener,
                            Response.Listener<String> listener, String filePartName, File file,
                            Map<String, String> params) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mFilePartName = filePartName;
        mFile = file;
        mParams = params;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // A text part comes out as --BOUNDARY, CRLF, Content-Disposition: form-data; name="key", a
        // blank line, the value and CRLF; parts follow the map's iteration order.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            if (mParams != null) {
                for (Map.Entry<String, String> entry : mParams.entrySet()) {
                    bos.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
                            + entry.getKey() + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
                }
            }
            // A null params map or null file simply drops those parts; with both null, the body is
            // only the closing boundary.
            if (mFile != null) {
                bos.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + mFilePartName
                        + "\"; filename=\"" + mFile.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                        .getBytes("UTF-8"));
                // The file is copied 4096 bytes at a time into the in-memory buffer, so the whole
                // file is held in memory before sending.
                FileInputStream in = new FileInputStream(mFile);
                byte[] buf = new byte[4096];
                int len;
                while ((len = in.read(buf)) != -1) {
                    bos.write(buf, 0, len);
                }
                in.close();
                // This CRLF ends the file part so that the closing boundary starts on its own
                // line.
                bos.write("\r\n".getBytes("UTF-8"));
            }
            // The two trailing dashes mark the last boundary of the body.
            bos.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException, such as an unreadable file, is rethrown as AuthFailureError, the
            // checked exception getBody is declared to throw, so Volley fails the request instead
            // of sending a partial body.
            throw new AuthFailureError("Failed to build multipart body", e);
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // The charset is taken from the response's Content-Type header, with UTF-8 when the
            // header names none; an unsupported name falls back to the platform default.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // The listener is called without a null check, so one must be supplied to the constructor.
        mListener.onResponse(response);
    }
}

// Stand-in for xUtils 2's RequestParams, written for this project: the form fields of a request.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private final List<String[]> fields = new ArrayList<String[]>();

    public void addBodyParameter(String name, String value) {
        fields.add(new String[] {name, value});
    }

    /** The fields as an application/x-www-form-urlencoded UTF-8 body; a null value is sent empty. */
    public String encode() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (String[] f : fields) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(f[0], "UTF-8")).append('=')
                    .append(URLEncoder.encode(f[1] == null ? "" : f[1], "UTF-8"));
        }
        return sb.toString();
    }
}

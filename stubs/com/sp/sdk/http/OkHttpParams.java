// Stand-in for the SP channel SDK: form fields of a post.
package com.sp.sdk.http;

import java.util.LinkedHashMap;

public class OkHttpParams extends LinkedHashMap<String, Object> {
}

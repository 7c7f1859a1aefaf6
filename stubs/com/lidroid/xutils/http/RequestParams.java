// Stand-in for xUtils 2.x com.lidroid.xutils.http.RequestParams (not on Maven Central): the app only declares a
// field of this type, so the class is empty.
package com.lidroid.xutils.http;

public class RequestParams {
}

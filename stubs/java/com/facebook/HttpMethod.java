// Stand-in for com.facebook.HttpMethod: the method of a Graph request.
package com.facebook;

public enum HttpMethod {
    DELETE
}

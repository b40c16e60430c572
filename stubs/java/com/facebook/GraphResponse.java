// Stand-in for com.facebook.GraphResponse: the answer to a Graph request; here always a failure,
// as no Facebook service is reached and nobody is logged in.
package com.facebook;

public class GraphResponse {
    GraphResponse() {
    }
}

// Stand-in for the andbase framework (com.ab): callbacks of one HTTP request, all on the main thread.
package com.ab.http;

public abstract class AbStringHttpResponseListener {

    /** Before the request is sent. */
    public abstract void onStart();

    /** A 2xx answer, with its body. */
    public abstract void onSuccess(int statusCode, String content);

    /** Any other answer (its status and body), or no answer at all (status -1, the error). */
    public abstract void onFailure(int statusCode, String content, Throwable error);

    /** After onSuccess or onFailure. */
    public abstract void onFinish();
}

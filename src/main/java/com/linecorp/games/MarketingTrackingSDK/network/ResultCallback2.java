package com.linecorp.games.MarketingTrackingSDK.network;

/**
* Callback that is invoked on an async request job completion.
*/
public interface ResultCallback2<T> {

   /**
    * Called when the job completes successfully.
    *
    * @param result The job's result.
    */
   void onResult(T result);

   /**
    * Called when the job fails.
    *
    * @param e The job's failure cause: {@link java.io.IOException} in case of networking issues or an HTTP status
    *          exception in case of a non 200 HTTP response.
    */
   void onError(Exception e);
}

/*
 * Thread that runs one HTTPS request described by an SdkServiceRequest and reports the result
 * through that request's NetworkHandler. It builds the URL, checks for cancellation, opens the
 * connection and installs a default SSL socket factory. For POST only, it then sends headers and a
 * UTF-8 body and reads the status code. On HTTP 200 it either echoes the sent params back
 * (analytics pushes) or reads the body. Every other outcome, including malformed URLs, non-HTTPS
 * URLs, cancellation and any exception, ends in onFailed with no cause passed on.
 */
package in.freecharge.checkout.android.utils;

import in.freecharge.checkout.android.commons.SdkConstants;
import in.freecharge.checkout.android.commons.SdkServiceRequest;
import in.freecharge.checkout.android.commons.SdkTasks;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Network Task
 */
public class NetworkPusher extends Thread
{

    private String TAG = getClass().getName();

    private SdkServiceRequest sdkServiceRequest;
    /**
     * Polled at exactly two points: before connecting and after the status code arrives. Setting
     * it in between does not stop I/O already under way.
     */
    private Boolean isCancelled = false;


    /**
     * Must be called before start(), since run dereferences the request throughout.
     */
    public void setSdkServiceRequest(SdkServiceRequest sdkServiceRequest) {
        this.sdkServiceRequest = sdkServiceRequest;
    }

    public Boolean isCancelled() {
        return isCancelled;
    }

    public void setCancelled(Boolean isCancelled) {
        this.isCancelled = isCancelled;
    }

    @Override
    public void run() {
        try
        {
            URL url = null;
            HttpsURLConnection httpURLConnection = null;

            try {
                // A malformed URL is logged and reported as a failure before any connection is
                // made.
                url = new URL(sdkServiceRequest.getRequestUrl());
            } catch (final MalformedURLException ex) {
                FreechargeSdkLogs.e(TAG, ex.getMessage());
                sdkServiceRequest.getNetworkHandler().onFailed();

                return;
            }
			/*
			* Check whether the task was cancelled
			*/

            if (isCancelled()) {
                sdkServiceRequest.getNetworkHandler().onFailed();
                return;
            }
            // A plain http URL yields a non-HTTPS connection, so this cast throws
            // ClassCastException, which is caught below and reported as onFailed.
            httpURLConnection = (HttpsURLConnection) url.openConnection();

            // The default factory is static, so each run replaces it for every HttpsURLConnection
            // in the process.
            setSocketFactory();

            // Only the connect phase is bounded, in milliseconds, as HttpURLConnection defines it.
            httpURLConnection.setConnectTimeout(sdkServiceRequest.getRequestTimeout());
            httpURLConnection.setRequestMethod(sdkServiceRequest.getRequestMethod());
            DataOutputStream wr = null;

            /*
            set Http-headers for post request
            */
            if (sdkServiceRequest.getRequestMethod().equals(SdkConstants.Urls.POST)) {
                String[] headerName = sdkServiceRequest.getRequestHeaderNames();
                String[] headerValue = sdkServiceRequest.getRequestHeaderValues();


                if (headerName != null) {
                    for (int i = 0; i < headerName.length; i++) {
                        // headerValue must be non-null and at least as long as headerName.
                        // Otherwise the exception reaches the generic catch and the request fails.
                        httpURLConnection.setRequestProperty(headerName[i], headerValue[i]);
                    }
                }

                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                /*
                getting the connection
                 */
                httpURLConnection.connect();
				/*
				 * write the request params in OutputStream
				 * */
                wr = new DataOutputStream(httpURLConnection.getOutputStream());
                // The request params must be non-null for POST, and they are sent as raw UTF-8
                // bytes.
                wr.write(sdkServiceRequest.getRequestParams().getBytes("UTF-8"));
                wr.flush();
                wr.close();

            }
            /* get server response code */
            final int statusCode = httpURLConnection.getResponseCode();
            // The request has already been sent by this point, so a cancel here only suppresses
            // the success callback.
            if (isCancelled()) {
                sdkServiceRequest.getNetworkHandler().onFailed();
                return;
            }


             /* Success of server response code */
            switch (statusCode)
            {
                case HttpURLConnection.HTTP_OK:

                    // For analytics pushes the body is never read; the handler gets back the
                    // params that were sent.
                    if(sdkServiceRequest.getTasks().equals(SdkTasks.PUSH_ANALYTICS)){
                        sdkServiceRequest.getNetworkHandler().onSuccessRtnRequest(sdkServiceRequest.getRequestParams());
                        break;
                    }
                    final InputStream in = httpURLConnection.getInputStream();

                    final BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    String s;
                    final StringBuffer stringBuffer = new StringBuffer();
                    while ((s = reader.readLine()) != null) {
                        stringBuffer.append(s);
                        // Each line's terminator is replaced by '\r', so a body "a\nb" becomes
                        // "a\rb\r".
                        stringBuffer.append('\r');
                    }
                    reader.close();
                    sdkServiceRequest.getNetworkHandler().onSuccessRtnResponse(stringBuffer.toString());
                    break;

                // Any status other than 200, including 201 and 204, counts as a failure.
                default:
                    sdkServiceRequest.getNetworkHandler().onFailed();
            }

        }
        catch (final IOException e)
        {
            FreechargeSdkLogs.e(TAG, e.getMessage());
            // The handler gets no exception or message, only the failure call; the message goes to
            // the log.
            sdkServiceRequest.getNetworkHandler().onFailed();

        }
        catch (final ClassCastException ex)
        {
            FreechargeSdkLogs.e(TAG, ex.getMessage());
            sdkServiceRequest.getNetworkHandler().onFailed();

        }
        catch (Exception e)
        {
            FreechargeSdkLogs.e(TAG, e.getMessage());
            sdkServiceRequest.getNetworkHandler().onFailed();
        }

    }

    /**
     * Builds trust managers from the platform's default CA store, wraps them in an SSLContext and
     * makes its socket factory the HTTPS default.
     */
    private void setSocketFactory() throws Exception

    {
        /* initializing trust manager from system keystore */

        TrustManagerFactory tmf = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm());

        /* load system ca from android system keystore to trust manager */
        tmf.init((KeyStore) null);

		/* get ssl context and copy system ca to ssl context trust manager */
        SSLContext ctx = SSLContext.getInstance("SSL");
        // Null key managers mean no client certificate is offered.
        ctx.init(null, tmf.getTrustManagers(), new SecureRandom());

		/* set default sslSocketFactory for https */
        HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
    }

}

/*
 * Sends HTTP requests through a client built by GetHTTPSClient for each call, and returns the
 * reply as text, bytes or a bitmap. The postFile overloads build multipart bodies from a path or
 * from bytes, and all of them end in the four-argument postFile, which wraps the entity in
 * ProgressiveEntity. Form posts, binary posts and GETs throw unless the status is 200. When an
 * HttpTask is passed in, its setCredentials adds the auth header before execution. After a
 * successful read, each request method shuts down its client's connection manager.
 */
package com.zendeto.androidlelibrary;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.support.bugfender.MyBugfender;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class HttpHelper {

    /**
     * Tag for downloadBitmap's warning and error log lines.
     */
    private static final String TAG = HttpHelper.class.getCanonicalName();

    /**
     * Uploads the file at the given path as a part named "file", with default params and no auth
     * header, because null params and a null task are passed on.
     */
    public static String postFile(String url, String file) throws Exception {
        MultipartEntityBuilder mpEntity = MultipartEntityBuilder.create();
        mpEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        File uploadfile = new File(file);
        mpEntity.addPart("file", new FileBody(uploadfile));
        return postFile(url, null, mpEntity.build(), null);
    }

    /**
     * Sends the bytes as one multipart part whose field name is the file argument, with no auth
     * header.
     */
    public static String postFile(String url, String file, byte[] data) throws Exception {
        MultipartEntityBuilder mpEntity = MultipartEntityBuilder.create();
        mpEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        mpEntity.addBinaryBody(file, data);
        return postFile(url, null, mpEntity.build(), null);
    }

    /**
     * Each parameter becomes a text part, added before the binary part named by file. A null
     * parameter list yields only the binary part.
     */
    public static String postFile(String url, List<NameValuePair> postParameters, HttpParams httpParams, String file, byte[] data, HttpTask task) throws Exception {
        MultipartEntityBuilder mpEntity = MultipartEntityBuilder.create();
        mpEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        if (postParameters != null) {
            for (NameValuePair postParameter : postParameters) {
                mpEntity.addTextBody(postParameter.getName(), postParameter.getValue());
            }
        }
        mpEntity.addBinaryBody(file, data);
        return postFile(url, httpParams, mpEntity.build(), task);
    }

    /**
     * Posts raw bytes as application/octet-stream and returns the reply body as a byte array, with
     * the task supplying the auth header.
     */
    public static byte[] postBinary(String url, byte[] data, HttpParams httpParams, HttpTask task) throws Exception {

        // A null value is replaced with empty defaults, so the client factory always gets a params
        // object.
        if (httpParams == null) {
            httpParams = new BasicHttpParams();
        }

        DefaultHttpClient client = new GetHTTPSClient().getDefaultHttpClient(httpParams);

        HttpPost post = new HttpPost(url);
        task.setCredentials(post);

        ByteArrayEntity be = new ByteArrayEntity(data);
        be.setContentType("application/octet-stream");
        post.setEntity(be);

        HttpResponse response = client.execute(post);

        int respCode = response.getStatusLine().getStatusCode();
        // Any status other than 200, such as 201 or 404, throws before the body is read, with the
        // code and URL in the message.
        if (respCode != HttpStatus.SC_OK) {
            throw new Exception("Unknown Response Error: " + respCode + " while getting respose from " + url);
        }
        // writeTo copies the whole reply into memory before the client is shut down below.
        ByteArrayOutputStream responseContent = new ByteArrayOutputStream();
        response.getEntity().writeTo(responseContent);
        byte[] b = responseContent.toByteArray();

        // The body is copied before the manager is shut down, because shutting it down releases
        // the connection the entity reads from.
        if (client.getConnectionManager() != null) {
            client.getConnectionManager().shutdown();
        }

        return b;
    }

    /**
     * Wraps an entity and forwards every call to it; the content is written
     * through a pass-through output stream.
     */
    private static class ProgressiveEntity implements HttpEntity {

        /**
         * The entity that supplies all metadata and writes the actual content.
         */
        private final HttpEntity entity;

        ProgressiveEntity(HttpEntity entity) {
            this.entity = entity;
        }

        @Override
        public void consumeContent() throws IOException {
            entity.consumeContent();
        }

        @Override
        public InputStream getContent() throws IOException, IllegalStateException {
            return entity.getContent();
        }

        @Override
        public Header getContentEncoding() {
            return entity.getContentEncoding();
        }

        @Override
        public long getContentLength() {
            return entity.getContentLength();
        }

        @Override
        public Header getContentType() {
            return entity.getContentType();
        }

        @Override
        public boolean isChunked() {
            return entity.isChunked();
        }

        @Override
        public boolean isRepeatable() {
            return entity.isRepeatable();
        }

        @Override
        public boolean isStreaming() {
            return entity.isStreaming();
        }

        @Override
        public void writeTo(OutputStream outstream) throws IOException {

            // FilterOutputStream's own array write sends bytes one at a time through write(int).
            // Overriding every write form here passes whole arrays straight to the target stream
            // instead.
            class ProxyOutputStream extends FilterOutputStream {

                public ProxyOutputStream(OutputStream proxy) {
                    super(proxy);
                }

                @Override
                public void write(int b) throws IOException {
                    out.write(b);
                }

                @Override
                public void write(byte[] bts) throws IOException {
                    out.write(bts);
                }

                @Override
                public void write(byte[] bts, int off, int len) throws IOException {
                    out.write(bts, off, len);
                }

                @Override
                public void flush() throws IOException {
                    out.flush();
                }

                @Override
                public void close() throws IOException {
                    out.close();
                }
            }

            // Overrides the array write once more with the same direct pass-through. It is the
            // stream handed to the wrapped entity.
            class ProgressiveOutputStream extends ProxyOutputStream {

                public ProgressiveOutputStream(OutputStream proxy) {
                    super(proxy);
                }

                @Override
                public void write(byte[] bts, int off, int len) throws IOException {
                    out.write(bts, off, len);
                }
            }

            // The wrapped entity writes its body through the proxy chain into the connection's
            // outstream.
            entity.writeTo(new ProgressiveOutputStream(outstream));
        }
    }

    /**
     * Posts the given entity and returns the reply text. The body is read whatever the status
     * code, so a non-200 reply also comes back as text.
     */
    public static String postFile(String url, HttpParams httpParams, HttpEntity filebody, HttpTask task) throws Exception {

        if (httpParams == null) {
            httpParams = new BasicHttpParams();
        }

        DefaultHttpClient client = new GetHTTPSClient().getDefaultHttpClient(httpParams);

        HttpPost post = new HttpPost(url);
        // The path and byte overloads pass a null task, so their requests carry no auth header.
        if (task != null) {
            task.setCredentials(post);
        }

        // The wrapper reports the multipart entity's length, type and chunking unchanged, so
        // HttpClient frames the request as it would for the bare entity.
        HttpEntity progressEntity = new ProgressiveEntity(filebody);
        post.setEntity(progressEntity);

        HttpResponse response = client.execute(post);
        String content = getContent(response);

        if (client.getConnectionManager() != null) {
            client.getConnectionManager().shutdown();
        }

        return content;
    }

    /**
     * Reads the body line by line with the platform default charset and rejoins the lines with
     * "\n". For example, "a\r\nb\r\n" becomes "a\nb\n" and then "a\nb" after trimming.
     */
    public static String getContent(HttpResponse response) throws IOException {
        BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
        String line;
        String content = "";
        while ((line = rd.readLine()) != null) {
            content += line + "\n";
        }
        // trim drops the newline appended after the last line, along with any whitespace at either
        // end of the body.
        return content.trim();
    }

    /**
     * Posts URL-encoded form fields plus an "action" field set to type, and returns the body of a
     * 200 reply as text.
     */
    public static String post(String url, List<NameValuePair> postParameters, String type, HttpParams httpParams, HttpTask task) throws Exception {

        if (httpParams == null) {
            httpParams = new BasicHttpParams();
        }

        DefaultHttpClient client = new GetHTTPSClient().getDefaultHttpClient(httpParams);
        HttpPost post = new HttpPost(url);
        task.setCredentials(post);
        // A null list is replaced so the action field can still be added. A non-null list is
        // changed in place, so the caller's list gains the "action" entry.
        if (postParameters == null) {
            postParameters = new ArrayList<>(1);
        }
        postParameters.add(new BasicNameValuePair("action", type));
        UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postParameters);
        post.setEntity(formEntity);

        HttpResponse response = client.execute(post);

        int respCode = response.getStatusLine().getStatusCode();
        if (respCode != HttpStatus.SC_OK) {
            throw new Exception("Unknown Response Error: " + respCode + " while getting respose from " + url);
        }

        String content = getContent(response);
        if (client.getConnectionManager() != null) {
            client.getConnectionManager().shutdown();
        }

        return content;
    }

    /**
     * Sends a GET carrying the task's auth header and returns the body text. A status other than
     * 200 throws with the code and URL.
     */
    public static String getUrlResponse(String url, HttpParams httpParams, HttpTask task) throws Exception {
        HttpGet get = new HttpGet(url);

        if (httpParams == null) {
            httpParams = new BasicHttpParams();
        }

        DefaultHttpClient client = new GetHTTPSClient().getDefaultHttpClient(httpParams);

        task.setCredentials(get);

        HttpResponse response = client.execute(get);

        int respCode = response.getStatusLine().getStatusCode();
        if (respCode != HttpStatus.SC_OK) {
            throw new Exception("Unknown Response Error: " + respCode + " while getting respose from " + url);
        }

        String content = getContent(response);
        if (client.getConnectionManager() != null) {
            client.getConnectionManager().shutdown();
        }
        return content;
    }

    /**
     * Downloads without credentials and decodes at one sixteenth of the width and height.
     */
    public static Bitmap downloadBitmap(String url) {
        return downloadBitmap(url, false, null);
    }

    /**
     * The given options are used as they are; a null value falls back to the one-sixteenth
     * sampling.
     */
    public static Bitmap downloadBitmap(String url, Options options) {
        return downloadBitmap(url, false, options);
    }

    /**
     * Passing true decodes at full size; false samples down by 16.
     */
    public static Bitmap downloadBitmap(String url, boolean fullSize) {
        return downloadBitmap(url, fullSize, null);
    }

    /**
     * Returns null instead of throwing, both on a non-200 status and on any failure, and logs the
     * cause. Caller-supplied options override fullSize.
     */
    public static Bitmap downloadBitmap(String url, boolean fullSize, Options options) {
        final DefaultHttpClient client = new GetHTTPSClient().getDefaultHttpClient(null);
        final HttpGet getRequest = new HttpGet(url);

        try {
            HttpResponse response = client.execute(getRequest);
            final int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode != HttpStatus.SC_OK) {
                MyBugfender.Log.w(TAG, "ImageDownloader Error " + statusCode + " while retrieving bitmap from " + url);
                return null;
            }

            final HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream inputStream = null;
                try {
                    inputStream = entity.getContent();
                    if (options == null) {
                        options = new Options();
                        // With inSampleSize 16 the decoder keeps one pixel in 16 along each axis,
                        // so a 1600x1200 image decodes to 100x75 and needs 1/256 of the memory. A
                        // value of 1 keeps the full size.
                        options.inSampleSize = fullSize ? 1 : 16;
                    }
                    return BitmapFactory.decodeStream(inputStream, null, options);
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    // Drains whatever the decoder left unread so the connection can be released.
                    entity.consumeContent();
                    if (client.getConnectionManager() != null) {
                        client.getConnectionManager().shutdown();
                    }
                }
            }
        } catch (Exception e) {
            // Could provide a more explicit error message for IOException or
            // IllegalStateException
            getRequest.abort();
            // The error is logged, not rethrown, so callers see only the null result.
            MyBugfender.Log.e(TAG, "Something went wrong while retrieving bitmap from " + url, e);
        }

        return null;
    }
}

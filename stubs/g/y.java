// Stand-in for the minified OkHttp name g.y (okhttp3.OkHttpClient), with y.b_2 its Builder (d() = build()):
// hands on to okhttp3.
package g;

import okhttp3.OkHttpClient;

public class y {
    private final OkHttpClient client;

    y(OkHttpClient client) {
        this.client = client;
    }

    /** The okhttp3 client this stands for. */
    public OkHttpClient okHttpClient() {
        return client;
    }

    public static class b_2 {
        private final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        public y d() {
            return new y(builder.build());
        }
    }
}

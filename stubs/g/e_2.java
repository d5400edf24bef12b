// Stand-in for the minified OkHttp name g.e (okhttp3.Call) that the code refers to as g.e_2: it is okhttp3.Call.
package g;

public interface e_2 extends okhttp3.Call {
}

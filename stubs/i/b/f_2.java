// Stand-in for the minified dom4j name i.b.f (org.dom4j.DocumentException), written as i.b.f_2.
package i.b;

public class f_2 extends Exception {
    public f_2(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}

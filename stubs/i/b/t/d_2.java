// Stand-in for the minified dom4j name i.b.t.d (org.dom4j.io.OutputFormat), written as i.b.t.d_2: hands on to
// org.dom4j. b() = createPrettyPrint(), q = setEncoding.
package i.b.t;

import org.dom4j.io.OutputFormat;

public class d_2 {
    final OutputFormat format;

    private d_2(OutputFormat format) {
        this.format = format;
    }

    public static d_2 b() {
        return new d_2(OutputFormat.createPrettyPrint());
    }

    public void q(String encoding) {
        format.setEncoding(encoding);
    }
}

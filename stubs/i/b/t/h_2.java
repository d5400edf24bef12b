// Stand-in for the minified dom4j name i.b.t.h (org.dom4j.io.XMLWriter), written as i.b.t.h_2: hands on to
// org.dom4j. q(document) = write, a() = close.
package i.b.t;

import i.b.e_2;

import org.dom4j.io.XMLWriter;

import java.io.IOException;
import java.io.Writer;

public class h_2 {
    private final XMLWriter writer;

    public h_2(Writer out, d_2 format) {
        writer = new XMLWriter(out, format.format);
    }

    public void q(e_2 document) throws IOException {
        writer.write(document.document());
    }

    public void a() throws IOException {
        writer.close();
    }
}

// Stand-in for the minified dom4j name i.b.t.g (org.dom4j.io.SAXReader), written as i.b.t.g_2: hands on to
// org.dom4j. p(File) = read(File).
package i.b.t;

import i.b.e_2;
import i.b.f_2;

import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;

import java.io.File;

public class g_2 {
    private final SAXReader reader = new SAXReader();

    public e_2 p(File file) throws f_2 {
        try {
            return new e_2(reader.read(file));
        } catch (DocumentException e) {
            throw new f_2(e);
        }
    }
}

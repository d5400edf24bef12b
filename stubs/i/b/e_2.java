// Stand-in for the minified dom4j name i.b.e (org.dom4j.Document), written as i.b.e_2: hands on to org.dom4j.
// q0 = getRootElement.
package i.b;

import org.dom4j.Document;

public class e_2 {
    private final Document document;

    public e_2(Document document) {
        this.document = document;
    }

    /** The org.dom4j document this stands for. */
    public Document document() {
        return document;
    }

    public i_2 q0() {
        return new i_2(document.getRootElement());
    }
}

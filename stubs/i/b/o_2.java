// Stand-in for the minified dom4j name i.b.o (org.dom4j.Node), written as i.b.o_2: hands on to org.dom4j.
// v0 = setText.
package i.b;

import org.dom4j.Node;

public class o_2 {
    protected final Node node;

    o_2(Node node) {
        this.node = node;
    }

    public String getName() {
        return node.getName();
    }

    public String getText() {
        return node.getText();
    }

    public void v0(String text) {
        node.setText(text);
    }
}
